package com.youku.lib.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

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
}
