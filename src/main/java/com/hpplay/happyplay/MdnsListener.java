/*
 * Receives lifecycle callbacks from the embedded DNS-SD daemon and mirrors them into the owning
 * daemonService. On start it marks mDNS as running and publishes the services under
 * config.publishName. On end it clears the running flag and the library's listener list, and may
 * schedule a restart. Errors are only logged.
 */
package com.hpplay.happyplay;

import android.util.Log;

import com.apple.dnssd.DNSSDEmbedded;

final class MdnsListener implements DNSSDEmbedded.Listener {
	private NetworkStateReceiver receiver;

	MdnsListener(NetworkStateReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void onStart() {
		Log.i("Daemon", "MDNS onStart");
		receiver.daemon.mdnsRunning = true;
		receiver.daemon.publishServices(receiver.daemon.config.publishName);
	}

	@Override
	public final void onError() {
		Log.i("Daemon", "MDNS onError");
	}

	@Override
	public final void onEnd() {
		Log.i("Daemon", "MDNS onEnd");
		receiver.daemon.mdnsRunning = false;
		DNSSDEmbedded.listeners.clear();
		// When a restart was requested, every queued message 37 and 24 is removed first, so
		// exactly one message 37 fires, 2000 ms after the daemon ended.
		if (receiver.daemon.mdnsRestartPending) {
			while (receiver.daemon.serverHandler.hasMessages(37)) {
				receiver.daemon.serverHandler.removeMessages(37);
			}
			while (receiver.daemon.serverHandler.hasMessages(24)) {
				receiver.daemon.serverHandler.removeMessages(24);
			}
			receiver.daemon.mdnsRestartPending = false;
			receiver.daemon.serverHandler.sendEmptyMessageDelayed(37, 2000L);
		}
	}
}
