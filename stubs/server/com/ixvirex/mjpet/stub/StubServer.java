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
        if (hit.path.endsWith(".exe")) {
            streamSpeedTestFile(ex);
            return;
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
                if (!req.optString("appsid").equals(tokens.get(req.optString("token")))) {
                    return json(new JSONObject().put("baseResponse", new JSONObject().put("code", 404).put("msg", "token invalid")));
                }
                return json(baiduList(req.optString("network"), req.optString("contentType"), req.optInt("pageIndex", 1), req.optInt("pageSize", 10)));
            }
            case "/api/newsaction":
            case "/api/adveraction":
                return json(new JSONObject().put("code", 0).put("msg", "ok"));
            case "/data/stream/v3/":
                return json(toutiaoStream(hit.body));
            // Wi-Fi tool
            case "/wifi/hotspot/share":
                return json(shareHotspot(new JSONObject(hit.body)));
            case "/wifi/hotspot/list/get":
                return json(hotspotList(new JSONObject(hit.body)));
            case "/wifi/hotspot/cancel":
                return json(cancelHotspot(new JSONObject(hit.body)));
            case "/wifi/interaction/ad/get":
                return json(interactionAdRules("interaction"));
            case "/wifi/optimise/interaction/ad/get":
                return json(interactionAdRules("optimise"));
            case "/wifi/signal/interaction/ad/get":
                return json(interactionAdRules("signal"));
            // The app's start: its config (bottom tabs, the home interstitial's daily cap).
            case "/wifi/bottom/tab/get":
                return json(appConfig("bottom_tab"));
            case "/wifi/config":
                return json(appConfig("config"));
            // Book city and reader: the book API and the app backend's chapter and favourites calls.
            case "/book/favorites/add":
                return json(addFavorite(new JSONObject(hit.body).optInt("bookId")));
            // games, mine, login
            case "/game/html":
                return json(gameRank(hit.path.substring(0, hit.path.indexOf('/', 1))));
            case "/app/update": {
                JSONObject update = data("update.json").optJSONObject(String.valueOf(hit.query.get("package")));
                if (update == null) return null;
                return json(update.put("url", "http://127.0.0.1:" + server.getAddress().getPort()
                        + hit.path.substring(0, hit.path.indexOf('/', 1)) + "/game/apk/" + update.getString("file")));
            }
            // WeChat's endpoint also takes appid, secret and grant_type and accepts each code only
            // once; here only the code is read, any non-empty code is accepted, and the same code
            // always maps to the same openid however often it is sent.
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
                if (path.startsWith("/api/30/") || path.startsWith("/book/chapter/") || path.startsWith("/cover/")) {
                    return bookApi(path);
                }
                if (path.startsWith("/user/action/")) {
                    return json(new JSONObject().put("ret", 0).put("msg", "success"));
                }
                if (path.startsWith("/detail/")) {
                    return ("<html><body><h1>" + path.substring(8) + "</h1><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                }
                return null;
        }
    }

    /** The tokens handed out, each with the app id it goes with. */
    private final Map<String, String> tokens = new java.util.concurrent.ConcurrentHashMap<>();

    /** Whether this server handed out the token. */
    public boolean issued(String token) {
        return tokens.containsKey(token);
    }
    private final Map<String, Integer> streamPages = new HashMap<>();

    /** A new token and its app id for the news source the request names; the Baidu list takes only these pairs. */
    private JSONObject newsToken(JSONObject req) throws Exception {
        String token = req.optString("source") + "-" + UUID.randomUUID();
        String appid = "sid-" + token.substring(token.length() - 8);
        tokens.put(token, appid);
        return new JSONObject().put("code", 0).put("msg", "ok").put("token", token).put("appid", appid);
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
                    .put("images", a.has("images") ? a.getJSONArray("images") : new JSONArray())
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

    // Wi-Fi tool: shared hotspots as the app sent them (the password encrypted), the popup rules
    // from wifi_interaction_ad.json, and the speed-test file.

    private final List<JSONObject> hotspots = new ArrayList<>();

    /** The shared hotspots the server keeps, as sent. */
    public synchronized List<JSONObject> hotspots() {
        return new ArrayList<>(hotspots);
    }

    private synchronized JSONObject shareHotspot(JSONObject req) throws Exception {
        for (int i = hotspots.size() - 1; i >= 0; i--) {
            if (sameHotspot(hotspots.get(i), req)) hotspots.remove(i);
        }
        hotspots.add(req);
        return new JSONObject().put("status", 200).put("message", "ok");
    }

    /** The kept hotspots whose ssid and bssid match one of the request's list. */
    private synchronized JSONObject hotspotList(JSONObject req) throws Exception {
        JSONArray asked = req.optJSONArray("list");
        JSONArray list = new JSONArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            for (JSONObject h : hotspots) {
                if (sameHotspot(h, asked.getJSONObject(i))) {
                    list.put(new JSONObject().put("ssid", h.getString("ssid")).put("bssid", h.getString("bssid"))
                            .put("password", h.getString("password")));
                }
            }
        }
        return new JSONObject().put("status", 200).put("message", "ok").put("data", new JSONObject().put("list", list));
    }

    private synchronized JSONObject cancelHotspot(JSONObject req) throws Exception {
        boolean removed = hotspots.removeIf(h -> sameHotspot(h, req));
        return new JSONObject().put("status", removed ? 200 : 404).put("message", removed ? "ok" : "not shared");
    }

    private static boolean sameHotspot(JSONObject a, JSONObject b) {
        return a.optString("ssid").equals(b.optString("ssid")) && a.optString("bssid").equals(b.optString("bssid"));
    }

    private static JSONObject interactionAdRules(String kind) throws Exception {
        return new JSONObject().put("status", 200).put("message", "ok")
                .put("data", data("wifi_interaction_ad.json").getJSONArray(kind));
    }

    /** Bytes at a steady 320 KB/s for up to 12 s, or until the client stops reading. */
    private static void streamSpeedTestFile(HttpExchange ex) throws IOException {
        ex.sendResponseHeaders(200, 0);
        byte[] chunk = new byte[16 * 1024];
        try (OutputStream os = ex.getResponseBody()) {
            for (int i = 0; i < 240; i++) {
                os.write(chunk);
                os.flush();
                Thread.sleep(50);
            }
        } catch (IOException | InterruptedException e) {
            // the client stopped reading
        }
    }

    // Book city and reader: everything comes from book_catalog.json; paths and ids decide the answer.

    private final java.util.Set<Integer> favorites = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>());

    /** The book ids the app added to its favourites. */
    public List<Integer> favorites() {
        return new ArrayList<>(favorites);
    }

    private JSONObject addFavorite(int bookId) throws Exception {
        if (book(bookId) == null) {
            return new JSONObject().put("status", 404).put("message", "no such book");
        }
        favorites.add(bookId);
        return new JSONObject().put("status", 200).put("message", "ok");
    }

    private byte[] bookApi(String path) throws Exception {
        if (path.startsWith("/cover/")) {
            // one placeholder picture serves every book of the catalogue
            return book(Integer.parseInt(path.replaceAll("\\D", ""))) == null ? null
                    : Files.readAllBytes(Paths.get(DATA + "book_cover.png"));
        }
        JSONObject catalog = data("book_catalog.json");
        String[] p = path.substring(1).split("/");
        if (path.startsWith("/book/chapter/")) {
            JSONObject book = book(Integer.parseInt(p[3]));
            if (book == null) return null;
            JSONArray chapters = book.getJSONArray("chapters");
            if (p[2].equals("list")) {
                JSONArray list = new JSONArray();
                for (int i = 0; i < chapters.length(); i++) {
                    list.put(new JSONObject().put("id", chapters.getJSONObject(i).getLong("id")).put("name", chapters.getJSONObject(i).getString("name")));
                }
                return json(ok(list).put("book", shelfBook(book, 0)));
            }
            for (int i = 0; i < chapters.length(); i++) {
                if (chapters.getJSONObject(i).getLong("id") == Long.parseLong(p[4])) return json(ok(chapters.getJSONObject(i)));
            }
            return null;
        }
        // /api/30/KIND/ARGS...
        String kind = p[2];
        JSONArray list = new JSONArray();
        switch (kind) {
            case "banner":
                for (int id : ids(catalog.getJSONObject("banners").optJSONArray(p[3]))) {
                    JSONObject b = book(id);
                    list.put(new JSONObject().put("name", b.getString("name")).put("image", cover(id)).put("type", 1).put("url", String.valueOf(id)));
                }
                return json(ok(list));
            case "icon":
                return json(ok(catalog.getJSONObject("icons").optJSONArray(p[3])));
            case "index":
                JSONArray sections = catalog.getJSONObject("sections").optJSONArray(p[3]);
                for (int i = 0; sections != null && i < sections.length(); i++) {
                    JSONObject s = sections.getJSONObject(i);
                    JSONArray books = new JSONArray();
                    List<Integer> ids = ids(s.getJSONArray("books"));
                    for (int id : ids.subList(0, Math.min(3, ids.size()))) books.put(listBook(book(id)));
                    list.put(new JSONObject().put("id", s.getInt("id")).put("name", s.getString("name")).put("right", s.getString("right")).put("list", books));
                }
                return json(ok(list));
            case "buoy":
                JSONObject buoy = catalog.getJSONObject("buoys").optJSONObject(p[3] + "/" + p[4]);
                if (buoy == null) return json(new JSONObject().put("status", 404));
                return json(new JSONObject().put("status", 200).put("data", new JSONObject(buoy.toString()).put("image", cover(Integer.parseInt(buoy.getString("url"))))));
            case "bookself":
                JSONArray seed = catalog.getJSONObject("shelf_seed").optJSONArray(p.length > 3 ? p[3] : "");
                for (int i = 0; seed != null && i < seed.length(); i++) {
                    list.put(shelfBook(book(seed.getJSONObject(i).getInt("id")), seed.getJSONObject(i).getInt("icon_status")));
                }
                return json(ok(list));
            case "random":
                List<JSONObject> all = new ArrayList<>();
                for (int i = 0; i < catalog.getJSONArray("books").length(); i++) all.add(catalog.getJSONArray("books").getJSONObject(i));
                java.util.Collections.shuffle(all);
                for (JSONObject b : all.subList(0, 6)) list.put(shelfBook(b, 0));
                return json(ok(list));
            default:
                // rank, complete, uncomplete and short by sex; module by section id: KEY/COUNT/OFFSET.
                List<JSONObject> books = new ArrayList<>();
                if (kind.equals("module")) {
                    for (java.util.Iterator<String> it = catalog.getJSONObject("sections").keys(); it.hasNext(); ) {
                        JSONArray ss = catalog.getJSONObject("sections").getJSONArray(it.next());
                        for (int i = 0; i < ss.length(); i++) {
                            if (String.valueOf(ss.getJSONObject(i).getInt("id")).equals(p[3])) {
                                for (int id : ids(ss.getJSONObject(i).getJSONArray("books"))) books.add(book(id));
                            }
                        }
                    }
                } else {
                    JSONArray all2 = catalog.getJSONArray("books");
                    for (int i = 0; i < all2.length(); i++) {
                        JSONObject b = all2.getJSONObject(i);
                        boolean in = b.getString("sex").equals(p[3]) && (kind.equals("rank")
                                || (kind.equals("complete") && b.getBoolean("complete"))
                                || (kind.equals("uncomplete") && !b.getBoolean("complete"))
                                || (kind.equals("short") && b.getBoolean("short")));
                        if (in) books.add(b);
                    }
                    if (!kind.matches("rank|complete|uncomplete|short")) return null;
                }
                int count = Integer.parseInt(p[4]);
                int offset = Integer.parseInt(p[5]);
                for (int i = offset; i < Math.min(books.size(), offset + count); i++) list.put(listBook(books.get(i)));
                return json(new JSONObject().put("status", 200).put("data", new JSONObject().put("list", list)));
        }
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("status", 200).put("data", data);
    }

    private static List<Integer> ids(JSONArray a) throws Exception {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.getInt(i));
        return out;
    }

    private static JSONObject book(int id) throws Exception {
        JSONArray books = data("book_catalog.json").getJSONArray("books");
        for (int i = 0; i < books.length(); i++) {
            if (books.getJSONObject(i).getInt("id") == id) return books.getJSONObject(i);
        }
        return null;
    }

    private static String cover(int id) {
        return "http://book.mjpet.example/cover/" + id + ".png";
    }

    /** A book as the lists show it. */
    private static JSONObject listBook(JSONObject b) throws Exception {
        return new JSONObject().put("id", String.valueOf(b.getInt("id"))).put("name", b.getString("name"))
                .put("author", b.getString("author")).put("brief", b.getString("brief")).put("cover", cover(b.getInt("id")));
    }

    /** A book as the shelf and the detail take it. */
    private static JSONObject shelfBook(JSONObject b, int iconStatus) throws Exception {
        return new JSONObject().put("id", b.getInt("id")).put("name", b.getString("name")).put("author", b.getString("author"))
                .put("brief", b.getString("brief")).put("cover", cover(b.getInt("id"))).put("category_name", b.getString("category_name"))
                .put("icon_status", iconStatus);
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

    /**
     * Streams the APK, from the start of a "bytes=N-[M]" Range header with 206, else whole with 200,
     * paced so that the whole file takes about 5 s.
     */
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
                Thread.sleep(5000L * 4096 / file.length);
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
        // Tokens stay valid for as long as this server runs, although the answer states 7200 s as
        // WeChat does.
        weChatTokens.put(token, openid);
        // WeChat's answer also carries a refresh_token; this one has none, and a refresh request
        // finds no matching path here and gets 404.
        return new JSONObject().put("access_token", token).put("expires_in", 7200).put("openid", openid)
                .put("scope", "snsapi_userinfo");
    }

    /** WeChat's user-info call: the user of an access token this server issued. */
    private JSONObject weChatUser(String token, String openid) throws Exception {
        if (openid == null || !openid.equals(weChatTokens.get(token))) {
            return new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential");
        }
        // WeChat's user info also lists sex, province, city, country and privilege; here only
        // openid, unionid, nickname and an always empty headimgurl are filled.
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

    /** The app's config answer: the part named of app_config.json. */
    private static JSONObject appConfig(String part) throws Exception {
        return new JSONObject().put("status", 200).put("message", "ok")
                .put("data", data("app_config.json").get(part));
    }
}
