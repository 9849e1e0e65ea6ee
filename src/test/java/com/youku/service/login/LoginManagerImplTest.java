/*
 * Logs in through the LoginManager singleton against the local content server and checks the
 * session state kept in YoukuTVBaseApplication's static fields and preferences. setUp restarts the
 * server, points the app's configuration and URLs at it, and resets the static login state that
 * would otherwise carry over from an earlier test. The login helper blocks the test until one of
 * the callbacks has fired, so each test asserts on a finished login, whether it succeeded or
 * failed.
 */
package com.youku.service.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.youku.lib.AppConfig;
import com.youku.lib.R;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.http.URLContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Logs in against the stand-in content server (accounts in stubs/data/catalogue.json).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerImplTest {

    private boolean done;
    private boolean success;
    private LoginException failure;

    @Before
    public void setUp() {
        // Login requests made after this point go to the content server started here.
        stub.server.ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        YoukuTVBaseApplication.mContext = app;
        AppConfig.init(app);
        URLContainer.initServer(AppConfig.useOfficialInterface());
        URLContainer.getStatisticsParameter("1.0");
        // Static login state outlives a single test, so it is cleared before each one.
        YoukuTVBaseApplication.isLogined = false;
        YoukuTVBaseApplication.COOKIE = null;
    }

    private void login(String user, String password) throws InterruptedException {
        LoginManager.getInstance().login(user, password, null, null, false, new ILogin.ICallBack() {
            @Override
            public void onSuccess() {
                success = true;
                done = true;
            }

            @Override
            public void onFailed(LoginException exception) {
                failure = exception;
                done = true;
            }
        });
        // Polls up to 500 times with 20 ms sleeps (about 10 s). Each round idles the paused main
        // looper so that results posted to it reach the callback. If neither callback fires, done
        // stays false and the assertions that follow fail.
        for (int i = 0; i < 500 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void loginStoresTheSessionAndLogoutClearsIt() throws Exception {
        login("tester", "123456");

        assertTrue(success);
        assertTrue(YoukuTVBaseApplication.isLogined);
        assertEquals("1001", YoukuTVBaseApplication.UID);
        assertTrue(YoukuTVBaseApplication.COOKIE.startsWith("yktk="));
        // The session is kept in memory and in the preferences under the same values.
        assertEquals("1001", YoukuTVBaseApplication.getPreferenceString("uid"));
        assertEquals(YoukuTVBaseApplication.COOKIE, YoukuTVBaseApplication.getPreferenceString("cookie"));

        LoginManager.getInstance().logout();
        assertFalse(YoukuTVBaseApplication.isLogined);
        // Logout leaves the cookie as an empty string, both in the preferences and in memory, not
        // null.
        assertEquals("", YoukuTVBaseApplication.getPreferenceString("cookie"));
        assertEquals("", YoukuTVBaseApplication.COOKIE);
    }

    @Test
    public void wrongPasswordFailsWithTheServersCode() throws Exception {
        login("tester", "wrong");

        assertFalse(success);
        // The server's error code is passed through unchanged, and the error text is the app's
        // string resource for that code.
        assertEquals(401, failure.getErrorCode());
        assertEquals(YoukuTVBaseApplication.getStr(R.string.errorcode_401), failure.getErrorInfo());
        assertFalse(YoukuTVBaseApplication.isLogined);
    }
}
