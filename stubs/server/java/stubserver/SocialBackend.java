// Stand-in for the social backend (com.elnenor.socialitylib.http.ApiService, ApiHelper.BASE_URL,
// under /social): the route is the "r" query, the request the Base64 JSON "req" whose "param"
// holds the user. The chat's gifts are given here, paid from the flower buds WalletBackend holds,
// its IM token issued through ImBackend; the chat's opening line is kept per user. State is kept in memory. Every answer is {"status":200,"code":0,"message":..,
// "data":..}; a request turned down answers its own code, an unknown route code 404.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class SocialBackend implements HttpHandler {
    /** Members each user has invited. */
    private final Map<String, Integer> invites = new HashMap<>();
    /** Each user's member grade and VIP grade. */
    private final Map<String, int[]> levels = new HashMap<>();
    /** Likes given, as "from>to". */
    private final java.util.Set<String> likes = new java.util.HashSet<>();
    /** Likes and skips each user has made today. */
    private final Map<String, Integer> choices = new HashMap<>();
    /** Members' nicknames, by user id. */
    private final Map<String, String> members = new HashMap<>();
    /** Reports made, as "reporter>reported:type". */
    private final java.util.List<String> reports = new java.util.ArrayList<>();
    /** The reasons a member may be reported for. */
    private static final String[] REPORT_REASONS = {"Fake profile", "Harassment", "Spam"};
    /** The pets a profile may pick from, by id. */
    private final Map<Integer, String> pets = new java.util.TreeMap<>();
    /** The tags a profile may pick from: tag type -> category id -> tag id -> tag name. */
    private final Map<String, Map<String, Map<String, String>>> tags = new java.util.TreeMap<>();
    /** Words a custom tag or topic may not contain. */
    private final java.util.Set<String> sensitiveWords = new java.util.HashSet<>();
    /** The last profile edit each user saved (the request's param, less the user id). */
    private final Map<String, JsonObject> profiles = new HashMap<>();
    /** Files put into the storage bucket ("social", under /social/oss/), by object name. */
    private final Map<String, byte[]> objects = new HashMap<>();
    /** Each user's voice introduction: its URL and id. */
    private final Map<String, String> voices = new HashMap<>();
    private final Map<String, Integer> voiceIds = new HashMap<>();
    /** The gifts the chat offers, by id: title and price in flower buds. */
    private final Map<String, String[]> gifts = new java.util.LinkedHashMap<>();
    /** Gifts given, as "giver>receiver:gift id". */
    private final java.util.List<String> given = new java.util.ArrayList<>();
    /** The intimacy between two members ("a>b", the smaller id first), raised by gifts. */
    private final Map<String, Integer> intimacy = new HashMap<>();
    /** The jobs a profile may pick from, by id. */
    private final Map<String, String> jobs = new java.util.TreeMap<>();
    /** The members each user has liked or skipped, as "from>to". */
    private final java.util.Set<String> chosen = new java.util.HashSet<>();
    /** Each member's last posted position: longitude, latitude. */
    private final Map<String, double[]> positions = new HashMap<>();
    /** Greetings ("hi") sent, as "from>to". */
    private final java.util.List<String> greetings = new java.util.ArrayList<>();
    /** When each greeting was sent (ms), as "from>to". */
    private final Map<String, Long> greetedAt = new HashMap<>();
    /** Hours a greeted stranger stays in the stranger list. */
    public static final int STRANGER_HOURS = 24;
    /** The social settings saved, by user id. */
    private final Map<String, JsonObject> settings = new HashMap<>();
    /** The devices the matching page reported, by user id. */
    private final Map<String, JsonObject> devices = new HashMap<>();
    /** The emotional states the profile offers, by id. */
    private final Map<String, String> emotions = new java.util.TreeMap<>();
    /** The opening line each user saved for the chat's quick-send tab, by user id. */
    private final Map<String, String> greetTexts = new HashMap<>();
    /** Greetings a user may send in a day. */
    public static final int DAILY_GREETINGS = 5;
    private int nextId = 1;
    /** The root the current request came to, e.g. http://127.0.0.1:40123 */
    private String root = "";
    /** Likes or skips a user may make in a day. */
    public static final int DAILY_CHOICES = 10;
    /** The reasons a member may end a match for. */
    private static final String[] DROP_REASONS = {"We don't get along", "Not what I'm looking for", "I met someone"};
    /** Matches ended, as "user>member:drop id". */
    private final java.util.List<String> drops = new java.util.ArrayList<>();
    /** When each match was made (s), by pair ("a>b", the smaller id first). */
    private final Map<String, Long> matchedAt = new HashMap<>();
    /** Stranger chats the user has opened, as "user>member": no longer new in the user's list. */
    private final java.util.Set<String> strangersRead = new java.util.HashSet<>();
    /** Greetings ("from>to") whose stranger chat was given another STRANGER_HOURS (once each). */
    private final java.util.Set<String> delayed = new java.util.HashSet<>();
    /** The hot chat topics a profile may pick from, by id. */
    private final Map<String, String> hotTopics = new java.util.TreeMap<>();
    /** The profile's choice lists by route (industries, body types, education levels, uses, salaries): id -> name. */
    private final Map<String, Map<String, String>> choiceLists = new HashMap<>();
    /** Each choice list's route and the keys of its id and name, in the list and in the saved profile. */
    private static final String[][] CHOICE_ROUTES = {
            {"1.0.0/user/user-work/get-work-industry-list", "trade_id", "trade_name"},
            {"1.0.0/user/user/get-body-stamp", "body_stamp_id", "body_stamp_name"},
            {"1.0.0/user/user/get-edu-level", "edu_level_id", "edu_level"},
            {"1.0.0/user/user/get-intended-use", "intended_use_id", "intended_use"},
            {"1.0.0/user/user/get-salary", "monthly_grade", "monthly_grade_name"}};
    /** The schools the school page searches. */
    private final java.util.List<String> schools = new java.util.ArrayList<>();
    /** The places a profile's location id names, by id. */
    private final Map<String, String> locations = new HashMap<>();
    /** The ambient sounds the voice page offers, by id: their names (each sound stored in the bucket). */
    private final Map<String, String> ambientSounds = new java.util.LinkedHashMap<>();
    /** Invites each user has shared: each one a greeting more. */
    private final Map<String, Integer> shares = new HashMap<>();

    /** A request the backend turns down, with its code. */
    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public synchronized void reset() {
        invites.clear();
        levels.clear();
        likes.clear();
        choices.clear();
        members.clear();
        reports.clear();
        pets.clear();
        tags.clear();
        sensitiveWords.clear();
        profiles.clear();
        objects.clear();
        voices.clear();
        voiceIds.clear();
        gifts.clear();
        given.clear();
        intimacy.clear();
        positions.clear();
        greetings.clear();
        chosen.clear();
        jobs.clear();
        greetedAt.clear();
        settings.clear();
        devices.clear();
        emotions.clear();
        greetTexts.clear();
        drops.clear();
        matchedAt.clear();
        strangersRead.clear();
        delayed.clear();
        hotTopics.clear();
        choiceLists.clear();
        schools.clear();
        locations.clear();
        ambientSounds.clear();
        shares.clear();
    }

    /** A hot chat topic the profile offers. */
    public synchronized void addHotTopic(String id, String content) {
        hotTopics.put(id, content);
    }

    /** An entry of a profile choice list, by its key: "trade", "body_stamp", "edu_level", "intended_use" or "monthly_grade". */
    public synchronized void addChoice(String list, String id, String name) {
        for (String[] c : CHOICE_ROUTES) {
            if (c[1].startsWith(list)) {
                choiceLists.computeIfAbsent(c[0], k -> new java.util.TreeMap<>()).put(id, name);
            }
        }
    }

    /** A school the school page finds. */
    public synchronized void addSchool(String name) {
        schools.add(name);
    }

    /** A place a profile may be located in, by its location id. */
    public synchronized void addLocation(String id, String name) {
        locations.put(id, name);
    }

    /** An ambient sound the voice page offers, its file put into the bucket. */
    public synchronized void addAmbientSound(String id, String name, byte[] sound) {
        ambientSounds.put(id, name);
        objects.put("oss/ambient/" + id + ".m4a", sound);
    }

    /** A member's avatar picture, put into the bucket where the avatar's URL points. */
    public synchronized void setAvatar(String userId, byte[] picture) {
        objects.put("oss/avatar/" + userId + ".jpg", picture);
    }

    /** The matches ended so far, each as "user>member:drop id". */
    public synchronized java.util.List<String> drops() {
        return new java.util.ArrayList<>(drops);
    }

    /** A member's avatar. */
    private String icon(String id) {
        return root + "/social/oss/avatar/" + id + ".jpg";
    }

    /** The pair's key, the smaller id first. */
    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + ">" + b : b + ">" + a;
    }

    /** A user's saved profile field, else "". */
    private String saved(String userId, String key) {
        JsonObject p = profiles.get(userId);
        JsonObject info = p != null && p.has("userInfo") ? p.getAsJsonObject("userInfo") : new JsonObject();
        return info.has(key) && info.get(key).isJsonPrimitive() ? info.get(key).getAsString() : "";
    }

    /** The greeting between the two ("from>to", either way), or null. */
    private String greetingBetween(String a, String b) {
        return greetedAt.containsKey(a + ">" + b) ? a + ">" + b : greetedAt.containsKey(b + ">" + a) ? b + ">" + a : null;
    }

    /** Seconds left of a greeting's stranger chat. */
    private long secondsLeft(String greeting) {
        long hours = STRANGER_HOURS * (delayed.contains(greeting) ? 2L : 1L);
        return hours * 3600L - (System.currentTimeMillis() - greetedAt.get(greeting)) / 1000;
    }

    /** A user's saved hot chat topics: the listed ones by id, then the ones typed. */
    private com.google.gson.JsonArray topicsOf(String userId) {
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        JsonObject p = profiles.get(userId);
        if (p == null || !p.has("hotTopic")) {
            return list;
        }
        JsonObject saved = p.getAsJsonObject("hotTopic");
        for (com.google.gson.JsonElement id : saved.getAsJsonArray("common_topic_ids")) {
            if (hotTopics.containsKey(id.getAsString())) {
                list.add(topic(id.getAsString(), hotTopics.get(id.getAsString()), "0"));
            }
        }
        for (com.google.gson.JsonElement text : saved.getAsJsonArray("private_topic_list")) {
            list.add(topic("0", text.getAsString(), "1"));
        }
        return list;
    }

    private static JsonObject topic(String id, String content, String isPrivate) {
        JsonObject t = new JsonObject();
        t.addProperty("topic_id", id);
        t.addProperty("topic_content", content);
        t.addProperty("is_private", isPrivate);
        return t;
    }

    /** An emotional state the profile offers. */
    public synchronized void addEmotion(String id, String name) {
        emotions.put(id, name);
    }

    /** The social settings a user saved, or null. */
    public synchronized JsonObject settings(String userId) {
        return settings.get(userId);
    }

    /** The device the matching page reported for a user, or null. */
    public synchronized JsonObject device(String userId) {
        return devices.get(userId);
    }

    /** The members the user is matched with (both liked the other). */
    private java.util.List<String> matched(String userId) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (String like : likes) {
            String[] pair = like.split(">", 2);
            if (pair[0].equals(userId) && likes.contains(pair[1] + ">" + userId)) {
                ids.add(pair[1]);
            }
        }
        return ids;
    }

    /** A row of the friend or stranger list. */
    private JsonObject listUser(String id, int leaveTime) {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", id);
        u.addProperty("nick_name", members.getOrDefault(id, id));
        u.addProperty("user_icon", icon(id));
        u.addProperty("leave_time", leaveTime);
        return u;
    }

    /** The opening line a user saved for the chat's quick-send tab. */
    public synchronized void setGreeting(String userId, String text) {
        greetTexts.put(userId, text);
    }

    /** A job the profile's job page offers. */
    public synchronized void addJob(String id, String name) {
        jobs.put(id, name);
    }

    /** A member's position, as their app last posted it. */
    public synchronized void setPosition(String userId, double longitude, double latitude) {
        positions.put(userId, new double[]{longitude, latitude});
    }

    /** The greetings the user may send a day: DAILY_GREETINGS, and one more for each invite shared. */
    private int greetingsAllowed(String userId) {
        return DAILY_GREETINGS + shares.getOrDefault(userId, 0);
    }

    /** The number of greetings the user has sent. */
    private long greetingsSent(String userId) {
        return greetings.stream().filter(g -> g.startsWith(userId + ">")).count();
    }

    /** The greetings sent so far, each as "from>to". */
    public synchronized java.util.List<String> greetings() {
        return new java.util.ArrayList<>(greetings);
    }

    /** Distance in km between two positions (longitude, latitude), on a sphere. */
    private static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]);
        double dLng = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** A gift the chat's gift panel offers. */
    public synchronized void addGift(String id, String title, int price) {
        gifts.put(id, new String[]{title, String.valueOf(price)});
    }

    /** The gifts given so far, each as "giver>receiver:gift id". */
    public synchronized java.util.List<String> given() {
        return new java.util.ArrayList<>(given);
    }

    /** The bytes of a stored file, by its URL or object name, or null. */
    public synchronized byte[] object(String urlOrName) {
        int i = urlOrName.indexOf("/social/");
        return objects.get(i >= 0 ? urlOrName.substring(i + "/social/".length()) : urlOrName);
    }

    /** The URL of a user's voice introduction, or null. */
    public synchronized String voice(String userId) {
        return voices.get(userId);
    }

    /** A pet the profile page offers. */
    public synchronized void addPet(int id, String name) {
        pets.put(id, name);
    }

    /** A tag of one category the tag page of the type ("My", "My interest") offers. */
    public synchronized void addTag(String type, String catId, String tagId, String tagName) {
        tags.computeIfAbsent(type, k -> new java.util.TreeMap<>())
                .computeIfAbsent(catId, k -> new java.util.TreeMap<>()).put(tagId, tagName);
    }

    /** A word the custom tag check refuses. */
    public synchronized void addSensitiveWord(String word) {
        sensitiveWords.add(word);
    }

    /** The last profile edit the user saved, or null. */
    public synchronized JsonObject profile(String userId) {
        return profiles.get(userId);
    }

    /** Records that one user likes another (a like back from the other makes a match). */
    public synchronized void setLike(String fromUserId, String toUserId) {
        likes.add(fromUserId + ">" + toUserId);
    }

    /** A member others may view. */
    public synchronized void setMember(String userId, String nickname) {
        members.put(userId, nickname);
    }

    /** The reports made so far, each as "reporter>reported:type". */
    public synchronized java.util.List<String> reports() {
        return new java.util.ArrayList<>(reports);
    }

    /** Whether one user has liked another. */
    public synchronized boolean likes(String fromUserId, String toUserId) {
        return likes.contains(fromUserId + ">" + toUserId);
    }

    /** A user's member grade and VIP grade (0: no VIP). */
    public synchronized void setLevel(String userId, int grade, int vipGrade) {
        levels.put(userId, new int[]{grade, vipGrade});
    }

    /** A user's count of friends who joined through the invite. */
    public synchronized void setInviteCount(String userId, int count) {
        invites.put(userId, count);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/social/oss/")) {
            // the storage bucket "social": a file is put under its object name and read back
            String name = path.substring("/social/".length());
            byte[] body;
            int status = 200;
            if ("PUT".equals(exchange.getRequestMethod())) {
                java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
                exchange.getRequestBody().transferTo(buf);
                synchronized (this) {
                    objects.put(name, buf.toByteArray());
                }
                exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(buf.toByteArray())) + "\"");
                body = new byte[0];
            } else {
                body = object(name);
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                }
            }
            exchange.getResponseHeaders().set("x-oss-request-id", "req-" + System.nanoTime());
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        synchronized (this) {
            root = "http://" + (host != null ? host : exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort());
        }
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        JsonObject param = new JsonObject();
        String req = query.get("req");
        String posted = null;
        if (req == null && "POST".equals(exchange.getRequestMethod())) {
            // a multipart form whose "req" part is the JSON request itself
            java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(buf);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            JsonObject form = StubServer.multipart(buf.toByteArray(), type != null ? type : "", null);
            if (form.has("req")) {
                posted = form.get("req").getAsString();
            }
        }
        if (posted != null) {
            JsonObject request = JsonParser.parseString(posted).getAsJsonObject();
            if (request.has("param") && request.get("param").isJsonObject()) {
                param = request.getAsJsonObject("param");
            }
        }
        if (req != null && !req.isEmpty()) {
            JsonObject request = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(req), StandardCharsets.UTF_8)).getAsJsonObject();
            if (request.has("param") && request.get("param").isJsonObject()) {
                param = request.getAsJsonObject("param");
            }
        }
        String route = query.getOrDefault("r", "");
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        com.google.gson.JsonElement data = null;
        try {
            data = answer(route, param);
            answer.addProperty("code", data == null ? 404 : 0);
            answer.addProperty("message", data == null ? "unknown route " + route : "ok");
        } catch (Refused refused) {
            answer.addProperty("code", refused.code);
            answer.addProperty("message", refused.getMessage());
        }
        if (data != null) {
            answer.add("data", data);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized com.google.gson.JsonElement answer(String route, JsonObject param) {
        String userId = param.has("user_id") ? param.get("user_id").getAsString() : "";
        switch (route) {
            case "1.0.0/common/share-invite/get-share-invite-url": {
                JsonObject o = new JsonObject();
                int count = invites.getOrDefault(userId, 0);
                o.addProperty("success_invite_count", count);
                o.addProperty("invite_explain_title", "Invite friends");
                o.addProperty("invite_explain_content", "Each friend who joins through your link counts for you");
                o.addProperty("invite_page_url", "http://127.0.0.1/social/invite?user_id=" + userId);
                o.addProperty("share_title", "Join me");
                o.addProperty("share_img", "");
                o.addProperty("share_content", "An invite from user " + userId);
                o.addProperty("share_letters", "Join me: http://127.0.0.1/social/invite?user_id=" + userId);
                return o;
            }
            case "1.0.0/user/grade/get-vip-and-grade": {
                int[] level = levels.getOrDefault(userId, new int[]{1, 0});
                JsonObject grade = new JsonObject();
                grade.addProperty("user_id", userId);
                grade.addProperty("grade", String.valueOf(level[0]));
                // the likes left today grow with the grade
                grade.addProperty("still_like", String.valueOf(10 * level[0]));
                grade.addProperty("still_liked", String.valueOf(5 * level[0]));
                grade.addProperty("still_intimacy", String.valueOf(level[0]));
                grade.addProperty("red_dot", "0");
                JsonObject vip = new JsonObject();
                vip.addProperty("user_id", userId);
                vip.addProperty("vip_grade", level[1]);
                vip.addProperty("red_dot", "0");
                com.google.gson.JsonArray privileges = new com.google.gson.JsonArray();
                for (int g = 1; g <= 3; g++) {
                    JsonObject p = new JsonObject();
                    p.addProperty("title", "VIP" + g);
                    p.addProperty("marking", "LV." + g);
                    p.addProperty("upgrade_condition", "Reach grade " + (3 * g));
                    p.addProperty("delay", g + " day(s) longer to reply");
                    p.addProperty("sayHi", (3 * g) + " greetings a day");
                    privileges.add(p);
                }
                vip.add("vipPrivilege", privileges);
                JsonObject o = new JsonObject();
                o.add("grade", grade);
                o.add("vip", vip);
                return o;
            }
            case "1.0.0/user/user/get-his-info": {
                String his = param.has("his_user_id") ? param.get("his_user_id").getAsString() : "";
                if (!members.containsKey(his)) {
                    return null;
                }
                JsonObject info = new JsonObject();
                info.addProperty("user_id", his);
                info.addProperty("nickname", members.get(his));
                JsonObject o = new JsonObject();
                o.add("user_info", info);
                return o;
            }
            case "1.0.0/friend/report/types": {
                com.google.gson.JsonArray types = new com.google.gson.JsonArray();
                for (int i = 0; i < REPORT_REASONS.length; i++) {
                    JsonObject t = new JsonObject();
                    t.addProperty("type", String.valueOf(i + 1));
                    t.addProperty("content", REPORT_REASONS[i]);
                    types.add(t);
                }
                return types;
            }
            case "1.0.0/user/user-pet/get-pet-list": {
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (Map.Entry<Integer, String> pet : pets.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("pet_id", pet.getKey());
                    o.addProperty("pet_name", pet.getValue());
                    o.addProperty("is_private", "0");
                    list.add(o);
                }
                return list;
            }
            case "1.0.0/tags/tag/get-type-sub-info": {
                String type = param.has("type") ? param.get("type").getAsString() : "";
                com.google.gson.JsonArray cats = new com.google.gson.JsonArray();
                for (Map.Entry<String, Map<String, String>> cat : tags.getOrDefault(type, new HashMap<>()).entrySet()) {
                    JsonObject c = new JsonObject();
                    c.addProperty("cat_id", cat.getKey());
                    c.addProperty("cat_name", "Category " + cat.getKey());
                    c.addProperty("background_color", "#FF7A9A");
                    c.addProperty("font_color", "#404040");
                    c.addProperty("hint_text", "Pick a tag");
                    com.google.gson.JsonArray sub = new com.google.gson.JsonArray();
                    for (Map.Entry<String, String> tag : cat.getValue().entrySet()) {
                        JsonObject t = new JsonObject();
                        t.addProperty("tag_id", tag.getKey());
                        t.addProperty("tag_name", tag.getValue());
                        t.addProperty("cat_id", cat.getKey());
                        t.addProperty("is_private", 0);
                        sub.add(t);
                    }
                    c.add("sub_tag_list", sub);
                    cats.add(c);
                }
                JsonObject o = new JsonObject();
                o.add(type.toLowerCase().contains("interest") ? "my_interests" : "my", cats);
                return o;
            }
            case "1.0.0/user/sensitive-word/check-sensitive-word": {
                String text = param.has("sensitive_word") ? param.get("sensitive_word").getAsString() : "";
                boolean found = false;
                for (String word : sensitiveWords) {
                    found |= text.contains(word);
                }
                JsonObject o = new JsonObject();
                o.addProperty("fruit", found);
                return o;
            }
            case "1.0.0/user/user/update-user-datum": {
                // each edit sends what it changed: merged into the profile saved before
                JsonObject saved = profiles.computeIfAbsent(userId, k -> new JsonObject());
                for (Map.Entry<String, com.google.gson.JsonElement> e : param.entrySet()) {
                    if (e.getKey().equals("userInfo") && saved.has("userInfo")) {
                        for (Map.Entry<String, com.google.gson.JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                            saved.getAsJsonObject("userInfo").add(f.getKey(), f.getValue());
                        }
                    } else if (!e.getKey().equals("user_id") && !e.getKey().equals("access_token")) {
                        saved.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
                return new JsonObject();
            }
            case "1.0.0/friend/report/create": {
                String reported = param.has("reportUserId") ? param.get("reportUserId").getAsString() : "";
                String type = param.has("type") ? param.get("type").getAsString() : "";
                reports.add(userId + ">" + reported + ":" + type);
                return new JsonObject();
            }
            case "1.0.0/matching/index/select": {
                String choice = param.has("choice") ? param.get("choice").getAsString() : "";
                boolean like = param.has("like") && param.get("like").getAsInt() == 1;
                if (like) {
                    likes.add(userId + ">" + choice);
                }
                chosen.add(userId + ">" + choice);
                int made = choices.getOrDefault(userId, 0) + 1;
                choices.put(userId, made);
                JsonObject o = new JsonObject();
                o.addProperty("surplus", Math.max(0, DAILY_CHOICES - made));
                o.addProperty("today_surplus", Math.max(0, DAILY_CHOICES - made));
                o.addProperty("matched", like && likes.contains(choice + ">" + userId));
                if (like && likes.contains(choice + ">" + userId)) {
                    matchedAt.put(pair(userId, choice), System.currentTimeMillis() / 1000);
                }
                JsonObject chosen = new JsonObject();
                chosen.addProperty("user_id", choice);
                chosen.addProperty("nickname", members.get(choice));
                o.add("choiceInfo", chosen);
                JsonObject me = new JsonObject();
                me.addProperty("user_id", userId);
                me.addProperty("nickname", members.get(userId));
                o.add("userInfo", me);
                JsonObject extra = new JsonObject();
                extra.addProperty("limit", DAILY_CHOICES);
                o.add("extra", extra);
                return o;
            }
            case "1.0.0/common/aliyun/get-upload-token": {
                // temporary storage credentials for an hour, for the bucket "social" on this server
                long now = System.currentTimeMillis();
                java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US);
                iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                JsonObject o = new JsonObject();
                o.addProperty("accessKeyId", "id-" + userId + "-" + now);
                o.addProperty("accessKeySecret", "key-" + userId + "-" + now);
                o.addProperty("securityToken", "token-" + userId + "-" + now);
                o.addProperty("expiration", iso.format(new java.util.Date(now + 3600 * 1000L)));
                o.addProperty("bucketName", "social");
                o.addProperty("endpoint", root);
                return o;
            }
            case "1.0.0/common/aliyun/get-upload-file-name": {
                // one new object name (without its extension) per file, under the scene's folder
                int count = param.has("count") ? param.get("count").getAsInt() : 1;
                String scene = param.has("scene") ? param.get("scene").getAsString() : "media";
                com.google.gson.JsonArray names = new com.google.gson.JsonArray();
                com.google.gson.JsonArray urls = new com.google.gson.JsonArray();
                for (int i = 0; i < count; i++) {
                    String name = "oss/" + scene + "/" + userId + "/" + (nextId++);
                    names.add(name);
                    urls.add(root + "/social/" + name);
                }
                JsonObject o = new JsonObject();
                o.addProperty("domain", root + "/social/");
                o.add("fileNames", names);
                o.add("fileUrls", urls);
                return o;
            }
            case "1.0.0/user/user/add-voice-introduce": {
                String url = param.has("voice_url") ? param.get("voice_url").getAsString() : "";
                if (url.isEmpty()) {
                    return null;
                }
                int id = nextId++;
                voices.put(userId, url);
                voiceIds.put(userId, id);
                JsonObject o = new JsonObject();
                o.addProperty("voice_id", id);
                return o;
            }
            case "1.0.0/matching/index/post-coordinates": {
                if (userId.isEmpty() || !param.has("longitude") || !param.has("latitude")) {
                    return null;
                }
                positions.put(userId, new double[]{param.get("longitude").getAsDouble(), param.get("latitude").getAsDouble()});
                return new JsonObject();
            }
            case "1.0.0/matching/index/get-recommend-opp-sex":
            case "1.0.0/matching/index/get-recommend-friends": {
                // the members not yet liked or skipped, the nearest first when both have posted a position
                double[] here = positions.get(userId);
                java.util.List<String> ids = new java.util.ArrayList<>();
                for (String id : members.keySet()) {
                    if (!id.equals(userId) && !likes.contains(userId + ">" + id) && !chosen.contains(userId + ">" + id)) {
                        ids.add(id);
                    }
                }
                ids.sort(java.util.Comparator.comparingDouble(id -> here != null && positions.containsKey(id)
                        ? km(here, positions.get(id)) : Double.MAX_VALUE));
                com.google.gson.JsonArray cards = new com.google.gson.JsonArray();
                for (String id : ids) {
                    JsonObject c = new JsonObject();
                    c.addProperty("user_id", id);
                    c.addProperty("nickname", members.get(id));
                    if (here != null && positions.containsKey(id)) {
                        c.addProperty("location_name", String.format(java.util.Locale.US, "%.1f km", km(here, positions.get(id))));
                    }
                    com.google.gson.JsonArray media = new com.google.gson.JsonArray();
                    JsonObject photo = new JsonObject();
                    photo.addProperty("type", 1);
                    photo.addProperty("photo_url", icon(id));
                    media.add(photo);
                    c.add("media_images", media);
                    c.addProperty("media_count", 1);
                    cards.add(c);
                }
                int left = Math.max(0, DAILY_CHOICES - choices.getOrDefault(userId, 0));
                JsonObject o = new JsonObject();
                o.add("data", cards);
                o.addProperty("surplus", left);
                o.addProperty("today_surplus", left);
                return o;
            }
            case "1.0.0/matching/index/auto-match": {
                // a greeting ("hi") to the chosen member, DAILY_GREETINGS a day
                String choice = param.has("choice") ? param.get("choice").getAsString() : "";
                long sent = greetingsSent(userId);
                int allowed = greetingsAllowed(userId);
                if (choice.isEmpty() || !members.containsKey(choice) || sent >= allowed) {
                    return null;
                }
                greetings.add(userId + ">" + choice);
                greetedAt.put(userId + ">" + choice, System.currentTimeMillis());
                JsonObject o = new JsonObject();
                o.addProperty("surplus", allowed);
                o.addProperty("remainder", allowed - sent - 1);
                o.addProperty("share_num", shares.getOrDefault(userId, 0));
                o.addProperty("today_surplus", allowed - sent - 1);
                return o;
            }
            case "1.0.0/user/user/get-user-info": {
                // the user's own profile: the nickname and job last saved (else the member's name),
                // grades and voice introduction
                JsonObject saved = profiles.containsKey(userId) && profiles.get(userId).has("userInfo")
                        ? profiles.get(userId).getAsJsonObject("userInfo") : new JsonObject();
                JsonObject info = new JsonObject();
                info.addProperty("user_id", userId);
                info.addProperty("nickname", saved.has("nickname") ? saved.get("nickname").getAsString() : members.getOrDefault(userId, ""));
                info.addProperty("sex", 0);
                info.addProperty("authenticate_status", "0");
                if (saved.has("jobs")) {
                    info.add("jobs", saved.get("jobs"));
                }
                info.addProperty("emotion_id", saved.has("emotion_id") ? saved.get("emotion_id").getAsString() : "");
                info.addProperty("emotion_name", saved.has("emotion_name") ? saved.get("emotion_name").getAsString() : "");
                // the other fields saved as they were sent; the choices' names by the ids saved
                for (Map.Entry<String, com.google.gson.JsonElement> e : saved.entrySet()) {
                    if (!info.has(e.getKey()) && e.getValue().isJsonPrimitive()) {
                        info.add(e.getKey(), e.getValue());
                    }
                }
                if (saved.has("trade") && !saved.getAsJsonObject("trade").get("trade_name").getAsString().isEmpty()) {
                    info.add("trade", saved.get("trade"));
                }
                String location = locations.get(saved(userId, "location_id"));
                if (location != null) {
                    info.addProperty("location_name", location);
                }
                for (String[] c : CHOICE_ROUTES) {
                    String id = saved(userId, c[1]);
                    if (!id.isEmpty() && choiceLists.containsKey(c[0]) && choiceLists.get(c[0]).containsKey(id)) {
                        info.addProperty(c[2], choiceLists.get(c[0]).get(id));
                    }
                }
                int[] level = levels.getOrDefault(userId, new int[]{1, 0});
                JsonObject o = new JsonObject();
                o.add("user_info", info);
                o.addProperty("grade", level[0]);
                o.addProperty("vip", level[1]);
                // the tag categories of each type, holding the tags the user last saved in them
                com.google.gson.JsonArray savedTags = profiles.containsKey(userId) && profiles.get(userId).has("tags")
                        ? profiles.get(userId).getAsJsonArray("tags") : new com.google.gson.JsonArray();
                JsonObject userTags = new JsonObject();
                userTags.add("my", new com.google.gson.JsonArray());
                userTags.add("my_interests", new com.google.gson.JsonArray());
                for (Map.Entry<String, Map<String, Map<String, String>>> type : tags.entrySet()) {
                    for (Map.Entry<String, Map<String, String>> cat : type.getValue().entrySet()) {
                        JsonObject c = new JsonObject();
                        c.addProperty("cat_id", cat.getKey());
                        c.addProperty("cat_name", "Category " + cat.getKey());
                        c.addProperty("background_color", "#FF7A9A");
                        c.addProperty("font_color", "#404040");
                        c.addProperty("hint_text", "Pick a tag");
                        com.google.gson.JsonArray sub = new com.google.gson.JsonArray();
                        for (com.google.gson.JsonElement e : savedTags) {
                            JsonObject t = e.getAsJsonObject();
                            if (cat.getKey().equals(t.get("cat_id").getAsString()) && t.has("common_tag_ids")) {
                                for (com.google.gson.JsonElement id : t.getAsJsonArray("common_tag_ids")) {
                                    JsonObject tag = new JsonObject();
                                    tag.addProperty("tag_id", id.getAsString());
                                    tag.addProperty("tag_name", cat.getValue().get(id.getAsString()));
                                    tag.addProperty("cat_id", cat.getKey());
                                    sub.add(tag);
                                }
                            }
                        }
                        c.add("sub_tag_list", sub);
                        userTags.getAsJsonArray(type.getKey().toLowerCase().contains("interest") ? "my_interests" : "my").add(c);
                    }
                }
                o.add("user_tags", userTags);
                // a user who is no member yet and never saved a profile is asked to complete it
                JsonObject display = new JsonObject();
                display.addProperty("requireComplement", !members.containsKey(userId) && !profiles.containsKey(userId));
                display.addProperty("mainImageIllegal", false);
                o.add("displayConfig", display);
                // greetings ("hi", the auto-match route) are offered: the ones left today
                JsonObject match = new JsonObject();
                match.addProperty("autoMatch", true);
                match.addProperty("remainder", greetingsAllowed(userId) - greetingsSent(userId));
                o.add("match", match);
                o.add("media_images", new com.google.gson.JsonArray());
                o.add("topic", topicsOf(userId));
                if (voices.containsKey(userId)) {
                    JsonObject voice = new JsonObject();
                    voice.addProperty("voice_id", voiceIds.get(userId));
                    voice.addProperty("voice_url", voices.get(userId));
                    o.add("voiceIntroduce", voice);
                }
                return o;
            }
            case "1.0.0/user/user-work/get-work-jobs-list": {
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (Map.Entry<String, String> job : jobs.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("jobs_id", job.getKey());
                    o.addProperty("jobs_name", job.getValue());
                    o.addProperty("user_id", userId);
                    o.addProperty("is_private", "0");
                    list.add(o);
                }
                return list;
            }
            case "1.0.0/common/im/get-token":
                // the chat's IM token, issued by the IM servers' stand-in
                return userId.isEmpty() ? null : ((ImBackend) StubServer.handler("/im/")).issueToken(userId);
            case "1.0.0/gift/gift/gifts": {
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (Map.Entry<String, String[]> gift : gifts.entrySet()) {
                    JsonObject g = new JsonObject();
                    g.addProperty("id", gift.getKey());
                    g.addProperty("title", gift.getValue()[0]);
                    g.addProperty("price", gift.getValue()[1]);
                    g.addProperty("cover_img_url", root + "/social/gift/" + gift.getKey() + ".png");
                    g.addProperty("zip_url", root + "/social/gift/" + gift.getKey() + ".zip");
                    g.addProperty("theme", "");
                    g.addProperty("desc", "A " + gift.getValue()[0]);
                    g.addProperty("scene", "chat");
                    list.add(g);
                }
                JsonObject group = new JsonObject();
                group.addProperty("title", "Gifts");
                group.add("list", list);
                com.google.gson.JsonArray groups = new com.google.gson.JsonArray();
                groups.add(group);
                return groups;
            }
            case "1.0.0/gift/gift/giving": {
                String peer = param.has("peer") ? param.get("peer").getAsString() : "";
                String giftId = param.has("gift_id") ? param.get("gift_id").getAsString() : "";
                String[] gift = gifts.get(giftId);
                if (gift == null || peer.isEmpty() || userId.isEmpty()) {
                    return null;
                }
                int price = Integer.parseInt(gift[1]);
                // paid from the flower buds the wallet holds for the giver
                if (!((WalletBackend) StubServer.handler("/wallet/")).spendBuds(userId, price)) {
                    return null;
                }
                given.add(userId + ">" + peer + ":" + giftId);
                String pair = userId.compareTo(peer) < 0 ? userId + ">" + peer : peer + ">" + userId;
                intimacy.merge(pair, price, Integer::sum);
                JsonObject o = new JsonObject();
                o.addProperty("incr_intimacy_tips", "Intimacy +" + price + " (now " + intimacy.get(pair) + ")");
                o.addProperty("gift_reply_tips", "Say thanks for the " + gift[0]);
                return o;
            }
            case "1.0.0/user/user-greet/add-or-update-greet-info": {
                // the user's opening line for the chat's quick-send tab, saved again over the last
                if (userId.isEmpty() || !param.has("greeting_content")) {
                    return null;
                }
                setGreeting(userId, param.get("greeting_content").getAsString());
                return new JsonObject();
            }
            case "1.0.0/user/user-greet/get-greet-by-user-id": {
                if (userId.isEmpty()) {
                    return null;
                }
                JsonObject o = new JsonObject();
                o.addProperty("greeting_content", greetTexts.getOrDefault(userId, ""));
                return o;
            }
            case "1.0.0/user/user-facility/add-facility-info": {
                // the device the matching page reports before it loads the user's data
                if (userId.isEmpty()) {
                    return null;
                }
                JsonObject device = param.deepCopy();
                device.remove("user_id");
                device.remove("access_token");
                devices.put(userId, device);
                return new JsonObject();
            }
            case "1.0.0/friend/friend/get-friend-list":
            case "1.0.0/friend/friend/get-stranger-list": {
                // friends: the members matched with the user; strangers: those greeted either way,
                // not matched, for STRANGER_HOURS after the greeting (the seconds left)
                com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
                java.util.List<String> friends = matched(userId);
                if (route.endsWith("get-friend-list")) {
                    for (String id : friends) {
                        rows.add(listUser(id, 0));
                    }
                } else {
                    for (Map.Entry<String, Long> g : greetedAt.entrySet()) {
                        String[] pair = g.getKey().split(">", 2);
                        String other = pair[0].equals(userId) ? pair[1] : pair[1].equals(userId) ? pair[0] : null;
                        long left = secondsLeft(g.getKey());
                        if (other != null && !friends.contains(other) && left > 0) {
                            JsonObject row = listUser(other, (int) left);
                            row.addProperty("is_new", strangersRead.contains(userId + ">" + other) ? 0 : 1);
                            rows.add(row);
                        }
                    }
                }
                JsonObject o = new JsonObject();
                o.add("models", rows);
                o.addProperty("total", rows.size());
                return o;
            }
            case "1.0.0/matching/index/get-chat-list": {
                com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
                for (String id : matched(userId)) {
                    JsonObject u = new JsonObject();
                    u.addProperty("user_id", id);
                    u.addProperty("nickname", members.getOrDefault(id, id));
                    u.addProperty("user_icon", icon(id));
                    rows.add(u);
                }
                return rows;
            }
            case "1.0.0/user/intercalate/get-user-intercalate": {
                // the settings last saved, else the defaults; the flower buds held in the wallet
                JsonObject o = new JsonObject();
                o.addProperty("shield_address", false);
                o.addProperty("sound", true);
                o.addProperty("vibrate", true);
                o.addProperty("common_contact_warn", false);
                o.addProperty("tryst_remind", true);
                o.addProperty("app_notification", true);
                o.addProperty("min_age", 18);
                o.addProperty("max_age", 42);
                o.addProperty("show_sex", "all");
                o.addProperty("location_status", "unlimited");
                if (settings.containsKey(userId)) {
                    for (Map.Entry<String, com.google.gson.JsonElement> e : settings.get(userId).entrySet()) {
                        o.add(e.getKey(), e.getValue());
                    }
                }
                o.addProperty("user_bud", ((WalletBackend) StubServer.handler("/wallet/")).budsHeld(userId));
                return o;
            }
            case "1.0.0/user/intercalate/add-or-up-date-info": {
                if (userId.isEmpty()) {
                    return null;
                }
                JsonObject saved = param.deepCopy();
                saved.remove("user_id");
                saved.remove("access_token");
                settings.put(userId, saved);
                return new JsonObject();
            }
            case "1.0.0/user/user/get-emotion": {
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (Map.Entry<String, String> e : emotions.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("emotion_id", e.getKey());
                    o.addProperty("emotion_name", e.getValue());
                    list.add(o);
                }
                return list;
            }
            case "1.0.0/friend/friend/get-friend-ship": {
                // the two members of a chat and what holds them: a match (type 1), else a
                // greeting's stranger chat (type 0) with the seconds it has left
                String friend = param.has("friend_id") ? param.get("friend_id").getAsString() : "";
                if (userId.isEmpty() || friend.isEmpty()) {
                    return null;
                }
                JsonObject o = new JsonObject();
                for (String id : new String[]{userId, friend}) {
                    JsonObject u = new JsonObject();
                    u.addProperty("nickname", saved(id, "nickname").isEmpty() ? members.getOrDefault(id, id) : saved(id, "nickname"));
                    u.addProperty("user_icon", icon(id));
                    u.addProperty("sex", saved(id, "sexual").isEmpty() ? 0 : Integer.parseInt(saved(id, "sexual")));
                    u.addProperty("sex_orientation", saved(id, "sex_orientation").isEmpty() ? 0 : Integer.parseInt(saved(id, "sex_orientation")));
                    o.add(id.equals(userId) ? "user" : "friend", u);
                }
                o.getAsJsonObject("friend").addProperty("offline_time", 0);
                JsonObject ship = new JsonObject();
                String greeting = greetingBetween(userId, friend);
                boolean match = matched(userId).contains(friend);
                ship.addProperty("type", match ? 1 : 0);
                ship.addProperty("match_from", 1);
                // how long ago (s) they matched, or were greeted
                long now = System.currentTimeMillis() / 1000;
                ship.addProperty("match_time", match ? now - matchedAt.getOrDefault(pair(userId, friend), now)
                        : greeting != null ? now - greetedAt.get(greeting) / 1000 : 0);
                ship.addProperty("delay_time", greeting != null && delayed.contains(greeting) ? STRANGER_HOURS * 3600 : 0);
                ship.addProperty("expire_time", match || greeting == null ? 0 : Math.max(0, secondsLeft(greeting)));
                o.add("ship", ship);
                return o;
            }
            case "1.0.0/friend/friend/set-stranger-readed": {
                String friend = param.has("friend_id") ? param.get("friend_id").getAsString() : "";
                if (userId.isEmpty() || greetingBetween(userId, friend) == null) {
                    return null;
                }
                strangersRead.add(userId + ">" + friend);
                return new JsonObject();
            }
            case "1.0.0/friend/friend/set-stranger-delayed": {
                // a stranger chat gets STRANGER_HOURS more, once
                String friend = param.has("friend_id") ? param.get("friend_id").getAsString() : "";
                String greeting = greetingBetween(userId, friend);
                if (userId.isEmpty() || greeting == null) {
                    return null;
                }
                if (!delayed.add(greeting)) {
                    throw new Refused(22012, "This chat was given more time already");
                }
                JsonObject o = new JsonObject();
                o.addProperty("leave_time", String.valueOf(Math.max(0, secondsLeft(greeting))));
                return o;
            }
            case "1.0.0/matching/index/get-drop-reasons": {
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (int i = 0; i < DROP_REASONS.length; i++) {
                    JsonObject r = new JsonObject();
                    r.addProperty("drop_id", String.valueOf(i + 1));
                    r.addProperty("drop_reason", DROP_REASONS[i]);
                    list.add(r);
                }
                return list;
            }
            case "1.0.0/matching/index/cancel-matched": {
                // the match ends: neither likes the other any more, so it leaves both lists
                String other = param.has("uid") ? param.get("uid").getAsString() : "";
                if (userId.isEmpty() || !matched(userId).contains(other)) {
                    return null;
                }
                likes.remove(userId + ">" + other);
                likes.remove(other + ">" + userId);
                matchedAt.remove(pair(userId, other));
                drops.add(userId + ">" + other + ":" + (param.has("drop_id") ? param.get("drop_id").getAsString() : ""));
                return new JsonObject();
            }
            case "1.0.0/user/user-hot-chat-topic/get-hot-topic": {
                // the topics the other member saved, which the chat offers to start with
                String his = param.has("his_user_id") ? param.get("his_user_id").getAsString() : "";
                return topicsOf(his);
            }
            case "1.0.0/user/user-hot-chat-topic/get-user-hot-topic-or-hot-topic-list": {
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (Map.Entry<String, String> t : hotTopics.entrySet()) {
                    list.add(topic(t.getKey(), t.getValue(), "0"));
                }
                return list;
            }
            case "1.0.0/user/user-work/get-work-industry-list":
            case "1.0.0/user/user/get-body-stamp":
            case "1.0.0/user/user/get-edu-level":
            case "1.0.0/user/user/get-intended-use":
            case "1.0.0/user/user/get-salary": {
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (String[] c : CHOICE_ROUTES) {
                    if (c[0].equals(route)) {
                        for (Map.Entry<String, String> e : choiceLists.getOrDefault(route, new HashMap<>()).entrySet()) {
                            JsonObject o = new JsonObject();
                            o.addProperty(c[1], e.getKey());
                            o.addProperty(c[2], e.getValue());
                            list.add(o);
                        }
                    }
                }
                return list;
            }
            case "1.0.0/user/school/school-list": {
                JsonObject o = new JsonObject();
                o.addProperty("school_version", String.valueOf(schools.hashCode()));
                o.add("school_list", new com.google.gson.Gson().toJsonTree(schools));
                return o;
            }
            case "1.0.0/user/ambient-sound/index": {
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (Map.Entry<String, String> a : ambientSounds.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ambient_sound_id", a.getKey());
                    o.addProperty("name", a.getValue());
                    o.addProperty("cover_img", "");
                    o.addProperty("ambient_sound_url", root + "/social/oss/ambient/" + a.getKey() + ".m4a");
                    o.addProperty("status", "1");
                    list.add(o);
                }
                return list;
            }
            case "1.0.0/user/user/del-voice-introduce": {
                String id = param.has("voice_id") ? param.get("voice_id").getAsString() : "";
                if (!voiceIds.containsKey(userId) || !id.equals(String.valueOf(voiceIds.get(userId)))) {
                    return null;
                }
                voices.remove(userId);
                voiceIds.remove(userId);
                return new JsonObject();
            }
            case "1.0.0/common/share-invite/callback": {
                // an invite shared: one greeting more
                if (userId.isEmpty()) {
                    return null;
                }
                shares.merge(userId, 1, Integer::sum);
                return new JsonObject();
            }
            default:
                return null;
        }
    }
}
