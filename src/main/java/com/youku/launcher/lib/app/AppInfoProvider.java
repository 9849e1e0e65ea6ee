/*
 * Builds the launcher's app list from the package manager, starts and uninstalls packages, and
 * keeps a database of apps in step with package broadcasts. getAllApps rebuilds one shared list of
 * launcher activities, drops filtered packages, reorders some entries and adds virtual entries.
 * When a package is added, handleIntent stores its row and then chains two network lookups, an
 * icon URL and then a blacklist check, through mHandler. Each lookup's result updates that row
 * before the next step runs. The observer then receives the full app list from the database after
 * the blacklist step and after every removal.
 */
package com.youku.launcher.lib.app;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.launcher.lib.http.URLContainer;
import com.youku.logger.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A single shared instance, reached only through getInstance, holds the broadcast receiver, the
 * observer and the list that getAllApps returns.
 */
public class AppInfoProvider {
	private static final String TAG = "AppInfoProvider";
	private Context mContext;
	private PackageManager packageManager;
	private List<PackageInfo> packageInfos;
	private List<AppInfo> mAppList;
	private BroadcastReceiver mAppBroadcastReceiver;
	private static AppInfoProvider instance;
	private Intent mIntent;
	private AppInfo mAppInfo;
	/**
	 * Set either directly or through setIAppChangeObserver; while it is null, adds and removals
	 * still update the database but nobody is told.
	 */
	public IAppChangeObserver mIAppChangeObserver;

	/**
	 * Reused by every getAllApps call, which clears and refills it, so a list a caller got earlier
	 * changes under it on the next call.
	 */
	private ArrayList<AppInfo> mApps = new ArrayList<AppInfo>();
	private AppInfo nAppInfo;

	public interface CallbackOfNotFoundPackage {
		public void showError();
	}

	public static AppInfoProvider getInstance(Context context) {
		// Stores the application context rather than the caller's context, so the instance does
		// not keep an activity alive.
		if (instance == null) {
			instance = new AppInfoProvider(context.getApplicationContext());

		}
		return instance;
	}

	private AppInfoProvider(Context context) {
		mContext = context;
		packageManager = context.getPackageManager();
	}

	/**
	 * Returns one entry per launcher activity, so a package with two launcher activities appears
	 * twice; entries are not merged by package.
	 */
	public ArrayList<AppInfo> getAllApps() {
		Logger.d(TAG, "$$$ execute getAllApps");

		PackageManager pm = mContext.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent, 0);
		if (mApps != null) {
			mApps.clear();
			for (ResolveInfo resolveInfo : resolveInfos) {
				String activityName = resolveInfo.activityInfo.name;
				String pkgName = resolveInfo.activityInfo.packageName;
				String appName = resolveInfo.loadLabel(pm).toString();
				Drawable icon = resolveInfo.loadIcon(pm);
				Intent launchIntent = new Intent();
				launchIntent.setComponent(new ComponentName(pkgName, activityName));
				AppInfo appInfo = new AppInfo();
				appInfo.setAppName(appName);
				appInfo.setPackageName(pkgName);
				appInfo.setIcon(icon);
				appInfo.setVisible(true);
				try {
					// A package that cannot be found here is left out of the list; the exception
					// is only printed.
					PackageInfo pInfo = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
					boolean isSysApp = ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0);
					boolean filter = false;
					// Matching ignores case, and the loop stops at the first hit, so filter ends
					// true only when the package is in AppsFilter.FILERAPP.
					for (String pname : AppsFilter.FILERAPP) {
						if (pkgName.equalsIgnoreCase(pname)) {
							filter = true;
							break;
						} else {
							filter = false;
						}
					}
					if (!filter) {// 不是被过滤的应用就正常加入到应用列表中去
						if (isSysApp) {
							appInfo.setSystemApp(true);
						} else {
							appInfo.setSystemApp(false);
						}
						Logger.d(TAG, "$$$ appName:" + appName + ", pkgName:" + pkgName);

						mApps.add(appInfo);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}

			// 将指定的apk依次移到队列最前面
			if (AppsFilter.DEFAULT_INIT_REVERSE_SORT_APPS != null
					&& AppsFilter.DEFAULT_INIT_REVERSE_SORT_APPS.length > 0) {
				// Each listed package found in mApps is moved to index 0, so later names end up
				// ahead of earlier ones; with the array {A, B} the list starts B, A. Names not
				// installed are skipped.
				for (String pkg : AppsFilter.DEFAULT_INIT_REVERSE_SORT_APPS) {
					if (mApps != null && mApps.size() > 0) {
						for (int i = 0; i < mApps.size(); i++) {
							if (pkg.equalsIgnoreCase(mApps.get(i).getPackageName())) {
								AppInfo info = mApps.remove(i);
								mApps.add(0, info);
								break;
							}
						}
					} else {
						break;
					}
				}
			}

			// 添加虚拟应用
			mApps.add(0, createAppInfo("com.yklauncher.virtual.notificationcenter"
					, "通知中心", null, true, true));
			// Both inserts go to index 0, so the settings entry ends up first, ahead of the
			// notification center entry and the reordered apps.
			mApps.add(0, createAppInfo("com.yklauncher.virtual.settings"
					, "系统设置", null, true, true));
			// 在淘宝应用后面插入天猫超市
			if (mApps != null && mApps.size() > 0) {
				// The new entry goes directly after the first entry with the matched package, and
				// break stops the loop from seeing it; if that package is absent, no entry is
				// added.
				for (int i = 0; i < mApps.size(); i++) {
					if ("com.yunos.tvtaobao".equalsIgnoreCase(mApps.get(i).getPackageName())) {
						mApps.add((i + 1), createAppInfo("com.yklauncher.virtual.tmall"
								, "天猫超市", null, true, true));
						break;
					}
				}
			}
		}
		return mApps;
	}

	/**
	 * Always builds a new AppInfo, so each virtual entry is a distinct object even though the
	 * nAppInfo field keeps only the most recent one.
	 */
	private AppInfo createAppInfo(String pkgName, String appName, Drawable drawable, boolean visible, boolean isSystemApp) {
		nAppInfo = new AppInfo();
		nAppInfo.setAppName(appName);
		nAppInfo.setPackageName(pkgName);
		nAppInfo.setIcon(drawable);
		nAppInfo.setVisible(visible);
		nAppInfo.setSystemApp(isSystemApp);
		return nAppInfo;
	}

    /**
     * Launches the first ACTION_MAIN activity the package exposes. The query has no launcher
     * category, so this may not be the activity the launcher list shows. A package that is not
     * installed, or that exposes no such activity, reaches callback.showError().
     */
    public void runApp(String packageName, final CallbackOfNotFoundPackage callback) {
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(packageName, 0);

            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setPackage(pi.packageName);

            List<ResolveInfo> apps = mContext.getPackageManager().queryIntentActivities(resolveIntent, 0);

            ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
            if (ri != null) {
                String activityPackageName = ri.activityInfo.packageName;
                String className = ri.activityInfo.name;

                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                // mContext is the application context, and starting an activity from a
                // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                ComponentName cn = new ComponentName(activityPackageName, className);

                launchIntent.setComponent(cn);
                mContext.startActivity(launchIntent);
            } else {
                callback.showError();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            callback.showError();
        }
    }

	/**
	 * Only opens the system uninstall request for the package; the database and observer are
	 * updated later by the removal broadcast through handleIntent, if the user confirms.
	 */
	public void uninstallApp(AppInfo appInfo) {
		try {
			Uri packageURI = Uri.parse("package:" + appInfo.getPackageName());
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			mContext.startActivity(uninstallIntent);
		} catch (Exception e) {
			// A failure to start the uninstall activity is logged and goes no further.
			Logger.e(TAG, e.toString(), e);

		}
	}

	public void registerBroadcastReceiver(Context context) {
		mAppBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Logger.d(TAG, "onReceive(). intent: " + intent);
				// Any exception from handling one broadcast is printed and dropped, so the
				// receiver keeps getting later broadcasts.
				try {
					handleIntent(intent, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);

		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);

		filter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
		// Package broadcasts carry a package: URI as their data, and a filter that lists no scheme
		// would not match them.
		filter.addDataScheme("package");

		// Registered on the passed context, not on mContext; the receiver is kept in
		// mAppBroadcastReceiver.
		context.registerReceiver(mAppBroadcastReceiver, filter);
	}

	/**
	 * Returns the package name without its scheme, so the data string package:com.example.app
	 * gives com.example.app. Only added and removed packages change anything; the other listed
	 * actions are accepted and ignored.
	 */
	public String handleIntent(Intent intent, Context context) {
		String pkgName = intent.getDataString();
		try {
			pkgName = pkgName.substring("package:".length());
			Logger.d(TAG, "####pkgName " + pkgName);
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				mIntent = intent;
				Logger.d(TAG, "#### Intent.ACTION_PACKAGE_ADDED");

				// As in runApp, the first ACTION_MAIN activity found for the package supplies the
				// label and icon stored for it.
				PackageInfo pi = mContext.getPackageManager().getPackageInfo(pkgName, 0);

				Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
				resolveIntent.setPackage(pi.packageName);

				PackageManager pManager = mContext.getPackageManager();
				List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);

				ResolveInfo resolveInfo = apps.iterator().next();
				if (resolveInfo != null) {
					String activityName = resolveInfo.activityInfo.name;
					String appName = resolveInfo.loadLabel(pManager).toString();
					Drawable icon = resolveInfo.loadIcon(pManager);
					Intent launchIntent = new Intent();
					launchIntent.setComponent(new ComponentName(pkgName, activityName));
					mAppInfo = new AppInfo();
					mAppInfo.setAppName(appName);
					mAppInfo.setPackageName(pkgName);
					mAppInfo.setIcon(icon);

					PackageInfo pInfo = pManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
					// FLAG_SYSTEM is a single bit, so the masked value is greater than zero
					// exactly when the bit is set.
					boolean isSysApp = ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0);
					if (isSysApp) {
						mAppInfo.setSystemApp(true);
					} else {
						mAppInfo.setSystemApp(false);
					}

					Logger.d(TAG, "##### insert");
					// The row is stored before the icon and blacklist lookups, so they only update
					// an existing row. The lookups carry this package's AppInfo and apply their
					// results to it.
					AppsDatabaseHelper.getInstance(mContext).insertApp(mAppInfo);
					executeAppIconList(pkgName, mAppInfo);
				}
			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				Logger.d(TAG, "#### Intent.ACTION_PACKAGE_REMOVED");
				// The row is deleted before the list is read, so the list sent to the observer no
				// longer holds this package.
				AppsDatabaseHelper.getInstance(mContext).deleteApp(pkgName);
				if (mIAppChangeObserver != null) {
					Logger.d(TAG, "mIAppChangeObserver != null");
					mIAppChangeObserver.notifyAppChange(
							 AppsDatabaseHelper.getInstance(mContext).findAllApps(true)
							, pkgName, Intent.ACTION_PACKAGE_REMOVED);
				}
			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {
			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_RESTARTED)) {
			}

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		return pkgName;
	}

	public void setIAppChangeObserver(IAppChangeObserver observer) {
		mIAppChangeObserver = observer;
	}

	/**
	 * Success codes carry the parsed results, while the failure codes carry only the AppInfo; the
	 * two sets use different values so one switch can tell them apart.
	 */
	private static final int GET_APP_ICON_LIST = 1;
	private static final int GET_APP_BLACK_LIST = 2;
	private static final int GET_APP_ICON_LIST_FAILS = 11;
	private static final int GET_APP_BLACK_LIST_FAILS = 12;

	private void executeAppIconList(final String pkgName, final AppInfo appInfo) {
		Logger.i(TAG, "executeAppIconList url :" + URLContainer.getAppIconList(0,0,pkgName));
		@SuppressWarnings("rawtypes")
		HttpRequestManager httpManager = new HttpRequestManager();
		HttpIntent httpIntent = new HttpIntent(URLContainer.getAppIconList(0,0,pkgName));
		httpManager.cancel();
		httpManager.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				Logger.d(TAG, "executeAppIconList result : " + httpRequestManager.getDataString());
				try {
					// A body that fails to parse, or that parses to null, throws inside this block
					// and is sent on as a failed lookup, so the chain still goes on.
					AppIconList mAppIconList = JSON.parseObject(httpRequestManager.getDataString(),AppIconList.class);
					Message m = new Message();
					m.what = GET_APP_ICON_LIST;
					// The AppInfo goes first in the array because the handler reads it from index
					// 0 for every message code.
					m.obj = new Object[] {appInfo, mAppIconList.results};
					mHandler.sendMessage(m);
				} catch (Exception e) {
					Logger.d(TAG, "exception of executeAppIconList:" + e.toString());
					mHandler.obtainMessage(GET_APP_ICON_LIST_FAILS, new Object[] {appInfo}).sendToTarget();
				}
			}

			@Override
			public void onFailed(String failReason) {
				Logger.d(TAG, "executeAppIconList result : fails");
				mHandler.obtainMessage(GET_APP_ICON_LIST_FAILS, new Object[] {appInfo}).sendToTarget();
			}

		});
	}

	/**
	 * Called only from mHandler, after the icon lookup has succeeded or failed, so it is the
	 * second step of the chain for a new package.
	 */
	private void executeAppBlackList(final String pkgName, final AppInfo appInfo) {
		Logger.i(TAG, "executeAppBlackList url :" + URLContainer.getAppBlackList(0, 0, pkgName));
		@SuppressWarnings("rawtypes")
		HttpRequestManager httpManager = new HttpRequestManager();
		HttpIntent httpIntent = new HttpIntent(URLContainer.getAppBlackList(0, 0, pkgName));
		httpManager.cancel();
		httpManager.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				Logger.d(TAG, "executeAppBlackList result : " + httpRequestManager.getDataString());
				try {
					AppBlackList mAppBlackList = JSON.parseObject(httpRequestManager.getDataString(),AppBlackList.class);
					Message m = new Message();
					m.what = GET_APP_BLACK_LIST;
					// An empty or null result list means the package is not blacklisted; the
					// handler checks for both.
					m.obj = new Object[] {appInfo, mAppBlackList.results};
					mHandler.sendMessage(m);
				} catch (Exception e) {
					Logger.d(TAG, "exception of executeAppBlackList:" + e.toString());
					mHandler.obtainMessage(GET_APP_BLACK_LIST_FAILS, new Object[] {appInfo}).sendToTarget();
				}
			}

			@Override
			public void onFailed(String failReason) {
				Logger.d(TAG, "executeAppBlackList result : fails");
				mHandler.obtainMessage(GET_APP_BLACK_LIST_FAILS, new Object[] {appInfo}).sendToTarget();
			}
		});
	}

	// 图标查询完成后继续查询黑名单，黑名单查询完成后更新数据库并通知观察者
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message carries the AppInfo of the package its lookup was made for, first.
			AppInfo appInfo = (AppInfo) ((Object[]) msg.obj)[0];
			switch (msg.what) {
			case GET_APP_ICON_LIST:
				@SuppressWarnings("unchecked")
                ArrayList<AppIconListData> iconList = (ArrayList<AppIconListData>) ((Object[]) msg.obj)[1];
				// Only the first icon entry is used; with no entries the path is set to an empty
				// string and is still written to the row.
				if (iconList != null && iconList.size() > 0) {
					AppIconListData mAppIconListData = iconList.get(0);
					appInfo.setIconPath(mAppIconListData.icon_url);
				} else {
					appInfo.setIconPath("");
				}
				AppsDatabaseHelper.getInstance(mContext).updateAppIconUrl(appInfo);
				// The blacklist lookup runs only after the icon URL has been stored, so the two
				// lookups never run at the same time for one package.
				executeAppBlackList(appInfo.getPackageName(), appInfo);
				break;
			case GET_APP_BLACK_LIST:
				@SuppressWarnings("unchecked")
                ArrayList<AppBlackListData> blackList = (ArrayList<AppBlackListData>) ((Object[]) msg.obj)[1];
				if (blackList != null && blackList.size() > 0) {
					// Any blacklist entry for the package hides it; the row is updated and then
					// the observer is told with the added action.
					appInfo.setVisible(false);
				} else {
					appInfo.setVisible(true);
				}
				AppsDatabaseHelper.getInstance(mContext).updateAppBlacklist(appInfo);
				notifyAfterOperateDB(appInfo.getPackageName(), Intent.ACTION_PACKAGE_ADDED);
				break;
			case GET_APP_ICON_LIST_FAILS:
				// A failed icon lookup leaves the stored icon path untouched but still goes on to
				// the blacklist step, so the observer is always told in the end.
				executeAppBlackList(appInfo.getPackageName(), appInfo);
				break;
			case GET_APP_BLACK_LIST_FAILS:
				// A failed blacklist lookup leaves the app visible rather than hiding it.
				appInfo.setVisible(true);
				AppsDatabaseHelper.getInstance(mContext).updateAppBlacklist(appInfo);
				notifyAfterOperateDB(appInfo.getPackageName(), Intent.ACTION_PACKAGE_ADDED);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the full list again from the database each time, so the observer gets the stored state
	 * after the change, not just the changed app.
	 */
	public void notifyAfterOperateDB(String pkgName, String action) {
		Logger.d(TAG, "mIAppChangeObserver=" + mIAppChangeObserver + " ,pkgName=" + pkgName + ", action=" + action);
		if (mIAppChangeObserver != null) {
			Logger.d(TAG, "mIAppChangeObserver != null");
			mIAppChangeObserver.notifyAppChange(
					 AppsDatabaseHelper.getInstance(mContext).findAllApps(true)
					, pkgName, action);
		}
	}

}
