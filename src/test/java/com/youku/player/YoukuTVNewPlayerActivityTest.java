/*
 * Runs YoukuTVNewPlayerActivity under Robolectric against the local content and statistics
 * servers. setUp starts the content server and reports connected Wi‑Fi as the active network. It
 * also makes ShadowMediaPlayer record every data source it is given, and it swaps the play-record
 * store for an in-memory map so that history written by the player can be read back. Each test
 * opens the player with a PlayHistory extra. createSurface waits for the player's SystemVideoView
 * and fires the surface callbacks the window would. Key events then drive playback while run()
 * advances the main looper clock and real time together. tearDown takes each opened activity
 * through pause, stop and destroy.
 */
package com.youku.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.youku.lib.data.PlayHistory;
import com.youku.lib.psddialog.OnePasswordInputDialog;
import com.youku.newplayer.R;
import com.youku.newplayer.data.ChannelVideos;
import com.youku.newplayer.data.ItemVideo;
import com.youku.newplayer.dialog.PlayerExitDialog;
import com.youku.newplayer.utils.CompatUtil;
import com.youku.newplayer.utils.IPlayRecord;
import com.youku.player.widget.SystemVideoView;
import com.youku.tv.settings.util.ChildrenLockUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.server.StatisticsApi;

/**
 * The TV player against the stand-in server: play info, HLS through the local proxy, keys, history and
 * the VV end sent on leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class YoukuTVNewPlayerActivityTest {

    private Application app;
    /**
     * History written by the player, keyed by video id. It is filled by the IPlayRecord installed
     * in setUp, and a later record for the same id replaces the earlier one.
     */
    private final Map<String, PlayHistory> records = new HashMap<String, PlayHistory>();
    /**
     * Every data source handed to the shadow media player, in order. The last entry is the stream
     * most recently opened.
     */
    private final List<String> sources = new ArrayList<String>();
    /**
     * Set by open(); tearDown and the lifecycle steps in the tests use it, so every test must call
     * open first.
     */
    private ActivityController<YoukuTVNewPlayerActivity> controller;

    @Before
    public void setUp() {
        stub.server.ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        // The static context is assigned before any activity is built in this test.
        com.baseproject.utils.Profile.mContext = app;
        com.youku.lib.YoukuTVBaseApplication.putPreferenceInt("play_times", 5);
        // The shadow connectivity manager reports a connected Wi‑Fi network as the active one.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        // Called for each data source the shadow player opens. It records the source's dataSource
        // field by reflection and gives every source a duration of 2,700,000 ms (45 minutes) and a
        // 300 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sources.add(ReflectionHelpers.<String>getField(ds, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(2700000, 300);
        });
        CompatUtil.setImplPlayRecord(new IPlayRecord() {
            public void addRecord(PlayHistory history) {
                records.put(history.getVideoid(), history);
            }

            public PlayHistory checkRecord(String vid) {
                return records.get(vid);
            }
        });
    }

    /**
     * Steps in 20 ms slices: each slice moves the main looper clock on by 20 ms and sleeps 20 ms
     * of real time so that worker threads also progress. The time is rounded up to whole slices,
     * so run(300) makes 15 slices and run(30) makes 2.
     */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first search of the view tree for the first SystemVideoView. It returns null when
     * there is none, which the children-lock test relies on.
     */
    private static SurfaceView find(View v) {
        if (v instanceof SystemVideoView) {
            return (SurfaceView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SurfaceView s = find(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Sends a press as a remote would, a down event followed by an up event.
     */
    private static void key(YoukuTVNewPlayerActivity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /**
     * Builds the activity with a PlayHistory that names vid and a fixed title, and keeps the
     * controller for later lifecycle steps.
     */
    private YoukuTVNewPlayerActivity open(String vid) {
        PlayHistory ph = new PlayHistory();
        ph.setVideoid(vid);
        ph.setTitle("test");
        controller = Robolectric.buildActivity(YoukuTVNewPlayerActivity.class,
                new Intent(app, YoukuTVNewPlayerActivity.class).putExtra(CompatUtil.KEY_PLAYHISTORY, ph)).setup();
        return controller.get();
    }

    /** Leaves the player as the system would, so the engine is released for the next test. */
    @After
    public void tearDown() {
        // The activity is released this way for every test, because every test calls open.
        controller.pause().stop().destroy();
    }

    /** Waits for the player's surface and creates it, as the window would. */
    private static void createSurface(YoukuTVNewPlayerActivity a) throws InterruptedException {
        // Polls for up to 300 rounds of 20 ms, about 6 s, because the surface view is added only
        // after the player's data has loaded.
        SurfaceView view = null;
        for (int i = 0; i < 300 && view == null; i++) {
            run(20);
            view = find(a.getWindow().getDecorView());
        }
        assertNotNull("the player builds its surface", view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that adds or removes callbacks during
        // surfaceCreated cannot break the iteration.
        for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
        }
        // Three seconds covers the 300 ms preparation delay and lets the playback position move
        // past 0.
        run(3000);
    }

    @Test
    public void playsVideoThroughProxyPausesSeeksKeepsHistoryAndSendsVVEndOnBack() throws Exception {
        YoukuTVNewPlayerActivity a = open("v201_1");
        createSurface(a);
        // A source on the loopback address shows that the stream was handed to the local proxy
        // rather than opened directly.
        assertTrue(sources.toString(), sources.get(sources.size() - 1).startsWith("http://127.0.0.1:"));
        YoukuVideoPlayer player = a.getYoukuVideoPlayer();
        assertTrue(player.isPlaybackState());
        int pos = player.getCurrentPosition();
        assertTrue("position advances: " + pos, pos > 0);

        key(a, KeyEvent.KEYCODE_ENTER);
        run(300);
        assertTrue("OK pauses", !player.isPlaybackState());

        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        run(2000);
        int seeked = player.getCurrentPosition();
        // The 29,000 ms threshold leaves one second of slack on the 30 s step.
        assertTrue("RIGHT seeks 30 s on: " + pos + " -> " + seeked, seeked >= pos + 29000);

        // the first BACK hides the bars, the second asks before leaving
        key(a, KeyEvent.KEYCODE_BACK);
        run(300);
        key(a, KeyEvent.KEYCODE_BACK);
        run(300);
        // ShadowDialog keeps the most recently shown dialog, which must be the exit prompt after
        // the second BACK.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(exit), exit instanceof PlayerExitDialog && exit.isShowing());
        exit.findViewById(R.id.btn_ensure).performClick();
        run(500);
        PlayHistory saved = records.get("v201_1");
        assertNotNull("history saved on exit", saved);
        // The saved point is in seconds, so the seek position is divided by 1000 and compared with
        // 2 s of tolerance. For example, seeked = 33,400 gives 33, which accepts any saved point
        // from 31 to 35.
        assertEquals(seeked / 1000, saved.getPoint(), 2);
        Map<String, String> end = null;
        // StatisticsApi may have received reports from other plays. The loop keeps the last end
        // report for v201_1, so an earlier one in the list is not the one checked.
        for (Map<String, String> m : StatisticsApi.received("/player/statis/vv")) {
            end = "v201_1".equals(m.get("id")) && "end".equals(m.get("type")) ? m : end;
        }
        assertNotNull("leaving the player sends the VV end", end);
        assertTrue("watched time: " + end, Float.parseFloat(end.get("duration")) > 0);
        assertEquals("45.00", end.get("video_time"));
    }

    @Test
    public void aVideoAboveTheChildrenLockLevelAsksForThePasswordFirst() throws Exception {
        // The children lock is switched on with an admin uid and a password. The four keys sent to
        // the dialog below are the entry that the assertion expects to unlock playback.
        ChildrenLockUtils.setChildlockAdminUid("u1");
        ChildrenLockUtils.setChildlockPasswd("UUDL");
        ChildrenLockUtils.setIsOpenChildlock(app, true);
        YoukuTVNewPlayerActivity a = open("v101_1");
        run(2000);
        Dialog password = ShadowDialog.getLatestDialog();
        assertTrue("the password is asked for", password instanceof OnePasswordInputDialog && password.isShowing());
        // No SystemVideoView in the window shows that playback has not begun while the dialog
        // waits.
        assertNull("the player does not start before it", find(a.getWindow().getDecorView()));

        for (int k : new int[] {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_LEFT}) {
            // Only key-down events are sent, straight to the dialog's onKeyDown.
            password.onKeyDown(k, new KeyEvent(KeyEvent.ACTION_DOWN, k));
        }
        createSurface(a);
        assertTrue("the right password plays it: " + sources, sources.get(sources.size() - 1).startsWith("http://127.0.0.1:"));
    }

    /** After a relaunch with a new intent, a return from the background resumes where it was. */
    @Test
    public void returnFromBackgroundAfterARelaunchResumesWhereItWas() throws Exception {
        YoukuTVNewPlayerActivity a = open("v201_1");
        createSurface(a);
        PlayHistory ph = new PlayHistory();
        ph.setVideoid("v201_2");
        ph.setTitle("test");
        // Pausing, delivering a new intent for v201_2 and resuming is the relaunch path. The
        // surface is created again afterwards so that the relaunched play gets its surface
        // callbacks.
        controller.pause().newIntent(new Intent(app, YoukuTVNewPlayerActivity.class)
                .putExtra(CompatUtil.KEY_PLAYHISTORY, ph)).resume();
        createSurface(a);
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        run(2000);
        int seeked = a.getYoukuVideoPlayer().getCurrentPosition();
        // The new video starts near 0, so at least 29 s means the RIGHT key's seek took effect.
        assertTrue("RIGHT seeks on: " + seeked, seeked >= 29000);

        // Pause and stop send the player to the background; restart and resume bring it back.
        // ENTER is pressed before the surface is recreated.
        controller.pause().stop();
        run(300);
        controller.restart().resume();
        run(500);
        key(a, KeyEvent.KEYCODE_ENTER);
        createSurface(a);
        int resumed = 0;
        // A position of 0 means playback has not restarted yet, so the loop polls every 200 ms for
        // up to 50 rounds.
        for (int i = 0; i < 50 && resumed == 0; i++) {
            run(200);
            resumed = a.getYoukuVideoPlayer().getCurrentPosition();
        }
        // Two seconds of slack below the seek position still tells a resume apart from a restart
        // at 0.
        assertTrue("resumes at " + seeked + ", not at " + resumed, resumed >= seeked - 2000);
    }

    @Test
    public void thePreviousVideoIsFoundWhileEarlierSlotsOfTheListAreStillLoading() throws Exception {
        YoukuTVNewPlayerActivity a = open("v201_3");
        ItemVideo before = new ItemVideo();
        before.videoid = "v201_2";
        ItemVideo current = new ItemVideo();
        current.videoid = "v201_3";
        // videoList is a static list shared across tests. It is saved here and restored in finally
        // whether the assertion passes or not.
        ArrayList<ItemVideo> saved = ChannelVideos.videoList;
        // a slot whose page has not arrived yet is null
        ChannelVideos.videoList = new ArrayList<ItemVideo>(Arrays.asList(null, before, current));
        try {
            // The item before the current one must be found although slot 0 is still null.
            assertSame(before, a.getBeforeVideo());
        } finally {
            ChannelVideos.videoList = saved;
        }
    }

    @Test
    public void theRelatedListIsShownAgainWhenItsViewIsRebuilt() throws Exception {
        YoukuTVNewPlayerActivity a = open("v201_1");
        createSurface(a);
        android.support.v4.app.FragmentManager fm = a.getSupportFragmentManager();
        android.support.v4.app.Fragment related = fm.findFragmentById(R.id.layout_related);
        assertNotNull("the player shows the related list", related);
        assertTrue("its list is loaded", ChannelVideos.videoList != null && ChannelVideos.videoList.size() > 0);
        // Detaching and then attaching the fragment destroys its view and builds it again.
        // commitNow runs each step at once, so the rebuilt pager can be read on the next line.
        fm.beginTransaction().detach(related).commitNow();
        fm.beginTransaction().attach(related).commitNow();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) related.getView().findViewById(R.id.pager);
        assertTrue("the rebuilt view has its pages", pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
    }
}
