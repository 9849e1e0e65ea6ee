package com.youku.lib.focuslayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * TvAnimationFocusLayout whose focused child is enlarged with a property animator, so the
 * child's scale (and its focus area) really changes.
 */
public class TvAnimatorFocusLayout extends TvAnimationFocusLayout {
    private static final int DURATION = 150;

    public TvAnimatorFocusLayout(Context context) {
        super(context);
    }

    public TvAnimatorFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFocusMoved(View oldFocus, View newFocus) {
        if (oldFocus != null) {
            oldFocus.animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
        }
        if (newFocus != null) {
            newFocus.animate().scaleX(FOCUS_SCALE).scaleY(FOCUS_SCALE).setDuration(DURATION).start();
        }
    }
}
