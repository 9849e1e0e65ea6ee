/*
 * init must run before any other method, because it fills the context, package manager and
 * database fields that loading and pinning use. It loads the list once and registers a receiver
 * that reloads it and notifies observers on every package add, remove or change. Launch, market
 * and uninstall requests all go through startActivity. A launch that succeeds also sends a
 * start-up statistic over HTTP, whose server is chosen during init.
 */
package com.youku.tv.app.allappscomponent.core;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.AppConfig;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.allappscomponent.db.AppsDatabaseHelper;
import com.youku.tv.app.allappscomponent.sort.AbsTopAppsStrategy;
import com.youku.tv.app.allappscomponent.sort.NameASCStrategy;
import com.youku.tv.app.allappscomponent.utils.UrlContainerForMarket;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the launchable apps of the device (from PackageManager, ordered by name, pinned apps
 * first) with their pin state from AppsDatabaseHelper, tells the observers of every change, and
 * opens, uninstalls, pins and unpins apps. Filtered packages stay in the list, invisible, so
 * findApp still finds them.
 */
public class AppsComponentService {

    private static final String TAG = AppsComponentService.class.getSimpleName();
    /**
     * Package name that callMarket looks up in the loaded list.
     */
    private static final String YOUKU_TV_MARKET = "com.youku.tv.app.market";
    /** Extras the market reads to open one of its pages, e.g. "_detail" with a package name. */
    public static final String EXTRA_TO_PAGE = "toPage";
    public static final String EXTRA_PARAMS = "params";

    private static AppsComponentService sInstance;

    private Context mContext;
    private Context mDialogContext;
    private PackageManager mPackageManager;
    private AppsDatabaseHelper mDatabaseHelper;
    private String mStatisFromValue;
    /**
     * Rebuilt in place by loadApps and handed to observers by reference, so its contents change
     * under them on every reload.
     */
    private final List<App> mApps = new ArrayList<App>();
    /**
     * Package names marked invisible at load time. Nothing ever removes an entry.
     */
    private final List<String> mFilterApps = new ArrayList<String>();
    private final List<IAppExcutorObserver> mObservers = new ArrayList<IAppExcutorObserver>();

    public static synchronized AppsComponentService getInstance() {
        if (sInstance == null) {
            sInstance = new AppsComponentService();
        }
        return sInstance;
    }

    private AppsComponentService() {
    }

    public void init(Context context) {
        // The application context is kept so the long-lived singleton does not hold an activity.
        mContext = context.getApplicationContext();
        // Messages use the application context until initDialogContext supplies another.
        mDialogContext = mContext;
        mPackageManager = mContext.getPackageManager();
        mDatabaseHelper = new AppsDatabaseHelper(mContext);
        UrlContainerForMarket.initServer(AppConfig.useOfficialInterface());
        loadApps();

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a "package:" URI, and the filter matches them only with this
        // scheme added.
        filter.addDataScheme("package");
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getSchemeSpecificPart drops the scheme, e.g. "package:com.example.app" gives
                // "com.example.app".
                String pkgName = intent.getData().getSchemeSpecificPart();
                Logger.d(TAG, "onReceive " + intent.getAction() + " " + pkgName);
                // The whole list is reloaded rather than one entry patched, so pin and filter
                // state are read again for every app.
                loadApps();
                notifyObservers(pkgName, intent.getAction());
            }
        }, filter);
    }

    private void loadApps() {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only launcher activities are listed. A package with two launcher activities appears
        // twice.
        List<ResolveInfo> resolveInfos = mPackageManager.queryIntentActivities(mainIntent, 0);
        mApps.clear();
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.packageName;
            try {
                App app = new App();
                app.setResolveInfo(resolveInfo);
                app.setPackageInfo(mPackageManager.getPackageInfo(pkgName, 0));
                // Pin state is read from the database on each load, so a pin survives reloads and
                // restarts.
                if (mDatabaseHelper.ifExistTop(pkgName)) {
                    app.setTop(true);
                    app.setTopTime(mDatabaseHelper.getInsertTimeIfExists(pkgName));
                }
                // The filter is read only here, so a package filtered after a load stays visible
                // until the next reload.
                app.setVisible(!mFilterApps.contains(pkgName));
                mApps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        new NameASCStrategy().sort(mApps);
    }

    private void notifyObservers(String pkgName, String action) {
        // Iterating over a copy lets an observer register or remove observers inside its callback.
        for (IAppExcutorObserver observer : new ArrayList<IAppExcutorObserver>(mObservers)) {
            observer.notifyAppChanged(mApps, pkgName, action);
        }
    }

    /**
     * The observer is told of the current apps at once.
     */
    public void registerObserver(IAppExcutorObserver observer) {
        // A second registration of the same observer is ignored and gets no initial notification.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
            // Null package and action mark this call as the initial snapshot rather than a change.
            observer.notifyAppChanged(mApps, null, null);
        }
    }

    public void removeObserver(IAppExcutorObserver observer) {
        mObservers.remove(observer);
    }

    /**
     * Packages added before init are left out of what observers show.
     */
    public void addFilterApps(String pkgName) {
        mFilterApps.add(pkgName);
    }

    public App findApp(String pkgName) {
        for (App app : mApps) {
            // Linear scan in sorted order. With duplicate entries the first wins, and null is
            // returned when the package is absent.
            if (app.getPackageInfo().packageName.equals(pkgName)) {
                return app;
            }
        }
        return null;
    }

    public void openApp(App app, Context ctx) {
        Intent intent = launchIntent(app);
        try {
            ctx.startActivity(intent);
            // The statistic is sent only after startActivity returns without throwing.
            sendStartUpStatis(app);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mDialogContext, "无法打开 " + app.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the market at toPage ("_home", "_detail" ...) with its params.
     */
    public void callMarket(Context ctx, String toPage, String params) {
        // The market counts as installed only if it appears in the loaded list, that is, if it has
        // a launcher activity.
        App market = findApp(YOUKU_TV_MARKET);
        if (market == null) {
            Logger.d(TAG, "callMarket: market not installed");
            return;
        }
        Intent intent = launchIntent(market);
        intent.putExtra(EXTRA_TO_PAGE, toPage);
        intent.putExtra(EXTRA_PARAMS, params);
        // Unlike openApp, a missing activity here is not caught and reaches the caller.
        ctx.startActivity(intent);
    }

    public void uninstallApp(App app, Context ctx) {
        Uri packageURI = Uri.parse("package:" + app.getPackageInfo().packageName);
        // ACTION_DELETE with a package URI opens the system's uninstall confirmation. The list
        // changes later, through the package-removed broadcast.
        ctx.startActivity(new Intent(Intent.ACTION_DELETE, packageURI));
    }

    public void bringAppToTop(App app) {
        // The same timestamp goes to the database and to the in-memory app, so both agree until
        // the next reload.
        long time = System.currentTimeMillis();
        mDatabaseHelper.bringAppToTop(app.getPackageInfo().packageName, time);
        app.setTop(true);
        app.setTopTime(time);
        // The list is not re-sorted here. Observers learn of the pin through the
        // TOP_APPS_HAS_CHANGED action.
        notifyObservers(app.getPackageInfo().packageName, AbsTopAppsStrategy.TOP_APPS_HAS_CHANGED);
    }

    public void removeAppFromTop(App app) {
        // The database row and the in-memory flags are cleared together, so the next reload agrees
        // with what observers see now.
        mDatabaseHelper.removeTopApp(app.getPackageInfo().packageName);
        app.setTop(false);
        app.setTopTime(0);
        notifyObservers(app.getPackageInfo().packageName, AbsTopAppsStrategy.TOP_APPS_HAS_CHANGED);
    }

    public PackageManager getPackagemManager() {
        return mPackageManager;
    }

    /**
     * The context the service shows its messages with.
     */
    public void initDialogContext(Context context) {
        // The given context is held by the singleton until it is replaced, including an activity
        // context.
        mDialogContext = context;
    }

    /**
     * The "from" value of the app start-up statistic.
     */
    public void setStatisFromValue(String from) {
        // Sent as the from value of each later start-up statistic. It stays null until set.
        mStatisFromValue = from;
    }

    private void sendStartUpStatis(App app) {
        PackageInfo pi = app.getPackageInfo();
        // The versionCode is sent as a decimal string, e.g. 120 becomes "120".
        String url = UrlContainerForMarket.market_statis_appstart(pi.packageName, app.getName(),
                pi.versionName, String.valueOf(pi.versionCode), mStatisFromValue);
        // Success is ignored and failure is only logged, so a failed statistic never affects the
        // launch that already happened.
        new HttpRequestManager<Object>().request(new HttpIntent(url), new IHttpRequest.IHttpRequestCallBack<Object>() {
            @Override
            public void onSuccess(HttpRequestManager<Object> httpRequestManager) {
            }

            @Override
            public void onFailed(String failReason) {
                Logger.d(TAG, "statis start-up failed: " + failReason);
            }
        });
    }

    /**
     * The intent that starts the app's launcher activity.
     */
    private static Intent launchIntent(App app) {
        ResolveInfo ri = app.getResolveInfo();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Names the exact launcher activity found by the query instead of letting the system
        // resolve the package again.
        intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
        // NEW_TASK is required when ctx is not an activity. With RESET_TASK_IF_NEEDED the launch
        // reuses the app's existing task, the way a launcher tap does.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }
}
