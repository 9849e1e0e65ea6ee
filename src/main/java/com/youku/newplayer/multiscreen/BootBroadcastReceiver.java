/*
 * Starts the multiscreen service when a broadcast arrives, provided the multiscreen module is
 * enabled for this device and the default multiscreen switch is on.
 */
package com.youku.newplayer.multiscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.youku.lib.YoukuTVBaseApplication;
import com.youku.lib.util.YoukuUtil;

public class BootBroadcastReceiver extends BroadcastReceiver {
	public final static String TAG = "BootBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean multiScreenSwitch = YoukuTVBaseApplication.getDefaultMultiScreenSwitch();
		Log.e(TAG, "======开机自动服务自动启动.....11111 isAdapter:" + YoukuTVBaseApplication.isAdapter + "   b:" + multiScreenSwitch);

		// Both conditions must hold; otherwise the receiver only logs and starts nothing.
		if (YoukuUtil.isOpenMutilServiceModule(context) && YoukuTVBaseApplication.getDefaultMultiScreenSwitch()) {

			Log.e(TAG, "======开机自动服务自动启动.....22222");
			Intent serviceIntent = new Intent(context, MultiscreenService.class);
			context.startService(serviceIntent);
		}
	}
}
