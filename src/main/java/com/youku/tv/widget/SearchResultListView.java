/*
 * Shows search results in a list whose items can take focus and whose selector is transparent.
 * While attached, a global focus listener tracks whether focus sits on the list or on one of its
 * descendants. When focus moves anywhere else, the SearchResultAdapter is told to reset its views'
 * focus. The fading edge length and the maximum scroll step are fixed values.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;

import com.youku.lib.support.v4.widget.ListView;
import com.youku.lib.util.ViewUtil;
import com.youku.tv.ui.adapter.SearchResultAdapter;

public class SearchResultListView extends ListView{

	private SearchResultAdapter mAdapter;
	private boolean mIsFocusIndeed;
	private FocusChangeListener mFocusChangeListener;
	
	public SearchResultListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SearchResultListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchResultListView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		mFocusChangeListener = new FocusChangeListener();
		setItemsCanFocus(true);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on attach and removed on detach, so the listener only runs while the list is
		// in a window and is not left behind on the tree observer.
		getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusChangeListener);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusChangeListener);
		super.onDetachedFromWindow();
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must be a SearchResultAdapter; the cast runs after the base class has
		// already taken it.
		mAdapter = (SearchResultAdapter) adapter;
	}
	
	@Override
	public int getVerticalFadingEdgeLength() {
		return 254;
	}
	
	@Override
	public int getMaxScrollAmount() {
		return 500;
	}
	
	/**
	 * True when the last global focus change landed on the list or a view inside it; false until
	 * the first change.
	 */
	public boolean isFocusIndeed() {
		return mIsFocusIndeed;
	}
	
	private class FocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

		@Override
		public void onGlobalFocusChanged(View oldFocus, View newFocus) {
			Log.d("SearchResultListView", "oldFocus:" + oldFocus + "--newFocus" + newFocus);
			// Exceptions from the check or the reset are printed and swallowed, so they do not
			// escape the focus callback.
			try {
				if (newFocus == SearchResultListView.this) {
					mIsFocusIndeed = true;
				} else if (ViewUtil.isParentOf(SearchResultListView.this, newFocus)) {
					mIsFocusIndeed = true;
				} else {
					mIsFocusIndeed = false;
					if (mAdapter != null) {
						mAdapter.resetViewFocus();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
