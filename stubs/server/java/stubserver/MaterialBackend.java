// Stand-in for the material backend (the material API of cn.garmevio.resource: AbstractResCache's
// lists, SwitchResManager's switches, and the material files they link to). Lists are asked for
// with GET ?r=ROUTE&req=BASE64_JSON; req.param.page_type picks the kind (1 filters, 2 themes,
// 3 light effects, 4 texts, 5 video texts, 7 music, 11 music templates). The catalogue is kept in memory: a test may
// add items to it. A theme of texts gets the "dashi_type" its grouping reads, from the kind of its texts. Files are served from /material/files/NAME with bytes made from the name (or
// those a test put), and
// each fetch is counted.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MaterialBackend implements HttpHandler {

    private final Map<Integer, List<JsonObject>> catalogue = new HashMap<>();
    private final List<JsonObject> switches = new ArrayList<>();
    private final Map<String, Integer> fetches = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private String root = "";

    public MaterialBackend() {
        addFilter(101, "Film 1");
        addFilter(102, "Film 2");
        JsonObject sw = new JsonObject();
        sw.addProperty("id", "auto_caption");
        sw.addProperty("unlock", true);
        sw.addProperty("url", "");
        sw.addProperty("tip", "");
        switches.add(sw);
    }

    /** turns a server switch on or off (e.g. "logincontrol", the welcome page of a first run); adds it when new */
    public synchronized void setSwitch(String id, boolean unlock) {
        for (JsonObject s : switches) {
            if (id.equals(s.get("id").getAsString())) {
                s.addProperty("unlock", unlock);
                return;
            }
        }
        JsonObject sw = new JsonObject();
        sw.addProperty("id", id);
        sw.addProperty("unlock", unlock);
        sw.addProperty("url", "");
        sw.addProperty("tip", "");
        switches.add(sw);
    }

    /** a filter of the list: its thumbnail and table picture are files of this server */
    public synchronized JsonObject addFilter(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("thumb", "/material/files/filter_" + id + "_thumb.png");
        o.addProperty("table", "/material/files/filter_" + id + "_table.png");
        o.addProperty("alpha", 80);
        o.addProperty("res_type", 1);
        add(1, o);
        return o;
    }

    public synchronized void add(int pageType, JsonObject item) {
        catalogue.computeIfAbsent(pageType, k -> new ArrayList<>()).add(item);
    }

    /** gives a served file its own bytes (e.g. a material's json) in place of the ones made from its name */
    public synchronized void putFile(String name, byte[] bytes) {
        files.put(name, bytes);
    }

    /** how often the file was fetched */
    public synchronized int fetchCount(String name) {
        Integer n = fetches.get(name);
        return n != null ? n : 0;
    }

    /** the bytes of a file, made from its name */
    public static byte[] fileBytes(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            sb.append(name).append(':').append(i).append('\n');
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        root = "http://" + ex.getRequestHeaders().getFirst("Host");
        try {
            if (path.startsWith("/material/files/")) {
                String name = path.substring("/material/files/".length());
                byte[] bytes;
                synchronized (this) {
                    fetches.merge(name, 1, Integer::sum);
                    bytes = files.containsKey(name) ? files.get(name) : fileBytes(name);
                }
                send(ex, 200, "application/octet-stream", bytes);
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String route = q.getOrDefault("r", "");
            JsonObject req = new JsonObject();
            if (q.containsKey("req")) {
                req = JsonParser.parseString(new String(Base64.getDecoder().decode(q.get("req")), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            JsonArray list = new JsonArray();
            synchronized (this) {
                if (route.startsWith("Switch/")) {
                    for (JsonObject s : switches) {
                        list.add(s.deepCopy());
                    }
                } else {
                    JsonObject param = req.has("param") ? req.getAsJsonObject("param") : new JsonObject();
                    int pageType = param.has("page_type") ? param.get("page_type").getAsInt() : 0;
                    for (JsonObject o : catalogue.getOrDefault(pageType, new ArrayList<>())) {
                        JsonObject item = withRoot(o.deepCopy());
                        if (pageType == 2) {
                            withTextKind(item);
                        }
                        list.add(item);
                    }
                }
            }
            JsonObject retData = new JsonObject();
            retData.add("list", list);
            JsonObject data = new JsonObject();
            data.add("ret_data", retData);
            JsonObject env = new JsonObject();
            env.addProperty("code", 0);
            env.add("data", data);
            send(ex, 200, "application/json", env.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** file links of the catalogue are paths of this server: the answer gives them whole */
    private JsonObject withRoot(JsonObject o) {
        for (String k : new String[]{"thumb", "table", "icon", "res"}) {
            if (o.has(k) && o.get(k).getAsString().startsWith("/")) {
                o.addProperty(k, root + o.get(k).getAsString());
            }
        }
        return o;
    }

    /**
     * A theme of texts is grouped by its "dashi_type", the kind of the texts it holds: its "texts" (page type 4) of
     * kind 1 are "water", of kind 2 "attitude"; its "watermarks" (video texts, page type 5) of kind 1 "watermark", of
     * kind 2 "originality". Given from the catalogue's texts when the theme has none.
     */
    private void withTextKind(JsonObject theme) {
        if (theme.has("dashi_type")) {
            return;
        }
        String[][] kinds = {{"texts", "4", "water", "attitude"}, {"watermarks", "5", "watermark", "originality"}};
        for (String[] k : kinds) {
            if (!theme.has(k[0]) || theme.getAsJsonArray(k[0]).size() == 0) {
                continue;
            }
            int first = theme.getAsJsonArray(k[0]).get(0).getAsInt();
            for (JsonObject text : catalogue.getOrDefault(Integer.parseInt(k[1]), new ArrayList<>())) {
                if (text.get("id").getAsInt() == first && text.has("kind")) {
                    int kind = text.get("kind").getAsInt();
                    if (kind == 1 || kind == 2) {
                        theme.addProperty("dashi_type", k[kind + 1]);
                        return;
                    }
                }
            }
        }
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
