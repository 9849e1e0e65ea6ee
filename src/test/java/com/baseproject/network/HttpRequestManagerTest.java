/*
 * Tests HttpRequestManager and PagingRequestManager against a real JDK HttpServer on a free local
 * port, with one handler context per test. Each request's callback records into two shared lists.
 * awaitCallbacks runs the Robolectric main looper until the expected number of callbacks has
 * arrived, so assertions only run after they have fired. Handlers count hits or record request
 * headers, which lets tests check retries, cookie handling, If-None-Match revalidation and page
 * lookup by the server's page size.
 */
package com.baseproject.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.youku.lib.vo.ProxyDevicesConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestManagerTest {

    /**
     * Created anew for every test and stopped after it, so contexts from one test never answer
     * another.
     */
    private HttpServer server;
    private String base;

    /**
     * Callbacks fill these lists and the test thread reads them, hence synchronized. JUnit builds
     * a new test instance per test, so each test starts with both lists empty.
     */
    private final List<String> successes = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> failures = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the OS choose a free port, and a backlog of 0 selects the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Encodes the body as UTF-8 and sends its exact byte length, e.g. "oops" gives 4. For 304 the
     * length -1 tells HttpServer that no body follows, and nothing is written.
     */
    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes("UTF-8");
        ex.sendResponseHeaders(code, code == 304 ? -1 : b.length);
        OutputStream os = ex.getResponseBody();
        if (code != 304) {
            os.write(b);
        }
        os.close();
    }

    /**
     * Success stores the raw body string, not the parsed object; tests read the parsed object from
     * the manager itself.
     */
    private <T> IHttpRequest.IHttpRequestCallBack<T> callBack() {
        return new IHttpRequest.IHttpRequestCallBack<T>() {
            @Override
            public void onSuccess(HttpRequestManager<T> m) {
                successes.add(m.getDataString());
            }

            @Override
            public void onFailed(String failReason) {
                failures.add(failReason);
            }
        };
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds in all, and idles the main
     * looper each round so callbacks posted there run. The assert checks the exact total, so a
     * surplus callback also fails. n counts every callback since the test began, hence 1 and then
     * 2 in tests that make two requests.
     */
    private void awaitCallbacks(int n) throws InterruptedException {
        for (int i = 0; i < 500 && successes.size() + failures.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(n, successes.size() + failures.size());
    }

    @Test
    public void fetchesJsonAndParsesItIntoTheType() throws Exception {
        server.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                reply(ex, 200, "{\"io_buffer_size\":4096,\"devices\":[\"box1\",\"box2\"]}");
            }
        });
        HttpRequestManager<ProxyDevicesConfig> m = new HttpRequestManager<ProxyDevicesConfig>();
        // Passing the class makes the manager parse the JSON into ProxyDevicesConfig, which is
        // read back through getDataObject.
        m.request(new HttpIntent(base + "/config"), this.<ProxyDevicesConfig>callBack(), ProxyDevicesConfig.class);
        awaitCallbacks(1);

        assertEquals(1, successes.size());
        ProxyDevicesConfig pdc = m.getDataObject();
        assertEquals(4096, pdc.io_buffer_size);
        assertEquals("box2", pdc.devices.get(1));
    }

    @Test
    public void reportsServerErrorsThroughOnFailedAfterTheRetries() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        server.createContext("/broken", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                hits.incrementAndGet();
                reply(ex, 500, "oops");
            }
        });
        HttpRequestManager<ProxyDevicesConfig> m = new HttpRequestManager<ProxyDevicesConfig>();
        // One retry means two attempts in all, so the handler must see exactly 2 hits before the
        // single failure.
        m.setRetryTimes(1);
        m.request(new HttpIntent(base + "/broken"), this.<ProxyDevicesConfig>callBack(), ProxyDevicesConfig.class);
        awaitCallbacks(1);

        assertEquals(1, failures.size());
        assertTrue(failures.get(0), failures.get(0).contains("500"));
        assertEquals(2, hits.get());
    }

    @Test
    public void retriesUntilTheServerAnswers() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        server.createContext("/flaky", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Hits 1 and 2 get 503 and hit 3 gets 200, so with two retries the last allowed
                // attempt succeeds.
                if (hits.incrementAndGet() < 3) {
                    reply(ex, 503, "busy");
                } else {
                    reply(ex, 200, "ok");
                }
            }
        });
        HttpRequestManager<Void> m = new HttpRequestManager<Void>();
        m.setRetryTimes(2);
        m.request(new HttpIntent(base + "/flaky"), this.<Void>callBack());
        awaitCallbacks(1);

        assertEquals("ok", successes.get(0));
        assertEquals(3, hits.get());
    }

    @Test
    public void sendsTheCookieOnlyWhenAskedAndKeepsSetCookie() throws Exception {
        final List<String> cookies = Collections.synchronizedList(new ArrayList<String>());
        server.createContext("/ad", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // getFirst yields null when the header is absent, and String.valueOf turns that
                // into the "null" asserted for the plain request.
                cookies.add(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
                ex.getResponseHeaders().add("Set-Cookie", "ad=42; Path=/");
                reply(ex, 200, "{}");
            }
        });
        HttpRequestManager<Void> m = new HttpRequestManager<Void>();
        m.setCookie("u=1;");
        // Four-argument HttpIntent form. The test expects only this request to carry the manager's
        // cookie.
        m.request(new HttpIntent(base + "/ad", "GET", true, true), this.<Void>callBack());
        awaitCallbacks(1);
        assertEquals("u=1;", cookies.get(0));
        // The kept cookie holds the name=value pair with its semicolon and drops the Path
        // attribute.
        assertEquals("ad=42;", m.getUpdateCookie());

        HttpRequestManager<Void> plain = new HttpRequestManager<Void>();
        plain.setCookie("u=1;");
        // The test expects this second request to the same URL to reach the handler, as
        // cookies.get(1) shows.
        plain.setUseTimeCache(false);
        plain.request(new HttpIntent(base + "/ad"), this.<Void>callBack());
        awaitCallbacks(2);
        assertEquals("null", cookies.get(1));
        assertNull(plain.getUpdateCookie());
    }

    @Test
    public void reusesTheKeptBodyWhenTheServerAnswersNotModified() throws Exception {
        final List<String> ifNoneMatch = Collections.synchronizedList(new ArrayList<String>());
        server.createContext("/etag", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String tag = ex.getRequestHeaders().getFirst("If-None-Match");
                ifNoneMatch.add(String.valueOf(tag));
                ex.getResponseHeaders().add("ETag", "\"v1\"");
                // The first visit sends no If-None-Match and gets the full body plus ETag "v1". A
                // request that sends "v1" back gets 304 with no body.
                if ("\"v1\"".equals(tag)) {
                    reply(ex, 304, "");
                } else {
                    reply(ex, 200, "{\"io_buffer_size\":7}");
                }
            }
        });
        // A fresh manager on each pass shows that the tag and body outlive one manager. Pass 2
        // still parses io_buffer_size 7 from a 304 and counts as a success.
        for (int i = 1; i <= 2; i++) {
            HttpRequestManager<ProxyDevicesConfig> m = new HttpRequestManager<ProxyDevicesConfig>();
            m.setUseTimeCache(false);
            m.request(new HttpIntent(base + "/etag"), this.<ProxyDevicesConfig>callBack(), ProxyDevicesConfig.class);
            awaitCallbacks(i);
            assertNotNull(m.getDataObject());
            assertEquals(7, m.getDataObject().io_buffer_size);
        }
        assertEquals("null", ifNoneMatch.get(0));
        assertEquals("\"v1\"", ifNoneMatch.get(1));
        assertEquals(2, successes.size());
    }

    @Test
    public void pagingLoadsThePageHoldingAnItemByTheServersPageSize() throws Exception {
        server.createContext("/episodes", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                reply(ex, 200, "{\"episode_total\":30,\"pz\":10,\"items\":[{}]}");
            }
        });
        // Building the manager already loads page 1, which the first awaitCallbacks waits for. The
        // <page> token marks where the page number goes.
        com.youku.launcher.lib.http.PagingRequestManager m = new com.youku.launcher.lib.http.PagingRequestManager(
                new HttpIntent(base + "/episodes?pg=<page>"), new com.youku.launcher.lib.http.PagingRequestManager.ResultsCallBack() {
                    public void onAvailable(String datastr, int page) {
                        successes.add("page " + page);
                    }

                    public void onFailed(String failReason) {
                        failures.add(failReason);
                    }

                    public void onReachMaxPage() {
                    }

                    public void onLoading() {
                    }
                });
        awaitCallbacks(1);
        // With the server's pz of 10 items per page, item 25 lies among items 21 to 30, which is
        // page 3.
        m.getPageOf(25);
        awaitCallbacks(2);
        assertEquals(java.util.Arrays.asList("page 1", "page 3"), successes);
    }
}
