/*
 * Turns the multi-screen services on or off, and renames them, for the settings screens.
 * switchMultiscreen saves the chosen value as a preference, binds MultiscreenService and starts or
 * stops the AirPlay handler. It then shows a progress toast, tells the callback at once, and posts
 * a message that shows a success toast and calls onFreezeTimEnded six seconds later. The fields
 * stopMultiScreenService, isRename and multiScreenName are set before binding and read in
 * onServiceConnected. That method starts, stops or restarts the remote player service and then
 * unbinds. Both entry points store the latest context in a shared field used for binding and
 * toasts.
 */
package com.youku.tv.stubs.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.youku.lib.data.Settings;
import com.youku.lib.widget.YoukuHandler;
import com.youku.logger.utils.Logger;
import com.youku.multiscreen.aidl.IMultiScreenService;
import com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService;
import com.youku.newplayer.multiscreen.MultiscreenService;
import com.youku.tv.R;
import com.youku.tv.Youku;
import com.youku.tv.settings.stubs.ISwitchMultiScreenCallback;
import com.youku.tv.settings.stubs.ISwitchMultiScreenStub;

public class SwitchMultiScreenStubImpl implements ISwitchMultiScreenStub {
    private static final String TAG = SwitchMultiScreenStubImpl.class.getSimpleName();
    
    private Context context;
    /**
     * Holds the result of the latest bindService call; onServiceConnected unbinds only when it is
     * true.
     */
    private boolean bindDmrService = false;
    /**
     * Set by reStartMultiScreenService and cleared in onServiceConnected, so one connection
     * performs at most one rename and restart.
     */
    private boolean isRename = false;
    private String multiScreenName;
    /**
     * Read in onServiceConnected to choose between stopping and starting when no rename is
     * pending.
     */
    private boolean stopMultiScreenService = false;
    private IRemoteMultiScreenService remoteMultiScreenService;
    private final MultiScreenCoreServiceConnection serviceConnection = new MultiScreenCoreServiceConnection();
    private ISwitchMultiScreenCallback callback;
    /**
     * Delay in milliseconds (6000) before the success toast and onFreezeTimEnded.
     */
    private final int DELAY_TIME_ENABLE_MULTISCREEN = 6 * 1000;
    private SettingHandler handler;

    public SwitchMultiScreenStubImpl() {
        if (handler == null)
            handler = new SettingHandler(this);
    }

    @Override
    public void switchMultiscreen(Context context,  ISwitchMultiScreenCallback callback, String value) {
        this.callback = callback;
        this.context = context;
        Logger.d(TAG, "mClickListener parent_multi_screen");
        Youku.putPreferenceString(Settings.MULTI_SCREEN, value);
        boolean isSwitchOn = false;
        // Any value other than the MULTI_SCREEN_OFF title switches on, whether it is the ON title
        // or another string. A null value touches no service and reports isSwitchOn as false.
        if (value != null) {
            if (value.equals(Settings.SettingOption.MULTI_SCREEN_OFF.getTitle())) {
                isSwitchOn = false;
                try {
                    switchMultiScreenService(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                isSwitchOn = true;
                try {
                    switchMultiScreenService(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        toastForSwitchMultiScreen(value);
        // The callback learns the new state without waiting for onServiceConnected; the later
        // onFreezeTimEnded marks the end of the wait.
        if (callback != null) {
            callback.onSwitchOccured(isSwitchOn);
        }
        if (handler != null) {
            Message msg = Message.obtain();
            // SettingHandler acts only on what 0. The value travels in obj so the success toast
            // names the right state.
            msg.what = 0;
            msg.obj = value;
            handler.sendMessageDelayed(msg, DELAY_TIME_ENABLE_MULTISCREEN);
        }
    }

    private void switchMultiScreenService(boolean isStop) {
        try {
            // This flag must be set before binding, because onServiceConnected reads it to decide
            // what to do.
            stopMultiScreenService = isStop;
            bindDmrService = context.bindService(new Intent(context, MultiscreenService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The AirPlay handler is switched directly as well, whether or not bindService succeeded.
        if (isStop) {
            if (Youku.mAirplayHandler != null)
                Youku.mAirplayHandler.stopAirplayService();
        } else {
            if (Youku.mAirplayHandler != null)
                Youku.mAirplayHandler.startAirplaySerice();

        }
    }

    private void reStartMultiScreenService(String name) {
        try {
            // isRename makes the next connection rename and then fully restart both services,
            // instead of a plain start or stop.
            isRename = true;
            multiScreenName = name;
            bindDmrService = context.bindService(new Intent(context, MultiscreenService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toastForSwitchMultiScreen(String value) {
        if (value != null) {
            StringBuffer tips = new StringBuffer(Youku.getStr(R.string.home_setting_multi_screen))
                    .append("正在");
            // A value matching neither the OFF nor the ON title gets no action word between the
            // prefix and the suffix.
            if (value.equals(Settings.SettingOption.MULTI_SCREEN_OFF.getTitle())) {
                tips.append("关闭");
            } else if (value.equals(Settings.SettingOption.MULTI_SCREEN_ON.getTitle())) {
                tips.append("开启");
            }
            tips.append("，请稍后……");
            Toast.makeText(context, tips.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    private void toastForSwitchMultiScreenOnSuccess(String value) {
        if (value != null) {
            StringBuffer tips = new StringBuffer(Youku.getStr(R.string.home_setting_multi_screen))
                    .append("已成功");
            if (value.equals(Settings.SettingOption.MULTI_SCREEN_OFF.getTitle())) {
                tips.append("关闭");
            } else if (value.equals(Settings.SettingOption.MULTI_SCREEN_ON.getTitle())) {
                tips.append("开启");
            }
            Toast.makeText(context, tips.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A static nested class; the owning instance goes to the YoukuHandler constructor and comes
     * back as the first argument of handleYKMessage.
     */
    public static class SettingHandler extends YoukuHandler<SwitchMultiScreenStubImpl> {

        public SettingHandler (SwitchMultiScreenStubImpl object){
            super(object);
        }

        @Override
        public void handleYKMessage(SwitchMultiScreenStubImpl object, Message msg) {
            switch (msg.what) {

                case 0:
                    // A null obj gives a null value, and then toastForSwitchMultiScreenOnSuccess
                    // shows no toast.
                    String value = msg.obj != null ? msg.obj.toString() : null;
                    object.toastForSwitchMultiScreenOnSuccess(value);
                    if(object.callback != null){
                        object.callback.onFreezeTimEnded();
                    }
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * One instance is shared by every bind from this object, so the flags it reads reflect the
     * most recent request.
     */
    class MultiScreenCoreServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e(TAG, "### -----" + TAG + " onServiceConnected----- " + name.toString());
            IMultiScreenService multiScreenService;

            try {
                remoteMultiScreenService = IRemoteMultiScreenService.Stub.asInterface(service);
                multiScreenService = remoteMultiScreenService.getPlayerService();
                if (isRename) {
                    Logger.i(TAG, "isRename...");
                    // An empty name skips the rename but still triggers the full restart below. A
                    // pending rename also takes precedence over stopMultiScreenService.
                    if (!TextUtils.isEmpty(multiScreenName))
                        multiScreenService.reNameDlnaAndAirplay(multiScreenName);
                    /*
                     * 由于修改名称的时候，需要全部重启
                     */
                    isRename = false;
                    multiScreenService.stopDlnaAndAirplay();
                    multiScreenService.startDlnaAndAirplay();
                } else {
                    if (stopMultiScreenService) {
                        multiScreenService.stopDlnaAndAirplay();
                    } else {
                        multiScreenService.startDlnaAndAirplay();
                    }
                }
                // The connection is released as soon as the command is issued, so each later
                // switch or rename binds again.
                if (bindDmrService) {
                    context.unbindService(serviceConnection);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG, "### -----" + TAG + " onServiceDisconnected-----");
            // Clears the cached remote stub; apart from this, the field is written only in
            // onServiceConnected.
            remoteMultiScreenService = null;
        }
    };

    @Override
    public void reNameMultiscreen(Context context, String youku_name) {
        this.context = context;
        reStartMultiScreenService(youku_name);
        // AirPlay is renamed directly through the handler, in addition to the rename done once the
        // restarted service connects.
        if (Youku.mAirplayHandler != null) {
            Youku.mAirplayHandler.reNameAirplay(youku_name);
        }
    }
}
