package com.hpplay.happyplay;

/**
 * Would contact the vendor's licence server. No such server is reachable from here: the attempt
 * is refused and the daemon's state stays as it is.
 */
final class ServerConnectThread extends Thread {
	private DaemonHandler owner;

	ServerConnectThread(DaemonHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		MirrorLog.log("Daemon", "Connect Server refused");
	}
}
