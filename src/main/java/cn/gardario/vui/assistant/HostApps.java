/*
 * Lists the device's launcher activities through the PackageManager as AppInfo records and matches
 * spoken app names against their labels. getApps queries afresh on every call, and findAppsByName
 * filters that list; findAppsByFunction does the same name match. init must store the Context
 * before any lookup.
 */
package cn.gardario.vui.assistant;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import cn.gardario.proguard.ResourceConfig;
import cn.gardario.vui.interfaces.AppDataProvider;
import cn.gardario.vui.interfaces.AppOperator;
import cn.gardario.vui.modes.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The launchable apps of the device, from the PackageManager.
 */
class HostApps implements AppDataProvider, AppOperator {
	private Context context;

	@Override
	public void init(Context context, ResourceConfig resCfg) {
		this.context = context;
	}

	@Override
	public ArrayList getApps() {
		ArrayList apps = new ArrayList();
		PackageManager pm = context.getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> list = pm.queryIntentActivities(main, 0);
		for (ResolveInfo ri : list) {
			AppInfo app = new AppInfo();
			app.mAppLabel = String.valueOf(ri.loadLabel(pm));
			app.mPackageName = ri.activityInfo.packageName;
			app.mClassName = ri.activityInfo.name;
			apps.add(app);
		}
		return apps;
	}

	/** Apps whose label is the name; when none, apps whose label contains it. */
	@Override
	public ArrayList findAppsByName(String name) {
		ArrayList exact = new ArrayList();
		ArrayList partial = new ArrayList();
		// A null name matches nothing and gives an empty list.
		if (name == null) {
			return exact;
		}
		for (Object o : getApps()) {
			AppInfo app = (AppInfo) o;
			// A case-insensitive full match goes to exact, else a case-sensitive substring match
			// goes to partial: for "music", a label "Music" is exact and "My music" is partial.
			if (name.equalsIgnoreCase(app.mAppLabel)) {
				exact.add(app);
			} else if (app.mAppLabel.contains(name)) {
				partial.add(app);
			}
		}
		return exact.size() > 0 ? exact : partial;
	}

	@Override
	public ArrayList findAppsByFunction(String function) {
		return findAppsByName(function);
	}
}
