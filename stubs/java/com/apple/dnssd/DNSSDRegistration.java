/*
 * Replacement for Apple's com.apple.dnssd.DNSSDRegistration (not served): one service published
 * through org.jmdns, withdrawn by stop().
 */
package com.apple.dnssd;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class DNSSDRegistration {
	private final JmDNS jmdns;
	private final ServiceInfo info;

	DNSSDRegistration(JmDNS jmdns, ServiceInfo info) {
		this.jmdns = jmdns;
		this.info = info;
	}

	public void stop() {
		jmdns.unregisterService(info);
	}
}
