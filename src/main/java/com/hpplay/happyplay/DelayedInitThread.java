package com.hpplay.happyplay;

/** Finishes the daemon's startup off the handler: feature flags, then the servers if online. */
final class DelayedInitThread extends Thread {
	private DaemonHandler owner;

	DelayedInitThread(DaemonHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		daemonService service = owner.service;
		owner.sendEmptyMessage(41);
		service.networkState.refresh();
		if (service.networkConnected || service.networkState.isConnected()) {
			service.networkConnected = true;
			daemonService.onNetworkConnected(service);
		}
		service.mainHandler.sendEmptyMessage(6);
	}
}
