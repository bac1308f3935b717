// Stand-in for the payment API of the material store (app.payment.api.PaymentApiClient, under
// /payment): GET index.php?r=ROUTE&req=URL_SAFE_BASE64_JSON, the JSON holding "param". Users and
// what they paid for are kept in memory; a test adds them. A request whose access token does not
// match its user (one a test added, or the account backend's signed-in user) gets code 205 (token
// expired); routes it does not serve get ret_code 1. An imported order (Unique/ImportOrder) is answered from
// what the user paid for here: billing answers unpaid, so only goods on record are imported.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

public class PaymentBackend implements HttpHandler {

    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, List<JsonObject>> paidGoods = new HashMap<>();
    private final Map<String, List<String>> paidTemplates = new HashMap<>();
    private final List<String> requested = new ArrayList<>();

    public synchronized void addUser(String userId, String accessToken) {
        tokens.put(userId, accessToken);
    }

    /** a paid goods record of the user; orderInfo may be null */
    public synchronized void addPaidGoods(String userId, String goodsId, JsonObject orderInfo) {
        JsonObject record = new JsonObject();
        record.addProperty("goods_id", goodsId);
        record.add("order_info", orderInfo != null ? orderInfo : new JsonObject());
        paidGoods.computeIfAbsent(userId, k -> new ArrayList<>()).add(record);
    }

    public synchronized void addPaidTemplate(String userId, String templateId) {
        paidTemplates.computeIfAbsent(userId, k -> new ArrayList<>()).add(templateId);
    }

    public synchronized void reset() {
        tokens.clear();
        paidGoods.clear();
        paidTemplates.clear();
        requested.clear();
    }

    /** the routes asked for since the last reset, in order */
    public synchronized List<String> requests() {
        return new ArrayList<>(requested);
    }

    /** whether the call's access token is its user's: one a test added, or the account backend's signed-in user's */
    private boolean signedIn(String userId, JsonObject param) {
        String token = param.has("access_token") ? param.get("access_token").getAsString() : "";
        return token.equals(tokens.get(userId)) || ((AccountBackend) StubServer.handler("/account/")).isSignedIn(userId, token);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String route = q.getOrDefault("r", "");
            JsonObject param = new JsonObject();
            if (q.containsKey("req")) {
                JsonObject req = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(q.get("req")), StandardCharsets.UTF_8)).getAsJsonObject();
                if (req.has("param") && req.get("param").isJsonObject()) {
                    param = req.getAsJsonObject("param");
                }
            }
            String userId = param.has("user_id") ? param.get("user_id").getAsString() : "";
            JsonObject retData = new JsonObject();
            synchronized (this) {
                requested.add(route);
                switch (route) {
                    case "User/GetUserPaidGoods": {
                        if (!signedIn(userId, param)) {
                            send(ex, envelope(205, "token expired", null));
                            return;
                        }
                        JsonArray list = new JsonArray();
                        for (JsonObject o : paidGoods.getOrDefault(userId, new ArrayList<>())) {
                            list.add(o.deepCopy());
                        }
                        retData.add("list", list);
                        break;
                    }
                    case "User/GetPaidTemplateList": {
                        JsonArray ids = new JsonArray();
                        for (String id : paidTemplates.getOrDefault(userId, new ArrayList<>())) {
                            JsonObject t = new JsonObject();
                            t.addProperty("id", id);
                            ids.add(t);
                        }
                        JsonObject group = new JsonObject();
                        group.add("list", ids);
                        JsonArray groups = new JsonArray();
                        groups.add(group);
                        retData.add("user_paid_list", groups);
                        break;
                    }
                    case "Unique/ImportOrder": {
                        // each order of order_list (JSON text) answered by its goods: imported (code 0, with the
                        // order's code) when the user paid for it here, else refused (code 1, no order)
                        if (!signedIn(userId, param)) {
                            send(ex, envelope(205, "token expired", null));
                            return;
                        }
                        List<JsonObject> paid = paidGoods.getOrDefault(userId, new ArrayList<>());
                        JsonArray list = new JsonArray();
                        for (JsonElement e : JsonParser.parseString(param.get("order_list").getAsString()).getAsJsonArray()) {
                            String goodsId = e.getAsJsonObject().get("goods_id").getAsString();
                            int at = -1;
                            for (int i = 0; i < paid.size(); i++) {
                                if (goodsId.equals(paid.get(i).get("goods_id").getAsString())) at = i;
                            }
                            JsonObject item = new JsonObject();
                            item.addProperty("goods_id", goodsId);
                            item.addProperty("code", at < 0 ? 1 : 0);
                            // the order's code as its record holds it (0: none)
                            JsonObject order = at < 0 ? new JsonObject() : paid.get(at).getAsJsonObject("order_info");
                            item.addProperty("order_code", order.has("order_code") ? order.get("order_code").getAsLong() : 0);
                            list.add(item);
                        }
                        retData.add("list", list);
                        break;
                    }
                    default: {
                        JsonObject data = new JsonObject();
                        data.addProperty("ret_code", 1);
                        data.addProperty("ret_msg", "unsupported route " + route);
                        send(ex, envelope(200, "ok", data));
                        return;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("ret_code", 0);
            data.addProperty("ret_msg", "");
            data.add("ret_data", retData);
            send(ex, envelope(200, "ok", data));
        } catch (RuntimeException e) {
            byte[] body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(400, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static JsonObject envelope(int code, String message, JsonObject data) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("message", message);
        env.add("data", data != null ? data : new JsonObject());
        return env;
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

    private static void send(HttpExchange ex, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
