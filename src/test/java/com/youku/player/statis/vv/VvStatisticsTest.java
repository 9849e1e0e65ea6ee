/*
 * Checks the VV begin and end reports, as the StatisticsApi on the content server's VV path
 * records them. reports() filters what was received by video id in arrival order. await() idles
 * the main looper and sleeps 20 ms per round for up to 300 rounds, stopping as soon as its
 * condition holds. The three tests cover a full play through YoukuVideoPlayer, a report queued in
 * VvUrlFile while the server is set unavailable and later resent by OfflineStatistics_TV, and the
 * decimal mark in the end report under a German locale. tearDown makes the server available again
 * so that later tests are not affected.
 */
package com.youku.player.statis.vv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.youku.lib.AppConfig;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.player.YoukuVideoPlayer;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.PlayDataParams;
import com.youku.player.manager.Site;
import com.youku.player.manager.VideoSourceType;
import com.youku.player.widget.YoukuScreenView;
import com.youku.statistics.OfflineStatistics_TV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stub.server.ContentServer;
import stub.server.StatisticsApi;

/**
 * VV begin and end reports of a play go to the statistics path of the stand-in content server;
 * while the server fails they are kept in the private file and sent again when it is back.
 */
@RunWith(RobolectricTestRunner.class)
public class VvStatisticsTest {

    private static final String VV = "/player/statis/vv";
    private static final String URL = "http://127.0.0.1:1/video/clip.mp4";

    private Application app;

    @Before
    public void setUp() {
        ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        // The static application context and AppConfig are set up before the player library is
        // initialised.
        YoukuTVBaseApplication.mContext = app;
        AppConfig.init(app);
        YoukuVideoPlayer.initialization(app, new PlayDataParams(app, Site.YOUKU, "30", "test"), false, false, false, false);
    }

    @After
    public void tearDown() {
        // Reset after every test, because a failure in the queueing test could otherwise leave the
        // server refusing reports.
        StatisticsApi.setUnavailable(false);
    }

    /**
     * Arrival order is kept, so index 0 is the first report received for vid.
     */
    private List<Map<String, String>> reports(String vid) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> m : StatisticsApi.received(VV)) {
            if (vid.equals(m.get("id"))) {
                list.add(m);
            }
        }
        return list;
    }

    private interface Condition {
        boolean met();
    }

    /**
     * The loop does not fail when it times out; the assertions that follow report what was
     * missing.
     */
    private static void await(Condition c) throws InterruptedException {
        for (int i = 0; i < 300 && !c.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void playToTheEndReportsVVBeginAndCompletedEnd() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 500));
        YoukuScreenView screen = new YoukuScreenView(app);
        YoukuVideoPlayer player = new YoukuVideoPlayer(app);
        player.setScreenView(screen);
        PlayItemBuilder item = new PlayItemBuilder(URL, false, VideoSourceType.VIDEO_TYPE_NET);
        // This id is the one the reports are filtered by below.
        item.setVid("XMTAwMQ");
        player.setDataSource(item);
        player.play();

        SurfaceView view = null;
        // Waits up to 200 rounds of 20 ms for the engine to add its SystemVideoView to the screen
        // view.
        for (int i = 0; i < 200 && view == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < screen.getChildCount(); c++) {
                View v = screen.getChildAt(c);
                if (v instanceof com.youku.player.widget.SystemVideoView) {
                    view = (SurfaceView) v;
                }
            }
            Thread.sleep(20);
        }
        assertNotNull(view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
        }
        // 600 ms covers the 500 ms preparation delay, and 3000 ms of playback follows before the
        // begin report is awaited.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        await(() -> reports("XMTAwMQ").size() == 1);

        // Moving the clock 60 s reaches the end of the 60 s clip, which brings the end report.
        ShadowLooper.idleMainLooper(60000, TimeUnit.MILLISECONDS);
        await(() -> reports("XMTAwMQ").size() == 2);
        player.release();

        List<Map<String, String>> got = reports("XMTAwMQ");
        assertEquals(2, got.size());
        assertEquals("begin", got.get(0).get("type"));
        assertEquals("end", got.get(1).get("type"));
        // The begin and end reports of one play share a session id.
        assertEquals(got.get(0).get("sessionid"), got.get(1).get("sessionid"));
        assertEquals("played to the end", "1", got.get(1).get("complete"));
    }

    @Test
    public void reportMadeWhileServerFailsIsSentWhenItIsBack() throws Exception {
        StatisticsApi.setUnavailable(true);
        TrackStatistics.startVV(app, "XMTAwMA", "200");
        // The queue file is VvUrlFile's file in the app's private files directory.
        final File queue = new File(app.getFilesDir(), VvUrlFile.FILE_NAME);
        // The send fails on a background thread, so the test waits until the queue file has
        // content.
        await(() -> queue.length() > 0);
        assertTrue("the failed report is queued", queue.length() > 0);
        assertEquals(0, reports("XMTAwMA").size());

        StatisticsApi.setUnavailable(false);
        // Sending again with the server back should deliver the queued report and empty the queue.
        new OfflineStatistics_TV().sendVV();
        await(() -> reports("XMTAwMA").size() == 1);

        assertEquals("XMTAwMA", reports("XMTAwMA").get(0).get("id"));
        // A missing file and an empty file both count as an emptied queue.
        assertTrue("the queue is emptied", !queue.exists() || queue.length() == 0);
    }

    /** The end report keeps a dot as decimal mark on a device whose locale writes a comma. */
    @Test
    public void endReportUsesDotDecimalsOnACommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, for example 1,25, so it shows whether
        // the report depends on the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            // Clears any statistics state left by earlier tests before a new begin, play, loading
            // end and end sequence.
            TrackStatistics.reset();
            TrackStatistics.startVV(app, "XMTAwMg", "200");
            TrackStatistics.onPlay();
            TrackStatistics.trackLoadingToPlayEnd();
            TrackStatistics.endVV(app, "XMTAwMg");
            await(() -> reports("XMTAwMg").size() == 2);
        } finally {
            Locale.setDefault(locale);
        }
        String before = reports("XMTAwMg").get(1).get("before_duration");
        // The pattern requires digits, a dot and exactly two decimals, such as 1.25; a value
        // written as 1,25 fails.
        assertTrue(before, before.matches("\\d+\\.\\d\\d"));
    }
}
