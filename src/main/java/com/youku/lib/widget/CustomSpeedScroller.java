/*
 * Gives every scroll started through this scroller the same fixed duration, so a page change takes
 * mDuration milliseconds however far it moves.
 */
package com.youku.lib.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scrolls always take the given duration (used to slow ViewPager page changes).
 */
public class CustomSpeedScroller extends Scroller {
    private final int mDuration;

    public CustomSpeedScroller(Context context, Interpolator interpolator, int duration) {
        super(context, interpolator);
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is ignored and mDuration is used in its place.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
