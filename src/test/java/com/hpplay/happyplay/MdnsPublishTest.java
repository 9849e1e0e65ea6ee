/*
 * Builds the daemon service under Robolectric with a stored device name and port. It pumps the
 * main looper until the service sets its published flag, then browses with JmDNS bound to the
 * embedded responder's address. It checks that the _airplay._tcp record carries that name, that
 * port and a non-empty deviceid property.
 */
package com.hpplay.happyplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.apple.dnssd.DNSSDEmbedded;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MdnsPublishTest {
	@Test
	public void daemonPublishesAirPlayOverMdns() throws Exception {
		// a name of this run alone: other test runs on this machine may publish at the same time
		String name = "Living Room TV " + System.nanoTime() % 100000;
		// The name and port are stored before the service is built, so whatever the service reads
		// while it starts already sees them; the record found later must match both.
		new AllCast(RuntimeEnvironment.getApplication(), null).setDeviceName(name, true);
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putInt("airplay_port", 7123).commit();
		ServiceController<daemonService> daemon = Robolectric.buildService(daemonService.class).create();
		JmDNS browser = null;
		try {
			daemonService service = daemon.get();
			// This allows up to 100 rounds, each advancing 200 ms of looper time and sleeping 100
			// ms of wall time so background threads can run. The loop ends quietly when the rounds
			// run out, and the mdnsRunning assertion then decides the outcome.
			for (int i = 0; i < 100 && !service.airplayPublished; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
				Thread.sleep(100);
			}
			assertTrue(service.mdnsRunning);

			// Binding the browser to the address the responder listens on makes the query reach it
			// rather than another interface.
			browser = JmDNS.create(DNSSDEmbeddedAddress.get());
			ServiceInfo found = null;
			// This makes up to five lookups of 3 s each; if all of them miss, found stays null and
			// getName throws, which fails the test.
			for (int i = 0; i < 5 && found == null; i++)
				found = browser.getServiceInfo("_airplay._tcp.local.", name, 3000);
			assertEquals(name, found.getName());
			assertEquals(7123, found.getPort());
			assertTrue(found.getPropertyString("deviceid").length() > 0);
		} finally {
			// The browser is still null if the test failed before it was created.
			if (browser != null)
				browser.close();
			daemon.destroy();
		}
	}
}
