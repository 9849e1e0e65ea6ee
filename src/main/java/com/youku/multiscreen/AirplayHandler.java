/*
 * Receives AirPlay requests from the casting SDK and turns them into app actions. A video URL
 * opens the player activity, and a photo path opens the photo activity. Transport commands go to
 * the shared AirplayProxy singleton. The constructor first configures the SDK through the callback
 * object ic, then registers a listener on the proxy that broadcasts stop status for the current
 * session. The session id, the event listener and the completed flag are shared between the SDK
 * callbacks and that listener. Times arrive from the SDK in milliseconds and are converted to and
 * from the proxy's whole seconds.
 */
package com.youku.multiscreen;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.hpplay.happyplay.AllCast;
import com.hpplay.happyplay.OnAirPlayEventListener;
import com.hpplay.happyplay.iControl;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.PlayHistory;
import com.youku.lib.data.Settings;
import com.youku.lib.util.Utils_TVPlayer;
import com.youku.logger.utils.Logger;
import com.youku.multiscreen.airplay.AirplayConstant;
import com.youku.multiscreen.airplay.AirplayProxy;
import com.youku.newplayer.multiscreen.ShowAirplayPhotoActivity;
import com.youku.player.YoukuTVNewPlayerActivity;

public class AirplayHandler {

    private static final String TAG = AirplayHandler.class.getSimpleName();

    private AllCast mAllCast;
    private Context mContext;

    private AudioManager mAudioManager;

    /**
     * Listener handed over by the SDK in setVideoUrl; play, pause and stop report their new state
     * through it, and it stays null until the first video request arrives.
     */
    private OnAirPlayEventListener eventlistener;
    /**
     * Session id of the latest video request; both stop broadcasts carry it so a receiver can
     * match the status to that session.
     */
    private String mSessionId;

    /**
     * Set when playback completes and cleared by each non-empty video request, so a stop that
     * follows a completion sends no second broadcast.
     */
    private boolean isPlayCompleted;

    public AirplayHandler(Context context){
        mContext = context;
        // Field initializers run before this constructor body, so ic is already built when setup
        // passes it to the SDK.
        initMultiScreenSDK(context);

        // The proxy is a process-wide singleton, so creating another handler replaces this
        // listener.
        AirplayProxy.getInstance().setmVideoPlayEventListener(new AirplayProxy.VideoPlayEventListener() {

            @Override
            public void onPlayStop() {
                // After a completion the receiver has already been told the reason was "ended";
                // skipping here keeps that from being overwritten by "stopped".
                if (!isPlayCompleted) {
                    Intent intent = new Intent("com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS");
                    Bundle bundle = new Bundle();
                    bundle.putString("STATUS", "stopped");
                    bundle.putString("REASON", "stopped");
                    bundle.putString("SESSIONID", mSessionId);
                    intent.putExtras(bundle);
                    mContext.sendBroadcast(intent);
                }
            }

            @Override
            public void onPlayCompleted() {
                isPlayCompleted = true;
                Intent intent = new Intent("com.hpplaysdk.happyplay.QUERY_AIRPLAY_STATUS");
                Bundle bundle = new Bundle();
                bundle.putString("STATUS", "stopped");
                bundle.putString("REASON", "ended");
                bundle.putString("SESSIONID", mSessionId);
                intent.putExtras(bundle);
                mContext.sendBroadcast(intent);
            }
        });
    }

    /**
     * Only the first call configures the SDK; mAudioManager is assigned here too, and setVolume
     * and setMute depend on it.
     */
    private void initMultiScreenSDK(Context context) {
        if (mAllCast == null) {
            Logger.i(TAG, "### mAllCast is null");
            mAllCast = new AllCast(context, ic);
            // The result is only logged, so a rejected name does not stop the rest of the setup.
            boolean result = mAllCast.setDeviceName(getPreferenceServiceName(), true);
            Logger.i(TAG, "setDeviceName:" + getPreferenceServiceName() + "; result:" + result);
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            mAllCast.setAllCastDebug(false);
            mAllCast.setAirPlayPassword("");
            mAllCast.setScreenCodeAuthorizedMode(false);
            mAllCast.setPhotoDisplayMode(false);
            mAllCast.setPublishType(false);
            mAllCast.setPublishServiceSwith(true);
            mAllCast.setAirPlayTXTRecord(null, 0);
            mAllCast.setRAOPTXTRecord(null, 0);
            mAllCast.setAirPlaySwitch(true);
            mAllCast.setDMRSwitch(false);
            mAllCast.setDisplayFrameRateSwitch(false);
            mAllCast.setMirrorResolution("1920*1080");
            mAllCast.setMirrorDisplayMode(1);
            mAllCast.setAllCastType("AllCast");
        }
    }

    /**
     * Maps the stored preference value to a display title. The living-room and bedroom values get
     * their own titles, and any other value, including the large-screen default, gets the
     * large-screen title. Example: a stored bedroom value returns the bedroom title. If anything
     * throws, such as equals on a null stored value, a fixed fallback name is returned.
     */
    public String getPreferenceServiceName() {
        try {
            String dlnaValue = YoukuTVBaseApplication.getPreferenceString(Settings.DLNA_NAME,
                    Settings.SettingOption.DLNA_NAME_LARGESCREEN.getValue());
            String dlnaTitle;

            Logger.d(TAG, "onCreate dlnaName:value=" + dlnaValue);

            if (dlnaValue.equals(Settings.SettingOption.DLNA_NAME_LIVINGROOM.getValue()))
                dlnaTitle = Settings.SettingOption.DLNA_NAME_LIVINGROOM.getTitle();
            else if (dlnaValue.equals(Settings.SettingOption.DLNA_NAME_BEDROOM.getValue()))
                dlnaTitle = Settings.SettingOption.DLNA_NAME_BEDROOM.getTitle();
            else
                dlnaTitle = Settings.SettingOption.DLNA_NAME_LARGESCREEN.getTitle();
            Logger.d(TAG, "onCreate dlnaName:title=" + dlnaTitle);
            return dlnaTitle;
        } catch (Exception e) {
            e.printStackTrace();
            return "YoukuTV";
        }
    }

    /**
     * SDK callback object; it is created as a field so it exists before initMultiScreenSDK hands
     * it to the SDK.
     */
    private iControl ic = new iControl() {

        @Override
        public void setVideoUrl(String sessionID, String url,float startPos, String type,
                                String deviceName,OnAirPlayEventListener eventlistener) {
            Logger.i(TAG, "setVideoUrl,,url:" + url + "; mStart:" + startPos + "; type:" + type);

            // An empty URL skips the player launch but still records the session and listener and
            // reports "loading".
            if (!TextUtils.isEmpty(url)) {
                isPlayCompleted = false;
                final Intent intent = new Intent();
                // NEW_TASK allows starting an activity from a context that may not be an activity;
                // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the player out of the back stack and
                // the recents list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("from", "airplay");
                intent.putExtra("position", startPos);
                intent.putExtra("uri", url);

                // The timestamp suffix gives each launch its own history id; apart from a fixed
                // title, the other fields are empty.
                PlayHistory playHistory = new PlayHistory("XFromMultiScreen"+System.currentTimeMillis(),"","来自移动设备的视频","","");
                intent.putExtra(Utils_TVPlayer.KEY_PLAYHISTORY, playHistory);
                intent.setClass(mContext, YoukuTVNewPlayerActivity.class);
                mContext.startActivity(intent);
            }

            // The parameter shadows the field, hence the qualified assignment.
            AirplayHandler.this.eventlistener = eventlistener;
            mSessionId = sessionID;

            if(eventlistener != null){
                eventlistener.OnPostEvent(sessionID ,"loading", null);
            }
        }

        @Override
        public void play(String sessionId) {
            Logger.i(TAG, "play, sessionID:" + sessionId);

            AirplayProxy.getInstance().play();

            // The new state is reported to the SDK at once, without waiting for the remote player
            // to confirm.
            if(eventlistener != null){
                eventlistener.OnPostEvent(sessionId ,"playing", null);
            }
        }

        @Override
        public void pause(String sessionId) {
            Logger.i(TAG, "pause, sessionID:" + sessionId);

            AirplayProxy.getInstance().pause();

            if(eventlistener != null){
                eventlistener.OnPostEvent(sessionId ,"paused", null);
            }
        }

        @Override
        public void stop(String sessionId) {
            Logger.i(TAG, "stop, sessionID:" + sessionId);

            AirplayProxy.getInstance().stop();

            if(eventlistener != null){
                eventlistener.OnPostEvent(sessionId, "stopped", "stopped");
            }
        }

        @Override
        public boolean isPlaying(String sessionId) {
            Logger.i(TAG, "isPlaying:" + AirplayProxy.getInstance().isPlaying());
            return AirplayProxy.getInstance().isPlaying();
        }

        @Override
        public int getDuration(String sessionId) {
            Logger.i(TAG, "getDuration::" + AirplayProxy.getInstance().getDuration());
            int totalDuration = AirplayProxy.getInstance().getDuration();
            // The proxy gives whole seconds and the SDK expects milliseconds; zero or a negative
            // value becomes -1. Example: 95 s becomes 95000, and 0 (no player) becomes -1.
            if(totalDuration > 0)
                totalDuration = totalDuration *1000;
            else
                totalDuration = -1;
            return totalDuration;
        }

        @Override
        public int getCurrentPosition(String sessionId) {
            Logger.i(TAG, "getCurrentPosition::" + AirplayProxy.getInstance().getCurrentPostition());
            // Seconds to milliseconds; with no player the proxy gives 0, so this returns 0.
            // Example: 12 s becomes 12000.
            return AirplayProxy.getInstance().getCurrentPostition()*1000;
        }

        @Override
        public void seekTo(String sessionId, int position) {
            Logger.i(TAG, "seekTo " + position + "ms");
            // Integer division drops the remainder: 61500 ms seeks to 61 s, and anything under
            // 1000 ms seeks to 0.
            AirplayProxy.getInstance().seek(position/1000);

        }

        @Override
        public void setVolume(String sessionId, int volume) {
            Logger.i(TAG, "setVolume:" + volume);
            // The value goes straight to the system stream as a volume index, so it must already
            // be in that stream's range.
            mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume,
                    AudioManager.FLAG_SHOW_UI);
        }

        @Override
        public void setMute(String sessionId, boolean mute) {
            Logger.i(TAG, "setMute:" + mute);
            mAudioManager.setStreamMute(AudioManager.STREAM_SYSTEM, mute);
        }

        @Override
        public void onScreenCodeShow(String mScreenCode, int timeout) {
            // Only logged; no screen-code dialog is shown here.
            Logger.i(TAG, "mScreenCode=" + mScreenCode + ",show dialog");
            Logger.i(TAG, "mTimeout=" + timeout + "ms");
        }

        @Override
        public void onScreenCodeDispose(String mScreenCode) {
            Logger.i(TAG, "mScreenCode=" + mScreenCode + ",dialog disposed");
        }

        @Override
        public void onPhotoDisplay(String mSessionId, String path, String deviceName) {
            Logger.i(TAG, "onPhotoDisplay,mSessionId=" + mSessionId + ",path=" + path
                    + ",mDeviceName=" + deviceName);

            // The path reaches the photo activity under the "bmapPath" extra; an empty path shows
            // nothing.
            if (!TextUtils.isEmpty(path)) {
                final Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("from", "airplay");
                intent.putExtra("bmapPath", path);
                intent.setClass(mContext, ShowAirplayPhotoActivity.class);
                mContext.startActivity(intent);
            }
        }

        @Override
        public void onPhotoDispose() {
            Logger.i(TAG, "onPhotoDispose");
            // Notifies any receiver of the photo-display action that the photo was dismissed; no
            // extras are sent.
            Intent intent = new Intent(AirplayConstant.AIRPLAY_PHOTO_DISPLAY_ACTION);
            mContext.sendBroadcast(intent);
        }
    };

    /**
     * These service methods do nothing if setup never created mAllCast, and isAirplayRunning then
     * returns false.
     */
    public void startAirplaySerice() {
        if (mAllCast != null) {
            mAllCast.startDaemonService();
        }
    }

    public void stopAirplayService() {
        if (mAllCast != null) {
            mAllCast.stopDaemonService();
        }
    }

    public boolean isAirplayRunning() {
        if (mAllCast != null) {
            return mAllCast.isAirPlayRuning();
        } else {
            return false;
        }
    }

    public void reNameAirplay(String name) {
        if (mAllCast != null) {
            mAllCast.changeDeviceName(name);
        }
    }

}
