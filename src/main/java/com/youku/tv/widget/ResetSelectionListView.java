/*
 * ListView that can be told to select its first item each time it gains focus.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.youku.lib.support.v4.widget.ListView;

/**
 * List that can go back to its first item whenever it gains focus.
 */
public class ResetSelectionListView extends ListView {
    /**
     * When true, each focus gain resets the selection to position 0; it is false by default.
     */
    private boolean mShould2TopOnGetFocus;

    public ResetSelectionListView(Context context) {
        super(context);
    }

    public ResetSelectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResetSelectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShould2TopOnGetFocus(boolean should2Top) {
        mShould2TopOnGetFocus = should2Top;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The super call runs first, so the reset to position 0 overrides whatever selection the
        // focus change restored.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && mShould2TopOnGetFocus) {
            setSelection(0);
        }
    }
}
