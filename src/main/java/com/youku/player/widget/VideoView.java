package com.youku.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.youku.player.player.BasePlayer;

/**
 * The surface a player draws into. A size change from the player is applied to the surface.
 */
public abstract class VideoView extends SurfaceView {

	protected SurfaceHolder mSurfaceHolder;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void setYoukuSurfaceViewSize(int x, int y, int viewWidth, int viewHeight);

	public abstract void setSystemSurfaceViewSize(int width, int height);

	public void onVideoSizeChanged(BasePlayer player, int width, int height) {
		if (width > 0 && height > 0) {
			setSystemSurfaceViewSize(width, height);
		}
	}

	/** A frame the player rendered itself (the surface shows it already). */
	public void onRenderVideoFrame(Bitmap bitmap, Rect rect) {
	}
}
