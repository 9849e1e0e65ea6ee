/*
 * Lets callers set this package's scroll, click and selection listeners on a framework GridView.
 * Each setter wraps the listener through Listeners, so callbacks name this GridView as the package
 * type, and passing null clears the framework listener.
 */
package com.youku.lib.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Framework GridView that hands this package's listener types on to the framework ones.
 */
public class GridView extends android.widget.GridView implements AbsListView {

    public GridView(Context context) {
        super(context);
    }

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * These overload rather than override the framework setters, because the parameter types
     * differ.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        super.setOnScrollListener(Listeners.scroll(this, l));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        super.setOnItemClickListener(Listeners.click(this, l));
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener l) {
        super.setOnItemSelectedListener(Listeners.selected(this, l));
    }
}
