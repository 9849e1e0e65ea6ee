/*
 * Checks the tiny menu that OptionActivity opens on the menu key. In the first test, a
 * KEYCODE_MENU key-up makes the activity show a MenuDialog filled from onCreateTinyMenu. That
 * dialog holds one search button, and clicking it starts SearchInputActivity. The second test
 * overrides onCreateTinyMenu to add nothing and expects no dialog at all.
 */
package com.youku.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.youku.tv.R;
import com.youku.tv.widget.MenuDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTinyMenuTest {

    @Test
    public void menuKeyOpensTinyMenuWhoseSearchItemOpensSearch() {
        OptionActivity activity = Robolectric.buildActivity(OptionActivity.class).setup().get();
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // Idling the main looper runs any work onKeyUp posted, so the dialog is showing before
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MenuDialog);
        assertTrue(dialog.isShowing());
        LinearLayout items = (LinearLayout) dialog.findViewById(R.id.menu_item_container);
        assertEquals(1, items.getChildCount());
        // The button is found by BaseActivity.MENU_ID_SEARCH, so the menu item's id is also the id
        // of its view in the dialog.
        Button search = (Button) dialog.findViewById(BaseActivity.MENU_ID_SEARCH);
        assertEquals("搜索", search.getText().toString());

        search.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.youku.tv.ui.activity.SearchInputActivity", next.getComponent().getClassName());
    }

    @Test
    public void emptyMenuOpensNothing() {
        MultiScreenActivityLike activity = Robolectric.buildActivity(MultiScreenActivityLike.class).setup().get();
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        // No idle is needed before this check: null means no dialog was created at any point in
        // this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A screen that, like MultiScreenActivity, offers no menu items. */
    public static class MultiScreenActivityLike extends OptionActivity {
        /**
         * The empty body leaves the TinyMenu without items, which is the case that must open
         * nothing.
         */
        @Override
        protected void onCreateTinyMenu(TinyMenu menu) {
        }
    }
}
