package com.hpplay.happyplay;

/**
 * Would renew the licence with the vendor's server. No such server is reachable: the renewal is
 * refused and retried after 10 minutes (message 40), as the daemon schedules it.
 */
final class RelicenseThread extends Thread {
	private DaemonHandler owner;

	RelicenseThread(DaemonHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		MirrorLog.log("Daemon", "Relicensing refused");
		owner.sendEmptyMessageDelayed(40, 10 * 60 * 1000);
	}
}
