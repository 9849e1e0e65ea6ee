package com.youku.lib.support.v4.widget;

import android.widget.ListAdapter;

/**
 * The list type of ListView and GridView in this package, with its nested layout params and
 * scroll listener.
 */
public interface AbsListView extends AdapterView<ListAdapter> {

    class LayoutParams extends android.widget.AbsListView.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    interface OnScrollListener {
        int SCROLL_STATE_IDLE = android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        int SCROLL_STATE_TOUCH_SCROLL = android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
        int SCROLL_STATE_FLING = android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING;

        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
