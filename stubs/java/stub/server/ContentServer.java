/*
 * Stand-in content server (stub.server), replacing the app's remote server API (the hosts of
 * com.youku.lib.http.URLContainer, com.youku.launcher.lib.http.URLContainer and
 * UrlContainerForMarket). An HTTP server on 127.0.0.1 at the port of the "server" setting in
 * assets/app.properties, answering from the catalogue in stubs/data/catalogue.json. Each area of
 * the API is one handler in HANDLERS. A device's HTTP stack sends characters such as the "|" of the
 * app's filters unescaped, which HttpServer refuses (java.net.URI): a front on that port escapes
 * them in each request line and hands the connection on to HttpServer on a port of its own.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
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
            final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "content-server");
                    t.setDaemon(true);
                    return t;
                }
            });
            if (!(System.getProperties().get("stub.server.front") instanceof ServerSocket)) {
                final ServerSocket front = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
                System.getProperties().put("stub.server.front", front);
                pool.execute(new Runnable() {
                    public void run() {
                        while (true) {
                            try {
                                final Socket client = front.accept();
                                pool.execute(new Runnable() {
                                    public void run() {
                                        front(client, pool);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 16);
            server.createContext("/", new HttpHandler() {
                public void handle(HttpExchange exchange) throws IOException {
                    dispatch(exchange);
                }
            });
            server.setExecutor(pool);
            server.start();
            System.getProperties().put("stub.server.port", server.getAddress().getPort());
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

    /**
     * One connection to the front: each request's line escaped, its head and body (Content-Length)
     * passed on to HttpServer, the replies passed back as they come.
     */
    static void front(final Socket client, ExecutorService pool) {
        try (Socket server = new Socket("127.0.0.1", (Integer) System.getProperties().get("stub.server.port"))) {
            final InputStream back = server.getInputStream();
            OutputStream out = new BufferedOutputStream(server.getOutputStream());
            pool.execute(new Runnable() {
                public void run() {
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = back.read(buf)) > 0;) {
                            client.getOutputStream().write(buf, 0, n);
                        }
                    } catch (IOException e) {
                        // either side closed
                    } finally {
                        close(client);
                    }
                }
            });
            InputStream in = new BufferedInputStream(client.getInputStream());
            for (String line; (line = line(in)) != null && !line.isEmpty();) {
                StringBuilder head = new StringBuilder();
                for (char c : line.toCharArray()) {
                    head.append("\"<>\\^`{|}".indexOf(c) < 0 ? String.valueOf(c) : String.format("%%%02X", (int) c));
                }
                head.append("\r\n");
                long length = 0;
                for (String h; (h = line(in)) != null && !h.isEmpty();) {
                    head.append(h).append("\r\n");
                    if (h.regionMatches(true, 0, "Content-Length:", 0, 15)) {
                        length = Long.parseLong(h.substring(15).trim());
                    }
                }
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                for (int b; length > 0 && (b = in.read()) >= 0; length--) {
                    out.write(b);
                }
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // the client went away, or a head without its end
        } finally {
            close(client);
        }
    }

    /** A line of a request head without its CRLF, or null at the end of the stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n';) {
            if (c < 0) {
                if (b.size() == 0) {
                    return null;
                }
                throw new IOException("head without its end");
            }
            b.write(c);
        }
        String s = b.toString("ISO-8859-1");
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // closed already
        }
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
