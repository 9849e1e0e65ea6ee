/*
 * Turns playback-engine callbacks into notifications for a TV player fragment, its plugin manager
 * and its handler. Progress callbacks store the position rounded to seconds and read the real
 * duration once, on the first valid update. Error callbacks are throttled, ignored after
 * completion, and treated as completion when playback is near the end. Buffering progress drives
 * the real-start, loading and loaded notifications. Plugin-manager calls are posted to the
 * activity's UI thread. Handler messages replace any pending message with the same id; initParams
 * resets the per-play state between items.
 */
package com.youku.launcher.player;

import android.os.Handler;
import android.os.Message;

import com.youku.launcher.player.data.PlayData;
import com.youku.launcher.player.ui.PluginManager;
import com.youku.launcher.player.utils.MessageID_TV;
import com.youku.logger.utils.Logger;
import com.youku.player.LoadFailure;
import com.youku.player.PlayerError;
import com.youku.player.PlayerErrorInfo;
import com.youku.player.PlayerMonitor;
import com.youku.player.YoukuVideoPlayer;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.AdvertShow;
import com.youku.player.manager.AdvertType;
import com.youku.player.manager.VideoPlayType;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class YoukuPlayerMonitor implements PlayerMonitor, MessageID_TV {
	private final String TAG = YoukuPlayerMonitor.class.getSimpleName();

	/**
	 * Weak references keep the monitor from holding the fragment alive; once a referent is
	 * cleared, the notifications aimed at it are silently dropped.
	 */
	private WeakReference<YoukuTVPlayerFragment> mFragment;
	private WeakReference<Handler> mHandler;
	private WeakReference<PluginManager> mPluginManager;

	/**
	 * Time of the last error, used for the 5000 ms throttle in onError. Starting at 0 means the
	 * first error is never throttled.
	 */
	private long lastErrorCurrentTimeMillis = 0;
	/**
	 * Stays 0 until a positive duration is read from the player, and is not read again until
	 * initParams resets it.
	 */
	private int realDuration = 0;
	private int currentPositionSeconds = 0;
	/**
	 * Once true, progress updates and errors are ignored until initParams or setComplete(false)
	 * clears it.
	 */
	private boolean isComplete = false;

	/**
	 * Set when a definition change starts and cleared when one is reported or playback completes.
	 * initParams does not reset it or isPlayItemChanged.
	 */
	private boolean isDefinitionChanging;
	private boolean isPlayItemChanged;

	/**
	 * The handler and plugin manager are captured once here, so anything the fragment swaps in
	 * later is not seen. A null fragment throws immediately.
	 */
	public YoukuPlayerMonitor(YoukuTVPlayerFragment activity) {
		mFragment = new WeakReference<>(activity);
		mHandler = new WeakReference<>(activity.getPlayHandler());
		mPluginManager = new WeakReference<>(activity.getPluginManager());
	}

	private void sendMessage(Message msg) {
		sendMessage(msg, -1);
	}

	private void sendMessage(int what) {
		sendMessage(null, what);
	}

	/**
	 * Removing pending messages with the same id before sending means only the latest message of
	 * each id stays queued. When msg is non-null, what is ignored, which is why the
	 * single-argument overload passes -1.
	 */
	private void sendMessage(Message msg, int what) {
		Handler handlerReferent = mHandler.get();
		if (handlerReferent != null) {
			if (msg != null) {
				handlerReferent.removeMessages(msg.what);
				handlerReferent.sendMessage(msg);
			} else {
				handlerReferent.removeMessages(what);
				handlerReferent.sendEmptyMessage(what);
			}
		}
	}

	/**
	 * Reports false once the fragment has been collected.
	 */
	private boolean isRealVideoStart() {
		YoukuTVPlayerFragment fragmentReferent = mFragment.get();
		return fragmentReferent != null && fragmentReferent.isRealVideoStart();
	}

	public void initParams() {
		lastErrorCurrentTimeMillis = 0;
		currentPositionSeconds = 0;
		isComplete = false;
		realDuration = 0;
	}

	@Override
	public void onSeekComplete() {

	}

	@Override
	public void onVideoClick() {
		Logger.d(TAG, "onVideoClick");
	}

	@Override
	public void onStop() {
		Logger.d(TAG, "onStop");
	}

	@Override
	public void onStartLoading() {
		Logger.d(TAG, "onStartLoading");
	}

	@Override
	public void onLoadSuccess() {
		Logger.d(TAG, "onLoadSuccess");
	}

	@Override
	public void onSkipTail(int position) {
		// The position argument is unused. The plugin manager is resolved on the calling thread
		// and invoked on the UI thread.
		final YoukuTVPlayerFragment fragmentReferent = mFragment.get();
		final PluginManager pmReferent = mPluginManager.get();
		Logger.d(TAG, "onSkipTail");
		if (fragmentReferent != null && fragmentReferent.getActivity() != null) {
			fragmentReferent.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pmReferent != null) {
						pmReferent.onSkipTail();
					}
				}
			});
		}
	}

	@Override
	public void onSkipHeader(int position) {
		final YoukuTVPlayerFragment fragmentReferent = mFragment.get();
		final PluginManager pmReferent = mPluginManager.get();
		Logger.d(TAG, "onSkipHeader");
		if (fragmentReferent != null && fragmentReferent.getActivity() != null) {
			fragmentReferent.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pmReferent != null) {
						pmReferent.onSkipHeader();
					}
				}
			});
		}
	}


	@Override
	public void onShowPauseAdvert() {
		Logger.d(TAG, "onShowPauseAdvert");
	}

	@Override
	public void onProgressUpdated(int currentPosition, int bufferPosition, int duration) { //毫秒
		final YoukuTVPlayerFragment fragmentReferent = mFragment.get();
		final PluginManager pmReferent = mPluginManager.get();
		// Position 0 and callbacks before the fragment reports a real start are ignored, so stored
		// progress only ever reflects the main content.
		if (!isComplete
				&& currentPosition >= 1
				&& fragmentReferent != null
				&& fragmentReferent.getActivity() != null
				&& fragmentReferent.isRealVideoStart()) {
			// Milliseconds are rounded to seconds: 1499 gives 1 and 1500 gives 2.
			currentPositionSeconds = Math.round(currentPosition / 1000f);
			updateRealDuration();
			Message msg = Message.obtain();
			msg.what = ON_CURRENT_POSITION_UPDATE;
			// arg1 carries the raw millisecond position, and the update replaces any still-queued
			// position message.
			msg.arg1 = currentPosition;
			sendMessage(msg);

			final int curPosition = currentPosition;
			fragmentReferent.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pmReferent != null) {
						pmReferent.onCurrentPositionChange(curPosition);
					}
				}
			});
		}
	}

	/**
	 * Runs only while no duration is known. A failed call or a non-positive result leaves it at 0,
	 * so the next progress update retries. A found value is also published to PlayData.
	 */
	public void updateRealDuration() {
		if (realDuration == 0) {
			int duration = 0;
			try {
				if (getMediaPlayer() != null && !isComplete) {
					duration = getMediaPlayer().getDuration();
				}
			} catch (Exception e) {
				duration = 0;
				e.printStackTrace();
			}

			Logger.e(TAG, "!!==!! updateRealDuration duration:" + duration);
			if (duration > 0) {
				realDuration = duration;
				PlayData.setDuration(duration);
			}
		}
	}

	private YoukuVideoPlayer getMediaPlayer() {
		YoukuTVPlayerFragment fragmentReferent = mFragment.get();
		if (fragmentReferent != null) {
			return fragmentReferent.getYoukuVideoPlayer();
		}
		return null;
	}

	@Override
	public void onPreviousNextStateChange(boolean hasPrevious, boolean hasNext) {
		Logger.d(TAG, "onPreviousNextStateChange");
	}

	@Override
	public void onDefinitionChanged(int definition) {
		// Only 0 (change started) and 1 (change done) are handled; other values do nothing.
		if (definition == 0) {
			isDefinitionChanging = true;
			Logger.d(TAG, "onDefinitionChanging");
		}

		// A completion is suppressed only if a change was started and the play item changed since
		// the last onPlay. For example, 0, then an item change, then 1 before onPlay sends no
		// notification and leaves isDefinitionChanging true.
		if (definition == 1 && (!isDefinitionChanging || !isPlayItemChanged)) {
			isDefinitionChanging = false;
			Logger.d(TAG, "onDefinitionChanged");
			final YoukuTVPlayerFragment fragmentReferent = mFragment.get();
			final PluginManager pmReferent = mPluginManager.get();
			if (fragmentReferent != null && fragmentReferent.getActivity() != null) {
				fragmentReferent.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (pmReferent != null) {
							pmReferent.notifyChangeQuality();
						}
					}
				});
			}
		}
	}

	@Override
	public void onLanguageChanged(int language) {

	}

	@Override
	public void onPreparing() {
		Logger.d(TAG, "onPreviousNextStateChange");
	}

	@Override
	public void onPrepared() {
		Logger.d(TAG, "onPrepared");
	}

	@Override
	public void onPlayOver(PlayItemBuilder playItem) {
		Logger.d(TAG, "onPlayOver");
	}

	@Override
	public void onPlayItemChanged(PlayItemBuilder playItem, int index) {
		// Remains true until the next onPlay, which affects how onDefinitionChanged treats a
		// finishing definition change.
		isPlayItemChanged = true;
		final YoukuTVPlayerFragment fragmentReferent = mFragment.get();
		final PluginManager pmReferent = mPluginManager.get();
		if (fragmentReferent != null && fragmentReferent.getActivity() != null) {
			fragmentReferent.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pmReferent != null) {
						pmReferent.onChangeVideo();
					}
				}
			});
		}
		Logger.d(TAG, "onPlayItemChanged");
	}

	@Override
	public void onPlay() {
		isPlayItemChanged = false;
		Logger.d(TAG, "onPlay");
	}

	@Override
	public void onPause() {
		Logger.d(TAG, "onPause");
	}

	@Override
	public void onLoadFail(LoadFailure loadFailure,
			HashMap<String, Object> extras) {
		Logger.d(TAG, "onLoadFail " + loadFailure);
		Logger.d(TAG, "onLoadFail " + extras);

		// Every load failure maps to the generic error message, whatever its cause.
		sendMessage(ON_ERROR);
	}

	@Override
	public void onError(PlayerError error, PlayerErrorInfo errorInfo,
			Object extra) {
		Logger.d(TAG, "onError " + error.toString());
		Logger.d(TAG, "onError " + errorInfo.toString());

		String log = "!!==!! ---###--- onErrorListener" + " Duration-CurrentPosition :" + (this.realDuration - this.currentPositionSeconds)
				+ " Duration: " + this.realDuration
				+ " CurrentPosition: " + currentPositionSeconds +
				" vid: " + (PlayData.getVid() == null ? "" : PlayData.getVid() + " error: " + error.toString());

		long n = System.currentTimeMillis();
		// An error within 5 s of the previous one is dropped, and the timestamp is refreshed
		// anyway. Errors arriving every 3 s are therefore all dropped after the first.
		if (n - lastErrorCurrentTimeMillis < 5000L) {
			lastErrorCurrentTimeMillis = System.currentTimeMillis();
			Logger.e(TAG, log + " is canceled");
			return;
		}
		lastErrorCurrentTimeMillis = System.currentTimeMillis();
		if (isComplete) {
			Logger.e(TAG, log + " is canceled isComplete : true");
			return;
		}
		try {
			// Errors near the end count as completion. Position 98 of duration 100 gives 98% and
			// completes; position 175 of duration 200 leaves 25, which is at most 30, and also
			// completes.
			float currentPre = getPlayProgressPer();
			if (currentPre >= 98) {// 接近结尾的错误按播放完成处理
				Logger.e(TAG, log + " nearly end so is canceled.");
				onComplete();
				return;
			} else if (realDuration > 0 && currentPositionSeconds > 0 && (realDuration - currentPositionSeconds) <= 30) {
				Logger.e(TAG, log + " nearly end so is canceled.");
				onComplete();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Logger.d(TAG, log);
		// The error is classified by its string form; only "NETWORK" gets the network-specific
		// message.
		if ("NETWORK".equals(error.toString())) {
			sendMessage(ON_NETWORK_ERROR);
		} else {
			sendMessage(ON_ERROR);
		}
	}

	/**
	 * Returns -1 while the position or duration is unknown, so the 98% check in onError cannot
	 * pass.
	 */
	private float getPlayProgressPer() {
		long curr = currentPositionSeconds;
		long dur = realDuration;
		float p = -1;
		if (dur > 0 && curr > 0) {
			p = curr * 100f / dur;
		}
		Logger.d(TAG, "!!==!! getPlayProgressPer: " + p);
		return p;
	}

	@Override
	public void onDismissPauseAdvert() {

	}

	@Override
	public void onDecodeChanged(boolean isHardware, int type, int mode) {

	}

	@Override
	public void onAdvertPlay(AdvertType advertType, AdvertShow advertShow) {
		// 广告播放监控
	}

	@Override
	public void onVideoType(VideoPlayType videoPlayType) {
		// 片种监控
	}

	@Override
	public void onMidAdvertWillPlay() {
		// 中插广告将要播放
	}

	/**
	 * 播放完成
	 */
	@Override
	public void onComplete() {
		// Completion also abandons any definition change in progress.
		isDefinitionChanging = false;
		final YoukuTVPlayerFragment fragmentReferent = mFragment.get();
		final PluginManager pmReferent = mPluginManager.get();

		String log = "!!==!! ---###--- onCompletionListener "
				+ " vid: " + (PlayData.getVid() == null ? "" : PlayData.getVid())
				+ "   isRealVideoStart:" + isRealVideoStart()
				+ " realDuration:" + realDuration
				+ " currentPositionSeconds:"
				+ currentPositionSeconds;

		System.currentTimeMillis();

		Logger.d(TAG, log);

		// Set before the started check, so even a completion before real start silences later
		// progress and error callbacks.
		isComplete = true;

		// Before a real start, only the flag is set: increaseFromNo is not called, no plugin
		// notification is made and no ON_COMPLETION message is sent.
		if (fragmentReferent != null && fragmentReferent.isRealVideoStart() && fragmentReferent.getActivity() != null) {

			fragmentReferent.increaseFromNo();

			fragmentReferent.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pmReferent != null) {
						pmReferent.onCompletionListener();
					}
				}
			});
			sendMessage(ON_COMPLETION);
		}
	}

	@Override
	public void onBufferingSize(final int size) {
		final PluginManager pmReferent = mPluginManager.get();
		// Network-speed updates are forwarded whether or not the real video has started.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (pmReferent != null) {
					pmReferent.onNetSpeedUpdate(size);
				}
			}
		});
	}

	@Override
	public void onBuffering(int type, boolean isSystemPlayer, int progress) {
		// The first buffering progress above 50 before a real start marks the start. If the
		// fragment then reports started, the same call can also reach onLoaded when progress is
		// 100.
		if (!isRealVideoStart() && progress > 50) {
			Logger.d(TAG, "onBuffering type=" + type + " isSystemPlayer="
					+ isSystemPlayer + " progress=" + progress + " isRealVideoStart=" + isRealVideoStart());
			onRealVideoStart();
		}
		if (isRealVideoStart()) {
			// Below 20 shows loading and exactly 100 shows loaded; values from 20 to 99 change
			// nothing.
			if (progress < 20) {
				onLoading();
			}

			if (progress == 100) {
				onLoaded();
			}
		}
	}

	/**
	 * The fragment is told on the calling thread, while the plugin manager is told on the UI
	 * thread.
	 */
	private void onRealVideoStart() {
		final YoukuTVPlayerFragment fragmentReferent = mFragment.get();
		final PluginManager pmReferent = mPluginManager.get();

		if (fragmentReferent != null && fragmentReferent.getActivity() != null) {
			fragmentReferent.onRealVideoStart();
			fragmentReferent.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pmReferent != null) {
						pmReferent.onRealVideoStart();
					}
				}
			});
		}
	}

	private void onLoading() {
		final YoukuTVPlayerFragment fragmentReferent = mFragment.get();
		final PluginManager pmReferent = mPluginManager.get();
		if (fragmentReferent != null && fragmentReferent.getActivity() != null) {
			fragmentReferent.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pmReferent != null) {
						pmReferent.onLoading();
					}
				}
			});
		}
	}

	private void onLoaded() {
		final YoukuTVPlayerFragment fragmentReferent = mFragment.get();
		final PluginManager pmReferent = mPluginManager.get();
		if (fragmentReferent != null && fragmentReferent.getActivity() != null) {
			fragmentReferent.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (pmReferent != null) {
						pmReferent.onLoaded();
					}
				}
			});
		}
	}

	/**
	 * Lets the owner clear or force the completion flag without resetting the other per-play
	 * values.
	 */
	public void setComplete(boolean complete) {
		this.isComplete = complete;
	}

	/**
	 * Drops the runnable when the fragment or its activity is gone, instead of queueing it.
	 */
	private void runOnUiThread(Runnable runnable) {
		YoukuTVPlayerFragment fragmentReferent = mFragment.get();
		if (fragmentReferent != null && fragmentReferent.getActivity() != null) {
			fragmentReferent.getActivity().runOnUiThread(runnable);
		}
	}
}
