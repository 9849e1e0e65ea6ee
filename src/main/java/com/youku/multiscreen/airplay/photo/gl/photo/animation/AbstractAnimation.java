package com.youku.multiscreen.airplay.photo.gl.photo.animation;

import android.opengl.Matrix;

import com.youku.multiscreen.airplay.photo.gl.util.GLView;

/**
 * A transition from an outgoing picture to an incoming one that draws both textures itself. The
 * clock starts at the first draw time it is run with.
 */
public abstract class AbstractAnimation {

	public interface AnimationListen {
		/** 动画结束 */
		void anmEnd();

		/** 动画过半 */
		void anmCenterEnd();
	}

	/** Half width and half height of the picture, and its centre. */
	protected float width, height, x, y, z;
	protected float angleFrom, angleTo;
	protected long anmTime;
	protected int textureOut, textureIn;
	/** 0 at the start, 1 at the end. */
	protected float progress;

	private long startTime = -1;
	private boolean centerEnded, ended;
	private AnimationListen mListen;
	private final float[] model = new float[16];

	public AbstractAnimation(float width, float height, float x, float y, float z) {
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setmListen(AnimationListen listen) {
		mListen = listen;
	}

	public void setAngleX(float from, float to) {
		angleFrom = from;
		angleTo = to;
	}

	public void setAnmTime(long time) {
		anmTime = time;
	}

	public void setTexture(int out, int in) {
		textureOut = out;
		textureIn = in;
	}

	public void runAnimation(long drawTime) {
		if (startTime < 0)
			startTime = drawTime;
		progress = anmTime <= 0 ? 1f : Math.min(1f, (drawTime - startTime) / (float) anmTime);
		if (progress >= 0.5f && !centerEnded) {
			centerEnded = true;
			if (mListen != null)
				mListen.anmCenterEnd();
		}
		if (progress >= 1f && !ended) {
			ended = true;
			if (mListen != null)
				mListen.anmEnd();
		}
	}

	public abstract void drawView();

	/**
	 * Draws one piece of the picture turned about its horizontal middle line by angle (0..180). The
	 * front shows the outgoing picture; past 90 degrees the back, the incoming picture, faces the
	 * viewer.
	 */
	protected void drawPiece(float angle, float left, float top, float right, float bottom) {
		float middle = (top + bottom) / 2f;
		int texture = textureOut;
		if (angle > 90f) {
			texture = textureIn;
			angle -= 180f;
		}
		Matrix.setIdentityM(model, 0);
		Matrix.translateM(model, 0, x, y + middle, z);
		Matrix.rotateM(model, 0, angle, 1f, 0f, 0f);
		GLView.drawRect(texture, model, 1f, left, top - middle, right, bottom - middle,
				(left + width) / (2f * width), (height - top) / (2f * height),
				(right + width) / (2f * width), (height - bottom) / (2f * height));
	}

	/**
	 * The angle of piece index out of count when the pieces start one after another, the last
	 * one finishing its half turn at angleTo.
	 */
	protected float pieceAngle(int index, int count) {
		float sweep = angleFrom + (angleTo - angleFrom) * progress;
		float step = count > 1 ? (angleTo - angleFrom - 180f) / (count - 1) : 0f;
		return Math.max(0f, Math.min(180f, sweep - index * step));
	}
}
