/*
 * Stand-in for the app's API server and its cloud file store, neither of which can be had here.
 * One small HTTP server (the JDK's com.sun.net.httpserver) on one port: the REST API of
 * data/remote/RetrofitService under the root path, the cloud store's form upload (POST / with the
 * multipart fields token, key and file) and block upload (mkblk, bput, mkfile), and every stored
 * file served back at GET /<key>. State lives in memory, seeded from stubs/server/seed.json and the
 * files in stubs/server/files; every answer is computed from that state and the request.
 * Standalone: mvn -B -q test-compile exec:java -Dport=8080 (see README). In tests:
 * StandInServer.start(0) takes a free port.
 */
package com.galneria.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** Where the seed data, the seed files and the RSA public key live. */
    static final Path DIR = Paths.get("stubs", "server");

    private final HttpServer mHttp;
    private final ExecutorService mExecutor;
    private final Api mApi;
    private final Storage mStorage;
    private volatile boolean mFailing;

    private StandInServer(int port) throws Exception {
        Crypto crypto = new Crypto(DIR.resolve("rsa_public_key.pem"));
        mStorage = new Storage(DIR.resolve("files"));
        mApi = new Api(Store.load(DIR.resolve("seed.json")), crypto, mStorage);
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        mHttp.setExecutor(mExecutor);
        mHttp.createContext("/", this::handle);
        mHttp.start();
    }

    /** Starts a server; port 0 takes a free one. */
    public static StandInServer start(int port) throws Exception {
        return new StandInServer(port);
    }

    public int getPort() {
        return mHttp.getAddress().getPort();
    }

    /** The base URL of the API and of the upload and file host, with its trailing slash. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** For tests only: the verify code the server last sent to the phone, or null. */
    public String verifyCode(String phone) {
        synchronized (mApi) {
            return mApi.verifyCode(phone);
        }
    }

    /** For tests only: while set, each request is closed unanswered, as a lost connection is. */
    public void setFailing(boolean failing) {
        mFailing = failing;
    }

    public void stop() {
        mHttp.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("port", args.length > 0 ? args[0] : "8080"));
        StandInServer server = start(port);
        System.out.println("Stand-in API and upload server at " + server.getUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (mFailing) {
            exchange.close();
            return;
        }
        try {
            Request request = new Request(exchange);
            String path = request.path;
            if ("POST".equals(request.method)
                    && (path.isEmpty() || path.startsWith("mkblk/") || path.startsWith("bput/") || path.startsWith("mkfile/"))) {
                JsonObject answer;
                synchronized (mApi) {
                    answer = mStorage.upload(request, mApi);
                }
                int status = answer.has("error") ? answer.get("status").getAsInt() : 200;
                answer.remove("status");
                exchange.getResponseHeaders().set("X-Reqid", Crypto.randomText(16));
                send(exchange, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonElement answer;
            synchronized (mApi) {
                answer = mApi.call(request);
            }
            if (answer != null) {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Storage.Stored file = "GET".equals(request.method) ? mStorage.get(path) : null;
            if (file == null) {
                send(exchange, 404, "text/plain", ("no such path or file: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, file.mimeType, file.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One request, parsed: path without the leading slash, query and form fields, JSON body. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();
        final byte[] body;
        final String host;
        private final HttpExchange mExchange;

        Request(HttpExchange exchange) throws IOException {
            mExchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath().substring(1);
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader != null ? hostHeader : "127.0.0.1:" + exchange.getLocalAddress().getPort();
            try (InputStream in = exchange.getRequestBody()) {
                body = readAll(in);
            }
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
        }

        String header(String name) {
            return mExchange.getRequestHeaders().getFirst(name);
        }

        /** The base URL files are served from, as the client reached this server. */
        String fileBase() {
            return "http://" + host + "/";
        }

        JsonObject json() {
            return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }

        private void parseForm(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** Text parts go into params, every part's bytes into parts. */
        private void parseMultipart(String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int next = indexOf(body, delimiter, headersStart);
                if (headersEnd < 0 || next < 0) {
                    return;
                }
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                int nameAt = headers.indexOf("name=\"");
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] content = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.put(name, content);
                if (!headers.contains("filename=")) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                start = next;
            }
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
