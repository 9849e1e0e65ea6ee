package com.hpplay.happyplay;

import java.net.InetAddress;

/** The address the mDNS replacement listens on, for a browser on this machine. */
final class DNSSDEmbeddedAddress {
	static InetAddress get() throws Exception {
		java.lang.reflect.Method m = com.apple.dnssd.DNSSDEmbedded.class.getDeclaredMethod("localAddress");
		m.setAccessible(true);
		return (InetAddress) m.invoke(null);
	}
}
