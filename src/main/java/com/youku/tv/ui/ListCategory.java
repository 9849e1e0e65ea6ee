/*
 * Shows channel categories as a focusable vertical list, one title row per YoukuChannels.Result,
 * and reports the chosen category to every registered OnDataClickListener. setData installs a
 * CategoryAdapter and then, on the next UI pass, focuses the first title and reports it. Each
 * title row grows its text when focused and, on losing focus, hands its position and top offset to
 * FocusUtil. FocusUtil later gives that Bundle back through saveFocus, and restoreFocus uses it to
 * scroll the list back and take focus.
 */
package com.youku.tv.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.support.v4.widget.ListView;
import com.youku.lib.util.ViewUtil;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.vo.YoukuChannels;

import java.util.ArrayList;
import java.util.List;

public class ListCategory extends ListView implements ICategoryCollection ,FocusUtil.IFocusColleague{
	protected static final boolean DEBUG_VIEW_STATE = true;
	private static final String TAG = ListCategory.class.getSimpleName();
	private ArrayList<IDataCollection.OnDataClickListener> mListeners;
	private Bundle mSavedFocusState;
	private int mFadingLenght;
    /**
     * Set only by the list's own focus listener in init, so it is true while the list view itself
     * (not a row) holds focus.
     */
    protected boolean mContainerHasFocus;
	
	public ListCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Rows must allow focus so that the title view inside each row can take key focus, and the
		// fully transparent selector means any highlight comes only from the title's own
		// background drawable.
		this.setItemsCanFocus(true);
		setSelector(new ColorDrawable(0x00000000));
		setDivider(getResources().getDrawable(R.drawable.channel_bule_line));
		setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Logger.d(TAG, "onFocusChange(). hasFocus: " + hasFocus);
                mContainerHasFocus = hasFocus;
			}
		});
	}

	@Override
	public void setData(List<YoukuChannels.Result> cats) {
		// The resource id -1 is never used, because getView inflates category_item itself and
		// never calls the ArrayAdapter implementation.
		CategoryAdapter adapter = new CategoryAdapter(this.getContext(), -1, cats);
		this.setAdapter(adapter);
		
		//set first channel as default;
		this.post(new Runnable() {
			@Override
			public void run() {
				View c = getChildAt(0);
				if (c != null) {
					View target = c.findViewById(R.id.title);
					target.requestFocus();
					if (c != null) {
						YoukuChannels.Result item = (YoukuChannels.Result) target.getTag();
						performClick(item);
					}
				}
			}
		});
	}

	@Override
	public void appendData(List<YoukuChannels.Result> cats) {
	}

	@Override
	public void setOnDataClickListener(IDataCollection.OnDataClickListener<YoukuChannels.Result> listener) {
		// Listeners accumulate and are never removed; a listener added twice is called twice, and
		// with none added performClick does nothing.
		if (mListeners == null) {
			mListeners = new ArrayList<IDataCollection.OnDataClickListener>();
		}
		mListeners.add(listener);
	}
	
	
	class CategoryAdapter extends ArrayAdapter<YoukuChannels.Result> {
		private int mSelection;

		public CategoryAdapter(Context context, int resource,
				List<YoukuChannels.Result> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Logger.d(TAG, "getView(). position: " + position + " mSelection: " + mSelection);
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.category_item,
						null);
			}

			// Captured for the click and focus listeners below, which reuse the row position at
			// the time this view was bound.
			final int fPosition = position;
			View target = convertView.findViewById(R.id.title);
			target.setBackgroundResource(R.drawable.background_channel_item);
			target.setTag(getItem(position));
			Logger.d(TAG, "getView(). position: " + position + " state: " + ViewUtil.getDrawableState(target));

			OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					View target = v.findViewById(R.id.title);
					YoukuChannels.Result item = (YoukuChannels.Result) target.getTag();
					performClick(item);
					setSelection(fPosition);
				}
			};
			target.setOnClickListener(clickListener);
			
			OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					Logger.d(TAG, "itemView onFocusChange(). hasFocus: " + hasFocus);
					updateTextSize(v, hasFocus);
					// Only focus loss is recorded, so the Bundle passed to FocusUtil always
					// describes the last row that held focus before it moved away.
					if (!hasFocus) {
						Bundle b = new Bundle();
						b.putInt("position", fPosition);
						// The offset is the row's top minus getScrollX(), read from the title's
						// parent, which is the row.
						b.putInt("y", ((View)v.getParent()).getTop() - getScrollX());
						FocusUtil.saveFocus(v, b);
					}
				}
			};
			target.setOnFocusChangeListener(focusListener);

			TextView tv = (TextView) convertView.findViewById(R.id.title);
			tv.setText(getItem(position).title);
			return convertView;
		}

		/**
		 * Switches the title between the px40 size when focused and px26 when not, both in raw
		 * pixels, so the focused row visibly enlarges.
		 */
		protected void updateTextSize(View v, boolean hasFocus) {
			TextView title = (TextView) v.findViewById(R.id.title);
			if (hasFocus) {
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.px40));
				if (DEBUG_VIEW_STATE) Logger.d(TAG, "new state: " + ViewUtil.getDrawableState(title));
			} else {
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.px26));
				title = (TextView) v.findViewById(R.id.title);
				if (DEBUG_VIEW_STATE) Logger.d(TAG, "old state: " + ViewUtil.getDrawableState(title));
			}
		}
	}

	private void performClick(YoukuChannels.Result item) {
		if (mListeners != null) {
			for (IDataCollection.OnDataClickListener l : mListeners) {
				l.onDataClick(item);
			}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Raises the fade length to the gap that centres the second row: with a measured height of
		// 600 and a row height of 100, top is 250, so a value of 120 becomes 250.
		if (mFadingLenght > 0 && getChildCount() > 1) {
			// Lets compute the fading offset
			int child1 = getChildAt(1).getMeasuredHeight();
			int top = (getMeasuredHeight() - child1) / 2;

			mFadingLenght = Math.max(mFadingLenght, top);
		}
	}

	@Override
	public int getVerticalFadingEdgeLength() {
		// The fading edge is as tall as one channel item, whatever value onMeasure computed.
		return (int) getResources().getDimension(R.dimen.youku_channel_item_height);
	}

	@Override
	public int getMaxScrollAmount() {
		// Limits a single arrow-key scroll to half the list's current height.
		return getHeight()/2;
	}

	@Override
	public void saveFocus(Bundle focusState) {
		mSavedFocusState = focusState;
	}

	@Override
	public boolean restoreFocus() {
		// Without a saved Bundle this falls back to row 0 at offset 0, so the list still scrolls
		// to the top and takes focus, and the method always reports success.
		int position = 0;
		int y = 0;
		if (mSavedFocusState != null) {
			position = mSavedFocusState.getInt("position");
			y = mSavedFocusState.getInt("y");
		}
		Logger.d(TAG, "restoreFocus(). position: " + position + " y: " + y);
		setSelectionFromTop(position, y);
		requestFocus();
		return true;
	}
	
}
