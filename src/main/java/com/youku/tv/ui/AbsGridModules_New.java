/*
 * A vertical list of mixed rows built on HeteroListView, where the subclass supplies the whole
 * adapter from the data through onCreateAdapter. Each setData call builds and installs a new
 * adapter. The appendData method passes more data to the current adapter's addData and refreshes
 * it, so setData must run first. AbsAdapter sends each position to a recommended-videos view or a
 * videos view according to its view type. The fade edge is computed from the first rows, as in
 * AbsGridModules.
 */
package com.youku.tv.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.youku.tv.R;

import java.util.List;

public abstract class AbsGridModules_New<DATA, CLICK_ITEM> extends HeteroListView<DATA> implements IDataCollection<DATA, CLICK_ITEM> {
	private static final boolean DEBUG = false;
	private static final String TAG = AbsGridModules_New.class.getSimpleName();
	//用于打印View的重用次数
	private static final boolean DEBUG_VIEW_REUSE = false;
	/**
	 * 标示Item View的id
	 */
	protected static final int ID_ITEM_VIEW = R.id.tag_item;
	
	private int mFadingEdgeLength;
	protected int mDefaultMargin;
	private int titleViewTopMargin=0;
	private boolean mFirst = true;
	protected AbsAdapter mAdapter;

	public AbsGridModules_New(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		mDefaultMargin = (int) getResources().getDimension(R.dimen.px23);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		setItemsCanFocus(true);
	}
	
	
	@Override
	public int getVerticalFadingEdgeLength() {
		// The value stays 0 until more than two rows exist. Child 1 overrides child 0 when both
		// carry ID_ITEM_VIEW, and the result is cached once nonzero.
		if (mFadingEdgeLength == 0 && getChildCount() > 2) {
			View child = getChildAt(0);
			if (child.getTag(ID_ITEM_VIEW) != null) {
				mFadingEdgeLength = (getHeight() - child.getHeight()) / 2
						+ mDefaultMargin;
			}
			child = getChildAt(1);
			if (child.getTag(ID_ITEM_VIEW) != null) {
				mFadingEdgeLength = (getHeight() - child.getHeight()) / 2
						+ mDefaultMargin;
			}
		}
		return mFadingEdgeLength;
	}

	@Override
	public int getMaxScrollAmount() {
		return getHeight();
	}
	

	public abstract AbsAdapter onCreateAdapter(List<DATA> data);

	/**
	 * The hasNext flag is not read; this overload behaves as setData(data).
	 */
	public void setData(List<DATA> data, boolean hasNext){
		mAdapter = onCreateAdapter(data);
		setAdapter(mAdapter);
		if (mFirst) {
			mFirst = false;
		}
	}
	@Override
	public void setData(List<DATA> data) {
		mAdapter = onCreateAdapter(data);
		setAdapter(mAdapter);
		if (mFirst) {
			mFirst = false;
		}
	}
	@Override
	public void appendData(List<DATA> datas) {
		// The mAdapter field is null until setData runs.
		mAdapter.addData(datas);
		mAdapter.notifyDataSetChanged();
	}
	public void appendData(List<DATA> datas, boolean hasNext) {
		mAdapter.addData(datas);
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * Row type ids used by AbsAdapter. TYPE_TITLE is 3, apart from the two video types.
	 */
	public static class AbsDataItem extends HeteroListView.SynthesizedAdapter.Item{
		public static final int TYPE_TITLE = 3;
		public static final int TYPE_RECOMMEND = 1;
		public static final int TYPE_VIDEOS = 2;
		public AbsDataItem(int type) {
			super(type);
		}
	}
	abstract class AbsAdapter extends HeteroListView.SynthesizedAdapter<DATA, AbsDataItem> {
		public AbsAdapter(Context context) {
			super(context);
		}
		
		@Override
		protected View getView(int position, View convertView, ViewGroup parent, int type){
			View view;
			// Only TYPE_RECOMMEND goes to the recommend view; every other type, TYPE_TITLE
			// included, is built by getView4Videos.
			if (getItemViewType(position) == AbsDataItem.TYPE_RECOMMEND) {
				view = getView4RecommendVideos(position, convertView, parent);
			} else {
				view = getView4Videos(position, convertView, parent);
			}
			return view;
		}
		
		protected abstract View getView4RecommendVideos(int position, View convertView, ViewGroup parent);
		
		protected abstract View getView4Videos(int position, View convertView, ViewGroup parent);
		
	}
}
