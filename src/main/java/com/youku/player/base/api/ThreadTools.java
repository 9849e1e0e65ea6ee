package com.youku.player.base.api;

/**
 * Starts the player's background work on named threads.
 */
public class ThreadTools {

	private static final ThreadTools instance = new ThreadTools();

	public static ThreadTools getInstance() {
		return instance;
	}

	public Thread startNormalThread(Runnable runnable, String name) {
		Thread t = new Thread(runnable, name);
		t.start();
		return t;
	}
}
