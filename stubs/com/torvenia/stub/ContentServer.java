/*
 * Stand-in for the app's content server (tests and the start only). It answers the endpoints the
 * app calls from an in-memory Store seeded from stubs/data/*.txt, with the framing each calling
 * listener reads. Each area registers its endpoints in a *Routes class.
 */
package com.torvenia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ContentServer {

    /** One endpoint: reads the request, writes the body the app's listener reads. */
    public interface Route {
        void answer(Req req, Out out) throws IOException;
    }

    public final Store store;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final AtomicInteger busy = new AtomicInteger();
    private final AtomicInteger served = new AtomicInteger();
    private HttpServer server;

    public ContentServer(Store store) {
        this.store = store;
        HomeRoutes.register(this);
        NewsRoutes.register(this);
        NovelRoutes.register(this);
        MagazineRoutes.register(this);
        SquareRoutes.register(this);
        ProfileRoutes.register(this);
        MoreRoutes.register(this);
    }

    /** Registers an endpoint by its name, e.g. "firstConnect_3pingan". */
    public void route(String endpoint, Route route) {
        routes.put(endpoint, route);
    }

    /** The endpoint's route, so a test can wrap it. */
    public Route route(String endpoint) {
        return routes.get(endpoint);
    }

    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Requests answered so far; with busy() a test can tell when the app's requests have settled. */
    public int served() {
        return served.get();
    }

    public int busy() {
        return busy.get();
    }

    private void handle(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.endsWith(".html")) {
                name = name.substring(0, name.length() - 5);
            }
            Route route = routes.get(name);
            byte[] body;
            int code = 200;
            if (route == null) {
                code = 404;
                body = new byte[0];
            } else {
                Req req = new Req(ex.getRequestURI().getRawQuery(), readAll(ex.getRequestBody()));
                Out out = new Out(store);
                synchronized (store) {
                    route.answer(req, out);
                }
                body = out.bytes();
            }
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        } finally {
            served.incrementAndGet();
            busy.decrementAndGet();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
