package com.youku.player.manager.render;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.youku.player.player.BasePlayer;

/**
 * Rendered frames and video size changes of the player.
 */
public interface FrameListener {
	void onFrameCaptured(Bitmap screenCapture, Rect clip);

	void onVideoSizeChanged(BasePlayer player, int width, int height);
}
