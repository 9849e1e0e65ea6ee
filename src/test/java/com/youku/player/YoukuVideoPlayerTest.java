/*
 * Tests YoukuVideoPlayer without an activity, along with a few of its helpers. setUp registers a
 * 60 s clip with a 500 ms preparation delay for URL in ShadowMediaPlayer and initialises the
 * player library. It then attaches a YoukuScreenView and installs a dynamic-proxy PlayerMonitor
 * that logs the name of every callback into calls, so tests can check which events fired. The
 * playback tests all follow one order: set the data source, play, wait for the SystemVideoView the
 * engine adds to the screen view, fire its surface callbacks, then advance the main looper clock.
 * The remaining tests cover the decode config from the server, ad skipping and the ad label width,
 * live URL choice, and language lookup.
 */
package com.youku.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.youku.newplayer.data.PlayData;
import com.youku.newplayer.data.VideoInfo4TV;
import com.youku.player.base.utils.PlayerUACheckUtils;
import com.youku.player.entity.AdInfo;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.entity.VideoInfo;
import com.youku.player.manager.PlayDataParams;
import com.youku.player.manager.PlayerConfigLoader;
import com.youku.player.manager.Site;
import com.youku.player.manager.VideoSourceType;
import com.youku.player.manager.datasource.PlayerDataSourceImpl;
import com.youku.player.statis.advert.AdvertManager;
import com.youku.player.widget.VideoAdvertView;
import com.youku.player.widget.YoukuScreenView;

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

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class YoukuVideoPlayerTest {

    /**
     * The shadow media player answers this URL from the info registered in setUp, so nothing
     * listens on port 1.
     */
    private static final String URL = "http://127.0.0.1:1/video/clip.mp4";

    private YoukuVideoPlayer player;
    private YoukuScreenView screen;
    /**
     * The list is synchronized because monitor callbacks can come from the data source's worker
     * thread while the test thread reads them.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 500));
        YoukuVideoPlayer.initialization(app, new PlayDataParams(app, Site.YOUKU, "30", "test"), false, false, false, false);
        screen = new YoukuScreenView(app);
        player = new YoukuVideoPlayer(app);
        player.setScreenView(screen);
        player.setPlayerMonitor((PlayerMonitor) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PlayerMonitor.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                }));
    }

    @After
    public void tearDown() {
        // The player is released after each test, because setUp builds a new one every time.
        player.release();
    }

    /** Waits for the data source's worker thread, running the main looper meanwhile. */
    private SurfaceView awaitVideoView() throws InterruptedException {
        // Up to 200 rounds of 20 ms: each round idles the main looper and then scans only the
        // screen view's direct children.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < screen.getChildCount(); c++) {
                View v = screen.getChildAt(c);
                if (v instanceof com.youku.player.widget.SystemVideoView) {
                    return (SurfaceView) v;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    private void createSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        // The callbacks are copied first, so changes to the callback list made during
        // surfaceCreated cannot break the iteration.
        for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
        }
    }

    /**
     * Moves only the main looper clock forward by ms and runs the tasks that fall due; no real
     * time passes.
     */
    private void advance(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The decode config fetched at start-up from the server is kept and read back. */
    @Test
    public void decodeConfigFromServerIsKept() {
        stub.server.ContentServer.start();
        new PlayerConfigLoader().fetchPlayerDecodeConfig();
        assertNotNull(PlayerUACheckUtils.getSavePlayerDecode(RuntimeEnvironment.getApplication()));
        assertTrue(PlayerUACheckUtils.checkSaveUAIsValid(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void playsUrlThroughSystemPlayerThenPausesAndSeeks() throws Exception {
        player.setDataSource(new PlayItemBuilder(URL, false, VideoSourceType.VIDEO_TYPE_NET));
        player.play();

        SurfaceView view = awaitVideoView();
        assertNotNull("the engine builds the system player's surface in the screen view", view);
        createSurface(view);
        // The first 600 ms covers the 500 ms preparation delay, and the next 3000 ms is playback.
        // That is why the position check below allows 2500 ms.
        advance(600);
        advance(3000);

        assertTrue(player.isPlaybackState());
        int pos = player.getCurrentPosition();
        assertTrue("position advances: " + pos, pos >= 2500);
        // The duration is the 60,000 ms registered for URL in setUp.
        assertEquals(60000, player.getDuration());
        assertTrue(calls.toString(), calls.contains("onStartLoading") && calls.contains("onLoadSuccess")
                && calls.contains("onPrepared") && calls.contains("onPlay"));

        player.pause();
        advance(100);
        assertFalse(player.isPlaybackState());
        int paused = player.getCurrentPosition();
        advance(2000);
        // A position unchanged after 2 s of clock time shows that playback is really paused.
        assertEquals(paused, player.getCurrentPosition());
        assertTrue(calls.contains("onPause"));

        player.seekTo(30000);
        advance(100);
        assertTrue(calls.contains("onSeekComplete"));
        // A seek from the paused state must bring back onSeekComplete and leave the player
        // playing.
        assertTrue("seek resumes playback at the new place", player.isPlaybackState());
        assertTrue(player.getCurrentPosition() >= 30000);
    }

    /** A source that cannot be opened is reported as an error at once instead of loading on. */
    @Test
    public void sourceThatCannotBeOpenedIsReportedAsError() throws Exception {
        String missing = "http://127.0.0.1:1/video/missing.mp4";
        // addException makes the shadow player throw this IOException when the source is opened.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("unreachable"));
        player.setDataSource(new PlayItemBuilder(missing, false, VideoSourceType.VIDEO_TYPE_NET));
        player.play();

        SurfaceView view = awaitVideoView();
        assertNotNull(view);
        createSurface(view);
        advance(600);
        // 600 ms of clock time is enough for the failure to reach the monitor.
        assertTrue(calls.toString(), calls.contains("onError"));
    }

    /** A skippable pre-roll whose skip carries no exposure URLs can still be skipped. */
    @Test
    public void skippingAnAdWithoutSkipExposuresWorks() {
        AdInfo.VAL_Item item = new AdInfo.VAL_Item();
        item.RS = URL;
        item.AL = 15;
        item.EM = new AdInfo.VAL_Item.EM_Item();
        // The skip block is set, but none of its exposure URL lists are filled.
        item.EM.SKIP = new AdInfo.VAL_Item.SKIP_Item();
        item.EM.SKIP.T = 5;
        item.EM.SKIP.TX1 = "skip in";
        item.EM.SKIP.TX2 = "skip";
        AdInfo ad = new AdInfo();
        ad.VAL = new ArrayList<AdInfo.VAL_Item>(Collections.singletonList(item));

        AdvertManager.getInstance().initOadInfo(ad);
        assertTrue(AdvertManager.getInstance().hasSkipAdvert());
        // The test has no assertion after this call; it passes when the call returns without
        // throwing.
        AdvertManager.getInstance().sendExposeSkipAdvert();
    }

    /** An empty hd stream list is passed over for the mp4 stream. */
    @Test
    public void liveUrlSkipsAnEmptyStreamList() {
        VideoInfo4TV info = new VideoInfo4TV();
        info.results = info.new VideoUrlResults();
        // The hd list exists but is empty; only the mp4 list holds a stream.
        info.results.m3u8_hd = new ArrayList<VideoInfo.VideoUrlResults.VideoUrlBean>();
        VideoInfo.VideoUrlResults.VideoUrlBean mp4 = info.results.new VideoUrlBean();
        mp4.url = "http://127.0.0.1:1/live/mp4.m3u8";
        info.results.m3u8_mp4 = new ArrayList<VideoInfo.VideoUrlResults.VideoUrlBean>(Collections.singletonList(mp4));
        PlayData.setVideoInfo(info);
        try {
            assertEquals(mp4.url, PlayData.getLiveM3u8Url());
        } finally {
            // PlayData holds the video info statically, so it is cleared whether the assertion
            // passes or not.
            PlayData.setVideoInfo(null);
        }
    }

    /** The language is read from the item just set, before any request has run. */
    @Test
    public void languageOfANewlySetItemIsRead() {
        PlayerDataSourceImpl source = new PlayerDataSourceImpl(RuntimeEnvironment.getApplication());
        // Built from a video id only; no request is run before the language is read.
        source.setItemBuilder(new PlayItemBuilder("v101_1"));
        VideoInfo.LanguageBean lang = new VideoInfo().new LanguageBean();
        lang.langcode = "guoyu";
        // The language is added straight to the current item of the play list.
        source.getPlayList().current().getLanguages().add(lang);
        assertSame(lang, source.getLanguage());
    }

    /** The skip label of the end state is as wide the first time it is shown as later on. */
    @Test
    public void skipEndLabelHasItsFullWidthTheFirstTime() {
        AdInfo.VAL_Item item = new AdInfo.VAL_Item();
        item.RS = URL;
        item.EM = new AdInfo.VAL_Item.EM_Item();
        item.EM.SKIP = new AdInfo.VAL_Item.SKIP_Item();
        item.EM.SKIP.T = 5;
        item.EM.SKIP.TX1 = "skip in";
        item.EM.SKIP.TX2 = "skip";
        AdInfo ad = new AdInfo();
        ad.VAL = new ArrayList<AdInfo.VAL_Item>(Collections.singletonList(item));
        AdvertManager.getInstance().initOadInfo(ad);

        VideoAdvertView view = new VideoAdvertView(RuntimeEnvironment.getApplication());
        // The first child of the advert view is the label whose width is compared.
        TextView label = (TextView) view.getChildAt(0);
        view.showAdCloseText(VideoAdvertView.CLOSE_AD_STATE_END, 0, "skip");
        int first = label.getLayoutParams().width;
        // The same call is made a second time, and its width must match the width from the first
        // call.
        view.showAdCloseText(VideoAdvertView.CLOSE_AD_STATE_END, 0, "skip");
        assertEquals(label.getLayoutParams().width, first);
    }
}
