package com.youku.lib.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Framework ListView that hands this package's listener types on to the framework ones.
 */
public class ListView extends android.widget.ListView implements AbsListView {

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        super.setOnScrollListener(Listeners.scroll(this, l));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        super.setOnItemClickListener(Listeners.click(this, l));
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener l) {
        super.setOnItemSelectedListener(Listeners.selected(this, l));
    }

    /**
     * Whether arrow-key selection scrolls by {@link #getMaxScrollAmount()}. The framework
     * ListView always does, so there is nothing to switch.
     */
    public void setUseSelectionScrollAmount(boolean use) {
    }
}
