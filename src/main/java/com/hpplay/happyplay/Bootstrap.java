package com.hpplay.happyplay;

/** Run before mainServer's fields are set up: makes sure the shared state exists. */
final class Bootstrap {
	static void init() {
		ReceiverState.getInstance();
	}
}
