package com.youku.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view of the search results that can jump back to the top.
 */
public class XScrollView_search extends ScrollView {

    public XScrollView_search(Context context) {
        super(context);
    }

    public XScrollView_search(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XScrollView_search(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void scrollToTop() {
        scrollTo(0, 0);
    }
}
