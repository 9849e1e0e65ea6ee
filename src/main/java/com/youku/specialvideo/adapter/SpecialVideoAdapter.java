/*
 * Binds a vertical RecyclerView of videos on a D-pad driven screen and moves focus and scrolling
 * by hand. Up and Down keys at the list's ends, or with no focusable item next in that direction,
 * are consumed, and the list is scrolled by the px70 dimension instead. The key listener records
 * the last vertical direction in mIsActionDown and mIsActionUp. The focus listener reads those
 * flags to decide whether to scroll further. Left hands focus to the activity's screen layout.
 * Each item also shows the video's second title while focused and marks the item that is playing.
 */
package com.youku.specialvideo.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baseproject.volley.toolbox.NetworkImageView;
import com.youku.lib.widget.MarqueeTextView;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.data.Video;
import com.youku.specialvideo.R;
import com.youku.specialvideo.activity.SpecialVideoActivity;
import com.youku.specialvideo.listener.RecyclerItemClickListener;
import com.youku.specialvideo.listener.RecyclerItemFocusListener;

import java.util.ArrayList;

public class SpecialVideoAdapter extends RecyclerView.Adapter<SpecialVideoAdapter.SpecialVideoViewHolder> {
	private static final String TAG = SpecialVideoAdapter.class.getSimpleName();

	private final Context mContext;
	private final RecyclerView mRecyclerView;
	private final ArrayList<Video> mVideos;
	private RecyclerItemClickListener mItemClickListener;
	private RecyclerItemFocusListener mRecyclerItemFocusListener;

	/**
	 * Static, so it is shared by every adapter instance; it holds the item that had focus when
	 * Left was last pressed.
	 */
	public static View lastRightFocusView;
	/**
	 * Set by the key listener and read by the focus listener, which runs after the key moves
	 * focus. Only one of the two is true after Up or Down, and both are cleared by Left.
	 */
	public boolean mIsActionDown;
	public boolean mIsActionUp;

	public SpecialVideoAdapter(Context context, final RecyclerView recyclerView, ArrayList<Video> videos) {
		this.mContext = context;
		this.mRecyclerView = recyclerView;
		this.mVideos = videos;
	}

	public void setOnItemClickListener(RecyclerItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnItemFocus(RecyclerItemFocusListener recyclerItemFocusListener) {
		this.mRecyclerItemFocusListener = recyclerItemFocusListener;
	}

	@Override
	public SpecialVideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View itemView = inflater.inflate(R.layout.special_video_block, viewGroup, false);
		return new SpecialVideoViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final SpecialVideoViewHolder specialVideoViewHolder, final int position) {

		// Listeners are set again on every bind and capture this position, so a recycled holder
		// always acts for its current item.
		final View parent = specialVideoViewHolder.parentView;
		parent.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_DOWN:
							mIsActionDown = true;
							mIsActionUp = false;
                            //最后一个焦点
                            if ((getItemCount() - 1) == position) {
                                // 消耗掉事件,不让焦点移走
                                return true;
                            }
                            //焦点向下移动
                            View viewNext = FocusFinder.getInstance().findNextFocus(
                                    (ViewGroup) view.getParent().getParent(),
                                    view, View.FOCUS_DOWN);
                            // The search covers only the item's grandparent. If nothing is found,
                            // the list is scrolled so the next item lays out, and the key is
                            // consumed so focus cannot leave the list.
                            if (viewNext == null) {
                                Logger.d(TAG, "KEYCODE_DPAD_DOWN, no focus view ");
                                if ((position + 1) < getItemCount()
                                        && mRecyclerView != null) {
                                    mRecyclerView.scrollBy(0,mContext.getResources().getDimensionPixelSize(
                                            R.dimen.px70));
                                }
                                return true;
                            }
							// Falls through to return false, so the framework's own focus search
							// moves to the item found below.
							break;
						case KeyEvent.KEYCODE_DPAD_UP:
							mIsActionDown = false;
							mIsActionUp = true;
                            //第一个焦点
                            if (position == 0) {
                                return true;
                            }

                            //焦点向上移动
                            View viewAbove = FocusFinder.getInstance().findNextFocus(
                                    (ViewGroup) view.getParent().getParent(),
                                    view, View.FOCUS_UP);
                            // Mirrors the Down case: scroll up by px70 unless this is the first
                            // item, and keep focus inside the list.
                            if (viewAbove == null) {
                                // 不允许焦点漂移到其他控件
                                if (position > 0
                                        && mRecyclerView != null) {
                                    mRecyclerView.scrollBy(0,-mContext.getResources().getDimensionPixelSize(
                                            R.dimen.px70));
                                }
                                return true;
                            }
							break;
						case KeyEvent.KEYCODE_DPAD_LEFT:
                            Logger.d(TAG, "dpad left,postion is " + position);
                            // Left is not consumed (returns false) even though focus is requested
                            // on the activity's screenViewParentLayout.
                            lastRightFocusView = parent;
                            SpecialVideoActivity mActivity = (SpecialVideoActivity) mContext;
                            mActivity.screenViewParentLayout.requestFocus();
                            mIsActionDown = false;
                            mIsActionUp = false;
                            break;
					}
				}
                return false;
			}
		});

		// Captured once per bind for the focus and click listeners below.
		final Video video = mVideos.get(position);

		parent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (mRecyclerItemFocusListener != null) {
					mRecyclerItemFocusListener.onFocusChange(v, specialVideoViewHolder, hasFocus, position);
				}

				// 滚动
				if (mRecyclerView != null && hasFocus) {

					// The second title shows only while focused and is not empty. Losing focus, or
					// a rebind, restores the main title.
					if (!TextUtils.isEmpty(video.second_title)) {
						specialVideoViewHolder.titleTextView.setText(video.second_title);
					}

					// 若有焦点进行滚动
					LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView
							.getLayoutManager();
					int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
					int firstCompletelyVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition();
					int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
					int lastCompletelyVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();

					if (mIsActionDown) { // 向下移动
						boolean condition1 = position + 1 < getItemCount();
						// && binds tighter than ||, so the test is (condition1 && condition2) ||
						// condition3 || condition4. Example with 10 items, last visible 5, last
						// fully visible 5, focus on 4: conditions 1 and 2 hold, so the list
						// scrolls. Condition2 ignores position. Condition3 covers focus on a
						// partly shown last visible row that is not the list's end. Condition4
						// covers focus on the partly shown final item.
						boolean condition2 = lastCompletelyVisibleItemPosition == lastVisibleItemPosition && lastVisibleItemPosition != (getItemCount() - 1);
						boolean condition3 = position == lastVisibleItemPosition && lastVisibleItemPosition != (getItemCount() - 1);
						boolean condition4 = lastVisibleItemPosition > lastCompletelyVisibleItemPosition && lastVisibleItemPosition == (getItemCount() - 1) && position == lastVisibleItemPosition;

						if (condition1 && condition2 || condition3 || condition4) {
							mRecyclerView.scrollBy(0, mContext.getResources().getDimensionPixelSize(R.dimen.px70));
						}

					} else if (mIsActionUp) { // 向上移动
						// Scrolls back when the focused item is at or above the first visible row,
						// unless item 0 is already fully in view.
						if (position <= firstVisibleItemPosition
								&& firstCompletelyVisibleItemPosition != 0 ) {
							mRecyclerView.scrollBy(0, -mContext.getResources().getDimensionPixelSize(R.dimen.px70));
						}
					}
				}else{
					specialVideoViewHolder.titleTextView.setText(video.title);
				}
				// Swaps the normal and focused timeline images and runs the title marquee only
				// while focused.
				specialVideoViewHolder.bannerlineNormal.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
				specialVideoViewHolder.bannerlineFocused.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
				specialVideoViewHolder.titleTextView.setMarquee(hasFocus);
			}
		});

		SpecialVideoActivity mActivity = (SpecialVideoActivity) this.mContext;
		// The selected state marks the activity's playing position, independent of focus.
		int isPlaying = mActivity.isPlayPositon;
		Logger.d(TAG, "isPlaying:" + isPlaying + "--position:" + position);
		// 默认选中当前播放项
		parent.setSelected(position == isPlaying);

		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(v, position, video);
				}
			}
		});

		// The first row gets its own timeline drawables, such as a line that starts at this item.
		if (position == 0) {
			specialVideoViewHolder.bannerlineNormal.setBackgroundResource(R.drawable.first_timeline_normal);
			specialVideoViewHolder.bannerlineFocused.setBackgroundResource(R.drawable.first_timeline_focused);
		} else {
			specialVideoViewHolder.bannerlineNormal.setBackgroundResource(R.drawable.other_timeline_normal);
			specialVideoViewHolder.bannerlineFocused.setBackgroundResource(R.drawable.other_timeline_focused);
		}
		specialVideoViewHolder.titleTextView.setText(video.title);
		specialVideoViewHolder.imageView.setImageUrl(video.big_horizontal_image);
	}

	/**
	 * Get the size of the View Item Count
	 */
	@Override
	public int getItemCount() {
		return mVideos.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items move.
		return position;
	}

	/**
	 * Holds the child views looked up once per inflated item, so binding does not repeat
	 * findViewById.
	 */
	public class SpecialVideoViewHolder extends RecyclerView.ViewHolder {
		public View parentView;
		public TextView dateTextView;
		public NetworkImageView imageView;
		public MarqueeTextView titleTextView;
		public ImageView bannerlineNormal;
		public ImageView bannerlineFocused;

		public SpecialVideoViewHolder(View view) {
			super(view);
			this.parentView = view;
			this.dateTextView = (TextView) view.findViewById(R.id.special_tx_date);
			this.imageView = (NetworkImageView) view.findViewById(R.id.img_poster_vertic_video);
			this.titleTextView = (MarqueeTextView) view.findViewById(R.id.txt_title_vertic_video);
			this.bannerlineNormal = (ImageView) view.findViewById(R.id.special_banner_line_normal);
			this.bannerlineFocused = (ImageView) view.findViewById(R.id.special_banner_line_focused);
		}
	}

	public static class ItemLayout extends LinearLayout {

		public ItemLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public ItemLayout(Context context) {
			super(context);
		}

		/**
		 * Outside the activity's small mode the request reports success without taking focus, so
		 * items cannot be focused.
		 */
		@Override
		public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
			Context context = getContext();
			SpecialVideoActivity mActivity = (SpecialVideoActivity) context;
			if (mActivity.isSmall) {
				return super.requestFocus(direction, previouslyFocusedRect);
			} else {
				return true;
			}
		}

	}

}
