/*
 * Keeps the focused child of an absolute layout enlarged and painted above its siblings.
 * requestChildFocus and clearChildFocus record the child that holds focus in mFocused and pass the
 * old and new child to onFocusMoved. That method shrinks the old child back and grows the new one
 * by FOCUS_SCALE. getChildDrawingOrder reads mFocused to paint that child last.
 */
package com.youku.lib.focuslayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;

/**
 * Absolute layout that enlarges its focused child (view Animation) and draws it above its
 * siblings. Child order is left as it is.
 */
public class TvAnimationFocusLayout extends AbsoluteLayout {
    protected static final float FOCUS_SCALE = 1.1f;
    private static final int DURATION = 150;

    protected View mFocused;

    public TvAnimationFocusLayout(Context context) {
        this(context, null);
    }

    public TvAnimationFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drawing order must be enabled or getChildDrawingOrder is never consulted; clipping is
        // off so the scaled-up child can paint past its own bounds.
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child != mFocused) {
            View old = mFocused;
            mFocused = child;
            onFocusMoved(old, child);
            invalidate();
        }
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
        // Acts only once focus has left this layout entirely, checked after super has cleared its
        // record.
        if (mFocused != null && !hasFocus()) {
            View old = mFocused;
            mFocused = null;
            onFocusMoved(old, null);
            invalidate();
        }
    }

    protected void onFocusMoved(View oldFocus, View newFocus) {
        if (oldFocus != null) {
            oldFocus.startAnimation(scale(FOCUS_SCALE, 1f));
        }
        if (newFocus != null) {
            newFocus.startAnimation(scale(1f, FOCUS_SCALE));
        }
    }

    private static Animation scale(float from, float to) {
        ScaleAnimation a = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(DURATION);
        // Keeps the end scale after the animation stops; without it the child would jump back to
        // normal size.
        a.setFillAfter(true);
        return a;
    }

    /**
     * The focused child is drawn last, so its enlarged frame covers its neighbours.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Maps drawing slot i to a child index: the last slot gets the focused child and the later
        // children shift down one. With 4 children and focus at 1, slots 0,1,2,3 draw children
        // 0,2,3,1. A focused view no longer among the children gives index -1 and the natural
        // order.
        int focusIndex = mFocused == null ? -1 : indexOfChild(mFocused);
        if (focusIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return focusIndex;
        }
        return i >= focusIndex ? i + 1 : i;
    }
}
