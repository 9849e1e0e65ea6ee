/*
 * Paints the nav_focused_3 highlight under this LinearLayout while focus is inside it, using
 * uneven outsets: mLeftOffset on the left, mRightOffset on the right, and mTopOffset on both top
 * and bottom. The nested layout changes the child drawing order so the focused child is painted
 * last, on top of its neighbours.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.youku.tv.R;

public class BackgroundLinearLayout extends LinearLayout {
	private Drawable mDrawable;
	private Rect mBounds;
	private int mLeftOffset;
	private int mRightOffset;
	private int mTopOffset;

	public BackgroundLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDrawable = getResources().getDrawable(R.drawable.nav_focused_3);
		mBounds = new Rect();
		mLeftOffset = getResources().getDimensionPixelSize(R.dimen.px40);
		mRightOffset = getResources().getDimensionPixelSize(R.dimen.px55);
		mTopOffset = getResources().getDimensionPixelSize(R.dimen.px20);
		// Needed so onDraw runs for this ViewGroup at all.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBackgroundIfNeed(canvas);
		super.onDraw(canvas);
	}

	private void drawBackgroundIfNeed(Canvas canvas) {
		if (hasFocus()) {
			getDrawingRect(mBounds);
			// Example with offsets 40, 55 and 20 on a 200x60 view: bounds (-40,-20)-(255,80).
			mBounds.left -= mLeftOffset;
			mBounds.right += mRightOffset;
			mBounds.top -= mTopOffset;
			mBounds.bottom += mTopOffset;

			mDrawable.setBounds(mBounds);
			mDrawable.draw(canvas);
		}
	}

	/**
	 * Child drawing order is enabled here, so getChildDrawingOrder below is consulted for every
	 * child.
	 */
	public static class FocusDrawingOrderFrontLinearLayout extends LinearLayout {
	    public FocusDrawingOrderFrontLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setChildrenDrawingOrderEnabled(true);
	    }

	    @Override
	    protected int getChildDrawingOrder(int childCount, int i) {
		View focus = getFocusedChild();

		// A null focused child gives -1 here, which selects the unchanged order.
		final int focusIndex = indexOfChild(focus);
		final int count = getChildCount();

		int order;
		if (focusIndex < 0) {
		    order = i;
		} else if (i == count - 1) {
		    order = focusIndex;
		} else if (i < focusIndex) {
		    order = i;
		} else {
		    order = i + 1;
		}
		return order;
	    }
	}
}
