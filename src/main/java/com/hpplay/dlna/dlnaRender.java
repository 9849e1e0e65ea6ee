/*
 * Runs an Android service that hosts the native DLNA renderer. onCreate registers the service with
 * DlnaReflection as the action listener, takes the shared player control from ReceiverState and
 * starts the native engine with a name and UUID from preferences. onActionInvoke sends each
 * incoming action id to an onRender handler. Some handlers call the iControl callback directly;
 * new media and play go through messages queued on mHandler, and transport state is reported back
 * to native code with responseGenaEvent. A set-URI action also starts a loop on genaEventHandler
 * that pushes position, state and duration once a second while issend stays true, and dlnaevent
 * turns player events into DLNA_START and DLNA_STOP broadcasts.
 */
package com.hpplay.dlna;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.hpplay.happyplay.OnAirPlayEventListener;
import com.hpplay.happyplay.PlaybackState;
import com.hpplay.happyplay.ReceiverState;
import com.hpplay.happyplay.ReceiverLog;
import com.hpplay.happyplay.iControl;
import com.tencent.stat.StatService;

import java.util.Properties;
import java.util.UUID;

public class dlnaRender extends Service implements
        DlnaReflection.ActionReflectionListener {

    final String TAG = "DMR";
    /**
     * Values that onRenderAvTransport stores in mCurMediaInfoType to record which kind of media
     * was set last.
     */
    public static final int CUR_MEDIA_TYPE_MUSCI = 0x1;
    public static final int CUR_MEDIA_TYPE_VIDEO = 0x2;
    public static final int CUR_MEDIA_TYPE_PICTURE = 0x3;

    /**
     * Message codes for mHandler. clearDelayMsg removes the four private codes but not
     * MSG_START_PLAY, which only onDestroy removes.
     */
    public static final int MSG_START_PLAY = 0x05;
    private static final int MSG_START_MUSICPLAY = 0x01;
    private static final int MSG_START_PICPLAY = 0x02;
    private static final int MSG_START_VIDOPLAY = 0x03;
    private static final int MSG_SEND_STOPCMD = 0x04;
    /**
     * With a delay of zero, media messages run on the handler's next turn instead of after a wait.
     */
    private static final int DELAYTIME = 0x0;

    /**
     * Player control taken from ReceiverState in onCreate. Every call passes the fixed session id
     * "dlna_with_no_session_id", and the field is null until onCreate has run.
     */
    iControl callback;

    private DlnaReflection.ActionReflectionListener mListener;
    /**
     * Stays -1 until the first valid set-URI action.
     */
    private int mCurMediaInfoType = -1;

    Context mContext;
    private SharedPreferences prefMgr;
    public class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
        }
    }

    private PlaybackReceiver sReceiver = new PlaybackReceiver();
    private IntentFilter mFilter = null;

    private boolean mIsRegister = false;

    /**
     * Gates the one-second GENA loop. It is set on each set-URI action and cleared in onDestroy;
     * while it is false, a queued 0x00 message sends nothing and does not reschedule itself.
     */
    boolean issend = false;

    /**
     * Records whether a DLNA session is active, so DLNA_START and DLNA_STOP are each broadcast
     * once per transition rather than on every matching event.
     */
    boolean dlnaisruning = false;

    private Handler genaEventHandler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0x00:
                    if (issend) {
                        if (callback.isPlaying("dlna_with_no_session_id")) {
                            // Event 0x0101 carries the position formatted from milliseconds, and
                            // 0x0102 carries the transport state string.
                            DlnaJniProxy.responseGenaEvent(0x0101,
                                    DlnaUtils.formatTimeFromMSInt((callback
                                            .getCurrentPosition("dlna_with_no_session_id"))), null, 0);
                            DlnaJniProxy.responseGenaEvent(0x0102, "PLAYING",
                                    null, 0);
                        } else {
                            // When the player is not playing, only the position is sent. The
                            // paused or stopped state is reported by onRenderPause and
                            // onRenderStop.
                            DlnaJniProxy.responseGenaEvent(0x0101,
                                    DlnaUtils.formatTimeFromMSInt((callback
                                            .getCurrentPosition("dlna_with_no_session_id"))), null, 0);
                        }
                        // Duration goes out only when it is positive, so a zero or unknown
                        // duration is never reported as 0x0100.
                        if (callback.getDuration("dlna_with_no_session_id") > 0) {
                            DlnaJniProxy
                                    .responseGenaEvent(
                                            0x0100,
                                            DlnaUtils
                                                    .formatTimeFromMSInt((callback
                                                            .getDuration("dlna_with_no_session_id"))),
                                            null, 0);
                        }

                        // The loop reschedules itself only inside the issend check. Once issend is
                        // false, the next tick ends it.
                        sendEmptyMessageDelayed(0x00, 1000);
                    }

                    break;
            }
        }

        ;
    };

    /**
     * 播放MediaModel
     */
    private DlnaMediaModel mMusicMediaInfo;
    private DlnaMediaModel mVideoMediaInfo;
    private DlnaMediaModel mImageMediaInfo;

    /**
     * 清空延时消息并发送停止消息
     */
    private void delayToStop() {
        clearDelayMsg();
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SEND_STOPCMD),
                DELAYTIME);
    }

    /**
     * 加入消息延时队列，触发播放视频操作
     */
    private void delayToPlayVideo(DlnaMediaModel mediaInfo) {
        // Null media is ignored. Clearing first means only the newest pending media or stop
        // request survives; if two set-URI actions arrive back to back, the first queued video
        // message is removed before it runs.
        if (mediaInfo != null) {
            clearDelayMsg();
            Message msg = mHandler.obtainMessage(MSG_START_VIDOPLAY, mediaInfo);
            mHandler.sendMessageDelayed(msg, DELAYTIME);
        }
    }

    /**
     * 加入消息延时队列，触发播放音频操作
     */
    private void delayToPlayMusic(DlnaMediaModel playInfo) {
        if (playInfo != null) {
            clearDelayMsg();
            Message msg = mHandler.obtainMessage(MSG_START_MUSICPLAY, playInfo);
            mHandler.sendMessageDelayed(msg, DELAYTIME);
        }
    }


    /**
     * 加入消息延时队列，触发播放图片操作
     */
    private void delayToPlayImage(DlnaMediaModel playInfo) {
        if (playInfo != null) {
            clearDelayMsg();
            Message msg = mHandler.obtainMessage(MSG_START_PICPLAY, playInfo);
            mHandler.sendMessageDelayed(msg, DELAYTIME);
        }
    }

    /**
     * 加入消息延时队列，触发播放操作
     */
    private void delayToPlay() {
        // Play is held back 1000 ms, and clearDelayMsg does not remove it. A play that arrives
        // right after a set-URI therefore runs after the zero-delay setVideoUrl message.
        Message msg = mHandler.obtainMessage(MSG_START_PLAY, null);
        mHandler.sendMessageDelayed(msg, 1000);
    }

    private void clearDelayMsg() {
        clearDelayMsg(MSG_START_MUSICPLAY);
        clearDelayMsg(MSG_START_PICPLAY);
        clearDelayMsg(MSG_START_VIDOPLAY);
        clearDelayMsg(MSG_SEND_STOPCMD);
    }

    private void clearDelayMsg(int msg) {
        mHandler.removeMessages(msg);
    }

    /**
     * 消息处理
     */
    private Handler mHandler = new Handler() {

        // Any exception from the player control or a cast is caught and logged with the message
        // code, so one bad message does not stop later ones.
        public void dispatchMessage(final Message msg) {
            try {
                switch (msg.what) {
                    case MSG_START_MUSICPLAY:
                        // 播放音乐，音频用专门的播放器播放
                        DlnaMediaModel musicMediaInfo = (DlnaMediaModel) msg.obj;
                        // Audio is passed with type "AUDIO", start time mStartTime and dlnaevent
                        // as the listener for player events.
                        callback.setVideoUrl("dlna_with_no_session_id",
                                musicMediaInfo.getUrl(), mStartTime, "AUDIO", "", dlnaevent);
                        break;

                    case MSG_START_VIDOPLAY: {
                        // 播放视频
                        DlnaMediaModel videoMediaInfo = (DlnaMediaModel) msg.obj;
                        callback.setVideoUrl("dlna_with_no_session_id",
                                videoMediaInfo.getUrl(), mStartTime, "DLNA", "", dlnaevent);
                        // Only the video path sends the CHECK_MINI_APK_ENABLE broadcast, and only
                        // after setVideoUrl has returned without throwing.
                        mContext.sendBroadcast(new Intent("com.hpplaysdk.happyplay.aw.CHECK_MINI_APK_ENABLE"));
                        break;
                    }
                    case MSG_START_PICPLAY: {
                        //播放图片
                        DlnaMediaModel imageMediaInfo = (DlnaMediaModel) msg.obj;
                        // Images go to photo display, with no start time and no event listener, so
                        // they never change dlnaisruning.
                        callback.onPhotoDisplay("dlna_with_no_session_id", imageMediaInfo.getUrl(), "");
                        break;
                    }

                    case MSG_START_PLAY: {
                        // 开始播放
                        StatService.trackBeginPage(mContext, "com.hpplay.dlna.DlnaActivity");
                        callback.play("dlna_with_no_session_id");
                        break;
                    }

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("test", "DMRCenter transdel msg catch Exception!!! msgID = "
                        + msg.what);
            }
        }
    };

    public OnAirPlayEventListener dlnaevent = new OnAirPlayEventListener() {
        @Override
        public void OnPostEvent(String sessionId, String event, String reason) {
            // Events other than "stopped" and "loading" are only logged.
            ReceiverLog.log(TAG, "DLNA Post Event:" + event + ",Session Id:" + sessionId + ",Reason:" + reason);
            // "stopped" broadcasts DLNA_STOP only when a session is marked running, so repeated
            // stop events send one broadcast.
            if (event.equals("stopped")) {
                if (dlnaisruning) {
                    dlnaisruning = false;
                    Intent intent = new Intent("com.hpplaysdk.happyplay.DLNA_STOP");
                    mContext.sendBroadcast(intent);
                }
            } else if (event.equals("loading") && !dlnaisruning) {
                dlnaisruning = true;
                Intent intent = new Intent("com.hpplaysdk.happyplay.DLNA_START");
                mContext.sendBroadcast(intent);
            }
        }
    };

    private void clearState() {
        mMusicMediaInfo = null;
        mVideoMediaInfo = null;
        mImageMediaInfo = null;
    }

    /**
     * Both arguments are unused. This method also runs at the start of every set-URI action, so
     * the old media is stopped and STOPPED is reported before the new URI is loaded.
     */
    private void onRenderStop(String st1, String st2) {
        Properties properties = new Properties();
        properties.setProperty("stop", "DlnaStop");
        StatService.trackCustomKVEvent(mContext,
                "dlna", properties);
        StatService.trackEndPage(mContext, "DlnaStop");
        // 停止
        callback.stop("dlna_with_no_session_id");
        DlnaJniProxy.responseGenaEvent(0x0102, "STOPPED", null, 0);
    }

    /**
     * Passed as the start time to setVideoUrl; nothing in this class changes it from 0.
     */
    float mStartTime = 0;

    private void onRenderAvTransport(String url, String metaData) {
        // Null metadata or a URL shorter than two characters (for example "a") is rejected with
        // only a log. No media is queued and no TRANSITIONING event is sent.
        if (metaData == null) {
            Log.e(TAG, "meteData = null!!!");
            return;
        } else if (url == null || url.length() < 2) {
            Log.e(TAG, "url = " + url + ", it's invalid...");
            return;
        } else {
            Properties properties = new Properties();
            properties.setProperty("start", "ServiceLinkStart");
            StatService.trackCustomKVEvent(mContext,
                    "ServiceLink", properties);
            StatService.trackBeginPage(mContext, "dlnastart");
            DlnaMediaModel infoModel = DlnaMediaModelFactory
                    .createFromMetaData(metaData);
            // &amp; is decoded last so that an escaped entity survives as text. For example,
            // "&amp;lt;" becomes "&lt;", not "<".
            String finalUrl = url
                    .replace("&lt;", "<")
                    .replace("&gt;", ">")
                    .replace("&quot;", "\"")
                    .replace("&apos;", "'")
                    .replace("&amp;", "&");
            infoModel.setUrl(finalUrl);

            // 取出入的播放数据类型
            if (DlnaUtils.isAudioItem(infoModel)) {
                mMusicMediaInfo = infoModel;
                mCurMediaInfoType = CUR_MEDIA_TYPE_MUSCI;
                delayToPlayMusic(mMusicMediaInfo);
            } else if (DlnaUtils.isVideoItem(infoModel)) {
                mVideoMediaInfo = infoModel;
                mCurMediaInfoType = CUR_MEDIA_TYPE_VIDEO;
                delayToPlayVideo(mVideoMediaInfo);
            } else if (DlnaUtils.isImageItem(infoModel)) {
                mImageMediaInfo = infoModel;
                mCurMediaInfoType = CUR_MEDIA_TYPE_PICTURE;
                delayToPlayImage(mImageMediaInfo);
            } else {// default is video
                mVideoMediaInfo = infoModel;
                mCurMediaInfoType = CUR_MEDIA_TYPE_VIDEO;
                delayToPlayVideo(mVideoMediaInfo);
            }

            // TRANSITIONING is reported as soon as the media is queued, before the player has
            // handled it.
            DlnaJniProxy.responseGenaEvent(0x0102, "TRANSITIONING",
                    null, 0);
        }
    }

    /**
     * Both arguments are unused; the player is paused directly and PAUSED_PLAYBACK is reported at
     * once.
     */
    private void onRenderPause(String st1, String st2) {
        StatService.trackEndPage(mContext, "DlnaPause");
        callback.pause("dlna_with_no_session_id");
        DlnaJniProxy.responseGenaEvent(0x0102, "PAUSED_PLAYBACK",
                null, 0);

    }

    private void onRenderPlay(String st1, String st2) {
        Properties properties = new Properties();
        properties.setProperty("play", "Dlnaplay");
        StatService.trackCustomKVEvent(mContext,
                "dlna", properties);
        StatService.trackBeginPage(mContext, "DlnaPlay");

        // Play is not sent to the player here. It runs from mHandler one second later, and no
        // state event is sent by this method.
        delayToPlay();
    }

    private void onRenderSetMute(String mute, String st2) {
        // Only the exact strings "1" and "0" change mute; any other value, including null, is
        // ignored.
        if ("1".equals(mute)) {
            callback.setMute("dlna_with_no_session_id", true);
        } else if ("0".equals(mute)) {
            callback.setMute("dlna_with_no_session_id", false);
        }

    }

    private void onRenderSetVolume(String volume, String st2) {
        // Null or empty input is ignored. A value such as "50%" makes parseInt throw, which is
        // caught and logged, and the volume stays as it was.
        if (volume == null || volume.equals("")) {
            return;
        }
        try {
            int inputVolume = Integer.parseInt(volume);
            callback.setVolume("dlna_with_no_session_id", inputVolume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRenderSeek(String target, String st2) {
        int seek = 0;
        try {
            // If parsing throws, seek stays 0, so seekTo is still called with 0.
            seek = DlnaUtils.parseSeekTime(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.seekTo("dlna_with_no_session_id", seek);
        return;
    }

    private void onRenderGetPositionInfo(String st1, String st2) {

    }

    private void onRenderGetMediaInfo(String st1, String st2) {

    }

    @Override
    public synchronized void onActionInvoke(int actionId, String st1, String st2) {
        switch (actionId) {
            // Set-URI first stops the current media, then restarts the GENA loop. Removing any
            // pending 0x00 before sending a new one keeps a single loop running.
            case 0x0100: {
                // set AV transport URI
                onRenderStop(null, null);
                issend = true;
                genaEventHandler.removeMessages(0x00);
                genaEventHandler.sendEmptyMessage(0x00);
                onRenderAvTransport(st1, st2);
                break;
            }
            case 0x0101:
                onRenderStop(st1, st2);
                break;
            case 0x0102:
                onRenderPlay(st1, st2);
                break;
            case 0x0103:
                onRenderPause(st1, st2);
                break;
            case 0x0104:
                onRenderSeek(st1, st2);
                break;
            case 0x0105:
                onRenderSetVolume(st1, st2);
                break;
            case 0x0106:
                onRenderSetMute(st1, st2);
                break;
            // Action ids 0x010A and 0x010B are accepted and do nothing.
            case 0x010A:
            case 0x010B:
                // known actions that need no handling
                break;
            default:
                // Unknown action ids are only logged.
                Log.e("unrognized cmd!!!", "********default*********");
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "DMR Starting");
        mContext = getApplicationContext();
        // The action listener is registered before the engine starts so that no incoming action
        // finds it unset. prefMgr and playback are set before startEngine because friend_name reads
        // both of them.
        registerReceivers();
        mListener = this;
        DlnaReflection.setActionInvokeListener(mListener);
        playback = ReceiverState.getInstance();
        callback = playback.playerControl;
        prefMgr=PreferenceManager.getDefaultSharedPreferences(this);
        startEngine();
    }
private ReceiverState playback;
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        // issend is cleared before the pending tick is removed, so a tick that is already running
        // cannot queue another one. Media messages still pending on mHandler other than
        // MSG_START_PLAY are not removed.
        issend = false;
        genaEventHandler.removeMessages(0x0);
        mHandler.removeMessages(MSG_START_PLAY);
        stopEngine();
        unRegisterReceivers();
        Log.e(TAG, "onDestroyed");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // it is started again.
        return Service.START_NOT_STICKY;
    }

    private void registerReceivers() {
        mFilter = new IntentFilter();
        mFilter.addAction("com.hpplaysdk.happyplay.QUERY_DLNA_STATUS");
        mFilter.addAction("com.hpplaysdk.photo.DLNA_STOP_SLIDER_BY_USER");
        registerReceiver(sReceiver, mFilter);
        // mIsRegister lets unRegisterReceivers skip the call when registration never happened.
        mIsRegister = true;
    }

    private void processAction(Intent intent) {
        if (null == intent || null == intent.getAction()) {
            return;
        }
        String action = intent.getAction();
        ReceiverLog.d(TAG, action);
        if (action.equals("com.hpplaysdk.happyplay.QUERY_DLNA_STATUS")) {
            Bundle bundle = intent.getExtras();
            String curState = bundle.getString("STATUS");
            ReceiverLog.log(TAG, curState);
            if (curState.equals(PlaybackState.STOPPED)) {

            } else if (curState.equals(PlaybackState.PAUSED)) {

            } else if (curState.equals(PlaybackState.PLAYING)) {

            } else if (curState.equals(PlaybackState.LOADING)) {

            } else if (action.equals("com.hpplaysdk.photo.DLNA_STOP_SLIDER_BY_USER")) {

            }
        }
    }

    private void unRegisterReceivers() {
        if (mIsRegister && sReceiver != null) {
            unregisterReceiver(sReceiver);
            mIsRegister = false;
        }
    }

    public boolean startEngine() {
        // The native result is not checked; startEngine returns true in every case.
        DlnaJniProxy.startMediaRender(friend_name(), friend_uuid(), 0);

        // Native log output is turned off after the renderer has been started.
        DlnaJniProxy.enableLogPrint(false);

        return true;
    }

    public boolean stopEngine() {
        DlnaJniProxy.stopMediaRender();
        return true;
    }

    public String friend_name() {
        // The suffix uses device_init_id, or 888 when it is missing, so the default suffix is
        // "(888)".
        String idSuffix = "(" + prefMgr.getInt("device_init_id", 888) + ")";
        String name = prefMgr.getString("happyplay_name_custom", playback.deviceName);
        // Worked examples: a stored index of 21 gives 21 % 1920 % 16 = 5, so no suffix is added; 7
        // falls outside 0..5 and becomes 0, giving "Name(888)"; -3 stays negative in Java and also
        // becomes 0.
        int index = prefMgr.getInt("happyplay_name_preference_index", 0) % 1920 % 16;
        int nameIndex = 0;
        if (index > 5 || index < 0) {
            nameIndex = 0;
        } else nameIndex = index;
        if (nameIndex != 5) {
            name = name + idSuffix;
        }
        return name;
    }

    public String friend_uuid() {
        // A stored value of "none", or no stored value, produces a new random UUID. It is
        // committed at once, so later starts reuse the same id.
        String value = prefMgr.getString("dlna_uuid", "none");
        if (value.equals("none")) {
            value = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefMgr.edit();
            editor.putString("dlna_uuid", value);
            editor.commit();
        }
        return value;
    }

}
