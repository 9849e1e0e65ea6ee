/*
 * On process start, initializes the AppsComponentService singleton with this application and
 * copies the device GUID and GDID into UrlContainerForMarket static fields. It then reads this
 * package's version name and passes it to UrlContainerForMarket.getStatisticsParameter. The
 * identifier fields are set before that call.
 */
package com.youku.tv.app.allappscomponent;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.youku.YKAnTracker.tool.CommonUnitil;
import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.adapter.TVAdapter;
import com.youku.lib.data.DeviceInfo;
import com.youku.lib.http.URLContainer;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.allappscomponent.core.AppsComponentService;
import com.youku.tv.app.allappscomponent.utils.UrlContainerForMarket;

public class AllAppsApplication extends Application {
	private static final String TAG = AllAppsApplication.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
        AppsComponentService.getInstance().init(this);
        initYoukuForStat(this);
        // If the package lookup fails, the stack trace is printed, getStatisticsParameter is not
        // called and startup carries on.
        try {
			String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			UrlContainerForMarket.getStatisticsParameter(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Overwrites the static identifiers on each call; the log reads several other static holders.
	 */
	private void initYoukuForStat(Context mContext) {
		UrlContainerForMarket.GUID = CommonUnitil.getGUID(mContext);
		UrlContainerForMarket.GDID = CommonUnitil.getGDID(mContext);
		Logger.d(TAG,"!!!--### GUID:"+URLContainer.GUID+" GDID:"+UrlContainerForMarket.GDID+" pid:"+TVAdapter.Wireless_pid+" VER_KEY:"+DeviceInfo.VER_KEY+" versionName:"+YoukuTVBaseApplication.versionName);
	}
	

}
