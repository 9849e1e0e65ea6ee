/*
 * A plain View that spins itself without end once startAnimation() is called: one linear
 * 360-degree turn per second around its own centre.
 */
package com.youku.tv.settings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Loading indicator: its background turns round without end while it is started.
 */
public class LoadingView extends View {
    /**
     * Milliseconds for one full turn.
     */
    private static final int TURN_DURATION = 1000;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startAnimation() {
        // Pivot at half the view's width and height, so it turns about its centre.
        RotateAnimation turn = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(TURN_DURATION);
        // Linear speed, so repeated turns join with no slow-down at each turn's end.
        turn.setInterpolator(new LinearInterpolator());
        // Keeps turning until the animation is cleared or replaced.
        turn.setRepeatCount(Animation.INFINITE);
        // Calls View.startAnimation(Animation); this no-argument method only overloads it.
        startAnimation(turn);
    }
}
