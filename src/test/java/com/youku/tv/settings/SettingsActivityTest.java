/*
 * Drives SettingsActivity through Robolectric against the local content server: open starts the
 * screen at a header id, and pane returns the fragment in the right-hand container after pending
 * work runs. The header list, and so the meaning of each id, depends on whether the app's
 * WelcomeActivity is enabled; makeNotHome disables it, which drops the Wi-Fi and weather headers.
 * Tests click rows, send broadcasts and start services by hand, polling the main looper until
 * asynchronous results land. They then check stored preferences, Wi-Fi configurations, toasts and
 * view state.
 */
package com.youku.tv.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.common.wifi.model.ApStatus;
import com.youku.lib.AppConfig;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.data.AreaInfo;
import com.youku.lib.data.Settings;
import com.youku.lib.database.MyAreaIdsDatabase;
import com.youku.lib.http.URLContainer;
import com.youku.lib.support.v4.widget.GridView;
import com.youku.tv.settings.fragment.FeedbackFragment;
import com.youku.tv.settings.fragment.OptionsFragment;
import com.youku.tv.settings.fragment.PropertiesFragment;
import com.youku.tv.settings.fragment.UpgradeVersionFragment;
import com.youku.tv.settings.fragment.WifiConnectFragment;
import com.youku.tv.settings.fragment.WifiFragment;
import com.youku.tv.settings.service.AreasService;
import com.youku.tv.settings.service.WeatherService;
import com.youku.tv.settings.service.YoukuUpgradeService;
import com.youku.tv.settings.util.YouKuMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings screen: its header list, Wi-Fi join, the weather city choice and the upgrade check,
 * against the stand-in content server and Robolectric's WifiManager.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Application app;

    @Before
    public void setUp() {
        // Every test talks to the local content server; URLContainer is pointed at the server
        // AppConfig selects and is given client version 1.0.
        stub.server.ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        YoukuTVBaseApplication.mContext = app;
        AppConfig.init(app);
        URLContainer.initServer(AppConfig.useOfficialInterface());
        URLContainer.getStatisticsParameter("1.0");
    }

    /** Another launcher only: WelcomeActivity (the app's HOME activity) is turned off. */
    private void makeNotHome() {
        // Callers run this before open, so the activity sees the disabled component when it builds
        // its headers.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, "com.youku.tv.WelcomeActivity"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    }

    private SettingsActivity open(int id) {
        // setup runs create, start and resume; the idle then runs fragment transactions and other
        // work posted to the main looper during start-up.
        Intent i = new Intent(app, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_SHOW_FRAGMENT_ID, id);
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class, i).setup();
        idle();
        return c.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment pane(SettingsActivity a) {
        // Idles first so a fragment committed by a click or a new intent is in place before the
        // lookup in R.id.fl_property.
        idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.fl_property);
    }

    private static String titles(SettingsActivity a) {
        ListView lv = (ListView) a.findViewById(R.id.lv_setting_header);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is inflated fresh with a null convertView, so titles are read whether or
            // not the list has laid rows out. Every title is followed by a comma, the last one
            // included, which the expected strings match.
            View row = lv.getAdapter().getView(i, null, lv);
            sb.append(((TextView) row.findViewById(R.id.tv_header_title)).getText()).append(',');
        }
        return sb.toString();
    }

    private static ListView list(Fragment f, int id) {
        return (ListView) f.getView().findViewById(id);
    }

    private static void clickRow(ListView lv, int position) {
        // The row is a new, detached view, so only a click listener set on the row view itself
        // reacts, not the ListView's item listener.
        lv.getAdapter().getView(position, null, lv).performClick();
        idle();
    }

    private static void poll(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Up to 300 rounds of 20 ms, about six seconds, idling between them; it does not assert,
        // so callers check the result afterwards.
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void listsHeadersAndDropsWifiAndWeatherWhenNotHome() {
        makeNotHome();
        SettingsActivity a = open(0);
        // Five headers remain, and id 0 shows the start-up options as a PropertiesFragment.
        assertEquals("启动选项,播放设置,多屏互动,系统升级,意见反馈,", titles(a));
        assertTrue(pane(a) instanceof PropertiesFragment);
        // Without Wi-Fi and weather, index 3 is the upgrade header.
        assertTrue(pane(open(3)) instanceof UpgradeVersionFragment);
    }

    @Test
    public void aNewIntentHighlightsOnlyTheRowOfItsHeader() {
        makeNotHome();
        SettingsActivity a = open(0);
        // Delivered straight to the live activity instead of starting a new one, so the existing
        // header list has to move its highlight.
        a.onNewIntent(new Intent(app, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_SHOW_FRAGMENT_ID, 3));
        assertTrue(pane(a) instanceof UpgradeVersionFragment);
        ListView lv = (ListView) a.findViewById(R.id.lv_setting_header);
        // getChildAt works because setup laid out the rows; the highlighted row's title is drawn
        // larger than the others.
        TextView first = (TextView) lv.getChildAt(0).findViewById(R.id.tv_header_title);
        TextView upgrade = (TextView) lv.getChildAt(3).findViewById(R.id.tv_header_title);
        assertEquals("系统升级", upgrade.getText().toString());
        assertTrue(upgrade.getTextSize() > first.getTextSize());
    }

    @Test
    public void asHomeAppListsAllHeadersAndIdOneIsWifi() {
        SettingsActivity a = open(1);
        // With WelcomeActivity enabled all seven headers show, so id 1 is the network header and
        // id 2 the weather one.
        assertEquals("启动选项,网络,天气,播放设置,多屏互动,系统升级,意见反馈,", titles(a));
        assertTrue(pane(a) instanceof WifiFragment);
    }

    @Test
    public void wifiListsScannedNetworksAndJoinsOneWithItsPassword() throws Exception {
        // The box is on Wi-Fi: the app's connectivity receiver drops the ethernet row that
        // start-up recorded for Robolectric's default (non-Wi-Fi) network.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast makes the registered connectivity receiver read the Wi-Fi state just set;
        // idle delivers it.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        // Two networks: a WPA2 one at -40 dBm and an open one at -80 dBm; the stronger, secured
        // one is expected first.
        shadowOf(wm).setScanResults(Arrays.asList(scan("Home-5G", "[WPA2-PSK-CCMP][ESS]", -40), scan("Cafe", "[ESS]", -80)));
        final SettingsActivity a = open(1);
        final WifiFragment wifi = (WifiFragment) pane(a);
        // The fragment builds its list from this broadcast, so it is sent after the fragment
        // exists; the poll then waits for the adapter.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        poll(() -> list(wifi, R.id.lv_property_list).getAdapter() != null);
        ListView lv = list(wifi, R.id.lv_property_list);
        assertEquals(2, lv.getAdapter().getCount());
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("Home-5G", ((TextView) first.findViewById(R.id.tv_property_title)).getText().toString());

        // Clicking the secured network replaces the list with the join form.
        clickRow(lv, 0);
        Fragment join = pane(a);
        assertTrue(join instanceof WifiConnectFragment);
        // An empty password is refused with a toast and the form stays.
        join.getView().findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(pane(a) instanceof WifiConnectFragment);

        ((EditText) join.getView().findViewById(R.id.edt_pwd)).setText("secret99");
        // With a password given, the form returns to the network list and marks the static
        // connecting access point as CONNECTING.
        join.getView().findViewById(R.id.btn_ok).performClick();
        assertTrue(pane(a) instanceof WifiFragment);
        assertEquals(ApStatus.CONNECTING, SettingsActivity.sConnectingAccessPoint.status);
        WifiConfiguration added = null;
        for (WifiConfiguration c : wm.getConfiguredNetworks()) {
            // WifiConfiguration keeps the SSID and the pre-shared key in double quotes, hence the
            // quoted comparisons.
            if ("\"Home-5G\"".equals(c.SSID)) {
                added = c;
            }
        }
        assertNotNull(added);
        assertEquals("\"secret99\"", added.preSharedKey);
    }

    private static ScanResult scan(String ssid, String caps, int level) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        // The last octet is the SSID length plus ten: Home-5G gives 17 and Cafe gives 14, so the
        // two results get different BSSIDs.
        r.BSSID = "00:11:22:33:44:" + (ssid.length() + 10);
        r.capabilities = caps;
        r.level = level;
        return r;
    }

    @Test
    public void choosingAProvinceSetsItsCityAndTheWeatherOfThatCity() throws Exception {
        AreasService areas = Robolectric.buildService(AreasService.class).create().get();
        // Started by hand to load the bundled area list; the poll waits for the preference that
        // marks the load as done.
        areas.onStartCommand(new Intent(app, AreasService.class), 0, 1);
        poll(() -> YoukuTVBaseApplication.getPreferenceBoolean(Settings.HAS_LOAD_NATIVE_AREAS, false));

        SettingsActivity a = open(2);
        PropertiesFragment weather = (PropertiesFragment) pane(a);
        // The first weather row opens the province choice.
        clickRow(list(weather, R.id.lv_property_list), 0);
        OptionsFragment provinces = (OptionsFragment) pane(a);
        ListView lv = list(provinces, R.id.lv_options);
        // Three provinces are listed; the third is the one chosen below.
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("广东", lv.getAdapter().getItem(2));
        // Services started by the application at start-up are not this choice's.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // Position and id are both 2, selecting the third province; the back press then closes the
        // list, after which the city preference holds that province's city.
        lv.performItemClick(lv, 2, 2);
        a.onBackPressed();
        idle();
        assertEquals("广州", YoukuTVBaseApplication.getPreferenceString(Settings.WEATHER_CITY, null));

        // The queue was emptied above, so the next started service is the one this choice started,
        // and it has to be WeatherService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WeatherService.class.getName(), started.getComponent().getClassName());
        // Cleared so the poll below ends only on a result fetched by this service run.
        YoukuTVBaseApplication.mCurrWeather = null;
        // The service is built from the intent the choice produced.
        Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1);
        poll(() -> YoukuTVBaseApplication.mCurrWeather != null);
        assertEquals("小雨", YoukuTVBaseApplication.mCurrWeather.weather_name);
        assertEquals("101280101", YoukuTVBaseApplication.mCurrWeather.areaid);
        // The weather code returned for the city maps to the drizzle day icon.
        assertEquals(R.drawable.selector_drizzle_06, YouKuMap.getWeatherDayIcon(YoukuTVBaseApplication.mCurrWeather.weather_code));
    }

    @Test
    public void upgradeCheckReportsTheServersVersion() throws Exception {
        makeNotHome();
        // The installed version is set below the server's 1.0 before the screen opens.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        final SettingsActivity a = open(3);
        final UpgradeVersionFragment f = (UpgradeVersionFragment) pane(a);
        // The button starts the check; the server version appears in the TextView once the reply
        // is handled, which the poll waits for.
        f.getView().findViewById(R.id.btn_upgrade).performClick();
        final TextView server = (TextView) f.getView().findViewById(R.id.tv_server_version);
        poll(() -> server.getText().length() > 0);
        assertEquals("最新优酷版本：V 1.0", server.getText().toString());
    }

    /** A package left by an upgrade that is already installed is not installed again: the new one is downloaded. */
    @Test
    public void upgradeDownloadsAnewOverAPackageLeftByAnInstalledUpgrade() throws Exception {
        PackageManager pm = app.getPackageManager();
        // The same signature goes on the installed package and on the left package, so a signature
        // comparison finds them alike.
        Signature[] own = { new Signature("0102") };
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = own;
        File left = new File(YoukuUpgradeService.getApkDiskCacheDir(app), "Youku_TV.apk");
        left.getParentFile().mkdirs();
        // An empty file where the upgrade download is written.
        new FileOutputStream(left).close();
        PackageInfo installed = new PackageInfo();
        installed.packageName = app.getPackageName();
        // Same package, version code and signatures as the installed app, which marks the left
        // file as an upgrade that is already installed.
        installed.versionCode = pm.getPackageInfo(app.getPackageName(), 0).versionCode;
        installed.signatures = own;
        shadowOf(pm).setPackageArchiveInfo(left.getPath(), installed);

        // The service is started directly with the apk URL on the local server.
        Robolectric.buildService(YoukuUpgradeService.class, new Intent().putExtra(YoukuUpgradeService.APK_UPGRADE_URL,
                AppConfig.getServer(AppConfig.useOfficialInterface()) + "/apk/app-1.0.apk")).create().startCommand(0, 1);
        // Nothing is handed to the installer straight away, so the left file is not reused.
        assertNull(shadowOf(app).getNextStartedActivity());
        poll(() -> "下载apk成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下载apk成功", ShadowToast.getTextOfLatestToast());
        // The empty file was overwritten and now has the length of the apk the server hands out
        // from target/apk.
        assertEquals(new File("target/apk/app-1.0.apk").length(), left.length());
    }

    @Test
    public void aScanThatFindsNoNetworkShowsTheNoNetworkText() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        // An empty scan result list.
        shadowOf(wm).setScanResults(new ArrayList<ScanResult>());
        final WifiFragment wifi = (WifiFragment) pane(open(1));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        final View loading = wifi.getView().findViewById(R.id.loading);
        // Once the empty scan is handled, the loading view goes away and the no-data text shows.
        poll(() -> loading.getVisibility() == View.GONE);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, wifi.getView().findViewById(R.id.tv_no_data_list).getVisibility());
    }

    @Test
    public void leavingTheProvinceListUnchangedKeepsTheChosenCity() throws Exception {
        List<AreaInfo> areas = new ArrayList<AreaInfo>();
        // Two cities of one province go into the area database, and the second is stored as the
        // chosen city.
        for (String[] a : new String[][] {{"101280101", "广州"}, {"101280601", "深圳"}}) {
            AreaInfo area = new AreaInfo();
            area.areaid = a[0];
            area.province = "广东";
            area.city = a[1];
            area.district = a[1];
            areas.add(area);
        }
        new MyAreaIdsDatabase(app).insert(areas);
        YoukuTVBaseApplication.putPreferenceString(Settings.WEATHER_PROVINCE, "广东");
        YoukuTVBaseApplication.putPreferenceString(Settings.WEATHER_CITY, "深圳");

        SettingsActivity a = open(2);
        // Opening the province list and going back without picking anything must not replace the
        // stored city with another city of that province.
        clickRow(list(pane(a), R.id.lv_property_list), 0);
        assertTrue(pane(a) instanceof OptionsFragment);
        a.onBackPressed();
        idle();
        assertEquals("深圳", YoukuTVBaseApplication.getPreferenceString(Settings.WEATHER_CITY, null));
    }

    @Test
    public void feedbackListsEachOptionOnceAfterTheScreenStopsAndStartsAgain() throws Exception {
        makeNotHome();
        Intent i = new Intent(app, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_SHOW_FRAGMENT_ID, 4);
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class, i).setup();
        final Fragment feedback = pane(c.get());
        assertTrue(feedback instanceof FeedbackFragment);
        final GridView grid = (GridView) feedback.getView().findViewById(R.id.gv_feedback_options);
        poll(() -> grid.getAdapter() != null);
        // Keeps the first adapter so the poll below can tell when a new one replaces it.
        final Object first = grid.getAdapter();
        assertEquals(3, grid.getAdapter().getCount());

        // A full stop and start cycle makes the fragment load the options again.
        c.pause().stop().restart().start().resume();
        poll(() -> grid.getAdapter() != first);
        assertTrue(grid.getAdapter() != first);
        // The new adapter still has three items, so the reload replaces the list instead of adding
        // to it.
        assertEquals(3, grid.getAdapter().getCount());
    }
}
