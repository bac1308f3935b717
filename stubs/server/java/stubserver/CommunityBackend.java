// Stand-in for the community backend (the routes of com.velrivex.common.network.CircleApi, LikeApi
// and HttpClient): works, comments, likes, collections, follows, topics, channels, activities,
// threads and searches, all kept in memory and answered from the requests. Requests carry the
// route in "r" and the request object in "req" (Base64 JSON in the query of a GET, plain JSON in
// the "req" part of a multipart POST); its "param" holds the call's fields and, for a signed-in
// user, user_id. Every answer has the envelope {"code":200,"message":..,"data":{"status":
// {"code":..,"msg":..},"result":..}}. The report page (WebView/Complain), which the app opens in a web
// view, is answered with a web page.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CommunityBackend implements HttpHandler {

    /** A failed business call: the envelope carries this status code and message. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class User {
        String id, nickname, sex, signature, locationId;
        int kol;
        int medalLife; // 1: holds the lifetime medal
        int showType; // 5: an official account (its space lists its circle threads first)
        final List<String[]> showcase = new ArrayList<>(); // goods in its window: id, name, price
    }

    static final class Work {
        String id, userId, title, content, categoryId, topicId, cover, place, placeDetail, latitude, longitude;
        final List<String> tags = new ArrayList<>();
        int type; // 1 picture, 2 video
        long addTime;
        final Set<String> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
        int visits, shares, plays;
    }

    static final class Comment {
        String id, artId, userId, content, toCmtId;
        long addTime;
    }

    static final class Topic {
        String id, title, summary;
        int type = 1; // 1 a topic, 2 an activity
    }

    static final class Channel {
        String id, title, describe;
    }

    static final class CircleThread {
        String id, userId, quanId, title, content;
        long addTime;
        final Set<String> likes = new LinkedHashSet<>();
        final List<Post> posts = new ArrayList<>();
    }

    static final class Post {
        String id, threadId, userId, content, toPostId;
        long addTime;
        final Set<String> likes = new LinkedHashSet<>();
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Work> works = new LinkedHashMap<>();
    private final Map<String, Topic> topics = new LinkedHashMap<>();
    private final Map<String, Channel> channels = new LinkedHashMap<>();
    private final Map<String, CircleThread> threads = new LinkedHashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final Map<String, Set<String>> topicFollows = new HashMap<>();
    private final Map<String, Set<String>> channelFollows = new HashMap<>();
    private final Map<String, Set<String>> collections = new HashMap<>();
    private final Map<String, Set<String>> threadCollections = new HashMap<>();
    private final Map<String, Set<String>> dislikes = new HashMap<>();
    private final Map<String, Set<String>> blocked = new HashMap<>();
    private final Map<String, Integer> actionSetting = new HashMap<>();
    private final Map<String, Integer> msgSetting = new HashMap<>();
    private final List<JsonObject> notices = new ArrayList<>();
    /** community-feed: the assistant's announcements, oldest first. */
    private final List<JsonObject> assistant = new ArrayList<>();
    private final List<String> requested = new ArrayList<>();
    /** The "community" bucket of the storage the OSS uploads put into (under /community/), by object name. */
    private final Map<String, byte[]> objects = new HashMap<>();
    /** The outcome the app reported of each upload (1 done, 2 failed), by the object's URL. */
    private final Map<String, Integer> uploadStates = new HashMap<>();
    /** The reports sent from the report page: reporter, kind (cmp_type), reported id, reason. */
    private final List<String[]> complaints = new ArrayList<>();
    private long clock = 1700000000L;
    private int nextId = 1000;
    private final String base;

    public CommunityBackend() {
        // the media the answers list, served under /community/media/ of this server (StubServer sets its root first)
        this(System.getProperty(StubServer.PROPERTY) + "/community/media/");
    }

    CommunityBackend(String mediaBase) {
        this.base = mediaBase;
        seed();
    }

    /** Back to the seeded state. */
    public synchronized void reset() {
        users.clear();
        works.clear();
        topics.clear();
        channels.clear();
        threads.clear();
        follows.clear();
        topicFollows.clear();
        channelFollows.clear();
        collections.clear();
        threadCollections.clear();
        dislikes.clear();
        blocked.clear();
        actionSetting.clear();
        msgSetting.clear();
        notices.clear();
        assistant.clear();
        requested.clear();
        objects.clear();
        uploadStates.clear();
        complaints.clear();
        clock = 1700000000L;
        nextId = 1000;
        seed();
    }

    // ------------------------------------------------------------------ seed data

    private void seed() {
        String[][] people = {{"101", "Lin", "女"}, {"102", "Kai", "男"}, {"103", "Mei", "女"},
                {"104", "Bo", "男"}, {"105", "Yun", "女"}, {"106", "Tao", "男"}};
        for (String[] p : people) {
            User u = new User();
            u.id = p[0];
            u.nickname = p[1];
            u.sex = p[2];
            u.signature = "photos by " + p[1];
            u.kol = p[0].equals("101") || p[0].equals("104") ? 1 : 0;
            u.medalLife = p[0].equals("106") ? 1 : 0;
            users.put(u.id, u);
        }
        String[][] chans = {{"1", "Travel", "Places and roads"}, {"2", "Food", "What we cook and eat"},
                {"3", "Portrait", "Faces and light"}};
        for (String[] c : chans) {
            Channel ch = new Channel();
            ch.id = c[0];
            ch.title = c[1];
            ch.describe = c[2];
            channels.put(ch.id, ch);
        }
        String[][] tops = {{"11", "Sunset", "The last light of the day"}, {"12", "Street", "Life outside"},
                {"13", "Film", "Shot on film"}};
        for (String[] t : tops) {
            Topic tp = new Topic();
            tp.id = t[0];
            tp.title = t[1];
            tp.summary = t[2];
            if (tp.id.equals("12")) tp.type = 2; // Street is also run as an activity
            topics.put(tp.id, tp);
        }
        for (int i = 1; i <= 12; i++) {
            Work w = new Work();
            w.id = String.valueOf(500 + i);
            w.userId = String.valueOf(101 + (i % 6));
            w.title = "Work " + i;
            w.content = "A picture story number " + i;
            w.type = i % 4 == 0 ? 2 : 1;
            w.categoryId = String.valueOf(1 + (i % 3));
            w.topicId = String.valueOf(11 + (i % 3));
            w.addTime = clock - i * 3600L;
            works.put(w.id, w);
        }
        // a few likes and comments so that lists are not empty
        works.get("501").likes.add("103");
        works.get("502").likes.add("101");
        addComment("501", "104", "Lovely colours", null);
        addComment("501", "105", "Where is this?", null);
        follows.computeIfAbsent("101", k -> new LinkedHashSet<>()).add("102");
        follows.computeIfAbsent("103", k -> new LinkedHashSet<>()).add("101");
        CircleThread th = new CircleThread();
        th.id = "801";
        th.userId = "102";
        th.quanId = "71";
        th.title = "Share your first roll";
        th.content = "Post the first picture you ever printed.";
        th.addTime = clock - 7200;
        threads.put(th.id, th);
        addPost("801", "103", "Mine was a cat.", null);
    }

    private String newId() {
        return String.valueOf(++nextId);
    }

    private Comment addComment(String artId, String userId, String content, String toCmtId) {
        Comment c = new Comment();
        c.id = newId();
        c.artId = artId;
        c.userId = userId;
        c.content = content;
        c.toCmtId = toCmtId;
        c.addTime = ++clock;
        works.get(artId).comments.add(c);
        return c;
    }

    private Post addPost(String threadId, String userId, String content, String toPostId) {
        Post p = new Post();
        p.id = newId();
        p.threadId = threadId;
        p.userId = userId;
        p.content = content;
        p.toPostId = toPostId;
        p.addTime = ++clock;
        threads.get(threadId).posts.add(p);
        return p;
    }

    // ------------------------------------------------------------------ HTTP

    /** An object of the storage's "community" bucket, or null. */
    public synchronized byte[] object(String name) {
        return objects.get(name);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring("/community/".length());
        if (key.startsWith("web/")) {
            // the community's web pages that my space's menu links to: a plain page named after its file
            String name = key.substring("web/".length()).replace(".html", "").replace('_', ' ');
            byte[] page = ("<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, page.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(page);
            }
            return;
        }
        if (key.startsWith("media/")) {
            // a listed medium: an uploaded object by its name, else a picture of one colour made from the name;
            // a size the app asks for (the name with "_m165" and the like) is the picture itself
            key = key.substring("media/".length()).replaceFirst("(\\.(jpg|png))_\\w+$", "$1");
            byte[] body = object(key) != null ? object(key) : picture(key);
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                if (body != null) os.write(body);
            }
            return;
        }
        // This bucket stores any PUT and serves any stored name without checking the request's
        // signature, unlike OSS, which refuses a request whose Authorization header does not match
        // valid credentials. A GET of a name that was never put does not get OSS's 404 NoSuchKey
        // answer here; it falls through to the API routes below and comes back as an envelope for
        // an unknown route.
        if ("PUT".equals(ex.getRequestMethod()) || object(key) != null) {
            // the storage's "community" bucket (the OSS SDK puts to <endpoint>/<bucket>/<object>)
            byte[] body = new byte[0];
            if ("PUT".equals(ex.getRequestMethod())) {
                byte[] file = readAll(ex.getRequestBody());
                synchronized (this) {
                    objects.put(key, file);
                }
                // The ETag here is the hex of the bytes' Java hash code, unlike OSS, which gives
                // the MD5 of the content as the ETag of an object made by a simple PutObject.
                ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(file)) + "\"");
            } else {
                body = object(key);
            }
            ex.getResponseHeaders().set("x-oss-request-id", "req-" + System.nanoTime());
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
            return;
        }
        JsonObject envelope;
        try {
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String route = query.get("r");
            if ("webview/complain".equalsIgnoreCase(route)) {
                // the report page, which the app opens in its web view: a page, not an answer of the API
                complaintPage(ex, query);
                return;
            }
            JsonObject param = params(readRequest(ex, query));
            JsonElement result;
            synchronized (this) {
                requested.add(route == null ? "" : route.toLowerCase(Locale.ROOT));
                result = answer(route == null ? "" : route, param);
            }
            envelope = envelope(0, "ok", result);
        } catch (Refusal r) {
            envelope = envelope(r.code, r.getMessage(), JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            envelope = envelope(1, "bad request: " + e.getMessage(), JsonNull.INSTANCE);
        }
        byte[] body = envelope.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * The report page (WebView/Complain): a form that names what is reported, with the reasons to pick; sent
     * (the form posts to the same address), the report is kept and a page says so.
     */
    private void complaintPage(HttpExchange ex, Map<String, String> query) throws IOException {
        JsonObject p = params(decodeRequest(query.get("req")));
        String type = str(p, "cmp_type", ""), id = str(p, "cmp_content_id", "");
        StringBuilder body = new StringBuilder();
        synchronized (this) {
            requested.add("webview/complain");
            if ("POST".equals(ex.getRequestMethod())) {
                Map<String, String> form = parseQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).replace('+', ' '));
                complaints.add(new String[]{me(p), type, id, form.getOrDefault("reason", "")});
                body.append("<h1>Report sent</h1><p>Thank you. We will look into ").append(reported(type, id)).append(".</p>");
            } else {
                body.append("<h1>Report</h1>");
                for (String[] c : complaints) {
                    if (c[0].equals(me(p)) && c[1].equals(type) && c[2].equals(id)) {
                        body.append("<p>You reported it already: ").append(escape(c[3])).append(".</p>");
                    }
                }
                body.append("<p>What is wrong with ").append(reported(type, id)).append("?</p><form method=\"post\">");
                String[] reasons = {"Spam or advertising", "Pornographic or vulgar", "Violent or illegal", "Harassment or abuse",
                        "Copies someone else's work", "Something else"};
                for (int i = 0; i < reasons.length; i++) {
                    body.append("<p><label><input type=\"radio\" name=\"reason\" value=\"").append(escape(reasons[i]))
                            .append(i == 0 ? "\" checked> " : "\"> ").append(escape(reasons[i])).append("</label></p>");
                }
                body.append("<p><textarea name=\"detail\" rows=\"4\" placeholder=\"More about it (optional)\"></textarea></p>")
                        .append("<p><button type=\"submit\">Send report</button></p></form>");
            }
        }
        byte[] page = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Report</title></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, page.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(page);
        }
    }

    /** What a report names (cmp_type, cmp_content_id), in the report page's words. */
    private String reported(String type, String id) {
        Work w = type.equals("article_complain") ? works.get(id) : null;
        CircleThread t = type.equals("thread_complain") ? threads.get(id) : null;
        if (w != null) {
            return "the work \u201c" + escape(w.title == null || w.title.isEmpty() ? w.content : w.title) + "\u201d by "
                    + escape(userJson(w.userId, "0").get("nickname").getAsString());
        }
        if (t != null) return "the post \u201c" + escape(t.title) + "\u201d";
        if (type.equals("user_complain")) return escape(userJson(id, "0").get("nickname").getAsString());
        return type.endsWith("comm_complain") ? "this comment" : "this content";
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small picture of one colour taken from the name, in the format its extension names (jpg or png); null for other names. */
    private static byte[] picture(String name) {
        String format = name.endsWith(".png") ? "png" : name.endsWith(".jpg") ? "jpg" : null;
        if (format == null) return null;
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 128, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0x404040 | (name.hashCode() & 0xBFBFBF)));
        g.fillRect(0, 0, 96, 128);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A time as the pages show it (works, comments, replies, messages), against the server's clock. */
    private String shownTime(long at) {
        long age = clock - at;
        return age < 60 ? "刚刚" : age < 3600 ? age / 60 + "分钟前" : age < 86400 ? age / 3600 + "小时前"
                : new java.text.SimpleDateFormat("MM-dd", Locale.ROOT).format(new java.util.Date(at * 1000));
    }

    private static JsonObject envelope(int status, String msg, JsonElement result) {
        JsonObject st = new JsonObject();
        st.addProperty("code", status);
        st.addProperty("msg", msg);
        JsonObject data = new JsonObject();
        data.add("status", st);
        data.add("result", result);
        JsonObject env = new JsonObject();
        env.addProperty("code", 200);
        env.addProperty("message", "success");
        env.add("data", data);
        return env;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            // Base64 may arrive with its '+' unescaped: keep it rather than turn it into a space.
            v = URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), v);
        }
        return map;
    }

    private static JsonObject readRequest(HttpExchange ex, Map<String, String> query) throws IOException {
        String text = query.get("req");
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                JsonObject form = StubServer.multipart(body, type, null);
                if (form.has("req")) text = form.get("req").getAsString();
            } else if (body.length > 0) {
                text = new String(body, StandardCharsets.UTF_8);
            }
        }
        return decodeRequest(text);
    }

    /** A call's fields: the request's "param", else the request itself. */
    private static JsonObject params(JsonObject req) {
        return req.has("param") && req.get("param").isJsonObject() ? req.getAsJsonObject("param") : req;
    }

    /** A call's request from its "req" text: JSON, or JSON in Base64 (empty when there is none). */
    private static JsonObject decodeRequest(String text) {
        if (text == null || text.isEmpty()) return new JsonObject();
        String t = text.trim();
        if (!t.startsWith("{")) {
            t = new String(Base64.getMimeDecoder().decode(t.replace(' ', '+')), StandardCharsets.UTF_8);
        }
        return JsonParser.parseString(t).getAsJsonObject();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ helpers

    private static String str(JsonObject p, String key, String def) {
        if (p == null || !p.has(key) || p.get(key).isJsonNull()) return def;
        JsonElement e = p.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject p, String key, int def) {
        String s = str(p, key, null);
        if (s == null || s.isEmpty()) return def;
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String me(JsonObject p) {
        return str(p, "user_id", "0");
    }

    private static String need(JsonObject p, String key) {
        String v = str(p, key, null);
        if (v == null || v.isEmpty()) throw new Refusal(10001, "missing " + key);
        return v;
    }

    private void needLogin(JsonObject p) {
        if ("0".equals(me(p))) throw new Refusal(10002, "please sign in");
    }

    private Work work(String id) {
        Work w = works.get(id);
        if (w == null) throw new Refusal(10004, "no such work");
        return w;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= all.size()) return Collections.emptyList();
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** Works newer than last_id's work, or page by page. */
    private List<Work> pageByLastId(List<Work> all, String lastId, int size) {
        int from = 0;
        if (lastId != null && !lastId.isEmpty() && !"0".equals(lastId)) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).id.equals(lastId)) {
                    from = i + 1;
                    break;
                }
            }
        }
        return all.subList(Math.min(from, all.size()), Math.min(all.size(), from + size));
    }

    private List<Work> visibleWorks(String viewer) {
        List<Work> list = new ArrayList<>();
        Set<String> hidden = dislikes.getOrDefault(viewer, Collections.emptySet());
        Set<String> blockedUsers = blocked.getOrDefault(viewer, Collections.emptySet());
        for (Work w : works.values()) {
            if (!hidden.contains(w.id) && !blockedUsers.contains(w.userId)) list.add(w);
        }
        list.sort((a, b) -> Long.compare(b.addTime, a.addTime));
        return list;
    }

    private String followState(String viewer, String other) {
        boolean mine = follows.getOrDefault(viewer, Collections.emptySet()).contains(other);
        boolean theirs = follows.getOrDefault(other, Collections.emptySet()).contains(viewer);
        if (mine && theirs) return "both";
        if (mine) return "follow";
        if (theirs) return "fans";
        return "none";
    }

    private JsonObject userJson(String id, String viewer) {
        User u = users.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", id);
        o.addProperty("nickname", u == null ? "user" + id : u.nickname);
        o.addProperty("avatar", base + "avatar/" + id + ".png");
        o.addProperty("user_icon", base + "avatar/" + id + ".png");
        o.addProperty("sex", u == null ? "" : u.sex);
        o.addProperty("signature", u == null ? "" : u.signature);
        o.addProperty("follow_state", followState(viewer, id));
        o.addProperty("fans_count", String.valueOf(fansOf(id).size()));
        JsonObject idents = new JsonObject();
        idents.addProperty("kol", u == null ? 0 : u.kol);
        idents.addProperty("kol_remark", u != null && u.kol == 1 ? "featured creator" : "");
        o.add("user_idents", idents);
        o.addProperty("medal_life", u == null ? 0 : u.medalLife);
        o.addProperty("medal_life_icon", u != null && u.medalLife == 1 ? base + "medal/life.png" : "");
        return o;
    }

    private List<String> fansOf(String id) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
            if (e.getValue().contains(id)) fans.add(e.getKey());
        }
        return fans;
    }

    private JsonObject commentJson(Comment c, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("cmt_id", c.id);
        o.addProperty("art_id", c.artId);
        o.addProperty("content", c.content);
        o.addProperty("type", "1");
        o.addProperty("add_time", shownTime(c.addTime));
        JsonObject u = userJson(c.userId, viewer);
        o.addProperty("user_id", c.userId);
        o.addProperty("nickname", u.get("nickname").getAsString());
        o.addProperty("avatar", u.get("avatar").getAsString());
        o.add("user_idents", u.get("user_idents"));
        o.add("user_info", u);
        JsonObject action = new JsonObject();
        boolean mayDelete = c.userId.equals(viewer) || works.get(c.artId).userId.equals(viewer);
        action.addProperty("del", mayDelete ? "1" : "0");
        action.addProperty("is_del", mayDelete ? "1" : "0");
        o.add("action", action);
        if (c.toCmtId != null) {
            for (Comment t : works.get(c.artId).comments) {
                if (t.id.equals(c.toCmtId)) {
                    JsonObject to = new JsonObject();
                    to.addProperty("cmt_id", t.id);
                    to.addProperty("user_id", t.userId);
                    to.addProperty("nickname", userJson(t.userId, viewer).get("nickname").getAsString());
                    o.add("to_cmt_info", to);
                }
            }
        }
        return o;
    }

    private JsonObject workJson(Work w, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("art_id", w.id);
        o.addProperty("title", w.title);
        o.addProperty("content", w.content);
        o.addProperty("type", w.type);
        o.addProperty("uri", "community://article?art_id=" + w.id);
        o.addProperty("cover_img_url", base + "work/" + w.id + ".jpg");
        o.addProperty("cover_img_width", 1080);
        o.addProperty("cover_img_height", 1440);
        if (w.type == 2) {
            o.addProperty("video_url", base + "work/" + w.id + ".mp4");
            o.addProperty("video_time", "00:15");
        }
        o.addProperty("add_time", shownTime(w.addTime));
        o.addProperty("time", String.valueOf(w.addTime));
        o.addProperty("follow_state", followState(viewer, w.userId));
        o.add("user_info", userJson(w.userId, viewer));
        JsonObject stats = new JsonObject();
        stats.addProperty("like_count", String.valueOf(w.likes.size()));
        stats.addProperty("cmt_count", w.comments.size());
        stats.addProperty("visit_count", String.valueOf(w.visits));
        stats.addProperty("share_count", w.shares);
        o.add("stats", stats);
        JsonObject actions = new JsonObject();
        actions.addProperty("is_like", w.likes.contains(viewer) ? 1 : 0);
        actions.addProperty("is_del", w.userId.equals(viewer) ? 1 : 0);
        o.add("actions", actions);
        JsonObject cmt = new JsonObject();
        JsonArray cl = new JsonArray();
        for (int i = 0; i < Math.min(2, w.comments.size()); i++) cl.add(commentJson(w.comments.get(i), viewer));
        cmt.add("list", cl);
        cmt.addProperty("more", w.comments.size() > 2 ? 1 : 0);
        o.add("cmt", cmt);
        JsonArray img = new JsonArray();
        JsonObject one = new JsonObject();
        one.addProperty("url", base + "work/" + w.id + ".jpg");
        one.addProperty("width", 1080);
        one.addProperty("height", 1440);
        img.add(one);
        o.add("img", img);
        o.addProperty("img_count", 1);
        JsonArray source = new JsonArray();
        source.add(base + "work/" + w.id + ".jpg");
        o.add("source_img_url", source);
        Topic t = topics.get(w.topicId);
        if (t != null) {
            JsonArray ta = new JsonArray();
            ta.add(topicJson(t, viewer));
            o.add("topic", ta);
        }
        JsonObject share = new JsonObject();
        share.addProperty("title", w.title);
        share.addProperty("content", w.content);
        share.addProperty("share_url", base + "share/" + w.id);
        share.addProperty("share_img_url", base + "work/" + w.id + ".jpg");
        o.add("share_info_web", share);
        if (w.place != null && !w.place.isEmpty()) {
            JsonObject loc = new JsonObject();
            loc.addProperty("loca_summary", w.place);
            loc.addProperty("loca_description", w.placeDetail);
            loc.addProperty("latitude", w.latitude);
            loc.addProperty("longitude", w.longitude);
            o.add("location_info", loc);
        }
        return o;
    }

    /** The topic's page (TopicActivity), in the link form the community opens. */
    private static String topicLink(Topic t) {
        return "sns://circle?type=inner_app&pid=1280213&tag_id=" + t.id + "&tag=" + URLEncoder.encode(t.title, StandardCharsets.UTF_8);
    }

    private JsonObject topicJson(Topic t, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("topic_id", t.id);
        o.addProperty("tag_id", t.id);
        o.addProperty("title", t.title);
        // a topic (1) or an activity (2): the publish page's tag row and the post's tags read it
        o.addProperty("topic_type", t.type);
        o.addProperty("summary", t.summary);
        o.addProperty("uri", topicLink(t));
        o.addProperty("art_num", String.valueOf(worksOfTopic(t.id).size()));
        o.addProperty("is_follow", topicFollows.getOrDefault(viewer, Collections.emptySet()).contains(t.id) ? 1 : 0);
        return o;
    }

    private List<Work> worksOfTopic(String topicId) {
        List<Work> list = new ArrayList<>();
        for (Work w : works.values()) if (topicId.equals(w.topicId)) list.add(w);
        list.sort((a, b) -> Long.compare(b.addTime, a.addTime));
        return list;
    }

    private List<Work> worksOfChannel(String channelId) {
        List<Work> list = new ArrayList<>();
        for (Work w : works.values()) if (w.categoryId.equals(channelId)) list.add(w);
        list.sort((a, b) -> Long.compare(b.addTime, a.addTime));
        return list;
    }

    private JsonArray worksArray(List<Work> list, String viewer) {
        JsonArray a = new JsonArray();
        for (Work w : list) a.add(workJson(w, viewer));
        return a;
    }

    /** Feed entries: {"rftype":1,"id":art_id,"info":work}. */
    private JsonArray feedArray(List<Work> list, String viewer) {
        JsonArray a = new JsonArray();
        for (Work w : list) {
            JsonObject e = new JsonObject();
            e.addProperty("rftype", 1);
            e.addProperty("id", w.id);
            e.add("info", workJson(w, viewer));
            a.add(e);
        }
        return a;
    }

    private JsonObject channelJson(Channel c, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("title", c.title);
        o.addProperty("describe", c.describe);
        o.addProperty("desc", c.describe);
        // the channel's page (ChannelDetailActivity), in the link form the community opens
        o.addProperty("uri", "sns://circle?type=inner_app&pid=1280502&category_id=" + c.id);
        o.addProperty("cover_img_url", base + "channel/" + c.id + ".jpg");
        boolean followed = channelFollows.getOrDefault(viewer, Collections.emptySet()).contains(c.id);
        o.addProperty("is_followed", followed ? 1 : 0);
        o.addProperty("is_follow", followed ? "1" : "0");
        o.addProperty("popularity_show", true);
        return o;
    }

    private Channel channel(String id) {
        Channel c = channels.get(id);
        if (c == null) throw new Refusal(10004, "no such channel");
        return c;
    }

    /** The reply whose own thread id this is, or null when it names a thread. */
    private Post replyNamed(String id) {
        if (threads.containsKey(id)) return null;
        for (CircleThread t : threads.values()) for (Post q : t.posts) if (q.id.equals(id)) return q;
        return null;
    }

    /** The topic a post's topic tag names: "#[1]Film#" from the tag page, "#[1][13]Film#" from a topic's page; null for a place's "#[2]...#". */
    private String topicOfTag(String tag) {
        for (Topic t : topics.values()) {
            if (tag.equals("#[1]" + t.title + "#") || tag.equals("#[1][" + t.id + "]" + t.title + "#")) return t.id;
        }
        return null;
    }

    private Topic topic(String id) {
        Topic t = topics.get(id);
        if (t == null) throw new Refusal(10004, "no such topic");
        return t;
    }

    /** A place's page (tag_id 2, named by its tag, as TopicActivity opens it from a post's place row). */
    private Topic place(String name) {
        Topic t = new Topic();
        t.id = "2";
        t.title = name;
        t.summary = "";
        return t;
    }

    /** The works kept with the place of that name, newest first. */
    private List<Work> worksAt(String name) {
        List<Work> list = new ArrayList<>();
        for (Work w : works.values()) if (name.equals(w.place)) list.add(w);
        list.sort((a, b) -> Long.compare(b.addTime, a.addTime));
        return list;
    }

    private CircleThread thread(String id) {
        CircleThread t = threads.get(id);
        if (t == null) throw new Refusal(10004, "no such thread");
        return t;
    }

    private JsonObject postJson(Post p, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("post_id", p.id);
        // a reply is a thread of its own: its replies page and the reply list's cursor use this id
        o.addProperty("thread_id", p.id);
        o.addProperty("content", p.content);
        o.addProperty("content_text", p.content);
        o.addProperty("add_time", shownTime(p.addTime));
        o.addProperty("like_count", String.valueOf(p.likes.size()));
        o.addProperty("img_count", "0");
        int replies = 0;
        for (Post q : threads.get(p.threadId).posts) if (p.id.equals(q.toPostId)) replies++;
        o.addProperty("post_count", String.valueOf(replies));
        o.add("user_info", userJson(p.userId, viewer));
        JsonObject actions = new JsonObject();
        actions.addProperty("is_like", p.likes.contains(viewer) ? 1 : 0);
        actions.addProperty("can_del", p.userId.equals(viewer) ? 1 : 0);
        o.add("actions", actions);
        return o;
    }

    private JsonObject threadJson(CircleThread t, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("thread_id", t.id);
        o.addProperty("title", t.title);
        o.addProperty("summary", t.content);
        o.addProperty("content", t.content);
        o.addProperty("add_time", shownTime(t.addTime));
        o.addProperty("is_like", t.likes.contains(viewer) ? 1 : 0);
        o.addProperty("follow_count", String.valueOf(t.likes.size()));
        o.addProperty("post_count", String.valueOf(t.posts.size()));
        o.addProperty("is_top", "0");
        o.add("user_info", userJson(t.userId, viewer));
        return o;
    }

    /** A web page of this stand-in (served under /community/web/). */
    private static String webPage(String name) {
        return System.getProperty(StubServer.PROPERTY, "") + "/community/web/" + name + ".html";
    }

    private static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    private JsonObject list(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("list", items);
        return o;
    }

    // ------------------------------------------------------------------ routes

    private JsonElement answer(String route, JsonObject p) {
        String viewer = me(p);
        int pageNo = Math.max(1, num(p, "page", 1));
        int size = Math.max(1, num(p, "page_size", 10));
        switch (route.toLowerCase(Locale.ROOT)) {
            // ---- feeds
            case "feed/recommend/list": {
                JsonArray feed = feedArray(page(visibleWorks(viewer), pageNo, size), viewer);
                if (pageNo == 1 && feed.size() > 1) {
                    // the first page holds a card of works to look through (rftype 7), after its first work
                    JsonObject card = new JsonObject();
                    card.addProperty("title", "Works you may like");
                    card.add("list", worksArray(page(visibleWorks(viewer), 1, 3), viewer));
                    JsonObject e = new JsonObject();
                    e.addProperty("rftype", 7);
                    e.addProperty("id", "card-1");
                    e.addProperty("title", "Works you may like");
                    e.add("info", card);
                    JsonArray withCard = new JsonArray();
                    withCard.add(feed.get(0));
                    withCard.add(e);
                    for (int i = 1; i < feed.size(); i++) withCard.add(feed.get(i));
                    feed = withCard;
                }
                JsonObject o = list(feed);
                o.addProperty("time", String.valueOf(clock));
                o.addProperty("title", "Recommended");
                return o;
            }
            case "recflow/recflow/list": {
                JsonObject o = list(feedArray(page(visibleWorks(viewer), pageNo, size), viewer));
                o.addProperty("time", String.valueOf(clock));
                return o;
            }
            case "article/friendsarticlerecommend":
            case "article/friendsarticlelist": {
                Set<String> followed = follows.getOrDefault(viewer, Collections.emptySet());
                List<Work> mine = new ArrayList<>();
                for (Work w : visibleWorks(viewer)) if (followed.contains(w.userId)) mine.add(w);
                // with nobody followed yet the feed falls back to everyone's works
                List<Work> source = mine.isEmpty() ? visibleWorks(viewer) : mine;
                JsonObject o = list(feedArray(pageByLastId(source, str(p, "last_id", "0"), size), viewer));
                o.addProperty("title", mine.isEmpty() ? "Recommended" : "Following");
                return o;
            }
            case "article/friendstimeline": {
                Set<String> followed = follows.getOrDefault(viewer, Collections.emptySet());
                List<Work> mine = new ArrayList<>();
                for (Work w : visibleWorks(viewer)) if (followed.contains(w.userId)) mine.add(w);
                return worksArray(page(mine, pageNo, size), viewer);
            }
            case "homepage/getfollowedlist": {
                JsonArray out = new JsonArray();
                JsonObject group = new JsonObject();
                group.addProperty("title", "人"); // the people the viewer follows, under the title the app looks for
                JsonArray items = new JsonArray();
                for (String uid : follows.getOrDefault(viewer, Collections.emptySet())) {
                    JsonObject u = userJson(uid, viewer);
                    JsonObject it = new JsonObject();
                    it.addProperty("uri", "community://user?user_id=" + uid);
                    it.addProperty("title", u.get("nickname").getAsString());
                    it.addProperty("cover_img_url", u.get("avatar").getAsString());
                    it.add("user_idents", u.get("user_idents"));
                    items.add(it);
                }
                group.add("list", items);
                out.add(group);
                return out;
            }
            case "homepage/getbanner": {
                JsonObject o = new JsonObject();
                JsonArray ads = new JsonArray();
                JsonObject ad = new JsonObject();
                ad.addProperty("title", "Summer photo walk");
                ad.addProperty("img_url", base + "banner/1.jpg");
                ad.addProperty("link_url", "community://activity?topic_id=11");
                ad.addProperty("begin_time", "0");
                ad.addProperty("end_time", "4102444800");
                ads.add(ad);
                o.add("ad", ads);
                JsonArray ts = new JsonArray();
                for (Topic t : topics.values()) {
                    JsonObject tj = new JsonObject();
                    tj.addProperty("title", t.title);
                    tj.addProperty("link_url", "community://topic?topic_id=" + t.id);
                    tj.addProperty("begin_time", "0");
                    tj.addProperty("end_time", "4102444800");
                    ts.add(tj);
                }
                o.add("topic", ts);
                JsonArray cats = new JsonArray();
                JsonObject rec = new JsonObject();
                rec.addProperty("type", 1);
                rec.addProperty("name", "Recommended");
                cats.add(rec);
                for (Channel c : channels.values()) {
                    JsonObject cj = new JsonObject();
                    cj.addProperty("type", 2);
                    cj.addProperty("name", c.title);
                    cj.addProperty("id", c.id);
                    cats.add(cj);
                }
                o.add("category", cats);
                return o;
            }
            case "article/recommendarticle":
            case "article/getchoiceness":
                return worksArray(page(visibleWorks(viewer), pageNo, size), viewer);
            case "article/userthemelist":
            case "article/mytimeline": {
                String owner = str(p, "art_user_id", str(p, "target_user_id", viewer));
                List<Work> list = new ArrayList<>();
                for (Work w : visibleWorks(viewer)) if (w.userId.equals(owner)) list.add(w);
                return worksArray(pageByLastId(list, str(p, "last_id", "0"), size), viewer);
            }
            case "category/hotlist": {
                List<Work> list = worksOfChannel(need(p, "category_id"));
                list.sort((a, b) -> Integer.compare(b.likes.size(), a.likes.size()));
                return worksArray(page(list, pageNo, size), viewer);
            }
            case "category/newestlist":
                return worksArray(pageByLastId(worksOfChannel(need(p, "category_id")), str(p, "last_id", "0"), size), viewer);
            case "category/userrecommend": {
                // the channel's popularity list (CircleApi.getPopularChannelDetail)
                Channel c = channel(need(p, "category_id"));
                JsonObject o = list(worksArray(page(worksOfChannel(c.id), pageNo, size), viewer));
                o.addProperty("title", c.title + " popular");
                o.addProperty("next_update_time", String.valueOf(clock + 86400));
                return o;
            }
            // ---- a work
            case "article/detailpage": {
                Work w = work(need(p, "art_id"));
                w.visits++;
                JsonObject o = new JsonObject();
                o.add("article", workJson(w, viewer));
                JsonArray cl = new JsonArray();
                for (Comment c : page(w.comments, pageNo, size)) cl.add(commentJson(c, viewer));
                o.add("cmt_list", cl);
                return o;
            }
            case "article/detailrecommend": {
                Work w = work(need(p, "art_id"));
                // the stream opens on the work itself, then the others
                List<Work> list = new ArrayList<>();
                list.add(w);
                // a person's stream (target_user_id) goes on with that person's works only
                String target = str(p, "target_user_id", "0");
                boolean onePerson = !target.isEmpty() && !"0".equals(target);
                for (Work o : visibleWorks(viewer)) {
                    if (!o.id.equals(w.id) && (!onePerson || o.userId.equals(target))) list.add(o);
                }
                JsonObject o = list(worksArray(pageByLastId(list, str(p, "last_id", "0"), size), viewer));
                JsonObject help = new JsonObject();
                help.addProperty("art_id", w.id);
                help.addProperty("last_id", list.isEmpty() ? "0" : list.get(Math.min(list.size(), size) - 1).id);
                o.add("help", help);
                return o;
            }
            case "article/like": {
                needLogin(p);
                Work w = work(need(p, "art_id"));
                w.likes.add(viewer);
                notice(w.userId, viewer, "like", w.id, "liked your work");
                return new JsonPrimitive(String.valueOf(w.likes.size()));
            }
            case "article/dislike": {
                needLogin(p);
                Work w = work(need(p, "art_id"));
                w.likes.remove(viewer);
                return new JsonPrimitive(String.valueOf(w.likes.size()));
            }
            case "dislike/article": {
                needLogin(p);
                String id = work(need(p, "art_id")).id;
                dislikes.computeIfAbsent(viewer, k -> new LinkedHashSet<>()).add(id);
                return new JsonPrimitive("1");
            }
            case "userdefaultalbum/addimg": {
                needLogin(p);
                String id = str(p, "art_id", null);
                if (id != null) {
                    Set<String> mine = collections.computeIfAbsent(viewer, k -> new LinkedHashSet<>());
                    // a second call takes the work out of the album again
                    if (!mine.remove(work(id).id)) mine.add(id);
                    return new JsonPrimitive(mine.contains(id) ? "1" : "0");
                }
                need(p, "img_url");
                return new JsonPrimitive("1");
            }
            case "article/visit": {
                String id = str(p, "art_id", null);
                if (id != null && works.containsKey(id)) works.get(id).visits++;
                if (p.has("visit_count_multiple") && p.get("visit_count_multiple").isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("visit_count_multiple").entrySet()) {
                        Work w = works.get(e.getKey());
                        if (w != null) w.visits += e.getValue().getAsInt();
                    }
                }
                return new JsonPrimitive("1");
            }
            case "article/sharenum": {
                // the share record (ShareMoreView) carries the work under import_data
                JsonObject record = p.has("import_data") && p.get("import_data").isJsonObject() ? p.getAsJsonObject("import_data") : p;
                Work w = works.get(str(record, "art_id", ""));
                if (w != null) w.shares++;
                return new JsonPrimitive(w == null ? 0 : w.shares);
            }
            case "article/finishplay": {
                Work w = works.get(str(p, "art_id", ""));
                if (w != null) w.plays++;
                return new JsonPrimitive("1");
            }
            case "article/destroy": {
                needLogin(p);
                Work w = work(need(p, "art_id"));
                if (!w.userId.equals(viewer)) throw new Refusal(10003, "not your work");
                works.remove(w.id);
                return new JsonPrimitive(w.id);
            }
            case "article/create": {
                needLogin(p);
                Work w = new Work();
                w.id = newId();
                w.userId = viewer;
                w.title = str(p, "title", "");
                w.content = str(p, "content", "");
                w.type = p.has("video_url") ? 2 : 1;
                w.categoryId = str(p, "category_id", "1");
                // the topic the post was made for: an activity's tag, else a topic tag below; none when none is sent
                w.topicId = str(p.has("activity_tag") ? p.getAsJsonObject("activity_tag") : p, "topic_id", null);
                w.cover = str(p, "cover_img_url", null);
                // a place the poster hid (loca_status 2) is not kept
                if (!"2".equals(str(p, "loca_status", "1"))) {
                    w.place = str(p, "loca_summary", null);
                    w.placeDetail = str(p, "loca_description", "");
                    w.latitude = str(p, "latitude", "");
                    w.longitude = str(p, "longitude", "");
                }
                if (p.has("topic") && p.get("topic").isJsonArray()) {
                    for (JsonElement t : p.getAsJsonArray("topic")) {
                        w.tags.add(t.getAsString());
                        if (w.topicId == null) w.topicId = topicOfTag(t.getAsString());
                    }
                }
                w.addTime = ++clock;
                works.put(w.id, w);
                return workJson(w, viewer);
            }
            case "article/commentlist": {
                Work w = work(need(p, "art_id"));
                JsonArray cl = new JsonArray();
                for (Comment c : page(w.comments, pageNo, size)) cl.add(commentJson(c, viewer));
                return cl;
            }
            case "articlecmt/create": {
                needLogin(p);
                Work w = work(need(p, "art_id"));
                String text = need(p, "content");
                String to = str(p, "to_cmt_id", null);
                Comment c = addComment(w.id, viewer, text, to == null || to.isEmpty() || "0".equals(to) ? null : to);
                notice(w.userId, viewer, "comment", w.id, text);
                return commentJson(c, viewer);
            }
            case "articlecmt/destroy": {
                needLogin(p);
                Work w = work(need(p, "art_id"));
                String id = need(p, "cmt_id");
                for (Comment c : w.comments) {
                    if (c.id.equals(id)) {
                        if (!c.userId.equals(viewer) && !w.userId.equals(viewer)) throw new Refusal(10003, "not allowed");
                        w.comments.remove(c);
                        return new JsonPrimitive(id);
                    }
                }
                throw new Refusal(10004, "no such comment");
            }
            case "article/search": {
                String key = str(p, "keyword", str(p, "key_word", "")).toLowerCase(Locale.ROOT);
                List<Work> found = new ArrayList<>();
                for (Work w : visibleWorks(viewer)) {
                    if (w.title.toLowerCase(Locale.ROOT).contains(key) || w.content.toLowerCase(Locale.ROOT).contains(key)) found.add(w);
                }
                return list(feedArray(page(found, pageNo, size), viewer));
            }
            // ---- people
            case "friend/follow": {
                needLogin(p);
                String other = need(p, "friend_id");
                if (other.equals(viewer)) throw new Refusal(10005, "cannot follow yourself");
                follows.computeIfAbsent(viewer, k -> new LinkedHashSet<>()).add(other);
                notice(other, viewer, "fans", null, "started following you");
                return new JsonPrimitive(followState(viewer, other));
            }
            case "friend/batchfollow": {
                needLogin(p);
                JsonElement ids = p.get("friend_ids");
                List<String> list = new ArrayList<>();
                if (ids != null && ids.isJsonArray()) for (JsonElement e : ids.getAsJsonArray()) list.add(e.getAsString());
                else if (ids != null) for (String s : ids.getAsString().split(",")) if (!s.trim().isEmpty()) list.add(s.trim());
                for (String id : list) if (!id.equals(viewer)) follows.computeIfAbsent(viewer, k -> new LinkedHashSet<>()).add(id);
                return new JsonPrimitive(String.valueOf(list.size()));
            }
            case "friend/unfollow": {
                needLogin(p);
                String other = need(p, "friend_id");
                follows.getOrDefault(viewer, new LinkedHashSet<>()).remove(other);
                return new JsonPrimitive(followState(viewer, other));
            }
            case "friend/rmfan": {
                needLogin(p);
                String fan = need(p, "friend_id");
                follows.getOrDefault(fan, new LinkedHashSet<>()).remove(viewer);
                return new JsonPrimitive("1");
            }
            case "friend/followstateui": {
                String other = need(p, "friend_id");
                JsonObject o = new JsonObject();
                String st = followState(viewer, other);
                o.addProperty("follow_state", st);
                JsonObject ui = new JsonObject();
                ui.addProperty("text", "none".equals(st) || "fans".equals(st) ? "Follow" : "Following");
                o.add("ui", ui);
                return o;
            }
            case "friend/getfriendlist":
            case "friend/getfanlist": {
                String owner = str(p, "friend_user_id", viewer);
                List<String> ids = route.toLowerCase(Locale.ROOT).endsWith("fanlist") ? fansOf(owner)
                        : new ArrayList<>(follows.getOrDefault(owner, Collections.emptySet()));
                JsonArray a = new JsonArray();
                for (String id : page(ids, pageNo, size)) {
                    JsonObject u = userJson(id, viewer);
                    u.addProperty("add_time", shownTime(clock));
                    a.add(u);
                }
                return a;
            }
            case "recommend/user":
            case "friendaction/recommendfriend": {
                JsonArray a = new JsonArray();
                List<User> candidates = new ArrayList<>();
                for (User u : users.values()) {
                    if (!u.id.equals(viewer) && !follows.getOrDefault(viewer, Collections.emptySet()).contains(u.id)) candidates.add(u);
                }
                for (User u : page(candidates, pageNo, size)) {
                    JsonObject item = new JsonObject();
                    item.add("user_info", userJson(u.id, viewer));
                    List<Work> theirs = new ArrayList<>();
                    for (Work w : visibleWorks(viewer)) if (w.userId.equals(u.id)) theirs.add(w);
                    item.add("article_list", worksArray(page(theirs, 1, 3), viewer));
                    a.add(item);
                }
                if (route.equalsIgnoreCase("friendaction/recommendfriend")) {
                    JsonObject o = new JsonObject();
                    JsonArray infos = new JsonArray();
                    for (JsonElement e : a) infos.add(e.getAsJsonObject().get("user_info"));
                    o.add("user_info", infos);
                    return o;
                }
                return list(a);
            }
            case "searchpage/popularity": {
                JsonObject o = new JsonObject();
                o.addProperty("title", "Popular creators");
                JsonArray sets = new JsonArray();
                JsonObject set = new JsonObject();
                set.addProperty("title", "This week");
                JsonArray ul = new JsonArray();
                List<User> ranked = new ArrayList<>(users.values());
                ranked.sort((a, b) -> Integer.compare(fansOf(b.id).size(), fansOf(a.id).size()));
                for (User u : ranked) {
                    JsonObject item = new JsonObject();
                    item.addProperty("follow_state", followState(viewer, u.id));
                    item.add("user_info", userJson(u.id, viewer));
                    ul.add(item);
                }
                set.add("user_list", ul);
                sets.add(set);
                o.add("list", sets);
                return o;
            }
            case "search/user": {
                String key = str(p, "key_word", str(p, "keyword", "")).toLowerCase(Locale.ROOT);
                JsonArray found = new JsonArray();
                for (User u : users.values()) {
                    if (u.nickname.toLowerCase(Locale.ROOT).contains(key)) found.add(userJson(u.id, viewer));
                }
                JsonObject data = new JsonObject();
                data.addProperty("total", found.size());
                data.add("data", found);
                JsonObject o = new JsonObject();
                o.add("user", data);
                return o;
            }
            case "search/usertopicarticle": {
                String key = str(p, "key_word", "").toLowerCase(Locale.ROOT);
                JsonArray a = new JsonArray();
                for (User u : users.values()) {
                    if (!key.isEmpty() && u.nickname.toLowerCase(Locale.ROOT).contains(key)) a.add(keyword(u.nickname, "user"));
                }
                for (Topic t : topics.values()) {
                    if (!key.isEmpty() && t.title.toLowerCase(Locale.ROOT).contains(key)) a.add(keyword(t.title, "topic"));
                }
                for (Work w : works.values()) {
                    if (!key.isEmpty() && w.title.toLowerCase(Locale.ROOT).contains(key)) a.add(keyword(w.title, "article"));
                }
                // page by page, as the search box asks for more
                JsonArray paged = new JsonArray();
                for (JsonElement e : page(toList(a), pageNo, size)) paged.add(e);
                return paged;
            }
            // ---- topics
            case "topic/detail": {
                boolean atPlace = "2".equals(str(p, "tag_id", ""));
                Topic t = atPlace ? place(str(p, "tag", "")) : topic(str(p, "topic_id", str(p, "tag_id", "")));
                JsonObject d = topicJson(t, viewer);
                if (atPlace) d.addProperty("art_num", String.valueOf(worksAt(t.title).size()));
                d.addProperty("is_followed", d.get("is_follow").getAsInt());
                d.addProperty("article_num", d.get("art_num").getAsString());
                d.addProperty("choice_num", "0");
                JsonObject o = new JsonObject();
                o.add("detail", d);
                return o;
            }
            case "topic/getlistbytopic": {
                String id = str(p, "tag_id", str(p, "topic_id", ""));
                List<Work> list = "2".equals(id) ? worksAt(str(p, "tag", "")) : worksOfTopic(topic(id).id);
                // type 1 is the page's newest tab (newest first, as listed); the others (3, the topic page's first tab; 4 hot, 3 featured on an activity's) by likes
                if (!"1".equals(str(p, "type", "1"))) list.sort((a, b) -> Integer.compare(b.likes.size(), a.likes.size()));
                return feedArray(page(list, pageNo, size), viewer);
            }
            case "topic/follow":
            case "topic/unfollow": {
                needLogin(p);
                String id = topic(str(p, "topic_id", str(p, "tag_id", ""))).id;
                Set<String> mine = topicFollows.computeIfAbsent(viewer, k -> new LinkedHashSet<>());
                if (route.toLowerCase(Locale.ROOT).endsWith("unfollow")) mine.remove(id);
                else mine.add(id);
                return new JsonPrimitive(mine.contains(id) ? "1" : "0");
            }
            case "topic/gettopicranklist": {
                List<Topic> ranked = new ArrayList<>(topics.values());
                ranked.sort((a, b) -> Integer.compare(worksOfTopic(b.id).size() * 100 + b.id.hashCode() % 7,
                        worksOfTopic(a.id).size() * 100 + a.id.hashCode() % 7));
                JsonArray a = new JsonArray();
                for (Topic t : ranked) {
                    JsonObject o = topicJson(t, viewer);
                    o.addProperty("sub_title", worksOfTopic(t.id).size() + " works");
                    JsonArray covers = new JsonArray();
                    for (Work w : page(worksOfTopic(t.id), 1, 3)) {
                        JsonObject c = new JsonObject();
                        c.addProperty("cover_img_url", base + "work/" + w.id + ".jpg");
                        covers.add(c);
                    }
                    o.add("cover_img_list", covers);
                    a.add(o);
                }
                return list(a);
            }
            case "topic/getfollowlist": {
                String owner = str(p, "friend_user_id", viewer);
                JsonArray a = new JsonArray();
                for (String id : topicFollows.getOrDefault(owner, Collections.emptySet())) {
                    JsonObject o = topicJson(topics.get(id), viewer);
                    o.addProperty("is_follow", "1");
                    a.add(o);
                }
                return list(a);
            }
            case "topic/gettitlelist": {
                JsonObject o = new JsonObject();
                JsonArray hot = new JsonArray();
                for (Topic t : topics.values()) hot.add(topicJson(t, viewer));
                o.add("hot_topic", hot);
                o.add("recommend_tag", hot);
                JsonArray names = new JsonArray();
                for (Topic t : topics.values()) names.add(t.title);
                o.add("recommend_topic", names);
                JsonArray mine = new JsonArray();
                for (String id : topicFollows.getOrDefault(viewer, Collections.emptySet())) mine.add(topics.get(id).title);
                o.add("user_topic", mine);
                return o;
            }
            case "topic/searchbytopictitle": {
                String key = str(p, "title", "").toLowerCase(Locale.ROOT);
                JsonArray a = new JsonArray();
                for (Topic t : topics.values()) {
                    if (!t.title.toLowerCase(Locale.ROOT).contains(key)) continue;
                    a.add(topicJson(t, viewer));
                }
                return a;
            }
            case "topic/gettopicbycategory":
            case "topic/gettaglist": {
                JsonArray a = new JsonArray();
                for (Topic t : topics.values()) {
                    JsonObject o = topicJson(t, viewer);
                    o.addProperty("name", t.title);
                    a.add(o);
                }
                return a;
            }
            case "searchpage/hottopic": {
                JsonObject o = new JsonObject();
                o.addProperty("title", "Hot topics");
                JsonArray a = new JsonArray();
                for (Topic t : topics.values()) {
                    JsonObject h = topicJson(t, viewer);
                    JsonArray imgs = new JsonArray();
                    for (Work w : page(worksOfTopic(t.id), 1, 3)) {
                        JsonObject i = new JsonObject();
                        i.addProperty("art_id", w.id);
                        i.addProperty("cover_img_url", base + "work/" + w.id + ".jpg");
                        i.addProperty("type", w.type);
                        imgs.add(i);
                    }
                    h.add("img_arr", imgs);
                    a.add(h);
                }
                o.add("list", a);
                return o;
            }
            // ---- channels
            case "category/getcategorylist": {
                JsonArray a = new JsonArray();
                for (Channel c : page(new ArrayList<>(channels.values()), pageNo, size)) {
                    // each channel with its newest works, as the list of all channels shows them
                    JsonObject cj = channelJson(c, viewer);
                    cj.add("article_list", worksArray(page(worksOfChannel(c.id), 1, 3), viewer));
                    a.add(cj);
                }
                return a;
            }
            case "category/detail": {
                Channel c = channel(need(p, "category_id"));
                JsonObject o = channelJson(c, viewer);
                o.add("article_list", worksArray(page(worksOfChannel(c.id), 1, 6), viewer));
                JsonArray members = new JsonArray();
                for (String uid : channelMembers(c.id)) members.add(userJson(uid, viewer));
                o.add("user_list", members);
                o.addProperty("user_title", members.size() + " members");
                JsonArray ts = new JsonArray();
                for (Topic t : topics.values()) ts.add(topicJson(t, viewer));
                o.add("topic_list", ts);
                o.addProperty("topic_title", "Topics");
                return o;
            }
            case "category/getfollowlist": {
                Channel c = channel(need(p, "category_id"));
                JsonArray a = new JsonArray();
                for (String uid : page(channelMembers(c.id), pageNo, size)) a.add(userJson(uid, viewer));
                return list(a);
            }
            case "category/follow":
            case "category/unfollow": {
                needLogin(p);
                String id = channel(need(p, "category_id")).id;
                Set<String> mine = channelFollows.computeIfAbsent(viewer, k -> new LinkedHashSet<>());
                if (route.toLowerCase(Locale.ROOT).endsWith("unfollow")) mine.remove(id);
                else mine.add(id);
                return new JsonPrimitive(mine.contains(id) ? "1" : "0");
            }
            case "category/getuserfollow": {
                String owner = str(p, "friend_user_id", viewer);
                JsonArray a = new JsonArray();
                for (String id : channelFollows.getOrDefault(owner, Collections.emptySet())) a.add(channelJson(channels.get(id), viewer));
                return list(a);
            }
            case "category/submit": {
                needLogin(p);
                JsonElement ids = p.get("category_ids");
                Set<String> mine = channelFollows.computeIfAbsent(viewer, k -> new LinkedHashSet<>());
                if (ids != null && ids.isJsonArray()) for (JsonElement e : ids.getAsJsonArray()) mine.add(channel(e.getAsString()).id);
                else if (ids != null) for (String s : ids.getAsString().split(",")) if (!s.trim().isEmpty()) mine.add(channel(s.trim()).id);
                return new JsonPrimitive(String.valueOf(mine.size()));
            }
            case "category/getregcategorylist": {
                JsonObject o = new JsonObject();
                JsonArray a = new JsonArray();
                for (Channel c : channels.values()) a.add(channelJson(c, viewer));
                o.add("list", a);
                o.add("cate_list", a); // the name InterestCategoryActivity reads (GetRegCategoryListBean)
                return o;
            }
            case "category/regfollowrecommend": {
                // each channel with the authors of its works to follow (RegFollowRecommendInfo)
                JsonObject o = new JsonObject();
                o.addProperty("title", "People to follow");
                o.addProperty("subhead", "Pick two or more whose works you like");
                JsonArray a = new JsonArray();
                for (Channel c : channels.values()) {
                    JsonObject cj = channelJson(c, viewer);
                    cj.addProperty("category_id", c.id);
                    cj.addProperty("intro", c.describe);
                    Set<String> authors = new LinkedHashSet<>();
                    for (Work w : worksOfChannel(c.id)) if (!w.userId.equals(viewer)) authors.add(w.userId);
                    JsonArray ua = new JsonArray();
                    for (String id : authors) ua.add(userJson(id, viewer));
                    cj.add("user_info", ua);
                    a.add(cj);
                }
                o.add("list", a);
                return o;
            }
            // ---- discover
            case "findpage/getdata": {
                JsonObject o = new JsonObject();
                JsonArray cats = new JsonArray();
                // the leading entry is the recommendations' tab (DiscoverFragment makes entry 0 RecommendFragment;
                // the tag page loads the one titled "推荐" from topic/gettitlelist's recommend_tag)
                JsonObject recommend = new JsonObject();
                recommend.addProperty("id", "0");
                recommend.addProperty("title", "推荐");
                cats.add(recommend);
                for (Channel c : channels.values()) {
                    JsonObject cj = channelJson(c, viewer);
                    cj.addProperty("layout", 2);
                    cats.add(cj);
                }
                o.add("category_list", cats);
                JsonArray ts = new JsonArray();
                for (Topic t : topics.values()) {
                    JsonObject tj = topicJson(t, viewer);
                    tj.add("article_list", worksArray(page(worksOfTopic(t.id), 1, 3), viewer));
                    ts.add(tj);
                }
                o.add("topic_list", ts);
                JsonObject hot = new JsonObject();
                hot.addProperty("text", "Hot topics");
                JsonArray hl = new JsonArray();
                for (Topic t : topics.values()) hl.add(topicJson(t, viewer));
                hot.add("list", hl);
                o.add("hot_topic_list", hot);
                return o;
            }
            case "findpage/getarticlelist": {
                JsonObject o = new JsonObject();
                o.addProperty("title", "Picks");
                o.add("article_list", worksArray(page(visibleWorks(viewer), pageNo, size), viewer));
                return o;
            }
            case "findpage/getartdisplaylist":
            case "findpage/getlivinghouselist": {
                boolean art = route.toLowerCase(Locale.ROOT).contains("art");
                JsonArray a = new JsonArray();
                for (Topic t : topics.values()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("title", (art ? "Exhibition: " : "Life: ") + t.title);
                    o.addProperty("desc", t.summary);
                    o.addProperty("uri", topicLink(t));
                    o.addProperty("cover_img_url", base + "topic/" + t.id + ".jpg");
                    o.addProperty("partake", worksOfTopic(t.id).size() + " taking part");
                    JsonArray us = new JsonArray();
                    for (Work w : page(worksOfTopic(t.id), 1, 3)) {
                        JsonObject u = new JsonObject();
                        u.addProperty("user_id", w.userId);
                        u.addProperty("nickname", users.get(w.userId).nickname);
                        u.addProperty("user_icon", base + "avatar/" + w.userId + ".png");
                        us.add(u);
                    }
                    o.add("users", us);
                    a.add(o);
                }
                JsonArray paged = new JsonArray();
                for (JsonElement e : page(toList(a), pageNo, size)) paged.add(e);
                return list(paged);
            }
            case "findpage/getfullrecommend": {
                JsonObject o = new JsonObject();
                List<Work> list = visibleWorks(viewer);
                if (!list.isEmpty()) {
                    Work w = list.get(0);
                    JsonObject r = new JsonObject();
                    r.addProperty("user_id", Integer.parseInt(w.userId));
                    r.addProperty("avatar", base + "avatar/" + w.userId + ".png");
                    r.addProperty("content", users.get(w.userId).nickname + " posted " + w.title);
                    r.addProperty("art_id", Integer.parseInt(w.id));
                    o.add("recommend", r);
                }
                return o;
            }
            // ---- activities
            case "recflow/recflow/getactivity": {
                JsonObject o = new JsonObject();
                JsonObject act = new JsonObject();
                act.addProperty("title", "Activities");
                JsonArray items = new JsonArray();
                for (Topic t : topics.values()) {
                    JsonObject e = new JsonObject();
                    e.addProperty("rftype", 2);
                    e.addProperty("id", t.id);
                    JsonObject info = new JsonObject();
                    info.addProperty("active_id", t.id);
                    info.addProperty("title", t.title);
                    info.addProperty("cover_img_url", base + "topic/" + t.id + ".jpg");
                    info.addProperty("uri", "community://activity?topic_id=" + t.id);
                    e.add("info", info);
                    items.add(e);
                }
                act.add("list", items);
                o.add("activity", act);
                o.addProperty("time", (int) clock);
                return o;
            }
            case "activity/activity/getdetail": {
                Topic t = topic(need(p, "topic_id"));
                JsonObject d = topicJson(t, viewer);
                d.addProperty("content", t.summary);
                // the activity's tag a post made by its join button carries (activity_tag's label)
                d.addProperty("label", t.title);
                d.addProperty("cover_img_url", base + "topic/" + t.id + ".jpg");
                d.addProperty("article_num", worksOfTopic(t.id).size());
                d.addProperty("choice_num", 0);
                d.addProperty("follow_state", d.get("is_follow").getAsInt() == 1 ? "follow" : "none");
                d.addProperty("button_text", "Join");
                d.addProperty("attend_button", 1);
                d.add("user_info", userJson("101", viewer));
                JsonObject o = new JsonObject();
                o.add("detail", d);
                o.add("article_list", worksArray(page(worksOfTopic(t.id), 1, size), viewer));
                return o;
            }
            case "activity/activity/getarticlelistbytopic": {
                String id = topic(need(p, "topic_id")).id;
                List<Work> list = worksOfTopic(id);
                if (!"1".equals(str(p, "type", "1"))) list.sort((a, b) -> Integer.compare(b.likes.size(), a.likes.size()));
                JsonObject o = new JsonObject();
                o.add("article_list", worksArray(page(list, pageNo, size), viewer));
                return o;
            }
            // ---- threads
            case "quanthread/threadlist":
            case "quanthread/mythreads": {
                String owner = str(p, "target_user_id", viewer);
                JsonArray a = new JsonArray();
                for (CircleThread t : threads.values()) {
                    // a user's threads (the official works tab asks by target_user_id); all threads without one
                    boolean anyOwner = route.toLowerCase(Locale.ROOT).endsWith("threadlist") && !p.has("target_user_id");
                    if (anyOwner || t.userId.equals(owner)) a.add(threadJson(t, viewer));
                }
                return a;
            }
            case "quanthread/collectlist": {
                JsonArray a = new JsonArray();
                for (String id : threadCollections.getOrDefault(viewer, Collections.emptySet())) {
                    CircleThread t = threads.get(id);
                    if (t == null) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("thread_id", t.id);
                    o.addProperty("follow_id", t.id);
                    o.addProperty("title", t.title);
                    o.addProperty("come_from", "circle");
                    a.add(o);
                }
                return a;
            }
            case "quanthread/detailpages": {
                CircleThread t = thread(need(p, "thread_id"));
                JsonObject o = new JsonObject();
                JsonObject main = threadJson(t, viewer);
                JsonObject actions = new JsonObject();
                actions.addProperty("is_collect", threadCollections.getOrDefault(viewer, Collections.emptySet()).contains(t.id) ? 1 : 0);
                actions.addProperty("can_top", t.userId.equals(viewer) ? 1 : 0);
                actions.addProperty("post_permission", 1);
                main.add("actions", actions);
                main.add("img_source", new JsonArray());
                o.add("main_thread", main);
                JsonObject quan = new JsonObject();
                quan.addProperty("quan_id", t.quanId);
                quan.addProperty("name", "Film lovers");
                quan.addProperty("quan_icon", base + "quan/" + t.quanId + ".png");
                o.add("quan_info", quan);
                return o;
            }
            case "quanthread/postthreadlist":
            case "quanthread/getreplylist": {
                // the replies of a thread, or (thread_id of a reply) the replies to that reply
                Post parent = replyNamed(need(p, "thread_id"));
                CircleThread t = parent == null ? thread(need(p, "thread_id")) : threads.get(parent.threadId);
                List<Post> top = new ArrayList<>();
                for (Post q : t.posts) if (parent == null ? q.toPostId == null : parent.id.equals(q.toPostId)) top.add(q);
                String last = str(p, "last_id", "0");
                // by last_id, or (the replies page of ReplyCmtPresenterImpl) by page
                int from = p.has("last_id") ? 0 : (pageNo - 1) * size;
                for (int i = 0; i < top.size(); i++) if (top.get(i).id.equals(last)) from = i + 1;
                JsonArray a = new JsonArray();
                for (Post q : top.subList(Math.min(from, top.size()), Math.min(top.size(), from + size))) a.add(postJson(q, viewer));
                if (route.toLowerCase(Locale.ROOT).endsWith("getreplylist")) return a;
                JsonObject o = new JsonObject();
                o.add("post_thread_list", a);
                return o;
            }
            case "quanthread/replycount":
                return new JsonPrimitive(String.valueOf(thread(need(p, "thread_id")).posts.size()));
            case "quanthread/createreply":
            case "quanthread/createpost": {
                needLogin(p);
                Post parent = replyNamed(need(p, "thread_id"));
                CircleThread t = parent == null ? thread(need(p, "thread_id")) : threads.get(parent.threadId);
                String to = str(p, "to_post_id", parent == null ? null : parent.id);
                Post q = addPost(t.id, viewer, need(p, "content"), to == null || to.isEmpty() || "0".equals(to) ? null : to);
                return postJson(q, viewer);
            }
            case "quanthread/stoppost": {
                needLogin(p);
                String id = need(p, "post_id");
                for (CircleThread t : threads.values()) {
                    for (Post q : t.posts) {
                        if (q.id.equals(id)) {
                            if (!q.userId.equals(viewer)) throw new Refusal(10003, "not your reply");
                            t.posts.remove(q);
                            return new JsonPrimitive(id);
                        }
                    }
                }
                throw new Refusal(10004, "no such reply");
            }
            case "quanthread/destroy": {
                needLogin(p);
                String id = str(p, "thread_id", str(p, "art_id", ""));
                CircleThread t = thread(id);
                if (!t.userId.equals(viewer)) throw new Refusal(10003, "not your thread");
                threads.remove(id);
                return new JsonPrimitive(id);
            }
            case "quanthread/collectthread":
            case "quanthread/cancelcollect": {
                needLogin(p);
                String id = thread(need(p, "thread_id")).id;
                Set<String> mine = threadCollections.computeIfAbsent(viewer, k -> new LinkedHashSet<>());
                if (route.toLowerCase(Locale.ROOT).endsWith("cancelcollect")) mine.remove(id);
                else mine.add(id);
                return new JsonPrimitive(mine.contains(id) ? "1" : "0");
            }
            case "quanthread/incrthreadlike":
            case "quanthread/decrthreadlike": {
                needLogin(p);
                // a reply is a thread of its own: its like button names it by its thread_id
                Post reply = replyNamed(need(p, "thread_id"));
                Set<String> likes = reply != null ? reply.likes : thread(need(p, "thread_id")).likes;
                if (route.toLowerCase(Locale.ROOT).startsWith("quanthread/incr")) likes.add(viewer);
                else likes.remove(viewer);
                return new JsonPrimitive(String.valueOf(likes.size()));
            }
            case "quanthread/incrpostlike":
            case "quanthread/decrpostlike": {
                needLogin(p);
                String id = need(p, "post_id");
                for (CircleThread t : threads.values()) {
                    for (Post q : t.posts) {
                        if (q.id.equals(id)) {
                            if (route.toLowerCase(Locale.ROOT).startsWith("quanthread/incr")) q.likes.add(viewer);
                            else q.likes.remove(viewer);
                            return new JsonPrimitive(String.valueOf(q.likes.size()));
                        }
                    }
                }
                throw new Refusal(10004, "no such reply");
            }
            // ---- the user's own settings and notices
            case "user/atblock":
            case "user/unblock": {
                needLogin(p);
                String other = str(p, "block_user_id", str(p, "friend_id", str(p, "other_user_id", str(p, "tuid", ""))));
                if (other.isEmpty()) throw new Refusal(10001, "missing user");
                Set<String> mine = blocked.computeIfAbsent(viewer, k -> new LinkedHashSet<>());
                if (route.toLowerCase(Locale.ROOT).endsWith("unblock")) mine.remove(other);
                else mine.add(other);
                return new JsonPrimitive(mine.contains(other) ? "1" : "0");
            }
            case "user/blocklist": {
                JsonArray a = new JsonArray();
                for (String id : blocked.getOrDefault(viewer, Collections.emptySet())) a.add(userJson(id, viewer));
                JsonObject o = new JsonObject();
                o.add("imshield", a);
                return o;
            }
            case "uimine/index": {
                // the signed-in user's own space: profile, counts, avatar
                needLogin(p);
                JsonObject data = new JsonObject();
                data.add("userinfo", userJson(viewer, viewer));
                JsonObject friend = new JsonObject();
                friend.addProperty("friend_statval", follows.getOrDefault(viewer, Collections.emptySet()).size());
                friend.addProperty("fans_statval", fansOf(viewer).size());
                friend.addProperty("newfans_statval", 0);
                data.add("friend", friend);
                int mine = 0, seen = 0;
                for (Work w : works.values()) if (w.userId.equals(viewer)) { mine++; seen += w.visits; }
                JsonObject article = new JsonObject();
                article.addProperty("num", mine);
                // popularity: the visits of my works
                article.addProperty("browse", String.valueOf(seen));
                data.add("article", article);
                User self = users.get(viewer);
                if (self != null) {
                    data.getAsJsonObject("userinfo").addProperty("show_type", self.showType);
                    int own = 0;
                    for (CircleThread t : threads.values()) if (t.userId.equals(viewer)) own++;
                    JsonObject thread = new JsonObject();
                    thread.addProperty("count", String.valueOf(own));
                    data.add("thread", thread);
                    // the showcase row is offered while the window holds goods
                    JsonObject menu = new JsonObject();
                    menu.addProperty("is_show_shop_window", self.showcase.isEmpty() ? 0 : 1);
                    // the drawer's web pages: become a creator, popularity tasks, the community guide
                    for (String[] m : new String[][]{{"darApply", "dar_apply"}, {"popMission", "pop_mission"}, {"artMethod", "art_method"}}) {
                        JsonObject link = new JsonObject();
                        link.addProperty("uri", webPage(m[1]));
                        link.addProperty("webTitle", m[1].replace('_', ' '));
                        menu.add(m[0], link);
                    }
                    data.add("menu_ext", menu);
                }
                data.addProperty("contact_uri", webPage("contact_us"));
                JsonObject photo = new JsonObject();
                photo.addProperty("avatar", base + "avatar/" + viewer + ".png");
                photo.add("album_mixed", strings(base + "avatar/" + viewer + ".png"));
                data.add("photo", photo);
                // one shelf of works: all of them (the works tab lists a shelf per theme)
                JsonObject all = new JsonObject();
                all.addProperty("theme_id", "0");
                all.addProperty("title", "All");
                all.addProperty("count", mine);
                JsonArray themes = new JsonArray();
                themes.add(all);
                data.add("themes", themes);
                JsonObject wrapper = new JsonObject();
                wrapper.add("data", data);
                JsonObject o = new JsonObject();
                o.add("mine", wrapper);
                return o;
            }
            case "creationpage/getdatanew": {
                // the creation tab's sections: the plans (topics and activities) and the daily paper
                // (the latest works), under the titles the app puts its own words for
                JsonArray plans = new JsonArray();
                for (Topic t : topics.values()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("title", t.title);
                    o.addProperty("desc", t.summary);
                    o.addProperty("cate_name", t.type == 2 ? "Activity" : "Topic");
                    o.addProperty("img_url", base + "topic/" + t.id + ".png");
                    o.addProperty("link_url", "sns://goto?type=inner_app&pid=1280213&tag_id=" + t.id + "&tag=" + t.title);
                    plans.add(o);
                }
                JsonArray daily = new JsonArray();
                for (Work w : page(visibleWorks(viewer), 1, 8)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("title", w.title);
                    o.addProperty("desc", w.content);
                    o.addProperty("img_url", base + "work/" + w.id + ".png");
                    o.addProperty("link_url", "sns://goto?type=inner_app&pid=1280073&art_id=" + w.id);
                    daily.add(o);
                }
                JsonArray a = new JsonArray();
                String[] titles = {"\u521b\u4f5c\u8ba1\u5212", "\u5370\u8c61\u65e5\u62a5"};
                JsonArray[] lists = {plans, daily};
                for (int i = 0; i < titles.length; i++) {
                    JsonObject section = new JsonObject();
                    section.addProperty("title", titles[i]);
                    section.addProperty("more_uri", "");
                    section.add("list", lists[i]);
                    a.add(section);
                }
                return a;
            }
            case "uservisitor/masterdetail": {
                // another user's space: profile and counts, how I stand with them, a shelf of all their works
                String other = need(p, "visited_user_id");
                User u = users.get(other);
                if (u == null) throw new Refusal(10004, "no such user");
                JsonObject info = userJson(other, viewer);
                int count = 0;
                for (Work w : visibleWorks(viewer)) if (w.userId.equals(other)) count++;
                info.addProperty("fans_num", fansOf(other).size());
                info.addProperty("friend_num", follows.getOrDefault(other, Collections.emptySet()).size());
                info.addProperty("browse", "0");
                info.addProperty("is_show_shop_window", u.showcase.isEmpty() ? 0 : 1);
                JsonObject o = new JsonObject();
                o.add("user_info_reform", info);
                JsonObject ui = new JsonObject();
                ui.addProperty("follow_state", followState(viewer, other));
                o.add("ui_info", ui);
                o.addProperty("chat_state", 2);
                JsonObject all = new JsonObject();
                all.addProperty("theme_id", "0");
                all.addProperty("title", "All");
                all.addProperty("count", count);
                JsonArray themes = new JsonArray();
                themes.add(all);
                o.add("themes", themes);
                return o;
            }
            case "uimine/myshowwindowgoodslist": {
                // the goods in a user's window (another's by other_user_id), all on the first page
                User owner = users.get(str(p, "other_user_id", viewer));
                JsonArray a = new JsonArray();
                if (owner != null && str(p, "page", "1").equals("1")) {
                    for (String[] g : owner.showcase) {
                        JsonObject o = new JsonObject();
                        o.addProperty("goods_id", g[0]);
                        o.addProperty("goods_name", g[1]);
                        o.addProperty("goods_price", g[2]);
                        o.addProperty("user_id", Integer.parseInt(owner.id));
                        o.addProperty("goods_icon_url", base + "goods/" + g[0] + ".png");
                        a.add(o);
                    }
                }
                return a;
            }
            case "article/getarticlethemelist": {
                // the themes a work may be filed under: the channels
                JsonArray a = new JsonArray();
                for (Channel ch : channels.values()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", ch.title);
                    o.addProperty("desc", ch.describe);
                    a.add(o);
                }
                return list(a);
            }
            case "common/aliyunosstoken": {
                // temporary storage credentials for half an hour, and one object name per file
                // (up to nine) under the user's folder of the "community" bucket; the credentials
                // under both names the app reads (the COS uploads' tmp_*, the OSS uploads'
                // access_key_*), and for a single file (mqtt_v2.ObjectStoreHandle, whose request,
                // sent by ServiceUtils, names no user: folder 0) the storage's endpoint on this
                // server, the first name with the file's extension and its URL there
                long now = System.currentTimeMillis() / 1000;
                // The credentials are made from the user id and the current second, and this
                // bucket never checks them. Any values the app sends back with its uploads are
                // accepted.
                JsonObject o = new JsonObject();
                o.addProperty("region_name", "local");
                o.addProperty("bucket_name", "community");
                o.addProperty("tmp_secret_id", "id-" + viewer + "-" + now);
                o.addProperty("tmp_secret_key", "key-" + viewer + "-" + now);
                o.addProperty("session_token", "session-" + viewer + "-" + now);
                o.addProperty("start_time", now - 60);
                o.addProperty("expired_time", now + 1800);
                JsonArray names = new JsonArray();
                JsonArray urls = new JsonArray();
                for (int i = 0; i < 9; i++) {
                    String name = "opus/" + viewer + "/" + newId();
                    names.add(name);
                    urls.add(base + name);
                }
                o.add("file_base_name_arr", names);
                o.add("file_base_name_url_arr", urls);
                o.addProperty("access_key_id", o.get("tmp_secret_id").getAsString());
                o.addProperty("access_key_secret", o.get("tmp_secret_key").getAsString());
                o.addProperty("security_token", o.get("session_token").getAsString());
                o.addProperty("expire_in", now + 1800);
                String storage = System.getProperty(StubServer.PROPERTY);
                o.addProperty("endpoint", storage);
                String file = names.get(0).getAsString() + "." + str(p, "file_ext", "jpg").replace(".", "");
                o.addProperty("file_name", file);
                o.addProperty("file_url", storage + "/community/" + file);
                // no thumbnails here: the thumbnail is the file itself
                o.addProperty("file_url_thumbnail", storage + "/community/" + file);
                return o;
            }
            case "common/aliyunuploadstate": {
                // the outcome of an upload as the app reports it (state 1 done, 2 failed), kept by the object's URL;
                // a done upload names an object of the bucket
                String url = need(p, "url");
                int state = num(p, "state", 0);
                String bucket = System.getProperty(StubServer.PROPERTY) + "/community/";
                if (state == 1 && !(url.startsWith(bucket) && objects.containsKey(url.substring(bucket.length())))) {
                    throw new Refusal(10004, "no such object");
                }
                uploadStates.put(url, state);
                return new JsonPrimitive("1");
            }
            case "oauth/reloginwithdiff": {
                // the community's account of a host sign-in: the account stand-in's signed-in user, who has no other
                // account to merge, with the tokens of the sign-in and the profile the community shows (the account's
                // name and picture for a user the community does not know yet)
                String token = need(p, "access_token");
                String[] session = ((AccountBackend) StubServer.handler("/account/")).session(viewer, token);
                if (session == null) throw new Refusal(10002, "please sign in again");
                JsonObject info = userJson(viewer, viewer);
                if (!users.containsKey(viewer)) {
                    info.addProperty("nickname", session[1]);
                    if (session[2] != null) info.addProperty("avatar", session[2]);
                    info.remove("user_icon");
                }
                JsonObject sub = new JsonObject();
                sub.add("user_info", info);
                JsonObject o = new JsonObject();
                o.addProperty("user_id", viewer);
                o.addProperty("access_token", token);
                o.addProperty("refresh_token", session[0]);
                o.add("sub", sub);
                return o;
            }
            case "user/edituserinfo": {
                needLogin(p);
                User u = users.get(viewer);
                if (u == null) {
                    u = new User();
                    u.id = viewer;
                    u.nickname = "user" + viewer;
                    u.sex = "";
                    u.signature = "";
                    users.put(viewer, u);
                }
                if (p.has("nickname")) u.nickname = str(p, "nickname", u.nickname);
                if (p.has("signature")) u.signature = str(p, "signature", u.signature);
                if (p.has("sex")) u.sex = str(p, "sex", u.sex);
                if (p.has("location_id")) u.locationId = str(p, "location_id", u.locationId);
                return new JsonPrimitive("1");
            }
            case "user/profiledownload": {
                // export my data: the signed-in user's profile and works
                needLogin(p);
                JsonObject o = userJson(viewer, viewer);
                List<Work> mine = new ArrayList<>();
                for (Work w : visibleWorks(viewer)) if (w.userId.equals(viewer)) mine.add(w);
                o.add("works", worksArray(mine, viewer));
                return o;
            }
            case "article/mylove": {
                // the works a user liked, newest first: a refresh (first_time) answers the first page with
                // is_love set, a page after min_time (last_time) answers the next ones without it
                String owner = str(p, "art_user_id", viewer);
                boolean refresh = p.has("first_time");
                long before = refresh ? Long.MAX_VALUE : Long.parseLong(str(p, "last_time", String.valueOf(Long.MAX_VALUE)));
                List<Work> liked = new ArrayList<>();
                for (Work w : visibleWorks(viewer)) if (w.likes.contains(owner) && w.addTime < before) liked.add(w);
                liked.sort((x, y) -> Long.compare(y.addTime, x.addTime));
                liked = liked.subList(0, Math.min(size, liked.size()));
                JsonObject o = new JsonObject();
                o.addProperty("is_love", refresh);
                o.addProperty("min_time", liked.isEmpty() ? "" : String.valueOf(liked.get(liked.size() - 1).addTime));
                o.add("list", worksArray(liked, viewer));
                return o;
            }
            case "common/getcitylist":
                // the regions a profile may name: countries, their provinces and the provinces' cities
                return regions();
            case "friendaction/getactionlist": {
                // friends' news: the works the people the user follows posted or liked, newest first, one
                // action (type 1, a work) each, with the day it falls in
                needLogin(p);
                Set<String> followed = follows.getOrDefault(viewer, Collections.emptySet());
                List<Object[]> acts = new ArrayList<>();
                for (Work w : works.values()) if (followed.contains(w.userId)) acts.add(new Object[]{w, w.userId, "posted a work"});
                for (Work w : visibleWorks(viewer)) {
                    for (String friend : w.likes) if (followed.contains(friend)) acts.add(new Object[]{w, friend, "liked a work"});
                }
                acts.sort((x, y) -> Long.compare(((Work) y[0]).addTime, ((Work) x[0]).addTime));
                JsonArray a = new JsonArray();
                for (Object[] act : page(acts, pageNo, size)) {
                    Work w = (Work) act[0];
                    JsonObject action = new JsonObject();
                    action.addProperty("action_type", 1);
                    JsonArray art = new JsonArray();
                    art.add(workJson(w, viewer));
                    action.add("art_info", art);
                    JsonArray who = new JsonArray();
                    who.add(userJson((String) act[1], viewer));
                    action.add("user_info", who);
                    action.add("friend_info", new JsonArray());
                    action.add("topic_info", new JsonArray());
                    action.addProperty("doc", (String) act[2]);
                    long age = clock - w.addTime;
                    action.addProperty("time_doc", age < 86400 ? "今天" : age < 2 * 86400 ? "昨天" : "这周");
                    action.addProperty("timestamp", w.addTime);
                    a.add(action);
                }
                return list(a);
            }
            case "friendaction/actionsetting":
                needLogin(p);
                actionSetting.put(viewer, num(p, "val", 0));
                return new JsonPrimitive("1");
            case "friendaction/getactionsetting": {
                JsonObject o = new JsonObject();
                o.addProperty("val", actionSetting.getOrDefault(viewer, 0));
                return o;
            }
            case "userpreferences/megsetting":
                needLogin(p);
                msgSetting.put(viewer, num(p, "type", 0));
                return new JsonPrimitive("1");
            case "userpreferences/getmegsetting": {
                JsonObject o = new JsonObject();
                o.addProperty("type", msgSetting.getOrDefault(viewer, 0));
                return o;
            }
            case "notice/aboutcommentlist":
            case "notice/aboutlikelist": {
                String kind = route.toLowerCase(Locale.ROOT).endsWith("likelist") ? "like" : "comment";
                JsonArray a = new JsonArray();
                for (JsonObject n : notices) {
                    if (n.get("to").getAsString().equals(viewer) && n.get("kind").getAsString().equals(kind)) a.add(n);
                }
                return a;
            }
            case "notice/systemsmslist": {
                // the viewer's system notices, oldest first, after the last_id cursor ("0" for the first page)
                String after = str(p, "last_id", "0");
                boolean past = after.isEmpty() || after.equals("0");
                JsonArray a = new JsonArray();
                for (JsonObject n : notices) {
                    if (!n.get("to").getAsString().equals(viewer) || !n.get("kind").getAsString().equals("system")) continue;
                    if (past && a.size() < size) a.add(n);
                    if (n.get("notice_id").getAsString().equals(after)) past = true;
                }
                return a;
            }
            case "notice/delnotice": {
                // the viewer's system notices leave the list: those named by notice_ids, else every one of type "sys"
                needLogin(p);
                Set<String> named = new LinkedHashSet<>(java.util.Arrays.asList(str(p, "notice_ids", "").split(",")));
                boolean all = !p.has("notice_ids");
                if (all && !"sys".equals(str(p, "type", ""))) throw new Refusal(10001, "missing notice_ids");
                int before = notices.size();
                notices.removeIf(n -> n.get("to").getAsString().equals(viewer) && n.get("kind").getAsString().equals("system")
                        && (all || named.contains(n.get("notice_id").getAsString())));
                return new JsonPrimitive(String.valueOf(before - notices.size()));
            }
            case "notice/unreadcount": {
                int likes = 0, comments = 0, fans = 0, system = 0;
                JsonObject latestSystem = null;
                for (JsonObject n : notices) {
                    if (!n.get("to").getAsString().equals(viewer)) continue;
                    switch (n.get("kind").getAsString()) {
                        case "like": likes++; break;
                        case "comment": comments++; break;
                        case "system":
                            system++;
                            latestSystem = new JsonObject();
                            latestSystem.addProperty("notice_id", n.get("notice_id").getAsString());
                            latestSystem.addProperty("content", n.get("title").getAsString());
                            latestSystem.addProperty("add_time", n.get("add_time").getAsString());
                            break;
                        default: fans++;
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("uid", viewer);
                o.addProperty("unread", likes + comments + fans);
                o.addProperty("like_unread", likes);
                o.addProperty("reply_unread", comments);
                o.addProperty("new_fans_unread", fans);
                o.addProperty("system_unread", system);
                if (latestSystem != null) o.add("latest_system_notice", latestSystem);
                // the private messages' row: its link opens the page of my chats (page 1280191)
                JsonObject chats = new JsonObject();
                chats.addProperty("is_show", 1);
                chats.addProperty("unread_count", 0);
                chats.addProperty("message_uri", "sns://goto?type=inner_app&pid=1280191");
                o.add("private_message_notice", chats);
                return o;
            }
            case "init/appconfig": {
                // every field AppConfigFetcher copies into UserPrefs (the strings must be present:
                // a missing one would be stored as null)
                JsonObject o = new JsonObject();
                o.addProperty("wechat_share_button", "0");
                o.addProperty("daren_apply_button", "0");
                JsonArray likes = new JsonArray();
                likes.add("Liked");
                o.add("like_text_arr", likes);
                o.addProperty("recommend_or_follow", 1);
                o.addProperty("activity_red_dot", 0);
                o.addProperty("goods_manage", 0);
                o.addProperty("tao_token", 0);
                o.addProperty("create_page_tag_text", "");
                o.addProperty("create_page_tag_time", 0);
                o.addProperty("follow_guide", 0);
                return o;
            }
            case "appuiconfig/params":
            case "msgbanner/getmsgbanner":
                return new JsonObject();
            case "medal/getmedal": {
                // the work's author's lifetime medal (the share card shows it)
                User author = users.get(str(p, "art_user_id", viewer));
                JsonObject life = new JsonObject();
                life.addProperty("is_show", author == null ? 0 : author.medalLife);
                JsonObject o = new JsonObject();
                o.add("medal_life", life);
                return o;
            }
            // ---- community-feed: the assistant's notices (the app's own announcements to every user)
            case "notice/iterphosmslist": {
                // newest first, page by page
                JsonArray a = new JsonArray();
                for (int i = assistant.size() - 1 - (pageNo - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
                    JsonObject o = assistant.get(i).deepCopy();
                    o.addProperty("to_user_id", viewer);
                    a.add(o);
                }
                return a;
            }
            // ---- end community-feed
            default:
                throw new Refusal(10404, "unknown route " + route);
        }
    }

    private static List<JsonElement> toList(JsonArray a) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e);
        return l;
    }

    private JsonObject keyword(String name, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("data_type", type);
        return o;
    }

    private List<String> channelMembers(String channelId) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : channelFollows.entrySet()) {
            if (e.getValue().contains(channelId)) list.add(e.getKey());
        }
        for (Work w : works.values()) {
            if (w.categoryId.equals(channelId) && !list.contains(w.userId)) list.add(w.userId);
        }
        return list;
    }

    private void notice(String to, String from, String kind, String artId, String text) {
        if (to.equals(from)) return;
        JsonObject n = new JsonObject();
        n.addProperty("to", to);
        n.addProperty("kind", kind);
        n.addProperty("send_user_id", from);
        n.addProperty("title", users.containsKey(from) ? users.get(from).nickname + " " + text : text);
        n.addProperty("add_time", shownTime(++clock));
        n.addProperty("which", "article");
        n.addProperty("source_exist", artId == null || works.containsKey(artId) ? 1 : 0);
        n.add("userinfo", userJson(from, to));
        n.addProperty("notice_id", String.valueOf(clock));
        if (kind.equals("system")) {
            // from the app's team: the text itself is the title, and a work it names is opened by its button
            n.addProperty("title", text);
            n.addProperty("description", text);
            if (artId != null) {
                n.addProperty("template", "sns://circle?type=inner_app&pid=1280073&art_id=" + artId);
                n.addProperty("button_text", "View");
            }
            JsonObject main = new JsonObject();
            main.addProperty("content", text);
            main.addProperty("img", "");
            JsonObject extra = new JsonObject();
            extra.addProperty("comment", text);
            extra.add("main", main);
            n.add("extra_data", extra);
        } else if (artId != null && works.containsKey(artId)) {
            // a like or comment of a work: the work (its text and picture) and the link that opens it
            Work w = works.get(artId);
            JsonObject main = new JsonObject();
            main.addProperty("id", w.id);
            main.addProperty("content", w.content);
            main.addProperty("img", base + "work/" + w.id + ".jpg");
            main.addProperty("is_video", w.type == 2 ? 1 : 0);
            JsonObject extra = new JsonObject();
            extra.addProperty("comment", text);
            extra.addProperty("comment_area_link", "sns://circle?type=inner_app&pid=1280073&art_id=" + w.id);
            extra.add("main", main);
            n.add("extra_data", extra);
        }
        notices.add(n);
    }

    /** For tests: how many users like a work, as the server counts it. */
    public synchronized int likeCount(String artId) {
        Work w = works.get(artId);
        return w == null ? -1 : w.likes.size();
    }

    /** For tests: the comments of a work, oldest first. */
    public synchronized List<String> comments(String artId) {
        List<String> out = new ArrayList<>();
        Work w = works.get(artId);
        if (w != null) for (Comment c : w.comments) out.add(c.content);
        return out;
    }

    /** For tests: whom a user follows. */
    public synchronized Set<String> following(String userId) {
        return new LinkedHashSet<>(follows.getOrDefault(userId, Collections.emptySet()));
    }

    /** For tests: the topics a user follows. */
    public synchronized Set<String> followedTopics(String userId) {
        return new LinkedHashSet<>(topicFollows.getOrDefault(userId, Collections.emptySet()));
    }

    /** For tests: the channels a user follows. */
    public synchronized Set<String> followedChannels(String userId) {
        return new LinkedHashSet<>(channelFollows.getOrDefault(userId, Collections.emptySet()));
    }

    /** For tests: the replies of a thread, oldest first (null for no such thread). */
    public synchronized List<String> threadReplies(String threadId) {
        CircleThread t = threads.get(threadId);
        if (t == null) return null;
        List<String> out = new ArrayList<>();
        for (Post q : t.posts) out.add(q.content);
        return out;
    }

    /** For tests: the threads a user collected. */
    public synchronized Set<String> collectedThreads(String userId) {
        return new LinkedHashSet<>(threadCollections.getOrDefault(userId, Collections.emptySet()));
    }

    /** For tests: a notice (like, comment, fans, system) from one user to another, as their action would leave it. */
    public synchronized void addNotice(String to, String from, String kind, String artId, String text) {
        notice(to, from, kind, artId, text);
    }

    /** For tests: a user's works, newest first, each as {content, cover url, place, tags joined by "|"}. */
    public synchronized List<String[]> worksOf(String userId) {
        List<String[]> out = new ArrayList<>();
        for (Work w : works.values()) {
            if (w.userId.equals(userId)) out.add(0, new String[]{w.content, w.cover, w.place, String.join("|", w.tags)});
        }
        return out;
    }

    /** For tests and the IM stand-in: a user's nickname, signature, sex and region id as the server keeps them. */
    public synchronized String[] profile(String userId) {
        User u = users.get(userId);
        return u == null ? null : new String[]{u.nickname, u.signature, u.sex, u.locationId};
    }

    private static JsonObject region(String id, String name, JsonObject... children) {
        JsonObject o = new JsonObject();
        o.addProperty("location_id", id);
        o.addProperty("location_name", name);
        if (children.length > 0) {
            JsonArray child = new JsonArray();
            for (JsonObject c : children) child.add(c);
            o.add("child", child);
        }
        return o;
    }

    /** The region table (country, province, city): a place without "child" is chosen as it is. */
    private static JsonArray regions() {
        JsonArray a = new JsonArray();
        a.add(region("86", "China",
                region("8644", "Guangdong", region("864401", "Guangzhou"), region("864403", "Shenzhen")),
                region("8633", "Zhejiang", region("863301", "Hangzhou"))));
        a.add(region("81", "Japan"));
        return a;
    }

    /** For tests: whom a user has blocked. */
    public synchronized Set<String> blockedBy(String userId) {
        return new LinkedHashSet<>(blocked.getOrDefault(userId, Collections.emptySet()));
    }

    /** For tests: a user blocks another, as the chat's block button asks. */
    public synchronized void block(String userId, String other) {
        blocked.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(other);
    }

    /** For tests: the likes of a thread. */
    public synchronized int threadLikes(String threadId) {
        Post reply = replyNamed(threadId);
        if (reply != null) return reply.likes.size();
        CircleThread t = threads.get(threadId);
        return t == null ? -1 : t.likes.size();
    }

    /** For tests: the routes asked for since the last reset, lower case, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requested);
    }

    /**
     * For tests (community-feed): the app's team announces something through the assistant: type "1" a topic,
     * "2" an activity; its button opens the link.
     */
    public synchronized void addAssistantNotice(String type, String title, String description, String buttonText, String link) {
        JsonObject n = new JsonObject();
        n.addProperty("notice_id", String.valueOf(++nextId));
        n.addProperty("send_user_id", "0");
        n.addProperty("type", type);
        n.addProperty("is_read", "0");
        n.addProperty("add_time", shownTime(++clock));
        n.addProperty("title", title);
        n.addProperty("description", description);
        n.addProperty("rectagid", "NO_" + nextId);
        n.addProperty("cover_img_url", base + "assistant" + nextId + ".jpg");
        JsonObject button = new JsonObject();
        button.addProperty("partake", false);
        button.addProperty("text", buttonText);
        button.addProperty("protocol", link);
        n.add("button", button);
        assistant.add(n);
    }

    /** For tests: the outcome the app reported of the upload at that URL (1 done, 2 failed), or null. */
    public synchronized Integer uploadState(String url) {
        return uploadStates.get(url);
    }

    /** For tests: how many shares of a work the server has recorded. */
    /** Makes the user an account of the given show type (5: official). */
    public synchronized void setShowType(String userId, int showType) {
        users.get(userId).showType = showType;
    }

    /** Puts goods in the user's showcase window. */
    public synchronized void addShowcaseGoods(String userId, String goodsId, String name, String price) {
        users.get(userId).showcase.add(new String[]{goodsId, name, price});
    }

    public synchronized int shareCount(String artId) {
        Work w = works.get(artId);
        return w == null ? -1 : w.shares;
    }
}
