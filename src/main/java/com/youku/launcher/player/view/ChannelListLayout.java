/*
 * Builds a three-column TV channel picker (sources, the channels of each source, the videos of one
 * channel) plus a hot-channel panel, all driven by D-pad keys. init inflates the layout and wires
 * the adapters and listeners, and onAttachedToWindow fetches the source and hot-channel data. A
 * successful source load runs resetInit, which scrolls to the current channel and posts a delayed
 * focus request to WorkHandler. Focus listeners store the focused item in mLastView and move the
 * VLMetroCursorView highlight onto it, while key listeners move focus between columns and slide
 * the video column in or out with two AnimatorSets. dispatchKeyEvent swallows keys until a handled
 * message sets the static mInitFlag, and hideInit clears that flag again.
 */
package com.youku.launcher.player.view;

import com.youku.lib.widget.MarqueeTextView;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.launcher.lib.data.HotChannels;
import com.youku.launcher.lib.data.RotateVideo;
import com.youku.launcher.lib.data.RotateVideos;
import com.youku.launcher.lib.data.SubChannel;
import com.youku.launcher.lib.service.RotateAndLiveService;
import com.youku.launcher.lib.util.ChannelPreference;
import com.youku.launcher.player.R;
import com.youku.launcher.player.data.SourceData;
import com.youku.logger.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChannelListLayout extends LinearLayout {
	private String TAG = getClass().getSimpleName();
	/** 一级分类、二级频道、三级视频 三个列表 **/
	private ChannelListView mSourceList, mChannelList, mVideoList;
	private ChannelListAdapterFirst mSourceAdapter;
	/** 程序分类数据 **/
	private List<SourceData> mSourceData;
	private ChannelListAdapterSecond mChannelAdapter;
	private ChannelListAdapterThird mVideoAdapter;
	/**
	 * Auto-close handler from setFinishHandler; dispatchKeyEvent reschedules its message 0 on
	 * every key-down.
	 */
	private Handler mFinishHandler;
	/** 频道列表的总布局 **/
	private View mParentView;
	/** 加载View用 **/
	private LayoutInflater mInflater;
	/** listener 集合 **/
	private AdapterView.OnItemSelectedListener mSourceSelectedListener, mChannelSelectedListener, mVideoSelectedListener;
	/** 热门频道 **/
	private RelativeLayout mHotChannelLayout;
	private TextView mHotChannelDataHint;
	private SubChannelModule mHotChannelContent;
	/**
	 * Shared highlight drawn over the focused item; the type passed with each view is the column
	 * level 1, 2 or 3.
	 */
	private VLMetroCursorView mFocusBg;
	/**
	 * Last view that gained focus in any column or in the hot-channel panel; showInit and
	 * REQUEST_FOCUS restore focus to it, and while it is null showInit falls back to resetInit.
	 */
	private View mLastView;
	private final int DURATION = 300;
	/**
	 * Built once by initAnimators, so they keep the list widths read at that first call.
	 */
	private AnimatorSet showVideoAnimator, showSourceAnimator;
	/**
	 * Values stored in the channel list's tag_state tag to record whether the video column is
	 * showing; written by showInit and at the end of each slide animation.
	 */
	public static final String STATE_VL_SHOW = "video_list_showing";
	public static final String STATE_VL_HIDE = "video_list_hiding";
	private View mListsContent, v_hot_channel_bg, v_list_bg;
	private ImageView iv_cover_bottom, iv_cover_top, iv_arrow_left;
	
	private ChannelListFragment.CallCIBN mCallCibn;
	private ChannelListFragment.FragmentCallBack mCallBack;
	private Context mContext;

	/**
	 * init runs here, so views and listeners are wired before attach; data fetching waits for
	 * onAttachedToWindow.
	 */
	public ChannelListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	/** Handler 消息类型 */
	private static final int REQUEST_FOCUS = 1, REQUEST_FOCUS_INIT = 2, UP_SOURCE_LIST_STATUS = 4, UP_CHANNEL_LIST_STATUS = 5, UP_VIDEO_LIST_STATUS = 6;
	/**
	 * Runs delayed focus and list-refresh steps on the looper of the thread that built the layout;
	 * it reaches the layout through a WeakReference and does nothing once that is cleared.
	 */
	static class WorkHandler extends Handler {
		private WeakReference<ChannelListLayout> mOutContext;
		
		WorkHandler(ChannelListLayout outContext) {
			super();
			mOutContext = new WeakReference<ChannelListLayout>(outContext);
		}

		@Override
		public void handleMessage(Message msg) {
			ChannelListLayout outContext = mOutContext.get();
			if(outContext != null) {
				// Every handled message, including plain list refreshes, sets the static flag, so
				// dispatchKeyEvent starts passing keys after the first one.
				mInitFlag = true;
				switch (msg.what) {
				// Restores highlight and focus to mLastView unless the hot-channel panel holds
				// focus; if the video column is visible but not focused it reloads videos for the
				// selected channel, then refreshes the channel list.
				case REQUEST_FOCUS:
					if (!outContext.mHotChannelContent.hasFocus()) {
						outContext.mFocusBg.setFocusBg(outContext.mLastView, outContext.mFocusBg.getLastType(), false);
						outContext.mLastView.requestFocus();
						outContext.mFocusBg.setVisibility(View.VISIBLE);
						if(!outContext.mVideoList.hasFocus() && outContext.mVideoList.getVisibility() == View.VISIBLE) {
							outContext.preloadVideos( ChannelListDataProvider.instance().getSubChannelData().get(outContext.mChannelList.getSelectedItemPosition()) );
						}
						outContext.mChannelAdapter.refreshListData();
						outContext.mChannelList.upVisibleItemStatus();
					}
					break;
				case REQUEST_FOCUS_INIT:
					// Focuses the selected channel row, then narrows mLastView to its
					// rl_channel_focus child so later restores target that inner view; with no
					// selected row mLastView is left null.
					outContext.mLastView = outContext.mChannelList.getSelectedView();
					if(outContext.mLastView != null) {
						outContext.mLastView.requestFocus();
						outContext.mLastView = outContext.mLastView.findViewById(R.id.rl_channel_focus);
						outContext.mLastView.requestFocus();
					}
					Logger.d(outContext.TAG, "source select postion:" + outContext.mSourceList.getSelectedItemPosition() + " channel select position:" + outContext.mChannelList.getSelectedItemPosition());
					break;
				case UP_SOURCE_LIST_STATUS:
					// Removes queued copies of this same message, so a burst of refresh requests
					// results in one refresh.
					removeMessages(UP_SOURCE_LIST_STATUS);
					outContext.mSourceList.upVisibleItemStatus();
					break;
				case UP_CHANNEL_LIST_STATUS:
					removeMessages(UP_CHANNEL_LIST_STATUS);
					outContext.mChannelList.upVisibleItemStatus();
					break;
				case UP_VIDEO_LIST_STATUS:
					removeMessages(UP_VIDEO_LIST_STATUS);
					outContext.mVideoList.upVisibleItemStatus();
					break;
				}
			}
		}
	}
	/**
	 * Field initializers run before the constructor body, so this handler exists before init posts
	 * anything.
	 */
	private Handler mHandler = new WorkHandler(this);

	/**
	 * Static, so shared by every instance of this layout; while false, dispatchKeyEvent consumes
	 * all keys.
	 */
	private static boolean mInitFlag = false;
	private void init() {
		mInflater = LayoutInflater.from(getContext());
		/** 频道列表布局 **/
		mParentView = mInflater.inflate(com.youku.launcher.player.R.layout.channel_list_layout, this);
		// Position 0 is the hot-channel entry; any other position shows the channel list and
		// scrolls it to that source. Panels switch only while this list holds a focused child, so
		// setSelection from the channel focus listener does not swap them.
		mSourceSelectedListener = new AdapterView.OnItemSelectedListener() {
			/** 一级分类选定后，显示热门频道或二级频道列表并滚动到对应分类 **/
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (parent.getFocusedChild() != null) {
					switch (position) {
					case 0:
						showHotChannel();
						break;
					default:
						showChannelList();
						// Adapter data is rebuilt and notified before scrolling, so
						// smoothScrollToSource works on current rows.
						mChannelAdapter.update();
						mChannelAdapter.notifyDataSetChanged();
						mChannelAdapter.smoothScrollToSource(position);
						break;
					}
					if (!view.hasFocus()) {
						view.requestFocus();
					}
				}
				
				// Posted whether or not the list has focus.
				upListStatus(UP_SOURCE_LIST_STATUS);
			}

			public void onNothingSelected(AdapterView<?> parent) {		}
		};
		mChannelSelectedListener = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Logger.d(TAG, "onItemSelected position:" + position);
				// The position indexes the provider's sub-channel list directly, so channel rows
				// must line up with it; videos load even while their column is hidden, so
				// showVideoList finds data on RIGHT.
				SubChannel subChannel = ChannelListDataProvider.instance().getSubChannelData().get(position);
				preloadVideos(subChannel);
				if (parent.getFocusedChild() != null && (view != null && !view.hasFocus())) {
					view.requestFocus();
				}
				
				upListStatus(UP_CHANNEL_LIST_STATUS);
			}
			public void onNothingSelected(AdapterView<?> parent) {	}
		};
		mVideoSelectedListener = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Pulls focus onto the newly selected row only while the video list already holds
				// focus.
				if (parent.getFocusedChild() != null) {
					if (!view.hasFocus()){
						view.requestFocus();
					}
				}
				
				upListStatus(UP_VIDEO_LIST_STATUS);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		mListsContent = mParentView.findViewById(R.id.ll_channel_lists_content);
		mFocusBg = (VLMetroCursorView) mParentView.findViewById(R.id.mcv_focus_bg);
		// Highlight uses the square drawable form.
		mFocusBg.setDestIsSquareDrawable(true);;
		mSourceList = (ChannelListView) mParentView.findViewById(R.id.clv_first_source);
		mSourceData = ChannelListDataProvider.instance().getSourceData();
		mSourceAdapter = new ChannelListAdapterFirst(mContext, mSourceList);
		mSourceList.setAdapter(mSourceAdapter);
		mSourceList.setOnItemSelectedListener(mSourceSelectedListener);
		
		mChannelList = (ChannelListView) mParentView.findViewById(R.id.clv_second_channel);
		mChannelAdapter = new ChannelListAdapterSecond(mContext, mChannelList);
		mChannelList.setAdapter(mChannelAdapter);
		mChannelList.setOnItemSelectedListener(mChannelSelectedListener);
		
		mVideoList = (ChannelListView) mParentView.findViewById(R.id.clv_third_video);
		mVideoAdapter = new ChannelListAdapterThird(mContext, mVideoList);
		mVideoList.setAdapter(mVideoAdapter);
		mVideoList.setOnItemSelectedListener(mVideoSelectedListener);
		// The video column starts hidden and is only revealed through showVideoAnimator.
		mVideoList.setVisibility(INVISIBLE);
		
		/** hot channel **/
		mHotChannelLayout = (RelativeLayout) mParentView.findViewById(R.id.hot_channel);
		mHotChannelContent = (SubChannelModule) mParentView.findViewById(R.id.sub_channel_content);
		mHotChannelContent.setmFocusBg(mFocusBg);
		mHotChannelDataHint = (TextView) mParentView.findViewById(R.id.tv_hot_channel_data_hint);
		// Placeholder shown until updateHotChannel reports success or failure.
		mHotChannelDataHint.setText("正在获取热门频道");
		v_hot_channel_bg = mParentView.findViewById(R.id.v_hot_channel_bg);
		v_list_bg = mParentView.findViewById(R.id.v_video_list_bg);
		
		// inflate attached the layout to this view, so searching from this reaches the same tree
		// as mParentView.
		iv_cover_bottom = (ImageView) findViewById(R.id.iv_cover_bottom);
		iv_cover_top = (ImageView) findViewById(R.id.iv_cover_top);
		iv_arrow_left = (ImageView) findViewById(R.id.iv_arrow_left_video_list);
		
		// Listener setup needs the adapters created above.
		initItemFocusListener();
		initItemKeyListener();
		ChannelListDataProvider.instance().init();
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger.i("dev_user", "onAttachedToWindow");
		update();
	}
	
	/**
	 * Two independent requests; only the source request's success runs resetInit, and its failure
	 * is just logged.
	 */
	private void update() {
		/** 分类列表 **/
		ChannelListDataProvider.instance().updateSourceData(new ChannelListDataProvider.SourceRequestListener() {

			@Override
			public void onSuccess() {
				mSourceAdapter.update();
				mChannelAdapter.update();
				mSourceAdapter.notifyDataSetChanged();
				mChannelAdapter.notifyDataSetChanged();
				resetInit();
			}

			@Override
			public void onFailed(String failedInfo) {
				Logger.e(TAG, "update failed:" + failedInfo);
			}
		});
		/** 热门频道 **/
		ChannelListDataProvider.instance().updateHotChannel(new RotateAndLiveService.HotChannelsListener() {
			@Override
			public void onSuccess(HotChannels hotData) {
				Logger.d(TAG, "updateHotChannel success");
				// On success the content replaces the hint and receives the provider's hot-page
				// data.
				mHotChannelContent.setVisibility(VISIBLE);
				mHotChannelDataHint.setVisibility(INVISIBLE);
				mHotChannelContent.setData(ChannelListDataProvider.instance().getHotPageData());
			}
			@Override
			public void onFailed() {
				// On failure the hint text changes and the content stays hidden.
				mHotChannelDataHint.setText("获取不到热门频道");
				mHotChannelContent.setVisibility(INVISIBLE);
				mHotChannelDataHint.setVisibility(VISIBLE);
			}});
	}
	/** 初始化焦点监听并设置监听 */
	private void initItemFocusListener() {
		// Position 0 is the hot-channel entry; its panel title scrolls as a marquee only while
		// that entry is not focused (setMarquee(!hasFocus)).
		mSourceAdapter.setItemFocusListener(new ChannelListAdapter.ItemFocusListener() {
			@Override
			public void onFocus(View v, boolean hasFocus, int position) {
				if (hasFocus) {
					/** 1表示此焦点在第一级 **/
					mFocusBg.setFocusBg(v, 1);
					mLastView = v;
				}
				if(position == 0) {
					if(mHotChannelLayout.getVisibility() == View.VISIBLE) {
						View title = mHotChannelLayout.findViewById(R.id.title);
						if(title != null) {
							((MarqueeTextView) title).setMarquee(!hasFocus);
						}
					}
					
					upListStatus(UP_SOURCE_LIST_STATUS);
				}
			}
		});
		// Keeps the source column in step with channel focus: moving onto a channel of source 3
		// while source 2 is selected selects 3 and refreshes its rows.
		mChannelAdapter.setItemFocusListener(new ChannelListAdapter.ItemFocusListener() {
			@Override
			public void onFocus(View v, boolean hasFocus, int position) {
				if (hasFocus) {
					/** 2表示此焦点在第二级 **/
					mFocusBg.setFocusBg(v, 2);
					mLastView = v;
					/** 保持一级列表选中项与二级焦点所属分类同步 */
					if(mSourceList.getSelectedItemPosition() != mChannelAdapter.getCurrSourcePosition(position)) {
						mSourceList.setSelection(mChannelAdapter.getCurrSourcePosition(position));
						mSourceList.upVisibleItemStatus();
					}
				}
			}
		});
		mVideoAdapter.setItemFocusListener(new ChannelListAdapter.ItemFocusListener() {
			@Override
			public void onFocus(View v, boolean hasFocus, int position) {
				if (hasFocus) {
					/** 3表示此焦点在第三级 **/
					mFocusBg.setFocusBg(v, 3);
					mLastView = v;
				}
			}
		});
		// Records the panel itself as mLastView; the highlight is not moved here.
		mHotChannelContent.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					mLastView = v;
				}
			}});
	}
	
	/** 初始化按键监听并设置监听 ***/
	private void initItemKeyListener() {
		// Each key listener returns false, so default handling still runs after it; RIGHT moves
		// focus to the selected channel.
		mSourceAdapter.setItemOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						mChannelList.requestSelectedViewFocus();
						
						upListStatus();
						break;
					}
				}
				return false;
			}
		});
		mChannelAdapter.setItemOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						// ENTER or centre switches playback to the sub-channel at the selected
						// position; nothing happens without a callback.
						if (mCallBack != null) {
							mCallBack.changeChannel(ChannelPreference.getSubChannelByPos(mChannelList.getSelectedItemPosition()));
						}
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						// LEFT returns focus to the sources and slides them back in if the video
						// column had pushed them out.
						mSourceList.requestSelectedViewFocus();
						showSourceList();
						
						upListStatus();
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						// RIGHT focuses the video list, then showVideoList loads data and starts
						// the slide only if the column is hidden and has items.
						mVideoList.requestSelectedViewFocus();
						showVideoList( ChannelListDataProvider.instance().getSubChannelData().get(mChannelList.getSelectedItemPosition()) );
						
						upListStatus();
						break;
					}
				}
				return false;
			}

		});
		mVideoAdapter.setItemOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						if (mCallCibn != null) {
							// Passes the selected video together with the selected channel it came
							// from.
							mCallCibn.callCibn((RotateVideo) mVideoAdapter.getItem(mVideoList.getSelectedItemPosition()), 
									(SubChannel) mChannelAdapter.getItem(mChannelList.getSelectedItemPosition()));
						}
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						// LEFT returns to the channel list; the video column stays visible.
						mChannelList.requestSelectedViewFocus();
						
						upListStatus();
						break;
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * Called when the picker is shown: records the video column state, then either runs the full
	 * resetInit the first time or restores focus to mLastView now and again 20 ms later through
	 * REQUEST_FOCUS.
	 */
	public void showInit() {
		if(mVideoList.getVisibility() == View.VISIBLE) {
			mChannelList.setTag(R.id.tag_state, STATE_VL_SHOW);
		} else {
			mChannelList.setTag(R.id.tag_state, STATE_VL_HIDE);
		}
		if(mLastView == null) {
			resetInit();
		} else {
			Message msg = mHandler.obtainMessage();
			msg.what = REQUEST_FOCUS;
			mHandler.sendMessageDelayed(msg, 20);
			mFocusBg.setFocusBg(mLastView, mFocusBg.getLastType(), false);
			mLastView.requestFocus();
		}
	}
	
	/**
	 * Hides the highlight and blocks keys until the next handled message sets the flag.
	 */
	public void hideInit() {
		mFocusBg.setVisibility(GONE);
		mInitFlag = false;
	}
	
	/**
	 * Returns every view moved by the slide animations to translation 0, alpha 1 and scaleX 1;
	 * visibility is not changed here.
	 */
	private void resetAnimators() {
		resetAnimators(mParentView);
		resetAnimators(mListsContent);
		resetAnimators(mSourceList);
		resetAnimators(mChannelList);
		resetAnimators(mVideoList);
		resetAnimators(v_list_bg);
		resetAnimators(iv_cover_bottom);
		resetAnimators(iv_cover_top);
	}
	private void resetAnimators(final View view) {
		// Single-value ObjectAnimators animate from the current value to the target over the
		// default duration rather than jumping.
		ObjectAnimator.ofFloat(view, "translationX", 0).start();
		ObjectAnimator.ofFloat(view, "alpha", 1).start();
		ObjectAnimator.ofFloat(view, "scaleX", 1).start();
	}
	
	/**
	 * Centres the current channel (0.5f of the list height), selects its source, shows the
	 * highlight, then posts REQUEST_FOCUS_INIT 20 ms later instead of focusing inline.
	 */
	private void resetInit() {
		Logger.d(TAG, "resetInit");
		resetAnimators();
		int currChannelPosition = mChannelAdapter.getCurrChannelPosition();
		mChannelList.requestPositionToScreen(currChannelPosition, false, 0.5f);
		mSourceList.setSelection( mChannelAdapter.getCurrSourcePosition(currChannelPosition) );
		mFocusBg.setVisibility(View.VISIBLE);

		Message msg = mHandler.obtainMessage();
		msg.what = REQUEST_FOCUS_INIT;
		mHandler.sendMessageDelayed(msg, 20);
	}
	/** 显示热门频道 **/
	private void showHotChannel() {
		// Acts only when the panel is hidden; an empty content view (no children) shows the hint
		// instead, and the channel column, video column and list background are hidden.
		if(mHotChannelLayout.getVisibility() != VISIBLE) {
			if(mHotChannelContent.getChildCount() == 0) {
				mHotChannelContent.setVisibility(INVISIBLE);
				mHotChannelDataHint.setVisibility(VISIBLE);
			} else {
				mHotChannelContent.setVisibility(VISIBLE);
				mHotChannelDataHint.setVisibility(INVISIBLE);
			}
			mHotChannelLayout.setVisibility(VISIBLE);
			v_hot_channel_bg.setVisibility(VISIBLE);
			mChannelList.setVisibility(INVISIBLE);
			mVideoList.setVisibility(INVISIBLE);
			v_list_bg.setVisibility(INVISIBLE);
		}
	}
	/** 显示二级频道列表 **/
	private void showChannelList() {
		// Acts only when the channel list is hidden; it also hides the hot panel and the video
		// column.
		if(mChannelList.getVisibility() != VISIBLE) {
			mChannelList.setVisibility(VISIBLE);
			v_list_bg.setVisibility(VISIBLE);
			mHotChannelLayout.setVisibility(INVISIBLE);
			v_hot_channel_bg.setVisibility(INVISIBLE);
			mVideoList.setVisibility(INVISIBLE);
		}
	}
	/** 显示三级列表 **/
	private void showVideoList(SubChannel subChannel) {
		// An empty adapter is reloaded first; with still no items the column stays hidden and no
		// animation runs.
		if(mVideoAdapter.getCount() == 0) {
			preloadVideos(subChannel);
		}
		if(mVideoList.getVisibility() != VISIBLE && mVideoAdapter.getCount() != 0) {
			initAnimators();
			showVideoAnimator.start();
		}
	}
	/** 加载对应二级菜单下三级视频或更多列表 **/
	private boolean preloadVideos(SubChannel subChannel) {
		boolean hasVideos = false;
		RotateVideos rotateVideos = ChannelListDataProvider.instance().getCurrVideos(subChannel.channel_id);
		if (rotateVideos != null) {
			mVideoAdapter.setRotateVideoList(rotateVideos);
			mVideoAdapter.notifyDataSetChanged();
			int index = rotateVideos.currentIndex;
			if (index >= 0) {
				mVideoList.setSelection(index);
				mVideoList.requestPositionToScreen(index, false, 0.5f);
			}
			hasVideos = true;
		} else {
			mVideoAdapter.setRotateVideoList(null);
			mVideoAdapter.notifyDataSetChanged();
		}
		return hasVideos;
	}
	
	/** 显示一级列表 **/
	private void showSourceList() {
		// The channel list's right arrow is hidden even when no animation runs.
		mChannelAdapter.hideArrowRight();
		if(mSourceList.getVisibility() != VISIBLE) {
			initAnimators();
			showSourceAnimator.start();
		}
	}
	
	/**
	 * Builds both sets when either is missing; the widths are read now, so this must run after
	 * layout for the offsets to be non-zero.
	 */
	private void initAnimators() {
		if(showVideoAnimator == null || showSourceAnimator == null) {
			showVideoAnimator = new AnimatorSet();
			showSourceAnimator = new AnimatorSet();
			/** 显示三级列表时背景的横向拉伸比例 **/
			final float scaleX = 1.1052631f;
			// Video column slides in from one list width to the left and fades in, the whole
			// content shifts left by the source width while sources fade out, and background and
			// covers stretch; showSourceAnimator plays the exact reverse.
			showVideoAnimator.playTogether(
				ObjectAnimator.ofFloat(mVideoList, "translationX", -mVideoList.getWidth(), 0),
				ObjectAnimator.ofFloat(mVideoList, "alpha", 0f, 1f),
				ObjectAnimator.ofFloat(mListsContent, "translationX", 0, -mSourceList.getWidth()),
				ObjectAnimator.ofFloat(mSourceList, "alpha", 1f, 0f),
					ObjectAnimator.ofFloat(v_list_bg, "scaleX", 1.0f, scaleX),
					ObjectAnimator.ofFloat(iv_cover_top, "scaleX", 1.0f, scaleX),
					ObjectAnimator.ofFloat(iv_cover_bottom, "scaleX", 1.0f, scaleX)
			);
			showVideoAnimator.setDuration(DURATION);
			showVideoAnimator.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					// Made visible at the start so the list can take focus during the slide.
					mVideoList.setVisibility(VISIBLE);
					iv_arrow_left.setVisibility(VISIBLE);
					mVideoList.requestSelectedViewFocus();
					mChannelAdapter.hideArrowRight();
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {		}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// Sources are hidden only after they have faded out.
					mSourceList.setVisibility(INVISIBLE);
					mChannelList.setTag(R.id.tag_state, STATE_VL_SHOW);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {		}
			});
			
			showSourceAnimator.playTogether(
				ObjectAnimator.ofFloat(mVideoList, "translationX", 0, -mVideoList.getWidth()),
				ObjectAnimator.ofFloat(mVideoList, "alpha", 1f, 0f),
				ObjectAnimator.ofFloat(mListsContent, "translationX", -mSourceList.getWidth(), 0),
				ObjectAnimator.ofFloat(mSourceList, "alpha", 0f, 1f),
					ObjectAnimator.ofFloat(v_list_bg, "scaleX", scaleX, 1.0f),
					ObjectAnimator.ofFloat(iv_cover_top, "scaleX", scaleX, 1.0f),
					ObjectAnimator.ofFloat(iv_cover_bottom, "scaleX", scaleX, 1.0f)
			);
			showSourceAnimator.setDuration(DURATION);
			showSourceAnimator.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					// Sources become visible and take focus before fading back in.
					mSourceList.setVisibility(VISIBLE);
					mSourceList.requestSelectedViewFocus();
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {		}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// The video column and its left arrow are hidden only after the slide-out
					// ends.
					mVideoList.setVisibility(INVISIBLE);
					iv_arrow_left.setVisibility(INVISIBLE);
					mChannelList.setTag(R.id.tag_state, STATE_VL_HIDE);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {		}
			});
		}
	}

	/** for interact **/
	public void setCallBack(ChannelListFragment.FragmentCallBack callBack) {
		mCallBack = callBack;
		// The hot-channel module gets the same callback, so both panels switch channels through
		// it.
		mHotChannelContent.setCallBack(mCallBack);
	}
	/** for video play **/
	public void setCallCibn(ChannelListFragment.CallCIBN callCibn) {
		mCallCibn = callCibn;
	}
	/** 设置无按键超时关闭用的 Handler **/
	public void setFinishHandler(Handler finishHandler) {
		mFinishHandler = finishHandler;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Each key-down pushes the auto-close 8000 ms ahead, so a key at time t schedules message
		// 0 for t + 8 s; this runs even for keys swallowed below.
		if(mFinishHandler != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			mFinishHandler.removeMessages(0);//to finish this
			mFinishHandler.sendEmptyMessageDelayed(0, 8000);
		}
		// Until the flag is set, every key is consumed and never reaches the lists.
		if(!mInitFlag) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void upListStatus(int message) {
		// The delay comes from the scale_up_duration integer resource.
		mHandler.sendEmptyMessageDelayed(message, getResources().getInteger(R.integer.scale_up_duration));
	}
	
	/**
	 * Refreshes all three columns, used after focus jumps between them.
	 */
	private void upListStatus() {
		upListStatus(UP_SOURCE_LIST_STATUS);
		upListStatus(UP_CHANNEL_LIST_STATUS);
		upListStatus(UP_VIDEO_LIST_STATUS);
	}

}
