/*
 * Robolectric tests of HomeSettingActivity. Each test opens the screen through open(), which
 * drains the main looper so posted setup work has run. The tests find radio buttons by the
 * SettingOption stored as their tag, then check what a click writes to preferences, which dialog
 * or toast appears, and how the multi-screen group's focusability changes over simulated time.
 * setUp resets the shared login flag so every test starts anonymous, which the 1080P test relies
 * on. The multi-screen tests register a recording service before opening the screen, so the
 * activity's bindService reaches it.
 */
package com.youku.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.Settings;
import com.youku.lib.data.Settings.SettingOption;
import com.youku.newplayer.multiscreen.MultiscreenService;
import com.youku.tv.R;
import com.youku.tv.stubs.impl.StubsImplTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The home settings screen: saved choices shown, clicks saved, 1080P gated by login, multi-screen switch.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingActivityTest {

    /**
     * Kept so the tests can configure and inspect service binding through shadowOf(app).
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        YoukuTVBaseApplication.mContext = app;
        // This static flag outlives a test, so without the reset a login from an earlier test
        // would carry over.
        YoukuTVBaseApplication.isLogined = false;
    }

    private HomeSettingActivity open() {
        HomeSettingActivity a = Robolectric.buildActivity(HomeSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Matches on the child's tag rather than its text, so the lookup does not depend on labels. It
     * throws AssertionError when no child carries that option, which makes a layout change fail
     * loudly.
     */
    private static RadioButton option(HomeSettingActivity a, int group, SettingOption o) {
        RadioGroup g = (RadioGroup) a.findViewById(group);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (o.equals(g.getChildAt(i).getTag())) {
                return (RadioButton) g.getChildAt(i);
            }
        }
        throw new AssertionError("no option " + o);
    }

    /**
     * If nothing is checked, the id is -1, findViewById returns null and the cast call throws.
     */
    private static String checkedTitle(HomeSettingActivity a, int group) {
        RadioGroup g = (RadioGroup) a.findViewById(group);
        return ((RadioButton) a.findViewById(g.getCheckedRadioButtonId())).getText().toString();
    }

    @Test
    public void showsSavedChoiceAndSavesAClickedOne() {
        // The preference is written before open() so the screen reads it while building its
        // groups.
        YoukuTVBaseApplication.putPreferenceString(Settings.LANGUAGE, SettingOption.LANGUAGE_EG.getValue());
        HomeSettingActivity a = open();
        assertEquals(SettingOption.LANGUAGE_EG.getTitle(), checkedTitle(a, R.id.parent_language));

        option(a, R.id.parent_aspect_ratio, SettingOption.ASPECT_RATIO_FULLSCREEN).performClick();
        assertEquals(SettingOption.ASPECT_RATIO_FULLSCREEN.getValue(),
                YoukuTVBaseApplication.getPreferenceString(Settings.ASPECT_RATIO));

        a.findViewById(R.id.settings_feedback).performClick();
        // getNextStartedActivity returns the recorded intent without launching the activity.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
    /**
     * Depth-first search for a Button whose text equals the label exactly. It returns the first
     * match, or null when none is found.
     */
    private static View withText(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fullHdAsksAnonymousUserToLogInAndCancelRestoresTheQuality() {
        HomeSettingActivity a = open();
        String before = checkedTitle(a, R.id.parent_quality);
        RadioButton fullHd = option(a, R.id.parent_quality, SettingOption.FORMAT_1080P);
        fullHd.performClick();
        assertTrue(fullHd.isChecked());
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The dialog's cancel button is found by its label inside the decor view; a missing label
        // gives null and the click throws.
        withText(prompt.getWindow().getDecorView(), "取消").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After cancelling, the quality checked before the click is restored, and 1080P is never
        // stored as the quality preference.
        assertEquals(before, checkedTitle(a, R.id.parent_quality));
        assertFalse(SettingOption.FORMAT_1080P.getValue().equals(YoukuTVBaseApplication.getPreferenceString(Settings.QUALITY)));
    }

    @Test
    public void switchingMultiScreenOffStopsTheServiceAndFreezesTheGroupForSixSeconds() {
        List<String> calls = new ArrayList<String>();
        // Binding to the MultiscreenService component hands back the recording service, which
        // appends the name of each method called to calls.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultiscreenService.class),
                StubsImplTest.recordingMultiScreenService(calls));
        HomeSettingActivity a = open();
        RadioButton off = option(a, R.id.parent_multi_screen, SettingOption.MULTI_SCREEN_OFF);
        off.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingOption.MULTI_SCREEN_OFF.getValue(), YoukuTVBaseApplication.getPreferenceString(Settings.MULTI_SCREEN));
        // Exactly one call is recorded: the stop of DLNA and AirPlay.
        assertEquals("[stopDlnaAndAirplay]", calls.toString());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals("多屏互动正在关闭，请稍后……", ShadowToast.getTextOfLatestToast());
        // The group is frozen at once: the off button loses focusability until the delayed restore
        // runs.
        assertFalse(off.isFocusable());

        // idleFor moves the looper clock six seconds ahead, which runs the delayed runnable that
        // posts the second toast and unfreezes the group.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("多屏互动已成功关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(off.isFocusable());
    }

    @Test
    public void multiScreenGroupIsFocusableAgainWhenSwitchedAfterReturningFromFeedback() {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultiscreenService.class),
                StubsImplTest.recordingMultiScreenService(new ArrayList<String>()));
        ActivityController<HomeSettingActivity> c = Robolectric.buildActivity(HomeSettingActivity.class).setup();
        HomeSettingActivity a = c.get();
        // the feedback screen covers this one and is left again
        c.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        RadioButton off = option(a, R.id.parent_multi_screen, SettingOption.MULTI_SCREEN_OFF);
        off.performClick();
        assertFalse(off.isFocusable());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(off.isFocusable());
    }
}
