/*
 * Thread whose run calls mainServer.runAirplayListener, keeping the accept loop off the caller's
 * thread.
 */
package com.hpplay.happyplay;

/** Runs mainServer's Airplay accept loop. */
final class AirplayListenerThread extends Thread {
	private mainServer server;

	AirplayListenerThread(mainServer server) {
		this.server = server;
	}

	@Override
	public final void run() {
		server.runAirplayListener();
	}
}
