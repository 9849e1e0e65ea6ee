package com.youku.lib.ui;

/**
 * The paged fragment base (view pager, its scroller speed, the focus view to restore) under the
 * library's name; it is com.youku.tv.ui.fragment.PageFragment.
 */
public abstract class PageFragment extends com.youku.tv.ui.fragment.PageFragment {
}
