/*
 * Checks the start-up update path end to end: setUp points the URL layer at the local content
 * server and reports an older client version, and the test starts an update from the init URL on a
 * bare activity. It waits for the download dialog, then for the activity to finish, and inspects
 * the install intent the activity started. The await helper drives the main looper between polls
 * because the download completes off the main thread and reports back through that looper.
 */
package com.youku.tv.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.youku.lib.AppConfig;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.http.URLContainer;
import com.youku.tv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The start-up update check: an automatic update shows the download dialog, downloads the package
 * and asks the system to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerTest {

    private Application app;

    @Before
    public void setUp() {
        stub.server.ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        YoukuTVBaseApplication.mContext = app;
        AppConfig.init(app);
        URLContainer.initServer(AppConfig.useOfficialInterface());
        // a client older than the upgrade the stand-in offers
        URLContainer.getStatisticsParameter("0.9");
    }

    /**
     * Polls up to 250 times with a 20 ms sleep, roughly five seconds, and idles the main looper
     * each round so callbacks posted there can run; the final check fails the test if the
     * condition never held.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void automaticUpdateShowsTheDownloadDialogAndInstallsTheDownloadedPackage() throws Exception {
        final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpdateManager manager = new AppUpdateManager(a);
        // Any state report fails the test with an AssertionError carrying that state, so this path
        // is expected to report none.
        manager.setUpdateStateListener(state -> {
            throw new AssertionError("state " + state);
        });
        manager.excuteUpdateTask(URLContainer.getInitURL());
        // The download dialog is a ProgressDialog, and its title is checked against the app's
        // downloading string.
        await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(app.getString(R.string.init_dowloading),
                shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());

        // The whole package arrived: the activity finishes and the package goes to the installer.
        await(() -> a.isFinishing());
        // The next started activity is the request to install the package.
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Parses the archive the intent points at, so the check is on the downloaded file itself;
        // version 1.0 is newer than the 0.9 reported in setUp.
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(install.getData().getPath(), 0);
        assertEquals("com.youku.tv", info.packageName);
        assertEquals("1.0", info.versionName);
    }
}
