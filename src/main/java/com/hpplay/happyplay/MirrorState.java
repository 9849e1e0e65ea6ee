/*
 * Plain mutable fields with no locking, written by the mirror-client thread and read by the Mirror
 * screen. ReceiverState extends this class, so its single instance carries these fields.
 */
package com.hpplay.happyplay;

import android.view.Surface;

/** Mirroring state shared by the mirror clients and the Mirror screen. */
public class MirrorState {
	public int frameCount = 0;
	public int byteCount = 0;
	public int elapsedTime = 0;
	public boolean showStats = false;
	public boolean hideOverlay = false;
	public boolean isMirroring = false;
	public boolean isMirrorStarting = false;
	public int mirrorWidth = 0;
	public int mirrorHeight = 0;
	public int mirrorRotation = 0;
	public int surfaceWidth = 0;
	public int surfaceHeight = 0;
	/**
	 * MirrorClient waits in 50 ms steps until this is true, then configures its decoder on
	 * mirrorSurface.
	 */
	public boolean surfaceReady = false;
	public boolean surfaceValid = false;
	public boolean surfaceAvailable = false;
	public Surface mirrorSurface = null;
	public Surface rendererSurface = null;
}
