/*
 * Sets the children's lock with the two-field dialog by entering a four-key direction pattern
 * twice, and reads the stored password back. It then feeds a wrong pattern and the right one to
 * the one-field dialog, counting unlocks through an overridden VerifyPasswordDispatcher.
 */
package com.youku.tv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.tv.settings.dispatcher.VerifyPasswordDispatcher;
import com.youku.tv.settings.util.ChildrenLockUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The children's lock password: set with the two-field dialog, then checked with the one-field
 * dialog driven by VerifyPasswordDispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildrenLockTest {

    /**
     * Sends only key-down events, straight to the dialog's onKeyDown, with no key-up.
     */
    private static void type(Dialog d, int... keys) {
        for (int k : keys) {
            d.onKeyDown(k, new KeyEvent(KeyEvent.ACTION_DOWN, k));
        }
    }

    @Test
    public void passwordSetTwiceIsThenAcceptedAndAWrongOneIsNot() {
        YoukuTVBaseApplication.mContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.setupActivity(Activity.class);
        int U = KeyEvent.KEYCODE_DPAD_UP, D = KeyEvent.KEYCODE_DPAD_DOWN, L = KeyEvent.KEYCODE_DPAD_LEFT;

        Dialog set = ChildrenLockUtils.showMutilPasswdCheckedDialog(activity, "", null);
        // The same four-key pattern is typed twice, once per field; the stored form spells each
        // key as U, D or L.
        type(set, U, U, D, L, U, U, D, L);
        assertEquals("UUDL", ChildrenLockUtils.getChildLockPasswd());

        // A one-slot array, since the anonymous subclass can only capture effectively final
        // locals.
        final int[] unlocked = {0};
        VerifyPasswordDispatcher verify = new VerifyPasswordDispatcher(activity) {
            @Override
            public void disableChildrenLockSuccess() {
                unlocked[0]++;
            }
        };
        Dialog wrong = ChildrenLockUtils.showSinglePasswdCheckedDialog(activity, "", null, verify);
        // Four wrong keys fill the field without unlocking; the right four then unlock exactly
        // once.
        type(wrong, D, D, D, D);
        assertEquals(0, unlocked[0]);
        type(wrong, U, U, D, L);
        assertEquals(1, unlocked[0]);
    }
}
