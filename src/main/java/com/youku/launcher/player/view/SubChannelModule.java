/*
 * Builds a focusable grid of channel rows for a TV screen. setData records how many rows there
 * are, and synthesize turns each HotPageData into one SynthesizeItem holding a channel name and
 * its video list. getView then inflates a titled row with up to four video tiles. Each tile is
 * tagged with a flat position (row times four plus tile index), which the focus listener also
 * stores in the static sLastFocusPosition so that ListViewItem.requestFocus can send focus back to
 * the same tile column. Focus moves the shared VLMetroCursorView border and starts the tile's
 * title marquee, and a click passes the chosen SubChannel to the fragment callback; setmFocusBg
 * and setCallBack must be called before any tile gains focus or is clicked, because the listeners
 * use those fields without a null check.
 */
package com.youku.launcher.player.view;

import com.youku.tv.ui.IDataCollection;
import com.youku.lib.widget.MarqueeTextView;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baseproject.volley.toolbox.NetworkImageView;
import com.youku.launcher.lib.data.SubChannel;
import com.youku.launcher.player.R;
import com.youku.launcher.player.data.HotPageData;
import com.youku.launcher.player.data.MViewPagerList;
import com.youku.launcher.player.utils.ViewUtil;
import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SubChannelModule extends AbsGridModules {

	private static final String TAG = "SubChannelModule";
	/**
	 * This is static, so all instances share it. setData sets it to the number of channels.
	 */
	private static int COLUMN = 0;
	private static final int HORIZONTAL_COLUMN = 4;
	private Bundle mState = new Bundle();
	private int totalLoop = 0;

	private static View mLastFocusView = null;
	/**
	 * Flat index (row * HORIZONTAL_COLUMN + tile) of the tile that last took focus. It is static,
	 * so every instance shares it and it outlives rebuilt rows. In ListViewItem.requestFocus a
	 * value of 0 counts as nothing saved.
	 */
	protected static int sLastFocusPosition = 0;

	/**
	 * Both constants name the same view-tag key, so the tag written in
	 * fillHorizontalHotChannelVideoView is the one ListViewItem searches for.
	 */
	private static final int ITEM_POSITION = R.id.item_position;
	private static final int ID_ITEM_POSITION = R.id.item_position;

	private static final int BEST_PICKED_LIST_TYPE = -1;

	/**
	 * Each direction keeps its own timestamp below, so down and up presses are throttled
	 * independently.
	 */
	private long minPressInterval = 500; // 设定按键间隔
	private long lastPressDownTime;
	private long lastPressUpTime;
	private VLMetroCursorView mFocusBg = null;

	/**
	 * Tile whose title marquee is currently on; it is switched off when another tile gains focus.
	 */
	private View lastFocusColum;

	private boolean isFocusIndeed;
	/**
	 * True only after a D-pad down ACTION_DOWN; every key callback below recomputes it.
	 */
	private boolean mScrollDown;

	private Handler mHandler = new Handler();
	/**
	 * View id that the first tile of each row sends left focus to; set through setNextFocusLeft
	 * and read while rows are built.
	 */
	private int nextLD;
	private ChannelListFragment.FragmentCallBack mCallBack;
	private IDataCollection.OnDataClickListener<MViewPagerList.result> mListener;
	private OnFocusChangeListener mOnFocusChangeListener;

	shouldGoNextPageListener mshouldGoNextPageListener;
	private int sdkVersion;
	private Context mContext;

	public SubChannelModule(Context context, AttributeSet attrs) {
		super(context, attrs);

		Logger.i("arven_newcreate", "new SubChannelModule");
		mContext = context;
		// Build.VERSION.SDK is a string, so it is parsed here; doHorizontalColumViewFocus uses the
		// number to choose between immediate and delayed marquee updates.
		sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
	}

	@Override
	public void setOnDataClickListener(IDataCollection.OnDataClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		long curTime = System.currentTimeMillis();

		// A down press that comes less than minPressInterval after the last accepted down press is
		// consumed and never reaches the superclass. For example, presses at 1000 ms and 1300 ms
		// keep only the first, while a third press at 1600 ms passes.
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (curTime - lastPressDownTime < minPressInterval) {
				return true;
			} else {
				lastPressDownTime = curTime;
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (curTime - lastPressUpTime < minPressInterval) {
				return true;
			} else {
				lastPressUpTime = curTime;
			}
		}

		mScrollDown = (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		mScrollDown = (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN);
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The event here is normally an ACTION_UP, so this usually clears the flag.
		mScrollDown = (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
	}

	@Override
	public void setData(List data) {
		COLUMN = data.size();
		super.setData(data);
	}

	@Override
	protected int getColumn() {
		return COLUMN;
	}

	@Override
	protected List<SynthesizeItem> synthesize(List data, int column) {
		Logger.i("arven_test", "subchannelmodule----synthesize--column:"
				+ column);
		List<SynthesizeItem> items = new ArrayList<SynthesizeItem>();
		List<HotPageData> mData = data;
		// Null or empty data gives an empty list instead of failing.
		if (mData == null || mData.size() == 0) {
			return items;
		}

		// Builds one item per channel, bounded by COLUMN from setData, so item i carries channel
		// i's name and video list.
		for (int i = 0; i < COLUMN; i++) {
			SynthesizeItem mItem = new SynthesizeItem();
			mItem.mTitle = mData.get(i).channel_name;
			mItem.mData = mData.get(i).chanel_video_list;

			items.add(mItem);
		}
		return items;
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent,
			ArrayAdapter<SynthesizeItem> adapter) {
		Logger.i("arven_test", "getView--:" + position
				+ ";;--listType is: " + adapter.getItem(position).mListType);
		SynthesizeItem item;
		// Only items whose mListType equals BEST_PICKED_LIST_TYPE are built here; for any other
		// item the passed convertView is returned unchanged.
		if (adapter.getItem(position) != null
				&& adapter.getItem(position).mListType == BEST_PICKED_LIST_TYPE) {
			Logger.i("arven_test", "getview------jingxuan");
			Logger.i("arven_test", "step------------best-picked--horizontal");
			item = adapter.getItem(position);
			// A new row layout is inflated on every call, so the recycled view passed in is
			// replaced for these rows.
			convertView = inflate(getContext(),
					R.layout.filmlib_subchannel_module_contain_title, null);

			/** set title **/
			TextView mListItemTitle = (TextView) convertView
					.findViewById(R.id.list_item_title);
			// A row without a title hides the title view rather than showing empty text.
			if (item.mTitle != null) {
				mListItemTitle.setText(item.mTitle);
			} else {
				mListItemTitle.setVisibility(GONE);
			}

			// At most HORIZONTAL_COLUMN tiles are filled: a list of 2 videos fills tiles 0 and 1,
			// and a list of 6 fills only the first 4.
			for (int i = 0; i < HORIZONTAL_COLUMN && i < ((ArrayList<SubChannel>) item.mData)
					.size(); i++) {
				Logger.i("SubChannelModule", "for createview---" + i);
				View v = null;
				View contentView = convertView.findViewById(R.id.content);
				// Reuses a tile already at this index in the content container; otherwise it
				// inflates a new tile and appends it.
				if (((ViewGroup) contentView).getChildCount() > i) {
					v = ((ViewGroup) contentView).getChildAt(i);
				} else {
					v = createHorizotalVideoView();
					((ViewGroup) contentView).addView(v);
				}

				v.setVisibility(VISIBLE);
				fillHorizontalHotChannelVideoView(position, v, item, i);

				View focusableView = v.findViewById(R.id.item_container);
				if (i == 0) {
					Logger.i("SubChannelModule", "set next left to sv source");
					focusableView.setNextFocusLeftId(nextLD);
				}
				// In the last row a tile's down focus points to itself, and in the first row its
				// up focus does, so vertical D-pad moves stop at the grid's ends.
				if (position == getCount() - 1) {
					Logger.i("SubChannelModule", "set close next down");
					focusableView.setNextFocusDownId(focusableView.getId());
				}
				if (position == 0) {
					Logger.i("SubChannelModule", "set close next up");
					focusableView.setNextFocusUpId(focusableView.getId());
				}
			}

			convertView.setTag(AbsGridModules.ID_ITEM_VIEW, Integer.valueOf(1));
		}
		return convertView;
	}

	private View createHorizotalVideoView() {
		View v = inflate(getContext(),
				R.layout.filmlib_subchannel_module_item_horizonal, null);
		return v;
	}

	protected void fillHorizontalHotChannelVideoView(final int position,
			View videoView, SynthesizeItem video, int columnIndex) {
		Logger.i("arven_test",
				"fillHorizontalBestPickedVideoView ----position: " + position
						+ ", columnindex is:" + columnIndex);
		// Expects mData to be an ArrayList of SubChannel with an entry at columnIndex; getView
		// only passes indices below the list size.
		final ArrayList<SubChannel> mVideoList = (ArrayList<SubChannel>) video.mData;

		/*** video name **/
		MarqueeTextView videoName = (MarqueeTextView) videoView
				.findViewById(R.id.title);
		videoName.setText(mVideoList.get(columnIndex).title);

		/*** pic **/
		NetworkImageView networkImageView = (NetworkImageView) videoView
				.findViewById(R.id.thumb);
		networkImageView.setImageUrl(mVideoList.get(columnIndex).thumb_hd);

		/*** channel **/
		TextView channelName = (TextView) videoView
				.findViewById(R.id.channel_name);
		channelName.setText(mVideoList.get(columnIndex).channel_name);

		final View focusableView = videoView.findViewById(R.id.item_container);

		// For example, with HORIZONTAL_COLUMN 4, row 2 and tile 1 this gives 9. ListViewItem later
		// recovers the tile as 9 % 4 = 1.
		final int fPositon = HORIZONTAL_COLUMN * position + columnIndex;
		focusableView.setTag(ITEM_POSITION, fPositon);
		focusableView
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						// Moves the shared cursor onto this tile with a fixed border size, a
						// negative offset, the round drawable (bgType false) and no animation.
						// This runs on both focus gain and focus loss.
						mFocusBg.setFocusBg(
								v,
								getResources()
										.getDimension(R.dimen.px322),
								getResources()
										.getDimension(R.dimen.px190),
								false,
								-getResources().getDimension(
										R.dimen.px11),
								-getResources().getDimension(
										R.dimen.px28), false);
						Logger.i("arven_test", "onFocusChange hasFocus :" + hasFocus
								+ ";;v getTag is:"
								+ v.getTag(ITEM_POSITION));

						int mTotalPosition = (Integer) v
								.getTag(ITEM_POSITION);
						View p = ViewUtil.findParentWithId(v, R.id.listview_item);
						// hasFocus() here is the enclosing module's View method, not the callback
						// parameter. When it is true and the tile sits inside a ListViewItem, the
						// tile's flat position is saved on that row and in sLastFocusPosition.
						if (hasFocus() && p != null && p instanceof ListViewItem) {
							Logger.i("arven_test", "onFocusChange----save sLastFocusPosition is:"
									+ sLastFocusPosition + ";" + mTotalPosition);
							((ListViewItem) p).setFocusPositon(mTotalPosition);
							((ListViewItem) p).setTag(mTotalPosition);
							sLastFocusPosition = mTotalPosition;
						}
						// When a different tile gains focus, the previous tile's marquee is
						// stopped before this one starts, so at most one title scrolls at a time.
						if (hasFocus && v != lastFocusColum) {
							if (lastFocusColum != null) {
								doHorizontalColumViewFocus(lastFocusColum,
										false);
							}
							doHorizontalColumViewFocus(v, true);
							lastFocusColum = v;
						}

						if (mOnFocusChangeListener != null) {
							mOnFocusChangeListener.onFocusChange(v, hasFocus);
						}
					}
				});
		focusableView.setClickable(true);
		// This is the view's plain tag, separate from the ITEM_POSITION keyed tag that onClick
		// reads.
		focusableView.setTag(mVideoList);
		focusableView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The tile index comes back from the flat position. For example, tag 9 gives 9 % 4
				// = 1, which is the second video in this row's list.
				mCallBack.changeChannel(mVideoList.get((Integer) v
						.getTag(ITEM_POSITION) % HORIZONTAL_COLUMN));
			}
		});
	}

	/**
	 * Forgets the marquee tile, so the next focus gain does not try to stop an old view.
	 */
	private void restViewFocus() {
		if (lastFocusColum != null) {
			Logger.d("arven_fixp", "restViewFocus");
			lastFocusColum = null;
		}
	}

	public void doHorizontalColumViewFocus(View view, boolean hasFocus) {
		MarqueeTextView title = (MarqueeTextView) view
				.findViewById(R.id.title);

		if (hasFocus) {
			Bundle b = new Bundle();
			b.putInt("position", (Integer) view.getTag(ITEM_POSITION));

			title.setMarquee(true);
		} else {
			title.setMarquee(false);
		}

		// On API 17 and below the marquee is set again right away. Above that, a FocusRunable
		// toggles the title's selected state 300 ms later.
		if (sdkVersion <= 17) {
			title.setMarquee(hasFocus);
		} else {
			FocusRunable r = new FocusRunable(title, hasFocus);
			mHandler.removeCallbacks(r);
			mHandler.postDelayed(r, 300);
		}
	}

	public static interface shouldGoNextPageListener {
		void goNextPage();
	}

	/**
	 * Row container that, when asked to take focus, tries to give it to the tile in the same
	 * column as the last focused tile.
	 */
	public static class ListViewItem extends LinearLayout {

		private int mFocusPostion;

		public ListViewItem(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void setFocusPositon(int position) {
			mFocusPostion = position;
		}

		@Override
		public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
			Logger.i("arven_fix", "requestFocus :sLastFocusPosition is:"
					+ sLastFocusPosition);

			// Position 0 (first row, first tile) counts as nothing saved, so the default focus is
			// used. Otherwise, for example, 9 picks index 9 % 4 = 1, the second tagged view in
			// this row. If the row has too few tagged views, or that view refuses focus, default
			// handling runs.
			if (sLastFocusPosition != 0) {
				List<View> findViewsWithTagId = ViewUtil.findViewsWithTagId(this,
						ID_ITEM_POSITION);
				int index = sLastFocusPosition % HORIZONTAL_COLUMN;
				Logger.i("arven_fix", "index is:" + index);
				if (findViewsWithTagId.size() > index
						&& findViewsWithTagId.get(index).requestFocus()) {
					return true;
				}
			}
			return super.requestFocus(direction, previouslyFocusedRect);
		}

		@Override
		public void requestChildFocus(View child, View focused) {
			super.requestChildFocus(child, focused);
		}

	}

	public void setNextFocusLeft(int id) {
		nextLD = id;
	}

	public void setCallBack(ChannelListFragment.FragmentCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		mOnFocusChangeListener = l;
	}

	/**
	 * Android TextView marquee scrolling only runs while the view is selected, so this task
	 * toggles selection after the delay.
	 */
	private class FocusRunable implements Runnable {

		MarqueeTextView title;
		boolean hasFocus;

		public FocusRunable(MarqueeTextView v, boolean focus) {
			title = v;
			hasFocus = focus;
		}

		@Override
		public void run() {
			Logger.d("arven_ts",
					"text is:+" + title.getText()
							+ "thread is running-----hasFocus is:" + hasFocus);
			if (hasFocus) {
				title.setSelected(true);
			} else {
				title.setSelected(false);
			}
		}
	}

	public void setmFocusBg(VLMetroCursorView metroCursorView) {
		mFocusBg = metroCursorView;
	}
}
