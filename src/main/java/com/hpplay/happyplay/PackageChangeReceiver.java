/*
 * Reacts to package-added broadcasts for the daemon. For one package it schedules message 44 in 5
 * s; for another it reports a statistic and starts a service inside that package. It also clears
 * daemon.lastStatus when that field names the added package.
 */
package com.hpplay.happyplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

final class PackageChangeReceiver extends BroadcastReceiver {
	private daemonService daemon;

	PackageChangeReceiver(daemonService daemon) {
		this.daemon = daemon;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Uri uri = intent.getData();
		// The package name is the scheme-specific part of the intent data; for example,
		// package:com.example.app gives com.example.app.
		String pkgName = uri.getSchemeSpecificPart();
		int versionCode = 0;
		// A package that is not installed throws NameNotFoundException, which is logged and leaves
		// versionCode at 0.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (action.equals("android.intent.action.PACKAGE_ADDED")) {
			if (pkgName.equals("com.hpplay.happyplay.test")) {
				daemon.serverHandler.sendEmptyMessageDelayed(44, 5000);
			} else if (pkgName.equals("com.hpplay.happyplay.aw")) {
				Statistics.getInstance().report("3", daemon.titlePrefix);
				Intent intentService = new Intent();
				try {
					// The service is addressed by package plus action rather than by class.
					// Failures from startService are printed and do not escape onReceive.
					intentService.setPackage(pkgName);
					intentService.setAction("android.intent.action.START_LEBO_MINI_SERVICE");
					daemon.context.startService(intentService);
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			}
			if (pkgName.equals(daemon.lastStatus)) {
				daemon.lastStatus = "";
			}
		}

	}
}
