/*
 * Runs the launcher's timers on the handler's thread. Message 5 checks whether any mirror, player
 * or photo session is alive in the shared state. If one is, it reschedules itself with a fresh
 * countdown; if none is, it finishes the Launcher. Message 6 decrements the countdown once per
 * second.
 */
package com.hpplay.player;

import android.os.Handler;
import android.os.Message;

import com.hpplay.happyplay.BuildChannel;
import com.hpplay.happyplay.ReceiverLog;

final class LauncherHandler extends Handler {
  private Launcher launcher;

  LauncherHandler (Launcher launcher) {
      this.launcher = launcher;
  }

	@Override
	public final void handleMessage (Message msg) {
		switch (msg.what){
			case 5:
				if (launcher.appState.isMirroring || launcher.appState.isMirrorStarting || launcher.appState.isPlayerActive || launcher.appState.isPhotoShowing) {
					ReceiverLog.info("Launcher", "AirPlay Session Alive");
					while (launcher.handler.hasMessages(5)) {
						launcher.handler.removeMessages(5);
					}
					while (launcher.handler.hasMessages(6)) {
						launcher.handler.removeMessages(6);
					}
					// Restarts the cycle: with timeout 4, the next alive check comes in 4000 ms
					// and the countdown starts again from 4.
					launcher.countdown = launcher.timeout;
					launcher.handler.sendEmptyMessageDelayed(6, 1000);
					launcher.handler.sendEmptyMessageDelayed(5, launcher.timeout * 1000);
                    //当 flag 为 1 且当前的通道为 tcl 时，直接关闭界面
                    if (BuildChannel.flag == 1 && BuildChannel.channel.equals("tcl")) {
                        ReceiverLog.warn("Launcher", "TCL wait 4s  finish!");
                        launcher.finish();
                    }
				} else {
					while (launcher.handler.hasMessages(5)) {
						launcher.handler.removeMessages(5);
					}
					while (launcher.handler.hasMessages(6)) {
						launcher.handler.removeMessages(6);
					}
					ReceiverLog.info("Launcher", "AirPlay Session Died, Should Finish");
					launcher.finish();
				}
			break;

			case 6:
				// Starting from countdown 4, the ticks leave 3, 2, 1 and then 0. At 0 no further
				// tick is posted until the next alive check resets the countdown.
				launcher.countdown --;
				if (launcher.countdown > 0) {
					launcher.handler.sendEmptyMessageDelayed(6, 1000);
				}
			break;

			default:
			break;
		}
	}
}
