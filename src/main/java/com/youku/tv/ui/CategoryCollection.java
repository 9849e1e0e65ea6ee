/*
 * Shows channel categories as titled items. A click tells the listener and marks the clicked item
 * as the only selected one. When an item loses focus its position is saved through FocusUtil;
 * restoreFocus later finds the item view tagged with the saved position and gives it focus.
 * Focused titles are drawn larger.
 */
package com.youku.tv.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.util.ViewUtil;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;
import com.youku.tv.widget.BogusListView;
import com.youku.vo.YoukuChannels;

import java.util.List;

public class CategoryCollection extends BogusListView implements ICategoryCollection, FocusUtil.IFocusColleague{
	private static final String TAG = CategoryCollection.class.getSimpleName();
	private OnDataClickListener mListener;
	/**
	 * The single item view marked selected; it is shared by every item's click listener, so
	 * selecting one item clears the previous one.
	 */
	private View mLastSelected;
	/**
	 * The last bundle passed to saveFocus, which restoreFocus reads.
	 */
	private Bundle mFocusState;
	
	public CategoryCollection(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
    }

	public CategoryCollection(Context context, AttributeSet attrs) {
	    super(context, attrs);
    }

	public CategoryCollection(Context context) {
		super(context);
	}

	private void performClick(YoukuChannels.Result item) {
		Logger.d(TAG, "performClick. item: " + item);
		if(mListener != null) {
			mListener.onDataClick(item);
		}
	}
	
	@Override
	public void saveFocus(Bundle focusState) {
		mFocusState = focusState;
	}
	@Override
	public boolean restoreFocus() {
		if(mFocusState != null) {
			// Bundle.getInt returns 0 when the key is absent, so a bundle without "position"
			// targets item 0.
			int position = mFocusState.getInt("position");
			List<View> items = ViewUtil.findViewsWithTagId(this, R.id.item_position);
			for(View v : items) {
				if(position == (Integer)v.getTag(R.id.item_position)) {
					return v.requestFocus();
				}
			}
		}
		return false;
	}
	
	@Override
	public void setData(List<YoukuChannels.Result> cats) {
	    // The layout id is not used for display, because getView inflates category_item itself.
	    CategoryAdapter adapter = new CategoryAdapter(getContext(), android.R.layout.simple_list_item_1, cats);
		setAdapter(adapter);
    }
	
	@Override
    public void appendData(List<YoukuChannels.Result> cats) {
    }
	
	@Override
	public void setOnDataClickListener(OnDataClickListener<YoukuChannels.Result> listener) {
		mListener = listener;
	}
	
	class CategoryAdapter extends ArrayAdapter<YoukuChannels.Result> {
		public CategoryAdapter(Context context, int resource, List<YoukuChannels.Result> objects) {
	        super(context, resource, objects);
        }

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.category_item, null);
			}
			final int fPosition = position;
			View target = convertView.findViewById(R.id.title);
			target.setBackgroundResource(R.drawable.background_channel_item);
			// Two tags: the plain tag holds the item for the click listener, and
			// R.id.item_position holds the index that restoreFocus matches.
			target.setTag(getItem(position));
			target.setTag(R.id.item_position, position);
			target.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// v is the title view itself, and findViewById returns the view itself when
					// its own id matches, so the item comes from v's own tag.
					View target = v.findViewById(R.id.title);
					YoukuChannels.Result item = (YoukuChannels.Result) target.getTag();
					performClick(item);
					updateSelectedState(v);
				}
				private void updateSelectedState(View v) {
					if (mLastSelected != null && mLastSelected != v) {
						mLastSelected.setSelected(false);
					}
					mLastSelected = v;
					v.setSelected(true);
				}
			});

			target.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					updateTextSize(v, hasFocus);
					// The position is saved only when focus is lost, so it records the last item
					// focused before focus moved away.
					if(!hasFocus) {
						Bundle b = new Bundle();
						b.putInt("position", fPosition);
						FocusUtil.saveFocus(v, b);
					}
				}
			});
			
			TextView txv = (TextView) convertView.findViewById(R.id.title);
			txv.setText(getItem(position).title);
			return convertView;
		}
		
		/**
		 * Focused titles use the px40 dimension and unfocused ones px26, both in raw pixels.
		 */
		protected void updateTextSize(View v, boolean hasFocus) {
			TextView title = (TextView) v.findViewById(R.id.title);
			if (hasFocus) {
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)getResources().getDimension(R.dimen.px40));
			} else {
				title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)getResources().getDimension(R.dimen.px26));
			}
		}
	}
}
