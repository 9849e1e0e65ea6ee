/*
 * Keeps a list of AnimationGL objects: startAnimation starts one and appends it under a lock on
 * the list, and runAnimation steps each with the same frame time.
 */
package com.youku.multiscreen.airplay.photo.gl.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 带动画对象的对象
 *
 */
public class AnimationView {
	protected List<AnimationGL> lstAnim = new ArrayList<AnimationGL>();

	public List<AnimationGL> getListAnim() {
		return lstAnim;
	}

	public void setListAnim(List<AnimationGL> listAnim) {
		this.lstAnim = listAnim;
	}

	/**
	 * 计算所有动画
	 * 
	 * @param mDrawTime
	 *            基准时间
	 */
	public void runAnimation(long mDrawTime) {
		if (lstAnim.size() > 0) {
			for (int i = 0; i < lstAnim.size(); i++) {
				try {
					// A true result steps the index back, so the same slot is visited again and no
					// entry is skipped if the list shrank there. An exception is logged and the
					// loop moves on.
					if (lstAnim.get(i).runAnimation(mDrawTime)) {
						i--;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 添加一个动画
	 * 
	 * @param anim
	 *            添加的动画
	 */
	public void startAnimation(final AnimationGL anim) {
		synchronized (lstAnim) {
			if (anim == null)
				return;
			anim.startAnimation();
			lstAnim.add(anim);
		}
	}
}
