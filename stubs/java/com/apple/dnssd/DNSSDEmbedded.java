/*
 * Replacement for the embedded mDNS responder of Apple's Java dns_sd (com.apple.dnssd), which is
 * not served: it hands on to org.jmdns. init starts a JmDNS responder on this host's LAN address
 * and tells the listeners; exit closes it.
 */
package com.apple.dnssd;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.jmdns.JmDNS;

public class DNSSDEmbedded {
	public interface Listener {
		void onStart();

		void onError();

		void onEnd();
	}

	public static final List<Listener> listeners = Collections.synchronizedList(new ArrayList<Listener>());

	static volatile JmDNS jmdns;

	/** Starts the responder in the background, then calls onStart (onError if it cannot). */
	public static void init(Listener listener) {
		listeners.add(listener);
		new Thread("DNSSDEmbedded") {
			@Override
			public void run() {
				try {
					jmdns = JmDNS.create(localAddress());
				} catch (IOException e) {
					for (Listener l : new ArrayList<Listener>(listeners))
						l.onError();
					return;
				}
				for (Listener l : new ArrayList<Listener>(listeners))
					l.onStart();
			}
		}.start();
	}

	/** Withdraws all services, closes the responder and calls onEnd. */
	public static void exit() {
		JmDNS current = jmdns;
		jmdns = null;
		if (current != null) {
			current.unregisterAllServices();
			try {
				current.close();
			} catch (IOException e) {
			}
		}
		for (Listener l : new ArrayList<Listener>(listeners))
			l.onEnd();
	}

	/** The first up, non-loopback IPv4 address; the loopback one when there is none. */
	static InetAddress localAddress() throws IOException {
		for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			if (!nif.isUp() || nif.isLoopback())
				continue;
			for (InetAddress address : Collections.list(nif.getInetAddresses())) {
				if (address instanceof Inet4Address)
					return address;
			}
		}
		return InetAddress.getLoopbackAddress();
	}
}
