/*
 * Abstract Android service that sits between incoming commands and the screens' IModel handlers.
 * onCreate builds the voice-control server and starts a PhoneCommandServer. onData, the
 * DataListener callback, posts each command to the popup on the main thread. For non-voice,
 * non-error commands it also flattens the params into a Bundle for dispatchCommand. Screens bind
 * to receive remoteBinder and register handlers into two lists under one lock. Subclasses supply
 * openApp and startPlayer.
 */
package com.youku.multiscreensdk.tvserver.api;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.youku.multiscreen.AbstractMultisreenService;
import com.youku.multiscreen.aidl.IMultiScreenService;
import com.youku.multiscreensdk.common.sceneprotocol.voicecontrol.VoiceControlServer;
import com.youku.multiscreensdk.common.utils.log.LogManager;
import com.youku.multiscreensdk.tvserver.aidl.IModel;
import com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService;
import com.youku.multiscreensdk.tvserver.external.DataListener;
import com.youku.multiscreensdk.tvserver.external.command.ServiceCommandInfo;
import com.youku.multiscreensdk.tvserver.external.voicecontrol.VoiceControlServerImpl;
import com.youku.multiscreensdk.tvserver.external.voicecontrol.channel.VideoChannelUtil;
import com.youku.multiscreensdk.tvserver.external.voicecontrol.ui.VoiceControlWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The phone side of the casting service. It runs the phone server (PhoneCommandServer), turns the
 * phone's commands and voice input into command bundles and hands each to the first screen
 * handler (IModel) that can run it: the screens' own handlers first, the newest first, then the
 * global ones. The voice input is shown in the voice-control popup.
 */
public abstract class MultiScreenServerCoreService extends AbstractMultisreenService implements DataListener {

    private static final String TAG = "MultiScreenServerCoreService";

    private int verCode;
    private String appInfoJson;
    /**
     * Per-screen handlers, asked last-registered first; this list's monitor also guards
     * globalCallbacks.
     */
    private final List<IModel> callbacks = new ArrayList<IModel>();
    /**
     * Asked only after every per-screen handler, in registration order.
     */
    private final List<IModel> globalCallbacks = new ArrayList<IModel>();
    private VoiceControlServer voiceControlServer;
    private VoiceControlWindow voiceControlWindow;
    private PhoneCommandServer phoneServer;
    /**
     * Set in onCreate; onData posts through it, so onData before onCreate would throw
     * NullPointerException.
     */
    private Handler mainHandler;

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public int getVerCode() {
        return verCode;
    }

    public String getAppInfo() {
        return appInfoJson;
    }

    public VoiceControlServer getVoiceControlServer() {
        return voiceControlServer;
    }

    /**
     * The phone asks to open the app (vid: the video it was showing).
     */
    protected abstract void openApp(String vid);

    /**
     * The phone asks to play a video of the app.
     */
    protected abstract void startPlayer(String vid, String vtag);

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        voiceControlServer = new VoiceControlServerImpl(this, this);
        phoneServer = new PhoneCommandServer(this);
        // A failed start is only logged, and the service still comes up without a listening phone
        // server.
        try {
            phoneServer.start();
        } catch (IOException e) {
            LogManager.d(TAG, "phone server not started: " + e);
        }
    }

    @Override
    public void onDestroy() {
        if (phoneServer != null) {
            phoneServer.stop();
        }
        // Drops queued popup updates so none runs after the window below is dismissed.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (voiceControlWindow != null) {
            voiceControlWindow.dismiss();
            voiceControlWindow = null;
        }
        super.onDestroy();
    }

    public int getPhoneServerPort() {
        return phoneServer != null ? phoneServer.getListeningPort() : -1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The superclass's result is discarded; clients always get remoteBinder and reach mBinder
        // through getPlayerService.
        super.onBind(intent);
        return remoteBinder;
    }

    /**
     * Voice commands drive the popup; every other command also goes to the screens.
     */
    @Override
    public void onData(final ServiceCommandInfo info) {
        LogManager.d(TAG, "onData " + info);
        if (info == null) {
            return;
        }
        // Every command is posted to the popup, including non-voice ones; the dispatch below runs
        // on the calling thread without waiting for it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateVoiceWindow(info);
            }
        });
        CommandType type = info.getCommandType();
        // Skips voice commands, ACT_ERROR, ACT_NOT_SUPPORT and null types; ACT_MODULE_NOT_SUPPORT
        // is still dispatched.
        if (type != null && !type.getName().startsWith("voice_") && type != CommandType.ACT_ERROR
                && type != CommandType.ACT_NOT_SUPPORT) {
            Bundle bundle = new Bundle();
            // A param named "method" is overwritten two lines below; getParams returning null
            // would throw here.
            for (Map.Entry<String, String> e : info.getParams().entrySet()) {
                bundle.putString(e.getKey(), e.getValue());
            }
            bundle.putString("method", type.getName());
            dispatchCommand(bundle);
        }
    }

    private void updateVoiceWindow(ServiceCommandInfo info) {
        CommandType type = info.getCommandType();
        // The popup is created lazily and only by a start-record command; any other command
        // arriving first is ignored by the popup.
        if (voiceControlWindow == null) {
            if (type != CommandType.ACT_VOICE_START_RECORD) {
                return;
            }
            voiceControlWindow = new VoiceControlWindow(this);
        }
        if (type == CommandType.ACT_VOICE_START_RECORD) {
            voiceControlWindow.openVoiceControlGuide();
        } else if (type == CommandType.ACT_VOICE_CANCEL_RECORD) {
            voiceControlWindow.dismiss();
        } else if (type == CommandType.ACT_VOICE_UPDATE_VOLUME) {
            try {
                // A missing or non-numeric "voice_volume" makes parseInt throw
                // NumberFormatException, which is caught, so updateVolume is not called.
                voiceControlWindow.updateVolume(Integer.parseInt(info.getParams().get("voice_volume")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (type != CommandType.ACT_VOICE_STOP_RECORD) {
            voiceControlWindow.updateUiByInfo(info);
        }
    }

    /**
     * Hands the command to the first handler that can run it; false when none can.
     */
    public boolean dispatchCommand(Bundle command) {
        // Builds a snapshot under the lock, so the binder calls below run without holding it. For
        // example, callbacks [A, B] and globals [G] are tried in the order B, A, G.
        List<IModel> models = new ArrayList<IModel>();
        synchronized (callbacks) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                models.add(callbacks.get(i));
            }
            models.addAll(globalCallbacks);
        }
        for (IModel model : models) {
            try {
                // Both calls may block across processes; a handler that throws RemoteException is
                // skipped and the next one is tried.
                if (model.canExcuteCommand(command)) {
                    model.excuteCommand(command);
                    return true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        LogManager.d(TAG, "no screen runs " + command.getString("method"));
        return false;
    }

    private final IRemoteMultiScreenService.Stub remoteBinder = new IRemoteMultiScreenService.Stub() {

        @Override
        public IMultiScreenService getPlayerService() throws RemoteException {
            // mBinder is declared in neither this class nor the Stub, so it comes from
            // AbstractMultisreenService.
            return mBinder;
        }

        @Override
        public void registerCallback(IModel model) throws RemoteException {
            synchronized (callbacks) {
                // Remove then add moves a re-registered handler to the end, first in dispatch
                // order, without duplicating it.
                callbacks.remove(model);
                callbacks.add(model);
            }
        }

        @Override
        public void unregisterCallback(IModel model) throws RemoteException {
            synchronized (callbacks) {
                callbacks.remove(model);
            }
        }

        @Override
        public void registerGlobalCallback(IModel model) throws RemoteException {
            // Takes the callbacks lock as well, so dispatchCommand's snapshot sees both lists in a
            // consistent state.
            synchronized (callbacks) {
                globalCallbacks.remove(model);
                globalCallbacks.add(model);
            }
        }

        @Override
        public void unregisterGlobalCallback(IModel model) throws RemoteException {
            synchronized (callbacks) {
                globalCallbacks.remove(model);
            }
        }

        @Override
        public void initVideoChannelInfo(String channelsJson) throws RemoteException {
            VideoChannelUtil.initVideoChannels(channelsJson);
        }

        @Override
        public void initAppInfo(String appInfo) throws RemoteException {
            // Replaces the stored JSON wholesale; getAppInfo returns it unparsed, and it is null
            // until a client sets it.
            appInfoJson = appInfo;
        }
    };
}
