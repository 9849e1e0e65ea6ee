package com.youku.jni;

import android.view.SurfaceView;

/**
 * Native side of the built-in player's system-decoder mode: it is given the view to draw into.
 * Part of the native player library, so it works only where that library is loaded.
 */
public class SystemPlayer {

	public static void Uim_Set_Player_Surface(SurfaceView view) {
		SetPlayerSurface(view == null ? null : view.getHolder().getSurface());
	}

	private native static void SetPlayerSurface(Object surface);
}
