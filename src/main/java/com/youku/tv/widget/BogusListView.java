/*
 * Builds a fixed grid inside a scroll view. Each setAdapter call discards all existing views and
 * asks the adapter for one view per position, with no convert view and no parent. Those views go
 * into horizontal rows of mColumn equal-width cells, all stacked in one vertical container. The
 * same views are also recorded by adapter position in mItemViews for getItemViews. Subclasses can
 * adjust the container through onInitContainer before it is attached.
 */
package com.youku.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.youku.lib.support.v4.widget.ScrollView;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;

import java.util.ArrayList;
import java.util.List;

//按mColumn列把Adapter的条目排成行的滚动网格
public class BogusListView<T extends Adapter> extends ScrollView {

	private static final String TAG = BogusListView.class.getSimpleName();
	private List<View> mItemViews;
	private Adapter mAdapter;
	private int mColumn;

	public BogusListView(Context context) {
		super(context);
		init();
	}

	public BogusListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		parseAttr(context, attrs);
		init();
	}

	public BogusListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttr(context, attrs);
		init();
	}

	private void parseAttr(Context context, AttributeSet attrs) {
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HorizontalGrid);
		// Reads the first HorizontalGrid attribute, defaulting to 1. The single-argument
		// constructor skips this, so mColumn stays 0 until setColumn gives it a positive value,
		// which fillUI divides by.
		mColumn = attributes.getInt(0, 1);
		Logger.d(TAG, "parsed column: " + mColumn);
		attributes.recycle();
	}

	private void init() {
		mItemViews = new ArrayList<View>();
		setSmoothScrollingEnabled(true);
	}

	/**
	 * Takes effect only at the next setAdapter; the grid already on screen is not rebuilt.
	 */
	public void setColumn(int column) {
		mColumn = column;
	}

	public int getColumn() {
		return mColumn;
	}

	public List<View> getItemViews() {
		return mItemViews;
	}

	public void setAdapter(T adapter) {
		mAdapter = adapter;
		fillUI();
	}

	private void fillUI() {
		// The grid is always rebuilt from scratch, and a null or empty adapter leaves the view
		// empty.
		removeAllViews();
		mItemViews.clear();
		int count;
		if (mAdapter != null) {
			count = mAdapter.getCount();
		} else {
			count = 0;
		}
		if (count == 0) {
			return;
		}

		LinearLayout container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams containerP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		// Despite its name, column holds the row count, rounded up. Example: 7 items and 3 columns
		// give 2 with remainder 1, so 3 rows.
		int column = count / mColumn;
		if (count % mColumn != 0) {
			column++;
		}

		for (int j = 0; j < column; j++) {
			LinearLayout hcontainer = new LinearLayout(getContext());
			hcontainer.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < mColumn; i++) {
				int index = j * mColumn + i;
				if (index < count) {
					View itemView = items2view(index);
					// Pads with nulls so the item lands at list position index.
					while (mItemViews.size() < index) {
						mItemViews.add(null);
					}
					mItemViews.add(index, itemView);
					// A null view ends this row early but stays recorded as null in mItemViews.
					if (itemView == null) {
						break;
					}
					// Zero width with weight 1 splits the row width equally among the cells.
					LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
					itemParams.gravity = Gravity.CENTER;
					itemParams.weight = 1;
					hcontainer.addView(itemView, itemParams);
				} else {
					// 最后一行不足mColumn时用不可见的占位条目补齐
					View itemView = items2view(0);
					// Fillers are built from position 0 so they take the size of a real item.
					// INVISIBLE keeps their space, so the real cells in the last row stay as wide
					// as in full rows. Example: 7 items in 3 columns leave item 6 plus two
					// fillers.
					if (itemView == null) {
						break;
					}
					itemView.setVisibility(View.INVISIBLE);
					LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
					itemParams.gravity = Gravity.CENTER;
					itemParams.weight = 1;
					hcontainer.addView(itemView, itemParams);
				}
			}
			LinearLayout.LayoutParams hcontainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			hcontainerParams.gravity = Gravity.CENTER;
			container.addView(hcontainer, hcontainerParams);
		}

		// Hook for subclasses, called before the container is attached.
		onInitContainer(container);

		this.addView(container, containerP);
		requestLayout();
		invalidate();
	}

	protected void onInitContainer(ViewGroup container) {

	}

	private View items2view(int index) {
		View convertView = null;
		if (mAdapter != null) {
			convertView = mAdapter.getView(index, null, null);
		}
		return convertView;
	}

}
