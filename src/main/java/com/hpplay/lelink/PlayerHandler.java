/*
 * Runs the service's delayed player commands on the handler's thread. Message 110 wakes the
 * screen, opens the external player with parameters parsed from the playback, then starts the
 * state timer. Message 111 asks the player to finish. Message 112 clears the player type and stops
 * the timers.
 */
package com.hpplay.lelink;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;

import com.hpplay.happyplay.ReceiverLog;
import com.hpplay.happyplay.Statistics;

final class PlayerHandler extends Handler {
	private LeLinkService service;

	PlayerHandler(LeLinkService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 110:
			PowerManager pManager=(PowerManager) service.context.getSystemService(Context.POWER_SERVICE);
			// The wake lock turns the screen on for the open call. It is released in finally, so a
			// parse or remote failure cannot leave it held.
			PowerManager.WakeLock wakeLock = pManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "123");
			wakeLock.acquire();
			ReceiverLog.log("LeLinkService", "DELAYPLAY...");
			Statistics.getInstance().report("6", service.lastAction);
			service.timerFlag = false;
			try {
				if ((service.externalService != null) && (service.playback != null)) {
					service.playback.videoState = "loading";
					// -1 lies below any non-negative duration, so PlaybackTimerTask's
					// shorter-duration check does not report stopped on its first run.
					service.lastIndex = -1;
					// vid, cid, eid and num must each parse as a decimal int. Any parse, remote or
					// null failure skips both the open call and startStateTimer.
					service.externalService.open_player(
							Integer.parseInt(service.playback.getParam("vid")),
							Integer.parseInt(service.playback.getParam("cid")),
							Integer.parseInt(service.playback.getParam("eid")),
							Integer.parseInt(service.playback.getParam("num")),
							service.playback.getParam("title").toString());
					Statistics.getInstance().report("7", service.lastAction);
					service.startStateTimer();
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} finally {
				wakeLock.release();
			}
			break;
		case 111:
			ReceiverLog.log("LeLinkService", "DELAYSTOP...");
			Statistics.getInstance().report("8", service.lastAction);
			try {
				service.externalService.player_finish();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		case 112:
			service.playback.playerType = "";
			service.stopTimers();
			break;

		}
	}
}
