/*
 * Checks InitData against the content server. setUp clears InitData's static instance and digest
 * fields, starts the server, fills in the static application and URL state, and signs out. Each
 * test starts an asynchronous fetch, sign-in or update, then calls waitFor, which drains the main
 * looper until its Condition holds. The tests cover home page data, user info carrying cloud
 * history after a sign-in, and a user info request that fails with an unknown cookie.
 */
package com.youku.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.youku.lib.data.PlayHistory;
import com.youku.lib.http.URLContainer;
import com.youku.lib.service.PlayHistoryService;
import com.youku.lib.vo.UserInfo;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginException;
import com.youku.service.login.LoginManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home page data comes from the server named by the setting in assets/app.properties, here
 * the stand-in content server with its catalogue (stubs/data/catalogue.json).
 */
@RunWith(RobolectricTestRunner.class)
public class InitDataTest {

    private Application app;
    /**
     * Set by the callbacks, which run during looper draining on the test thread; JUnit's fresh
     * instance per test makes it start false.
     */
    private boolean done;
    /**
     * Counts failure callbacks; it starts at 0 for each test.
     */
    private int errors;

    @Before
    public void setUp() throws Exception {
        // The home data holder and the digests of the last answers live as long as the process,
        // which here outlasts the test's Application: start as a new process does.
        for (Field f : InitData.class.getDeclaredFields()) {
            // Resets only sInstance and static fields whose names end in Digest. String fields get
            // an empty string and all others get null.
            if (Modifier.isStatic(f.getModifiers()) && (f.getName().equals("sInstance") || f.getName().endsWith("Digest"))) {
                f.setAccessible(true);
                f.set(null, f.getType() == String.class ? "" : null);
            }
        }
        stub.server.ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        // The request code reads these statics; isLogined and COOKIE are cleared so every test
        // starts signed out.
        YoukuTVBaseApplication.mContext = app;
        AppConfig.init(app);
        URLContainer.initServer(AppConfig.useOfficialInterface());
        URLContainer.getStatisticsParameter("1.0");
        YoukuTVBaseApplication.isLogined = false;
        YoukuTVBaseApplication.COOKIE = null;
    }

    private void waitFor(Condition c) throws InterruptedException {
        // Waits up to 500 rounds of about 20 ms each, roughly 10 s. The final idle delivers
        // anything posted just as the condition became true.
        for (int i = 0; i < 500 && !c.met(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    interface Condition {
        boolean met();
    }

    @Test
    public void fetchDataGetsTheHomePageFromTheServer() throws Exception {
        final InitData data = InitData.getInstance(app);
        data.fetchData(new InitData.FetchDataListener() {
            @Override
            public void onSuccess() {
                done = true;
            }

            @Override
            public void onError(int error) {
                errors++;
            }
        });
        waitFor(new Condition() {
            public boolean met() {
                // Both must hold, since the fetch callback and the navigation title can arrive
                // separately.
                return done && data.isGetNaviChannelTitleReady;
            }
        });

        assertTrue(done);
        assertEquals(0, errors);
        assertEquals("频道", data.mNaviChannelTitleMap.get("channel"));
        assertEquals(3, data.mTop.results.top.size());
        assertEquals("电影", data.mTop.results.channel.get(0).title);
        assertEquals(7, data.mTop.results.channel.size()); // the channels, 轮播 and the 热播榜 ranking
        assertEquals("长安旧事", data.mRecommend.results.m2.get(0).title);
        assertEquals(4, data.mRecommend.results.m5.size());
        assertEquals(3, data.mSpecificChannel.getResult("电视剧").sub_channel.size());
        assertEquals("97", data.mSpecificChannel.getResult("电视剧").cid);
        assertEquals("subject", data.mSpecificChannel.getResult("电影").videos.get(6).mtype); // after its 6 shows
        // the personal list, most played first when nothing was played yet
        assertEquals(6, data.mBigData.results.size());
        assertEquals("周末大冒险", data.mBigData.results.get(0).title);
        assertEquals(6, data.mRecommendApp.results.size());
        assertTrue(data.mRecommendApp.has_appstore);
        // Icon paths come back as URLs under the configured server's /img/ path.
        assertTrue(data.mRecommendApp.results.get(0).icon.startsWith(AppConfig.getServer(true) + "/img/"));
    }

    @Test
    public void signedInUserInfoCarriesTheCloudHistory() throws Exception {
        LoginManager.getInstance().login("tester", "123456", null, null, false, new ILogin.ICallBack() {
            @Override
            public void onSuccess() {
                done = true;
            }

            @Override
            public void onFailed(LoginException exception) {
                errors++;
            }
        });
        waitFor(new Condition() {
            public boolean met() {
                // Stops on either callback, so a failed sign-in ends the wait early instead of
                // after 10 s.
                return done || errors > 0;
            }
        });
        assertTrue(YoukuTVBaseApplication.isLogined);
        assertEquals("1001", YoukuTVBaseApplication.UID);

        // A local history entry at point 600 of 2700, episode 3, which the user info is expected
        // to return with the show's details.
        PlayHistory ph = new PlayHistory("v201_3", "s201", "第3集", "", "电视剧");
        ph.setPoint(600);
        ph.setDuration(2700);
        ph.setStage(3);
        new PlayHistoryService(app).addToPlayHistory(ph);

        final InitData data = InitData.getInstance(app);
        final int[] updates = new int[2];
        // Each round that still finds no history issues another updateUserData, so the wait
        // retries until the history appears or about 10 s pass. updates counts every reply across
        // all attempts.
        waitFor(new Condition() {
            public boolean met() {
                if (!data.mUserInfor.results.history_info.isEmpty()) {
                    return true;
                }
                data.updateUserData(new InitData.UpdateUserInfoListener() {
                    public void onUpdate(int result) {
                        updates[0]++;
                    }

                    public void onUpdateError() {
                        updates[1]++;
                    }
                });
                return false;
            }
        });

        // None of the repeated requests may report an error.
        assertEquals(0, updates[1]);
        UserInfo.HistoryInfo h = data.mUserInfor.results.history_info.get(0);
        assertEquals("s201", h.showid);
        assertEquals("长安旧事", h.showname);
        assertEquals("v201_3", h.data.getVideoid());
        assertEquals(600, h.data.getPoint());
        assertEquals("测试用户", data.mUserInfor.results.name);
    }

    @Test
    public void userInfoFailsWithoutTheSignInCookie() throws Exception {
        // Marks the user as signed in but with a cookie the server does not know, so exactly one
        // error and no success are expected.
        YoukuTVBaseApplication.isLogined = true;
        YoukuTVBaseApplication.UID = "1001";
        YoukuTVBaseApplication.COOKIE = "yktk=unknown";
        final int[] updates = new int[2];
        InitData.getInstance(app).updateUserData(new InitData.UpdateUserInfoListener() {
            public void onUpdate(int result) {
                updates[0]++;
            }

            public void onUpdateError() {
                updates[1]++;
            }
        });
        waitFor(new Condition() {
            public boolean met() {
                return updates[0] + updates[1] > 0;
            }
        });
        assertEquals(1, updates[1]);
        assertEquals(0, updates[0]);
        assertFalse(InitData.getInstance(app).mUserInfor.results.history_info.size() > 0
                && updates[0] > 0);
    }
}
