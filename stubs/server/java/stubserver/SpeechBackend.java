// Stand-in for the speech-to-text service of the video captions (XftjFileTrans, under /speech/v2): POST
// upload?...&fileName&fileSize&duration with the audio as the body starts an order ({content: {orderId}});
// GET getResult?...&orderId answers the order at once as done (status 4) with a transcript of this server's own making,
// not a recognition of the audio: one sentence per started second of the upload's duration ("line N of M"), in the
// service's result shape (orderResult: {lattice: [{json_1best: {st: {bg, ed,
// rt: [{ws: [{wb, we, cw: [{w, wp}]}]}]}}}]}, times in 10 ms). Orders are kept in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpeechBackend implements HttpHandler {

    private final Map<String, long[]> orders = new HashMap<>();
    private int nextOrder = 1;

    /** how many uploads were made */
    public synchronized int uploads() {
        return nextOrder - 1;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonObject content = new JsonObject();
        JsonObject env = new JsonObject();
        if (path.endsWith("/upload")) {
            long size = 0;
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    size += n;
                }
            }
            long duration = Long.parseLong(q.getOrDefault("duration", "0"));
            String id;
            synchronized (this) {
                id = "order" + nextOrder++;
                orders.put(id, new long[]{size, duration});
            }
            content.addProperty("orderId", id);
        } else if (path.endsWith("/getResult")) {
            long[] order;
            synchronized (this) {
                order = orders.get(q.get("orderId"));
            }
            JsonObject info = new JsonObject();
            info.addProperty("orderId", q.get("orderId"));
            info.addProperty("status", order != null ? 4 : -1);
            info.addProperty("failType", order != null ? 0 : 1);
            content.add("orderInfo", info);
            if (order != null) {
                content.addProperty("orderResult", transcript(order[1]));
                info.addProperty("originalDuration", order[1]);
            }
        } else {
            send(ex, 404, env);
            return;
        }
        env.addProperty("code", "000000");
        env.addProperty("descInfo", "success");
        env.add("content", content);
        send(ex, 200, env);
    }

    /** one sentence a second: "line N of M", its words spread over the second, a (Chinese) full stop at its end */
    private static String transcript(long durationMs) {
        JsonArray lattice = new JsonArray();
        long seconds = Math.max(1, (durationMs + 999) / 1000);
        for (long s = 0; s < seconds; s++) {
            String[] words = {"line", String.valueOf(s + 1), "of", String.valueOf(seconds), "\u3002"};
            JsonArray ws = new JsonArray();
            for (int i = 0; i < words.length; i++) {
                JsonObject cw = new JsonObject();
                cw.addProperty("w", words[i]);
                cw.addProperty("wp", i == words.length - 1 ? "p" : "n");
                JsonArray cws = new JsonArray();
                cws.add(cw);
                JsonObject w = new JsonObject();
                w.addProperty("wb", i * 100 / words.length);
                w.addProperty("we", (i + 1) * 100 / words.length);
                w.add("cw", cws);
                ws.add(w);
            }
            JsonObject rt = new JsonObject();
            rt.add("ws", ws);
            JsonArray rts = new JsonArray();
            rts.add(rt);
            JsonObject st = new JsonObject();
            st.addProperty("bg", String.valueOf(s * 1000));
            st.addProperty("ed", String.valueOf((s + 1) * 1000));
            st.add("rt", rts);
            JsonObject best = new JsonObject();
            best.add("st", st);
            JsonObject item = new JsonObject();
            item.addProperty("json_1best", best.toString());
            lattice.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("lattice", lattice);
        return result.toString();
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
