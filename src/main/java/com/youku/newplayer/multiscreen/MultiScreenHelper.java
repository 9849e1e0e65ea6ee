/*
 * Connects the TV player activity with the multiscreen remote services, in both directions.
 * bindMultiScreenService binds a local service. On connection the helper takes its
 * IRemoteMultiScreenService and player service, then registers localModel for named command
 * bundles and mediaPlayerProxy for direct player queries and controls; mediaPlayerProxy is also
 * registered with AirPlay when the source is "airplay". Most incoming commands pass an
 * ExecuteCommand gate and are posted as messages to the activity's multiscreen handler, while the
 * public real* and dlna* methods carry out actions on the activity. Player events go the other way
 * through the MediaListener methods, which relay them to a MultiScreenMediaListenerImpl that
 * receives the player service on connection. setIntentParam loads per-playback state (source, uri,
 * start position), which drives a one-time start seek; initParams clears it.
 */
package com.youku.newplayer.multiscreen;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.util.YoukuUtil;
import com.youku.lib.youkumultiscreen.PlayerCommandType;
import com.youku.logger.utils.Logger;
import com.youku.multiscreen.MediaListener;
import com.youku.multiscreen.MultiScreenMediaListenerImpl;
import com.youku.multiscreen.aidl.IMediaPlayerProxy;
import com.youku.multiscreen.aidl.IMultiScreenService;
import com.youku.multiscreen.airplay.AirplayProxy;
import com.youku.multiscreensdk.tvserver.aidl.IModel;
import com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService;
import com.youku.newplayer.data.ItemVideo;
import com.youku.newplayer.ui.PlayerIconCode;
import com.youku.newplayer.utils.PlayerEndState;
import com.youku.player.YoukuTVNewPlayerActivity;

/**
 * 用于跟远程服务（多屏服务）的交互
 */
public class MultiScreenHelper implements MediaListener {

    private static final String TAG = MultiScreenHelper.class.getSimpleName();
    /**
     * Receives every player event this class relays; the cast in onServiceConnected holds because
     * it is always built as MultiScreenMediaListenerImpl.
     */
    private final MediaListener multiScreenMediaListener = new MultiScreenMediaListenerImpl();
    /**
     * Player service taken from the remote service on connection and nulled on disconnect;
     * registerMediaplayerProxy registers nothing while it is null.
     */
    private IMultiScreenService multiScreenService;
    /**
     * Binder proxy of the bound remote service, set in onServiceConnected and cleared on
     * disconnect or unbind; registerModule does nothing while it is null.
     */
    private IRemoteMultiScreenService localRemoteMultiScreenService;
    /**
     * Holds the result of bindService, so bind and unbind each act at most once per pairing.
     */
    private boolean localBindCoreService = false;
    /**
     * Set once the matching callback is registered, so repeated register calls do nothing; the
     * unregister methods clear them again.
     */
    private boolean haveRegisterModule = false;
    private boolean haveRegisterMediaplayerProxy = false;
    private YoukuTVNewPlayerActivity mActivity;
    private ExecuteCommand executeCommand;
    private final LocalMultiScreenCoreServiceConnection localCoreServiceConnection = new LocalMultiScreenCoreServiceConnection();
    /**
     * Source of the current playback, taken from the intent's "from" extra and compared with "dmc"
     * and "airplay" to choose the start-seek and AirPlay paths.
     */
    private String from = "";
    private String uri = "";
    /**
     * Start position from the intent; airplayStartPlaySeek treats it as a fraction of the
     * duration.
     */
    private float startPosition = 0;
    private boolean isAirplaySeeked = false; //airplay起播seek是否已执行过
    private boolean isDlnaSeeked = false; //dlna起播seek是否已执行过
    /**
     * Last position passed to the listener; it starts at -1 so that a first report of 0 still goes
     * through.
     */
    private int prevSeconds = -1;
    /**
     * Separates the first onPlayStart of a playback from later ones.
     */
    private boolean isPlayStart = false;
    /**
     * Music stream volume index saved by setMute(true), restored by setMute(false). -1 means none saved.
     */
    private int volumeBeforeMute = -1;

    public MultiScreenHelper(YoukuTVNewPlayerActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Parses an "h:m:s" string into total seconds, e.g. "01:02:03" gives 3600 + 120 + 3 = 3723. A
     * string without exactly three fields, a non-numeric field, or null (the exception is caught)
     * yields -1, which callers treat as "ignore the command". Fields are not range-checked, so
     * "0:90:0" gives 5400.
     */
    private int stringToTime(String string) {
        int seconds = -1;
        try {
            String[] fields = string.split(":");
            if (fields.length != 3) {
                seconds = -1;
            } else {
                seconds = 0;
                seconds += (Integer.valueOf(fields[0])) * (60 * 60);
                seconds += (Integer.valueOf(fields[1])) * 60;
                seconds += (Integer.valueOf(fields[2]));
            }
        } catch (Exception e) {
            seconds = -1;
            e.printStackTrace();
        }

        return seconds;
    }

    /**
     * Current player position in whole seconds, truncated from milliseconds. It returns 1 instead
     * of 0 or a negative, and also when no player exists, so both 999 ms and a missing player
     * report 1.
     */
    private int remoteGetCurrentPosition() {
        if (mActivity != null && mActivity.getYoukuVideoPlayer() != null) {
            int seconds = mActivity.getYoukuVideoPlayer().getCurrentPosition() / 1000;
            if (seconds > 0) {
                return seconds;
            }
        }
        return 1;
    }

    /**
     * Posts the seek to the activity's multiscreen handler instead of acting directly, so it runs
     * on that handler's looper rather than on the binder thread that delivered the command. arg1
     * carries the target in seconds, and arg2 is 1 for forward and 0 for backward. Nothing is sent
     * when there is no handler.
     */
    private void remoteSeek(int seconds, int forward) {
        if (mActivity != null && mActivity.getMutliScreenHandler() != null) {
            Message msg = Message.obtain();
            msg.what = MutliScreenPlayerID.MULTISCREEN_REMOTE_SEEK;
            msg.arg1 = seconds;
            msg.arg2 = forward;
            mActivity.getMutliScreenHandler().sendMessage(msg);
        }
    }

    /**
     * Performs a seek given in seconds. A target outside 0 to the duration is refused with a
     * toast; for example, a backward jump of 30 s from 20 s arrives as -10 and is refused. The
     * seek itself also needs the plugin UI to be present.
     */
    public void realRemoteSeek(final int seconds, boolean isForward) {
        Logger.d(TAG, "realRemoteSeek, seconds = " + seconds + ", isForward = " + isForward);
        if (mActivity != null && mActivity.getYoukuVideoPlayer() != null) {
            // The bound is checked in milliseconds against getDuration, so a target equal to the
            // full length is still allowed.
            if (seconds >= 0 && seconds * 1000 <= mActivity.getYoukuVideoPlayer().getDuration()) {
                int newSecond = seconds;
                // Targets under 5 seconds become 2 seconds, so 0, 3 and 4 all seek to 2000 ms.
                if (seconds < 5) {
                    newSecond = 2;
                }
                if (mActivity.getPluginTVPlay() != null) {
                    if (isForward) {
                        mActivity.getPluginTVPlay().setStateForward();
                    } else {
                        mActivity.getPluginTVPlay().setStateBack();
                    }
                    // The progress bar moves before the seek so the UI shows the target at once.
                    if (mActivity.getPluginTVPlay().getBottomBar() != null) {
                        mActivity.getPluginTVPlay().getBottomBar().setPlayProgress(newSecond * 1000);
                    }
                    mActivity.seekTo(newSecond * 1000);
                    // The forward or back icon set above is cleared one second later on the play
                    // handler.
                    mActivity.getPlayHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.getPluginTVPlay().setIconState(PlayerIconCode.ICON_NONE);
                        }
                    }, 1000);
                }
            } else {
                Logger.d(TAG, "realRemoteSeek illegal");
                Toast.makeText(mActivity, "时长无效，请重新输入", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void remotePlay() {
        if (mActivity != null && mActivity.getMutliScreenHandler() != null) {
            mActivity.getMutliScreenHandler().sendEmptyMessage(MutliScreenPlayerID.MULTISCREEN_REMOTE_RESUME);
        }
    }

    /**
     * Resumes through the same activity path as the OK key; mActivity is used here without a null
     * check.
     */
    public void realRemotePlay() {
        mActivity.keyDownOK2Play();
    }

    private void remotePause() {
        if (mActivity != null && mActivity.getMutliScreenHandler() != null) {
            mActivity.getMutliScreenHandler().sendEmptyMessage(MutliScreenPlayerID.MULTISCREEN_REMOTE_PAUSE);
        }
    }

    public void realRemotePause() {
        mActivity.keyDownOK2Pause();
    }

    /**
     * Ends the activity with its delayed finish rather than at once.
     */
    public void realRemoteStop() {
        mActivity.finishDelayed();
    }

    /**
     * Switches to the activity's next video by storing it and ending the current playback with the
     * play-next end state; does nothing when there is no next video.
     */
    public void remotePlayNext() {
        if (mActivity != null) {
            ItemVideo itemVideo = mActivity.getNextVideo();
            if (itemVideo != null) {
                mActivity.setNextVideo(itemVideo);
                mActivity.destroyData_EndState(PlayerEndState.ENDSTATE_PLAY_NEXT);
            }
        }
    }

    /**
     * Same as remotePlayNext but with the previous video, which is still stored through
     * setNextVideo; only the end state differs.
     */
    public void remotePlayBefore() {
        if (mActivity != null) {
            ItemVideo itemVideo = mActivity.getBeforeVideo();
            if (itemVideo != null) {
                mActivity.setNextVideo(itemVideo);
                mActivity.destroyData_EndState(PlayerEndState.ENDSTATE_PLAY_BEFORE);
            }
        }
    }

    /**
     * Registers localModel as the command callback of the remote service. The flag is set before
     * the remote call and only while connected, so calls made before onServiceConnected do nothing
     * and repeated calls register once.
     */
    public void registerModule() {
        Logger.d(TAG, "registerModule haveRegister : " + haveRegisterModule + " ,localRemoteMultiScreenService : " + localRemoteMultiScreenService);
        try {
            if (!haveRegisterModule && localRemoteMultiScreenService != null) {
                haveRegisterModule = true;
                localRemoteMultiScreenService.registerCallback(localModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters whenever the service reference is set, whatever the flag says, and clears the
     * flag first; remote failures are only printed.
     */
    public void unRegisterModule() {
        Logger.d(TAG, "unRegisterModule haveRegister : " + haveRegisterModule + " ,localRemoteMultiScreenService : " + localRemoteMultiScreenService);
        try {
            if (localRemoteMultiScreenService != null) {
                haveRegisterModule = false;
                localRemoteMultiScreenService.unregisterCallback(localModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the plugin's play state before starting the player; counterpart of dlnaRemoteRealPause.
     */
    public void dlnaRemoteRealPlay() {
        if (mActivity != null && mActivity.getPluginTVPlay() != null) {
            mActivity.getPluginTVPlay().setStatePlay();
        }
        mActivity.play();
    }

    /**
     * Besides pausing, reports the pause to the listener so the remote side learns of it.
     */
    public void dlnaRemoteRealPause() {
        if (mActivity != null && mActivity.getPluginTVPlay() != null) {
            mActivity.getPluginTVPlay().setStatePause();
        }
        mActivity.pause();
        if (multiScreenMediaListener != null) {
            multiScreenMediaListener.onPause();
        }
    }

    /**
     * Command callback registered with the remote service. The command is named by the bundle's
     * "method" entry and mapped through PlayerCommandType.
     */
    private final IModel localModel = new IModel.Stub() {

        @Override
        public void excuteCommand(Bundle result) throws RemoteException {
            if (null != result) {
                String methodName = result.getString("method");
                PlayerCommandType playerCommandType = PlayerCommandType.parseNameToCommandType(methodName);
                Logger.d(TAG, "excuteCommand, playerCommandType = " + playerCommandType);
                // Commands run only while the ExecuteCommand gate allows them; a stop passes
                // regardless, so the remote side can always release the player.
                if (canExectueCommand() || playerCommandType == PlayerCommandType.ACT_STOP_LOCAL) {

                    switch (playerCommandType) {
                        case ACT_SEEK_TO:
                            String timeStr = result.getString("time");
                            int sendSeconds = stringToTime(timeStr);
                            // Direction comes from comparing with the current position: a target
                            // of 120 s at position 60 s is forward, 30 s is backward, and an equal
                            // target counts as backward.
                            if (sendSeconds != -1) {
                                if (sendSeconds > remoteGetCurrentPosition()) {
                                    remoteSeek(sendSeconds, 1);
                                } else {
                                    remoteSeek(sendSeconds, 0);
                                }
                            }
                            break;
                        case ACT_PLAY_LOCAL:

                            remotePlay();
                            break;
                        case ACT_STOP_LOCAL:
                            if (mActivity != null && mActivity.getMutliScreenHandler() != null) {
                                mActivity.getMutliScreenHandler().sendEmptyMessage(MutliScreenPlayerID.MULTISCREEN_REMOTE_REALEASE);
                            }
                            break;
                        case ACT_PAUSE_LOCAL:

                            remotePause();
                            break;
                        case ACT_RESUME_LOCAL:

                            remotePlay();
                            break;
                        case ACT_FORWARD_LOCAL:
                            // Here "time" is a relative step in h:m:s, so "00:00:10" at position
                            // 100 seeks to 110. An unparsable step drops the command, while a
                            // missing one uses the 30 s default.
                            String timeForward = result.getString("time");
                            if (TextUtils.isEmpty(timeForward)) {
                                //30s的方式
                                remoteSeek(remoteGetCurrentPosition() + 30, 1);
                            } else {
                                int addSeconds = stringToTime(timeForward);
                                if (addSeconds != -1) {
                                    remoteSeek(remoteGetCurrentPosition() + addSeconds, 1);
                                }
                            }
                            break;
                        case ACT_BACKWARD_LOCAL:
                            String timeBack = result.getString("time");
                            // Near the start the result can be negative, e.g. 20 - 30 = -10; it is
                            // posted without clamping.
                            int seconds = remoteGetCurrentPosition();
                            if (TextUtils.isEmpty(timeBack)) {
                                //30s的方式
                                remoteSeek(seconds - 30, 0);
                            } else {
                                int subSeconds = stringToTime(timeBack);
                                if (subSeconds != -1) {
                                    remoteSeek(seconds - subSeconds, 0);
                                }
                            }
                            break;
                        case ACT_NEXT_LOCAL:
                            if (mActivity != null && mActivity.getMutliScreenHandler() != null) {
                                mActivity.getMutliScreenHandler().sendEmptyMessage(MutliScreenPlayerID.MULTISCREEN_REMOTE_PLAY_NEXT);
                            }
                            break;
                        case ACT_PREVIOUS_LOCAL:
                            if (mActivity != null && mActivity.getMutliScreenHandler() != null) {
                                mActivity.getMutliScreenHandler().sendEmptyMessage(MutliScreenPlayerID.MULTISCREEN_REMOTE_PLAY_BEFORE);
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public boolean canExcuteCommand(Bundle result) throws RemoteException {
            // 只能响应自己可处理的操作

            if (result != null) {
                String methodName = result.getString("method");
                if (!TextUtils.isEmpty(methodName)) {
                    for (PlayerCommandType playerCommandType : PlayerCommandType.values()) {
                        if (methodName.equals(playerCommandType.getName())) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    };

    /**
     * Registers mediaPlayerProxy with the player service once per connection. For AirPlay playback
     * it also registers with the AirPlay singleton on every call, regardless of the flag.
     */
    public void registerMediaplayerProxy() {
        Logger.d(TAG, "registerMediaplayerProxy haveRegister : " + haveRegisterMediaplayerProxy + " ,multiScreenService : " + multiScreenService);
        try {
            if (!haveRegisterMediaplayerProxy && multiScreenService != null) {
                haveRegisterMediaplayerProxy = true;
                multiScreenService.registerMediaPlayerProxy(mediaPlayerProxy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isFromAirplay()) {
            AirplayProxy.getInstance().registerMediaPlayerProxy(mediaPlayerProxy);
        }
    }

    /**
     * Reverses registerMediaplayerProxy; the AirPlay side is detached by registering null.
     */
    public void unRegisterMediaplayerProxy() {
        Logger.d(TAG, "unRegisterMediaplayerProxy haveRegister : " + haveRegisterMediaplayerProxy + " ,multiScreenService : " + multiScreenService);
        try {
            if (multiScreenService != null) {
                haveRegisterMediaplayerProxy = false;
                multiScreenService.unRegisterMediaPlayerProxy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isFromAirplay()) {
            AirplayProxy.getInstance().registerMediaPlayerProxy(null);
        }
    }

    /**
     * Binds MultiscreenService with BIND_AUTO_CREATE only when the module switch is on and no
     * binding is held. The callbacks are registered later, in onServiceConnected. If bindService
     * throws, the flag stays false so a later call can retry.
     */
    public void bindMultiScreenService() {
        if (YoukuUtil.isOpenMutilServiceModule(mActivity) && !localBindCoreService) {
            try {
                Intent coreServiceIntent = new Intent(mActivity, MultiscreenService.class);
                localBindCoreService = mActivity.bindService(coreServiceIntent, localCoreServiceConnection, Service.BIND_AUTO_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
                localBindCoreService = false;
            }
        }
    }

    /**
     * Unbinds only while a binding is held, but always drops the remote service reference, so
     * registerModule does nothing afterwards. The flag is cleared even if unbindService throws,
     * and multiScreenService is left unchanged.
     */
    public void unbindMultiScreenService() {
        if (YoukuUtil.isOpenMutilServiceModule(mActivity) && localBindCoreService) {
            try {
                mActivity.unbindService(localCoreServiceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            localBindCoreService = false;
        }
        localRemoteMultiScreenService = null;
    }

    /**
     * Resets per-playback state, including the source, uri and start position set by
     * setIntentParam, so calling it after setIntentParam discards them. It also re-arms the
     * one-time start seeks, the first-onPlayStart check and position deduplication.
     */
    public void initParams() {
        isAirplaySeeked = false;
        isDlnaSeeked = false;
        from = "";
        uri = "";
        startPosition = 0f;
        prevSeconds = -1;
        isPlayStart = false;
    }

    /**
     * 初始化MultiScreenService变量
     */
    private class LocalMultiScreenCoreServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Order matters: the player service must be fetched and given to the listener before
            // registerMediaplayerProxy, which needs multiScreenService, and the remote reference
            // must be set before registerModule. Any exception skips the remaining steps.
            try {
                localRemoteMultiScreenService = IRemoteMultiScreenService.Stub.asInterface(service);
                multiScreenService = localRemoteMultiScreenService.getPlayerService();
                ((MultiScreenMediaListenerImpl)multiScreenMediaListener).setService(multiScreenService);
                registerMediaplayerProxy();
                registerModule();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                // Unregistering runs while both references are still set, because each method
                // checks them; they are cleared only afterwards. Calls to the lost service may
                // throw and are only printed.
                unRegisterMediaplayerProxy();
                unRegisterModule();
            } catch (Exception e) {
                e.printStackTrace();
            }
            localRemoteMultiScreenService = null;
            multiScreenService = null;
        }

    }

    /**
     * Tells the listener that playback stopped and, for AirPlay, also notifies the AirPlay event
     * listener; the remote registrations are not touched here.
     */
    public void onDestroy() {
        if (multiScreenMediaListener != null) multiScreenMediaListener.onStop();
        if (isFromAirplay()) {
            if (AirplayProxy.getInstance().getmVideoPlayEventListener() != null) {
                AirplayProxy.getInstance().getmVideoPlayEventListener().onPlayStop();
            }
        }
    }

    /**
     * Gate supplied by the owner through setExecuteCommandCallback; most incoming remote commands
     * are dropped while it returns false.
     */
    public interface ExecuteCommand {
        boolean canExecuteCommand();
    }

    /**
     * Consumes only key-down of D-pad up and down, turning them into volume steps; any other key
     * or action returns false so the caller handles it.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    volumeUp();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    volumeDown();
                    return true;
            }
        }
        return false;
    }

    /**
     * Raises the music stream by one index, capped at the maximum, then reports the volume as a
     * percentage through getVolume, even when it was already at the maximum. Failures are only
     * printed.
     */
    public void volumeUp() {
        try {
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (current < max) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current + 1, AudioManager.FLAG_SHOW_UI);
            }
            if (multiScreenMediaListener != null) {
                multiScreenMediaListener.onVolumeChange(getVolume());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of volumeUp: lowers the stream by one index, never below 0.
     */
    public void volumeDown() {
        try {
            AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (current > 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current - 1, AudioManager.FLAG_SHOW_UI);
            }
            if (multiScreenMediaListener != null) {
                multiScreenMediaListener.onVolumeChange(getVolume());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a 0 to 100 percentage onto the stream's index range by truncation, so 50 with a maximum
     * of 15 gives 7.5 and sets index 7. The listener gets the requested percentage, not the one
     * index 7 stands for. Values outside 0 to 100 are passed on unchecked.
     */
    public void setVolume(int vol) {
        try {
            AudioManager audioManager = (AudioManager) YoukuTVBaseApplication.mContext.getSystemService(Context.AUDIO_SERVICE);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int realVolume = (int) (vol / 100. * max);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, realVolume, AudioManager.FLAG_SHOW_UI);
            if (multiScreenMediaListener != null) {
                multiScreenMediaListener.onVolumeChange(vol);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the current index back into a truncated percentage, so index 7 of 15 gives 46 and
     * setVolume(50) followed by getVolume() reads 46. It returns 50 if reading the AudioManager
     * throws.
     */
    public int getVolume() {
        int vol = 50;
        try {
            AudioManager audioManager = (AudioManager) YoukuTVBaseApplication.mContext.getSystemService(Context.AUDIO_SERVICE);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            Logger.d(TAG, "----### getVolume() current:" + current + " max:" + max);
            vol = (int) (current * 1.0 / max * 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vol;
    }

    /**
     * Proxy registered with the player service and, for AirPlay, with the AirPlay singleton;
     * positions and durations go across in seconds.
     */
    private IMediaPlayerProxy mediaPlayerProxy = new IMediaPlayerProxy.Stub() {
        @Override
        public int getCurrentPostition() throws RemoteException {
            // Goes through remoteGetCurrentPosition, so the remote side never sees less than 1.
            int seconds = remoteGetCurrentPosition();
            Logger.d(TAG, "mediaPlayerProxy getCurrentPostition = " + seconds);

            return seconds;
        }

        @Override
        public void seek(int seconds) throws RemoteException {
            Logger.d(TAG, "mediaPlayerProxy seek = " + seconds);
            // Seeks directly in the binder call, unlike play and pause, which post to the handler;
            // seconds become milliseconds with no range check.
            if (canExectueCommand()) {
                mActivity.seekTo(seconds * 1000);
            }
        }

        @Override
        public void play() throws RemoteException {
            Logger.d(TAG, "mediaPlayerProxy play");
            if (mActivity != null && mActivity.getMutliScreenHandler() != null && canExectueCommand()) {
                // The playing flag ("1" here, "0" in pause) is written through the activity at
                // once, before the handler has run.
                mActivity.getMutliScreenHandler().sendEmptyMessage(MutliScreenPlayerID.DLNA_REMOTE_RESUME);

                mActivity.setSystemPropertiesPlaying("1");
            }
        }

        @Override
        public void pause() throws RemoteException {
            Logger.d(TAG, "mediaPlayerProxy pause");
            if (mActivity != null && mActivity.getMutliScreenHandler() != null && canExectueCommand()) {
                mActivity.getMutliScreenHandler().sendEmptyMessage(MutliScreenPlayerID.DLNA_REMOTE_PAUSE);

                mActivity.setSystemPropertiesPlaying("0");
            }
        }

        @Override
        public void stop() throws RemoteException {
            Logger.d(TAG, "### mediaPlayerProxy stop From MultiScreen-----");
            // stop is not gated by canExectueCommand, matching the stop command in excuteCommand.
            if (mActivity != null && mActivity.getMutliScreenHandler() != null) {
                mActivity.getMutliScreenHandler().sendEmptyMessage(MutliScreenPlayerID.MULTISCREEN_REMOTE_REALEASE);
            }
        }

        @Override
        public int getDuration() throws RemoteException {
            int duration = 0;
            if (mActivity != null && mActivity.getYoukuVideoPlayer() != null) {
                // Rounds milliseconds to the nearest second, so 125400 ms gives 125 and 125500
                // gives 126; it stays 0 without a player.
                duration = (int)Math.round(mActivity.getYoukuVideoPlayer().getDuration() / 1000.0);
            }
            Logger.d(TAG, "mediaPlayerProxy getDuration, duration = " + duration);

            return duration;
        }

        @Override
        public int getVolume() throws RemoteException {
            return MultiScreenHelper.this.getVolume();
        }

        @Override
        public boolean isPaused() throws RemoteException {
            // Reports paused whenever the activity says media is not playing, including before
            // playback starts.
            return !mActivity.isMediaPlaying();
        }

        @Override
        public void setVolume(int vol) throws RemoteException {
            MultiScreenHelper.this.setVolume(vol);

        }

        @Override
        public boolean getMute() throws RemoteException {
            // Muted means the truncated percentage is 0, so an index low enough to truncate to 0 %
            // also counts as muted.
            return MultiScreenHelper.this.getVolume() == 0;
        }

        @Override
        public void setMute(boolean mute) throws RemoteException {
            try {
                AudioManager audioManager = (AudioManager) YoukuTVBaseApplication.mContext.getSystemService(Context.AUDIO_SERVICE);
                int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Muting saves the index only when it is above 0, so muting twice keeps the first
                // saved value; for example, index 6 is saved and the stream is set to 0.
                if (mute) {
                    if (current > 0) {
                        volumeBeforeMute = current;
                    }
                    MultiScreenHelper.this.setVolume(0);
                } else if (current == 0 && volumeBeforeMute > 0) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeBeforeMute, AudioManager.FLAG_SHOW_UI);
                    if (multiScreenMediaListener != null) {
                        multiScreenMediaListener.onVolumeChange(MultiScreenHelper.this.getVolume());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Installs the gate read by canExectueCommand; a later call replaces it.
     */
    public void setExecuteCommandCallback(ExecuteCommand command) {
        this.executeCommand = command;
    }

    /**
     * True only when a gate is set and allows execution; a missing gate or a thrown exception
     * gives false.
     */
    private boolean canExectueCommand() {
        try {
            if (executeCommand != null) {
                if (executeCommand.canExecuteCommand()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loads per-playback parameters from the launching intent; missing extras become empty strings
     * and a missing position becomes 0. The intent itself must not be null.
     */
    public void setIntentParam(Intent intent) {
        this.from = intent.getStringExtra("from") == null ? "" : intent.getStringExtra("from");
        this.uri = intent.getStringExtra("uri") == null ? "" : intent.getStringExtra("uri");

        // Turns XML entities in the uri back into characters. Because &amp; is replaced first,
        // "&amp;lt;" ends up as "<".
        uri = uri.replace("&amp;", "&");
        uri = uri.replace("&lt;", "<");
        uri = uri.replace("&gt;", ">");
        uri = uri.replace("&quot;", "\"");

        // For AirPlay this is a fraction of the duration; see airplayStartPlaySeek.
        this.startPosition = intent.getFloatExtra("position", 0f);
        Logger.d(TAG, "### -----" + TAG + " -----setParam from:" + from + "  uri:" + uri + ", start_position = " + startPosition);
    }

    /**
     * Runs each start seek at most once per playback. The flags are set even when the source does
     * not match, and only initParams re-arms them.
     */
    public void multiSrceenStartPlaySeek() {
        if (!isAirplaySeeked) {
            airplayStartPlaySeek();
            isAirplaySeeked = true;
        }
        if (!isDlnaSeeked) {
            dlnaStartPlaySeek();
            isDlnaSeeked = true;
        }
    }

    /**
     * The duration is rounded to whole seconds before scaling, so 600 s with startPosition 0.25
     * gives 600 * 0.25 * 1000 = 150000 ms.
     */
    private void airplayStartPlaySeek() {
        if (isFromAirplay()) {
            int duration = 0;
            try {
                if (mActivity != null && mActivity.getYoukuVideoPlayer() != null) {
                    duration = Math.round(mActivity.getYoukuVideoPlayer().getDuration() / 1000.0F);
                }
            } catch (Exception e) {
                e.printStackTrace();
                duration = 0;
            }

            // Without a positive duration no seek is tried, and the flag set by the caller
            // prevents a retry.
            if (duration <= 0) return;

            int seekTo = -1;
            try {
                seekTo = (int) (duration * startPosition * 1000);

                Logger.d(TAG, "isAirplaySeeked, mActivity.getStartPosition() = " + startPosition + ", duration = "
                        + duration + ", seekTo = " + seekTo);
                if (mActivity != null) {
                    // Start points of 10 s or less are ignored, and playback starts from the
                    // beginning.
                    if (seekTo > 10000) {
                        mActivity.seekTo(seekTo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dlnaStartPlaySeek() {
        if (isFromDmc()) {
            try {
                int seek = 0;
                if (multiScreenMediaListener != null) {
                    // The listener's started position is in seconds, so 30 becomes 30000 ms and
                    // seeks, while 8 becomes 8000 ms and is skipped by the 10 s threshold.
                    seek = multiScreenMediaListener.getStartedPosition() * 1000;
                }
                Logger.d(TAG, "dlnaStartPlaySeek seek to = " + seek);
                if (mActivity != null) {
                    if (seek > 10000) {
                        mActivity.seekTo(seek);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isFromDmc() {
        return from != null && from.equals("dmc");
    }

    public boolean isFromAirplay() {
        return from != null && from.equals("airplay");
    }

    public boolean isFromMultiscreenInteractive() {
        // True for either source value checked by the two methods above.
        return from != null && (from.equals("dmc") || from.equals("airplay"));
    }

    public String getUri() {
        return uri;
    }

    public String getFrom() {
        return from;
    }

    public float getStartPosition() {
        return startPosition;
    }

    /**
     * The MediaListener methods from here on relay player events to the listener, with logging.
     */
    @Override
    public int getStartedPosition() {
        return multiScreenMediaListener.getStartedPosition();
    }

    @Override
    public void onDurationChanged(int duration) {
        Logger.d(TAG, "onDurationChanged, duration = " + duration);
        multiScreenMediaListener.onDurationChanged(duration);
    }

    @Override
    public void onLoading() {
        Logger.d(TAG, "onLoading");
        multiScreenMediaListener.onLoading();
    }

    @Override
    public void onMute(boolean mute) {
        Logger.d(TAG, "onMute, mute = " + mute);
        multiScreenMediaListener.onMute(mute);
    }

    @Override
    public void onPause() {
        Logger.d(TAG, "onPause");
        multiScreenMediaListener.onPause();
    }

    @Override
    public void onPlay() {
        Logger.d(TAG, "onPlay");
        multiScreenMediaListener.onPlay();
    }

    @Override
    public void onPlayEnd() {
        Logger.i(TAG, "onPlayEnd");
        multiScreenMediaListener.onPlayEnd();
    }

    @Override
    public void onPlayStart() {
        Logger.d(TAG, "onPlayStart, isPlayStart = " + isPlayStart);
        // Only the first start of a playback is reported as onPlayStart; later starts go out as
        // onPlay, and errors from that call are swallowed.
        if (!isPlayStart) {
            multiScreenMediaListener.onPlayStart();
            isPlayStart = true;
        } else {
            try {
                multiScreenMediaListener.onPlay();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPositionChange(int position) {
        Logger.d(TAG, "onPositionChange, position = " + position + ", prevSeconds = " + prevSeconds);
        // Repeated reports of the same second are dropped, so the listener hears of each change
        // once; moving back to an earlier second still counts as a change.
        if (position != prevSeconds) {
            multiScreenMediaListener.onPositionChange(position);
            prevSeconds = position;
        }
    }

    @Override
    public void onStop() {
        Logger.d(TAG, "onStop");
        multiScreenMediaListener.onStop();
    }

    @Override
    public void onVolumeChange(int vol) {
        Logger.d(TAG, "onVolumeChange, volume = " + vol);
        multiScreenMediaListener.onVolumeChange(vol);
    }
}
