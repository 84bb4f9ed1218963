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
        if (path.contains("/game/apk/")) {
            apk(ex, path);
            return;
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
        // The path without its first segment, the host the program asked for.
        String path = hit.path.substring(hit.path.indexOf('/', 1));
        switch (path) {
            case "/dsp/info":
                return Base64.getEncoder().encode(slotConfig(new JSONObject(hit.body)).toString().getBytes(StandardCharsets.UTF_8));
            case "/track":
            case "/event":
                return json(new JSONObject().put("code", 0));
            case "/api/newslistconfig":
                return json(data("news_config.json").put("code", 0).put("msg", "ok"));
            case "/api/newstoken":
                return json(newsToken(new JSONObject(hit.body)));
            case "/api/hotnews":
                return json(new JSONObject().put("list", data("hot_news.json").getJSONArray("list")));
            case "/api/baidunews": {
                JSONObject req = new JSONObject(hit.body);
                JSONObject news = baiduList(req.optString("net"), req.optString("contentType"), req.optInt("index", 1), req.optInt("itemCount", 10));
                return json(new JSONObject().put("code", 0).put("msg", "ok").put("newsData", news));
            }
            case "/api/v2/data/list": {
                JSONObject req = new JSONObject(hit.body);
                if (!tokens.contains(req.optString("token"))) {
                    return json(new JSONObject().put("baseResponse", new JSONObject().put("code", 404).put("msg", "token invalid")));
                }
                return json(baiduList(req.optString("network"), req.optString("contentType"), req.optInt("pageIndex", 1), req.optInt("pageSize", 10)));
            }
            case "/api/newsaction":
            case "/api/adveraction":
                return json(new JSONObject().put("code", 0).put("msg", "ok"));
            case "/data/stream/v3/":
                return json(toutiaoStream(hit.body));
            // games, mine, login
            case "/game/html":
                return json(gameRank(hit.path.substring(0, hit.path.indexOf('/', 1))));
            case "/app/update": {
                JSONObject update = data("update.json");
                return json(update.put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/update.mjpet.example/game/apk/" + update.getString("file")));
            }
            case "/sns/oauth2/access_token":
                return json(weChatToken(hit.query.get("code")));
            case "/sns/userinfo":
                return json(weChatUser(hit.query.get("access_token"), hit.query.get("openid")));
            case "/third/login":
                return json(thirdLogin(new JSONObject(hit.body)));
            case "/login/out": {
                boolean known = users.remove(new JSONObject(hit.body).optString("token")) != null;
                return json(new JSONObject().put("status", known ? 200 : 401).put("message", known ? "ok" : "token invalid"));
            }
            default:
                if (path.startsWith("/user/action/")) {
                    return json(new JSONObject().put("ret", 0).put("msg", "success"));
                }
                if (path.startsWith("/detail/")) {
                    return ("<html><body><h1>" + path.substring(8) + "</h1><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                }
                return null;
        }
    }

    private final java.util.Set<String> tokens = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    /** Whether this server handed out the token. */
    public boolean issued(String token) {
        return tokens.contains(token);
    }
    private final Map<String, Integer> streamPages = new HashMap<>();

    /** A new token for the news source the request names; the Baidu list takes only these. */
    private JSONObject newsToken(JSONObject req) throws Exception {
        String token = req.optString("source") + "-" + UUID.randomUUID();
        tokens.add(token);
        return new JSONObject().put("code", 0).put("msg", "ok").put("token", token)
                .put("appid", data("news_config.json").getJSONObject("baiduNewsConfig").getString("appSid"));
    }

    /** One page of the channel's articles from news_items.json, in the Baidu content API's shape. */
    private JSONObject baiduList(String channel, String contentType, int page, int count) throws Exception {
        JSONArray articles = data("news_items.json").getJSONArray("articles");
        JSONArray items = new JSONArray();
        for (int i = 0; i < count; i++) {
            int n = (page - 1) * count + i;
            JSONObject a = articles.getJSONObject(n % articles.length());
            String id = channel + "-" + n;
            JSONObject d = new JSONObject().put("id", id).put("title", a.getString("title") + " (" + (n + 1) + ")")
                    .put("source", a.getString("source")).put("brief", a.getString("brief"))
                    .put("detailUrl", "https://news.baidu.example/detail/" + id).put("duration", 0).put("playCounts", 0)
                    .put("images", new JSONArray())
                    .put("dislikeReasons", new JSONArray().put(new JSONObject().put("id", "1").put("reason", "不感兴趣")));
            items.put(new JSONObject().put("type", contentType.isEmpty() ? "news" : contentType).put("data", d.toString()));
        }
        return new JSONObject().put("baseResponse", new JSONObject().put("code", 200).put("msg", "ok")).put("items", items).put("ads", new JSONArray());
    }

    /** The next page of the category's stream, counted per access token and category. */
    private JSONObject toutiaoStream(String form) throws Exception {
        Map<String, String> f = parseQuery(form);
        String category = f.containsKey("category") ? f.get("category") : "__all__";
        String key = f.get("access_token") + "/" + category;
        int page;
        synchronized (streamPages) {
            page = streamPages.merge(key, 1, Integer::sum);
        }
        JSONArray articles = data("news_items.json").getJSONArray("articles");
        JSONArray data = new JSONArray();
        for (int i = 0; i < 10; i++) {
            int n = (page - 1) * 10 + i;
            JSONObject a = articles.getJSONObject(n % articles.length());
            long id = 1000L * Math.abs(category.hashCode() % 1000) + n;
            data.put(new JSONObject().put("group_id", id).put("item_id", id).put("title", a.getString("title") + " (" + (n + 1) + ")")
                    .put("abstract", a.getString("brief")).put("source", a.getString("source")).put("publish_time", System.currentTimeMillis() / 1000)
                    .put("article_url", "https://news.toutiao.example/detail/" + id)
                    .put("filter_words", new JSONArray().put(new JSONObject().put("id", "1").put("name", "不感兴趣"))));
        }
        return new JSONObject().put("ret", 0).put("msg", "success").put("has_more", true).put("data", data);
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

    // games, mine, login

    /** Size of each game's APK; the stream sends it in small pieces so a download can be paused. */
    public static final int APK_SIZE = 64 * 1024;

    /** The games of game_rank.json, sorts 1 to 3 as the top three, each APK address on this server. */
    private JSONObject gameRank(String hostPath) throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + hostPath + "/game/apk/";
        JSONArray games = data("game_rank.json").getJSONArray("games");
        JSONArray top = new JSONArray();
        JSONArray rest = new JSONArray();
        for (int i = 0; i < games.length(); i++) {
            JSONObject g = games.getJSONObject(i).put("url", base + games.getJSONObject(i).getString("bag_name") + ".apk");
            (g.getInt("sort") <= 3 ? top : rest).put(g);
        }
        return new JSONObject().put("status", 200).put("top_three", top).put("data", new JSONObject().put("game", rest));
    }

    /** The bytes of a game's APK: the same for each request of the same file. */
    public static byte[] apkBytes(String name) {
        byte[] b = new byte[APK_SIZE];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + name.hashCode());
        return b;
    }

    /** Streams the APK, from the start of a "bytes=N-[M]" Range header with 206, else whole with 200. */
    private void apk(HttpExchange ex, String path) throws IOException {
        byte[] file = apkBytes(path.substring(path.lastIndexOf('/') + 1));
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0, to = file.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            from = Integer.parseInt(r[0].trim());
            if (!r[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(r[1].trim()));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        ex.sendResponseHeaders(range != null ? 206 : 200, to - from + 1);
        try (OutputStream os = ex.getResponseBody()) {
            for (int i = from; i <= to; i += 4096) {
                os.write(file, i, Math.min(4096, to + 1 - i));
                os.flush();
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private final Map<String, String> weChatTokens = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, String> users = new java.util.concurrent.ConcurrentHashMap<>();

    /** The openid of the user a logged-in token belongs to, or null. */
    public String user(String token) {
        return token == null ? null : users.get(token);
    }

    /** WeChat's code-for-token call: a new access token for the user the sign-in code names. */
    private JSONObject weChatToken(String code) throws Exception {
        if (code == null || code.isEmpty()) {
            return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
        }
        String openid = "openid-" + UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8));
        String token = "at-" + UUID.randomUUID();
        weChatTokens.put(token, openid);
        return new JSONObject().put("access_token", token).put("expires_in", 7200).put("openid", openid)
                .put("scope", "snsapi_userinfo");
    }

    /** WeChat's user-info call: the user of an access token this server issued. */
    private JSONObject weChatUser(String token, String openid) throws Exception {
        if (openid == null || !openid.equals(weChatTokens.get(token))) {
            return new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential");
        }
        return new JSONObject().put("openid", openid).put("unionid", "union-" + openid.substring(7))
                .put("nickname", "微信用户" + openid.substring(7, 11)).put("headimgurl", "");
    }

    /** The app's sign-in with a WeChat user: a new token kept for that user. */
    private JSONObject thirdLogin(JSONObject req) throws Exception {
        String openid = req.optString("openid");
        if (openid.isEmpty()) {
            return new JSONObject().put("status", 400).put("message", "openid missing");
        }
        String token = UUID.randomUUID().toString();
        users.put(token, openid);
        JSONObject user = new JSONObject().put("token", token).put("openid", openid)
                .put("nickname", req.optString("nickname")).put("avatar", req.optString("avatar"));
        return new JSONObject().put("status", 200).put("message", "ok").put("data", user);
    }
}
