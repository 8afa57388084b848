/*
 * Stand-in for the SDKs' ad servers (an ad service is not rebuilt here). One local HTTP server on
 * 127.0.0.1 and a free port; the JVM's http.proxyHost/http.proxyPort point every SDK request at it,
 * so the SDKs' own URLs stay as written. It routes on host and path to each SDK's Routes, which
 * compute each answer from the request and the data files in stubs/server/data, keep their state
 * in memory, and say what they did: one line is printed for each request served.
 */
package com.example.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class AdServer {

    /** One SDK's part of the server. */
    public interface Routes {
        /** Answers the request and returns what it did, or returns null when the request is not its own. */
        String serve(Request request) throws IOException;
    }

    /** A request as it reached the server, and its answer. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;
        private final HttpExchange exchange;
        private boolean answered;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            URI uri = exchange.getRequestURI();
            String h = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            this.method = exchange.getRequestMethod();
            this.host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            this.path = uri.getRawPath();
            this.query = parseForm(uri.getRawQuery());
            this.body = readAll(exchange.getRequestBody());
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The body as form fields (application/x-www-form-urlencoded). */
        public Map<String, String> form() {
            return parseForm(new String(body, StandardCharsets.UTF_8));
        }

        public void respond(int status, String contentType, byte[] data) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
            answered = true;
        }

        /** Sends the data in parts, pauseMs apart, as a download comes over a phone's network. */
        public void respondInParts(int status, String contentType, byte[] data, int parts, long pauseMs) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < parts; i++) {
                    if (i > 0) {
                        Thread.sleep(pauseMs);
                    }
                    out.write(data, i * data.length / parts, (i + 1) * data.length / parts - i * data.length / parts);
                    out.flush();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            answered = true;
        }

        public void respond(int status, String contentType, String text) throws IOException {
            respond(status, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Routes[] ROUTES = {
        new AdPublisherRoutes(),
        new TalmetecRoutes(),
        new MijiRoutes(),
        new CalnoviaRoutes(),
        new SolretixRoutes(),
        new FileRoutes(),
    };

    private static AdServer current;
    /** The pause between the parts of an ads' apk download: 0 (at once) from each start; the Host sets a phone's pace. */
    public static long apkPartPauseMs;
    private final HttpServer server;

    private AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a fresh server (new state) and points the JVM's HTTP proxy at it. */
    public static synchronized AdServer start() throws IOException {
        if (current != null) {
            current.server.stop(0);
        }
        for (Routes routes : ROUTES) {
            if (routes instanceof Resettable) {
                ((Resettable) routes).reset();
            }
        }
        current = new AdServer();
        apkPartPauseMs = 0;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(current.port()));
        System.setProperty("http.nonProxyHosts", "");
        return current;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Routes that keep state implement this so that each start begins afresh. */
    public interface Resettable {
        void reset();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            String did = null;
            for (Routes routes : ROUTES) {
                did = routes.serve(request);
                if (did != null) {
                    break;
                }
            }
            if (did == null) {
                did = "no such route: 404";
                request.respond(404, "text/plain", "not found");
            } else if (!request.answered) {
                request.respond(500, "text/plain", "no answer");
            }
            System.out.println("[ad-server] " + request.method + " " + request.host + request.path + " -> " + did);
        } catch (Throwable t) {
            System.out.println("[ad-server] error: " + t);
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** A data file of the stand-in (stubs/server/data/NAME). */
    public static File dataFile(String name) {
        return new File(System.getProperty("project.dir", "."), "stubs/server/data/" + name);
    }

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(dataFile(name).toPath()), StandardCharsets.UTF_8);
    }

    public static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
