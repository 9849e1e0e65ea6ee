/*
 * Stand-in content server (stub.server), replacing the app's remote server API (the hosts of
 * com.youku.lib.http.URLContainer, com.youku.launcher.lib.http.URLContainer and
 * UrlContainerForMarket). An HTTP server on 127.0.0.1 at the port of the "server" setting in
 * assets/app.properties, answering from the catalogue in stubs/data/catalogue.json. Each area of
 * the API is one handler in HANDLERS.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ContentServer {
    static final List<Api> HANDLERS = Arrays.<Api>asList(
            new AppApi(),
            new HomeApi(),
            new ChannelApi(),
            new ShowApi(),
            new SearchApi(),
            new UserApi(),
            new BrowseApi(),
            new StatisticsApi(),
            new ImageApi(),
            new PlayerApi(),
            new RotateApi(),
            new MarketApi(),
            new ConfigApi());

    private static HttpServer sServer;

    private ContentServer() {
    }

    /**
     * Starts the server once. An instance that another class loader of this JVM started (another
     * Robolectric sandbox) is stopped first, so that this loader's state answers; while another
     * process holds the port, that one serves.
     */
    public static synchronized void start() {
        Object previous = System.getProperties().get("stub.server");
        if (sServer != null && previous == sServer) {
            return;
        }
        int port = port();
        if (previous instanceof HttpServer) {
            ((HttpServer) previous).stop(0);
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 16);
            server.createContext("/", new HttpHandler() {
                public void handle(HttpExchange exchange) throws IOException {
                    dispatch(exchange);
                }
            });
            ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "content-server");
                    t.setDaemon(true);
                    return t;
                }
            });
            server.setExecutor(pool);
            server.start();
            sServer = server;
            System.getProperties().put("stub.server", server);
        } catch (BindException e) {
            // another process serves this port for now; the next start tries again
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The port of the "server" setting in assets/app.properties. */
    static int port() {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("stub.assets", "assets") + "/app.properties")) {
            p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return URI.create(p.getProperty("server")).getPort();
    }

    static void dispatch(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            for (Api api : HANDLERS) {
                if (api.handle(call)) {
                    return;
                }
            }
            call.json(404, Catalogue.reply("failed"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] b = String.valueOf(e).getBytes("UTF-8");
            exchange.sendResponseHeaders(500, b.length);
            exchange.getResponseBody().write(b);
        } finally {
            exchange.close();
        }
    }
}
