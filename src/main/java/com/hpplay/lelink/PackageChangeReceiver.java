/*
 * Handles package install and removal broadcasts for LeLinkService. Both cases record the
 * package's app label as lastAction. If the playback has an event socket, both then write an HTTP
 * POST to it whose plist body holds the session counter and the package name. An install also
 * reports a statistic, binds the external player service through moliConnection, sets pendingFlag
 * and sleeps one second before writing.
 */
package com.hpplay.lelink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hpplay.happyplay.ReceiverLog;
import com.hpplay.happyplay.Statistics;

import java.io.IOException;
import java.net.Socket;

/**
 * 
 * 监视软件安装和卸载。 Monitoring software installation and uninstallation.
 * 
 */
final class PackageChangeReceiver extends BroadcastReceiver {
	private LeLinkService service;

	PackageChangeReceiver(LeLinkService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The package name is the scheme-specific part of the intent data; for example,
		// "package:com.example.app" gives "com.example.app".
		String packagename = intent.getData().getSchemeSpecificPart();
		// Set before either branch, so the statistic reports below carry this label, and so does
		// the report in ExternalServiceConnection.onServiceConnected, which reads the same field.
		service.lastAction = LeLinkService.getAppLabel(service.context, packagename);
		if (action.equals("android.intent.action.PACKAGE_ADDED")) {
			ReceiverLog.log("LeLinkService", "******packagename********" + packagename);
			if (packagename.equals("com.hpplay.happyplay.aw")) {
				Statistics.getInstance().report("12", service.lastAction);
			} else {
				Statistics.getInstance().report("15", service.lastAction);
			}
			Intent externalIntent = new Intent("com.jalronor.android.intent.action.EXTERNAL");
			externalIntent.setPackage("com.jalronor.android");
			service.context.bindService(externalIntent, service.moliConnection, Context.BIND_AUTO_CREATE);
			// With pendingFlag true, the connection callback for this bind clears
			// playback.playPending instead of scheduling the delayed play message.
			service.pendingFlag = true;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (service.playback.eventSocket != null) {

				String site = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
						+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n"
						+ "<plist version=\"1.0\">\r\n" + "<dict>\r\n" + "\t<key>sessionID</key>\r\n"
						+ "\t<integer>" + service.sessionCounter + "</integer>\r\n" + "\t<key>packagename</key>\r\n"
						+ "\t<string>" + packagename + "</string>\r\n" + "</dict>\r\n" + "</plist>\r\n";
				// finalize is called after the last header and before appendBody; every request
				// built in these files follows this order.
				HttpMessage request = new HttpMessage("POST /app_installed HTTP/1.1");
				request.addHeader("Date", service.getHttpDate());
				request.addHeader("Content-Type", "text/x-apple-plist+xml");
				request.addHeader("Content-Length", "" + site.length());
				request.addHeader("X-Apple-Session-ID", "1bd6ceeb-fffd-456c-a09c-996053a7a08c");
				request.finalize();
				request.appendBody(site);

				Socket s = service.playback.eventSocket;
				try {
					// The whole message is written as bytes on the shared event socket. A write
					// failure is only printed, and the log line after it still runs.
					s.getOutputStream().write(request.toString().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
				ReceiverLog.log("LeLinkService", "*****install ok******" + service.playback.statusInfo);
			}

		} else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
			ReceiverLog.log("LeLinkService", "******packagename1********" + packagename);
			if (service.playback.eventSocket != null) {
				String site = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
						+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n"
						+ "<plist version=\"1.0\">\r\n" + "<dict>\r\n" + "\t<key>sessionID</key>\r\n"
						+ "\t<integer>" + service.sessionCounter + "</integer>\r\n" + "\t<key>packagename</key>\r\n"
						+ "\t<string>" + packagename + "</string>\r\n" + "</dict>\r\n" + "</plist>\r\n";
				// Same body and headers as the install notification, sent to app_uninstalled.
				// Removal neither binds the service nor pauses.
				HttpMessage request = new HttpMessage("POST /app_uninstalled HTTP/1.1");
				request.addHeader("Date", service.getHttpDate());
				request.addHeader("Content-Type", "text/x-apple-plist+xml");
				request.addHeader("Content-Length", "" + site.length());
				request.addHeader("X-Apple-Session-ID", "1bd6ceeb-fffd-456c-a09c-996053a7a08c");
				request.finalize();
				request.appendBody(site);

				Socket s = service.playback.eventSocket;
				try {
					s.getOutputStream().write(request.toString().getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
				ReceiverLog.log("LeLinkService", "*****install ok******" + service.playback.statusInfo);
			}
		}

	}
}
