/*
 * A ListView that turns raw page data into grid rows and shows them. setData hands the data and
 * the column count from getColumn to the subclass's synthesize, stores the resulting rows in
 * synthesizeItems, and attaches or refreshes the inner adapter. The adapter reads its count and
 * items straight from that shared list and sends view creation back to the outer abstract getView.
 * The vertical fading edge length is measured from the first laid-out item views and then cached.
 */
package com.youku.launcher.player.view;

import com.youku.tv.ui.IDataCollection;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.youku.launcher.player.R;
import com.youku.launcher.player.data.MViewPagerList;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格布局的模块：把原始数据按列数综合成条目，交给列表显示。
 */
public abstract class AbsGridModules extends com.youku.lib.support.v4.widget.ListView implements IDataCollection {
	private static final String TAG = "AbsGridModules";
	private static final boolean DEBUG_VIEW_REUSE = true;
	
	/**
	 * Default column count passed to synthesize; subclasses change it by overriding getColumn.
	 */
	private static final int LAYOUT_COLUM = 5;
	/**
	 * Rows built by synthesize; stays null until the first setData, and the adapter is only
	 * created after it has been assigned.
	 */
	List<SynthesizeItem> synthesizeItems;
	/**
	 * Cached fading edge length; 0 means it has not been measured yet.
	 */
	private int mFadingEdgeLength;
	private SynthesizedAdatper mSynthesizedAdatper;
	
	/**
	 * One adapter row; mData carries whatever synthesize stored for the row, and mListType starts
	 * at -1.
	 */
	public static class SynthesizeItem {
		public String mTitle;
		public String mType;
		public int mListType = -1;
		public Object mData;
	}

	public AbsGridModules(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Tag key that marks a child as an item view; only children carrying it are measured for the
	 * fading edge.
	 */
	protected static final int ID_ITEM_VIEW = R.id.tag_item;

	protected int mDefaultMargin;

	private void init() {
		mDefaultMargin = (int) getResources().getDimension(R.dimen.px2);
		// A fully transparent selector keeps the list from drawing its own highlight; item
		// focusability lets focus move into the row children.
		setSelector(new ColorDrawable(0));
		setItemsCanFocus(true);
	}

	@Override
	public int getVerticalFadingEdgeLength() {
		// Half of the space left beside an item, plus the margin. For example, a list of height
		// 720 with a tagged item of height 300 gives (720 - 300) / 2 + margin = 210 + margin;
		// child 1 overrides child 0 when both are tagged. If no tagged child exists yet, 0 is
		// stored and measurement is retried on the next call.
		int l = mFadingEdgeLength;
		if (l == 0) {
			android.view.View v = getChildAt(0);
			if (v != null && v.getTag(ID_ITEM_VIEW) != null) {
				l = (getHeight() - v.getHeight()) / 2 + mDefaultMargin;
			}
			v = getChildAt(1);
			if (v != null && v.getTag(ID_ITEM_VIEW) != null) {
				l = (getHeight() - v.getHeight()) / 2 + mDefaultMargin;
			}
			mFadingEdgeLength= l;
		}
		return mFadingEdgeLength;
	}
	
	@Override
	public int getMaxScrollAmount() {
		// Lets a single arrow-key scroll move by up to the full visible height.
		return getHeight();
	}
	
	/**
	 * 给出每行应该摆放的列数
	 */
	protected int getColumn(){
		return LAYOUT_COLUM;
	}

	protected View getItemView(int position,
			View convertView, ArrayAdapter<SynthesizeItem> synthesizedAdatper, int pageIndex) {
		// Default hook returns null; subclasses may override it to build a view for a page index.
		return null;
	}
	
	@Override
	public void setData(List data) {
		Log.i(TAG, "super setData");
		List<MViewPagerList> mList = new ArrayList<MViewPagerList>();
		mList = data;

		// Rows are rebuilt on every call with the current column count, so a changed getColumn
		// takes effect on the next setData.
		synthesizeItems = synthesize(mList, getColumn());
		if (mSynthesizedAdatper==null) {
			// The resource id is -1 because rows are never inflated by ArrayAdapter; getView below
			// builds them.
			mSynthesizedAdatper = new SynthesizedAdatper(getContext(), -1);
			setAdapter(mSynthesizedAdatper);
			setItemsCanFocus(true);
			// Later calls reuse the same adapter and only notify it, which makes the list re-read
			// synthesizeItems.
			mSynthesizedAdatper.notifyDataSetChanged();
		} else {
			setItemsCanFocus(true);
			mSynthesizedAdatper.notifyDataSetChanged();
		}
	}
	
	@Override
	public void appendData(List data) {
	}
	
	/**
	 * 根据给出的数据按列数综合出adapter使用的条目数据。
	 * 
	 * @param data 该模块的原始数据
	 * @param col 每行的列数
	 * @return 综合后的条目列表
	 */
	protected abstract List<SynthesizeItem> synthesize(
			List<MViewPagerList> data, int col);

	protected abstract View getView(int position, View convertView,
			ViewGroup parent, ArrayAdapter<SynthesizeItem> synthesizedAdatper);

	/**
	 * 网格模块的Adapter，视图的创建交给外部类的getView。
	 */
	class SynthesizedAdatper extends ArrayAdapter<SynthesizeItem> {
		private static final boolean DEBUG_VIEW_REUSE = true;

		public SynthesizedAdatper(Context context, int resource) {
			super(context, -1);
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public int getCount() {
			// Count and items come from the outer synthesizeItems, not from ArrayAdapter's own
			// storage, which stays empty.
			return synthesizeItems.size();
		}

		@Override
		public SynthesizeItem getItem(int position) {
			return synthesizeItems.get(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the list ask isEnabled per position, which always answers
			// true.
			return false;
		}

		@Override
		public int getViewTypeCount() {
			// The recycler keeps two type slots; the inherited getItemViewType decides which slot
			// a row uses.
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i(TAG, "super getView--" + position);
			return AbsGridModules.this.getView(position, convertView, parent, this);
		}
	}

}
