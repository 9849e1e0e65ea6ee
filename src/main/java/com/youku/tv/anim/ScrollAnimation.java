/*
 * Animates a view's vertical scroll to a target offset, keeping its horizontal scroll.
 */
package com.youku.tv.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ScrollAnimation extends Animation {
	private int fromScrollY, toScrollY;
	private View view;

	public ScrollAnimation(View view, int offset) {
		this.view = view;
		// The start is read here, so scrolling between construction and start is ignored.
		fromScrollY = view.getScrollY();
		toScrollY = offset;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		 super.applyTransformation(interpolatedTime, t);  
	     
		 // Linear blend: from 100 to 300 at 0.5 gives 100 + 200*0.5 = 200.
		 final int scrollY = (int) (fromScrollY + (toScrollY-fromScrollY)*interpolatedTime);
		 
		 view.scrollTo(view.getScrollX(), scrollY);
	}
}
