/*
 * Runnable that sends the owner's current url once through Statistics.requestUrl and ignores the
 * result.
 */
package com.hpplay.happyplay;

final class ReportTask implements Runnable {
	private Statistics owner;

	ReportTask(Statistics self) {
		this.owner = self;
	}

	@Override
	public final void run() {
		Statistics.requestUrl(owner.url);
	}
}
