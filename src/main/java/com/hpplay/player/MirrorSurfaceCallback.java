/*
 * Connects the mirror surface's lifecycle to the Mirror activity and the shared state.
 * surfaceCreated does its setup only while mirror.surfaceReady is false: it hands the surface to
 * the renderer when useRenderer is set and publishes the surface and its flags in the state.
 * surfaceDestroyed clears those flags and the surface reference, which lets the next creation run
 * the setup again.
 */
package com.hpplay.player;

import android.view.SurfaceHolder;

import com.hpplay.happyplay.ReceiverLog;

final class MirrorSurfaceCallback implements SurfaceHolder.Callback {
	private Mirror mirror;
	MirrorSurfaceCallback(Mirror mirror) {
		this.mirror = mirror;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		ReceiverLog.info("MirrorPlayer", "SurfaceHolder Size Changed to " + width + "x" + height);
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		ReceiverLog.info("MirrorPlayer", "SurfaceHolder Created");
		holder.setKeepScreenOn(true);
		if (mirror.surfaceReady) {
		} else {
			// The recorded surface size comes from the video dimensions, not from the holder,
			// whose size is only logged in surfaceChanged.
			mirror.state.surfaceWidth = mirror.videoWidth;
			mirror.state.surfaceHeight = mirror.videoHeight;
			if (mirror.useRenderer) {
				if (!mirror.surfaceReady) {
					mirror.surfaceReady = true;
					mirror.renderer.func15(holder.getSurface());
					mirror.state.rendererSurface = holder.getSurface();
				}
			} else {
				mirror.surfaceReady = true;
			}
			mirror.state.mirrorSurface = holder.getSurface();
			mirror.state.surfaceAvailable = true;
			mirror.state.surfaceReady = true;
			mirror.state.surfaceValid = true;
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		ReceiverLog.info("MirrorPlayer", "SurfaceHolder Destroyed");
		mirror.surfaceReady = false;
		mirror.state.surfaceReady = false;
		mirror.state.surfaceValid = false;
		mirror.state.surfaceAvailable = false;
		mirror.state.mirrorSurface = null;
	}
}
