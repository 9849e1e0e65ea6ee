package com.youku.player.widget;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * Surface of the native player: it sizes its own output, so only the view's area is kept.
 */
public final class YoukuVideoView extends VideoView {

	public YoukuVideoView(Context context) {
		super(context);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void setYoukuSurfaceViewSize(int x, int y, int viewWidth, int viewHeight) {
		if (mSurfaceHolder != null && viewWidth > 0 && viewHeight > 0) {
			mSurfaceHolder.setFixedSize(viewWidth, viewHeight);
		}
	}

	@Override
	public void setSystemSurfaceViewSize(int width, int height) {
	}
}
