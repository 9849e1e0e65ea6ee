/*
 * Runs mainServer.runMirror2Listener on its own thread, so the accept loop does not block the
 * caller.
 */
package com.hpplay.happyplay;

/** Runs mainServer's Mirror2 accept loop. */
final class Mirror2ListenerThread extends Thread {
	private mainServer server;

	Mirror2ListenerThread(mainServer server) {
		this.server = server;
	}

	@Override
	public final void run() {
		server.runMirror2Listener();
	}
}
