// Stand-in for the app's backends: one HTTP server on loopback that answers the addresses the
// code calls (through -Dmjpet.server, as SERVER/host/path), from the data files in stubs/server/data.
package com.ixvirex.mjpet.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {

    /** One request the server got. */
    public static class Hit {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Hit(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private static final String DATA = "stubs/server/data/";
    private final HttpServer server;
    private final List<Hit> hits = new ArrayList<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free loopback port and points the program at it. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        System.setProperty("mjpet.server", "http://127.0.0.1:" + s.server.getAddress().getPort());
        return s;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("mjpet.server");
    }

    /** The requests whose path starts with the prefix, in order. */
    public synchronized List<Hit> hits(String prefix) {
        List<Hit> out = new ArrayList<>();
        for (Hit h : hits) {
            if (h.path.startsWith(prefix)) out.add(h);
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Hit hit = new Hit(ex.getRequestMethod(), path, query, body);
        synchronized (this) {
            hits.add(hit);
        }
        byte[] out;
        int status = 200;
        try {
            out = answer(hit);
        } catch (Exception e) {
            e.printStackTrace();
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            status = 500;
        }
        if (out == null) {
            out = "not found".getBytes(StandardCharsets.UTF_8);
            status = 404;
        }
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private byte[] answer(Hit hit) throws Exception {
        switch (hit.path) {
            case "/adx.polyunion.example/dsp/info":
                return Base64.getEncoder().encode(slotConfig(new JSONObject(hit.body)).toString().getBytes(StandardCharsets.UTF_8));
            case "/adx.polyunion.example/track":
            case "/adx.polyunion.example/event":
                return json(new JSONObject().put("code", 0));
            default:
                return null;
        }
    }

    /** The slot's channels from ad_slots.json, for the app key and slot the request names. */
    private JSONObject slotConfig(JSONObject req) throws Exception {
        JSONObject media = req.getJSONObject("media");
        JSONObject slot = data("ad_slots.json").optJSONObject(media.optString("slot_id"));
        JSONObject result = new JSONObject()
                .put("searchId", UUID.randomUUID().toString())
                .put("criteriaId", 7)
                .put("dspCode", 1);
        if (slot == null) {
            result.put("dspSlots", new JSONArray()).put("dspErrCode", "40004");
        } else {
            for (java.util.Iterator<String> keys = slot.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, slot.get(key));
            }
        }
        String guid = UUID.nameUUIDFromBytes(media.optString("app_key").getBytes(StandardCharsets.UTF_8)).toString();
        return new JSONObject().put("code", 0).put("guid", guid).put("result", result);
    }

    private static JSONObject data(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA + name)), StandardCharsets.UTF_8));
    }

    private static byte[] json(JSONObject o) {
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            q.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
