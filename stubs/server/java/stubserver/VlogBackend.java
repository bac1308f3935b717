// Stand-in for the vlog resource backend of com.elnenor.videologlibs: the theme (template) API of
// ResourceRequest/ResourceConverter and the vlog video list of VlogListUrls/VLogListLoader.
// Theme lists are asked for with GET .../index.php?r=ROUTE&req=BASE64_JSON ("Template/GetTemplateList":
// req.param.page_type, group, page, page_size; "Article/GetArticleInfo": req.param.art_id) and
// answered {code: 200, data: {ret_code, ret_msg, ret_data: {list}}} (ret_code 0 for a list). The vlog list is GET /vlog/list?req=
// BASE64_JSON with req.param.page and page_size, answered {code: 200, data: {ret_data: {list}}}.
// The template list of the music page type (ResType.V_Music, MusicResourceHelper.fetchThemeMusic) answers the
// music themes (ThemeMusicBean: art_id, stat_id, name, group, suit, contents of MusicBean); a track's
// download_url is its rhythm package (a zip of data.json, the MusicTemplateBean of MusicTemplateLoader: music, duration,
// ratio, sceneList, and the music file) and its music_url the music alone, a silent WAV made here; both are files of this server.
// Themes, music themes and videos are kept in memory; a test may add its own.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class VlogBackend implements HttpHandler {

    private final List<JsonObject> themes = new ArrayList<>();
    private final List<JsonObject> videos = new ArrayList<>();
    private final List<JsonObject> musicThemes = new ArrayList<>();
    /** the page type the music theme list is asked with (ResType.V_Music) */
    public static final int MUSIC_PAGE_TYPE = 0x90000005;
    private final Map<String, Integer> requests = new LinkedHashMap<>();
    private String root = "";
    private int listFailCode;

    public VlogBackend() {
        addTheme(501, "Travel", "filter");
        addTheme(502, "Daily", "filter");
        addTheme(503, "Party", "filter");
        for (int i = 1; i <= 12; i++) {
            addVideo(String.valueOf(9000 + i), "Vlog " + i);
        }
        addMusicTheme(801, "Sunny day", true, 8011);
        addMusicTheme(802, "Calm", false, 8021);
    }

    /** a music theme (a suit when suit is true) with one track of one second, a file of this server */
    public synchronized JsonObject addMusicTheme(int id, String name, boolean suit, int musicId) {
        JsonObject m = new JsonObject();
        m.addProperty("group", 0);
        m.addProperty("music_id", String.valueOf(musicId));
        m.addProperty("search_key", String.valueOf(musicId));
        m.addProperty("stat_id", String.valueOf(musicId));
        m.addProperty("cover", "/vlog/files/music_" + musicId + "_cover.png");
        m.addProperty("name", name + " track");
        m.addProperty("duration", "1");
        m.addProperty("download_url", "/vlog/files/suit_" + musicId + ".zip");
        m.addProperty("music_url", "/vlog/files/music_" + musicId + ".wav");
        m.addProperty("start_time", "0");
        m.addProperty("end_time", "1000");
        JsonArray contents = new JsonArray();
        contents.add(m);
        JsonObject o = new JsonObject();
        o.addProperty("art_id", String.valueOf(id));
        o.addProperty("stat_id", String.valueOf(id));
        o.addProperty("name", name);
        o.addProperty("group", "1");
        o.addProperty("suit", suit);
        o.add("contents", contents);
        musicThemes.add(o);
        return o;
    }

    /** the rhythm package of a track: data.json (two scenes over one second) and the track's music file */
    static byte[] suitZip(String musicId) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("music", "music_" + musicId + ".wav");
        data.addProperty("duration", 1000);
        data.addProperty("ratio", -1);
        JsonArray scenes = new JsonArray();
        for (int i = 0; i < 2; i++) {
            JsonObject scene = new JsonObject();
            scene.addProperty("sceneStart", i * 500);
            scene.addProperty("sceneEnd", i * 500 + 500);
            scenes.add(scene);
        }
        data.add("sceneList", scenes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("data.json"));
            zip.write(data.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("music_" + musicId + ".wav"));
            zip.write(silentWav());
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** one second of 16-bit mono silence at 8 kHz, as a WAV file */
    static byte[] silentWav() {
        int rate = 8000;
        int dataLen = rate * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen);
        return b.array();
    }

    /** a theme of the template list; its pictures are paths of this server */
    public synchronized JsonObject addTheme(int id, String name, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("art_id", String.valueOf(id));
        o.addProperty("name", name);
        o.addProperty("desc", name + " theme");
        o.addProperty("stat_id", String.valueOf(id));
        o.addProperty("thumb", "/vlog/files/theme_" + id + "_thumb.png");
        o.addProperty("icon", "/vlog/files/theme_" + id + "_icon.png");
        o.addProperty("unlock", "");
        o.addProperty("theme_type", type);
        o.addProperty("search_key", String.valueOf(id));
        o.addProperty("group", "1");
        o.add("filter_ids", new JsonArray());
        o.add("background_ids", new JsonArray());
        o.add("tags", new JsonArray());
        themes.add(o);
        return o;
    }

    /** a video of the vlog list */
    public synchronized JsonObject addVideo(String id, String title) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("cover_url", "/vlog/files/video_" + id + "_cover.jpg");
        o.addProperty("video_url", "/vlog/files/video_" + id + ".mp4");
        o.addProperty("order", String.valueOf(videos.size() + 1));
        o.addProperty("author", "author " + id);
        o.addProperty("avatar", "/vlog/files/avatar_" + id + ".png");
        o.addProperty("add_time", "1600000000");
        o.addProperty("update_time", "1600000000");
        o.addProperty("author_id", "7" + id);
        o.addProperty("botton_text", "Make the same");
        o.addProperty("template", "");
        o.addProperty("video_time", 15);
        o.addProperty("video_scale", "9:16");
        o.addProperty("is_online", "1");
        o.addProperty("tips", "");
        videos.add(o);
        return o;
    }

    /** how often a route (or "list" for the vlog list, "music" for the music theme list) was asked for */
    public synchronized int requestCount(String route) {
        Integer n = requests.get(route);
        return n != null ? n : 0;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        root = "http://" + ex.getRequestHeaders().getFirst("Host");
        try {
            if (path.startsWith("/vlog/files/")) {
                String name = path.substring("/vlog/files/".length());
                byte[] bytes;
                if (name.startsWith("suit_") && name.endsWith(".zip")) {
                    bytes = suitZip(name.substring("suit_".length(), name.length() - ".zip".length()));
                } else if (name.endsWith(".wav")) {
                    bytes = silentWav();
                } else {
                    bytes = MaterialBackend.fileBytes(name);
                }
                send(ex, 200, "application/octet-stream", bytes);
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JsonObject param = new JsonObject();
            if (q.containsKey("req")) {
                JsonObject req = JsonParser.parseString(new String(Base64.getDecoder().decode(q.get("req")), StandardCharsets.UTF_8)).getAsJsonObject();
                if (req.has("param") && req.get("param").isJsonObject()) {
                    param = req.getAsJsonObject("param");
                }
            }
            if (path.equals("/vlog/list")) {
                send(ex, 200, "application/json", vlogList(param).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String route = q.getOrDefault("r", "");
            JsonObject env = new JsonObject();
            JsonArray list;
            synchronized (this) {
                requests.merge(route, 1, Integer::sum);
                if (route.equals("Template/GetTemplateList") && param.has("page_type") && param.get("page_type").getAsInt() == MUSIC_PAGE_TYPE) {
                    requests.merge("music", 1, Integer::sum);
                    list = page(musicThemes, param);
                } else if (route.equals("Template/GetTemplateList")) {
                    list = page(themes, param);
                } else if (route.equals("Article/GetArticleInfo")) {
                    list = new JsonArray();
                    String artId = param.has("art_id") ? param.get("art_id").getAsString() : "";
                    for (JsonObject t : themes) {
                        if (t.get("art_id").getAsString().equals(artId)) {
                            list.add(withRoot(t.deepCopy()));
                        }
                    }
                } else {
                    JsonObject data = new JsonObject();
                    data.addProperty("ret_code", 404);
                    data.addProperty("ret_msg", "unknown route " + route);
                    env.addProperty("code", 200);
                    env.add("data", data);
                    send(ex, 200, "application/json", env.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            JsonObject retData = new JsonObject();
            retData.add("list", list);
            JsonObject data = new JsonObject();
            data.addProperty("ret_code", 0);
            data.addProperty("ret_msg", "ok");
            data.add("ret_data", retData);
            env.addProperty("code", 200);
            env.add("data", data);
            send(ex, 200, "application/json", env.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** the next vlog list reply carries this code and no list, as during a brief outage of the backend */
    public synchronized void failNextList(int code) {
        listFailCode = code;
    }

    private synchronized JsonObject vlogList(JsonObject param) {
        requests.merge("list", 1, Integer::sum);
        if (listFailCode != 0) {
            JsonObject env = new JsonObject();
            env.addProperty("code", listFailCode);
            env.addProperty("message", "service unavailable");
            listFailCode = 0;
            return env;
        }
        JsonObject retData = new JsonObject();
        retData.add("list", page(videos, param));
        JsonObject data = new JsonObject();
        data.add("ret_data", retData);
        JsonObject env = new JsonObject();
        env.addProperty("code", 200);
        env.add("data", data);
        return env;
    }

    /** the items of the asked page (1-based; all of them when no page is given) */
    private JsonArray page(List<JsonObject> items, JsonObject param) {
        int page = param.has("page") ? param.get("page").getAsInt() : 0;
        int size = param.has("page_size") ? param.get("page_size").getAsInt() : 0;
        int from = 0;
        int to = items.size();
        if (page > 0 && size > 0) {
            from = Math.min(items.size(), (page - 1) * size);
            to = Math.min(items.size(), from + size);
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : items.subList(from, to)) {
            out.add(withRoot(o.deepCopy()));
        }
        return out;
    }

    /** links of the catalogue are paths of this server: the answer gives them whole */
    private JsonObject withRoot(JsonObject o) {
        for (String k : new String[]{"thumb", "icon", "cover_url", "video_url", "avatar", "cover", "download_url", "music_url"}) {
            if (o.has(k) && o.get(k).getAsString().startsWith("/")) {
                o.addProperty(k, root + o.get(k).getAsString());
            }
        }
        if (o.has("contents")) {
            for (JsonElement e : o.getAsJsonArray("contents")) {
                withRoot(e.getAsJsonObject());
            }
        }
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) {
            return out;
        }
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) {
                out.put(URLDecoder.decode(part.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(i + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
