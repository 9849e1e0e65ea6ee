/*
 * Exercises RotateAndLiveActivity against the content server started in setUp. setUp makes every
 * stream's length the sum of its HLS playlist's segment durations, clears the saved channel and
 * the watched list, and waits for the channel list to load. Each test starts the activity with an
 * empty rotate channel id and lets it run. It then checks playback position, D-pad channel
 * switching, the menu, or the most-watched list. Time advances in 20 ms steps of looper time with
 * matching real sleeps, so network threads can answer between steps. tearDown releases the
 * activity.
 */
package com.youku.launcher.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.youku.launcher.lib.data.SubChannel;
import com.youku.launcher.lib.util.ChannelPreference;
import com.youku.launcher.player.data.OftenseeData;
import com.youku.launcher.player.data.PlayData;
import com.youku.launcher.player.utils.OftenseeDataManager;
import com.youku.launcher.player.view.ChannelListDataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The rotate player against the stand-in server (channels in stubs/data/rotate.json).
 */
@RunWith(RobolectricTestRunner.class)
public class RotateAndLiveActivityTest {

    /**
     * Held so start() can set controller and tearDown can release the activity.
     */
    private Application app;
    /**
     * Stays null when a test fails before start(), which is why tearDown checks it.
     */
    private ActivityController<RotateAndLiveActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The server must be up before the channel list request below and before any stream is
        // fetched.
        stub.server.ContentServer.start();
        // the application (Youku) has set up the player, the database and the server addresses
        app = RuntimeEnvironment.getApplication();
        // every stream the server hands out plays for its length, the sum of its playlist's segments
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(length(source), 100));
        // the player starts on the default channel; nothing watched yet
        ChannelPreference.putSubChannel(null);
        OftenseeDataManager.instance().clearData();
        // the home page loads the channel list before it opens the player
        final boolean[] loaded = new boolean[1];
        // Only onSuccess sets the flag; a failure leaves it false, so the assertion after await
        // fails once await gives up.
        ChannelListDataProvider.instance().updateSourceData(new ChannelListDataProvider.SourceRequestListener() {
            public void onSuccess() {
                loaded[0] = true;
            }

            public void onFailed(String message) {
            }
        });
        // Waits up to 300 rounds of about 20 ms each, roughly 6 s, and returns without failing.
        await(loaded);
        assertTrue(loaded[0]);
    }

    /** Leaving the player releases it, so the next player of the process starts clean. */
    @After
    public void tearDown() {
        if (controller != null) {
            // Goes through the lifecycle in order, pausing, then stopping, then destroying.
            controller.pause().stop().destroy();
        }
    }

    /** The length in ms of an HLS stream, read from its playlist as the device's player does. */
    private static int length(DataSource source) {
        double seconds = 0;
        // The URL string sits in the DataSource's private dataSource field, and the playlist is
        // fetched from it. For example, lines "#EXTINF:10.0," and "#EXTINF:5.5," add up to 15.5 s;
        // substring(8) drops the eight-character tag and split keeps the number before the comma.
        try (Scanner in = new Scanner(new URL(ReflectionHelpers.<String>getField(source, "dataSource")).openStream(), "UTF-8")) {
            while (in.hasNextLine()) {
                String line = in.nextLine();
                if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                }
            }
        } catch (IOException e) {
            // Rethrown unchecked because the provider lambda cannot throw IOException.
            throw new IllegalStateException(e);
        }
        // Casting truncates, so 15.5 s becomes 15500 ms and any fraction of a millisecond is
        // dropped.
        return (int) (seconds * 1000);
    }

    private static void await(boolean[] flag) throws InterruptedException {
        // Gives up silently after 300 rounds; the caller asserts the flag itself.
        for (int i = 0; i < 300 && !flag[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void run(long ms) throws InterruptedException {
        // run(3000) makes 150 steps, moving the looper about 3 s forward while as much real time
        // passes.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private RotateAndLiveActivity start() throws Exception {
        // setup() carries the activity through create, start, resume and visible before the helper
        // runs for 3 s.
        controller = Robolectric.buildActivity(RotateAndLiveActivity.class,
                new Intent(app, RotateAndLiveActivity.class).putExtra("rotate_rotate_channel_id", "")).setup();
        run(3000);
        return controller.get();
    }

    private static YoukuTVPlayerFragment player(RotateAndLiveActivity a) {
        // Returns null if no fragment has the tag, and throws ClassCastException if it has another
        // type.
        return (YoukuTVPlayerFragment) a.getSupportFragmentManager().findFragmentByTag("rotate_player_fragment_tag");
    }

    /** Lets the system player's surface appear, so the prepared stream starts. */
    private static void showSurface(RotateAndLiveActivity a) throws Exception {
        // Robolectric never creates surfaces by itself, so surfaceCreated is fired on every
        // SurfaceView child's callbacks.
        ViewGroup screen = (ViewGroup) a.findViewById(R.id.screen_container);
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof SurfaceView) {
                ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(screen.getChildAt(i))).getFakeSurfaceHolder();
                // Iterates over a copy because a callback may add or remove callbacks while it
                // runs.
                for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                    cb.surfaceCreated(holder);
                }
            }
        }
        run(2000);
    }

    private static void press(RotateAndLiveActivity a, int keyCode) throws Exception {
        // Sends both down and up, so code that reacts to either edge sees a full key press.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        run(3000);
    }

    @Test
    public void playsTheCurrentChannelAtItsPosition() throws Exception {
        RotateAndLiveActivity a = start();
        showSurface(a);

        SubChannel current = ChannelPreference.getSubChannel();
        // With no channel saved in setUp, the player falls back to channel 001.
        assertEquals("001", current.channel_id);
        YoukuTVPlayerFragment f = player(a);
        assertTrue(f.isMediaPlaying());
        // A positive start position means playback joins the programme partway through.
        assertTrue("the programme starts where the channel is now", PlayData.getStartPosition() > 0);
        assertTrue(f.getYoukuVideoPlayer().getCurrentPosition() >= PlayData.getStartPosition());
    }

    @Test
    public void channelDownAndUpSwitchChannels() throws Exception {
        RotateAndLiveActivity a = start();
        // Recorded before switching, so the switch back can be checked against the same video.
        String first = PlayData.getVid();

        // DPAD_DOWN moves from 001 to 002, and DPAD_UP goes back to 001 and its vid.
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("002", ChannelPreference.getChannelID());
        assertEquals(ChannelPreference.getSubChannel().vid, PlayData.getVid());
        assertNotEquals(first, PlayData.getVid());

        press(a, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("001", ChannelPreference.getChannelID());
        assertEquals(first, PlayData.getVid());
    }

    @Test
    public void menuShowsTheQualitySetting() throws Exception {
        RotateAndLiveActivity a = start();
        showSurface(a);

        press(a, KeyEvent.KEYCODE_MENU);
        Fragment menu = a.getSupportFragmentManager().findFragmentByTag("video_bottom_fragment_tag");
        assertTrue(menu.isVisible());
        List<String> texts = texts(menu.getView());
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.setting_text)));
        // Either quality label passes, since which one is shown depends on the format currently
        // selected.
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.rotate_lib_option_title_format_hd2))
                || texts.contains(app.getString(R.string.rotate_lib_option_title_format_hd)));
    }

    @Test
    public void watchingAChannelLongRecordsItAmongTheMostWatched() throws Exception {
        RotateAndLiveActivity a = start();
        // The private enter time is backdated to 26 minutes ago, so leaving the channel with the
        // next key press counts as a long stay.
        Field enter = RotateAndLiveActivity.class.getDeclaredField("mCurrentChannelEnterTime");
        enter.setAccessible(true);
        enter.setLong(a, System.currentTimeMillis() - 26 * 60 * 1000);

        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        List<SubChannel> often = OftenseeDataManager.instance().getOftenseeList();
        assertEquals(1, often.size());
        // Only the channel that was left, 001, is recorded.
        assertEquals("001", often.get(0).channel_id);

        // a short stay on the next channel is not recorded
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        // The stay on 002 lasted only about the 3 s that press() runs, so the list still holds one
        // entry.
        assertEquals(1, OftenseeDataManager.instance().getOftenseeList().size());
    }

    @Test
    public void aShortStayAfterALeftChannelIsNotCreditedWithItsTime() throws Exception {
        // nothing watched yet (the table outlives a test)
        new Delete().from(OftenseeData.class).execute();
        RotateAndLiveActivity a = start();
        Field enter = RotateAndLiveActivity.class.getDeclaredField("mCurrentChannelEnterTime");
        enter.setAccessible(true);
        // 20 minutes on the first channel, too short to record
        enter.setLong(a, System.currentTimeMillis() - 20 * 60 * 1000);
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);

        // 10 minutes on the next one
        enter.setLong(a, enter.getLong(a) - 10 * 60 * 1000);
        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(0, OftenseeDataManager.instance().getOftenseeList().size());
    }

    @Test
    public void startsTheDefaultChannelBeforeTheChannelListIsKnown() throws Exception {
        // no channel saved and none of the list known yet
        ChannelPreference.putSubChannels(new ArrayList<SubChannel>(), 0);
        RotateAndLiveActivity a = start();
        showSurface(a);

        YoukuTVPlayerFragment f = player(a);
        assertNotNull(f);
        assertTrue(f.isMediaPlaying());
    }

    @Test
    public void channelKeysBeforeTheChannelListIsKnownKeepThePlayer() throws Exception {
        ChannelPreference.putSubChannels(new ArrayList<SubChannel>(), 0);
        RotateAndLiveActivity a = start();

        press(a, KeyEvent.KEYCODE_DPAD_DOWN);
        press(a, KeyEvent.KEYCODE_DPAD_UP);
        // Pressing channel keys with no list must neither crash the activity nor finish it.
        assertFalse(a.isFinishing());
    }

    /**
     * Collects texts depth first, in child order, including those of every TextView subclass.
     */
    private static List<String> texts(View v) {
        List<String> l = new ArrayList<String>();
        if (v instanceof TextView) {
            l.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                l.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return l;
    }
}
