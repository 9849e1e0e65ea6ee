/*
 * Runnable that sends the owner's current url through Statistics.requestUrl, then removes the
 * owner's sendTask from its handler.
 */
package com.hpplay.happyplay;

final class ReportRetryTask implements Runnable {
	private Statistics owner;

	ReportRetryTask(Statistics self) {
		this.owner = self;
	}

	@Override
	public final void run() {
		Statistics.requestUrl(owner.url);
		owner.handler.removeCallbacks(owner.sendTask);
	}
}
