/*
 * Handles touch events on a view and turns drags into view-rotation offsets and short touches into
 * taps. ACTION_DOWN records the start point and stops the parent from intercepting the gesture.
 * Each ACTION_MOVE reports the change since the previous event, converted to degrees by a
 * per-pixel factor. ACTION_UP reports a tap if the finger stayed within the touch slop on both
 * axes, then lets the parent intercept again.
 */
package com.youku.player.vr;

import android.content.Context;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Handles touch events and converts them into head pose change information.
 */
public class TouchTracker implements View.OnTouchListener {
    public static final float DEFAULT_DEGREES_PER_DPI_FACTOR = 0.15333334f;

    private final float mDipToPx;
    private final float mScrollSlopPx;
    private boolean mIsYawing;

    private PointF mOffsetDegrees = new PointF();

    private PointF mPxToDegreesFactor = new PointF();
    private PointF mLastTouchPointPx = new PointF();
    private PointF mStartTouchPointPx = new PointF();
    private final TouchListener mTouchEventListener;

    public interface TouchListener {
        void onTap();

        void onScroll(float offsetX, float offsetY);
    }

    public TouchTracker(Context context, TouchListener touchEventListener) {

        mTouchEventListener = touchEventListener;

        // Find conversion factor from DIP to PX
        mDipToPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());

        // Define the maximum amount of movement to be quantified as a single
        // tap.
        mScrollSlopPx = ViewConfiguration.get(context).getScaledTouchSlop();

        setTouchSpeed(DEFAULT_DEGREES_PER_DPI_FACTOR,
                DEFAULT_DEGREES_PER_DPI_FACTOR);
    }

    /**
     * @param x
     *            eg : DEFAULT_DEGREES_PER_DPI_FACTOR
     * @param y
     *            eg : DEFAULT_DEGREES_PER_DPI_FACTOR
     */
    public void setTouchSpeed(float x, float y) {
        // Speed is stored as degrees per pixel. At density 3 the default gives about 0.0511 °/px,
        // so a 30 px drag reports about 1.53°.
        mPxToDegreesFactor.set(x / mDipToPx, y / mDipToPx);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:
            mStartTouchPointPx.set(event.getX(), event.getY());
            mLastTouchPointPx.set(event.getX(), event.getY());
            // Keeps an enclosing scrolling parent from taking the drag partway through the
            // gesture.
            view.getParent().requestDisallowInterceptTouchEvent(true);
            mIsYawing = false;
            return true;
        case MotionEvent.ACTION_UP:
            // Only the total travel from the start point counts, checked at lift, so a drag that
            // returns near its start still counts as a tap even though scroll offsets were
            // reported along the way.
            if (Math.abs(event.getX() - mStartTouchPointPx.x) < mScrollSlopPx
                    && Math.abs(event.getY() - mStartTouchPointPx.y) < mScrollSlopPx
                    && mTouchEventListener != null) {
                mTouchEventListener.onTap();
            }
            view.getParent().requestDisallowInterceptTouchEvent(false);
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!mIsYawing) {
                // With both speed factors zero the gesture is given back to the parent and the
                // event is not consumed.
                if (mPxToDegreesFactor.x == 0f && mPxToDegreesFactor.y == 0f) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                // mIsYawing only skips the zero-speed check on later moves; offsets are reported
                // whether or not it is set.
                if (Math.abs(event.getX() - mStartTouchPointPx.x) > mScrollSlopPx) {
                    mIsYawing = true;
                }
            }
            // Offsets are taken from the previous point rather than the start, so each callback
            // carries an increment that the listener must add up.
            mOffsetDegrees.x = ((event.getX() - mLastTouchPointPx.x) * mPxToDegreesFactor.x);
            mOffsetDegrees.y = ((event.getY() - mLastTouchPointPx.y) * mPxToDegreesFactor.y);
            if (mTouchEventListener != null) {
                mTouchEventListener.onScroll(mOffsetDegrees.x,
                        mOffsetDegrees.y);
            }
            mLastTouchPointPx.set(event.getX(), event.getY());
            return true;
        // Any other action, such as ACTION_CANCEL, is not consumed.
        default:
            return false;
        }

    }
}
