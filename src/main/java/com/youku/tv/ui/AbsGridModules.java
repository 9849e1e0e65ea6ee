/*
 * A vertical list that shows sections of grid rows. The subclass's synthesize flattens one data
 * object into rows, and each row is either a title or a group of up to getColumn() item views.
 * SynthesizedAdatper wraps that row list and enables only item rows, so selection and focus skip
 * titles. Its getView calls back into the outer getView, which reuses LinearLayout row containers,
 * fills them through getItemView or getTitleView and tags each row by kind. The setData method
 * must run before appendData, because appendData extends the list that setData created.
 */
package com.youku.tv.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.lib.support.v4.widget.ListView;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;

import java.util.List;

public abstract class AbsGridModules<T, U> extends ListView implements IDataCollection<T, U> {
	private static final boolean DEBUG = false;
	private static final String TAG = AbsGridModules.class.getSimpleName();
	//用于打印View的重用次数
	private static final boolean DEBUG_VIEW_REUSE = false;
	/**
	 * 标示Item View的id
	 */
	protected static final int ID_ITEM_VIEW = R.id.tag_item;

	/**
	 * Margin put on all four sides of item views that carry no LinearLayout params; it is also
	 * added to the fade length.
	 */
	protected int mDefaultMargin;
	/**
	 * This is the same list instance the adapter holds, so appendData's addAll is seen by the
	 * adapter after notifyDataSetChanged.
	 */
	private List<SynthesizeItem> mSynthesizeItems;
	private SynthesizedAdatper mAdapter;
	/**
	 * This is computed once and then cached while it is nonzero.
	 */
	private int mFadingEdgeLength;
	/**
	 * Holds the title layout's own top margin, so that a recycled title view that was zeroed for
	 * position 0 can get that margin back.
	 */
	private int titleViewTopMargin=0;
	private boolean mFirst = true;
	
	public AbsGridModules(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mDefaultMargin = (int) getResources().getDimension(
				R.dimen.px23);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		setItemsCanFocus(true);
	}

	/**
	 * Forgets the position the list would bring its selection back to. The platform list keeps
	 * no such position apart from its selection, which a new adapter resets.
	 */
	public void resetResurrectPos() {
	}

	@Override
	public int getVerticalFadingEdgeLength() {
		// The value stays 0 until more than two rows exist. Child 1 overrides child 0 when both
		// are item rows. For example, height 1080, row 400 and margin 23 give 340+23 = 363.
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
		// Arrow-key scrolling may move up to one full screen height.
		return getHeight();
	}

	protected int getColumn() {
		return 4;
	}

	@Override
	public void invalidate(int l, int t, int r, int b) {
		super.invalidate(l, t, r, b);
	}

	@Override
	public void invalidate(Rect dirty) {
		super.invalidate(dirty);
	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	/**
	 * The returned list must be modifiable, because appendData calls addAll on the list that
	 * setData kept.
	 */
	protected abstract List<SynthesizeItem> synthesize(T data, int column);

	/**
	 * Item rows and title rows have separate view types, so a recycled convertView always has the
	 * same kind of children as the row it is reused for.
	 */
	protected View getView(int position, View convertView, ViewGroup parent,
			ArrayAdapter<SynthesizeItem> adapter) {

		if (adapter.isEnabled(position)) {
			// Item
			if (convertView == null) {
				convertView = new LinearLayout(getContext());
			}
			SynthesizeItem item = adapter.getItem(position);
			int i = 0;
			// Each existing child is refilled and made visible, and missing children are created.
			// If a recycled row has 4 children and the new row has mCount 2, children 0 and 1 are
			// refilled and children 2 and 3 are hidden below.
			for (i = 0; i < item.mCount; i++) {
				if (((ViewGroup) convertView).getChildCount() > i) {
					View itemV = ((ViewGroup) convertView).getChildAt(i);
					itemV.setVisibility(View.VISIBLE);
					// The return value is ignored here, so getItemView must update the passed view
					// in place.
					getItemView(position, itemV, adapter, i,
							((ViewGroup) convertView));
				} else {
					// With a null convertView, getItemView must return a new view to add; the base
					// version returns null, so subclasses override it.
					View itemV = getItemView(position, null, adapter, i,
							((ViewGroup) convertView));
					ViewGroup.LayoutParams layoutParams = itemV
							.getLayoutParams();
					if (layoutParams != null
							&& layoutParams instanceof LinearLayout.LayoutParams) {
						((ViewGroup) convertView).addView(itemV, layoutParams);
					} else {
						int margin = mDefaultMargin;
						LinearLayout.LayoutParams layoutParamsThumb = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						layoutParamsThumb.bottomMargin = margin;
						layoutParamsThumb.topMargin = margin;
						layoutParamsThumb.leftMargin = margin;
						layoutParamsThumb.rightMargin = margin;
						((ViewGroup) convertView).addView(itemV,
								layoutParamsThumb);
					}
				}
			}
			int childCount = ((ViewGroup) convertView).getChildCount();
			View tmp;
			if (childCount > item.mCount) {
				for (i = item.mCount; i < childCount; i++) {
					try {
						tmp = ((ViewGroup) convertView).getChildAt(i);
						// INVISIBLE keeps the space of the hidden cells, so the remaining cells
						// stay in their columns.
						tmp.setVisibility(View.INVISIBLE);
					} catch (Exception e) {
						Logger.w(TAG, e.toString());
					}
				}
			}
			// The gridmodule_item and gridmodule_title markers are exclusive: one is set and the
			// other cleared. ID_ITEM_VIEW is what the fade-edge calculation looks for.
			convertView.setTag(ID_ITEM_VIEW, Integer.valueOf(1));
			convertView.setTag(R.id.gridmodule_item, Integer.valueOf(1));
			convertView.setTag(R.id.gridmodule_title, null);
		} else {
			if (convertView == null) {
				convertView = new LinearLayout(getContext());
			}
			if (((ViewGroup) convertView).getChildCount() > 0) {
				View itemV = ((ViewGroup) convertView).getChildAt(0);
				getTitleView(position, itemV, adapter);
			} else {
				View itemV = getTitleView(position, null, adapter);
				((ViewGroup) convertView).addView(itemV);
			}
			convertView.setTag(R.id.gridmodule_title, Integer.valueOf(1));
			convertView.setTag(R.id.gridmodule_item, null);
		}

		return convertView;
	}

	protected View getItemView(int position, View convertView,
			ArrayAdapter<SynthesizeItem> synthesizedAdatper, int columnIndex,
			ViewGroup parent) {
		return null;
	}

	protected View getTitleView(int position, View convertView,
			ArrayAdapter<SynthesizeItem> adapter) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.gridbox_item_title, null);
		}
		// The title layout must give this TextView LinearLayout.LayoutParams, or the cast fails.
		TextView titleView = (TextView) convertView.findViewById(R.id.title);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (titleView.getLayoutParams());
		// Once position 0 has zeroed a view's margin, that view reports 0, so the saved value is
		// kept.
		if(layoutParams.topMargin>0){
			titleViewTopMargin = layoutParams.topMargin;
		}
		// A title row's mData must be non-null; its toString() is the label.
		titleView.setText(adapter.getItem(position).mData.toString());
		// The first title sits flush at the top, and later titles get the saved top margin. The
		// right margin is reset to 0 in both cases.
		if (position == 0) {
			layoutParams.setMargins(layoutParams.leftMargin, 0, 0, 0);
		} else {
			layoutParams.setMargins(layoutParams.leftMargin, titleViewTopMargin, 0,0);
		}
		titleView.setLayoutParams(layoutParams);
		return convertView;
	}

	@Override
	public void setData(List<T> data) {
		// Only the first element is synthesized, so an empty list throws. A new adapter is built
		// on every call, which resets the list.
		mSynthesizeItems = synthesize(data.get(0), getColumn());
		// Resource -1 is never inflated, because getView is overridden.
		mAdapter = new SynthesizedAdatper(getContext(), -1, mSynthesizeItems);
		setAdapter(mAdapter);
		if (mFirst) {
			mFirst = false;
		}
	}

	@Override
	public void appendData(List<T> cats) {
		// This needs a prior setData, because mSynthesizeItems is null before that. Only the first
		// element of cats is synthesized.
		mSynthesizeItems
				.addAll(synthesize(cats.get(0), getColumn()));
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * One list row. mType is TYPE_TITLE or TYPE_ITEM, mData holds the title label or the
	 * subclass's data, and mCount is how many item views the row shows.
	 */
	public static class SynthesizeItem {
		public static final int TYPE_TITLE = 1;
		public static final int TYPE_ITEM = 2;
		public int mType;
		public Object mData;
		public int mCount = 1;
	}

	class SynthesizedAdatper extends ArrayAdapter<SynthesizeItem> {

		private final boolean DEBUG_VIEW_REUSE = false;

		private List<SynthesizeItem> dataList;

		public SynthesizedAdatper(Context context, int resource,
				List<SynthesizeItem> objects) {
			super(context, resource, objects);
			dataList = objects;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public boolean isEnabled(int position) {
			// Only TYPE_ITEM rows are enabled; a row of any other type is treated as a title.
			SynthesizeItem item = getItem(position);
			return (item.mType == SynthesizeItem.TYPE_ITEM) ? true : false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			SynthesizeItem item = getItem(position);

			// Returns 0 for item rows and 1 for all others, which stays below getViewTypeCount's
			// 2.
			return (item.mType == SynthesizeItem.TYPE_ITEM) ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return AbsGridModules.this
					.getView(position, convertView, parent, this);
		}

	}
}
