/*
 * Replacement for Apple's com.apple.dnssd.DNSSD (not served): service registration, handed on to
 * the org.jmdns responder that DNSSDEmbedded runs.
 */
package com.apple.dnssd;

import java.io.IOException;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class DNSSD {
	/** Publishes name.type.domain on port with the TXT record; fails if the responder is down. */
	public static DNSSDRegistration register(String name, String type, String domain, int port, TXTRecord txtRecord) throws IOException {
		JmDNS jmdns = DNSSDEmbedded.jmdns;
		if (jmdns == null)
			throw new IOException("mDNS responder not running");
		String fullType = type.endsWith(".") ? type : type + "." + (domain == null || domain.equals("") ? "local." : domain);
		ServiceInfo info = ServiceInfo.create(fullType, name, port, 0, 0, txtRecord.getRawBytes());
		jmdns.registerService(info);
		return new DNSSDRegistration(jmdns, info);
	}
}
