// Stand-in for the SDK's back end: a small HTTP server on 127.0.0.1. It answers the config GET with the config it
// was given, encrypted with the app's dev key; decrypts and keeps what identify, install, topic and referrer POSTs
// send; answers identify with the flags it was given (encrypted), install and topics with the install answer it was
// given, and a referrer with the number of referrers that device has sent.
package com.briritec.backend;

import com.briritec.android.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackEndServer {
    public static final String CONFIG = "/config", IDENTIFY = "/identify", TRACK = "/track";

    /** A request as the back end understood it: the decrypted body when it could decrypt it. */
    public static class Received {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Received(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    private final HttpServer server;
    private final String devKey;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Integer> referrers = new HashMap<>();
    private volatile JSONObject config = new JSONObject();
    private volatile JSONObject flags = new JSONObject();
    private volatile JSONObject installAnswer = new JSONObject();

    public BackEndServer(String devKey) throws IOException {
        this.devKey = devKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    public void setFlags(JSONObject flags) {
        this.flags = flags;
    }

    public void setInstallAnswer(JSONObject installAnswer) {
        this.installAnswer = installAnswer;
    }

    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = readAll(exchange.getRequestBody());
        String text = "";
        int status = 200;
        byte[] answer = new byte[0];
        try {
            if (body.length > 0) {
                text = new String(CryptoUtils.decrypt(body, devKey), StandardCharsets.UTF_8);
            }
            if (path.equals(CONFIG)) {
                answer = CryptoUtils.encrypt(config.toString().getBytes(StandardCharsets.UTF_8), devKey);
            } else if (path.equals(IDENTIFY)) {
                answer = CryptoUtils.encrypt(flags.toString().getBytes(StandardCharsets.UTF_8), devKey);
            } else if (path.equals(TRACK) && query != null && query.contains("event=referrer")) {
                answer = new JSONObject().put("track_count", countReferrer(text)).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals(TRACK)) {
                answer = installAnswer.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
            }
        } catch (Exception e) {
            status = 400;
        }
        received.add(new Received(exchange.getRequestMethod(), path, query, text));
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** A referrer body is the device identity merged with the referrer, or the raw referrer. */
    private int countReferrer(String text) throws JSONException {
        String device = text.startsWith("{") ? new JSONObject(text).optString("android_id", text) : text;
        synchronized (referrers) {
            int count = referrers.getOrDefault(device, 0) + 1;
            referrers.put(device, count);
            return count;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
