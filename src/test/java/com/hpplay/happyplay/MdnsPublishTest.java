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
		new AllCast(RuntimeEnvironment.getApplication(), null).setDeviceName("Living Room TV", true);
		android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putInt("airplay_port", 7123).commit();
		ServiceController<daemonService> daemon = Robolectric.buildService(daemonService.class).create();
		daemonService service = daemon.get();
		for (int i = 0; i < 100 && !service.airplayPublished; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			Thread.sleep(100);
		}
		assertTrue(service.mdnsRunning);

		JmDNS browser = JmDNS.create(DNSSDEmbeddedAddress.get());
		try {
			ServiceInfo[] found = new ServiceInfo[0];
			for (int i = 0; i < 5 && found.length == 0; i++)
				found = browser.list("_airplay._tcp.local.", 3000);
			assertEquals(1, found.length);
			assertEquals("Living Room TV", found[0].getName());
			assertEquals(7123, found[0].getPort());
			assertTrue(found[0].getPropertyString("deviceid").length() > 0);
		} finally {
			browser.close();
			daemon.destroy();
		}
	}
}
