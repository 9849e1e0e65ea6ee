package com.youku.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroll view of the TV screens; the framework HorizontalScrollView serves.
 */
public class HorizontalScrollView_Donut extends HorizontalScrollView {

    public HorizontalScrollView_Donut(Context context) {
        super(context);
    }

    public HorizontalScrollView_Donut(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollView_Donut(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
