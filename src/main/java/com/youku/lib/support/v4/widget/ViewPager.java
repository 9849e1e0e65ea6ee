package com.youku.lib.support.v4.widget;

import java.util.ArrayList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The support library ViewPager under this package's name; its OnPageChangeListener is
 * inherited.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether focus search may find views in pages other than the current one.
     */
    public boolean addAllFocusableViewInOtherPage() {
        return false;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (!addAllFocusableViewInOtherPage()
                || getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            super.addFocusables(views, direction, focusableMode);
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                child.addFocusables(views, direction, focusableMode);
            }
        }
    }

    /**
     * When focus search reached another page, that page is made current, so it is shown and its
     * page change listeners run. Pages lie one client width plus the page margin apart.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (addAllFocusableViewInOtherPage()) {
            final int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin();
            setCurrentItem(Math.round((float) (child.getLeft() - getPaddingLeft()) / pageWidth));
        }
    }
}
