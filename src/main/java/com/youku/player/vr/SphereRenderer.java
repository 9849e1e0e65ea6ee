package com.youku.player.vr;

import android.content.Context;
import android.opengl.GLES20;
import android.view.Surface;

/**
 * Draws the 360 video texture on a sphere around the viewer. The GL/VR renderer is a device this
 * build runs without: it keeps the view state (head tracking, binocular mode, rotation, size) and
 * hands out a texture name, but draws nothing.
 */
public class SphereRenderer {

	private boolean headTracking;
	private boolean binocularMode;
	private boolean distortionEnabled;
	private float yaw;
	private float pitch;
	private int width;
	private int height;
	private int textureId;

	public SphereRenderer(Context context) {
	}

	public void startHeadTracking() {
		headTracking = true;
	}

	public void stopHeadTracking() {
		headTracking = false;
	}

	public boolean isBinocularMode() {
		return binocularMode;
	}

	public void setBinocularMode(boolean enabled) {
		binocularMode = enabled;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setDistortionEnabled(boolean enabled) {
		distortionEnabled = enabled;
	}

	public void rotateView(float yaw, float pitch) {
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public void initWithSurface(Surface surface) {
		int[] tex = new int[1];
		GLES20.glGenTextures(1, tex, 0);
		textureId = tex[0];
	}

	public int getTextureId() {
		return textureId;
	}

	public void drawFrame(float[] transformMatrix) {
	}

	public void release() {
		headTracking = false;
	}
}
