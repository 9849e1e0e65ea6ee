/*
 * A four-column grid of channel videos that is filled page by page through an adapter the subclass
 * creates. The init method sizes the grid from dimension resources, builds the adapter with
 * onCreateAdapter and wires the selection and click listeners. Each page handed to setData goes to
 * the adapter under a zero-based page index. Selecting a cell saves its position through
 * FocusUtil, and clicking a cell passes the item stored on its view to perforVideoClick. The
 * onMeasure method derives a fade-edge length from the current row height.
 */
package com.youku.tv.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.support.v4.widget.AdapterView;
import com.youku.lib.support.v4.widget.GridView;
import com.youku.tv.R;

import java.util.List;

public abstract class AbsChannelVideos<Item> extends GridView {
	static final String TAG = AbsChannelVideos.class.getSimpleName();
	private static final boolean ENABLE_PAGE_INDICATOR = false;
	private static final long LIMIT = 200L;
	public static final int COLUMN_COUNT = 4;
	private static final int CHANNEL_UGC = 1002;
	private FixCountAutoLoadingDataAdatper mAdapter;
	protected long mLastSelectedTime;
	protected int mPageSize = 100;
	private Callback mCallback;
	private PopupWindow mPopup;
	private Runnable mDismissPopup = new Runnable() {
		@Override
		public void run() {
			mPopup.dismiss();
		}
	};
	private int mDefaultSpacing;
	private int mFadingLenght;

	public AbsChannelVideos(Context context) {
		super(context);
		init();
	}
	
	public AbsChannelVideos(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// A 200x200 popup with centred red text on white; mDismissPopup closes it when run.
		TextView contentV = new TextView(getContext());
		contentV.setBackgroundColor(Color.WHITE);
		contentV.setGravity(Gravity.CENTER);
		contentV.setTextColor(Color.RED);
		mPopup = new PopupWindow(contentV , 200, 200);
		mDefaultSpacing = (int) getResources().getDimension(R.dimen.px20);
		setNumColumns(COLUMN_COUNT);
		setColumnWidth((int) getResources().getDimension(R.dimen.px306));
		// Stretch mode 0 keeps every column at the fixed px306 width, and centre gravity splits
		// any leftover width evenly on both sides.
		setStretchMode(0);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setVerticalSpacing(mDefaultSpacing);
		setHorizontalSpacing((int) getResources().getDimension(R.dimen.px66));
		// This runs from the constructor, so a subclass's onCreateAdapter executes before that
		// subclass's own field initializers.
		mAdapter = onCreateAdapter();
		setAdapter(mAdapter);
		setSelector(R.drawable.transparent_bg);
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				long now = System.currentTimeMillis();
				long elapse = now - mLastSelectedTime;
				updateIndicatorIfNecessary(position, now, elapse);
				Bundle bundle = new Bundle();
				bundle.putInt("position", position);
				// The bundle carries the selected position so FocusUtil can later bring focus back
				// to this cell.
				FocusUtil.saveFocus(view, bundle);
				// This overwrites the view's plain tag with the 1-based position; the item stored
				// under R.id.ugc_videos is a separate keyed tag and is untouched.
				view.setTag(position + 1);
			}
			private void updateIndicatorIfNecessary(int position, long now,
					long elapse) {
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The subclass's getView must store the item under R.id.ugc_videos; if it is
				// missing, null is passed on.
				Item video = (Item) view.getTag(R.id.ugc_videos);
				perforVideoClick(video);
			}
		});
	}

	protected void perforVideoClick(Item item) {}
	
	/**
	 * The pageNumber is one-based, so page 3 is stored at index 2, and the page's item count is
	 * data.size(). A null list throws.
	 */
	public void setData(int pageNumber, List<Item> data) {
		mAdapter.addData(data, data.size(), pageNumber - 1);
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 0) {
			int childH = getChildAt(0).getHeight();
			int h = getHeight();
			// Heights come from the last layout, not from the spec being measured. For example,
			// height 1000, row 300 and top padding 50 give (1000-300)/2-50 = 300.
			mFadingLenght = (h - childH)/2 - getListPaddingTop();
		}
	}
	
	@Override
	public int getVerticalFadingEdgeLength() {
		return mFadingLenght;
	}

	protected abstract void scheduleDataRequest(int pageNumber);

	protected abstract View getView(int position, View convertView, ViewGroup parent, Item item);

	protected abstract void fillEmptyDataWith(View convertView, int position, Item item);
	
	protected abstract void fillDataWith(View convertView, int position, Item item);

	protected abstract FixCountAutoLoadingDataAdatper<Item> onCreateAdapter();

	public interface Callback {
		public void onNetworkError();
	}

	public void setCallBack(Callback c) {
		mCallback = c;
	}

}
