/*
 * A centred white text line with a black shadow that shows whatever subtitle text it is handed.
 */
package com.youku.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** The subtitle line over the video. */
public class SubtitleView extends TextView {

	public SubtitleView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		// The dark shadow keeps white text readable over bright frames.
		setShadowLayer(2f, 1f, 1f, Color.BLACK);
	}

	public void doPlayerShowSubtitleAction(String text) {
		setText(text);
	}
}
