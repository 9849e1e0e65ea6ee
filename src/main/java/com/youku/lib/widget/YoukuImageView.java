/*
 * Image view whose drawing catches any exception thrown by ImageView.onDraw and logs it, instead
 * of letting it end the draw pass.
 */
package com.youku.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.youku.logger.utils.Logger;

public class YoukuImageView extends ImageView {
	private static final String TAG = "YoukuImageView";
	
	public YoukuImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public YoukuImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public YoukuImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The exception is not rethrown; whatever the superclass drew before it failed stays, and
		// the next invalidate draws again.
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			Logger.e(TAG,"!!==!! trying to use a recycled bitmap");
			e.printStackTrace();
		}
	}
}
