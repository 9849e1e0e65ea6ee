/*
 * Runs mainServer.runMirrorListener on its own thread, so the accept loop does not block the
 * caller.
 */
package com.hpplay.happyplay;

/** Runs mainServer's Mirror accept loop. */
final class MirrorListenerThread extends Thread {
	private mainServer server;

	MirrorListenerThread(mainServer server) {
		this.server = server;
	}

	@Override
	public final void run() {
		server.runMirrorListener();
	}
}
