/*
 * A broadcast receiver reads the active network on each delivery and passes its type to one
 * process-wide observable. The observable stores the type and notifies observers only when it
 * differs from the stored value.
 */
package com.youku.player.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Observable;

/**
 * Connectivity changes of the device, told to the player's observers with the new network type
 * (-1 none, else ConnectivityManager.TYPE_*).
 */
public class PlayerNetwork {

	public static class NetworkObservable extends Observable {
		private static final NetworkObservable instance = new NetworkObservable();
		/**
		 * Starts at -1, so the first report of a connected network always notifies, while a first
		 * report of no network does not.
		 */
		private int currentNettype = -1;

		public static NetworkObservable getInstance() {
			return instance;
		}

		public int getCurrentNettype() {
			return currentNettype;
		}

		void setCurrentNettype(int type) {
			if (currentNettype != type) {
				currentNettype = type;
				// Observable.notifyObservers does nothing unless setChanged was called first.
				setChanged();
				notifyObservers(type);
			}
		}
	}

	public static class NetworkObserver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// An active network that is not yet connected counts as none (-1).
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			NetworkObservable.getInstance().setCurrentNettype(info != null && info.isConnected() ? info.getType() : -1);
		}
	}
}
