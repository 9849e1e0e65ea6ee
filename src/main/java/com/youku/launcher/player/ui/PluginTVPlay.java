/*
 * Drives a TV player's overlay: a logo and title screen, a loading panel with net speed, retry and
 * network-error panels, definition-change notices, a watermark and a bottom progress bar.
 * Overridden player callbacks (loading, loaded, position change, quality change, real start,
 * completion) switch which layouts are visible, mostly through setVisibilityWithAnimation, which
 * posts the change to the UI thread and plays a matching animation from PlayerAnimationManager.
 * Titles, duration and progress come from static PlayData getters. Seeks on the bottom bar go back
 * to the player as PLAYER_SEEK messages on the fragment's handler, which also runs the delayed
 * loading display, the bar's auto-hide and the definition-change steps. The constructor must
 * inflate, look up views and wire listeners in that order, and destroy cancels pending runnables
 * before dropping view, handler and fragment references.
 */
package com.youku.launcher.player.ui;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.launcher.lib.YoukuTVBaseApplication;
import com.youku.launcher.lib.widget.YoukuImageView;
import com.youku.launcher.player.PlayerAnimationManager;
import com.youku.launcher.player.R;
import com.youku.launcher.player.YoukuTVPlayerFragment;
import com.youku.launcher.player.data.PlayData;
import com.youku.launcher.player.utils.CommUtil;
import com.youku.launcher.player.utils.MessageID_TV;
import com.youku.launcher.player.utils.QualityConvertUtil;
import com.youku.logger.utils.Logger;
import com.youku.player.base.utils.StringUtil;

import java.lang.ref.WeakReference;

public class PluginTVPlay extends PluginOverlay implements MessageID_TV {

	private static final String TAG = PluginTVPlay.class.getSimpleName();

	/**
	 * Held weakly; every use dereferences it with get(), and destroy sets the reference itself to
	 * null.
	 */
	private WeakReference<YoukuTVPlayerFragment> mFragment;

	/**
	 * The fragment's play handler, taken once in the constructor; it receives seek messages and
	 * runs every delayed runnable posted here, so destroy must remove those runnables from it.
	 */
	protected WeakReference<Handler> mHandler;

	protected PlayerAnimationManager mAnimationManager;

	private YoukuImageView imageWatermark; // 播放视频的水印
	// 播放标题
	private TextView txtLogoTitle, tvLogoLabel, txtErrTip; // 节目频道名称，logo加载显示标题
	public BottomBar bottomBar;

	private TextView tvTitlePlaying, tvTitleNext, tvChannelTitle;

	private RelativeLayout layoutLogo, layoutRetry, layoutNetError, layoutLoading, layoutDefChanging,
			layoutDefChanged, layoutBottomBar;

	private TextView textDefChanged;

	/**
	 * Gates onCurrentPositionChangeListener; it stays false until setNeedUpdateProgress turns it
	 * on.
	 */
	private boolean needUpdateProgress;

	private BottomBar.Observer bottomBarObserver;

	private boolean showToastProgress;

	/**
	 * One-shot flag for the menu-key hint: set by initParams and cleared the first time
	 * toastDpadUpDownSetting runs.
	 */
	private boolean showToastDpadUpDownSetting;

	/**
	 * How long, in milliseconds, the bottom bar stays up after playback starts or after the last
	 * seek.
	 */
	private final int MAX_CONTROLLER_SHOWTIME = 5000;
	/**
	 * Time of the last user seek on the bar; 0 means no seek since the auto-hide runnable last
	 * ran.
	 */
	private long lastInteractTime = 0;

	/**
	 * Auto-hide for the bottom bar. If the user sought since it was scheduled, it reschedules
	 * itself for the rest of a full window measured from that seek and resets the timestamp, so
	 * the next run hides the bar unless another seek happens. Example: a seek 2000 ms before this
	 * run gives a delay of 5000 - 2000 = 3000 ms, so the bar hides 5000 ms after the seek.
	 */
	private Runnable rHideBottomBar = new Runnable() {

		@Override
		public void run() {
			try {
				if (lastInteractTime != 0) {
					long delayTime = MAX_CONTROLLER_SHOWTIME
							- (System.currentTimeMillis() - lastInteractTime);
					mHandler.get().postDelayed(this, delayTime);
					lastInteractTime = 0;
					Logger.d(TAG, "Hide bottom bar delay by " + delayTime);
				} else {
					hideBottomBar();
					Logger.d(TAG, "Hide bottom bar");
				}
			} catch (Exception e) {
				Logger.e(TAG, "rHideBottomBar e=" + e);
			}
		}
	};

	public PluginTVPlay(final YoukuTVPlayerFragment playerFragment) {
		super(playerFragment.getActivity());
		mFragment = new WeakReference<>(playerFragment);
		// Needs the fragment dereferenced at once, so the fragment passed in must already have its
		// play handler.
		mHandler = new WeakReference<>(mFragment.get().getPlayHandler());
		// Inflation must come before initView, whose findViewById calls look inside the inflated
		// layout.
		inflateContentView();
		initView();
		// createListener builds the observer that setListener then registers; in reverse order a
		// null observer would be added.
		createListener();
		setListener();

		// Created last; startAnimation checks it for null, so visibility changes made before this
		// point run without animation.
		mAnimationManager = new PlayerAnimationManager();
	}

	protected void inflateContentView() {
		LayoutInflater.from(mFragment.get().getActivity()).inflate(R.layout.player_rotate, this);
	}

	/**
	 * Looks up all overlay views and builds the BottomBar around its container; failures are
	 * logged and leave the remaining fields null.
	 */
	private void initView() {
		try {
			txtLogoTitle = (TextView) findViewById(R.id.txtLogoTitle);
			tvLogoLabel = (TextView) findViewById(R.id.tv_logo_title_label);
			txtErrTip = (TextView) findViewById(R.id.tv_player_logo_err_channel);

			tvTitlePlaying = (TextView) findViewById(R.id.tv_playing_name_bottom_bar);
			tvTitleNext = (TextView) findViewById(R.id.tv_next_name_bottom_bar);
			tvChannelTitle = (TextView) findViewById(R.id.tv_channel_name_bottom_bar);

			layoutLogo = (RelativeLayout) findViewById(R.id.layout_logo);
			layoutRetry = (RelativeLayout) findViewById(R.id.layout_retry);
			layoutNetError = (RelativeLayout) findViewById(R.id.layout_net_error);
			layoutLoading = (RelativeLayout) findViewById(R.id.layout_loading);

			layoutDefChanging = (RelativeLayout) findViewById(R.id.layout_def_changing);
			layoutDefChanged = (RelativeLayout) findViewById(R.id.layout_def_changed);
			textDefChanged = (TextView) findViewById(R.id.text_def_changed);

			layoutBottomBar = (RelativeLayout) findViewById(R.id.layout_bottom_bar);

			imageWatermark = (YoukuImageView) findViewById(R.id.yiv_player_watermark);

			// Hook called with the bar container before BottomBar is built on it.
			inflateBottomBar(layoutBottomBar);

			bottomBar = new BottomBar(mHandler.get(), layoutBottomBar);
		} catch (Exception e) {
			Logger.e(TAG, "initView e=" + e);
		}
	}

	public void setLogoTitleColor(int color) {
		if (txtLogoTitle != null) {
			txtLogoTitle.setTextColor(color);
		}
	}

	/**
	 * Does nothing in this class; an override can add views to the bar container here.
	 */
	public void inflateBottomBar(ViewGroup layoutBottomBar) {
	}

	/**
	 * The observer only acts on user changes: it sends the bar's current progress as a PLAYER_SEEK
	 * position and stamps lastInteractTime, which extends the auto-hide window.
	 */
	public void createListener() {
		bottomBarObserver = new BottomBar.Observer() {

			@Override
			public void onChange(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					Logger.d(TAG, "onChange progress:" + seekBar.getProgress() + " " + progress + " ");
					Logger.d(TAG, "onChange duration:" + PlayData.getDuration());
					int n = seekBar.getProgress();
					// A seek to or past the duration is pulled back by 10 so the target stays
					// before the end; with a duration of 60000 and progress 60000 the seek goes to
					// 59990.
					if (n >= PlayData.getDuration()) {
						n = n - 10;
					}
					Message msg = Message.obtain();
					// seek to the selected position
					msg.what = PLAYER_SEEK;
					msg.arg1 = n;
					mHandler.get().sendMessage(msg);

					lastInteractTime = System.currentTimeMillis();
				}
			}
		};
	}

	private void setListener() {
		if (bottomBar != null) {
			bottomBar.addObserver(bottomBarObserver);
		}
	}

	private void logMsg(String msg) {
		Logger.d(TAG, msg);
	}

	/**
	 * Arms both toast flags when a fragment reference is held and disarms them otherwise.
	 */
	public void initParams() {
		if (mFragment != null) {
			showToastProgress = true;
			showToastDpadUpDownSetting = true;
		} else {
			showToastProgress = false;
			showToastDpadUpDownSetting = false;
		}
	}

	public void initViewState() {
		try {
			initLogoUI();
		} catch (Exception e) {
			Logger.e(TAG, "initViewState::e==" + e);
		}
	}

	/**
	 * Runs on the UI thread. With no channel title it shows the video title under one label; with
	 * a channel title it shows that under the other label. Both go through Html.fromHtml, so
	 * markup in titles is rendered. The error tip line shows only when PlayData has a non-empty
	 * tip.
	 */
	public void initLogoUI() {
		mFragment.get().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CommUtil.setVisibilityOfView(layoutLogo, View.VISIBLE);
				Logger.d(TAG, "@initLogoUI layoutLogo VISIBLE");

				Logger.d(TAG, "initLogoUI title=" + PlayData.getTitle());
				String title = PlayData.getChannelTitle();
				if (TextUtils.isEmpty(title)) {
					tvLogoLabel.setText(getResources().getString(R.string.rotate_player_to_play_vidoe));
					txtLogoTitle.setText(Html.fromHtml(PlayData.getTitle()));
				} else {
					tvLogoLabel.setText(getResources().getString(R.string.rotate_player_to_play));
					txtLogoTitle.setText(Html.fromHtml(title));
				}
				setLogoTitleColor(getResources().getColor(R.color.color_999999));
				CommUtil.setVisibilityOfView(txtLogoTitle, View.VISIBLE);
				String errChannel = PlayData.getErrTip();
				if (TextUtils.isEmpty(errChannel)) {
					CommUtil.setVisibilityOfView(txtErrTip, View.GONE);
				} else {
					txtErrTip.setText(errChannel);
					CommUtil.setVisibilityOfView(txtErrTip, View.VISIBLE);
				}
			}
		});
	}

	public void hideLogo() {
		CommUtil.setVisibilityOfView(layoutLogo, View.GONE);
	}

	public void updateVideoTitle() {
		Logger.d(TAG, "showBottomBar");
		tvTitlePlaying.setText(PlayData.getTitle());
		tvTitleNext.setText(PlayData.getNextTitle());
		tvChannelTitle.setText(PlayData.getChannelTitle());
	}

	/**
	 * First frame of playback: the logo screen goes away and the bottom bar titles are filled in;
	 * any exception is printed and ignored.
	 */
	public void setStateFirstLoaded() {
		try {
			CommUtil.setVisibilityOfView(layoutLogo, View.GONE);
			Logger.d(TAG, "@setStateFirstLoaded layoutLogo GONE");
			updateVideoTitle();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setStateLoading() {
		Logger.d(TAG, "setStateLoading");
		CommUtil.setVisibilityOfView(layoutRetry, View.GONE);
		CommUtil.setVisibilityOfView(layoutNetError, View.GONE);
		setVisibilityWithAnimation(layoutLoading, View.VISIBLE);
	}

	/**
	 * Cancels a loading display still waiting on its 2000 ms delay, so a stall that ends sooner
	 * never shows the panel.
	 */
	public void setStateLoaded() {
		Logger.d(TAG, "setStateLoaded");
		Handler handler = mHandler.get();
		if (handler != null) {
			if(showStateLoading != null){
				handler.removeCallbacks(showStateLoading);
			}
		}

		CommUtil.setVisibilityOfView(layoutRetry, View.GONE);
		CommUtil.setVisibilityOfView(layoutNetError, View.GONE);
		setVisibilityWithAnimation(layoutLoading, View.GONE);
	}

	public void setStateRetry() {
		Logger.d(TAG, "setStateRetry");
		CommUtil.setVisibilityOfView(layoutRetry, View.VISIBLE);
		CommUtil.setVisibilityOfView(layoutNetError, View.GONE);
		CommUtil.setVisibilityOfView(layoutLogo, View.GONE);
		Logger.d(TAG, "@setStateRetry layoutLogo GONE");
		setVisibilityWithAnimation(layoutLoading, View.GONE);
	}

	public void setStateExit() {
		setStateIdle();
	}

	/**
	 * Hides the bar (cancelling its auto-hide), the retry, error and logo layouts, and fades out
	 * loading.
	 */
	private void setStateIdle() {
		hideBottomBar();
		CommUtil.setVisibilityOfView(layoutRetry, View.GONE);
		CommUtil.setVisibilityOfView(layoutNetError, View.GONE);
		CommUtil.setVisibilityOfView(layoutLogo, View.GONE);
		Logger.d(TAG, "@setStateIdle layoutLogo GONE");
		setVisibilityWithAnimation(layoutLoading, View.GONE);
	}

	public void updateBottomBarProgress(int currentPlayTime) {
		try {
			if (bottomBar != null) {
				bottomBar.setPlayProgress(currentPlayTime);
			}
		} catch (Exception e) {
			Logger.e(TAG, "updatePosition:::" + e);
		}
	}

	public void updateBottomBarDuration(int duration) {
		if (bottomBar != null) {
			bottomBar.setPlayDuration(duration);
		}
	}

	/**
	 * Converts buffered seconds to milliseconds, clamps the value to 0 through the duration, and
	 * moves the secondary progress only when it is ahead of play progress. Example: 30 s buffered,
	 * duration 20000 and progress 12000 give 30000, clamped to 20000, which is set.
	 */
	public void updateBuffSeconds(int bufferSeconds) {
		if (bottomBar != null) {
			int bs = Math.max(bufferSeconds * 1000, 0);
			bs = Math.min(bs, PlayData.getDuration());
			if (bs > PlayData.getProgress()) {
				bottomBar.setSecondProgress(bs);
			}
		}
	}

	@Override
	public void onBufferingUpdateListener(int percent) {
	}

	@Override
	public void onNetSpeedUpdate(int size) {
		showSpeed(size);
	}

	/**
	 * Looks the speed view up on each call, shows it and writes the value followed by the unit
	 * string from resources.
	 */
	public void showSpeed(int currentSpeed) {
		try {
			TextView txvShowSpeed = (TextView) findViewById(R.id.tv_loading_speed);
			if (txvShowSpeed != null) {
				CommUtil.setVisibilityOfView(txvShowSpeed, View.VISIBLE);
				txvShowSpeed.setText(String.format("%s%s", String.valueOf(currentSpeed), getResources().getString(R.string.unit_show_speed)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.w(TAG, "showSpeed e=" + e);
		}
	}

	@Override
	public void onCompletionListener() {
		logMsg("onCompletionListener");
		setStateExit();
	}

	@Override
	public boolean onErrorListener(int what, int extra) {
		return false;
	}

	@Override
	public void onPreparedListener() {
	}

	@Override
	public void onSeekCompleteListener() {
	}

	@Override
	public void onVideoSizeChangedListener(int width, int height) {
	}

	@Override
	public void onTimeoutListener() {
	}

	/**
	 * Sets the duration before the position on every tick, so the bar uses the latest duration
	 * from PlayData when the position is placed.
	 */
	@Override
	public void onCurrentPositionChangeListener(int position) {
		if (needUpdateProgress) {
			updateBottomBarDuration(PlayData.getDuration());
			updateBottomBarProgress(position);
		}
	}

	@Override
	public void onLoadedListener() {
		Handler handler = mHandler.get();
		if (handler != null) {
			handler.removeCallbacks(showStateLoading);
		}
		setStateLoaded();
	}

	/**
	 * The loading panel appears only if loading lasts 2000 ms; onLoadedListener and setStateLoaded
	 * remove this pending runnable.
	 */
	@Override
	public void onLoadingListener() {
		logMsg("onLoadingListener");
		Handler handler = mHandler.get();
		if (handler != null) {
			handler.postDelayed(showStateLoading, 2000);
		}
	}

	Runnable showStateLoading = new Runnable() {
		@Override
		public void run() {
			setStateLoading();
		}
	};

	/**
	 * Returns whether a change was posted. Because && binds tighter than ||, the test reads: a
	 * non-null view whose visibility differs, or layoutDefChanged whatever its visibility, so that
	 * layout replays its show animation even when already visible. The change itself runs later on
	 * the UI thread, after this method returns.
	 */
	protected boolean setVisibilityWithAnimation(final View view, final int visibility) {
		if (mFragment == null) {
			return false;
		}
		if (view == layoutDefChanged) {
			Logger.d(TAG, "setVisibilityWithAnimation layoutDefChanged " + layoutDefChanged.getVisibility() + " "
					+ visibility);
		} else if (view == layoutDefChanging) {
			Logger.d(TAG, "setVisibilityWithAnimation layoutDefChanging " + layoutDefChanging.getVisibility() + " "
					+ visibility);
		}
		boolean isChanged = false;
		if (view != null && view.getVisibility() != visibility || view == layoutDefChanged) {
			mFragment.get().getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					view.setVisibility(visibility);
					startAnimation(view, visibility);
				}
			});
			isChanged = true;
		}
		return isChanged;
	}

	/**
	 * Only the loading, bottom bar and two definition layouts get animations; INVISIBLE and GONE
	 * share the hide ones, and hiding layoutDefChanged starts none.
	 */
	protected void startAnimation(View view, int visibility) {
		if (view != null && mAnimationManager != null) {
			switch (visibility) {
			case View.VISIBLE:
				if (view == layoutLoading) {
					view.startAnimation(mAnimationManager.getAnimShowLoading());
				} else if (view == layoutBottomBar) {
					view.startAnimation(mAnimationManager.getAnimShowRelated());
				}  else if (view == layoutDefChanging) {
					Logger.d(TAG, "startAnimation layoutDefChanging VISIBLE");
					view.startAnimation(mAnimationManager.getAnimShowDefChanging());
				} else if (view == layoutDefChanged) {
					Logger.d(TAG, "startAnimation layoutDefChanged VISIBLE");
					view.startAnimation(mAnimationManager.getAnimShowDefChanged());
				}
				break;
			case View.INVISIBLE:
			case View.GONE:
				if (view == layoutLoading) {
					view.startAnimation(mAnimationManager.getAnimHideLoading());
				} else if (view == layoutBottomBar) {
					view.startAnimation(mAnimationManager.getAnimHideRelated());
				}  else if (view == layoutDefChanging) {
					Logger.d(TAG, "startAnimation layoutDefChanging INVISIBLE");
					view.startAnimation(mAnimationManager.getAnimHideDefChanging());
				} else if (view == layoutDefChanged) {
					Logger.d(TAG, "startAnimation layoutDefChanged INVISIBLE");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Cancels any pending auto-hide without scheduling a new one, so the bar stays up until hidden
	 * or rescheduled elsewhere.
	 */
	public void showBottomBar() {
		Logger.d(TAG, "showBottomBar");
		setVisibilityWithAnimation(layoutBottomBar, View.VISIBLE);
		mHandler.get().removeCallbacks(rHideBottomBar);
		updateVideoTitle();
	}

	/**
	 * Removing the runnable first keeps a pending auto-hide from firing after the bar is already
	 * hidden.
	 */
	public void hideBottomBar() {
		mHandler.get().removeCallbacks(rHideBottomBar);
		setVisibilityWithAnimation(layoutBottomBar, View.GONE);
	}

	/**
	 * An empty URL makes the watermark INVISIBLE, so it keeps its space in the layout.
	 */
	public void setWatermarkURL(final String imgURL) {
		if (StringUtil.isEmpty(imgURL)) {
			imageWatermark.setVisibility(View.INVISIBLE);
		} else {
			imageWatermark.setImageUrl(null);
			imageWatermark.setImageUrl(imgURL);
			imageWatermark.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setVisible(boolean isVisible) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onVideoInfoGetting() {
	}

	/**
	 * Fills the notice text first so it is ready when shown: the current video level maps to a
	 * quality, then to a setting option whose title is appended with spaces removed. Two delayed
	 * steps on the handler then hide the changing layout after the resource duration and show the
	 * changed layout after the double duration, so the notices appear one after the other.
	 */
	@Override
	public void onNotifyChangeVideoQuality() {
		Logger.d(TAG, "setDefinitionChanged");
		CommUtil.setVisibilityOfView(layoutRetry, View.GONE);
		CommUtil.setVisibilityOfView(layoutNetError, View.GONE);

		int definition = QualityConvertUtil.convertVideoLevel2PE_QUALITY(PlayData.getCurVideoLevel());
		String defName = QualityConvertUtil.convertPE_QUALITY2SettingOption(definition).getTitle();
		textDefChanged.setText(String.format("%s%s", getResources().getString(R.string.text_def_changed), defName.replace(" ", "")));

		Handler handler = mHandler.get();
		if (handler != null) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					setVisibilityWithAnimation(layoutDefChanging, View.INVISIBLE);
				}
			}, getResources().getInteger(R.integer.player_def_change_anim_duration));
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					setVisibilityWithAnimation(layoutDefChanged, View.VISIBLE);
				}
			}, getResources().getInteger(R.integer.player_def_change_anim_double_duration));
		}
	}

	/**
	 * Starts the definition-change sequence that onNotifyChangeVideoQuality completes; loading is
	 * hidden without animation so only the changing notice animates.
	 */
	public void setDefinitionChanging() {
		Logger.d(TAG, "setDefinitionChanging");
		CommUtil.setVisibilityOfView(layoutRetry, View.GONE);
		CommUtil.setVisibilityOfView(layoutNetError, View.GONE);
		CommUtil.setVisibilityOfView(layoutLoading, View.GONE);
		setVisibilityWithAnimation(layoutDefChanging, View.VISIBLE);
	}

	@Override
	public void onRealVideoStarted() {
	}

	/**
	 * A new video during a definition change drops the changing notice at once, clearing its
	 * animation so it cannot play on after the hide.
	 */
	@Override
	public void onVideoChange() {
		if (layoutDefChanging != null && layoutDefChanging.getVisibility() == View.VISIBLE) {
			Logger.d(TAG, "onVideoChange during def changing");
			layoutDefChanging.clearAnimation();
			layoutDefChanging.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * While the definition-change notice is visible, the first-load steps and bar timer are
	 * skipped. Otherwise the logo goes away, titles update and the auto-hide restarts; removing
	 * before posting keeps only one auto-hide pending.
	 */
	@Override
	public void onRealVideoStart() {
		if (layoutDefChanging != null && layoutDefChanging.getVisibility() == View.VISIBLE) {
			Logger.d(TAG, "onRealVideoStart during def changing");
		} else {
			logMsg("onRealVideoStart");
			Handler handler = mHandler.get();
			setStateFirstLoaded();
			if (handler != null) {
				handler.removeCallbacks(rHideBottomBar);
				handler.postDelayed(rHideBottomBar, MAX_CONTROLLER_SHOWTIME);
			}
		}
	}

	@Override
	public void onVideoInfoGot() {

	}

	@Override
	public void onVideoInfoGetFail(boolean isLogin) {
	}

	/**
	 * Shows the menu-key hint at most once per initParams cycle and at most twice across launches,
	 * counted in a stored preference; the toast appears 8000 ms after this call.
	 */
	private void toastDpadUpDownSetting() {
		try {
			if (showToastDpadUpDownSetting) {
				showToastDpadUpDownSetting = false;
				int count = YoukuTVBaseApplication.getPreferenceInt("ShowDpadUpDownSettingCount", 0);
				if (count < 2) {
					count++;
					YoukuTVBaseApplication.putPreferenceInt("ShowDpadUpDownSettingCount", count);
					Handler handler = mHandler.get();
					if (handler != null) {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								showToast("按“菜单键”可以使用更多功能");
							}
						}, 8000);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A NullPointerException from the fragment reference or its activity after teardown is logged,
	 * not thrown.
	 */
	public void showToast(String msg) {
		try {
			showToast(msg, Toast.LENGTH_LONG);
		} catch (NullPointerException e) {
			Logger.d(TAG, "don't show toast after exit");
		}
	}

	/**
	 * Builds a toast from a custom layout, centered horizontally with a 300 pixel vertical offset.
	 */
	public void showToast(String msg, int duration) {
		YoukuTVPlayerFragment playerFragment = mFragment.get();
		View toastRoot = playerFragment.getActivity().getLayoutInflater().inflate(R.layout.player_toast_rotate, null);
		TextView tv = (TextView) toastRoot.findViewById(R.id.toastText);
		tv.setText(msg);
		Toast toast = new Toast(playerFragment.getActivity());
		toast.setDuration(duration);
		toast.setView(toastRoot);
		toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 300);
		toast.show();
	}

	public void setNeedUpdateProgress(boolean needUpdateProgress) {
		this.needUpdateProgress = needUpdateProgress;
	}

	/**
	 * Callbacks are removed first because clearListener and clearObject null mHandler, after which
	 * they could no longer be cancelled; showStateLoading is nulled last, once it has been
	 * removed.
	 */
	public void destroy() {
		Logger.d(TAG, "destroy()");
		Handler handler = mHandler != null ? mHandler.get() : null;
		if (handler != null) {
			handler.removeCallbacks(showStateLoading);
			handler.removeCallbacks(rHideBottomBar);
		}
		clearViews();
		clearListener();
		clearObject();
		showStateLoading = null;
	}

	private void clearViews() {
		removeAllViews();
		imageWatermark = null;
		tvChannelTitle = null;
		tvLogoLabel = null;
		tvTitleNext = null;
		tvTitlePlaying = null;
		txtErrTip = null;
		txtLogoTitle = null;
		layoutLogo = null;
		layoutRetry = null;
		layoutLoading = null;
		layoutBottomBar = null;
		layoutNetError = null;
		layoutDefChanging = null;
		layoutDefChanged = null;
		textDefChanged = null;
	}

	private void clearListener() {
		bottomBarObserver = null;
		mHandler = null;
	}

	/**
	 * Lets the bar and the animation manager release their own state before the references are
	 * dropped.
	 */
	private void clearObject() {
		if (bottomBar != null) {
			bottomBar.clear();
			bottomBar = null;
		}
		mHandler = null;
		rHideBottomBar = null;
		if (mAnimationManager != null) {
			mAnimationManager.clear();
			mAnimationManager = null;
		}
		mFragment = null;
	}
}
