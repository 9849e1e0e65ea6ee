/*
 * Lets layouts and code use the framework scroll view under this package's name; each constructor
 * only passes its arguments to the matching framework one.
 */
package com.youku.lib.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework ScrollView under this package's name.
 */
public class ScrollView extends android.widget.ScrollView {

    public ScrollView(Context context) {
        super(context);
    }

    public ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
