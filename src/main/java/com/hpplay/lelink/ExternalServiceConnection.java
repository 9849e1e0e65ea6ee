/*
 * Receives the bind result for the external player service and stores its interface on the shared
 * LeLinkService. On connect, when pendingFlag is false, it schedules message 110 one second later,
 * which PlayerHandler answers by opening the player; otherwise it clears playback.playPending.
 */
package com.hpplay.lelink;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.hpplay.happyplay.Statistics;
import com.jalronor.android.service.IExternalService;

final class ExternalServiceConnection implements ServiceConnection {
	private LeLinkService service;

	ExternalServiceConnection(LeLinkService service) {
		this.service = service;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		service.externalService = IExternalService.Stub.asInterface(binder);
		Statistics.getInstance().report("16", service.lastAction);
		if (!service.pendingFlag) {
			service.handler.sendEmptyMessageDelayed(110, 1000);
			service.pendingFlag = false;
		} else {
			service.playback.playPending = false;
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		service.externalService = null;
	}

}
