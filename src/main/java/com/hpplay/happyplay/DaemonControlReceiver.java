/*
 * Handles three control broadcasts for a daemonService: it answers a status query with a
 * daemonStatus broadcast carrying STATUS=true, stops the service on a stop request, and turns an
 * incoming status into the daemon's shutdown flag.
 */
package com.hpplay.happyplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DaemonControlReceiver extends BroadcastReceiver {
	private daemonService daemon;

	DaemonControlReceiver(daemonService daemon) {
		this.daemon = daemon;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			if (action.equals("com.hpplay.happyplay.daemonQuery")) {
				Intent intentStatus = new Intent("com.hpplay.happyplay.daemonStatus");
				intentStatus.putExtra("STATUS", true);
				daemon.sendBroadcast(intentStatus);
			} else if (action.equals("com.hpplaysdk.happyplay.StopDaemon")) {
				daemon.stopSelf();
			} else if (action.equals("com.hpplay.happyplay.daemonStatus")) {
				boolean status = intent.getBooleanExtra("STATUS", false);
				// shutdown becomes true only when STATUS is true and config.wifiBypass is off. A
				// false or missing STATUS clears it.
				if (status && !daemon.config.wifiBypass) {
					daemon.shutdown = true;
				} else {
					daemon.shutdown = false;
				}
			}
		}

	}
}
