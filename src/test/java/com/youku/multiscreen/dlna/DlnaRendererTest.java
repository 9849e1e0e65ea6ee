package com.youku.multiscreen.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.youku.multiscreen.MultiScreenMediaListenerImpl;
import com.youku.multiscreen.aidl.IMediaPlayerProxy;
import com.youku.multiscreen.aidl.IMultiScreenService;
import com.youku.multiscreensdk.tvserver.aidl.IRemoteMultiScreenService;
import com.youku.newplayer.multiscreen.MultiscreenService;
import com.youku.player.YoukuTVNewPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A UPnP control point on 127.0.0.1 casting to the app's DLNA renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaRendererTest {

    private ServiceController<MultiscreenService> controller;
    private MultiscreenService service;
    private String base;

    @Before
    public void startRenderer() throws Exception {
        controller = Robolectric.buildService(MultiscreenService.class).create();
        service = controller.get();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        service.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        String location = search();
        base = location.substring(0, location.indexOf("/description.xml")).replaceFirst("//[^:/]+", "//127.0.0.1");
        assertTrue(get(base + "/description.xml").contains("urn:schemas-upnp-org:device:MediaRenderer:1"));
    }

    @After
    public void stopRenderer() {
        controller.destroy();
    }

    @Test
    public void castUrlStartsPlayerAndPositionComesBack() throws Exception {
        soap("AVTransport", "SetAVTransportURI",
                "<InstanceID>0</InstanceID><CurrentURI>http://127.0.0.1:18090/v/a.mp4?x=1&amp;y=2</CurrentURI><CurrentURIMetaData>&lt;DIDL-Lite/&gt;</CurrentURIMetaData>");
        String media = soap("AVTransport", "GetMediaInfo", "<InstanceID>0</InstanceID>");
        assertTrue(media, media.contains("<CurrentURI>http://127.0.0.1:18090/v/a.mp4?x=1&amp;y=2</CurrentURI>"));
        assertTrue(media, media.contains("<CurrentURIMetaData>&lt;DIDL-Lite/&gt;</CurrentURIMetaData>"));
        soap("AVTransport", "Play", "<InstanceID>0</InstanceID><Speed>1</Speed>");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(YoukuTVNewPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("dmc", started.getStringExtra("from"));
        assertEquals("http://127.0.0.1:18090/v/a.mp4?x=1&y=2", started.getStringExtra("uri"));

        // The player reports through the casting service, as MultiScreenHelper does.
        IMultiScreenService player = IRemoteMultiScreenService.Stub.asInterface(service.onBind(new Intent()))
                .getPlayerService();
        MultiScreenMediaListenerImpl listener = new MultiScreenMediaListenerImpl();
        listener.setService(player);
        listener.onDurationChanged(600);
        listener.onPlayStart();
        listener.onPositionChange(42);
        String info = soap("AVTransport", "GetPositionInfo", "<InstanceID>0</InstanceID>");
        assertTrue(info, info.contains("<RelTime>00:00:42</RelTime>"));
        assertTrue(info, info.contains("<TrackDuration>00:10:00</TrackDuration>"));
        assertTrue(soap("AVTransport", "GetTransportInfo", "<InstanceID>0</InstanceID>")
                .contains("<CurrentTransportState>PLAYING</CurrentTransportState>"));
    }

    @Test
    public void controlsActOnPlayer() throws Exception {
        soap("AVTransport", "SetAVTransportURI",
                "<InstanceID>0</InstanceID><CurrentURI>http://127.0.0.1:18090/v/b.mp4</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>");
        // A seek before the player runs becomes its start position.
        soap("AVTransport", "Seek", "<InstanceID>0</InstanceID><Unit>REL_TIME</Unit><Target>00:01:05</Target>");
        soap("AVTransport", "Play", "<InstanceID>0</InstanceID><Speed>1</Speed>");
        IMultiScreenService player = IRemoteMultiScreenService.Stub.asInterface(service.onBind(new Intent()))
                .getPlayerService();
        assertEquals(65, player.getStartedPosition());

        final List<String> calls = new ArrayList<String>();
        player.registerMediaPlayerProxy(new IMediaPlayerProxy.Stub() {
            public int getCurrentPostition() { return 70; }
            public void seek(int seconds) { calls.add("seek " + seconds); }
            public void play() { calls.add("play"); }
            public void pause() { calls.add("pause"); }
            public void stop() { calls.add("stop"); }
            public int getDuration() { return 600; }
            public int getVolume() { return 30; }
            public boolean isPaused() { return false; }
            public void setVolume(int vol) { calls.add("volume " + vol); }
            public boolean getMute() { return false; }
            public void setMute(boolean mute) { calls.add("mute " + mute); }
        });
        soap("AVTransport", "Pause", "<InstanceID>0</InstanceID>");
        soap("AVTransport", "Play", "<InstanceID>0</InstanceID><Speed>1</Speed>");
        soap("AVTransport", "Seek", "<InstanceID>0</InstanceID><Unit>REL_TIME</Unit><Target>1:02:03</Target>");
        soap("RenderingControl", "SetVolume", "<InstanceID>0</InstanceID><Channel>Master</Channel><DesiredVolume>25</DesiredVolume>");
        assertTrue(soap("AVTransport", "GetPositionInfo", "<InstanceID>0</InstanceID>").contains("<RelTime>00:01:10</RelTime>"));
        soap("AVTransport", "Stop", "<InstanceID>0</InstanceID>");
        assertEquals("[pause, play, seek 3723, volume 25, stop]", calls.toString());
    }

    private String search() throws Exception {
        DatagramSocket socket = new DatagramSocket();
        socket.setSoTimeout(3000);
        byte[] req = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n"
                + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n").getBytes();
        socket.send(new DatagramPacket(req, req.length, InetAddress.getByName("127.0.0.1"), 1900));
        byte[] buf = new byte[2048];
        DatagramPacket reply = new DatagramPacket(buf, buf.length);
        socket.receive(reply);
        socket.close();
        Matcher m = Pattern.compile("(?im)^LOCATION:\\s*(\\S+)").matcher(new String(buf, 0, reply.getLength()));
        assertTrue(m.find());
        return m.group(1);
    }

    private String get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private String soap(String service, String action, String args) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/" + service + "/control").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
        c.setRequestProperty("SOAPACTION", "\"urn:schemas-upnp-org:service:" + service + ":1#" + action + "\"");
        String body = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:"
                + action + " xmlns:u=\"urn:schemas-upnp-org:service:" + service + ":1\">" + args + "</u:" + action
                + "></s:Body></s:Envelope>";
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        assertEquals(200, c.getResponseCode());
        return read(c);
    }

    private String read(HttpURLConnection c) throws Exception {
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
