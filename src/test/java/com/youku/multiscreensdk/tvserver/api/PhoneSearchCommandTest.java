/*
 * Checks commands sent from the phone over HTTP to the TV's casting service under Robolectric.
 * Each test creates MultiscreenService, reads the port its phone server listens on, and sends a
 * real request to 127.0.0.1. It then checks the result through the shadowed application: the
 * activities started, the music stream volume, or the title PlayData holds. startWithHome binds
 * the service and brings up the home screen before any command is sent. Each test destroys the
 * service controller when it ends.
 */
package com.youku.multiscreensdk.tvserver.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.youku.newplayer.data.PlayData;
import com.youku.newplayer.multiscreen.MultiscreenService;
import com.youku.player.YoukuTVNewPlayerActivity;
import com.youku.tv.Youku;
import com.youku.tv.ui.activity.HomeActivityWithViewPager;
import com.youku.tv.ui.activity.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/**
 * Commands from the phone: a search reaches the home screen's handler, which opens the search
 * results for the keyword; a player start opens the player on the video; a spoken volume command
 * raises the volume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Youku.class)
public class PhoneSearchCommandTest {

    /** The casting service with the home screen bound to it. */
    private static ServiceController<MultiscreenService> startWithHome() {
        ServiceController<MultiscreenService> controller = Robolectric.buildService(MultiscreenService.class).create();
        MultiscreenService service = controller.get();
        // Robolectric does not bind real services, so the binder from onBind is registered for
        // this component. A bindService call from the home activity then connects to this same
        // service instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MultiscreenService.class), service.onBind(new Intent()));
        Robolectric.buildActivity(HomeActivityWithViewPager.class).setup();
        // Idling runs the main-thread work that setup and binding posted, so the home screen is
        // connected before the first command arrives.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Posts body with the given content type to path on the service's phone server and returns the
     * HTTP status. The body is encoded as UTF-8 to match the charset the callers declare.
     */
    private static int post(MultiscreenService service, String path, String type, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + service.getPhoneServerPort() + path)
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        // Closing the stream ends the request body; getResponseCode then waits for the server's
        // answer.
        out.close();
        return c.getResponseCode();
    }

    @Test
    public void searchCommandOpensSearchResults() throws Exception {
        ServiceController<MultiscreenService> controller = startWithHome();
        assertEquals(200, post(controller.get(), "/command", "application/json; charset=utf-8",
                "{\"method\":\"act_search\",\"keyword\":\"天龙八部\"}"));

        // Other activities may have been started before the search results, so the started intents
        // are drained in order until SearchResultActivity turns up. If the queue runs out first,
        // assertNotNull fails the test.
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(started);
        } while (!SearchResultActivity.class.getName().equals(started.getComponent().getClassName()));
        assertEquals("天龙八部", started.getStringExtra("keyword"));
        controller.destroy();
    }

    @Test
    public void playerStartOpensThePlayerOnTheVideo() throws Exception {
        // The content server is started so the player's video-info requests get answers.
        stub.server.ContentServer.start();
        // No home screen is bound here, so the start request alone has to launch the player.
        ServiceController<MultiscreenService> controller = Robolectric.buildService(MultiscreenService.class).create();
        // A plain GET request; asking for the response code is what sends it.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + controller.get().getPhoneServerPort()
                + "/player/start?vid=v201_1").openConnection();
        assertEquals(200, c.getResponseCode());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YoukuTVNewPlayerActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<YoukuTVNewPlayerActivity> player = Robolectric.buildActivity(YoukuTVNewPlayerActivity.class, started).setup();
        // The title is filled in only after the video info arrives. Each round moves the main
        // looper clock on by 20 ms and sleeps 20 ms of real time for background threads, for at
        // most 250 rounds, and stops as soon as the title matches.
        for (int i = 0; i < 250 && !"长安旧事 第1集".equals(PlayData.getTitle()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals("长安旧事 第1集", PlayData.getTitle());
        player.pause().stop().destroy();
        controller.destroy();
    }

    @Test
    public void voiceVolumeCommandRaisesTheVolume() throws Exception {
        ServiceController<MultiscreenService> controller = startWithHome();
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Volume 5 is a known starting point, so one step up must read 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // the voice engine starts on its own thread; until then the phone's voice data is dropped
        for (int i = 0; i < 50 && audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 5; i++) {
            // The phrase is posted again each round until the volume leaves 5, for at most 50
            // rounds of about 100 ms.
            assertEquals(200, post(controller.get(), "/voice/info", "text/plain; charset=utf-8", "把声音调大一点"));
            Thread.sleep(100);
        }
        // The loop stops at the first change, so a reading of 6 means the handled command raised
        // the volume by exactly one step.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.destroy();
    }
}
