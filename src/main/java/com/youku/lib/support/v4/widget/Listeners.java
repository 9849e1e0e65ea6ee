/*
 * Adapts this package's listener interfaces to the framework ones for ListView and GridView. Each
 * factory returns null for a null listener. Otherwise it returns an anonymous framework listener
 * that forwards each callback with the same numbers but passes the given owner in place of the
 * framework view.
 */
package com.youku.lib.support.v4.widget;

import android.view.View;

/**
 * Wraps this package's listeners as framework listeners that report the owning widget.
 */
final class Listeners {

    /**
     * Private, so that callers use only the static factories.
     */
    private Listeners() {
    }

    static android.widget.AbsListView.OnScrollListener scroll(final AbsListView owner, final AbsListView.OnScrollListener l) {
        // Returning null lets the widget's setter clear the framework listener instead of
        // installing a wrapper around nothing.
        if (l == null) {
            return null;
        }
        return new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
                // The framework view is dropped in favour of owner, the widget that installed this
                // wrapper, typed as this package's AbsListView.
                l.onScrollStateChanged(owner, scrollState);
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
                l.onScroll(owner, first, visible, total);
            }
        };
    }

    static android.widget.AdapterView.OnItemClickListener click(final AdapterView<?> owner, final AdapterView.OnItemClickListener l) {
        if (l == null) {
            return null;
        }
        return new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                l.onItemClick(owner, view, position, id);
            }
        };
    }

    static android.widget.AdapterView.OnItemSelectedListener selected(final AdapterView<?> owner, final AdapterView.OnItemSelectedListener l) {
        if (l == null) {
            return null;
        }
        return new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // position and id pass through unchanged; only the parent is replaced by owner.
                l.onItemSelected(owner, view, position, id);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
                l.onNothingSelected(owner);
            }
        };
    }
}
