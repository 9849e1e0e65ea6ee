package com.hpplay.music;

import android.content.Context;

/**
 * The AirPlay audio (RAOP) receiver's thread. The RAOP stream needs the native decryption and
 * ALAC decoder, which are not here: this plain stand-in only idles until stopLoop.
 */
public class LaunchThread extends Thread {
	private volatile boolean running = true;

	public LaunchThread(Context context) {
	}

	public void stopLoop() {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
