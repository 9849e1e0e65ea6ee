/*
 * Shows a user's favorite shows as a list of grid rows with five posters per row, built on
 * AbsGridModules. synthesize packs the flat Favorite list into row items, and getView turns each
 * row into poster blocks inside the row's content container; a click on a poster goes to the
 * registered OnDataClickListener. Focus state is kept in three fields: static sLastFocusPosition
 * (flat index of the last focused poster), lastFocusColum, and isFocusIndeed, which a global focus
 * listener updates while the view is attached. ListViewItem reads the saved position to put focus
 * back on the same column when a row gains focus. Key handling throttles repeated up/down presses
 * and records the scroll direction, and getVerticalFadingEdgeLength uses that direction to size
 * the fading edge.
 */
package com.youku.tv.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.youku.lib.data.Favorite;
import com.youku.lib.focuslayer.FocusUtil;
import com.youku.lib.support.v4.widget.AbsListView;
import com.youku.lib.ui.ViewBlockHelper;
import com.youku.lib.util.ViewUtil;
import com.youku.logger.utils.Logger;
import com.youku.tv.R;

import java.util.ArrayList;
import java.util.List;

public class UserFavoriteShowModule extends AbsGridModules<List<Favorite>, Favorite> implements
		FocusUtil.ISimpleFocusColleague {

	private static final String TAG = UploadVideoModule.class.getSimpleName();
	private Bundle mState = new Bundle();
	private IDataCollection.OnDataClickListener<Favorite> mListener;
	/**
	 * Posters per row. synthesize uses it through getColumn, getView uses it for its column loop,
	 * and ListViewItem uses it to turn a flat index back into a column.
	 */
	private static final int COLUMN = 5;
	private boolean mHasAddHeader;
	private int mListViewHeight;
	/**
	 * True only when the last key event that was not swallowed was a DPAD_DOWN ACTION_DOWN; it
	 * picks which edge getVerticalFadingEdgeLength measures.
	 */
	private boolean mScrollDown;
	/**
	 * Tag key under which each poster stores its flat index; ListViewItem looks posters up by this
	 * key.
	 */
	private static final int ITEM_POSITION = R.id.item_position;

	private View mHeader;
	private View mFooter;

	public UserFavoriteShowModule(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The field is static and shared by every instance, so a new module clears any position
		// saved by an earlier one.
		sLastFocusPosition = 0;
		// Header and footer come from the same layout; setData attaches them to the list the first
		// time it runs.
		mHeader = View.inflate(getContext(), R.layout.subchannel_module_header_footer, null);
		mFooter = View.inflate(getContext(), R.layout.subchannel_module_header_footer, null);
	}

	private final FocusChangeListener mFocusChangeListener = new FocusChangeListener();

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered only while attached and removed before super detaches, so the listener never
		// outlives the window.
		getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusChangeListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusChangeListener);
		super.onDetachedFromWindow();
	}

	/**
	 * Millisecond timestamps of the last accepted down and up presses; another press in the same
	 * direction within minPressInterval is swallowed.
	 */
	private long lastPressDownTime, lastPressUpTime, minPressInterval = 500;

	/**
	 * Scrolling down, the edge equals the gap between the bottom of the second child and the
	 * bottom of its root_vertic_video content, plus the header height; e.g. bottoms 400 and 370
	 * give 30 + header. Scrolling up, it uses the gap between the tops instead. With fewer than
	 * two children or no content view, the px50 or px70 dimension is used.
	 */
	@Override
	public int getVerticalFadingEdgeLength() {
		Rect selecter = new Rect();
		Rect focusItem = new Rect();
		int padding = 0;
		if (mScrollDown) {
			padding = (int) getResources().getDimension(R.dimen.px50);
			if (getChildCount() > 1) {
				View view = getChildAt(1);
				view.getDrawingRect(selecter);
				offsetDescendantRectToMyCoords(view, selecter);
				Rect content = new Rect();
				ViewGroup video = (ViewGroup) view;
				View contentView = video.findViewById(R.id.root_vertic_video);
				if (contentView != null) {
					contentView.getDrawingRect(content);
					offsetDescendantRectToMyCoords(contentView, content);
					padding = selecter.bottom - content.bottom;
					padding = padding + (int) getResources().getDimension(R.dimen.module_item_header_height);
				}
			}
		} else {
			padding = (int) getResources().getDimension(R.dimen.px70);
			if (getChildCount() > 1) {
				View view = getChildAt(1);
				view.getDrawingRect(selecter);
				offsetDescendantRectToMyCoords(view, selecter);
				Rect content = new Rect();
				ViewGroup video = (ViewGroup) view;
				View contentView = video.findViewById(R.id.root_vertic_video);
				if (contentView != null) {
					contentView.getDrawingRect(content);
					offsetDescendantRectToMyCoords(contentView, content);
					padding = content.top - selecter.top;
					padding = padding + (int) getResources().getDimension(R.dimen.module_item_header_height);
				}
			}
		}
		return padding;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setOnDataClickListener(IDataCollection.OnDataClickListener<Favorite> listener) {
		this.mListener = listener;
	}
	
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		super.setOnScrollListener(l);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Example: a down press at t=1000 is accepted, one at 1300 returns true without scrolling,
		// and one at 1600 is accepted. Up and down are timed separately.
		long curTime = System.currentTimeMillis();
		if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
			if(curTime - lastPressDownTime < minPressInterval){
				return true;
			}
			lastPressDownTime = curTime;
		}else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
			if(curTime - lastPressUpTime < minPressInterval){
				return true;
			}
			lastPressUpTime = curTime;
		}
		// Swallowed presses return above, so they never change mScrollDown.
		mScrollDown = event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event){
		// Only a DPAD_DOWN key-down sets the flag; any other repeated key clears it.
		mScrollDown = event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		// A key-up event carries ACTION_UP, so this always clears mScrollDown.
		mScrollDown = event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void setData(List<List<Favorite>> data) {
		// mHasAddHeader keeps repeated setData calls from stacking more copies of the header and
		// footer.
		if (!mHasAddHeader) {
			addFooterView(mFooter, null, false);
			addHeaderView(mHeader, null, false);
			mHasAddHeader = true;
		}
		// New data drops the saved focus column, so ListViewItem falls back to default focus.
		sLastFocusPosition = 0;
		super.setData(data);
	}

	@Override
	public void appendData(List<List<Favorite>> cats) {
		super.appendData(cats);
	}

	@Override
	protected int getColumn() {
		return COLUMN;
	}

	/**
	 * Splits the favorites into rows of `column` items, each a type-2 item whose mCount is the
	 * row's size. Example: 12 favorites with column 5 give loop=2 full rows (0-4, 5-9), then
	 * retainVideos=2 adds a third row holding items 10 and 11. Null data is treated as empty and
	 * yields an empty list.
	 */
	@Override
	protected List<SynthesizeItem> synthesize(List<Favorite> data, int column) {
		List<SynthesizeItem> items = new ArrayList<SynthesizeItem>();
		if (data == null) {
			data = new ArrayList<Favorite>();
		}
		int size = data.size();
		SynthesizeItem item = new SynthesizeItem();
		item.mType = 1;
		item.mData = "aa";

		int loop = size / column;
		for (int i = 0; i < loop; ++i) {
			ArrayList<Favorite> videos = new ArrayList<Favorite>();
			for (int j = 0; j < column; ++j) {
				int tmp = i * column + j;
				if (tmp >= size)
					break;
				videos.add(data.get(i * column + j));
			}
			item = new SynthesizeItem();
			item.mType = 2;
			item.mData = videos;
			item.mCount = videos.size();
			items.add(item);
		}

		int retainVideos = size - loop * column;
		if (retainVideos > 0 && retainVideos < column) {
			ArrayList<Favorite> lastvideos = new ArrayList<Favorite>();
			int tmp;
			for (int i = 0; i < retainVideos; ++i) {
				tmp = loop * column + i;
				if (tmp >= size) {
					break;
				}
				lastvideos.add(data.get(tmp));
			}
			item = new SynthesizeItem();
			item.mType = 2;
			item.mData = lastvideos;
			item.mCount = lastvideos.size();
			items.add(item);
		}
		return items;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected View getView(int position, View convertView, ViewGroup parent, ArrayAdapter<SynthesizeItem> adapter) {

		// A row item's mData is either an Object[] holding {SynthesizeItem, favorites list} or the
		// favorites list itself; in both cases data ends up as that row's favorites.
		SynthesizeItem item = adapter.getItem(position);
		ArrayList<Favorite> data = null;
		if (item != null && item.mData instanceof Object[]) {
			Object[] array = (Object[]) item.mData;
			item = (SynthesizeItem) array[0];
			data = (ArrayList<Favorite>) array[1];
		} else {
			data = (ArrayList<Favorite>) item.mData;
		}
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.user_favorite_show_module, null);
		}

		View toolContainer = convertView.findViewById(R.id.title_container);
		// The title container is hidden on every row this module draws.
		toolContainer.setVisibility(View.GONE);
		ViewBlockHelper.VerticVideoLayoutWorker<Favorite> layoutWorker = null;
		// Every row gets all five cells; cells from a recycled convertView are reused by index,
		// and missing ones are created and appended.
		for (int i = 0; i < COLUMN; ++i) {
			ViewGroup contentView = (ViewGroup) (convertView.findViewById(R.id.content));
			// A fresh worker per column supplies the poster URL, on-poster text and title from the
			// Favorite, with an empty string when the object or its field is null or empty.
			layoutWorker = new ViewBlockHelper.VerticVideoLayoutWorker<Favorite>() {

				@Override
				public int getPosterBgID(Favorite data) {
					return -1;
				}

				@Override
				public String getPosterURL(Favorite data) {
					if (data != null && !TextUtils.isEmpty(data.show_vthumburl)) {
						return data.show_vthumburl;
					}
					return "";
				}

				@Override
				public CharSequence getInfoOnPoster(Favorite data) {
					if (data != null && !TextUtils.isEmpty(data.middle_stripe)) {
						return data.middle_stripe;
					}
					return "";
				}

				@Override
				public int getInfoOnPosterBgID(Favorite data) {
					return -1;
				}

				@Override
				public int getInfoOnPosterAlign(Favorite data) {
					return 11;
				}

				@Override
				public int getInfoOnPosterLineNum(Favorite data) {
					return 1;
				}

				@Override
				public int getInfoOnPosterTextSize() {
					return 0;
				}

				@Override
				public CharSequence getTitle(Favorite data) {
					if(data != null && ! TextUtils.isEmpty(data.showname)){
						return data.showname;
					}
					return "";
				}

				@Override
				public int getLeftTopCoverImgID(Favorite data) {
					return 0;
				}
			};
			View videoView;
			if (contentView.getChildCount() > i) {
				videoView = contentView.getChildAt(i);
			} else {
				videoView = createVideoView(contentView);
				contentView.addView(videoView);
			}

			// INVISIBLE rather than GONE keeps the empty cells' width, so a short last row stays
			// aligned with the full rows above it.
			if (i >= data.size()) {
				videoView.setVisibility(View.INVISIBLE);
			} else {
				videoView.setVisibility(View.VISIBLE);
				Favorite video = data.get(i);
				fillVideoView(position, videoView, video, i, layoutWorker);
			}
		}

		convertView.setTag(R.id.tag_item, Integer.valueOf(1));
		return convertView;
	}
	
	/**
	 * Builds a poster block and, when its layout params support margins, gives it px16 left and
	 * right margins.
	 */
	private View createVideoView(ViewGroup root) {
		View child = ViewBlockHelper.createListVerticVideoBlock(getContext(), root);
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		if (lp != null && lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			Resources res = getResources();
			mlp.leftMargin = (int) res.getDimension(R.dimen.px16);
			mlp.rightMargin = (int) res.getDimension(R.dimen.px16);
		}
		return child;
	}
	
	protected void fillVideoView(final int position, View videoView, Favorite video, final int columnIndex,
			ViewBlockHelper.VerticVideoLayoutWorker<Favorite> layoutWorker) {
		// Flat index of the poster; e.g. position 2, column 3 with five columns gives 13.
		final int fPosition = (getColumn() * position) + columnIndex;
		videoView.setTag(ITEM_POSITION, fPosition);
		// While the module has focus, records this poster's index on its ListViewItem and in
		// sLastFocusPosition. On gaining focus on a new poster, tells the previous poster's focus
		// listener it lost focus, saves focus with a "position" bundle, remembers the poster and
		// returns false. On losing focus, it returns false when focus is not in the module or has
		// moved to a view other than lastFocusColum; otherwise it returns true.
		ViewBlockHelper.FocusInterrupter interrupter = new ViewBlockHelper.FocusInterrupter() {

			@Override
			public boolean interruptFocus(View v, boolean hasFocus) {
				View listViewItem = null;
				listViewItem = ViewUtil.findParentWithId(v, R.id.listview_item);

				if (UserFavoriteShowModule.this.hasFocus() && listViewItem != null && listViewItem instanceof ListViewItem) {
					((ListViewItem)listViewItem).setFocusPositon(fPosition);
					((ListViewItem) listViewItem).setTag(fPosition);
					sLastFocusPosition = fPosition;
				}
				
				if (hasFocus) {
					if (v != lastFocusColum) {
						if (lastFocusColum != null) {
							View.OnFocusChangeListener listener = lastFocusColum.getOnFocusChangeListener();
							if (listener != null) {
								listener.onFocusChange(lastFocusColum, false);
							}
						}
						Bundle state = new Bundle();
						state.putInt("position", (Integer) v.getTag(R.id.item_position));
						FocusUtil.saveFocus(v, state);
						lastFocusColum = v;

						return false;// 新获取焦点处理
					}
				} else {
					if (!isFocusIndeed) {
						return false;
					}
					View focus = findFocus();

					if (focus != null && focus != lastFocusColum) {
						return false;
					}

				}
				return true;
			}
		};
		// The plain tag holds the Favorite for the click listener, while the flat index stays
		// under its own ITEM_POSITION key.
		videoView.setTag(video);
		videoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Favorite video = (Favorite) v.getTag();
				performVideoClick(video);
			}
		});
		ViewBlockHelper.initVerticVideoBlock(videoView, video, layoutWorker, interrupter);
	}
	
	/**
	 * Does nothing when no listener has been set.
	 */
	protected void performVideoClick(Favorite video) {
		if (mListener != null) {
			mListener.onDataClick(video);
		}
	}
	
	
	/**
	 * Row container that steers incoming focus to the column focused last.
	 */
	public static class ListViewItem extends LinearLayout {

		public ListViewItem(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private int mFocusPostion;

		public void setFocusPositon(int pos) {
			mFocusPostion = pos;
		}

		@Override
		public boolean requestFocus(int direction, Rect previouslyFocusedRect) {

			// Restore focus to the column that was focused last
			if (sLastFocusPosition != 0) {
				List<View> list = ViewUtil.findViewsWithTagId(this, ITEM_POSITION);
				int columnIndex = sLastFocusPosition % COLUMN;

				if (list.size() > columnIndex) {
					View neetFocus = list.get(columnIndex);
					if (neetFocus.requestFocus()) {
						return true;
					}
				}
			}

			// Used when there is no saved column, the row has too few tagged posters, or that
			// poster refuses focus.
			return super.requestFocus(direction, previouslyFocusedRect);
		}

		@Override
		public void requestChildFocus(View child, View focused) {
			super.requestChildFocus(child, focused);
		}

	}
	
	/**
	 * True while focus is on this module or one of its descendants; the focus interrupter reads
	 * it.
	 */
	private boolean isFocusIndeed;

	/**
	 * Poster that most recently gained focus; restViewFocus clears it when focus leaves the
	 * module.
	 */
	private View lastFocusColum = null;
	private class FocusChangeListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

		@Override
		public void onGlobalFocusChanged(View oldFocus, View newFocus) {
			Logger.v("listItemFocus", "oldFocus:" + oldFocus + " newFocus :" + newFocus);
			if (newFocus == UserFavoriteShowModule.this) {
				isFocusIndeed = true;
			} else if (ViewUtil.isParentOf(UserFavoriteShowModule.this, newFocus)) {
				isFocusIndeed = true;
			} else {
				isFocusIndeed = false;
				// Focus has left the module, so the last poster's focused look is cleared.
				restViewFocus();
			}
		}
	}
	/**
	 * Static so the static ListViewItem class can read it; it is shared by every instance of the
	 * module.
	 */
	private static int sLastFocusPosition = 0;
	private static final boolean DEBUG = false;
	private static final boolean DEBUG_TRACE_PADDING = false;
	
	/**
	 * Sends a synthetic focus-lost call to the last poster's own listener, then forgets that
	 * poster so the next focus gain is handled as new.
	 */
	private void restViewFocus(){
		if (lastFocusColum != null) {
			View.OnFocusChangeListener listener = lastFocusColum.getOnFocusChangeListener();
			if (listener != null) {
				listener.onFocusChange(lastFocusColum, false);
			}
			lastFocusColum = null;
		} 
	}
}
