package com.youku.tv.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.youku.lib.AppConfig;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.http.URLContainer;
import com.youku.tv.settings.service.YoukuUpgradeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.Catalogue;

/**
 * The start-up update check: an automatic update is handed to YoukuUpgradeService and start-up goes on.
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
        URLContainer.getStatisticsParameter("0.9");
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void automaticUpdateDownloadsInTheBackgroundAndInstallsOnlyAMatchingSignature() throws Exception {
        JSONObject upgrade = Catalogue.get().data.getJSONObject("upgrade");
        Object type = upgrade.put("type", 1);
        try {
            Activity a = Robolectric.buildActivity(Activity.class).setup().get();
            AppUpdateManager manager = new AppUpdateManager(a);
            final List<Integer> states = new ArrayList<Integer>();
            manager.setUpdateStateListener(states::add);
            // Services started by the application at start-up are not this check's.
            while (shadowOf(app).getNextStartedService() != null) {
            }
            manager.excuteUpdateTask(URLContainer.getInitURL());
            await(() -> !states.isEmpty());
            assertEquals("[" + AppUpdateManager.UpdateState.CANCELED + "]", states.toString());

            Intent started = shadowOf(a).getNextStartedService();
            assertEquals(YoukuUpgradeService.class.getName(), started.getComponent().getClassName());
            assertTrue(started.getStringExtra(YoukuUpgradeService.APK_UPGRADE_URL).endsWith("/apk/app-1.0.apk"));

            // The stand-in's package is not signed like the app: downloaded, but not installed.
            Robolectric.buildService(YoukuUpgradeService.class, started).create().startCommand(0, 1);
            await(() -> "下载apk成功".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            upgrade.put("type", type);
        }
    }
}
