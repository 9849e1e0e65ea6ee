/*
 * Tests the app-recommendation dialog and its download service under Robolectric. The dialog tests
 * build a RecommendAppDialog through show() and check its text, buttons and click listener, then
 * the phone-app case with YoukuTVBaseApplication.isAdapter set. The service tests check that a
 * restart with no intent stops the service. They also check that an apk_url taken from the local
 * content server's recommendation JSON ends in an installer intent for the downloaded archive.
 */
package com.youku.tv.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baseproject.utils.Profile;
import com.youku.lib.AppConfig;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.http.URLContainer;
import com.youku.tv.R;
import com.youku.tv.service.YoukuRecommendAppService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RecommendAppDialogTest {
    private Activity activity;
    /**
     * A one-element array so the anonymous click listener can set it; JUnit makes a new instance
     * per test, so it starts false each time.
     */
    private final boolean[] tried = new boolean[1];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Profile.initProfile("Youku", "test", activity);
    }

    /**
     * Builds and shows the dialog with fixed texts, so the tests can compare against the same
     * literals; mobileApp is the only varying input.
     */
    private RecommendAppDialog show(boolean mobileApp) {
        RecommendAppDialog dialog = new RecommendAppDialog(activity, R.style.PayDialog);
        dialog.setDescription("A game for the TV");
        dialog.setMobileApp(mobileApp);
        dialog.setIconOrQrcodeUrl("http://127.0.0.1:1/app.png");
        dialog.setPositiveButton("试用一下", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tried[0] = true;
            }
        });
        dialog.setNegativeButton("不用了", null);
        dialog.show();
        // Runs the work the dialog posted to the main looper while showing, so its views are final
        // before the caller inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void showsTheRecommendationAndItsTryButton() {
        RecommendAppDialog dialog = show(false);
        assertEquals("A game for the TV", ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("不用了", ((Button) dialog.findViewById(R.id.btn_cancel)).getText().toString());
        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        assertEquals("试用一下", ok.getText().toString());
        ok.performClick();
        assertTrue(tried[0]);
    }

    @Test
    public void aPhoneAppOffersNoTryButtonOnTheTv() {
        // A static flag, set before show() so the dialog is built with it; this test leaves it
        // set.
        YoukuTVBaseApplication.isAdapter = true;
        RecommendAppDialog dialog = show(true);
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void aRestartWithoutItsIntentStopsTheService() {
        YoukuRecommendAppService service = Robolectric.buildService(YoukuRecommendAppService.class).create().get();
        // A null intent is what Android passes when it restarts a sticky service; startId 1 is the
        // first start.
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theTriedAppIsDownloadedAndHandedToTheInstaller() throws Exception {
        stub.server.ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.init(app);
        URLContainer.initServer(AppConfig.useOfficialInterface());
        String third;
        // The URL depends on initServer, which picks the server from
        // AppConfig.useOfficialInterface(), so AppConfig.init must run first.
        try (InputStream in = new URL(URLContainer.getRecommendThirdAppUrl()).openStream()) {
            third = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The response must hold results.download_url; a missing object gives a
        // NullPointerException here.
        String url = JSON.parseObject(third).getJSONObject("results").getString("download_url");
        // as home's 试用一下 starts it
        Intent i = new Intent(app, YoukuRecommendAppService.class).putExtra("apk_url", url);
        Robolectric.buildService(YoukuRecommendAppService.class, i).create().startCommand(0, 1);
        Intent install = null;
        // Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each round so
        // posted work reaches startActivity; on timeout install stays null and the next line
        // throws NullPointerException.
        for (int n = 0; n < 250 && install == null; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Reads the package name from the downloaded archive at the path the installer intent
        // points to.
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(install.getData().getPath(), 0);
        assertEquals("org.example.weather", info.packageName);
    }
}
