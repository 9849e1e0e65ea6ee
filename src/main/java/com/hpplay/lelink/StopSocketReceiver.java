/*
 * Closes the socket of one HttpResponder when the stop-socket broadcast arrives;
 * ConnectionAcceptor sends this broadcast when a client from a new address connects. It then nulls
 * the socket and clears running, and the null check makes a repeated broadcast do nothing.
 */
package com.hpplay.lelink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hpplay.happyplay.ReceiverLog;

import java.io.IOException;

/**
 * 
 * 广播接收者。当接受到这个广播后，关闭HttpResponder当前的socket。
 *         Broadcast receiver. When receiving the broadcast, close the current
 *         socket of the HttpResponder.
 * 
 */
final class StopSocketReceiver extends BroadcastReceiver {

	private HttpResponder owner;

	StopSocketReceiver(HttpResponder owner) {
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent Intent) {
		String action = Intent.getAction();
		ReceiverLog.log("HTTPResponder", action);
		if (action.equals("com.hpplay.happypaly.stoptcpsocket") && owner.socket != null) {
			try {
				owner.socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			owner.socket = null;
			owner.running = false;

		}
	}
}
