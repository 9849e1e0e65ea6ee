/*
 * Runs ValidateCookieService directly through Robolectric's service controller and observes its
 * outcome through the static login state, the preferences, and the broadcasts recorded by the
 * shadow application. setUp starts each test logged in, both in memory and in the preferences. The
 * first test uses the delayed mode and advances the main looper's clock past the deadline. The
 * second test first logs in for real so that the cookie is one the server accepts, then asks for
 * an immediate check.
 */
package com.youku.service.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.youku.lib.AppConfig;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.http.URLContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The cookie check re-logs in with the stored cookie every 30 minutes against the stand-in
 * content server, which refuses a cookie it never issued.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidateCookieServiceTest {

    private Application app;

    @Before
    public void setUp() {
        stub.server.ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        YoukuTVBaseApplication.mContext = app;
        AppConfig.init(app);
        URLContainer.initServer(AppConfig.useOfficialInterface());
        URLContainer.getStatisticsParameter("1.0");
        // Both the in-memory flag and the stored preference start as logged in, so the test can
        // see that both are cleared.
        YoukuTVBaseApplication.isLogined = true;
        YoukuTVBaseApplication.COOKIE = "yktk=0000";
        YoukuTVBaseApplication.putPreferenceBoolean("isLogined", true);
    }

    /**
     * Scans every broadcast the application has sent so far; the recorded list keeps growing, so
     * once the action has appeared this stays true.
     */
    private boolean invalidateBroadcast() {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("action_cookie_invalidate".equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Idles the main looper and sleeps 20 ms per round, up to 500 rounds (about 10 s), until the
     * invalidate broadcast shows up.
     */
    private void awaitBroadcast() throws InterruptedException {
        for (int i = 0; i < 500 && !invalidateBroadcast(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void invalidCookieAfterThirtyMinutesLogsOutAndBroadcasts() throws Exception {
        Intent intent = new Intent(app, ValidateCookieService.class);
        // The intent's flags carry the service's mode; VALIDATE_COOKIE_AFTER delays the check
        // instead of running it at once.
        intent.setFlags(ValidateCookieService.VALIDATE_COOKIE_AFTER);
        Robolectric.buildService(ValidateCookieService.class, intent).create().startCommand(0, 1);

        // Advances the main looper's clock by 29 minutes, running everything due within that time.
        // The sleep and the extra idle give any background request time to post its result, so a
        // check that fired early would already have logged out.
        ShadowLooper.idleMainLooper(29, TimeUnit.MINUTES);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no check before 30 minutes", YoukuTVBaseApplication.isLogined);

        // The last minute reaches the 30-minute mark, so the delayed check now runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        awaitBroadcast();

        assertTrue(invalidateBroadcast());
        assertFalse(YoukuTVBaseApplication.isLogined);
        assertEquals("", YoukuTVBaseApplication.COOKIE);
        assertFalse(YoukuTVBaseApplication.getPreferenceBoolean("isLogined"));
    }

    @Test
    public void cookieTheServerIssuedStaysLoggedIn() throws Exception {
        // Cleared first so the loop below waits for this login's own success, not for the value
        // setUp put there.
        YoukuTVBaseApplication.isLogined = false;
        LoginManager.getInstance().login("tester", "123456", null, null, false, null);
        for (int i = 0; i < 500 && !YoukuTVBaseApplication.isLogined; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(YoukuTVBaseApplication.COOKIE.startsWith("yktk="));
        // Emptying the refresh time lets the loop below tell when the check has written a new one.
        YoukuTVBaseApplication.putPreferenceString("refresh_cookie_time", "");

        Intent intent = new Intent(app, ValidateCookieService.class);
        // VALIDATE_COOKIE_IMME starts the check at once, so no clock advance is needed.
        intent.setFlags(ValidateCookieService.VALIDATE_COOKIE_IMME);
        Robolectric.buildService(ValidateCookieService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 500 && YoukuTVBaseApplication.getPreferenceString("refresh_cookie_time").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertFalse(YoukuTVBaseApplication.getPreferenceString("refresh_cookie_time").isEmpty());
        assertTrue(YoukuTVBaseApplication.isLogined);
        // An accepted cookie sends no invalidate broadcast.
        assertFalse(invalidateBroadcast());
    }
}
