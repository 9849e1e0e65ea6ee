/*
 * Shows and hides a filter fragment and its container in a host activity. The constructor finds
 * the fragment by id, registers the host as its result listener and commits a hide, so the filter
 * starts hidden. showFilter and hideFilter then toggle it with fragment transactions.
 */
package com.youku.tv.manager;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.youku.tv.R;
import com.youku.tv.ui.fragment.ChannelFilterFragment;
import com.youku.tv.ui.fragment.IFilter;

@Deprecated
public class FilterManager {
	public static final int FILTER_STYLE_VIDEOLIST = 0;
	public static final int FILTER_STYLE_UGC = 1;

	private ChannelFilterFragment mFilter;
	private FrameLayout mFilterLayout;

	private FragmentActivity activity;

	public FilterManager(FragmentActivity activity) {
		this.activity = activity;
		mFilter = (ChannelFilterFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.filter_top_fragment);
		// The cast requires the activity to implement IFilter.OnFilterResultListener; any other
		// activity throws ClassCastException here.
		IFilter.OnFilterResultListener resultListener = (IFilter.OnFilterResultListener) activity;
		mFilter.registerOnFilterResultListener(resultListener);

		// 刚开始也是隐藏过滤器
		FragmentTransaction fTransaction = activity.getSupportFragmentManager()
				.beginTransaction();
		fTransaction.hide(mFilter);
		fTransaction.commit();

		mFilterLayout = (FrameLayout) activity
				.findViewById(R.id.filter_top_layout);
	}

	public void showFilter() {
		mFilterLayout.setVisibility(View.VISIBLE);
		if (mFilter != null) {
			if (!mFilter.isVisible()) {
				FragmentTransaction fTransaction = activity
						.getSupportFragmentManager().beginTransaction();
				fTransaction.show(mFilter);
				fTransaction.commit();
			}
		}
		mFilterLayout.requestFocus();
		mFilter.requestFocus();
	}

	/**
	 * Hides only the fragment and leaves the container visible; it returns true only when the
	 * fragment was visible, so the caller learns whether anything was closed.
	 */
	public boolean hideFilter() {
		boolean filterHasShow = false;
		// 隐藏过滤器
		if (mFilter != null) {
			if (mFilter.isVisible()) {
				FragmentTransaction fTransaction = activity
						.getSupportFragmentManager().beginTransaction();
				fTransaction.hide(mFilter);
				fTransaction.commit();
				filterHasShow = true;
			}
		}
		return filterHasShow;
	}
}
