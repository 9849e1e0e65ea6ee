package com.youku.tv.host;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The device's installed apps, there before the program's process starts: a few apps with a
 * launcher activity (label, icon), one of them a second home launcher. The program stays the
 * device's default home, the one the user chose.
 */
public final class Packages {
    /** Package, label, icon colour; the last one is also a home launcher. */
    private static final Object[][] INSTALLED = {
        {"com.tv.filemanager", "文件管理", 0xff3b8fd9},
        {"com.tv.mediaplayer", "本地播放器", 0xffe39a2d},
        {"com.tv.browser", "浏览器", 0xff43a047},
        {"com.tv.launcher", "电视桌面", 0xff8e5bd0},
    };
    private static final int ICON = 1;

    private Packages() {
    }

    /** The system installs the device's apps before it creates the program's Application. */
    @Implements(Instrumentation.class)
    public static class Boot extends ShadowInstrumentation {
        @Implementation
        protected void callApplicationOnCreate(Application app) {
            install(app);
            app.onCreate();
        }
    }

    private static void install(Application app) {
        ShadowPackageManager pm = Shadows.shadowOf(app.getPackageManager());
        for (int i = 0; i < INSTALLED.length; i++) {
            String pkg = (String) INSTALLED[i][0];
            // installed a day apart, the first one last
            ComponentName main = install(pm, pkg, (String) INSTALLED[i][1], System.currentTimeMillis() - 86400000L * (i + 1), ICON);
            if (i == INSTALLED.length - 1) {
                pm.addIntentFilterForActivity(main, filter(Intent.CATEGORY_HOME));
            }
            GradientDrawable icon = new GradientDrawable();
            icon.setColor((Integer) INSTALLED[i][2]);
            icon.setCornerRadius(16);
            icon.setSize(96, 96);
            pm.addDrawableResolution(pkg, ICON, icon);
        }
        // the program's home activity is the default home
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<ComponentName> homes = new ArrayList<>();
        ComponentName preferred = null;
        for (ResolveInfo r : app.getPackageManager().queryIntentActivities(home, 0)) {
            homes.add(new ComponentName(r.activityInfo.packageName, r.activityInfo.name));
            if (r.activityInfo.packageName.equals(app.getPackageName())) {
                preferred = homes.get(homes.size() - 1);
            }
        }
        app.getPackageManager().addPreferredActivity(filter(Intent.CATEGORY_HOME), IntentFilter.MATCH_CATEGORY_EMPTY,
                homes.toArray(new ComponentName[0]), preferred);
    }

    /** Installs an app with a launcher activity, PKG.MainActivity, and gives that activity. */
    public static ComponentName install(ShadowPackageManager pm, String pkg, String label, long installTime, int icon) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = "1.0";
        pi.versionCode = 1;
        pi.firstInstallTime = installTime;
        pi.lastUpdateTime = installTime;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.icon = icon;
        pm.installPackage(pi);
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".MainActivity";
        activity.applicationInfo = pi.applicationInfo;
        activity.exported = true;
        pm.addOrUpdateActivity(activity);
        ComponentName main = new ComponentName(pkg, activity.name);
        pm.addIntentFilterForActivity(main, filter(Intent.CATEGORY_LAUNCHER));
        return main;
    }

    /** MAIN with the category (a home activity's filter also has DEFAULT, as the system needs to start it). */
    private static IntentFilter filter(String category) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        if (category.equals(Intent.CATEGORY_HOME)) {
            filter.addCategory(Intent.CATEGORY_DEFAULT);
        }
        return filter;
    }
}
