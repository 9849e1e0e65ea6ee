/*
 * Registers one DNS-SD service as soon as it is constructed and ends it with stop(). A failed
 * register is logged, not thrown, so the caller always gets an object back.
 */
package com.hpplay.happyplay;

import com.apple.dnssd.DNSSD;
import com.apple.dnssd.DNSSDRegistration;
import com.apple.dnssd.TXTRecord;

/** One service published over mDNS until stop(). */
final class MdnsRegistrar {
	private DNSSDRegistration registration;

	MdnsRegistrar(daemonService daemon, TXTRecord txtRecord, String name, String type, String domain, String host, int port) {
		try {
			registration = DNSSD.register(name, type, domain, port, txtRecord);
		} catch (Exception e) {
			MirrorLog.log("Daemon", "register " + type + " failed: " + e);
		}
	}

	final void stop() {
		// registration is null after a failed register or an earlier stop(), so repeated stop()
		// calls do nothing.
		if (registration != null) {
			registration.stop();
			registration = null;
		}
	}
}
