/*
 * Wraps the shared PlayerManager engine for one screen: the constructor wires a new
 * PlayerDataSourceImpl into the engine and registers listeners, setters pass the app's hooks and
 * settings on to the engine, the screen view and static settings, and release undoes the
 * registration. Engine events are posted to the main looper, where dispatchEvent first updates the
 * ad type, countdown and play statistics and then calls the PlayerMonitor. Video view statistics
 * are guarded by mVVStarted, so an end is only sent after a begin and at most once for it. The
 * static initialization must run before startSession, endSession and the statistics provider,
 * which read AppContext.getInstance() without a null check.
 */
package com.youku.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youku.player.base.utils.PlayerUACheckUtils;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.PauseAdvertShowParams;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.AdvertShow;
import com.youku.player.manager.AdvertType;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.MiddleAdvertManager;
import com.youku.player.manager.PlayDataParams;
import com.youku.player.manager.PlayEvent;
import com.youku.player.manager.PlayEventDispatcher;
import com.youku.player.manager.PlayerManager;
import com.youku.player.manager.VideoPlayType;
import com.youku.player.manager.datasource.PlayItem;
import com.youku.player.manager.datasource.PlayItemListener;
import com.youku.player.manager.datasource.PlayerDataSource;
import com.youku.player.manager.datasource.PlayerDataSourceImpl;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.setting.ReleaseConfig;
import com.youku.player.statis.advert.AdvertManager;
import com.youku.player.statis.advert.CookieCallback;
import com.youku.player.statis.vv.TrackStatistics;
import com.youku.player.widget.YoukuScreenView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The player as the app sees it: joins the PlayerManager engine, a PlayerDataSourceImpl holding the
 * items, the YoukuScreenView showing them and AppContext, and turns the engine's events into
 * PlayerMonitor calls on the main thread.
 */
public class YoukuVideoPlayer {

	/**
	 * Play states compared with mManager.getPlayState() and with the status of event 8388865, each
	 * of which dispatchEvent turns into one monitor call.
	 */
	private static final int STATE_PREPARING = 8912896;
	private static final int STATE_PLAYING = 8912898;
	private static final int STATE_PAUSED = 8912899;
	private static final int STATE_STOPPED = 8912900;

	private Context mContext;
	private PlayerManager mManager;
	private PlayerDataSourceImpl mDataSource;
	private YoukuScreenView mScreenView;
	private PlayerMonitor mMonitor;
	private PlayerDataRequest mDataRequest;
	/**
	 * When true, release returns at once, keeping the engine, the event listener and the monitor.
	 */
	private boolean mIgnoreDestroy = false;
	/**
	 * When either flag is set, the app sends that VV call itself and sendVVBegin or sendVVEnd does
	 * nothing.
	 */
	private boolean mVVBeginByUser = false;
	private boolean mVVEndByUser = false;
	/**
	 * True from a sent VV begin until its end; setDataSource clears it so the new items start a
	 * new VV.
	 */
	private boolean mVVStarted = false;
	/**
	 * Set only when changeDefinition is accepted, so onDefinitionChanged(1) follows only a change
	 * this player asked for.
	 */
	private boolean mChangingDefinition = false;
	/**
	 * Kept across events: set from the status of event 8388873 and used for the countdown and the
	 * ad start and complete reports.
	 */
	private AdvertType mAdvertType = AdvertType.ADVERT_PRE;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Stores the log, domain and decode choices in ReleaseConfig and then sets up AppContext with
	 * the play parameters; startSession, endSession and the statistics provider expect this to
	 * have run.
	 */
	public static void initialization(Context context, PlayDataParams params, boolean openLog, boolean testDomain,
			boolean useCibn, boolean systemDecode) {
		ReleaseConfig.initDebugAndOfficial(openLog, testDomain, useCibn);
		ReleaseConfig.PLAYER_DECODE_TYPE_SYSTEM = systemDecode;
		AppContext.init(context, params);
	}

	/**
	 * Does nothing while AppContext has no instance.
	 */
	public static void updateGUID(String guid) {
		if (AppContext.getInstance() != null) {
			AppContext.getInstance().playParams.GUID = guid;
		}
	}

	public static void uninitialization() {
		if (AppContext.getInstance() != null) {
			AppContext.getInstance().release();
		}
	}

	/** Format of the ad streams asked for: the system player plays HLS through the local proxy. */
	public static String getAdRequestFormat(Context context) {
		return "m3u8";
	}

	public static String getSupportMaxDefinitionFormat(Context context) {
		return PlayerUACheckUtils.isSupportMaxDefinitionFormat(context);
	}

	public static boolean isSupportH265Device(Context context) {
		return PlayerUACheckUtils.isSupportH265Device(context);
	}

	public static boolean isSupportYoukuPlayer(Context context) {
		return PlayerUACheckUtils.isSupportYoukuPlayer(context);
	}

	/**
	 * Players share the engine singleton; the data source gets its listeners before the engine
	 * gets it, and the event listener stays on the shared dispatcher until release removes it.
	 */
	public YoukuVideoPlayer(Context context) {
		mContext = context;
		mManager = PlayerManager.getInstance();
		mManager.init(context);
		mDataSource = new PlayerDataSourceImpl(context);
		mDataSource.setStateListener(mStateListener);
		mDataSource.setItemListener(mItemListener);
		mManager.setDataSource(mDataSource);
		PlayEventDispatcher.getInstance().addPlayListener(mEventListener);
	}

	/**
	 * The view is also added as an engine event listener, so it gets engine events directly, apart
	 * from those dispatchEvent forwards.
	 */
	public void setScreenView(YoukuScreenView view) {
		mScreenView = view;
		mManager.addEventListener(view);
	}

	public void setWaterMark(String resName) {
		if (mScreenView != null) {
			mScreenView.setWaterMarkResName(resName);
		}
	}

	public void setPlayerIsSmall(boolean isSmall) {
		PlayerSettings.setPlayerIsSmall(isSmall);
	}

	public void setPlayerMonitor(PlayerMonitor monitor) {
		mMonitor = monitor;
	}

	public void setPlayerDataRequest(PlayerDataRequest request) {
		mDataRequest = request;
		mDataSource.setPlayerDataRequest(request);
	}

	public void setExtraParamsListener(ExtraParamsListener listener) {
		// A null listener clears the provider; otherwise the wrapper adds the current item's
		// values to the app's.
		TrackStatistics.setExtraParamsListener(listener == null ? null : new ParamsProvider(listener));
	}

	public void setAdPlayRequestCookie(CookieCallback callback) {
		AdvertManager.cookieCallback = callback;
	}

	public void setUserCookie(String cookie) {
		PlayerSettings.setUserCookie(mContext, cookie);
	}

	public void setPreloadCallback(PreloadCallback callback) {
		mManager.setPreloadCallback(callback);
	}

	public void setPreloadNextInfo(VideoInfo info) {
		mManager.preloadNextMovie(info);
	}

	public void setDataSource(PlayItemBuilder builder) {
		// Cleared without sending an end, so the next event 8388866 can start a VV for the new
		// items.
		mVVStarted = false;
		mDataSource.setItemBuilder(builder);
	}

	public void setPlayAdvert(boolean playAdvert) {
		PlayerSettings.setNeedPlayAdvert(playAdvert);
	}

	public void play() {
		mManager.setPlayAction(true);
		mManager.play();
	}

	public void pause() {
		mManager.setPlayAction(false);
		mManager.pause();
	}

	public void stop() {
		// The VV end is sent before the engine stops.
		sendVVEnd();
		mManager.stop(false, false);
	}

	public void seekTo(int msec) {
		mManager.seekTo(msec);
	}

	public void release() {
		// Returns early while destroy is ignored.
		if (mIgnoreDestroy) {
			return;
		}
		sendVVEnd();
		// The listener leaves the dispatcher before the stop, so events the stop may raise no
		// longer reach dispatchEvent; runnables already posted still run and find the monitor
		// null.
		PlayEventDispatcher.getInstance().removePlayListener(mEventListener);
		mManager.stop(false, true);
		mManager.release();
		mMonitor = null;
	}

	public void setIgnoreDestroy(boolean ignore) {
		mIgnoreDestroy = ignore;
	}

	public boolean isPlaybackState() {
		// Only STATE_PLAYING counts; preparing, paused or stopped give false.
		return mManager.getPlayState() == STATE_PLAYING;
	}

	public int getCurrentPosition() {
		return mManager.getCurrentPosition();
	}

	public int getDuration() {
		return mManager.getDuration();
	}

	public void changeDefinition(int definition) {
		// A change the engine refuses sets no flag and sends nothing.
		if (mManager.changeDefinition(definition)) {
			mChangingDefinition = true;
			if (mMonitor != null) {
				mMonitor.onDefinitionChanged(0);
			}
		}
	}

	public void changeLanguage(VideoInfo.LanguageBean language) {
		mManager.selectLanguage(language);
	}

	public int getCurrentDefinition() {
		return mManager.getCurrentDefinition();
	}

	public List<Integer> getSupportDefinitions() {
		return mManager.getSupportDefinitions();
	}

	public List<VideoInfo.LanguageBean> getLanguages() {
		PlayItem item = mDataSource.getCurrentItem();
		// Null when the data source has no current item, as in getCurrentLanguage.
		return item == null ? null : item.getLanguages();
	}

	public VideoInfo.LanguageBean getCurrentLanguage() {
		return mDataSource.getCurrentItem() == null ? null : mDataSource.getLanguage();
	}

	public void setPreferDefinition(int definition) {
		PlayerSettings.setPreferDefinition(definition);
	}

	public void setPlayerScreenPercent(int percent) {
		// The -1 scale type, width and height go to the view unchanged.
		setPlayerScreenPercent(percent, -1, -1, -1);
	}

	public void setPlayerScreenPercent(int percent, int scaleType, int width, int height) {
		if (mScreenView != null) {
			mScreenView.setScreenPercent(percent, scaleType, width, height);
		}
	}

	public boolean isAdvertInPlayback() {
		return mManager.isAdPlaying();
	}

	public boolean isTrueViewAdvert() {
		return AdvertManager.getInstance().hasSkipAdvert();
	}

	public boolean canCloseTrueViewAdvert() {
		return mManager.canCloseSkipAdvert();
	}

	public boolean closeTrueViewAdvert() {
		return mManager.closeSkipAdvert();
	}

	public void setPauseAdvertShow(boolean show) {
		if (mScreenView != null) {
			mScreenView.setPauseAdvertShow(show, null);
		}
	}

	/** Shows the app's own pause ad; a null ad hides it. */
	public void setPauseAdvertShowData(AdInfo info, PauseAdvertShowParams params, int width, int height) {
		// A null ad only hides the pause ad; params and sizes are then ignored.
		if (info == null) {
			setPauseAdvertShow(false);
			return;
		}
		// Without a screen view the image still goes to the engine.
		if (mScreenView != null) {
			mScreenView.setPauseAdvertParams(params, width, height);
		}
		mManager.setAdImage(info);
	}

	public ArrayList<Float> getMidPointsInfo() {
		return MiddleAdvertManager.getInstance().getAdvertStartPoints();
	}

	public void setVVBeginIsSendByUser(boolean byUser) {
		mVVBeginByUser = byUser;
	}

	public void setVVEndIsSendByUser(boolean byUser) {
		mVVEndByUser = byUser;
	}

	/**
	 * Unlike sendVVBegin, no check is made, so this also starts a VV while an ad plays or a VV is
	 * open, after resetting the statistics.
	 */
	public void sendVVBegin4Error(String vid, String playCode) {
		TrackStatistics.reset();
		TrackStatistics.startVV(mContext, vid, playCode);
		mVVStarted = true;
	}

	public void startSession(Activity activity) {
		// Needs initialization: the instance is not checked here.
		AppContext.getInstance().onActivityStateChanged(activity, true);
	}

	public void endSession(Activity activity) {
		AppContext.getInstance().onActivityStateChanged(activity, false);
	}

	private String currentVid() {
		PlayItem item = mDataSource.getCurrentItem();
		// Null when there is no current item or it has no builder.
		return item == null || item.toBuilder() == null ? null : item.toBuilder().getVid();
	}

	private PlayItemBuilder currentBuilder() {
		PlayItem item = mDataSource.getCurrentItem();
		return item == null ? null : item.toBuilder();
	}

	private void sendVVBegin() {
		// Sends only when the app leaves begins to this player, no VV is open and no ad plays; for
		// example event 8388866 while isAdPlaying() is true sends nothing, and a later one with no
		// ad playing starts the VV with code "200".
		if (!mVVBeginByUser && !mVVStarted && !mManager.isAdPlaying()) {
			TrackStatistics.reset();
			TrackStatistics.startVV(mContext, currentVid(), "200");
			mVVStarted = true;
		}
	}

	private void sendVVEnd() {
		// Clearing the flag makes a second call, for example stop then release, send nothing.
		if (!mVVEndByUser && mVVStarted) {
			TrackStatistics.endVV(mContext, currentVid());
			mVVStarted = false;
		}
	}

	private void post(Runnable r) {
		mHandler.post(r);
	}

	private final PlayItemListener mItemListener = new PlayItemListener() {
		@Override
		public void onPlayItemChanged(final PlayItemBuilder builder, final int index) {
			// Not posted: the monitor is called on whatever thread the data source calls this
			// from, as with mStateListener.
			if (mMonitor != null) {
				mMonitor.onPlayItemChanged(builder, index);
			}
		}
	};

	private final PlayerDataSource.PlayStateListener mStateListener = new PlayerDataSource.PlayStateListener() {
		@Override
		public void onStateChanged(BizzType bizzType) {
			// BizzType.PADVERT loads give no onStartLoading or onLoadSuccess.
			if (mMonitor != null && bizzType != BizzType.PADVERT) {
				mMonitor.onStartLoading();
			}
		}

		@Override
		public void onError(BizzType bizzType, int errorCode, String message, Object tag) {
			if (mMonitor != null) {
				// Errors of every bizz type, PADVERT included, reach the monitor as a LoadFailure
				// with an empty format map.
				mMonitor.onLoadFail(new LoadFailure(errorCode, message), new HashMap<String, Object>());
			}
		}

		@Override
		public void onData(BizzType bizzType, Object o) {
			if (mMonitor != null && bizzType != BizzType.PADVERT) {
				mMonitor.onLoadSuccess();
			}
		}

		@Override
		public void onFlagsChanged(boolean hasPrevious, boolean hasNext) {
			if (mMonitor != null) {
				mMonitor.onPreviousNextStateChange(hasPrevious, hasNext);
			}
		}
	};

	/** Engine events (see PlayerManager.notifyEvent) to monitor calls, on the main thread. */
	private final PlayEvent.StateListener mEventListener = new PlayEvent.StateListener() {
		@Override
		public void onEvent(final int event, final int status) {
			// Each event is posted, so dispatchEvent runs later on the main thread in the order
			// the events came.
			post(new Runnable() {
				@Override
				public void run() {
					dispatchEvent(event, status);
				}
			});
		}

		@Override
		public void onEventWithArgs(final int event, final int status, final int extra) {
			post(new Runnable() {
				@Override
				public void run() {
					// Event 8454148 is dropped; any other ends the open VV and reaches onError
					// with source "player", the status as what and the extra as extra.
					if (event == 8454148) {
						return;
					}
					sendVVEnd();
					if (mMonitor != null) {
						mMonitor.onError(new PlayerError(event, "player"), new PlayerErrorInfo(status, extra, null), null);
					}
				}
			});
		}

		@Override
		public void onBuffering(final int type, boolean micMute, final int percent) {
			post(new Runnable() {
				@Override
				public void run() {
					if (mMonitor != null) {
						// Checked again on each buffering event.
						mMonitor.onBuffering(type, !isSupportYoukuPlayer(mContext), percent);
					}
				}
			});
		}

		@Override
		public void onBufferingSize(final int size) {
			post(new Runnable() {
				@Override
				public void run() {
					if (mMonitor != null) {
						mMonitor.onBufferingSize(size);
					}
				}
			});
		}

		@Override
		public void onDecodeTypeChanged(final boolean current, final int source, final int newDecodeType) {
			post(new Runnable() {
				@Override
				public void run() {
					if (mMonitor != null) {
						mMonitor.onDecodeChanged(current, source, newDecodeType);
					}
				}
			});
		}
	};

	/**
	 * The first switch keeps this player's state and statistics whether or not a monitor is set;
	 * the second maps events to monitor calls. Events in both run the first part before, so for
	 * example onAdvertPlay reports the ad type event 8388873 has just stored.
	 */
	private void dispatchEvent(int event, int status) {
		switch (event) {
		case 8388872:
			if (mScreenView != null) {
				// Countdown updates go only to the view and return before the monitor switch.
				mScreenView.updateCountDown(mAdvertType.ordinal(), status, getCurrentPosition());
			}
			return;
		case 8388873:
			// The status is an AdvertType ordinal; one outside the enum throws.
			mAdvertType = AdvertType.values()[status];
			break;
		case 8388627:
			// Mid ads leave the view's countdown running but still report AD_SHOW_COMPLETE below.
			if (mScreenView != null && mAdvertType != AdvertType.ADVERT_MID) {
				mScreenView.updateCountDownComplete();
			}
			break;
		case 8388865:
			// Only playing and paused touch the statistics; preparing and stopped go only to the
			// monitor.
			if (status == STATE_PLAYING) {
				TrackStatistics.onPlay();
				// the first buffering may end before playback starts (the system player's ends at prepared)
				if (!mManager.isFirstBuffering()) {
					TrackStatistics.trackLoadingToPlayEnd();
				}
			} else if (status == STATE_PAUSED) {
				TrackStatistics.onPause();
			}
			break;
		case 8388866:
			// Tries to start the VV, under sendVVBegin's checks, before the monitor gets
			// onPrepared.
			sendVVBegin();
			break;
		case 8388628:
			// Completion is recorded before the VV end is sent, and onComplete follows in the
			// second switch.
			TrackStatistics.setCompleted(true);
			sendVVEnd();
			break;
		default:
			break;
		}
		// Read once so the whole switch uses one value, even if release clears the field
		// meanwhile.
		PlayerMonitor monitor = mMonitor;
		if (monitor == null) {
			return;
		}
		switch (event) {
		case 8388865:
			if (status == STATE_PREPARING) {
				monitor.onPreparing();
			} else if (status == STATE_PLAYING) {
				monitor.onPlay();
			} else if (status == STATE_PAUSED) {
				monitor.onPause();
			} else if (status == STATE_STOPPED) {
				monitor.onStop();
			}
			break;
		case 8388866:
			monitor.onPrepared();
			break;
		case 8388628:
			monitor.onComplete();
			break;
		case 8388629:
			monitor.onPlayOver(currentBuilder());
			break;
		case 8388631:
			monitor.onSeekComplete();
			break;
		case 8388632:
			monitor.onShowPauseAdvert();
			break;
		case 8388633:
			monitor.onDismissPauseAdvert();
			break;
		case 8388640:
			monitor.onMidAdvertWillPlay();
			break;
		case 8388867:
			// Status times 1000: for example 90 gives 90000.
			monitor.onSkipHeader(status * 1000);
			break;
		case 8388868:
			monitor.onSkipTail(status * 1000);
			break;
		case 8388869:
			// The position is the status; secondary progress and duration are read from the engine
			// when the runnable runs.
			monitor.onProgressUpdated(status, mManager.getSecondProgress(), mManager.getDuration());
			break;
		case 8388871:
			// For example, changeDefinition sets the flag, an 8388871 with status 2 is ignored,
			// one with status 0 sends onDefinitionChanged(1) and clears the flag, so a later one
			// sends nothing.
			if (mChangingDefinition && status == 0) {
				mChangingDefinition = false;
				monitor.onDefinitionChanged(1);
			}
			break;
		case 8388873:
			monitor.onAdvertPlay(mAdvertType, AdvertShow.AD_SHOW_START);
			break;
		case 8388627:
			monitor.onAdvertPlay(mAdvertType, AdvertShow.AD_SHOW_COMPLETE);
			break;
		case 8388881:
			// The status is a VideoPlayType ordinal; one outside the enum throws.
			monitor.onVideoType(VideoPlayType.values()[status]);
			break;
		default:
			break;
		}
	}

	/** The app's statistics values, completed with those of the item that plays. */
	private class ParamsProvider implements TrackStatistics.PlayParamsProvider {
		/**
		 * App values come from this listener; the rest come from the engine, the data source and
		 * AppContext when asked.
		 */
		private final ExtraParamsListener mListener;

		ParamsProvider(ExtraParamsListener listener) {
			mListener = listener;
		}

		/**
		 * Read anew on each call, so values follow the item that plays; a null PlayInfo makes the
		 * getters below give "" or false.
		 */
		private com.youku.player.manager.PlayInfo info() {
			return mManager.getPlayInfo();
		}

		@Override
		public HashMap<String, String> getExtraParams() {
			return mListener.getExtraParams();
		}

		@Override
		public String getSessionId() {
			return mListener.getSessionId();
		}

		@Override
		public int getFromNo() {
			return mListener.getFromNo();
		}

		@Override
		public String getFrom() {
			return mListener.getFrom();
		}

		@Override
		public String getUserId() {
			return mListener.getUserId();
		}

		@Override
		public String getVid() {
			return currentVid();
		}

		@Override
		public String getCType() {
			// Needs initialization: the instance is not checked.
			return AppContext.getInstance().playParams.cType;
		}

		@Override
		public String getEv() {
			return "";
		}

		@Override
		public String getPlayType() {
			// Decided by device support, not by the decode setting.
			return isSupportYoukuPlayer(mContext) ? "youku" : "system";
		}

		@Override
		public int getVideoFormatId() {
			return getCurrentDefinition();
		}

		@Override
		public String getSid() {
			return info() != null && info().sidData != null ? info().sidData.sid : "";
		}

		@Override
		public boolean isPaid() {
			return info() != null && info().getBooleanParam("paid");
		}

		@Override
		public int getPlayPosition() {
			return getCurrentPosition();
		}

		@Override
		public String getAdSid() {
			return "";
		}

		@Override
		public int getAdType() {
			return getDuration();
		}

		@Override
		public String getAdPlayTime() {
			return String.valueOf(TrackStatistics.adsPlayTime);
		}

		@Override
		public String getToken() {
			return info() != null && info().sidData != null ? info().sidData.token : "";
		}

		@Override
		public String getOip() {
			return info() != null && info().sidData != null ? info().sidData.oip : "";
		}

		@Override
		public String getExtraInfo() {
			return "";
		}

		@Override
		public String getPlayTypesInfo() {
			return getPlayType();
		}

		@Override
		public String getAlbumIdInfo() {
			return info() != null ? info().getStringParam("showid") : "";
		}

		@Override
		public String getSubTitleInfo() {
			return "";
		}

		@Override
		public String getCategoryNameInfo() {
			return info() != null ? info().getStringParam("catecode") : "";
		}

		@Override
		public String getVideoNameInfo() {
			return info() != null ? info().title : "";
		}

		@Override
		public String getLanguageInfo() {
			VideoInfo.LanguageBean lang = getCurrentLanguage();
			return lang == null ? "" : lang.langcode;
		}

		@Override
		public String getIsPayInfo() {
			// Gives "1" only when the PlayInfo exists and its "paid" param is true.
			return isPaid() ? "1" : "0";
		}

		@Override
		public String getVideoTypeInfo() {
			return info() != null ? info().getStringParam("video_source_type") : "";
		}
	}
}
