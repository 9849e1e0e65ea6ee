package com.youku.player.player;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.youku.player.base.logger.LG;
import com.youku.player.widget.VideoView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Base for the play cores named by TYPE_SYSTEM, TYPE_YOUKU and TYPE_DLNA. Holds the play state,
 * shared flags and listener slots, while subclasses supply the playback itself and record their
 * core with setType.
 */
public abstract class BasePlayer {
	/**
	 * Values stored in mPlayState. isStopped() treats STATE_COMPLETED as stopped too.
	 */
	public static final int STATE_STOPPED = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_PREPARED = 2;
	public static final int STATE_PAUSED = 3;
	public static final int STATE_PLAYING = 4;
	public static final int STATE_COMPLETED = 5;

	/**
	 * Holds one of the VIDEO_* values and starts as VIDEO_NORMAL. setPlayVideoType stores any int
	 * without checking it.
	 */
	public int play_video_type = 0;
	public final static int VIDEO_NORMAL = 0, VIDEO_AD_PRE = 1,
			VIDEO_AD_MID = 2, VIDEO_AD_BACK = 3;

	public final static int TYPE_SYSTEM = 0;
	public final static int TYPE_YOUKU = 1;
	public final static int TYPE_DLNA = 2;

	public final static String SCENE_CURRENT_POSITION = "current_position";

	public final static int MODE_VIDEO = 0;
	public final static int MODE_AUDIO = 1;

	private static final String TAG = "BasePlayer";
	protected int mMode = MODE_VIDEO;

	/**
	 * Starts true, so playback is set to begin automatically unless setAutoPlay(false) is called
	 * first.
	 */
	protected boolean mAutoPlay = true;

	/**
	 * Guards mPlayState only. Every other field here is read and written without synchronization.
	 */
	private final Object mPlayStateLock = new Object();

	private int mPlayState = STATE_STOPPED;

	/**
	 * Stays 0, the same value as TYPE_SYSTEM, until a subclass calls setType.
	 */
	private int mType;
	/**
	 * Public and starts true. getIsKeep returns it as it stands, whatever a subclass does in
	 * setOnScreenKeep.
	 */
	public boolean isKeep = true;

	/**
	 * Set the play video type,the type is that have normal video, ad video,
	 * etc.
	 * */
	public void setPlayVideoType(int play_video_type) {
		this.play_video_type = play_video_type;
	}

	/**
	 * Get the play video type,the type is that have normal video, ad video,
	 * etc.
	 * */
	public int getPlayVideoType() {
		return this.play_video_type;
	}

	public boolean video_is_vr = false;

	/** Set whether the video is vr video */
	public void setVideoIsVr(boolean video_is_vr) {
		this.video_is_vr = video_is_vr;
	}

	/** Get whether the video is vr video */
	public boolean getVideoIsVr() {
		return this.video_is_vr;
	}

	/** Set whether the screen is keeping state */
	public abstract void setOnScreenKeep(boolean isKeep);

	/** Get whether the screen is keeping state */
	public boolean getIsKeep() {
		return this.isKeep;
	}

	/**
	 * Kept apart from getDuration(). It stays 0 until setVideoTotalLength is called, and nothing
	 * here derives it from the stream.
	 */
	public int video_total_length = 0;

	/**
	 * Set video total duration
	 * 
	 * @param video_total_length
	 *            current play duration
	 * */
	public void setVideoTotalLength(int video_total_length) {
		this.video_total_length = video_total_length;
	}

	/**
	 * 
	 * Get the video total duration.
	 * 
	 * @return total duration
	 * */
	public int getVideoTotalLength() {
		return video_total_length;
	}

	/** Set the play mode, MODE_VIDEO or MODE_AUDIO. */
	public void setMode(int mode) {
		// No check is made, so any int is stored even though only MODE_VIDEO and MODE_AUDIO are
		// defined.
		mMode = mode;
	}

	/**
	 * 
	 * Get the play core type.
	 * 
	 * @return TYPE_DLNA or TYPE_SYSTEM or TYPE_YOUKU
	 * */
	public int getType() {
		return mType;
	}

	/**
	 * Only subclasses can set the core type. Pass one of the TYPE_* values.
	 */
	protected void setType(int type) {
		mType = type;
	}

	/**
	 * 获取播放器状态
	 * 
	 * @return 播放器状态值
	 * 
	 */
	public int getPlayState() {
		// Read under the same lock that setPlayState writes under, so a caller sees the last
		// stored state.
		synchronized (mPlayStateLock) {
			return mPlayState;
		}
	}

	/**
	 * 设置播放器状态
	 * 
	 * @param playState
	 *            播放器状态值
	 * 
	 */
	public void setPlayState(int playState) {
		// Always notifies the state listener when the value actually changes.
		setPlayState(playState, true);
	}

	/**
	 * Swaps the state under the lock and reports the change outside it, so the listener runs
	 * without holding mPlayStateLock. It fires only when callback is true, the new value differs
	 * from the old one and a listener is set, so setting STATE_PAUSED twice in a row gives one
	 * notification. The listener is handed mPlayState read again after the lock is released, so a
	 * write from another thread in between is what it sees, not ret.
	 */
	public void setPlayState(int ret, boolean callback) {
		int currentState = 0;
		synchronized (mPlayStateLock) {
			currentState = mPlayState;
			mPlayState = ret;
		}
		// Logged after the swap. mPlayState is read here without the lock, and currentState is the
		// value it replaced.
		LG.d(TAG, "mPlayState will set state: " + mPlayState
				+ " ,current save state  : " + currentState);
		if (callback && currentState != ret && mOnStateChangedListener != null) {
			mOnStateChangedListener.onStateChanged(this, mPlayState);
		}
	}

	/**
	 * 判断是否处于播放状态
	 * 
	 * @return true，false
	 * 
	 */
	public boolean isPlaying() {
		return getPlayState() == STATE_PLAYING;
	}

	/**
	 * 判断是否处于播放准备状态
	 * 
	 * @return true，false
	 * 
	 */
	public boolean isPreparing() {
		return getPlayState() == STATE_PREPARING;
	}

	/**
	 * 判断是否处于播放准备完成状态
	 * 
	 * @return true，false
	 * 
	 */
	public boolean isPrepared() {
		return getPlayState() == STATE_PREPARED;
	}

	/**
	 * 判断是否处于播放暂停状态
	 * 
	 * @return true，false
	 * 
	 */
	public boolean isPaused() {
		return getPlayState() == STATE_PAUSED;
	}

	/**
	 * 判断是否处于停止状态
	 * 
	 * @return true，false
	 * 
	 */
	public boolean isStopped() {

		// Both STATE_STOPPED and STATE_COMPLETED count as stopped, so a finished video is reported
		// as stopped as well as complete. Each getPlayState() takes the lock on its own, so the
		// two reads may see different states.
		return getPlayState() == STATE_STOPPED
				|| getPlayState() == STATE_COMPLETED;
	}

	/**
	 * 判断是否播放完成状态
	 * 
	 * @return true，false
	 * 
	 */
	public boolean isComplete() {
		return getPlayState() == STATE_COMPLETED;
	}

	/**
	 * 设置播放器暂停，播放开关状态
	 * 
	 * @param autoPlay
	 *            播放器状态
	 * 
	 */
	public void setAutoPlay(boolean autoPlay) {
		LG.d(TAG, "setAutoPlay autoPlay :" + autoPlay);
		mAutoPlay = autoPlay;
	}

	/**
	 * 播放器暂停，播放开关状态
	 * 
	 * @return 播放器状态
	 * 
	 */
	public boolean isAutoPlay() {
		// Both this getter and setAutoPlay log on every call, so frequent polling adds a debug
		// line each time.
		LG.d(TAG, "isAutoPlay :" + mAutoPlay);
		return mAutoPlay;
	}

	/**
	 * 
	 * Asynchronously starts preparation to play the media. The onPrepared()
	 * callback method will be called when the media is ready to play. This
	 * method shall be called from the STATE_STOPPED state.
	 * 
	 * @param msec
	 *            the offset in msec at which the playback will start
	 */
	public abstract void prepareAsync(int msec) throws IllegalStateException;

	/**
	 * 
	 * This method shall be called if the underlying data source has been
	 * updated, e.g. updateUrl()
	 * 
	 * @param msec
	 *            current playback offset
	 * 
	 * @throws IOException
	 * @throws IllegalStateException
	 * */
	public abstract void prepare(int msec) throws IOException,
			IllegalStateException;

	/**
	 * Stops playback after playback has been stopped or paused. This method
	 * shall be called from the STATE_STOPPED, STATE_PAUSED states.
	 * */
	public abstract void stop() throws IllegalStateException;

	/**
	 * 
	 * Pauses playback. Call start() to resume. This method shall be called from
	 * the STATE_STARTED state.
	 * */
	public abstract void pause() throws IllegalStateException;

	/** Get total duration, unit MS. */
	public abstract int getDuration();

	/**
	 * get current position, unit MS.
	 * */
	public abstract int getCurrentPosition();

	public abstract int getSecondProgress();

	/**
	 * 
	 * Seeks to specified time position. This method shall be called from the
	 * STATE_STARTED, STATE_PAUSED state.
	 * 
	 * */
	public abstract void seekTo(int msec) throws IllegalStateException;

	/**
	 * Sets the currently displayed surface of the video.
	 * */
	public abstract void setDisplay(SurfaceHolder sh);

	public abstract void switchDefintionVideo(String url);

	public abstract void setAudioStreamType(int streamtype);

	/**
	 * Releases resources associated with this BasePlayer object. It is
	 * considered good practice to call this method when you're done using the
	 * BasePlayer. In particular, whenever an Activity of an application is
	 * paused (its onPause() method is called), or stopped (its onStop() method
	 * is called), this method should be invoked to release the MediaPlayer
	 * object, unless the application has a special need to keep the object
	 * around. In addition to unnecessary resources (such as memory and
	 * instances of codecs) being held, failure to call this method immediately
	 * if a MediaPlayer object is no longer needed may also lead to continuous
	 * battery consumption for mobile devices, and playback failure for other
	 * applications if no multiple instances of the same codec are supported on
	 * a device. Even if multiple instances of the same codec are supported,
	 * some performance degradation may be expected when unnecessary multiple
	 * instances are used at the same time.
	 * */
	public abstract void release();

	/**
	 * Resets the BasePlayer to its uninitialized state. After calling this
	 * method, you will have to initialize it again by setting the data source
	 * and calling prepareAsync().
	 */
	public abstract void reset();

	/**
	 * Starts or resumes playback. If playback had previously been paused,
	 * playback will continue from where it was paused.
	 * 
	 * 当前设备有多个mediaplayer实例，并且已经在播放，调用此方法没响应
	 * 
	 * */
	public abstract void start() throws IllegalStateException;

	/**
	 * Sets the data source (file-path or http/rtsp URL) to use.
	 * 
	 * @param path
	 *            the path of the file, or the http/rtsp URL of the stream you
	 *            want to play
	 * @para seek 当前播放位置
	 * 
	 *       <p>
	 *       When <code>path</code> refers to a local file, the file may actually
	 *       be opened by a process other than the calling application. This
	 *       implies that the pathname should be an absolute path (as any other
	 *       process runs with unspecified current working directory), and that
	 *       the pathname should reference a world-readable file.
	 * 
	 * @throws IllegalArgumentException
	 *             if the url is not a proper URL or content mode is not
	 *             supported.
	 * 
	 */
	public abstract void setDataSource(String path, int seek, int Quality,
			int position) throws IOException, IllegalArgumentException,
			IllegalStateException;

	/**
	 * 
	 * @param uid
	 * @param audioType
	 * @param seek
	 * @param hd2
	 * @param position
	 *            分段小电影位置
	 * @param _segmentUrls
	 *            新的集合，集合内，存储BasePlayerUrlBean子类对象
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public abstract void play(String uid, int audioType, int seek, boolean hd2,
			int position, ArrayList<?> _segmentUrls)
			throws IllegalArgumentException, IllegalStateException, IOException;

	/**
	 * Sets the volume on this player. This API is recommended for balancing the
	 * output of audio streams within an application. Unless you are writing an
	 * application to control user settings, this API should be used in
	 * preference to setStreamVolume() which affects all players of a particular
	 * stream type. Note that the passed volume values are raw scalars. UI
	 * controls should be scaled logarithmically. If called when the player is
	 * in the STATE_PLAYING state, the volume argument is sent to the engine
	 * immediately. If called in other states, the volume is cached and set when
	 * the engine enters the STATE_PLAYING state. The volume is reset upon
	 * entering the STATE_STOPPED state.
	 * 
	 * Note that Virtualizer as volume effect on this player. In case of
	 * multi-channel content, the volume value set by this method overrides the
	 * one set by Virtualizer on this player.
	 */
	public abstract void setVolume(Float leftVolume, Float rightVolume);

	/**
	 * get volume
	 * */
	public abstract int getVolume();

	public abstract int getVideoWidth();

	public abstract int getVideoHeight();

	public abstract int getVideoDuration();

	/**
	 * Keeps the screen on while playing video.
	 */
	public abstract void setScreenOnWhilePlaying(boolean screenOn);

	public abstract void setVrVideoDrift(float offset);

	/** Drift vr video screen */
	public abstract void driftVrVideoOrientation(int klye);

	public abstract void resetVrVideoPositioin();

	public OnUpdataPositionListener updataPositionListener;

	public OnSegmentsChangeInfoListener mOnUpdateSegmentsInfoListener;

	public interface OnSegmentsChangeInfoListener {
		void onSegChanged(int segId, int segCount);

		void onUpdateSegmentInfo(int segId, String sgmUrl, String sgmHeadUrl,
				String actualUrl);

	}

	protected OnVideoRangeListener videoRangeListener;

	public interface OnVideoRangeListener {
		public abstract void onRange(BasePlayer mvp, VideoView videoView,
				int length, int currentPosition);
	}

	public interface OnUpdataPositionListener {
		public abstract void onUpdataPosition(int current);
	}

	public interface OnStateChangedListener {
		public abstract void onStateChanged(BasePlayer mp, int state);
	}

	public interface OnPreparedListener {
		public abstract void onPrepared(BasePlayer mp);
	}

	public interface OnCompletionListener {
		public abstract void onCompletion(BasePlayer mp);
	}

	/**
	 * These constants are passed as the type argument of onBuffered to mark the start, progress
	 * and end of buffering.
	 */
	public interface OnBufferedListener {

		public static final int TYPE_BUFFER_START = 0;

		public static final int TYPE_BUFFERING = 1;

		public static final int TYPE_BUFFER_END = 2;

		public abstract void onBuffered(BasePlayer mp, int percent, int type,
				boolean only_has_audio);

		/**
		 * Called to update status in buffering a media stream received through
		 * progressive HTTP download.
		 * 
		 * @param mp
		 *            the MediaPlayer the update pertains to
		 * @param size
		 *            the buffering size kbps
		 */
		public abstract void onBufferingSize(BasePlayer mp, int size);
	}

	public interface OnSeekCompleteListener {
		public abstract void onSeekComplete(BasePlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		public abstract void onVideoSizeChanged(BasePlayer mp, int width,
				int height);
	}

	public interface OnErrorListener {

		/**
		 * Called to indicate an error.
		 * 
		 * @param mp
		 *            the MediaPlayer the error pertains to
		 * @param what
		 *            the type of error that has occurred
		 * @param extra
		 *            an extra code, specific to the error.
		 * @return True if the method handled the error, false if it didn't.
		 */
		public abstract boolean onError(BasePlayer mp, int what, int extra,
				int erroCode);
	}

	public interface OnRenderVideoFrameLisener {

		public abstract void onRenderVideoFrame(Bitmap videoFrameBitmap,
				Rect rect);

	}

	public interface OnCatonAnalysisListener {

		public abstract void onReportCatonInfo(String info);

	}

	public interface OnDecodeTypeChangeListener {

		public abstract void onDecodeTypeChange(int decodeType);

	}

	public interface OnVideoViewBuildListener {
		public abstract void onBuild(VideoView mvv);
	}

	public interface OnSwitchDefitionListener {
		public abstract void switchDefition(boolean autoswitch, int definition);
	}

	public interface OnPlayMidAdvertListener {
		public abstract void onPlayAdvert(int before_current_position,
				int after_current_position);
	}

	protected OnSwitchDefitionListener mOnSwitchDefitionListener;

	protected OnPlayMidAdvertListener mOnPlayMidAdvertListener;

	protected OnPreparedListener mOnPreparedListener;

	protected OnStateChangedListener mOnStateChangedListener;

	protected OnCompletionListener mOnCompletionListener;

	protected OnBufferedListener mOnBufferedListener;

	protected OnSeekCompleteListener mOnSeekCompleteListener;

	protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;

	protected OnErrorListener mOnErrorListener;

	protected OnRenderVideoFrameLisener mOnRenderVideoFrameLisener;

	protected OnCatonAnalysisListener mOnCatonAnalysisListener;

	protected OnDecodeTypeChangeListener mDecodeTypeChangeListener;

	protected OnVideoViewBuildListener mOnVideoViewBuildListener;

	public void setOnSegmentsChangeInfoListener(
			OnSegmentsChangeInfoListener onUpdateSegmentsInfoListener) {
		mOnUpdateSegmentsInfoListener = onUpdateSegmentsInfoListener;
	}

	public void setOnVideoRangeListener(OnVideoRangeListener videoRangeListener) {
		this.videoRangeListener = videoRangeListener;
	}

	public void setOnUpdataPositionListener(
			OnUpdataPositionListener updataPositionListener) {
		this.updataPositionListener = updataPositionListener;
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		mOnStateChangedListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnBufferedListener(OnBufferedListener listener) {
		mOnBufferedListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnRenderVideoFrameLisener(OnRenderVideoFrameLisener listener) {
		mOnRenderVideoFrameLisener = listener;
	}

	public void setOnCatonAnalysisListener(OnCatonAnalysisListener listener) {
		mOnCatonAnalysisListener = listener;
	}

	public void setOnDecodeTypeChangeListener(OnDecodeTypeChangeListener listener) {
		mDecodeTypeChangeListener = listener;
	}

	public void setOnVideoViewBuildListener(OnVideoViewBuildListener listener) {
		mOnVideoViewBuildListener = listener;
	}

	public void setOnSwitchDefitionListener(
			OnSwitchDefitionListener onSwitchDefitionListener) {
		this.mOnSwitchDefitionListener = onSwitchDefitionListener;
	}

	public void setOnPlayMidAdvertListener(
			OnPlayMidAdvertListener onPlayMidAdvertListener) {
		this.mOnPlayMidAdvertListener = onPlayMidAdvertListener;
	}

	/**
	 * Clears only these ten listeners. The state-changed, decode-type, video-view-build,
	 * video-range, position and segment listeners stay set after this call.
	 */
	protected void unRegisterListeners() {
		mOnBufferedListener = null;
		mOnCatonAnalysisListener = null;
		mOnCompletionListener = null;
		mOnErrorListener = null;
		mOnPreparedListener = null;
		mOnRenderVideoFrameLisener = null;
		mOnSeekCompleteListener = null;
		mOnVideoSizeChangedListener = null;
		mOnSwitchDefitionListener = null;
		mOnPlayMidAdvertListener = null;
	}

	/**
	 * Static, so one callback is shared by every player instance and stays set until it is
	 * reassigned.
	 */
	public static SurfaceHolder.Callback surfaceHolderCallback = null;
}
