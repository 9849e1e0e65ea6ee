/*
 * BroadcastReceiver that hands each Intent it receives to the mainServer given at construction,
 * through onPlaybackIntent, with no filtering of its own.
 */
package com.hpplay.happyplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class mainServer$PlaybackReceiver extends BroadcastReceiver {
	public mainServer$PlaybackReceiver(mainServer server2) {
		server = server2;
	}

	private mainServer server;

	@Override
	public void onReceive(Context context, Intent intent) {
		server.onPlaybackIntent(intent);
	}

}
