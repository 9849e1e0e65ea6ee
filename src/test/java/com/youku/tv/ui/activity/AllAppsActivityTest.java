/*
 * Tests the all-apps screen over packages installed into Robolectric's package manager. start
 * initialises the apps component service the way the application does, opens AllAppsActivity and
 * focuses its grid. Tests then send keys, pick items from the menu dialog or post package
 * broadcasts, idling the main looper so updates land. The grid's adapter is read back as a list of
 * names to check order and pins, while launches and uninstalls are checked through the intents the
 * activity starts.
 */
package com.youku.tv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.youku.lib.support.v4.widget.GridView;
import com.youku.tv.R;
import com.youku.tv.host.Packages;
import com.youku.tv.app.allappscomponent.core.AppsComponentService;
import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.allappscomponent.db.AppsDatabaseHelper;
import com.youku.tv.app.allappscomponent.widgets.AllAppsListLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AllAppsActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void listsInstalledAppsByNameAndEnterLaunchesTheSelectedOne() {
        // All three share install time 0, so the grid falls back to name order.
        install("com.example.zebra", "Zebra", 0);
        install("com.example.alpha", "Alpha", 0);
        install("com.example.mango", "Mango", 0);
        AllAppsActivity activity = start();
        GridView grid = (GridView) activity.findViewById(R.id.grid);

        // the program itself is filtered out of the grid, yet still found
        assertEquals("[Alpha, Mango, Zebra]", names(grid).toString());
        assertNotNull(AppsComponentService.getInstance().findApp(app.getPackageName()));

        // Right moves the selection from Alpha to Mango, and Enter launches it.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(activity, KeyEvent.KEYCODE_ENTER);
        Intent launch = shadowOf(activity).getNextStartedActivity();
        // Enter starts the selected app's MainActivity with ACTION_MAIN.
        assertEquals(new ComponentName("com.example.mango", "com.example.mango.MainActivity"), launch.getComponent());
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
    }

    @Test
    public void laterInstalledAppsComeFirst() {
        // Beta's later install time puts it before Alpha, against name order.
        install("com.example.alpha", "Alpha", 1000000L);
        install("com.example.beta", "Beta", 5000000L);
        AllAppsActivity activity = start();
        assertEquals("[Beta, Alpha]", names((GridView) activity.findViewById(R.id.grid)).toString());
    }

    @Test
    public void tinyMenuPinsTheSelectedAppToTheTopAndUnpinsIt() {
        install("com.example.alpha", "Alpha", 0);
        install("com.example.zebra", "Zebra", 0);
        AllAppsActivity activity = start();
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        // Selects Zebra, the second cell of the name-ordered grid.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);

        // Pinning moves Zebra to the front and shows the flag on its cell.
        menuItem(activity, "置顶").performClick();
        idle();
        assertEquals("[Zebra, Alpha]", names(grid).toString());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.flag).getVisibility());

        // the pin is kept for the next start
        assertTrue(new AppsDatabaseHelper(app).ifExistTop("com.example.zebra"));

        // Zebra is now at 0; unpinning it returns the grid to name order and removes the stored
        // pin.
        grid.setSelection(0);
        menuItem(activity, "取消置顶").performClick();
        idle();
        assertEquals("[Alpha, Zebra]", names(grid).toString());
        assertFalse(new AppsDatabaseHelper(app).ifExistTop("com.example.zebra"));
    }

    @Test
    public void uninstallAsksTheSystemToDeleteTheSelectedPackage() {
        install("com.example.alpha", "Alpha", 0);
        AllAppsActivity activity = start();
        // With one app the selection is Alpha, and the menu's uninstall asks the system to delete
        // that package.
        menuItem(activity, "卸载").performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:com.example.alpha"), delete.getData());
    }

    @Test
    public void anAppInstalledWhileShowingJoinsTheGrid() {
        install("com.example.beta", "Beta", 0);
        AllAppsActivity activity = start();
        install("com.example.alpha", "Alpha", 0);
        // The package-added broadcast brings the new app in; idle lets the update reach the grid.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.alpha")));
        idle();
        assertEquals("[Alpha, Beta]", names((GridView) activity.findViewById(R.id.grid)).toString());
    }

    @Test
    public void uninstallingTheLastShownAppEmptiesTheGrid() {
        install("com.example.alpha", "Alpha", 0);
        AllAppsActivity activity = start();
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        // Both the activity and the package are removed, so any lookup finds the app gone before
        // the removal broadcast arrives.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.alpha", "com.example.alpha.MainActivity"));
        shadowOf(app.getPackageManager()).removePackage("com.example.alpha");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha")));
        idle();
        assertEquals(0, grid.getCount());
    }

    @Test
    public void aClosedAppListIsNoLongerTold() {
        install("com.example.beta", "Beta", 0);
        AllAppsActivity activity = start();
        AllAppsListLayout layout = new AllAppsListLayout(activity);
        // The list layout is attached and then detached at once.
        activity.addContentView(layout, new ViewGroup.LayoutParams(640, 360));
        ((ViewGroup) layout.getParent()).removeView(layout);
        install("com.example.alpha", "Alpha", 0);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.alpha")));
        idle();
        // The detached layout still shows only Beta, so it was not told of the later install.
        assertEquals(1, ((ListView) layout.findViewById(com.youku.tv.app.allappscomponent.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void twoAppsInstalledTogetherAreBothShownWhenTheirLookupsFail() throws Exception {
        install("com.example.alpha", "Alpha", 0);
        install("com.example.beta", "Beta", 0);
        com.youku.launcher.lib.app.AppInfoProvider provider = com.youku.launcher.lib.app.AppInfoProvider.getInstance(app);
        // Both adds are handed to the provider directly, one right after the other.
        provider.handleIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.alpha")), app);
        provider.handleIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.beta")), app);
        com.youku.launcher.lib.app.AppsDatabaseHelper db = com.youku.launcher.lib.app.AppsDatabaseHelper.getInstance(app);
        // the icon and blacklist lookups reach no server here, so each app is shown once both fail
        for (int i = 0; i < 100 && db.findAllApps(true).size() < 2; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(2, db.findAllApps(true).size());
    }

    /** Starts the apps component as Youku.onCreate does, then the screen. */
    private AllAppsActivity start() {
        // The filter is added before init, in the order the application start uses, so the program
        // is hidden from the first list built.
        AppsComponentService.getInstance().addFilterApps(app.getPackageName());
        AppsComponentService.getInstance().init(app);
        // After setup, idle runs the loading posted to the main looper; focus on the grid lets key
        // presses move its selection.
        AllAppsActivity activity = Robolectric.buildActivity(AllAppsActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.grid).requestFocus();
        return activity;
    }

    private void install(String pkg, String label, long installTime) {
        Packages.install(shadowOf(app.getPackageManager()), pkg, label, installTime, 0);
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Adapter items are App objects, read by their display name.
            names.add(((App) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static Button menuItem(AllAppsActivity activity, String title) {
        // Menu opens the menu dialog; its buttons are found by their text, and the first match is
        // taken.
        press(activity, KeyEvent.KEYCODE_MENU);
        View container = ShadowDialog.getLatestDialog().findViewById(R.id.menu_item_container);
        ArrayList<View> found = new ArrayList<View>();
        container.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    private static void press(AllAppsActivity activity, int keyCode) {
        // A down and then an up event, as a remote sends them, followed by an idle.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
