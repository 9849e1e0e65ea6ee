/*
 * Wraps the native YoukuMediaPlayer behind the BasePlayer interface. Calls such as prepare, start,
 * pause, seekTo and release map onto it, and a numeric play state is kept through setPlayState.
 * Most native callbacks arrive through an anonymous listener that packs them into Messages on
 * mListenerHandler, and handleMessage then updates the play state and notifies BasePlayer
 * listeners. Frame rendering, position, segment, definition and mid advert callbacks instead call
 * their listeners directly. A session starts with play, which stores the source parameters, builds
 * a YoukuVideoView and runs startPlay: reset, set the data source, attach the display, then
 * prepare or prepareAsync. The native will-play event then starts or holds playback according to
 * the auto-play flag, which seekTo, pause and reset adjust.
 */
package com.youku.player.player;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.youku.jni.YoukuMediaPlayer;
import com.youku.jni.YoukuMediaPlayerListener;
import com.youku.jni.YoukuPlayerSetting;
import com.youku.player.base.logger.LG;
import com.youku.player.common.DeviceConstants;
import com.youku.player.manager.AppContext;
import com.youku.player.widget.YoukuVideoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements Handler.Callback so that handleMessage below receives every message the native
 * listener posts to mListenerHandler.
 */
public class YoukuPlayer extends BasePlayer implements Handler.Callback {

	private static final String TAG = "YoukuPlayer";

	private YoukuMediaPlayer mYoukuMediaPlayer = null;
	private YoukuVideoView mVideoView;
	private SurfaceHolder mSurfaceHolder;
	private boolean mScreenOnWhilePlaying;
	private boolean isAsync;
	private int mDecodeType;
	private String mUri;
	private int mStart;
	private int mVideoType;

	private static final String LIB_YOUKU_PLAYER_JNI_NAME = "libyoukuplayer_jni.so";

	/**
	 * Message codes for mListenerHandler. Each is one more than the one before it, and
	 * MSG_VIDEO_WILL_PLAY is set apart. handleMessage switches on these exact values, so they must
	 * stay distinct.
	 */
	private static final int MSG_BUFFERING_UPDATE = 0x00FF0001;
	private static final int MSG_PREPARED = MSG_BUFFERING_UPDATE + 1;
	private static final int MSG_ERROR_REPORT = MSG_PREPARED + 1;
	private static final int MSG_COMPLETE = MSG_ERROR_REPORT + 1;
	private static final int MSG_VIDEO_SIZE_CHANGED = MSG_COMPLETE + 1;
	private static final int MSG_RENDER_VIDEO_FRAME = MSG_VIDEO_SIZE_CHANGED + 1;
	private static final int MSG_CATON_ANALYSIS = MSG_RENDER_VIDEO_FRAME + 1;
	private static final int MSG_DECODE_TYPE_CHANGE = MSG_CATON_ANALYSIS + 1;
	private static final int MSG_BUFFERING_SIZE = MSG_DECODE_TYPE_CHANGE + 1;
	private static final int MSG_VIDEO_WILL_PLAY = 0x00FF0010;

	/**
	 * Created during field initialization, so it binds to the Looper of the thread that constructs
	 * the player, and handleMessage runs on that thread.
	 */
	private Handler mListenerHandler = new Handler(this);
	private YoukuMediaPlayerListener mYoukuMediaPlayerListener = new YoukuMediaPlayerListener() {
        // Holds the seek flag last given to onBufferingStart. onBufferingUpdate tags its progress
        // messages with it, because the native progress callback carries no such flag.
        boolean isSeek;

		@Override
		public void onErrorReport(int type, int arg1, int arg2) {
			LG.d(TAG, "onErrorReport, type : " + type + ", arg1 : " + arg1 + " ,arg2 : " + arg2);
			// Message.obtain(handler) sets the target, so sendMessage posts to mListenerHandler.
			// The error type travels as a boxed Integer in obj, which handleMessage casts back.
			Message msg = Message.obtain(mListenerHandler);
			msg.what = MSG_ERROR_REPORT;
			msg.obj = type;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			mListenerHandler.sendMessage(msg);
		}

		@Override
		public void onPrepared() {
			LG.d(TAG, "onPrepared()");
			mListenerHandler.sendEmptyMessage(MSG_PREPARED);
		}

		@Override
		public void onComplete() {
			LG.d(TAG, "onComplete()");
			mListenerHandler.sendEmptyMessage(MSG_COMPLETE);
		}

		@Override
		public void onVideoSizeChanged(int width, int height) {
			LG.d(TAG, "onVideoSizeChanged, width:" + width + ", height:" + height);
			mListenerHandler.sendMessage(mListenerHandler.obtainMessage(MSG_VIDEO_SIZE_CHANGED, width, height));
		}

		// Calls the view and the listener directly instead of posting to the handler, so they
		// receive the frame on whatever thread the native player calls from.
		public void onRenderVideoFrame(Object bmp, Object rect) {
			if (mVideoView != null) {
				mVideoView.onRenderVideoFrame((Bitmap) bmp, (Rect) rect);
			}
			if(mOnRenderVideoFrameLisener!=null){
				mOnRenderVideoFrameLisener.onRenderVideoFrame((Bitmap) bmp, (Rect) rect);
			}
			
		};

		@Override
		public void onCatonAnalysis(String info) {
			LG.d(TAG, "onCatonAnalysis, info:" + info);
			mListenerHandler.sendMessage(mListenerHandler
					.obtainMessage(MSG_CATON_ANALYSIS, info));
		};

		@Override
		public void onBufferingUpdate(int percent) {
			LG.d(TAG, "onBufferingUpdate, percent:" + percent);
			// arg2 marks the kind of buffering event passed to onBuffered: 0 from
			// onBufferingStart, 1 for progress, 2 from onBufferingEnd. arg1 carries the percent,
			// which is fixed at 0 for start and 100 for end.
			Message message = mListenerHandler.obtainMessage(MSG_BUFFERING_UPDATE, percent,
					1);
            message.obj = isSeek;
			mListenerHandler.sendMessage(message);
		};

		@Override
		public void onBufferingSize(int size) {
			mListenerHandler.sendMessage(mListenerHandler.obtainMessage(
					MSG_BUFFERING_SIZE, size, 1));
		};
		@Override
		public void onDecodeTypeChange(int type) {
			LG.d(TAG, "onDecodeTypeChange, type:" + type);
			mListenerHandler.sendMessage(mListenerHandler.obtainMessage(
					MSG_DECODE_TYPE_CHANGE, type, 0));
		}

		@Override
		public void onOpenSucess() {
			LG.v(TAG, "onOpenSucess ");
			// Reports the range at once, reading width and height from the native player at the
			// moment of the callback.
			if (videoRangeListener != null) {
				videoRangeListener.onRange(YoukuPlayer.this, mVideoView,
						getVideoWidth(), getVideoHeight());
			}
		}

		@Override
		public void onBufferingStart(boolean isSeek) {
			LG.d(TAG, "onBufferingStart");
            Message message = mListenerHandler.obtainMessage(MSG_BUFFERING_UPDATE, 0, 0);
            message.obj = isSeek;
            // Stored so that later progress updates carry the same seek flag until the next
            // buffering start.
            this.isSeek = isSeek;
			mListenerHandler.sendMessage(message);
		}

		@Override
		public void onBufferingEnd(boolean isSeek) {
			LG.d(TAG, "onBufferingEnd");
            Message message = mListenerHandler.obtainMessage(MSG_BUFFERING_UPDATE, 100, 2);
            message.obj = isSeek;
			mListenerHandler.sendMessage(message);
		}

		@Override
		public void onWillPlay() {
			// handleMessage treats this event as the point to report seek completion and to start
			// or hold playback.
			mListenerHandler.sendEmptyMessage(MSG_VIDEO_WILL_PLAY);
		}

		@Override
		public void onUpdatePlayPosition(int position) {
			if (updataPositionListener != null) {
				updataPositionListener.onUpdataPosition(position);
			}
		}

		@Override
		public void onUpdateDuration(int duration) {
			LG.v(TAG, "onUpdateDuration:" + duration);

		}

		@Override
		public void onUpdateSegments(int index, int segments) {
			if (mOnUpdateSegmentsInfoListener != null) {
				mOnUpdateSegmentsInfoListener.onSegChanged(index, segments);
			}
		}

		@Override
		public void onUpdateSegmentInfo(int segid, String cdnIP, String sourceIp, String container) {
			if (mOnUpdateSegmentsInfoListener != null) {
				mOnUpdateSegmentsInfoListener.onUpdateSegmentInfo(segid, cdnIP, sourceIp, container);
			}
		}

		@Override
		public void onSwitchDefintion(boolean success, int defType) {
			if (mOnSwitchDefitionListener != null) {
				mOnSwitchDefitionListener.switchDefition(success, defType);
			}
		}
		@Override
		public void onPlayMidAdvert(int command, int arg) {
			if (mOnPlayMidAdvertListener != null) {
				mOnPlayMidAdvertListener.onPlayAdvert(command, arg);
			}
		}

	};

	public static boolean isSupported() {
		return true;
	}

	public YoukuPlayer() {
		super();
		setType(1);
		init();
	}

	/**
	 * Configures the instance from getInstance in a fixed order: a temp path under the app data
	 * directory, this listener, the library root with SDK level and render type, then init with
	 * the screen size from DeviceConstants.
	 */
	private void init() {
		mYoukuMediaPlayer = YoukuMediaPlayer.getInstance();
		String tempPath = AppContext.getInstance().getDataDir() + File.separator;
		mYoukuMediaPlayer.setTempPath(tempPath);
		mYoukuMediaPlayer.setPlayListener(mYoukuMediaPlayerListener);

		mYoukuMediaPlayer.setPacketRoot(getPackageRoot(), Build.VERSION.SDK_INT,
				YoukuPlayerSetting.getRenderType());
		mYoukuMediaPlayer.init(DeviceConstants.getInstance().mScreenWidth,
				DeviceConstants.getInstance().mScreenHeight);
	}

	private String getPackageRoot() {
		String packageRoot = "";
		String soPath = "";
		String filePath;
		if (!TextUtils.isEmpty(soPath)) {
			filePath = soPath + File.separator + LIB_YOUKU_PLAYER_JNI_NAME;
			File file = new File(filePath);
			if (file.exists()) {
				packageRoot = file.getParent();
				LG.d(TAG, "getPackageRoot:" + packageRoot);
				return packageRoot;
			}
		}

		// Looks for the JNI library in the lib folder under the app data directory. If it is
		// found, the data directory itself (with a trailing separator) is returned, not the lib
		// folder; for example "/d/" when "/d/lib/libyoukuplayer_jni.so" exists. Otherwise the root
		// is "/system/".
		String dataDir = AppContext.getInstance().getDataDir() + File.separator;
		File file = new File(dataDir + "lib" + File.separator
				+ LIB_YOUKU_PLAYER_JNI_NAME);
		if (file.exists()) {
			LG.d(TAG, "so file exist in dataDir's lib, so package root:"
					+ dataDir);
			return dataDir;
		}
		return "/system/";
	}

	public void setDebugInfo(boolean isOn) {
		LG.d(TAG, "setDebugInfo:" + isOn);
		if (mYoukuMediaPlayer != null) {
			mYoukuMediaPlayer.setDebugInfo(isOn);
		}
	}

	@Override
	public void setDataSource(String uri, int playTime, int videoType, int outerQueueSize) {
		LG.d(TAG, "setDataSource, path:" + uri + ", startPos:" + playTime + ", videoType:" + videoType);
		if (mYoukuMediaPlayer != null) {
			mYoukuMediaPlayer.setDataSource(uri, playTime, videoType, outerQueueSize);
		}
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		LG.d(TAG, "setDisplay");
		// The holder is kept only for the keep-screen-on flag. The native player receives
		// mVideoView, not sh.
		mSurfaceHolder = sh;
		if (mYoukuMediaPlayer != null) {
			mYoukuMediaPlayer.setDisplay(mVideoView);
		}
		updateSurfaceScreenOn();
	}

	@Override
	public void prepare(int playTime) {
		LG.d(TAG, "prepare, sec:" + playTime);
		if (mYoukuMediaPlayer != null) {
			// State 1 is set before the native call, so seekTo already accepts seeks during
			// preparation.
			setPlayState(1);
			mYoukuMediaPlayer.prepare(playTime, mDecodeType);
		}
	}

	@Override
	public void prepareAsync(int playTime) {
		LG.d(TAG, "prepareAsync, sec : " + playTime);
		if (mYoukuMediaPlayer != null) {
			setPlayState(1);
			mYoukuMediaPlayer.prepareAsync(playTime, mDecodeType);
		}
	}

	@Override
	public void start() {
		LG.d(TAG, "start()");
		// Returns early when already playing, so a repeated start does not call the native play
		// again.
		if (isPlaying()) {
			LG.d(TAG, " start isPlaying is true.");
			return;
		}
		stayAwake(true);
		// The state moves to 4 only when the native play reports success; a false return leaves
		// the state as it was.
		if (mYoukuMediaPlayer != null && mYoukuMediaPlayer.play()) {
			setPlayState(4);
		}
	}

	@Override
	public void stop() {
		LG.d(TAG, "stop()");
		stayAwake(false);
		if (mYoukuMediaPlayer != null && mYoukuMediaPlayer.stop()) {
			setPlayState(0);
		}
	}

	@Override
	public void pause() {
		LG.d(TAG, "pause()");
		if (!isPlaying()) {
			LG.d(TAG, " pause isPlaying is true.");
			return;
		}
		stayAwake(false);
		// A failed pause clears auto-play, so the next will-play event in handleMessage sets state
		// 3 instead of starting playback.
		if (mYoukuMediaPlayer != null && mYoukuMediaPlayer.pause()) {
			setPlayState(3);
		} else {
			LG.d(TAG, "pause failed, set AutoPlay false.");
			setAutoPlay(false);
		}
	}
	
	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		LG.d(TAG, "setScreenOnWhilePlaying, screenOn:" + screenOn);
		// Acts only when the value changes, so a repeated call with the same value skips the
		// surface update.
		if (mScreenOnWhilePlaying != screenOn) {
			if (screenOn && mSurfaceHolder == null) {
				LG.w("setScreenOnWhilePlaying(true) is "
						+ "ineffective without a SurfaceHolder");
			}
			mScreenOnWhilePlaying = screenOn;
			updateSurfaceScreenOn();
		}
	}

	private void stayAwake(boolean awake) {
		LG.d(TAG, "stayAwake, awake:" + awake);
		updateSurfaceScreenOn();
	}

	private void updateSurfaceScreenOn() {
		LG.d(TAG, "updateSurfaceScreenOn mScreenOnWhilePlaying : " + mScreenOnWhilePlaying);
		// Without a holder the flag is only stored; it takes effect when setDisplay later supplies
		// a holder and calls this method.
		if (mSurfaceHolder != null) {
			mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying);
		}
	}

	@Override
	public void setVolume(Float left, Float rigth) {
	}

	@Override
	public int getVolume() {
		return 0;
	}

	@Override
	public void setAudioStreamType(int streamtype) {
	}

	@Override
	public int getVideoWidth() {
		// Returns 0 once release has dropped the native player.
		int width = 0;
		if (mYoukuMediaPlayer != null) {
			width = mYoukuMediaPlayer.getVideoWidth();
		}
		LG.d(TAG, "getVideoWidth:" + width);
		return width;
	}

	@Override
	public int getVideoHeight() {
		int height = 0;
		if (mYoukuMediaPlayer != null) {
			height = mYoukuMediaPlayer.getVideoHeight();
		}
		LG.d(TAG, "getVideoHeight:" + height);
		return height;
	}

	@Override
	public int getSecondProgress() {
		if (mYoukuMediaPlayer != null) {
			return mYoukuMediaPlayer.getSecondProgress();
		}
		return 0;
	}

	@Override
	public void seekTo(int msec) {
		int state = getPlayState();
		LG.d(TAG, "YoukuPlayer seekTo, msec:" + msec + " ,state : " + state);
		// Seeks are accepted only in states 1 through 4. For example, state 0 after stop or
		// release, or state 5 after completion, drops the request. Auto-play is set so that the
		// will-play event that follows the seek resumes playback.
		if (state >= 1 && state < 5) {
			if (mYoukuMediaPlayer != null) {
				mYoukuMediaPlayer.seekTo(msec);
				setAutoPlay(true);
			}
		} else {
			LG.d(TAG, "YoukuPlayer state error, drop seekTo");
		}
	}

	@Override
	public int getCurrentPosition() {
		int position = 0;
		if (mYoukuMediaPlayer == null) {
			return position;
		}
		position = mYoukuMediaPlayer.getPlayPostion();
		// Negative native positions are clamped, so -1 is returned as 0. getDuration and
		// getVideoDuration below clamp the same way.
		if (position < 0) {
			position = 0;
		}
		return position;
	}

	@Override
	public int getDuration() {
		int duration = 0;
		if (mYoukuMediaPlayer == null) {
			return duration;
		}
		duration = mYoukuMediaPlayer.getDuration();
		if (duration < 0) {
			duration = 0;
		}
		return duration;
	}

	@Override
	public int getVideoDuration() {
		int duration = 0;
		if (mYoukuMediaPlayer == null) {
			return duration;
		}
		duration = mYoukuMediaPlayer.getVideoDuration();
		if (duration < 0) {
			duration = 0;
		}
		return duration;
	}

	@Override
	public void release() {
		LG.d(TAG, "release");
		// The screen-on flag is updated while mSurfaceHolder is still set, before the holder and
		// the native player are dropped. After this, every method that checks mYoukuMediaPlayer
		// for null does nothing.
		stayAwake(false);
		updateSurfaceScreenOn();
		unRegisterListeners();

		if (mYoukuMediaPlayer != null) {
			mYoukuMediaPlayer.release();
			mYoukuMediaPlayer = null;
		}

		mSurfaceHolder = null;
		setPlayState(0, false);
	}

	@Override
	public void reset() {
		LG.d(TAG, "reset()");
		setAutoPlay(true);
		// Drops every queued callback message, so events still pending from an earlier session do
		// not reach listeners once startPlay calls this.
		mListenerHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		LG.d(TAG, "mListenerHandler,msg:" + msg.what);
		switch (msg.what) {
		case MSG_BUFFERING_SIZE:
			if (mOnBufferedListener != null) {
				mOnBufferedListener.onBufferingSize(this, msg.arg1);
			}
			break;
		case MSG_BUFFERING_UPDATE:
			if (mOnBufferedListener != null) {
				LG.v(TAG, "MSG_BUFFERING_UPDATE type:" + msg.arg2 + " persent:" + msg.arg1);
                // Falls back to false when obj is absent, although each of the three buffering
                // callbacks above sets obj.
                boolean isSeek = false;
                if (msg.obj != null) {
                    isSeek = (Boolean) msg.obj;
                }
				mOnBufferedListener.onBuffered(this, msg.arg2, msg.arg1, isSeek);
			}
			break;
		case MSG_PREPARED:
			// State 2 is set before the prepared listener runs, so the listener already sees it.
			// Nothing here starts playback.
			setPlayState(2);
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(this);

			}
			LG.d(TAG, "MSG_PREPARED, mAutoPlay:" + isAutoPlay());
			break;
		case MSG_ERROR_REPORT:
			// Stops the native player first, without changing the play state. The error listener
			// then receives the type, arg1 and arg2 that onErrorReport posted.
			if (mYoukuMediaPlayer != null) {
				mYoukuMediaPlayer.stop();
			}
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(this, (Integer) msg.obj, msg.arg1,msg.arg2);
			}
			break;
		case MSG_COMPLETE:
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(this);
			}
			// State 5 is set only after the completion listener returns, so the listener still
			// sees the earlier state.
			setPlayState(5);
			break;
		case MSG_VIDEO_SIZE_CHANGED:
			if (mVideoView != null) {
				mVideoView.onVideoSizeChanged(this, msg.arg1, msg.arg2);
			}
			if (mOnVideoSizeChangedListener != null) {
				mOnVideoSizeChangedListener.onVideoSizeChanged(this, msg.arg1,
						msg.arg2);
			}
			break;
		case MSG_CATON_ANALYSIS:
			if (mOnCatonAnalysisListener != null) {
				mOnCatonAnalysisListener.onReportCatonInfo((String) msg.obj);
			}
			break;
		case MSG_DECODE_TYPE_CHANGE:
			if (mDecodeTypeChangeListener != null) {
				mDecodeTypeChangeListener.onDecodeTypeChange(msg.arg1);
			}
			break;
		case MSG_VIDEO_WILL_PLAY:
			if (mOnSeekCompleteListener != null) {
				mOnSeekCompleteListener.onSeekComplete(this);
			}
			LG.d(TAG, "MSG_VIDEO_WILL_PLAY, mAutoPlay:" + isAutoPlay());
			// With auto-play on, playback starts, and the state becomes 4 only if play succeeds.
			// With auto-play off, the state is set to 3 and playback is held. For example, after a
			// failed pause, auto-play is false and this branch sets 3.
			if (isAutoPlay()) {
				stayAwake(true);
				if (mYoukuMediaPlayer != null && mYoukuMediaPlayer.play()) {
					setPlayState(4);
				}
			} else {
				setPlayState(3);
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void play(String videoInfo, int startPosition, int videoType,
			boolean isAsync, int decodeType, ArrayList<?> segs) throws IllegalArgumentException,
			IllegalStateException, IOException {
		if (mYoukuMediaPlayer != null) {
			LG.d(TAG, "play start.");
			mUri = videoInfo;
			mStart = startPosition;
			mVideoType = videoType;
			mDecodeType = decodeType;
			this.isAsync = isAsync;
			// The parameters are stored even when mMode is not 0, but only mode 0 builds a view,
			// hands it to the build listener and starts the session here.
			if(mMode == 0){
				mVideoView = new YoukuVideoView(AppContext.getContext());
				if (mOnVideoViewBuildListener != null) {
					mOnVideoViewBuildListener.onBuild(mVideoView);
				}
				startPlay();
			}
		}
	}

	void startPlay() {
		// reset runs first, so stale messages are cleared and auto-play is on before the new
		// source is set and prepared.
		reset();
		try {
			setDataSource(mUri, mStart,mVideoType, mDecodeType);
			if(mMode == 0){
				setDisplay(mVideoView.getHolder());
			}
			setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Applies the keep-screen flag read through getIsKeep.
			setScreenOnWhilePlaying(getIsKeep());
			LG.d(TAG, "************isAsync:" + isAsync);
			// isAsync picks prepareAsync or prepare; both start at mStart and use the stored
			// mDecodeType.
			if (isAsync) {
				prepareAsync(mStart);
			} else {
				prepare(mStart);
			}
			LG.d(TAG, "************after prepare:" + isAsync);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * These static helpers forward straight to YoukuMediaPlayer's static methods and need no
	 * YoukuPlayer instance.
	 */
	public static void preLoadSetCurrentMovieEndPos(boolean isRemovePreLoad,int totalTime) {

		YoukuMediaPlayer.preLoadSetCurrentMediaEndPos(isRemovePreLoad,totalTime);
	}
	 
	public static void preloadMoviePos(String url, int type,int startPos) {
		YoukuMediaPlayer.preloadMediaPos(url, type, startPos);
	}

	public static void setMidAdvertPreLoadPath(String path, int adPlayTime,
			float playDisTime) {

		LG.d(TAG, "setMidAdvertPreLoadPath : " + path + " ,adStartTime : "
				+ adPlayTime + " ,midPoint : " + playDisTime);
		YoukuMediaPlayer.setMidAdvertPreLoadPath(path, adPlayTime, playDisTime);
	}
	
	public static void setMidAdvertPlayAction(String path, int adPlayTime, float playDisTime, boolean cancelPreload) {

		LG.d(TAG, "setMidAdvertPlayAction : " + path + " ,adStartTime : "
				+ adPlayTime + " ,midPoint : " + playDisTime + " ,enabel : " + cancelPreload);
		YoukuMediaPlayer.setMidAdvertPlayAction(path, adPlayTime, playDisTime, cancelPreload);
	}

	@Override
	public void setOnScreenKeep(boolean isKeep) {
		// Stores the flag in the inherited isKeep field and applies it to the surface at once.
		this.isKeep = isKeep;
		setScreenOnWhilePlaying(isKeep);
	}

	@Override
	public void switchDefintionVideo(String url) {
		mYoukuMediaPlayer.switchChangedVideo(url); 
	}

	@Override
	public void driftVrVideoOrientation(int orientation) {
		
	}
	@Override
	public void resetVrVideoPositioin() {
		
	}
	@Override
	public void setVrVideoDrift(float width) {
		
	}

}
