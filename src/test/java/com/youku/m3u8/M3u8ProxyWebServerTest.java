package com.youku.m3u8;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class M3u8ProxyWebServerTest {

    private HttpServer origin;
    private M3u8ProxyWebServer proxy;
    private final byte[] seg0 = "segment-zero-bytes".getBytes();
    private double reportedDuration = -1;

    @Before
    public void setUp() throws Exception {
        origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                String path = ex.getRequestURI().getPath();
                byte[] body;
                if (path.endsWith("video.m3u8")) {
                    body = ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n"
                            + "#EXTINF:10.0,\nseg/0.ts\n#EXT-X-DISCONTINUITY\n#EXTINF:5.5,\nseg/1.ts\n#EXT-X-ENDLIST\n").getBytes();
                } else if (path.endsWith("aes.m3u8")) {
                    body = ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
                            + "#EXT-X-KEY:METHOD=AES-128,URI=\"keys/k1.bin\"\n#EXTINF:10.0,\nseg/0.ts\n#EXT-X-ENDLIST\n").getBytes();
                } else if (path.endsWith("seg/0.ts")) {
                    body = seg0;
                } else {
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
                }
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        origin.start();
        // durations as the playlist version allows, whatever proxy config an earlier application start applied
        ProxyConfig.roundTSDuration = false;
        proxy = new M3u8ProxyWebServer("127.0.0.1", 0, new File(System.getProperty("java.io.tmpdir")), true);
        proxy.setNetWorkListener(new YoukuHTTPD.NetWorkListener() {
            public void updateTotalDuration(double d) { reportedDuration = d; }
            public void netSpeedStatus(int a, int c, int s, int n, int d, int b) { }
            public void notifyNotValidateM3u8(String v, String t, String u, int d) { }
            public void netException(Exception e, int r, String ip, int s, int n, int d, int a, int c, int cl, int dl,
                    String u, String sv, String x) { }
            public void notifyM3U8Unusual(String e) { }
        });
        ServerRunner.executeInstance(proxy);
    }

    @After
    public void tearDown() {
        proxy.stop();
        origin.stop(0);
    }

    private static byte[] get(String url, int[] code) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        code[0] = c.getResponseCode();
        InputStream in = code[0] < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; in != null && (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void rewritesPlaylistAndServesSegmentsOnLoopback() throws Exception {
        String originUrl = "http://127.0.0.1:" + origin.getAddress().getPort() + "/v/video.m3u8";
        M3u8ProxyWebServer.setM3u8Ver(3);
        String local = M3u8ProxyWebServer.getLocalURL(originUrl, null, false);
        assertTrue(local, local.startsWith("http://127.0.0.1:" + proxy.getListeningPort() + "/"));

        int[] code = new int[1];
        String playlist = new String(get(local, code));
        assertEquals(200, code[0]);
        assertTrue(playlist, playlist.contains("#EXTINF:10.000,\n/youku/ts/0.ts\n"));
        assertTrue(playlist, playlist.contains("#EXT-X-DISCONTINUITY\n#EXTINF:5.500,\n/youku/ts/1.ts\n"));
        assertTrue(playlist, playlist.endsWith("#EXT-X-ENDLIST\n"));
        assertEquals(15.5, reportedDuration, 0.001);

        byte[] ts = get("http://127.0.0.1:" + proxy.getListeningPort() + "/youku/ts/0.ts", code);
        assertEquals(200, code[0]);
        assertArrayEquals(seg0, ts);
        assertEquals("127.0.0.1_0_127.0.0.1_127.0.0.1", M3u8ProxyWebServer.getIpaddrAndSegment(3));
    }

    @Test
    public void versionTwoRoundsDurationsAndMissingSegmentFails() throws Exception {
        ProxyConfig.tsTryCount = 1;
        ProxyConfig.reTrySleepMilliSecond = 0;
        String originUrl = "http://127.0.0.1:" + origin.getAddress().getPort() + "/v/video.m3u8";
        M3u8ProxyWebServer.setM3u8Ver(2);
        int[] code = new int[1];
        String playlist = new String(get(M3u8ProxyWebServer.getLocalURL(originUrl, null, false), code));
        assertTrue(playlist, playlist.contains("#EXT-X-VERSION:2\n"));
        assertTrue(playlist, playlist.contains("#EXTINF:6,\n/youku/ts/1.ts\n"));

        get("http://127.0.0.1:" + proxy.getListeningPort() + "/youku/ts/1.ts", code);
        assertEquals(500, code[0]);
    }

    @Test
    public void encryptedPlaylistKeepsItsKeyOnTheOriginAndOneMediaSequence() throws Exception {
        String originBase = "http://127.0.0.1:" + origin.getAddress().getPort() + "/v/";
        M3u8ProxyWebServer.setM3u8Ver(3);
        int[] code = new int[1];
        String playlist = new String(get(M3u8ProxyWebServer.getLocalURL(originBase + "aes.m3u8", null, false), code));
        assertEquals(200, code[0]);
        assertTrue(playlist, playlist.contains("#EXT-X-KEY:METHOD=AES-128,URI=\"" + originBase + "keys/k1.bin\"\n"));
        assertEquals(playlist, playlist.indexOf("#EXT-X-MEDIA-SEQUENCE"), playlist.lastIndexOf("#EXT-X-MEDIA-SEQUENCE"));
    }
}
