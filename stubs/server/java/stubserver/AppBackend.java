// Stand-in for the app's own API (AppConfig.getApiBaseUrl's Retrofit services and ApiConfig's URLs, under /app/):
// the caption service's TurnSubtitle/config, TurnSubtitle/check and TurnSubtitle/changeUseNum (CaptionApi: GET
// index.php?r=ROUTE&req=JSON, plain or base64, with req.param.user_id), and Weather/GetWeather (LocationInfoLoader:
// POST with the request JSON in the "req" header, req.param.city, lat, lon). Answers are
// {code: 200, data: {ret_code: 0, ret_msg, ret_data}}; the config gives the speech service's keys, made from the user,
// and the service's CAPTION_MODE (1: the editor's text track shows the caption entry). The caption runs each user has used are counted in memory: a user
// may run FREE_RUNS; the weather is made from the place asked for (its temperature from the latitude).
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
import java.util.LinkedHashMap;
import java.util.Map;

public class AppBackend implements HttpHandler {

    /** the caption runs a user may make */
    public static final int FREE_RUNS = 3;
    /** the caption service's mode: 1, its entry on the editor's text track */
    public static final int CAPTION_MODE = 1;
    private final Map<String, Integer> captionRuns = new HashMap<>();

    /** the caption runs the user has used */
    public synchronized int captionRuns(String userId) {
        return captionRuns.getOrDefault(String.valueOf(userId), 0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String route = q.getOrDefault("r", "");
        String raw = q.containsKey("req") ? q.get("req") : ex.getRequestHeaders().getFirst("req");
        JsonObject param = new JsonObject();
        if (raw != null) {
            raw = raw.trim().startsWith("{") ? raw : URLDecoder.decode(raw, StandardCharsets.UTF_8);
            raw = raw.trim().startsWith("{") ? raw : new String(Base64.getDecoder().decode(raw), StandardCharsets.UTF_8);
            JsonObject req = JsonParser.parseString(raw).getAsJsonObject();
            if (req.has("param") && req.get("param").isJsonObject()) {
                param = req.getAsJsonObject("param");
            }
        }
        String user = param.has("user_id") && !param.get("user_id").isJsonNull() ? param.get("user_id").getAsString() : "";
        JsonObject data = new JsonObject();
        synchronized (this) {
            if (route.equals("TurnSubtitle/config")) {
                data.addProperty("free_num", FREE_RUNS);
                data.addProperty("mode", CAPTION_MODE);
                data.addProperty("app_id", "captions-" + user);
                data.addProperty("app_secret", Integer.toHexString(("captions-" + user).hashCode()));
            } else if (route.equals("TurnSubtitle/check")) {
                data.addProperty("is_use", captionRuns(user) < FREE_RUNS ? 1 : 0);
            } else if (route.equals("TurnSubtitle/changeUseNum")) {
                captionRuns.merge(user, 1, Integer::sum);
                data.addProperty("use_num", captionRuns(user));
            } else if (route.equals("Weather/GetWeather")) {
                double lat = param.has("lat") ? param.get("lat").getAsDouble() : 0;
                String city = param.has("city") && !param.get("city").isJsonNull() ? param.get("city").getAsString() : "";
                long temperature = Math.round(30 - Math.abs(lat) / 2);
                data.addProperty("city", city);
                data.addProperty("weather_cn", temperature > 20 ? "晴" : "多云");
                data.addProperty("weather_en", temperature > 20 ? "Sunny" : "Cloudy");
                data.addProperty("temperature_now", String.valueOf(temperature));
            } else {
                send(ex, 404, new JsonObject());
                return;
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("ret_code", 0);
        body.addProperty("ret_msg", "ok");
        body.add("ret_data", data);
        JsonObject env = new JsonObject();
        env.addProperty("code", 200);
        env.addProperty("message", "ok");
        env.add("data", body);
        send(ex, 200, env);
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

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
