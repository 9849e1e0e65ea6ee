/*
 * Receives player callbacks, filters and deduplicates them, and passes the results on in two ways:
 * as messages to the activity's Handler and as PluginManager calls run through the activity's
 * runOnUiThread. Progress callbacks fill in the shared fields currentPositionSeconds and
 * realDuration. onError reads those fields to decide whether a failure near the end should count
 * as completion. isComplete latches on the first accepted completion and then blocks later
 * progress, error and completion handling. Call initParams before each new video so that latch and
 * the 5-second throttle timestamps start clear.
 */
package com.youku.player;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.youku.lib.util.Utils_TVPlayer;
import com.youku.lib.util.YoukuUtil;
import com.youku.logger.utils.Logger;
import com.youku.newplayer.R;
import com.youku.newplayer.data.PlayData;
import com.youku.newplayer.plugin.PluginManager;
import com.youku.newplayer.utils.MessageID;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.AdvertShow;
import com.youku.player.manager.AdvertType;
import com.youku.player.manager.VideoPlayType;

import java.util.HashMap;

/**
 * 播放器监听管理类
 */
public class YoukuPlayerMonitor implements PlayerMonitor, MessageID{
	private final String TAG = YoukuPlayerMonitor.class.getSimpleName();
	private YoukuTVNewPlayerActivity mActivity;
	/**
	 * Taken from the activity once, at construction; if it is null, every sendMessage call here
	 * silently does nothing.
	 */
	private Handler mHandler;
	
	private PluginManager mPluginManager;

    // 上一次出错的时间，避免过短时间内重复处理错误
	private long lastErrorCurrentTimeMillis = 0; 
	// 保存实际视频总时长
	private int realDuration = 0; 
	// 保存实际视频播放时进度（秒）
	private int currentPositionSeconds = 0;
	// 保存播放是否完成
	private boolean isComplete = false;
	// 保存播放完成的时间，避免过短时间内调用onComplete两次
	private long lastCompleteCurrentTimeMillis = 0;
	
	
	public YoukuPlayerMonitor(YoukuTVNewPlayerActivity activity){
		this.mActivity = activity;
		this.mHandler = activity.getPlayHandler();
		this.mPluginManager = activity.getPluginManager();
	}
	
	private void logMsg(String msg){
		Logger.d(TAG, msg);
	}
	
	private void sendMessage(Message msg){
		sendMessage(msg,-1);
	}
	
	private void sendMessage(int i){
		sendMessage(null,i);
	}
	
	/**
	 * Pending messages with the same what are removed before sending, so only the newest of a
	 * burst (for example, position updates) stays queued; when msg is null the empty message n is
	 * used instead.
	 */
	private void sendMessage(Message msg,int n){
		if (mHandler != null){
			if(msg!=null){
				mHandler.removeMessages(msg.what);
				mHandler.sendMessage(msg);
			}else{
				mHandler.removeMessages(n);
				mHandler.sendEmptyMessage(n);
			}
		}
	}
	
	private boolean isRealVideoStart(){
		return mActivity!=null?mActivity.isRealVideoStart():false;
	}
	
	/**
	 * Clears every piece of monitor state; without it a finished video's isComplete would keep
	 * suppressing progress, errors and completion for the next one.
	 */
	public void initParams() {
	    lastErrorCurrentTimeMillis = 0;
	    currentPositionSeconds = 0;
        lastCompleteCurrentTimeMillis = 0;
        isComplete = false;
        realDuration = 0;
	}
	
	/**
	 * Clears only the duration so the next real progress update re-reads it from the player, while
	 * position and completion state survive the quality switch.
	 */
	public void resetDuration4ChangeQuality(){
	    realDuration = 0;
	    Logger.d(TAG, "resetDuration4ChangeQuality");
	}
	
	@Override
	public void onStartLoading() {
		logMsg("onStartLoading");
	}

	@Override
	public void onLoadSuccess() {
		logMsg("onLoadSuccess");
	}



	@Override
	public void onSkipTail(int timeMillis) {
		logMsg("onSkipTail");
		// timeMillis is not used; the plugin is notified through the activity's runOnUiThread, and
		// nothing happens if the activity is null.
		if(mActivity!=null) mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mPluginManager!=null) mPluginManager.onSkipTail();
			}
		});
	}

	@Override
	public void onSkipHeader(int timeMillis) {
		logMsg("onSkipHeader");
		if(mActivity!=null) mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mPluginManager!=null) mPluginManager.onSkipHeader();
			}
		});
	}

	@Override
	public void onShowPauseAdvert() {
		logMsg("onShowPauseAdvert");
		if(mActivity!=null) mActivity.setPauseAdShowing(true);
	}

	@Override
	public void onProgressUpdated(final int currentPosition,final int secondBufferProgress, final int duration) {
		logMsg("onProgressUpdated currentPosition=" + currentPosition + " duration=" + duration + " isRealVideoStart="+ isRealVideoStart() + " isComplete=" + isComplete + " isPreAdPlaying=" + isPreAdPlaying() + " secondBufferProgress="+secondBufferProgress);
		// Live streams skip all progress handling, including the duration lookup.
		if(mActivity.isLive()) return;
		
		// After completion, or while the position is still 0, updates are ignored.
		if (isComplete || currentPosition < 1){
			return;
		}

		// During a pre-roll ad the position belongs to the ad, so it goes only to PlayData and
		// never into currentPositionSeconds.
		if(isPreAdPlaying()){
			PlayData.setAdProgress(currentPosition);
		}else{
			if(mActivity!=null) mActivity.setPlayAd(false);
			// Updates that arrive before the real video has started are dropped, so the stored
			// position tracks only the main video.
			if(!isRealVideoStart()) return;
			
			// Rounds milliseconds to the nearest second: 12499 gives 12.499, which rounds to 12,
			// while 12500 rounds to 13.
			currentPositionSeconds = Math.round(currentPosition / 1000.0f);
			updateRealDuration();
			
			// 播放进度消息
			Message msg = Message.obtain();
			msg.what = ON_CURRENT_POSITION_UPDATE;
			msg.arg1 = currentPosition;
			sendMessage(msg);
			
			final int curPosition = currentPosition;
			if(mActivity!=null) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
							if(mPluginManager!=null) mPluginManager.onCurrentPositionChange(curPosition);
					}
				});
				// Integer division truncates, so 4999 becomes 4 seconds shown.
				int nTime = secondBufferProgress/1000;
				mActivity.showBuffSeconds(nTime);
			}
		}
	}

    /**
     * Asks the player only while realDuration is 0; the first positive value sticks and is
     * published to PlayData, while 0, a negative value or an exception leaves it 0 so the next
     * progress update tries again.
     */
    public void updateRealDuration() {
        if(realDuration == 0){
        	int duration = 0;
        	try {
				if(getMediaPlayer() != null && !isComplete)
					duration = getMediaPlayer().getDuration();
			} catch (Exception e) {
				duration = 0;
				e.printStackTrace();
			}
        	Log.e(TAG, "!!==!! updateRealDuration duration:"+duration);
        	if(duration > 0){
        		realDuration = duration;
        		PlayData.setDuration(realDuration);
        	}
        }
    }
    
    private YoukuVideoPlayer getMediaPlayer(){
        return mActivity != null ? mActivity.getYoukuVideoPlayer() : null;
    }

	@Override
	public void onPreviousNextStateChange(boolean hasPrevious, boolean hasNext) {
		
	}
	
	@Override
	public void onPreparing() {
		Logger.d(TAG,"onPreparing");
		onLoading();
	}
	
	/**
	 * Logs each mid-roll point (each value is multiplied by 1000 before formatting), then raises
	 * pre-ad start or, if the real video has not started yet, real-video start.
	 */
	@Override
	public void onPrepared() {
		logMsg("onPrepared isRealVideoStart="+isRealVideoStart()+" isPreAdPlaying="+isPreAdPlaying());
		if(mActivity.mYoukuVideoPlayer!=null&&mActivity.mYoukuVideoPlayer.getMidPointsInfo()!=null&&!mActivity.mYoukuVideoPlayer.getMidPointsInfo().isEmpty()){
			for(int i=0;i<mActivity.mYoukuVideoPlayer.getMidPointsInfo().size();i++){
				logMsg("第"+(i+1)+"个中插广告位置："+YoukuUtil.formatDurationMillisecond(Math.round(mActivity.mYoukuVideoPlayer.getMidPointsInfo().get(i)*1000)));
			}
		}
		if(isPreAdPlaying()){
			onPreAdStart();
		}else{
			if(!isRealVideoStart()) {
				onRealVideoStart();
			}
		}
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onPlay() {
	}
	
	@Override
	public void onStop() {
	}

	@Override
	public void onBuffering(int type,boolean isSystemPlayer,int bufferProgress) {
		logMsg("onBuffering type=" + type + " isSystemPlayer="+isSystemPlayer+" progress="+bufferProgress+" isRealVideoStart="+isRealVideoStart());
		// type 0: 缓冲开始
		if ((bufferProgress < 20 || type == 0) &&mActivity!=null&&!mActivity.isLive()) {
			onLoading();
		}
		// type 2: 缓冲结束
		if (bufferProgress==100||type == 2) {
			onLoaded();
		}
		
	}
	
	private void onRealVideoStart() {
		if(mActivity!=null){
			// The activity is told synchronously first; the plugin notice is queued to the UI
			// thread afterwards.
			mActivity.onRealVideoStart();
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if(mPluginManager!=null) mPluginManager.onRealVideoStart();
				}
			});
		}
		
	}
	
	private void onPreAdStart() {
		if(mActivity!=null){
			mActivity.onPreAdStart();
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mPluginManager!=null) mPluginManager.onPreAdStart();
				}
			});
		}
		
	}
	
	private void onLoading() {
		if(mActivity!=null)mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mPluginManager!=null) mPluginManager.onLoading();
			}
		});
	}
	/**
	 * 视频加载完毕
	 */
	private void onLoaded() {
		if(mActivity!=null)mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mPluginManager!=null) mPluginManager.onLoaded();
			}
		});
	}
	
	public boolean isComplete() {
		
		return isComplete;
	}
	
	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}
	
	public boolean isPreAdPlaying(){
		return mActivity!=null?mActivity.isPreAdPlaying():false;
	}
	
	/**
	 * Returns -1 when either value is 0, so onError's 98 check cannot pass before progress exists;
	 * for example, 49 over 50 gives 98.0.
	 */
	private float getPlayProgressPer() {
		float per = -1.0f;
		long curr = currentPositionSeconds;
		long dur = realDuration;
		if (dur > 0 && curr > 0){
			per = curr * 100.0f / dur;
	    }
		logMsg("!!==!! getPlayProgressPer: "+per);
		return per;
    }
	
	@Override
	public void onLoadFail(LoadFailure info,HashMap<String,Object> formatList) {
		logMsg("onLoadFail :"+info);
		// Only a live stream that has not completed turns a load failure into ON_ERROR; other
		// failures are only logged.
		if(mActivity!=null&&mActivity.isLive()&!isComplete){
			// 播放出错消息
			sendMessage(ON_ERROR);
		}
	}
	
	@Override
	public void onError(PlayerError error, PlayerErrorInfo peInfo, Object object) {
		logMsg("onError " + error.toString());
		final String errJson = "!!==!! ---###--- onErrorListener Duration-CurrentPosition :"
                + (realDuration - currentPositionSeconds)
                + " Duration: " + realDuration
                + " CurrentPosition: " + currentPositionSeconds
                + " vid: "+(PlayData.getVid() == null ? "" : (PlayData.getVid() + " error: " + error.toString()));
		
		long curTime = System.currentTimeMillis();
		// An error within 5000 ms of the previous one is dropped and the timestamp is refreshed,
		// so errors arriving every 2 seconds keep being dropped after the first.
		if ((curTime - lastErrorCurrentTimeMillis < 5000)) {
			lastErrorCurrentTimeMillis = System.currentTimeMillis();
			Log.e(TAG, errJson +" is canceled");
			return;
		}
		lastErrorCurrentTimeMillis = System.currentTimeMillis();
		
		// Once complete, errors are ignored.
		if(isComplete){
			Log.e(TAG, errJson +" is canceled isComplete : "+ isComplete);
			return;
		}
		
		try {
			float playProgress = getPlayProgressPer();
			// Errors near the end count as a normal finish: either 98 percent or more, or at most
			// 30 left. For example, realDuration 1000 and position 975 leave 25, which calls
			// onComplete.
			if (playProgress >= 98.0){
				Log.e(TAG, errJson + " nearly end so is canceled.");
                onComplete();
                return;
			}
			else if(realDuration > 0 && currentPositionSeconds > 0 && realDuration - currentPositionSeconds <= 30){
				Log.e(TAG, errJson + " nearly end so is canceled.");
				onComplete();
                return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.d(TAG, errJson);
		
		Message msg = Message.obtain();
		// The error info travels to the Handler in obj under ON_ERROR.
		msg.obj = peInfo;
		
		msg.what = ON_ERROR;
		sendMessage(msg);
		
	}
	
	@Override
	public void onDismissPauseAdvert() {
		logMsg("onDismissPauseAdvert");
		if(mActivity!=null) mActivity.setPauseAdShowing(false);
	}
	
	@Override
	public void onDefinitionChanged(int state) {
        logMsg("onDefinitionChanged change:"+state);
        String msg = "";
        // State 0 means a switch is in progress and 1 means it has finished; any other state gives
        // an empty message and no toast.
        switch (state) {
        case 0:
            msg = "正在切换清晰度，请稍候…";
            break;
        case 1:
            msg = "已切换至" +  Utils_TVPlayer.levelToQualityCh(PlayData.getTargetVideoLevel()) + "画质，请继续观看";
            break;
        default:
            break;
        }
        if (!TextUtils.isEmpty(msg)) {
            if (mActivity != null) mActivity.showToast(msg);
        }
	}
	
	@Override
	public void onLanguageChanged(int lang) {
		
	}

	@Override
	public void onDecodeChanged(boolean isSoftWare, int decodeType, int decodeState) {
		
	}

	@Override
	public void onComplete() {
		final String playJson = "!!==!! ---###--- onCompletionListener  vid: "
                + (PlayData.getVid() == null ? "" : PlayData.getVid())
                + "   isRealVideoStart:" + isRealVideoStart()
                + " realDuration:" + realDuration
                + " currentPositionSeconds:" + currentPositionSeconds;

		// Drops the call if already complete or within 5 seconds of the last attempt, refreshing
		// the timestamp so repeated calls stay suppressed.
		if(isComplete || (System.currentTimeMillis() - lastCompleteCurrentTimeMillis < 5000)){
			lastCompleteCurrentTimeMillis = System.currentTimeMillis();
			logMsg(playJson + " is canceled");
			return;
		}
		Log.d(TAG, playJson);
		
		// isComplete is set even when the real video never started, and it then blocks progress
		// updates until initParams or setComplete(false) runs.
		isComplete = true;
		lastCompleteCurrentTimeMillis = System.currentTimeMillis();
		
		// The plugin and ON_COMPLETION are notified only once the real video has started.
		if(mActivity!=null&&mActivity.isRealVideoStart()) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					 if(mPluginManager!=null) mPluginManager.onCompletionListener();
				}
			});
			// 播放下一个消息
			sendMessage(ON_COMPLETION);
		}	
	}
	
	@Override
	public void onPlayOver(PlayItemBuilder builder) {
		
	}
	
	@Override
	public void onPlayItemChanged(PlayItemBuilder builder, int index) {
		
	}

	@Override
	public void onSeekComplete() {
	}

	@Override
	public void onAdvertPlay(AdvertType type, AdvertShow show) {
		logMsg("onAdvertPlay, advertType:"+type+"; advertShow:"+show);
		final AdvertType advertType = type;
		final AdvertShow advertShow = show;
		Logger.d(TAG, "onAdvertPlay, advertType:"+advertType);
		// Any mid-roll callback resets the settings dialog, whatever its show state.
		if(advertType == AdvertType.ADVERT_MID){
			if(mActivity!=null)mActivity.resetSettingDialog();
		}
		
		if(advertType == AdvertType.ADVERT_MID){
			// Only start and complete map to plugin calls; other show values and other advert
			// types do nothing further.
			if(advertShow == AdvertShow.AD_SHOW_START){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(mPluginManager!=null) mPluginManager.onMidAdPlay();
					}
				});
			} else if(advertShow == AdvertShow.AD_SHOW_COMPLETE){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(mPluginManager!=null) mPluginManager.onMidPlayEnd();
					}
				});
			}
		}
	}

	@Override
	public void onVideoType(VideoPlayType videoType) {
		
	}	
	
  /**
   * Drops the action when there is no activity.
   */
  private void runOnUiThread(Runnable action) {
        if (mActivity != null) {
            mActivity.runOnUiThread(action);
        }
    }

    @Override
    public void onVideoClick() {
        
    }

    @Override
    public void onMidAdvertWillPlay() {
        logMsg("onMidAdvertWillPlay");
        if (mActivity!= null) {
            mActivity.showToast(mActivity.getResources().getString(R.string.player_tip_will_play_mid_ad));
        }
    }

    @Override
    public void onBufferingSize(final int size) {
        // The size is passed unchanged to the plugin's net-speed update on the UI thread.
        logMsg("onBufferingSize size=" + size);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPluginManager != null)
                    mPluginManager.onNetSpeedUpdate(size);
            }
        });
    }
    
}
