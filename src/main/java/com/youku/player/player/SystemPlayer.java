/*
 * Plays video through Android's MediaPlayer behind the BasePlayer interface, and can route m3u8
 * playlists through a local HTTP proxy that the constructor starts, optionally using a P2P
 * address. play stores the request and then either starts at once or builds a SystemVideoView and
 * waits for its surfaceCreated callback. startPlay then makes a new MediaPlayer, sets the source
 * and display, and prepares it. A handler tick every 200 ms reports positions, treats a stalled
 * position as buffering, reports segment changes read from the proxy, and runs the prepare and
 * buffering timeouts. MediaPlayer callbacks and proxy network callbacks write shared fields such
 * as the play state, the proxy duration and the secondary buffer progress, which getDuration and
 * getSecondProgress then read.
 */
package com.youku.player.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.m3u8.M3u8ProxyWebServer;
import com.youku.m3u8.ProxyConfig;
import com.youku.m3u8.ServerRunner;
import com.youku.m3u8.YoukuHTTPD;
import com.youku.player.base.api.ThreadTools;
import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.P2PAcceleraterUtils;
import com.youku.player.base.utils.PlayerUACheckUtils;
import com.youku.player.manager.AppContext;
import com.youku.player.manager.PlayerManager;
import com.youku.player.setting.PlayerSettings;
import com.youku.player.vr.VideoTextureRenderer;
import com.youku.player.widget.SystemVideoView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 系统播放器实现
 * 
 */
public class SystemPlayer extends BasePlayer {

	private static final String TAG = "SystemPlayer";
	/**
	 * With a 200 ms tick, every fifth tick (about once per second) runs the segment and buffering
	 * checks.
	 */
	private static final int POSITION_COUNT_OF_ONE_SECOND = 5;
	private static final int POSITION_DELAY = 200;
	private static final int MSG_UPDATA_POSITION = 10001;
	/**
	 * Upper bound in ms (360000000 ms is 100 hours); durationCheck treats a duration at or above
	 * it as invalid.
	 */
	private static final int VIDEO_DEFAULT_MAX_TIME = 360000000;
	// prepareAsynic 定时器60s，超时调用reset.
	private static final int PREPARE_ASYNC_TIME_OUT = 60000;
	// buffer 300s缓冲定时器，超时给出提示.
	private static final int PLAYER_BUFFERING_TIME_OUT = 300000;
	// msg what
	private static final int MSG_PREPARE_ASYNC_TIME_OUT = 20001;
	private static final int MSG_BUFFERING_TIME_OUT = 30001;

	/**
	 * Static, so every instance shares it: the last duration computed when getPlayVideoType is 0,
	 * which getVideoDuration returns even after this player has stopped.
	 */
	public static int SYSTEM_DURATION_BACKUP = 0;
	/**
	 * Start position from the last successful setDataSource; when positive, onPrepared seeks to it
	 * and isValidPosition rejects position 0.
	 */
	private int mStartPos = 0;
	private boolean isSeek = false;

	private volatile MediaPlayer mMediaPlayer;
	private SystemVideoView mVideoView;
	private VideoTextureRenderer mVideoTexture;
	private YoukuHTTPD server;
	/**
	 * mM3U8ProxyDuration is -1 until the proxy reports a total in ms, and stop and release set it
	 * back to -1; mSystemDuration caches the last duration computed while playing, paused or
	 * prepared, for use once stopped.
	 */
	private int mM3U8ProxyDuration = -1, mSystemDuration = 0;
	/**
	 * Whether this instance routes m3u8 through the proxy; startProxyServer clears it when the
	 * server cannot start, after which stopServer skips the server.
	 */
	private boolean isStartProxy = true;
	/**
	 * Position seen at the previous one-second check; the same value at the next check is taken as
	 * a stall.
	 */
	private int currentPosition = 0;
	private boolean buffered = false;
	/**
	 * Ticks since prepareAsync reset it; only ticks where the old value is a multiple of 5 run the
	 * checks.
	 */
	private AtomicInteger mBufferingCount = new AtomicInteger(0);
	/**
	 * Set by reset and stop, cleared by a successful setDataSource; while set, getDuration returns
	 * 0 from its playing, paused and prepared branch.
	 */
	private boolean mIsReseted = false;
	/**
	 * Gate for starting: play sets it, stop and surfaceDestroyed clear it, surfaceCreated calls
	 * startPlay only when it is set, and start() holds back one call while it is clear.
	 */
	private boolean needStart = false;
	private String mUri;
	/**
	 * Arguments of the last play call, kept so startPlay can apply them when the surface arrives;
	 * surfaceDestroyed overwrites mStart with the current position.
	 */
	private int mStart, mVideoType, mDecodeType;
	private boolean isAsync;
	private ArrayList<?> mSegList;
	/**
	 * Last segment number passed to onSegChanged, so listeners hear only about changes.
	 */
	private int mSegIndex;
	/**
	 * 暂停状态下seek完成后，丢弃下一次的位置更新
	 */
	private boolean mDropFirstPosition = false;
	private int mBufferingProgress = 0;
	private int secondBufferProgress = 0;
	/**
	 * Handler created on the thread that constructs the player, so the tick and both timeouts run
	 * on that thread.
	 */
	private final MSGHandler mHandler = new MSGHandler(
			this);
	private boolean isP2P = false;

	/**
	 * Keeps only a weak reference, so pending delayed messages do not keep a dropped SystemPlayer
	 * alive; once it is collected, messages are ignored.
	 */
	private static class MSGHandler extends Handler {
		private WeakReference<SystemPlayer> ref;

		public MSGHandler(SystemPlayer sys) {
			ref = new WeakReference<SystemPlayer>(sys);
		}

		@Override
		public void handleMessage(Message msg) {
			SystemPlayer sys = ref.get();
			if (sys != null) {
				switch (msg.what) {
				case MSG_UPDATA_POSITION:
					// Posts the next tick before doing the work, so the chain keeps running until
					// prepare, prepareAsync, stop, reset or release removes the message.
					sendEmptyMessageDelayed(MSG_UPDATA_POSITION, POSITION_DELAY);
					sys.updatePositionAction();
					break;
				case MSG_PREPARE_ASYNC_TIME_OUT:
					sys.prepareAsyncTimeOutMonitor();
					break;
				case MSG_BUFFERING_TIME_OUT:
					sys.bufferingTimeoutError();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Uses the proxy for on-demand content always, and for live content only when the live P2P
	 * switch is on, then stops any old server and starts a new one.
	 */
	public SystemPlayer() {
		isStartProxy = !PlayerManager.getInstance().isLiveType();
		if (PlayerManager.getInstance().isLiveType()) {
			// 直播开关,打开才start p2p直播
			if (PlayerUACheckUtils.isStartP2PLive()) {
				isStartProxy = true;
			} else {
				isStartProxy = false;
			}
		} else {
			isStartProxy = true;
		}
		LG.d(TAG, "SystemPlayer isStartProxy : " + isStartProxy);
		this.setType(0);
		init();
		this.stopServer();
		startProxyServer();
	}

	/**
	 * Does nothing unless preparing, prepared or playing, so paused playback sends no updates. On
	 * check ticks it compares the position with the one from the previous check: an equal value
	 * starts a stall (event 0, buffering timeout armed), each check during the stall sends event
	 * 1, and a changed value ends it with event 2 and 100. Every tick with a valid position goes
	 * to updataPositionListener.
	 */
	private void updatePositionAction() {
		LG.d(TAG, "System Player state:isPreparing : " + isPreparing()
				+ " ,isPlaying : " + isPlaying() + " ,isPrepared() : "
				+ isPrepared() + " ,isPause : " + isPaused() + " ,isStopped : "
				+ isStopped() + " ,isComplete : " + isComplete());
		if (!(isPreparing() || isPlaying() || isPrepared())) {
			return;
		}
		// Set by a seek while paused; because paused ticks return above, the flag waits until
		// playback resumes and then swallows that first tick.
		if (mDropFirstPosition) {
			mDropFirstPosition = false;
			return;
		}
		int position = getCurrentPosition();
		// getAndIncrement returns the old count, so after prepareAsync resets it ticks 0, 5, 10
		// and so on are check ticks.
		int bufferingCount = mBufferingCount.getAndIncrement();
		LG.d(TAG, "currentPosition : " + currentPosition + " ,position : "
				+ position + " ,buffered : " + buffered + " ,bufferingCount : "
				+ bufferingCount);
		if (bufferingCount % POSITION_COUNT_OF_ONE_SECOND == 0) {
			// Segment lookup is skipped while a stall is in progress.
			if (isStartProxy && mOnUpdateSegmentsInfoListener != null && !buffered) {
				// The proxy answers with an underscore-separated string for the given second; only
				// a reply with exactly four fields and a non-empty first field is used.
				String ip = M3u8ProxyWebServer
						.getIpaddrAndSegment(position / 1000);
				LG.d(TAG, "SegChanged ip : " + ip);
				String[] args = ip.split("_");
				if (args.length == 4 && !TextUtils.isEmpty(args[0])) {
					// Field 1 is read as a zero-based segment number and reported one higher, so 3
					// becomes segment 4; fields 2 and 3 replace their defaults only when
					// non-empty.
					int segIndex = Integer.parseInt(args[1]) + 1;// 分片序号
					String domainHost = "-1";// 域名
					String domainIP = "300.0.0.0";// 域名解析ip
					if(!TextUtils.isEmpty(args[2])){
						domainHost = args[2];
					}
					if(!TextUtils.isEmpty(args[3])){
						domainIP = args[3];
					}
					if (mSegIndex != segIndex) {
						LG.d(TAG, "SegChanged" + " ip" + ip + "  second:"
								+ position / 1000 + " ,domainHost : " + domainHost + " ,domainIP : " + domainIP);
						mOnUpdateSegmentsInfoListener.onSegChanged(segIndex, 0);
						mOnUpdateSegmentsInfoListener.onUpdateSegmentInfo(1, args[0],domainHost,domainIP);
						mSegIndex = segIndex;
					}
				}
			}

			if (mOnBufferedListener != null) {
				// A position of 12000 ms at two checks in a row starts a stall; with no
				// mOnBufferedListener, stalls are not tracked at all.
				if (currentPosition == position && !buffered) {// buffer开始
					buffered = true;
					LG.d(TAG, "System Player onSeek start," + " isSeek:"
							+ isSeek + " currentPosition :" + currentPosition);
					startBufferingTimeOutMessage();
					mOnBufferedListener
							.onBuffered(this, 0, 0, isSeek);
				}
				// Also runs in the check that started the stall, so event 1 follows event 0 at
				// once, and again on each later check while stalled.
				if (mOnBufferedListener != null && buffered) {
					mOnBufferedListener
							.onBuffered(
									this,
									1,
									mBufferingProgress, isSeek);
				}
				// In the check that starts a stall the positions are equal, so a stall cannot
				// start and end in the same check.
				if (buffered && currentPosition != position) {// buffer结束
					LG.d(TAG, "System Player onSeek end, isSeek:" + isSeek
							+ " currentPosition : " + currentPosition);
					removeBufferingTimeOutMessage();
					mOnBufferedListener
							.onBuffered(
									this,
									2,
									100, isSeek);
					buffered = false;
					isSeek = false;
				}
			}

			// An invalid position (0 after a positive start position) does not become the base for
			// the next comparison.
			if(isValidPosition(position)){
				currentPosition = position;
			}
		}
		if(isValidPosition(position)){
			if (updataPositionListener != null) {
				updataPositionListener.onUpdataPosition(position);
			}
		}else{
			LG.d(TAG,"System Player position is unvalid.");
		}
	}
	
	/**
	 * 有起播位置时，位置0视为无效
	 */
	private boolean isValidPosition(int position){
		// With mStartPos 30000, position 0 is rejected and 1 is accepted; with mStartPos 0 or
		// less, every position is accepted.
		return mStartPos <= 0 || position > 0;
	}

	/**
	 * Called from onPrepared to close a stall that the tick detected during preparing, and to
	 * cancel its timeout.
	 */
	private void firstBufferingEnd() {
		LG.d(TAG, "firstBufferingEnd buffered : " + buffered + " ,isSeek : "
				+ isSeek);
		if (buffered) {
			removeBufferingTimeOutMessage();
			if (mOnBufferedListener != null) {
				mOnBufferedListener
						.onBuffered(this, 2, 100, isSeek);
			}
			buffered = false;
			isSeek = false;
		}
	}

	/**
	 * Replaces any pending timer with a fresh 60-second one; onPrepared does not remove it, but
	 * prepareAsyncTimeOutMonitor ignores it once preparing is over, and reset and release remove
	 * it.
	 */
	private void startPrepareAsyncTimeOutMonitor() {
		LG.d(TAG, "startPrepareAsyncTimeOutMonitor");
		removeTimeOutMessage();
		mHandler.sendEmptyMessageDelayed(MSG_PREPARE_ASYNC_TIME_OUT,
				PREPARE_ASYNC_TIME_OUT);
	}

	private void removeTimeOutMessage() {
		if (mHandler.hasMessages(MSG_PREPARE_ASYNC_TIME_OUT)) {
			LG.d(TAG, "remove MSG_PREPARE_ASYNC_TIME_OUT message");
			mHandler.removeMessages(MSG_PREPARE_ASYNC_TIME_OUT);
		}
	}

	/**
	 * Armed when a stall starts; removed when the stall ends, on reset and on release.
	 */
	private void startBufferingTimeOutMessage() {
		LG.d(TAG, "startBufferingTimeOutMessage");
		removeBufferingTimeOutMessage();
		mHandler.sendEmptyMessageDelayed(MSG_BUFFERING_TIME_OUT,
				PLAYER_BUFFERING_TIME_OUT);
	}

	private void removeBufferingTimeOutMessage() {
		if (mHandler.hasMessages(MSG_BUFFERING_TIME_OUT)) {
			LG.d(TAG, "removeBufferingTimeOutMessage");
			mHandler.removeMessages(MSG_BUFFERING_TIME_OUT);
		}
	}

	private void prepareAsyncTimeOutMonitor() {
		LG.d(TAG, "prepareAsyncTimeOutMonitor :: isPreparing() : "
				+ isPreparing());
		// The timer still fires after a successful prepare; only a player still preparing is reset
		// and reported.
		if (isPreparing()) {
			LG.e(TAG, "prepareAsyncTimeOutMonitor, playerError! ");
			playerError();
		}
	}

	/**
	 * Releases any previous MediaPlayer and attaches every listener to a new one; the prepareAsync
	 * retry thread compares against this instance, so replacing it cancels a pending retry.
	 */
	private void init() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnBufferingUpdateListener(bufferUpdateListener);
		mMediaPlayer.setOnCompletionListener(completeListener);
		mMediaPlayer.setOnErrorListener(errorListener);
		mMediaPlayer.setOnPreparedListener(preparedListener);
		mMediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
		mMediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
	}

	public void startProxyServer() {
		if (isStartProxy) {
			LG.d(TAG, "SystemPlayer startProxyServer.");
			Context context = AppContext.getContext();
			// tmpDir and rootDir are static, so the values set here apply to every server
			// instance.
			YoukuHTTPD.tmpDir = context.getCacheDir().getAbsoluteFile()
					+ "/tmp";
			File fileDir = new File(YoukuHTTPD.tmpDir);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			File basedir = context.getCacheDir().getAbsoluteFile();
			YoukuHTTPD.rootDir = basedir.getAbsolutePath();
			server = new M3u8ProxyWebServer(
					"127.0.0.1", ProxyConfig.localPort,
					basedir, false);
			server.setNetWorkListener(mYoukuHTTPDNetWorkListener);
			String cookie = PlayerSettings
					.getUserCookie(AppContext
							.getContext());
			if (!TextUtils.isEmpty(cookie)) {
				LG.d(TAG,"SystemPlayer startProxyServer. play_url_cookie set.");
				server.setCookie(cookie);
			}else{
				LG.d(TAG,"SystemPlayer startProxyServer. no cookie.");
				server.setCookie(null);
			}
			if (!ServerRunner.executeInstance(server)) {
				// no proxy: the player opens the source address itself
				server = null;
				isStartProxy = false;
			}
		}else{
			LG.d(TAG, "SystemPlayer, don't start proxyServer.");
		}
	}

	/**
	 * Does nothing once isStartProxy is false; stop, reset and release all call it, so after any
	 * of them startProxyServer must run again before proxied playback.
	 */
	private void stopServer() {
		if (isStartProxy) {
			LG.d(TAG, "SystemPlayer stopServer.");
			if (server != null) {
				try {
					// A failing stop is logged and ignored so that teardown continues and the
					// reference is dropped.
					server.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				server = null;
			}
		}else{
			LG.d(TAG, "SystemPlayer, don't startProxy, stopServer**....");
		}
	}

	/**
	 * Closes any stall from preparing, sets state 2 and notifies; with autoplay it seeks to a
	 * positive mStartPos and calls start, and otherwise it sets state 3, the same state pause
	 * sets.
	 */
	final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			LG.d(TAG, "onPrepared, autoPlay:" + isAutoPlay());
			firstBufferingEnd();
			setPlayState(2);
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(SystemPlayer.this);
			}
			if (isAutoPlay()) {
				if (mStartPos > 0) {
					// seekTo accepts state 2 and sets isSeek, so the stall that follows is
					// reported as a seek.
					seekTo(mStartPos);
				}
				// After play, needStart is already set, so this call reaches mMediaPlayer.start at
				// once.
				start();
			} else {
				setPlayState(3);
			}
		}
	};

	final MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			LG.d(TAG, "onCompletion");
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(SystemPlayer.this);
			}
			// The listener is notified before state 5 is set; from then on seekTo rejects seeks.
			setPlayState(5);
		}
	};

	final MediaPlayer.OnBufferingUpdateListener bufferUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// The percent is only logged; buffering is tracked from the tick and from the proxy
			// instead.
			LG.d(TAG, "onBufferingUpdate, percent=" + percent);
		}
	};

	@Override
	public void setDisplay(SurfaceHolder holder) {
		// For VR content with play type 0, video goes to a Surface built on the renderer's
		// SurfaceTexture; if waiting for it is interrupted, it falls back to the plain holder.
		boolean isVr = getVideoIsVr();
		LG.d(TAG, "SystemPlayer setDisplay, isVr:" + isVr);
		if (isVr && getPlayVideoType() == 0) {
			mVideoTexture = this.mVideoView.createVideoTexture(holder
					.getSurface());
			Surface surface;
			try {
				surface = new Surface(mVideoTexture.awaitSurfaceTexture());
				mMediaPlayer.setSurface(surface);
			} catch (InterruptedException e) {
				e.printStackTrace();
				mMediaPlayer.setDisplay(holder);
			}
		} else {
			mMediaPlayer.setDisplay(holder);
		}
	}

	final MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			LG.d(TAG, "onSeekComplete");
			// A seek while paused sets a flag so that the first position update after resuming is
			// dropped.
			if (isPaused()) {
				mDropFirstPosition = true;
			}

			if (mOnSeekCompleteListener != null) {
				mOnSeekCompleteListener.onSeekComplete(SystemPlayer.this);
			}
		}
	};

	/**
	 * Blocking prepare; polling is queued before the call, and unlike prepareAsync the tick count
	 * is not reset and no prepare timeout is armed.
	 */
	@Override
	public void prepare(int sec) throws IOException, IllegalStateException {
		LG.d(TAG, "SystemPlayer Prepare, sec:" + sec + " ,onPreparing");
		setPlayState(1);
		// Removing the pending tick first keeps a single polling chain instead of two running side
		// by side.
		mHandler.removeMessages(MSG_UPDATA_POSITION);
		mHandler.sendEmptyMessageDelayed(MSG_UPDATA_POSITION, 0);
		mMediaPlayer.prepare();
	}

	/**
	 * Arms the 60-second timeout and restarts polling from a zero count. If MediaPlayer throws
	 * IllegalStateException, a background thread retries once; other exceptions are only logged.
	 */
	@Override
	public void prepareAsync(int sec) throws IllegalStateException {
		LG.d(TAG, "SystemPlayer prepareAsync, sec:" + sec + " ,onPreparing");
		setPlayState(1);
		mHandler.removeMessages(MSG_UPDATA_POSITION);
		startPrepareAsyncTimeOutMonitor();
		mBufferingCount.set(0);
		try {
			mHandler.sendEmptyMessageDelayed(MSG_UPDATA_POSITION, 0);
			mMediaPlayer.prepareAsync();
		} catch (IllegalStateException exception) {
			LG.e(TAG, "prepareAsync IllegalStateException : "+exception.getMessage());
			// Captured so the retry stops as soon as init swaps in another MediaPlayer.
			final MediaPlayer player = mMediaPlayer;
			// 等待数据源设置完成后再次prepareAsync
			ThreadTools.getInstance().startNormalThread(new Runnable() {	
				@Override
				public void run() {
					// Sleeps in 1-second steps while the source is not yet set, the instance is
					// unchanged and the prepare timeout is still pending; when any of these
					// changes, the wait ends.
					while(true){
						if(!mIsDataSeted && player == mMediaPlayer
								&& mHandler.hasMessages(MSG_PREPARE_ASYNC_TIME_OUT)){
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								LG.d(TAG,"sleep Interrupted "+e.getMessage());
							}
						}else{
							// CHECKSTYLE IGNORE 1 LINE
							break;
						}
					}
					try {
						// Retries only when the source was set on the same instance; after a
						// timeout with no source, nothing is retried.
						if (mIsDataSeted && player == mMediaPlayer) {
							LG.e(TAG, "prepareAsync start");
							player.prepareAsync();
						}
					} catch (Throwable e) {
						e.printStackTrace();
						LG.e(TAG, "prepareAsync Throwable : "+e.getMessage());
					}
				}
			}, "prepareAsync");
		} catch (Exception exception) {
			LG.e(TAG, "prepareAsync exception : "+exception.getMessage());
		}
	}

	/**
	 * While not playing, a call with needStart clear only sets needStart and returns, so after
	 * stop the second call starts the engine; play sets needStart beforehand, so onPrepared's call
	 * starts at once.
	 */
	@Override
	public void start() throws IllegalStateException {
		LG.d(TAG, "SystemPlayer start");
		if (isPlaying()) {
			LG.d(TAG, "SystemPlayer start isPlaying");
		} else {
			if (!needStart) {
				needStart = true;
			} else {
				mMediaPlayer.start();
				setPlayState(4);
			}
		}
	}

	@Override
	public void stop() {
		LG.d(TAG, "SystemPlayer stop start.");
		// Order: proxy, engine stop, state 0, then an engine reset so a new source can be set; an
		// IllegalStateException skips the remaining steps and is only logged.
		try{
			stopServer();
			mMediaPlayer.stop();
			setPlayState(0);
			LG.d(TAG, "SystemPlayerreset start.");
			mMediaPlayer.reset();
			LG.d(TAG, "SystemPlayer reset end.");
			// Makes getDuration report 0 until the next successful setDataSource.
			mIsReseted = true;
			needStart = false;
			mM3U8ProxyDuration = -1;
			mHandler.removeMessages(MSG_UPDATA_POSITION);
		}catch(IllegalStateException e){
			LG.e(TAG, e.toString());
		}
		LG.d(TAG, "SystemPlayer stop end.");
	}

	@Override
	public void pause() throws IllegalStateException {
		LG.d(TAG, "SystemPlayer pause");
		// MEDIA_ERROR_INVALID_STATE
		if (!isPlaying()) {
			LG.d(TAG, "SystemPlayer pause not isPlaying");
		} else {
			mMediaPlayer.pause();
			setPlayState(3);
		}
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		LG.d(TAG, "SystemPlayer setScreenOnWhilePlaying screenOn : "
				+ screenOn);
		mMediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	@Override
	public int getVideoWidth() {
		return mMediaPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mMediaPlayer.getVideoHeight();
	}

	@Override
	public void seekTo(int msec) throws IllegalStateException {
		// Drops seeks in state 0 and in state 5 or higher, and beyond getDuration: with a duration
		// of 600000, msec 600001 is dropped and msec 600000 is accepted.
		int state = getPlayState();
		LG.d(TAG, "SystemPlayer seekTo, msec:" + msec+" ,state : "+state);
		if(state < 1 || state >= 5){
			LG.d(TAG, "SystemPlayer state error, drop seekTo");
			return;
		}
		if (msec > getDuration()) {
			LG.d(TAG, "SystemPlayer seekTo msc > duration.");
			return;
		}
		isSeek = true;
		mMediaPlayer.seekTo(msec);
	}

	@Override
	public int getCurrentPosition() {
		int position = 0;
		// Returns 0 while preparing or stopped, which is why isValidPosition rejects 0 when there
		// is a start position.
		if (isPlaying() || isPaused() || isPrepared()) {
			position = mMediaPlayer.getCurrentPosition();
		}
		return position;
	}

	@Override
	public int getSecondProgress() {
		int position = 0;
		if (isPlaying() || isPaused() || isPrepared()) {
			position = secondBufferProgress;
		}
		return position;
	}

	/**
	 * Accepts 1 through 359999999 ms; 0, negative values such as the -1 proxy sentinel, and 100
	 * hours or more are rejected.
	 */
	private boolean durationCheck(int duration) {
		if (duration <= 0 || duration >= VIDEO_DEFAULT_MAX_TIME) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int getDuration() {
		// While playing, paused or prepared, it uses the engine's duration if valid, then the
		// proxy's, then getVideoTotalLength, and caches the result. When stopped, it returns the
		// cached value; while preparing, the proxy's value or the total length; otherwise 0.
		int duration = 0;
		int playVideoType = getPlayVideoType();
		LG.d(TAG, "SystemPlayer getDuration state : " + getPlayState()
				+ " ,mIsReseted : " + mIsReseted + " ,playVideoType : "
				+ playVideoType);
		if (isPlaying() || isPaused() || isPrepared()) {
			duration = mMediaPlayer.getDuration();
			LG.d(TAG, "SystemPlayer Duration : " + duration);
			// 系统时长无效时，用代理解析的m3u8时长代替
			if (!durationCheck(duration) && durationCheck(mM3U8ProxyDuration)) {
				duration = mM3U8ProxyDuration;
				LG.d(TAG, "m3u8 proxy amend SystemPlayer Duration : "
						+ duration);
			} else if (durationCheck(duration)) {
				LG.d(TAG, "m3u8 SystemPlayer Duration : " + duration);
			} else {
				duration = getVideoTotalLength();
				LG.d(TAG, "m3u8 SystemPlayer VideoTotalLength Duration : "
						+ duration);
			}
			mSystemDuration = duration;
			if (playVideoType == 0) {
				SYSTEM_DURATION_BACKUP = mSystemDuration;
			}
			// The cache and static backup keep the real value even though 0 is returned after a
			// reset.
			if (mIsReseted) {
				duration = 0;
			}
		} else if (isStopped()) {
			LG.d(TAG, "SystemPlayer mSystemDuration : " + mSystemDuration);
			duration = mSystemDuration;
			if (playVideoType == 0) {
				SYSTEM_DURATION_BACKUP = mSystemDuration;
			}
		} else if (isPreparing()) {
			if (durationCheck(mM3U8ProxyDuration)) {
				duration = mM3U8ProxyDuration;
				LG.d(TAG, "m3u8 proxy amend SystemPlayer mM3U8ProxyDuration : "
						+ duration);
			} else {
				duration = getVideoTotalLength();
				LG.d(TAG, "m3u8 SystemPlayer VideoTotalLength Duration : "
						+ duration);
			}
		} else {
			LG.d(TAG, "SystemPlayer Duration default : 0");
		}
		return duration;
	}

	@Override
	public int getVideoDuration() {
		return SYSTEM_DURATION_BACKUP;
	}

	@Override
	public void release() {
		LG.d(TAG, "SystemPlayer release start.");
		if (mVideoTexture != null) {
			mVideoTexture.stop();
			mVideoTexture = null;
		}
		stopServer();
		mMediaPlayer.release();
		unRegisterListeners();
		setPlayState(0, false);
		mHandler.removeMessages(MSG_UPDATA_POSITION);
		removeTimeOutMessage();
		removeBufferingTimeOutMessage();
		buffered = false;
		mM3U8ProxyDuration = -1;
		LG.d(TAG, "SystemPlayer release end.");
	}

	@Override
	public void reset() {
		LG.d(TAG, "SystemPlayer reset");
		stopServer();
		try {
			mMediaPlayer.reset();
			mIsReseted = true;
		} catch (Exception e) {
			LG.d(TAG, e.getMessage());
		}
		setAutoPlay(true);
		setPlayState(0, false);
		mHandler.removeMessages(MSG_UPDATA_POSITION);
		removeTimeOutMessage();
		removeBufferingTimeOutMessage();
		buffered = false;
	}

	final MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			LG.d(TAG, "onVideoSizeChanged, width:" + width + ", height:"
					+ height);
			// The range listener, the view and the size listener are notified in that order with
			// the same dimensions.
			if (videoRangeListener != null) {
				videoRangeListener.onRange(SystemPlayer.this, mVideoView, width,
						height);
			}
			if (mVideoView != null){
				mVideoView.onVideoSizeChanged(SystemPlayer.this, width, height);
			}

			if (mOnVideoSizeChangedListener != null) {
				mOnVideoSizeChangedListener.onVideoSizeChanged(SystemPlayer.this,
						width, height);
			}
		}
	};

	final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			LG.e(TAG, "onError, what:" + what + ", extra:" + extra);
			errorTypeInfo(what, extra);
			reset();
			boolean isError = true;
			if (mOnErrorListener != null) {
				isError = mOnErrorListener.onError(SystemPlayer.this, what,
						extra, 0);
			}
			return isError;
		}
	};

	/**
	 * Only logs names for the error and extra codes; nothing depends on them.
	 */
	private void errorTypeInfo(int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			LG.e(TAG, "errorTypeInfo MEDIA_ERROR_SERVER_DIED");
			break;
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			LG.e(TAG, "errorTypeInfo MEDIA_ERROR_UNKNOWN");
			break;
		case MediaPlayer.MEDIA_ERROR_MALFORMED:
			LG.e(TAG, "errorTypeInfo MEDIA_ERROR_MALFORMED");
			break;
		case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			LG.e(TAG, "errorTypeInfo MEDIA_ERROR_UNSUPPORTED");
			break;
		case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
			LG.e(TAG, "errorTypeInfo MEDIA_ERROR_TIMED_OUT");
			break;
		case MediaPlayer.MEDIA_ERROR_IO:
			LG.e(TAG, "errorTypeInfo MEDIA_ERROR_IO");
			break;
		case 200:
			LG.e(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
			break;
		default:
			LG.e(TAG, "errorTypeInfo MEDIA WHAT DEFAULT");
			break;
		}

		switch (extra) {
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			LG.e(TAG, "errorTypeInfo MEDIA_INFO_BAD_INTERLEAVING");
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			LG.e(TAG, "errorTypeInfo MEDIA_INFO_BUFFERING_END");
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			LG.e(TAG, "errorTypeInfo MEDIA_INFO_METADATA_UPDATE");
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			LG.e(TAG, "errorTypeInfo MEDIA_INFO_METADATA_UPDATE");
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			LG.e(TAG, "errorTypeInfo MEDIA_INFO_NOT_SEEKABLE");
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			LG.e(TAG, "errorTypeInfo MEDIA_INFO_UNKNOWN");
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			LG.e(TAG, "errorTypeInfo MEDIA_INFO_VIDEO_RENDERING_START");
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			LG.e(TAG, "errorTypeInfo MEDIA_INFO_VIDEO_TRACK_LAGGING");
			break;
		default:
			LG.e(TAG, "errorTypeInfo MEDIA EXTRA DEFAULT");
			break;
		}
	}

	/**
	 * Runs when the prepare timeout fires while still preparing: resets, then reports one error
	 * with fixed codes.
	 */
	private void playerError() {
		reset();
		if (mOnErrorListener != null) {
			LG.e(TAG,
					"playerError YoukuMediaPlayerConstants.Error.ERR_OPEN_TIMEOUT.");
			mOnErrorListener
					.onError(
							SystemPlayer.this,
							2097156,
							-1004, 0);
		}
	}

	/**
	 * Unlike playerError it does not reset, so the player keeps its state and the stall stays open
	 * after the error is reported.
	 */
	private void bufferingTimeoutError() {
		LG.e(TAG,
				"bufferingTimeoutError YoukuMediaPlayerConstants.Error.ERR_NETWORK_ERROR.");
		if (mOnErrorListener != null) {
			mOnErrorListener
					.onError(
							SystemPlayer.this,
							2097154,
							10000, 0);
		}
	}

	@Override
	public void setAudioStreamType(int streamtype) {
		mMediaPlayer.setAudioStreamType(streamtype);
	}
	/**
	 * Volatile because the prepareAsync retry thread reads it; false from the start of
	 * setDataSource until it succeeds.
	 */
	volatile boolean mIsDataSeted = false;
	@Override
	public void setDataSource(String path, int startPos, int videoType,
			int decodeType) throws IllegalArgumentException,
			IllegalStateException, IOException {
		LG.d(TAG, "SystemPlayer path::: " + path + ",startPos:" + startPos
				+ ",videoType:" + videoType + ",decodeType:" + decodeType);
		// Every data-source exception is logged here and rethrown. On failure mIsDataSeted stays
		// false, mIsReseted keeps its old value and mStartPos is not updated.
		try {
            // Reset on every call so a P2P choice from the previous source does not carry over.
            isP2P = false;
			mIsDataSeted = false;
			// 如果是m3u8
			if (path.indexOf("m3u8") != -1 ) {
				if (isStartProxy) {
					if (mSegList != null) {
						LG.d(TAG, "local path mSegList:" + mSegList.toString());
					}
					if (PlayerUACheckUtils.isSupportHLS_V3_Device(AppContext
							.getContext())) {
						M3u8ProxyWebServer.setM3u8Ver(3);
					} else {
						M3u8ProxyWebServer.setM3u8Ver(2);
					}
                    String p2pAddr = path;
                    if(PlayerManager.getInstance().isLiveType()){
						//获取p2p地址
						if(PlayerUACheckUtils.isStartP2PLive()){//直播p2p
                            p2pAddr = P2PAcceleraterUtils.p2pAccGetPCDNAddressLive(path);
                            isP2P = true;
                            LG.d(TAG, "start p2pacclive local p2pAddr : "+p2pAddr);
                            LG.dd(TAG, true, "start p2pacc  live isP2P : "+isP2P);

                        }
					}else{
						if(PlayerUACheckUtils.isStartP2PVod()){//点播p2p
                            p2pAddr = P2PAcceleraterUtils.p2pAccGetPCDNAddressVod(path);
                            isP2P = true;
                            LG.d(TAG, "start p2paccvod local p2pAddr : "+p2pAddr);
                            LG.dd(TAG, true, "start p2pacc  vod isP2P : "+isP2P);
						}
					}
                    String playUrl = M3u8ProxyWebServer.getLocalURL(p2pAddr,(ArrayList) mSegList,isP2P);
					LG.d(TAG, "start proxy local path:" + playUrl);
					mMediaPlayer.setDataSource(playUrl);// 本地代理地址
				} else {
					LG.d(TAG, "not start proxy, local path:" + path);
					mMediaPlayer.setDataSource(path);
				}
			} else {
				LG.d(TAG, "not m3u8 file, local path:" + path);
				mMediaPlayer.setDataSource(path);
			}
			mIsReseted = false;
			mIsDataSeted = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			LG.e(TAG,"IllegalArgumentException"+ e.getMessage());
			throw e;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			LG.e(TAG,"IllegalStateException"+ e.getMessage());
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			LG.e(TAG,"IOException"+ e.getMessage());
			throw e;
		}
		mStartPos = startPos;
	}

	@Override
	public void setVolume(Float l, Float r) {
		mMediaPlayer.setVolume(l, r);
	}

	@Override
	public void play(String uri, int start, int videoType, boolean isAsync,
			int decodeType, ArrayList<?> segList) throws IllegalArgumentException,
			IllegalStateException, IOException {
		mUri = uri;
		mStart = start;
		mVideoType = videoType;
		mDecodeType = decodeType;
		this.isAsync = isAsync;
		mSegList = segList;
		needStart = true;
		if (mMode == 0) {
			if (getVideoIsVr()) {
				if (mVideoTexture != null) {
					mVideoTexture.stop();
					mVideoTexture = null;
				}
				if (mVideoView != null) {
					mVideoView.getHolder().getSurface().release();
				}
				mVideoView = null;
			}
			SystemVideoView view = new SystemVideoView(AppContext.getContext());
			LG.d(TAG, "surfaceview instance : " + view.toString());
			view.getHolder().addCallback(mSHCallback);
			mVideoView = view;
			if (mOnVideoViewBuildListener != null) {
				mOnVideoViewBuildListener.onBuild(view);
			}
		} else {
			startPlay();
		}
	}

	/**
	 * Order: new engine, source, display (mode 0 only), music stream, screen-on, then prepare. Any
	 * of the three exceptions leads to a reset and one error with fixed codes; failures that
	 * prepareAsync catches itself never reach here.
	 */
	void startPlay() {
		init();
		boolean success = false;
		try {
			setDataSource(mUri, mStart, mVideoType, mDecodeType);
			if (mMode == 0) {
				// Relies on play having created mVideoView before the surface callback ran.
				setDisplay(mVideoView.getHolder());
			}
			setAudioStreamType(AudioManager.STREAM_MUSIC);

			setScreenOnWhilePlaying(getIsKeep());
			if (isAsync) {
				prepareAsync(mStart);
			} else {
				prepare(mStart);
			}
			success = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			LG.e(TAG, "startPlay IllegalArgumentException : "+e.getMessage());
		} catch (IllegalStateException e) {
			e.printStackTrace();
			LG.e(TAG, "startPlay IllegalStateException : "+e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			LG.e(TAG, "startPlay IOException :  "+e.getMessage());
		}
		if (!success) {
			reset();
			if (mOnErrorListener != null) {
				LG.e(TAG,
						"startPlay YoukuMediaPlayerConstants.Error.ERR_OPEN_IO. ");
				mOnErrorListener
						.onError(
								SystemPlayer.this,
								2097155,
								-1, 0);
			}
		}
	}

	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LG.d(TAG, "surfaceDestroyed");
			// Keeps the current position in mStart and clears needStart, so a later surfaceCreated
			// does not restart playback by itself.
			mStart = getCurrentPosition();
			needStart = false;
			if (surfaceHolderCallback != null) {
				surfaceHolderCallback.surfaceDestroyed(holder);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			LG.d(TAG, "surfaceCreated");
			// Set by play, so the first surface of a newly built view starts playback.
			if (needStart) {
				startPlay();
			}
			if (surfaceHolderCallback != null) {
				surfaceHolderCallback.surfaceCreated(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			LG.d(TAG, "surfaceChanged, width:" + width + ", height:" + height);
			if (surfaceHolderCallback != null) {
				surfaceHolderCallback.surfaceChanged(holder, format, width,
						height);
			}
		}
	};

	@Override
	public void driftVrVideoOrientation(int key) {
		if (mVideoView != null) {
			mVideoView.changeVideoOrientation(key);
		}
	}

	@Override
	public void resetVrVideoPositioin() {
		if (mVideoView != null) {
			mVideoView.resetVrVideoPositioin();
		}
	}

	@Override
	public void setVrVideoDrift(float focusX) {
		if (mVideoView != null) {
			mVideoView.setVrVideoDrift(focusX);
		}
	}

	@Override
	public int getVolume() {
		return 0;
	}

	@Override
	public void setOnScreenKeep(boolean keep) {
		isKeep = keep;
		setScreenOnWhilePlaying(keep);
	}

	@Override
	public void switchDefintionVideo(String path) {
		// The path is not used; the listener receives false and the current position.
		if (mOnSwitchDefitionListener != null) {
			mOnSwitchDefitionListener.switchDefition(false, getCurrentPosition());
		}
	}

	private YoukuHTTPD.NetWorkListener mYoukuHTTPDNetWorkListener = new YoukuHTTPD.NetWorkListener() {

		@Override
		public void updateTotalDuration(double total_duration) {
			LG.d(TAG, "updateTotalDuration " + "mM3U8ProxyDuration : "
					+ total_duration);
			// Seconds to ms, truncated: 1234.5678 becomes 1234567.
			mM3U8ProxyDuration = (int) (total_duration * 1000);
		}

		@Override
		public void netSpeedStatus(int averageSpeed, int currentSpeed, int seg_no,
				int seg_count, int downloaded_seg_count, int buffSeconds) {
			// Buffered seconds in ms, which getSecondProgress returns while playing, paused or
			// prepared.
			secondBufferProgress = (int) (buffSeconds * 1000);
			if (mOnBufferedListener != null) {
				LG.d(TAG, "netSpeedStatus netSpeedStatus" + " currentSpeed : "
						+ currentSpeed + " ,buffSeconds : " + buffSeconds * 1000);
				// Integer division: a currentSpeed of 800 is reported as 100.
				mOnBufferedListener.onBufferingSize(
						SystemPlayer.this, currentSpeed / 8);
			}
		}

		@Override
		public void notifyNotValidateM3u8(String vid, String type, String url,
				int targetDuration) {
			LG.e(TAG, "m3u8ProxyException " + "notifyNotValidateM3u8" + " vid : "
					+ vid + " ,type : " + type + " ,url : " + " "
					+ " ,targetDuration : " + targetDuration);
		}

		@Override
		public void netException(Exception exception, int resp_code, String cdn_ip,
				int seg_no, int seg_count, int downloaded_seg_count,
				int averAgeSpeed, int currentSpeed, int content_length, int downloaded_length,
				String cdn_url, String server, String notYoukuCdnResponseServer) {
			LG.e(TAG,
					"m3u8ProxyException "
							+ "resp_code : " + resp_code + " ,cdn_ip : "
							+ cdn_ip + " ,seg_no : " + seg_no + " ,seg_count : "
							+ seg_count + " ,downloaded_seg_count : "
							+ downloaded_seg_count + " ,cdn_url : " + cdn_url
							+ " ,content_length : " + content_length
							+ " ,downloaded_length : " + downloaded_length
							+ " ,server : " + server +" ,notYoukuCdnResponseServer : "+notYoukuCdnResponseServer  +" exception : "
							+ (exception != null?exception.getMessage():" exception"));
		}

		@Override
		public void notifyM3U8Unusual(String error) {
		}
	};
}
