/*
 * Drives the app from WelcomeActivity into HomeActivityWithViewPager under a 1280x720 television
 * configuration, with home data served by the local content server that setUp starts. Each test
 * lets the welcome screen run until it starts the home screen, then builds the home activity
 * itself from that intent, since Robolectric records started activities without launching them.
 * The tests check that tiles show the served shows, that keys move focus and open detail and
 * history screens with the right extras, and that the home screen binds one service connection and
 * unbinds it when destroyed.
 */
package com.youku.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.lib.InitData;
import com.youku.lib.support.v4.widget.ViewPager;
import com.youku.lib.vo.Recommend20Entity;
import com.youku.tv.ui.activity.DetailActivity;
import com.youku.tv.ui.activity.HistoryActivityNew;
import com.youku.tv.ui.activity.HomeActivityWithViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The start path: the welcome screen fetches the home data from the stand-in content server and
 * opens the home screen, whose pages and tiles show that data; D-pad keys move the focus between
 * tiles, past a page's edge onto the neighbouring page, which is then shown, and ENTER on a tile opens
 * its detail screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-xlarge-land-television-mdpi")
public class StartPathTest {

    /**
     * Runs the main looper and sleeps 20 ms per round, up to 250 rounds (about 5 s), so that
     * background loads can post their results; the final assert fails the test if the condition
     * never became true.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** Sends the key to the activity; an arrow key nobody consumes moves the focus as the window does. */
    private static void press(Activity a, int code, int direction) {
        // dispatchKeyEvent answers false when no view handled the key. Direction 0, as used for
        // ENTER, only sends the key and never moves focus.
        if (!a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && direction != 0) {
            View next = a.getWindow().getDecorView().findFocus().focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        // The key-up is always sent, so views that act on key-up see it too; idling afterwards
        // runs the work the key posted.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        // The home data holder lives as long as the process, which here outlasts the test's
        // Application.
        Field instance = InitData.class.getDeclaredField("sInstance");
        // Clears the private static field through reflection so that no holder from an earlier
        // test remains.
        instance.setAccessible(true);
        instance.set(null, null);
        stub.server.ContentServer.start();
    }

    @Test
    public void welcomeOpensFilledHomeWhereKeysMoveFocusAndEnterOpensDetail() throws Exception {
        final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        // A one-element array lets the anonymous Callable keep the intent it found.
        // getNextStartedActivity removes the intent from the queue, so it is fetched only once and
        // then held here.
        final Intent[] next = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                if (next[0] == null) {
                    next[0] = shadowOf(welcome).getNextStartedActivity();
                }
                return next[0] != null;
            }
        });
        assertEquals(HomeActivityWithViewPager.class.getName(), next[0].getComponent().getClassName());
        // The default is true, so this passes only when the extra is present and set to false.
        assertFalse(next[0].getBooleanExtra(HomeActivityWithViewPager.EXTRA_FORCE, true));

        final Activity home = Robolectric.buildActivity(HomeActivityWithViewPager.class, next[0]).setup().get();
        ViewGroup navigator = (ViewGroup) home.findViewById(R.id.top_viewpager_navigator);
        assertTrue(navigator.getChildCount() > 1);
        assertFalse(TextUtils.isEmpty(((TextView) navigator.getChildAt(0).findViewById(R.id.text)).getText()));
        // Each tile keeps the ShowItem bound to it as its tag under key home_top_bar; waiting for
        // a non-null tag waits for the data to arrive.
        final View tile = home.findViewById(R.id.recommend_0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return tile.getTag(R.id.home_top_bar) != null;
            }
        });
        assertEquals(((Recommend20Entity.ShowItem) tile.getTag(R.id.home_top_bar)).title,
                ((TextView) tile.findViewById(R.id.common_title_text)).getText().toString());

        // press searches from the currently focused view, so something must hold focus before the
        // first arrow key.
        assertTrue(tile.requestFocus());
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        View focused = home.getWindow().getDecorView().findFocus();
        assertNotSame(tile, focused);
        // Focus moved to another tile, and that tile also carries a show.
        assertTrue(focused.getTag(R.id.home_top_bar) instanceof Recommend20Entity.ShowItem);

        press(home, KeyEvent.KEYCODE_ENTER, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the showid of the tile that had focus when ENTER was pressed.
        assertEquals(((Recommend20Entity.ShowItem) focused.getTag(R.id.home_top_bar)).showid,
                detail.getStringExtra("showid"));

        // RIGHT from the last tile of the 3rd page shows the 4th page; LEFT from its first tile, the 3rd.
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        // Page indices start at 0, so item 2 is the third page.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's children are not in position order, so the page is found by its position tag
        // instead of by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Integer.valueOf(2).equals(pager.getChildAt(i).getTag(R.id.home_page_position))) {
                assertTrue(pager.getChildAt(i).findViewById(R.id.recommend_4).requestFocus());
            }
        }
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(3, pager.getCurrentItem());
        press(home, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        assertEquals(2, pager.getCurrentItem());
    }

    /** The home screen as the welcome screen opens it, filled from the stand-in server. */
    private static ActivityController<HomeActivityWithViewPager> openHome() throws Exception {
        final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        final Intent[] next = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                if (next[0] == null) {
                    next[0] = shadowOf(welcome).getNextStartedActivity();
                }
                return next[0] != null;
            }
        });
        return Robolectric.buildActivity(HomeActivityWithViewPager.class, next[0]).setup();
    }

    @Test
    public void firstClickOnTheHistoryEntryPassesItsSourceToTheHistoryScreen() throws Exception {
        // openHome repeats the welcome-to-home steps of the first test and returns the controller.
        Activity home = openHome().get();
        final View history = home.findViewById(R.id.navigator_0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return history.getTag(R.id.home_top_bar) != null;
            }
        });
        assertTrue(history.performClick());
        Intent next;
        // Clicking can start other activities first; this drops queued intents until it finds the
        // history screen's intent, or next becomes null when the queue runs out.
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !HistoryActivityNew.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        // The extra must end with the fixed suffix that names the history entry.
        assertTrue(next.getStringExtra(HistoryActivityNew.HOME_NAV_HISTORY).endsWith("_观看记录"));
    }

    @Test
    public void homeUnbindsTheMultiscreenServiceWhenDestroyed() throws Exception {
        ActivityController<HomeActivityWithViewPager> home = openHome();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, exactly one service connection has been bound through the application.
        assertEquals(1, shadowOf(home.get().getApplication()).getBoundServiceConnections().size());
        home.pause().stop().destroy();
        // Destroying the activity unbinds that same single connection.
        assertEquals(1, shadowOf(home.get().getApplication()).getUnboundServiceConnections().size());
    }
}
