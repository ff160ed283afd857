/*
 * Stands in for the app's REST server, which can't be had: the endpoints of the Retrofit
 * interfaces in easygame/net/api (base ApiConfig.baseUrl, plus MiscApi's update file, stat and
 * log upload), the URLs the presenters and screens pass to them, and xphonesdk/net/XphoneService
 * (base in xphonesdk/net/Requester). Sign-in is a plain stand-in (the "SMS" code is printed and
 * kept for smsCode()); payment and wallet are a billing stand-in that answers unpaid.
 * Content comes from stubs/standin/data.json (relative to the working dir; system property
 * standin.data overrides the path); what the app posts is kept in memory. download/app/{file} also
 * serves, as they are, the files (apks) of the folder named by system property standin.files.
 * Start: java -cp <classes>:<gson jar> standin.RestServer PORT
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RestServer {

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;

    // content read from the data file
    private static JsonObject data;
    private static final Map<String, JsonObject> games = new LinkedHashMap<>();
    private static final Map<String, JsonObject> subjects = new LinkedHashMap<>();
    private static final List<JsonObject> comments = new ArrayList<>();

    // state kept from what the app posts
    static class User {
        String id, phone, nickname, avatar, deviceId;
        String inviter; // id of the user whose invitation code this one bound
        long lastComment;
        final Map<String, Set<String>> lists = new HashMap<>(); // like, appointment: game ids
        final Map<String, JsonObject> history = new LinkedHashMap<>(); // game id -> HistoryPlay
        JsonObject wallet; // coins and cash, from the data file's wallet at first use
        String wechat; // nickname of the bound WeChat
        final Set<String> awarded = new LinkedHashSet<>(); // task id@day, upgrade_award
        final Map<String, List<JsonObject>> records = new HashMap<>(); // wallet records by category, newest first
        JsonObject lite; // cloud-phone member: the data file's lite.users entry of the phone at first use
    }

    static class Tok {
        User user; // null for an anonymous token
        long expiresAt;
    }

    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, Tok> accessTokens = new HashMap<>();
    private static final Map<String, User> refreshTokens = new HashMap<>();
    private static final Map<String, String[]> smsTokens = new HashMap<>(); // token -> phone, code, device, expiry
    private static final Map<String, String> smsCodes = new HashMap<>(); // phone -> last code sent
    private static final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    private static final Map<String, Integer> plays = new HashMap<>(); // game id -> plays and watches
    private static final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private static final Map<String, Map<String, JsonObject>> liteApps = new HashMap<>(); // client -> pack -> app
    private static final Map<String, Map<String, JsonObject>> liteProcesses = new HashMap<>(); // client -> device -> process
    /** Everything posted that is only recorded: search reports, bug reports, stats, video reports, logs, messages. */
    public static final List<JsonObject> reports = new ArrayList<>();

    private static int counter = 10000;

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("REST stand-in on http://127.0.0.1:" + port + "/");
    }

    /** Starts on the given port (0 picks a free one) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", RestServer::handle);
        // handlers off the dispatcher thread: stop() (holding the class lock) joins that thread
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The code the sign-in stand-in last "sent" to this phone number. */
    public static synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private static void load() throws IOException {
        String path = System.getProperty("standin.data", "stubs/standin/data.json");
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map<?, ?> m : new Map<?, ?>[]{games, subjects, users, accessTokens, refreshTokens, smsTokens, smsCodes,
                searchCounts, plays, orders, liteApps, liteProcesses}) {
            m.clear();
        }
        comments.clear();
        reports.clear();
        for (JsonElement g : data.getAsJsonArray("games")) games.put(str(g, "item_id"), g.getAsJsonObject());
        for (JsonElement s : data.getAsJsonArray("subjects")) subjects.put(str(s, "subject_id"), s.getAsJsonObject());
        for (JsonElement c : data.getAsJsonArray("comments")) comments.add(c.getAsJsonObject().deepCopy());
    }

    // ---- HTTP plumbing

    static class Answer extends RuntimeException {
        final int http;
        final String body;
        java.nio.file.Path file;

        Answer(int http, String body) {
            super(null, null, false, false);
            this.http = http;
            this.body = body;
        }
    }

    static class Req {
        String path, auth, client, token;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] raw;
        String contentType;

        String get(String key) {
            if (query.containsKey(key)) return query.get(key);
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        int getInt(String key, int def) {
            String v = get(key);
            try {
                return v == null ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        int http = 200;
        String out;
        java.nio.file.Path file = null;
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath();
            r.auth = ex.getRequestHeaders().getFirst("Authorization");
            r.client = ex.getRequestHeaders().getFirst("client_id");
            r.token = ex.getRequestHeaders().getFirst("token"); // XphoneService's user calls: the app's access token
            r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) r.query.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
                }
            }
            r.raw = readAll(ex.getRequestBody());
            if (r.contentType.contains("json") && r.raw.length > 0) {
                JsonElement b = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
                if (b.isJsonObject()) r.body = b.getAsJsonObject();
            }
            synchronized (RestServer.class) {
                out = route(r);
            }
        } catch (Answer a) {
            http = a.http;
            out = a.body;
            file = a.file;
        } catch (RuntimeException e) {
            http = 400;
            out = fail(10004, String.valueOf(e.getMessage()));
        }
        byte[] bytes = file != null ? Files.readAllBytes(file) : out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", file != null ? "application/vnd.android.package-archive" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(http, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String route(Req r) {
        String p = r.path;
        Matcher m;
        switch (p) {
            case "/0/app/configure":
                return ok(data.get("configure"));
            case "/0/app/feeds":
                return ok(gameList(new ArrayList<>(games.keySet()), viewer(r)));
            case "/1/app/discover":
                return ok(discover(r));
            case "/0/app/hot":
                return ok(hot(viewer(r)));
            case "/0/app/subjects":
                return ok(obj("subjects", subjectItems(subjects.keySet())));
            case "/0/app/hotsearch":
                return ok(obj("keyword_list", hotWords()));
            case "/0/app/search":
                return ok(search(r));
            case "/0/app/search/report":
                searchCounts.merge(nz(r.get("keyword")), 1, Integer::sum);
                return record("search_report", r);
            case "/0/comment/list":
                return ok(commentDetail(r.get("game_id"), r.get("comment_id")));
            case "/0/comment/new":
                return postComment(r);
            case "/0/auth/sms/login":
                return smsLogin(r);
            case "/0/auth/sms/verify":
                return smsVerify(r);
            case "/0/auth/token/refresh":
                return refresh(r);
            case "/0/account/detail":
                return ok(userInfo(requireUser(r)));
            case "/0/account/name/update":
                return rename(r);
            case "/0/userdata/report/play_cached":
                return playCached(r);
            case "/0/userdata/report/video":
                plays.merge(nz(r.get("game_id")), 1, Integer::sum);
                return record("video", r);
            case "/0/userdata/report/bug":
                return record("bug", r);
            case "/0/stat":
                return record("stat", r);
            case "/upload_logs":
                return uploadLogs(r);
            case "/0/wallet/detail": {
                JsonObject wallet = data.getAsJsonObject("wallet").deepCopy();
                wallet.add("wallet", walletOf(requireUser(r)));
                wallet.addProperty("invite_code", requireUser(r).id.toUpperCase()); // the user's own code
                return ok(wallet);
            }
            case "/0/wallet/invitation/bind": { // a code is a user's id in upper case (wallet/detail); once, never one's own
                User u = requireUser(r), inviter = users.get(nz(r.get("invitation")).toLowerCase());
                if (inviter == null || inviter == u) return fail(10009, "no such invitation code");
                if (u.inviter != null) return fail(10004, "invitation already bound");
                u.inviter = inviter.id;
                return ok(null);
            }
            case "/0/pay/order/new":
                return newOrder(r);
            case "/0/pay/order/check":
                JsonObject order = orders.get(nz(r.get("orderno")));
                return order == null ? fail(10009, "no such order") : ok(order);
            case "/0/gm/msg/report":
                return lite(0, null, record("lite_msg", r));
        }
        if (p.startsWith("/0/lite/")) return lite(r);
        if (p.startsWith("/0/wallet/") || p.equals("/0/pay/items")) return coins(r);
        if (p.matches("/xphonelite-[^/]+/log")) return record("cloud_log", r); // xphonesdk CloudLogger's log index
        if ((m = Pattern.compile("/0/app/(tag|subject)/(.+)").matcher(p)).matches()) return ok(tagDetail(m.group(1), m.group(2), viewer(r)));
        if ((m = Pattern.compile("/0/app/game/(.+)").matcher(p)).matches()) return ok(gameDetail(m.group(1)));
        if ((m = Pattern.compile("/0/userdata/(like|appointment)/(add|del)").matcher(p)).matches()) return mark(r, m.group(1), m.group(2).equals("add"));
        if ((m = Pattern.compile("/0/userdata/(like|history|appointment|game)/list").matcher(p)).matches()) return userList(r, m.group(1));
        if (p.equals("/0/userdata/game/del")) return mark(r, "game", false); // owned games: billing answers unpaid, nothing adds one
        if ((m = Pattern.compile("/download/app/([^/]+)").matcher(p)).matches()) {
            JsonElement u = data.getAsJsonObject("update").get(m.group(1));
            String dir = System.getProperty("standin.files");
            if (u == null && dir != null && Files.isRegularFile(Paths.get(dir, m.group(1)))) {
                Answer a = new Answer(200, null);
                a.file = Paths.get(dir, m.group(1));
                throw a;
            }
            if (u == null) throw new Answer(404, fail(10009, "no such file"));
            JsonObject info = obj("errcode", 0);
            info.add("liveUpdate", u);
            return GSON.toJson(info);
        }
        throw new Answer(404, fail(10004, "unknown path " + p));
    }

    // ---- content

    private static JsonObject game(String id, User viewer) {
        JsonObject src = games.get(id);
        if (src == null) return null;
        JsonObject g = src.deepCopy();
        g.remove("about");
        g.remove("news");
        int likes = 0;
        for (User u : users.values()) likes += u.lists.containsKey("like") && u.lists.get("like").contains(id) ? 1 : 0;
        g.addProperty("like_num", src.get("like_num").getAsInt() + likes);
        g.addProperty("like", viewer != null && list(viewer, "like").contains(id));
        int n = 0;
        for (JsonObject c : comments) n += id.equals(str(c, "game_id")) ? 1 : 0;
        g.addProperty("comment", String.valueOf(n));
        return g;
    }

    private static JsonObject gameList(List<String> ids, User viewer) {
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject g = game(id, viewer);
            if (g != null) list.add(g);
        }
        return obj("game_list", list);
    }

    /** Games ordered by likes plus plays and watches reported, data order breaking ties. */
    private static List<String> hotIds() {
        List<String> ids = new ArrayList<>(games.keySet());
        ids.sort(Comparator.comparingInt(id -> -(game(id, null).get("like_num").getAsInt() + plays.getOrDefault(id, 0))));
        return ids;
    }

    private static JsonObject hot(User viewer) {
        JsonObject t = data.getAsJsonObject("hot").deepCopy();
        t.addProperty("type", "hot");
        t.add("game_list", gameList(hotIds(), viewer).get("game_list"));
        t.addProperty("list_size", games.size());
        return t;
    }

    private static JsonObject tagDetail(String type, String id, User viewer) {
        JsonObject t = new JsonObject();
        List<String> ids = new ArrayList<>();
        if (type.equals("tag")) {
            for (JsonElement tag : data.getAsJsonArray("tags")) {
                if (id.equals(str(tag, "title"))) t = tag.getAsJsonObject().deepCopy();
            }
            for (JsonObject g : games.values()) {
                if (g.getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive(id))) ids.add(str(g, "item_id"));
            }
            t.addProperty("title", id);
        } else {
            JsonObject s = subjects.get(id);
            if (s == null) throw new Answer(200, fail(10009, "no such subject"));
            t.addProperty("title", str(s, "title"));
            t.addProperty("desc", str(s, "info"));
            t.addProperty("image", str(s, "image"));
            t.addProperty("subject", id);
            for (JsonElement g : s.getAsJsonArray("games")) ids.add(g.getAsString());
        }
        if (ids.isEmpty() && type.equals("tag")) throw new Answer(200, fail(10009, "no such tag"));
        t.addProperty("type", type);
        t.addProperty("list_size", ids.size());
        t.add("game_list", gameList(ids, viewer).get("game_list"));
        return t;
    }

    private static JsonArray subjectItems(Iterable<String> ids) {
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject s = subjects.get(id).deepCopy();
            s.addProperty("list_size", String.valueOf(s.getAsJsonArray("games").size()));
            s.remove("games");
            list.add(s);
        }
        return list;
    }

    private static JsonObject discover(Req r) {
        JsonObject d = data.getAsJsonObject("discover");
        JsonArray sections = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("sections")) {
            JsonObject s = e.getAsJsonObject(), c = new JsonObject();
            String type = str(s, "type");
            c.addProperty("type", type);
            c.addProperty("title", str(s, "title"));
            JsonArray list = new JsonArray();
            switch (type) {
                case "hot":
                    for (String id : hotIds().subList(0, Math.min(s.get("size").getAsInt(), games.size()))) list.add(game(id, viewer(r)));
                    break;
                case "taggrp":
                    for (JsonElement tag : s.getAsJsonArray("tags")) {
                        JsonObject t = tagDetail("tag", tag.getAsString(), viewer(r));
                        JsonObject grp = obj("title", t.get("title").getAsString());
                        grp.add("object_list", t.get("game_list"));
                        list.add(grp);
                    }
                    break;
                case "subject_list":
                    List<String> ids = new ArrayList<>();
                    for (JsonElement id : s.getAsJsonArray("subjects")) ids.add(id.getAsString());
                    list = subjectItems(ids);
                    break;
                case "subject":
                    JsonObject sub = subjects.get(str(s, "subject"));
                    c.addProperty("object_id", str(sub, "subject_id"));
                    c.addProperty("title", str(sub, "title"));
                    c.addProperty("desc", str(sub, "info"));
                    c.addProperty("image", str(sub, "image"));
                    c.addProperty("list_size", sub.getAsJsonArray("games").size());
                    break;
                case "url":
                    c.addProperty("object_id", str(s, "url"));
                    c.addProperty("image", str(s, "image"));
                    break;
                default: // game, alpha, beta, gamma: one game
                    JsonObject g = games.get(str(s, "game"));
                    c.addProperty("object_id", str(g, "item_id"));
                    c.addProperty("title", str(g, "name"));
                    c.addProperty("desc", s.has("desc") ? str(s, "desc") : str(g, "about"));
                    c.addProperty("icon", str(g, "logo"));
                    c.addProperty("image", str(g, "thumb"));
                    c.addProperty("package", str(g, "package"));
                    c.addProperty("developer", str(g, "factory"));
                    c.addProperty("pkg_size", str(s, "pkg_size"));
            }
            if (list.size() > 0) {
                c.add("object_list", list);
                c.addProperty("list_size", list.size());
            }
            sections.add(c);
        }
        JsonObject out = new JsonObject();
        out.add("banners", d.get("banners"));
        if (r.get("tag") != null) { // the category browser's page of one tag: its games, with their plays
            sections = new JsonArray();
            for (JsonElement g : tagDetail("tag", r.get("tag"), viewer(r)).getAsJsonArray("game_list")) {
                JsonObject c = obj("object_id", str(g, "item_id"));
                c.addProperty("title", str(g, "name"));
                c.addProperty("image", str(g, "thumb"));
                c.addProperty("list_size", plays.getOrDefault(str(g, "item_id"), 0));
                sections.add(c);
            }
        }
        out.add("category_list", page(sections, r.getInt("page", 1), r.getInt("page_size", 20)));
        out.add("subject_list", subjectItems(subjects.keySet()));
        JsonArray tags = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("tags")) tags.add(str(t, "title"));
        out.add("tag_list", tags);
        return out;
    }

    private static JsonArray hotWords() {
        List<String> words = new ArrayList<>();
        for (JsonElement w : data.getAsJsonArray("hot_words")) words.add(w.getAsString());
        for (String k : searchCounts.keySet()) if (!k.isEmpty() && !words.contains(k)) words.add(k);
        words.sort(Comparator.comparingInt(w -> -searchCounts.getOrDefault(w, 0)));
        JsonArray out = new JsonArray();
        for (String w : words.subList(0, Math.min(10, words.size()))) out.add(w);
        return out;
    }

    /** keyword against name, package, developer and tags; type is the page (from 0), instant as sent. */
    private static JsonObject search(Req r) {
        String k = nz(r.get("keyword")).trim().toLowerCase();
        List<String> ids = new ArrayList<>();
        for (JsonObject g : games.values()) {
            String text = (str(g, "name") + "\n" + str(g, "package") + "\n" + str(g, "factory") + "\n" + g.get("tags")).toLowerCase();
            if (!k.isEmpty() && text.contains(k)) ids.add(str(g, "item_id"));
        }
        JsonObject all = gameList(ids, viewer(r));
        return obj("game_list", page(all.getAsJsonArray("game_list"), r.getInt("type", 0) + 1, 20));
    }

    private static JsonObject gameDetail(String id) {
        JsonObject g = games.get(id);
        if (g == null) throw new Answer(200, fail(10009, "no such game"));
        JsonObject d = commentDetail(id, null);
        d.addProperty("about", str(g, "about"));
        d.add("news", g.has("news") ? g.get("news") : new JsonArray());
        List<String> ids = new ArrayList<>();
        for (JsonObject s : subjects.values()) {
            if (s.getAsJsonArray("games").contains(new com.google.gson.JsonPrimitive(id))) ids.add(str(s, "subject_id"));
        }
        d.add("subjects", subjectItems(ids));
        return d;
    }

    /** Newest first, 10 a page; comment_id asks for the ones after that comment. */
    private static JsonObject commentDetail(String gameId, String after) {
        JsonArray list = new JsonArray();
        boolean take = after == null || after.isEmpty();
        for (int i = comments.size() - 1; i >= 0 && list.size() < 10; i--) {
            JsonObject c = comments.get(i);
            if (!str(c, "game_id").equals(gameId)) continue;
            if (take) list.add(c);
            else take = str(c, "id").equals(after);
        }
        return obj("comment_list", list);
    }

    private static String postComment(Req r) {
        User u = requireUser(r);
        String text = nz(r.get("comment")).trim();
        if (text.isEmpty() || !games.containsKey(nz(r.get("game_id")))) return fail(10004, "bad comment");
        long now = System.currentTimeMillis() / 1000;
        if (now - u.lastComment < data.get("comment_interval").getAsLong()) return fail(10001, "too frequent");
        u.lastComment = now;
        JsonObject c = obj("id", "c" + (++counter));
        c.addProperty("game_id", r.get("game_id"));
        c.addProperty("userid", u.id);
        c.addProperty("name", u.nickname);
        c.addProperty("comment", text);
        c.addProperty("timestamp", now);
        c.addProperty("score", 0);
        comments.add(c);
        return ok(c);
    }

    // ---- sign-in stand-in

    private static String smsLogin(Req r) {
        String phone = nz(r.get("phone_num"));
        if (!phone.matches("\\d{11}")) return fail(10004, "bad phone number");
        String code = String.format("%06d", RANDOM.nextInt(1000000)), token = newId();
        long expiry = System.currentTimeMillis() + 300_000;
        smsTokens.put(token, new String[]{phone, code, nz(r.get("device_id")), String.valueOf(expiry)});
        smsCodes.put(phone, code);
        System.out.println("[sms] code for " + phone + ": " + code);
        return ok(obj("sms_token", token));
    }

    private static String smsVerify(Req r) {
        String[] s = smsTokens.get(nz(r.get("sms_token")));
        if (s == null || Long.parseLong(s[3]) < System.currentTimeMillis()) return fail(20001, "code expired");
        if (!s[1].equals(r.get("sms_code"))) return fail(20002, "wrong code");
        smsTokens.remove(r.get("sms_token"));
        User u = null;
        for (User x : users.values()) if (x.phone.equals(s[0])) u = x;
        if (u == null) {
            u = new User();
            u.id = "u" + (++counter);
            u.phone = s[0];
            u.nickname = String.format(data.get("nickname_format").getAsString(), s[0].substring(7));
            u.avatar = data.get("avatar").getAsString();
            users.put(u.id, u);
        }
        u.deviceId = s[2].isEmpty() ? newId().substring(0, 16) : s[2];
        String refresh = newId();
        refreshTokens.put(refresh, u);
        return ok(token(u, u.deviceId, refresh));
    }

    private static String refresh(Req r) {
        String refresh = r.get("refresh_token");
        if (refresh != null) {
            User u = refreshTokens.get(refresh);
            if (u == null) return fail(10006, "refresh token invalid");
            return ok(token(u, u.deviceId, refresh));
        }
        String device = r.get("device_id");
        return ok(token(null, device == null ? newId().substring(0, 16) : device, null));
    }

    private static JsonObject token(User u, String deviceId, String refresh) {
        Tok t = new Tok();
        t.user = u;
        int expiresIn = data.get("token_expires_in").getAsInt();
        t.expiresAt = System.currentTimeMillis() + expiresIn * 1000L;
        String access = newId();
        accessTokens.put(access, t);
        JsonObject o = obj("access_token", access);
        o.addProperty("device_id", deviceId);
        o.addProperty("expires_in", expiresIn);
        if (u != null) {
            o.addProperty("refresh_token", refresh);
            o.addProperty("userid", u.id);
            o.add("account", userInfo(u).get("account"));
        }
        return o;
    }

    /** The signed-in user, or null; the token is not required. */
    private static User viewer(Req r) {
        Tok t = r.auth == null ? null : accessTokens.get(r.auth);
        return t == null || t.expiresAt < System.currentTimeMillis() ? null : t.user;
    }

    /** 10008 for an unknown token, 10005 for an expired one, 10006 for one without a user. */
    private static User requireUser(Req r) {
        Tok t = r.auth == null ? null : accessTokens.get(r.auth);
        if (t == null) throw new Answer(200, fail(10008, "token invalid"));
        if (t.expiresAt < System.currentTimeMillis()) throw new Answer(200, fail(10005, "token expired"));
        if (t.user == null) throw new Answer(200, fail(10006, "login required"));
        return t.user;
    }

    // ---- user data

    private static Set<String> list(User u, String type) {
        return u.lists.computeIfAbsent(type, k -> new LinkedHashSet<>());
    }

    private static JsonObject userInfo(User u) {
        JsonObject account = obj("nickname", u.nickname);
        account.addProperty("avatar", u.avatar);
        JsonObject stat = obj("play_num", u.history.size());
        stat.addProperty("like_num", list(u, "like").size());
        JsonObject info = obj("account", account);
        info.add("stat", stat);
        return info;
    }

    private static String rename(Req r) {
        User u = requireUser(r);
        String name = nz(r.get("nickname")).trim();
        if (name.isEmpty() || name.length() > 16) return fail(602, "bad nickname");
        u.nickname = name;
        return ok(userInfo(u));
    }

    private static String mark(Req r, String type, boolean add) {
        User u = requireUser(r);
        String id = nz(r.get("game_id"));
        for (JsonObject g : games.values()) if (id.isEmpty() && str(g, "package").equals(r.get("package"))) id = str(g, "item_id");
        if (!games.containsKey(id)) return fail(10009, "no such game");
        list(u, type).remove(id);
        if (add) list(u, type).add(id);
        return ok(game(id, u));
    }

    private static String userList(Req r, String type) {
        User u = requireUser(r);
        List<String> ids = new ArrayList<>(type.equals("history") ? u.history.keySet() : list(u, type));
        if (type.equals("history")) ids.sort(Comparator.comparingLong(id -> -u.history.get(id).get("start_time").getAsLong()));
        else java.util.Collections.reverse(ids);
        JsonArray all = gameList(ids, u).getAsJsonArray("game_list");
        return ok(obj("game_list", page(all, r.getInt("page", 1), r.getInt("page_size", 20))));
    }

    private static String playCached(Req r) {
        User u = requireUser(r);
        JsonArray list = r.body.getAsJsonArray("play_history");
        for (JsonElement e : list == null ? new JsonArray() : list) {
            String id = str(e, "game_id");
            if (!games.containsKey(id)) continue;
            JsonObject h = u.history.computeIfAbsent(id, k -> obj("game_id", k));
            long start = e.getAsJsonObject().get("start_time").getAsLong();
            long time = e.getAsJsonObject().get("play_time").getAsLong();
            h.addProperty("start_time", Math.max(start, h.has("start_time") ? h.get("start_time").getAsLong() : 0));
            h.addProperty("play_time", time + (h.has("play_time") ? h.get("play_time").getAsLong() : 0));
            plays.merge(id, 1, Integer::sum);
        }
        return ok(null);
    }

    private static String record(String kind, Req r) {
        JsonObject o = r.body.deepCopy();
        for (Map.Entry<String, String> q : r.query.entrySet()) o.addProperty(q.getKey(), q.getValue());
        o.addProperty("kind", kind);
        o.addProperty("received", System.currentTimeMillis());
        reports.add(o);
        return ok(null);
    }

    private static String uploadLogs(Req r) {
        Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(r.raw, StandardCharsets.ISO_8859_1));
        JsonObject o = obj("kind", "log");
        o.addProperty("file", m.find() ? m.group(1) : "");
        o.addProperty("bytes", r.raw.length);
        o.addProperty("received", System.currentTimeMillis());
        reports.add(o);
        return ok(null);
    }

    // ---- coins (the data file's "coins"): daily tasks and their awards, WeChat binding, cash
    // withdrawal within the data file's limits, wallet records, price lists

    private static JsonObject walletOf(User u) {
        if (u.wallet == null) u.wallet = data.getAsJsonObject("wallet").getAsJsonObject("wallet").deepCopy();
        return u.wallet;
    }

    /** How far a user is with a task's count: likes, games played, comments posted; signed in for login. */
    private static int taskCount(User u, String count) {
        switch (count) {
            case "like": return u.lists.containsKey("like") ? u.lists.get("like").size() : 0;
            case "history": return u.history.size();
            case "comment": return (int) comments.stream().filter(c -> u.id.equals(str(c, "userid"))).count();
            default: return 1;
        }
    }

    private static void addRecord(User u, String category, int cnt, String title, String orderNo) {
        JsonObject t = obj("cnt", cnt);
        t.addProperty("title", title);
        t.addProperty("ts", System.currentTimeMillis() / 1000);
        t.addProperty("status", 0); // cash: still being paid out
        if (orderNo != null) t.addProperty("orderno", orderNo);
        u.records.computeIfAbsent(category, k -> new ArrayList<>()).add(0, t);
    }

    private static String coins(Req r) {
        User u = requireUser(r);
        JsonObject coins = data.getAsJsonObject("coins"), w = walletOf(u), task = null;
        String today = java.time.LocalDate.now().toString(), id = nz(r.get("task"));
        for (JsonElement e : coins.getAsJsonArray("tasks")) {
            if (str(e, "id").equals(id)) task = e.getAsJsonObject();
        }
        switch (r.path) {
            case "/0/wallet/task": {
                JsonArray weekly = new JsonArray();
                for (JsonElement e : coins.getAsJsonArray("tasks")) {
                    JsonObject t = e.getAsJsonObject().deepCopy();
                    int goal = t.get("goal").getAsInt(), achieve = Math.min(goal, taskCount(u, str(t, "count")));
                    t.addProperty("achieve", achieve);
                    t.addProperty("finish", achieve >= goal);
                    t.addProperty("check", u.awarded.contains(str(t, "id") + "@" + today));
                    t.addProperty("award", "+" + t.get("award").getAsInt() + "玩币");
                    weekly.add(t);
                }
                JsonObject info = obj("invitation", coins.getAsJsonObject("invitation").deepCopy());
                info.getAsJsonObject("invitation").addProperty("code", u.id.toUpperCase());
                info.add("weekly", weekly);
                return ok(info);
            }
            case "/0/wallet/task/award": { // a finished task once a day, the login gift once
                boolean gift = id.equals("upgrade_award");
                if (task == null && !gift) return fail(10004, "no such task");
                if (!gift && taskCount(u, str(task, "count")) < task.get("goal").getAsInt()) return fail(10004, "任务未完成");
                if (!u.awarded.add(gift ? id : id + "@" + today)) return fail(10001, "奖励已领取");
                int award = gift ? coins.get("login_award").getAsInt() : task.get("award").getAsInt();
                w.addProperty("coin", w.get("coin").getAsInt() + award);
                addRecord(u, "coin", award, gift ? "登录礼包" : str(task, "name"), null);
                return ok(null);
            }
            case "/0/wallet/wechat/bind":
                if (nz(r.get("wechat_code")).isEmpty()) return fail(10004, "no wechat code");
                u.wechat = u.nickname;
                return ok(obj("wechat_nickname", u.wechat));
            case "/0/wallet/withdraw": { // cnt in hundredths
                JsonObject wallet = data.getAsJsonObject("wallet").deepCopy(), limits = wallet.getAsJsonObject("withdraw");
                int cnt = r.getInt("cnt", 0), balance = w.get("balance").getAsInt();
                if (u.wechat == null) return fail(10004, "请先绑定微信");
                if (w.get("status").getAsInt() == 2) return fail(10004, "余额状态异常");
                if (cnt < limits.get("minimum").getAsInt() || cnt > limits.get("maximum").getAsInt()) return fail(10004, "提现金额超出范围");
                if (cnt > balance) return fail(10004, "余额不足");
                w.addProperty("balance", balance - cnt);
                addRecord(u, "transaction", -cnt, "提现到微信", "w" + (++counter));
                wallet.add("wallet", w);
                return ok(wallet);
            }
            case "/0/wallet/transaction": { // coin, prize, transaction; gameorder: paid game orders (none: billing)
                JsonArray all = GSON.toJsonTree(u.records.getOrDefault(nz(r.get("category")), new ArrayList<>())).getAsJsonArray();
                return ok(obj("list", page(all, r.getInt("page", 1), 20)));
            }
            case "/0/pay/items": { // the services of a known game, or with cash the recharge options
                if (!"true".equals(r.get("cash")) && !games.containsKey(nz(r.get("game_id")))) return fail(10009, "no such game");
                JsonObject items = obj("coin", w.get("coin"));
                items.add("items", coins.get("services"));
                items.add("options", coins.get("recharge"));
                return ok(items);
            }
        }
        throw new Answer(404, fail(10004, "unknown path " + r.path));
    }

    // ---- billing stand-in: every order stays unpaid

    private static String newOrder(Req r) {
        User u = requireUser(r);
        JsonObject o = r.body.deepCopy();
        o.addProperty("orderno", "o" + (++counter));
        o.addProperty("userid", u.id);
        o.addProperty("status", 0);
        o.addProperty("paid", false);
        orders.put(o.get("orderno").getAsString(), o);
        return ok(o);
    }

    // ---- cloud-phone (XphoneService): rtn/err_msg replies, per client_id

    private static String lite(Req r) {
        String client = nz(r.client);
        Map<String, JsonObject> apps = liteApps.computeIfAbsent(client, k -> {
            Map<String, JsonObject> m = new LinkedHashMap<>();
            for (JsonElement a : data.getAsJsonObject("lite").getAsJsonArray("apps")) m.put(str(a, "pack"), a.getAsJsonObject().deepCopy());
            return m;
        });
        Map<String, JsonObject> procs = liteProcesses.computeIfAbsent(client, k -> new LinkedHashMap<>());
        String device = nz(r.get("device_id"));
        JsonObject proc = procs.get(device);
        switch (r.path) {
            case "/0/lite/app/list":
                JsonObject l = new JsonObject();
                l.add("app_list", GSON.toJsonTree(apps.values()));
                l.add("max_background_ttl", data.getAsJsonObject("lite").get("max_background_ttl"));
                return lite(0, null, GSON.toJson(l));
            case "/0/lite/app/add":
                JsonObject app = obj("pack", r.get("pack"));
                for (String k : new String[]{"name", "icon", "cover"}) app.addProperty(k, r.get(k));
                for (JsonObject p : procs.values()) if (str(p, "session").equals(r.get("session"))) app.addProperty("device_id", str(p, "device_id"));
                apps.put(nz(r.get("pack")), app);
                return lite(0, null, GSON.toJson(app));
            case "/0/lite/app/remove":
                apps.values().removeIf(a -> str(a, "pack").equals(r.get("pack")) || str(a, "device_id").equals(r.get("device_id")));
                return lite(0, null, "{}");
            case "/0/lite/process/list":
                JsonObject pl = new JsonObject();
                pl.add("process_list", GSON.toJsonTree(procs.values()));
                return lite(0, null, GSON.toJson(pl));
            case "/0/lite/process/start":
                if (device.isEmpty()) device = "vd" + (++counter);
                if (proc != null) CloudGameServer.process("close", client, str(proc, "session"), null);
                // The cloud-game stand-in, when it runs in this JVM, holds the session the SDK attaches to.
                String session = CloudGameServer.agentPort() < 0 ? newId() : CloudGameServer.process("start", client, null, r.get("pack"));
                if (session == null) return lite(1001, "no idle device", "{}");
                proc = obj("device_id", device);
                proc.addProperty("pack", r.get("pack"));
                proc.addProperty("session", session);
                proc.addProperty("ttl", data.getAsJsonObject("lite").get("max_background_ttl").getAsInt());
                proc.addProperty("status", "running");
                procs.put(device, proc);
                return lite(0, null, GSON.toJson(proc));
            case "/0/lite/user/get":
            case "/0/lite/user/vip": {
                Tok t = accessTokens.get(nz(r.token));
                if (t == null || t.user == null || t.expiresAt < System.currentTimeMillis()) return lite(10008, "token invalid", "{}");
                JsonObject user = liteUser(t.user);
                if (r.path.endsWith("/get")) return lite(0, null, GSON.toJson(obj("user", user)));
                if (user.get("upgrade_price").getAsInt() > 0) return lite(40001, "unpaid", "{}"); // billing: never paid
                user.addProperty("user_type", "PRO");
                return lite(0, null, "{}");
            }
        }
        if (proc == null || (r.get("session") != null && !str(proc, "session").equals(r.get("session")))) {
            return lite(30001, "no such process", "{}");
        }
        switch (r.path) {
            case "/0/lite/process/close":
                CloudGameServer.process("close", client, str(proc, "session"), null);
                procs.remove(device);
                break;
            case "/0/lite/process/attach":
            case "/0/lite/process/detach":
                if (r.path.endsWith("/attach")) CloudGameServer.process("attach", client, str(proc, "session"), null);
                proc.addProperty("status", r.path.endsWith("/attach") ? "running" : "detached");
                break;
            case "/0/lite/process/renew_ttl":
                proc.addProperty("ttl", r.getInt("ttl", 0));
                break;
            default:
                throw new Answer(404, fail(10004, "unknown path " + r.path));
        }
        return lite(0, null, GSON.toJson(proc));
    }

    /** user_type FREE or PRO, push_user, upgrade_price (the data file's lite default unless the entry names one). */
    private static JsonObject liteUser(User u) {
        if (u.lite == null) {
            JsonObject lite = data.getAsJsonObject("lite");
            JsonElement e = lite.getAsJsonObject("users").get(u.phone);
            u.lite = e == null ? obj("user_type", "FREE") : e.getAsJsonObject().deepCopy();
            if (!u.lite.has("upgrade_price")) u.lite.add("upgrade_price", lite.get("upgrade_price"));
        }
        return u.lite;
    }

    private static String lite(int rtn, String msg, String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        o.remove("errcode");
        o.remove("errmsg");
        o.remove("content");
        o.addProperty("rtn", rtn);
        o.addProperty("err_msg", msg == null ? "" : msg);
        return GSON.toJson(o);
    }

    // ---- helpers

    private static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < all.size() && out.size() < size; i++) out.add(all.get(i));
        return out;
    }

    private static String ok(Object content) {
        JsonObject o = obj("errcode", 0);
        o.addProperty("errmsg", "ok");
        o.add("content", content == null ? null : GSON.toJsonTree(content));
        return GSON.toJson(o);
    }

    private static String fail(int code, String msg) {
        JsonObject o = obj("errcode", code);
        o.addProperty("errmsg", msg);
        return GSON.toJson(o);
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, GSON.toJsonTree(value));
        return o;
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o == null ? null : o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String newId() {
        return String.format("%016x%016x", RANDOM.nextLong(), RANDOM.nextLong());
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
