package com.youku.multiscreen.airplay.photo.gl.util;

/**
 * 一个随绘制时间推进的动画, 由 AnimationView 持有
 *
 */
public abstract class AnimationGL {
	private final AnimationView owner;
	private final long duration;
	private long startTime = -1;

	public AnimationGL(AnimationView owner, long duration) {
		this.owner = owner;
		this.duration = duration;
	}

	/**
	 * The clock starts at the first draw time the animation is run with.
	 */
	public void startAnimation() {
		startTime = -1;
	}

	/**
	 * Applies the state for this draw time. Once the end is reached the animation takes itself out
	 * of its owner's list and returns true.
	 */
	public boolean runAnimation(long mDrawTime) {
		if (startTime < 0)
			startTime = mDrawTime;
		float progress = duration <= 0 ? 1f : Math.min(1f, (mDrawTime - startTime) / (float) duration);
		onAnimation(progress);
		if (progress >= 1f) {
			synchronized (owner.lstAnim) {
				owner.lstAnim.remove(this);
			}
			onEnd();
			return true;
		}
		return false;
	}

	/**
	 * @param progress
	 *            0 at the start, 1 at the end
	 */
	protected abstract void onAnimation(float progress);

	protected void onEnd() {
	}
}
