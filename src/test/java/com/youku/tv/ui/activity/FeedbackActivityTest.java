/*
 * Robolectric test of FeedbackActivity against ContentServer. setUp prepares the application
 * context, profile, config and URL tables before the activity is built; URLContainer.initServer is
 * given the flag that AppConfig.useOfficialInterface() reports, so AppConfig.init has to run
 * first. The test polls until the issue rows appear, then checks the first row and the IP line. It
 * clicks that row and reads the entry the server's catalogue recorded for the submission.
 */
package com.youku.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baseproject.utils.Profile;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import stub.server.Catalogue;

/**
 * The feedback screen fetches its issue list from the stand-in server and posts the chosen issue.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() {
        stub.server.ContentServer.start();
        Application app = RuntimeEnvironment.getApplication();
        YoukuTVBaseApplication.mContext = app;
        Profile.initProfile("Youku", "test", app);
        AppConfig.init(app);
        URLContainer.initServer(AppConfig.useOfficialInterface());
        URLContainer.getStatisticsParameter("1.0");
    }

    /**
     * Polls up to 250 rounds, each draining the main looper and then sleeping 20 ms, so replies
     * from background requests that post to the main thread get delivered. After about 5 seconds
     * the final check runs once more and fails the test if the condition still does not hold.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void listsTheServersIssuesAndPostsTheChosenOne() throws Exception {
        final FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The submit layout turns visible only after the issue list has loaded, so waiting on it
        // means the rows exist.
        await(() -> a.findViewById(R.id.submit_info_layout).getVisibility() == View.VISIBLE);
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.submit_container)).getChildAt(0);
        assertEquals("播放问题", ((TextView) row.getChildAt(0).findViewById(R.id.submit_title)).getText().toString());
        assertEquals(View.INVISIBLE, row.getChildAt(3).getVisibility());
        assertTrue(((TextView) a.findViewById(R.id.txv_ip_address)).getText().toString().startsWith("IP地址："));

        // The catalogue size taken before the click is the index of the entry this submission
        // adds, whatever earlier tests posted.
        final int before = Catalogue.get().feedback.size();
        row.getChildAt(0).performClick();
        // The post finishes asynchronously, and its result is reported by a toast, so the test
        // waits for one to appear.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("提交成功，谢谢反馈!",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_title)).getText().toString());
        Map<String, String> sent = Catalogue.get().feedback.get(before);
        assertTrue(sent.get("json_data").contains("\"issuetype\":\"play\""));
    }
}
