/*
 * Checks the login and multi-screen stub implementations under Robolectric. Login and switch
 * callbacks are recorded into the shared events list. recordingMultiScreenService builds a binder
 * that Robolectric hands out when MultiscreenService is bound, and that binder records every call
 * its player service gets. The switch test idles the main looper, then advances its clock so the
 * freeze period can end.
 */
package com.youku.tv.stubs.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Settings;
import com.youku.multiscreen.aidl.IMultiScreenService;
import com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService;
import com.youku.newplayer.multiscreen.MultiscreenService;
import com.youku.tv.settings.stubs.ICallLoginCallback;
import com.youku.tv.settings.stubs.ISwitchMultiScreenCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings screen's login and multi-screen hooks as the home screen hands them over.
 */
@RunWith(RobolectricTestRunner.class)
public class StubsImplTest {

    private Application app;
    /**
     * Filled by the login and switch callbacks; each test gets a new instance, so it starts empty.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        YoukuTVBaseApplication.mContext = app;
    }

    /** A bound MultiscreenService whose player service records the calls it gets. */
    public static IBinder recordingMultiScreenService(final List<String> calls) {
        final Binder binder = new Binder();
        final IMultiScreenService player = (IMultiScreenService) Proxy.newProxyInstance(
                IMultiScreenService.class.getClassLoader(), new Class<?>[] {IMultiScreenService.class},
                new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] args) {
                        // Records the method name, followed by its arguments when there are any,
                        // and returns null.
                        calls.add(m.getName() + (args == null ? "" : Arrays.toString(args)));
                        return null;
                    }
                });
        IRemoteMultiScreenService remote = (IRemoteMultiScreenService) Proxy.newProxyInstance(
                IRemoteMultiScreenService.class.getClassLoader(), new Class<?>[] {IRemoteMultiScreenService.class},
                new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] args) {
                        // getPlayerService yields the recording player; every other method, such
                        // as asBinder, gets the binder.
                        return m.getName().equals("getPlayerService") ? player : binder;
                    }
                });
        // attachInterface makes queryLocalInterface return the proxy for this descriptor, so an
        // AIDL asInterface call uses it in process without a transaction.
        binder.attachInterface(remote, IRemoteMultiScreenService.class.getName());
        return binder;
    }

    private final ICallLoginCallback login = new ICallLoginCallback() {
        public void onSuccess() {
            events.add("success");
        }

        public void onError() {
            events.add("error");
        }
    };

    @Test
    public void loginIsAskedOnlyOfAnonymousUsers() {
        YoukuTVBaseApplication.isLogined = true;
        // A logged-in user gets success at once and no dialog.
        new CallLoginDialogStubImpl().callLoginDialog(app, login);
        assertEquals("[success]", events.toString());
        assertEquals(null, ShadowDialog.getLatestDialog());

        YoukuTVBaseApplication.isLogined = false;
        new CallLoginDialogStubImpl().callLoginDialog(app, login);
        // An anonymous user gets the login dialog and no callback yet.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[success]", events.toString());
    }

    @Test
    public void switchingOnStartsDlnaAndAirplayAndRenameRestartsThem() {
        List<String> calls = new ArrayList<String>();
        // Binding MultiscreenService now connects to the recording binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultiscreenService.class),
                recordingMultiScreenService(calls));
        SwitchMultiScreenStubImpl stub = new SwitchMultiScreenStubImpl();
        stub.switchMultiscreen(app, new ISwitchMultiScreenCallback() {
            public void onSwitchOccured(boolean success) {
                events.add("switched " + success);
            }

            public void onFreezeTimEnded() {
                events.add("freeze ended");
            }
        }, Settings.SettingOption.MULTI_SCREEN_ON.getTitle());
        // Idle delivers the service connection and the calls it triggers.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[startDlnaAndAirplay]", calls.toString());
        assertEquals("[switched true]", events.toString());
        assertEquals("多屏互动正在开启，请稍后……", ShadowToast.getTextOfLatestToast());
        // Advancing the looper clock six seconds ends the freeze period: its callback fires and
        // the success toast replaces the first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[switched true, freeze ended]", events.toString());
        assertEquals("多屏互动已成功开启", ShadowToast.getTextOfLatestToast());

        // Cleared so only the rename's calls are checked.
        calls.clear();
        stub.reNameMultiscreen(app, "书房的电视");
        shadowOf(Looper.getMainLooper()).idle();
        // A rename restarts the services: rename with the new name, then stop, then start, in that
        // order.
        assertEquals("[reNameDlnaAndAirplay[书房的电视], stopDlnaAndAirplay, startDlnaAndAirplay]", calls.toString());
    }
}
