// Stand-in for the mall backends (the hosts of com.elnenor.beautymall.http.RetrofitManager: account,
// topic, credit, order and goods, all under /mall): the users' orders, kept in memory. A request is
// the JSON body of MallApiService's call (path services/mall/<call>); the sign is the MD5 of the
// other fields (UrlEncryption). Answers are {"code":..,"success":..,"error":..,"data":..}: 200 with
// the data; a refused call answers its business code (46001 with the reason in "error").
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MallBackend implements HttpHandler {
    public static final int CODE_OK = 200;
    /** A refusal whose reason the app shows as it is. */
    public static final int CODE_REFUSED = 46001;

    private final Map<String, List<JsonObject>> orders = new LinkedHashMap<>();
    /** The goods of a package to review, by package id; a written note gets an id and its text. */
    private final Map<String, List<JsonObject>> packageNotes = new LinkedHashMap<>();
    private long nextNoteId = 9000;
    /** The progress records of a refund, by package item id, oldest last. */
    private final Map<String, List<JsonObject>> refundRecords = new LinkedHashMap<>();

    public synchronized void reset() {
        orders.clear();
        packageNotes.clear();
        nextNoteId = 9000;
        refundRecords.clear();
    }

    /** Adds a goods to review (orderGoodsId, goodsId, mallSkuId, goodsName) to a package. */
    public synchronized void addPackageGoods(String packageId, JsonObject goods) {
        packageNotes.computeIfAbsent(packageId, k -> new ArrayList<>()).add(goods.deepCopy());
    }

    /** Adds a progress record (remark, gmtCreated in ms) to a package item's refund. */
    public synchronized void addRefundRecord(String packageItemId, String remark, long gmtCreated) {
        JsonObject record = new JsonObject();
        record.addProperty("remark", remark);
        record.addProperty("gmtCreated", gmtCreated);
        refundRecords.computeIfAbsent(packageItemId, k -> new ArrayList<>()).add(record);
    }

    /** The goods of a package with the notes written on them. */
    public synchronized List<JsonObject> packageNotes(String packageId) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : packageNotes.getOrDefault(packageId, new ArrayList<>())) {
            copy.add(o.deepCopy());
        }
        return copy;
    }

    /** Adds an order (its fields as the order list answers them: id, status, ...) to a user. */
    public synchronized void addOrder(String userId, JsonObject order) {
        orders.computeIfAbsent(userId, k -> new ArrayList<>()).add(order.deepCopy());
    }

    public synchronized List<JsonObject> orders(String userId) {
        return new ArrayList<>(orders.getOrDefault(userId, new ArrayList<>()));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        JsonObject req = body(ex);
        JsonObject answer;
        synchronized (this) {
            switch (call) {
                case "getMyOrderList": {
                    String userId = str(req, "userId");
                    int status = req.has("status") ? req.get("status").getAsInt() : 0;
                    JsonArray rows = new JsonArray();
                    for (JsonObject o : orders.getOrDefault(userId, new ArrayList<>())) {
                        if (status == 0 || o.get("status").getAsInt() == status) {
                            rows.add(o.deepCopy());
                        }
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("total", rows.size());
                    data.add("rows", rows);
                    answer = ok(data);
                    break;
                }
                case "cancelOrder": {
                    String userId = str(req, "userId");
                    String id = str(req, "ordersId");
                    boolean removed = false;
                    for (Iterator<JsonObject> it = orders.getOrDefault(userId, new ArrayList<>()).iterator(); it.hasNext(); ) {
                        JsonObject o = it.next();
                        if (o.get("id").getAsString().equals(id) && o.get("status").getAsInt() == 1) {
                            it.remove();
                            removed = true;
                        }
                    }
                    answer = removed ? ok(null) : refused(CODE_REFUSED, "订单不存在或不能取消");
                    break;
                }
                case "getRefundSchedule": {
                    JsonArray rows = new JsonArray();
                    for (JsonObject o : refundRecords.getOrDefault(str(req, "packageItemId"), new ArrayList<>())) {
                        rows.add(o.deepCopy());
                    }
                    answer = ok(rows);
                    break;
                }
                case "getOrderBeautyNote": {
                    JsonArray rows = new JsonArray();
                    for (JsonObject o : packageNotes.getOrDefault(str(req, "packageId"), new ArrayList<>())) {
                        rows.add(o.deepCopy());
                    }
                    answer = ok(rows);
                    break;
                }
                case "createBeautyNote": {
                    // The note goes on the package goods with that orderGoodsId; text or a picture
                    // is required, and a goods takes one note.
                    JsonObject target = null;
                    for (List<JsonObject> goods : packageNotes.values()) {
                        for (JsonObject o : goods) {
                            if (str(o, "orderGoodsId").equals(str(req, "orderGoodsId"))) {
                                target = o;
                            }
                        }
                    }
                    boolean hasPictures = req.has("pictures") && req.get("pictures").isJsonArray() && req.getAsJsonArray("pictures").size() > 0;
                    if (target == null) {
                        answer = refused(CODE_REFUSED, "商品不存在");
                    } else if (target.has("id") && !target.get("id").isJsonNull()) {
                        answer = refused(CODE_REFUSED, "已经写过笔记");
                    } else if (str(req, "content").isEmpty() && !hasPictures) {
                        answer = refused(CODE_REFUSED, "笔记不能为空");
                    } else {
                        target.addProperty("id", nextNoteId++);
                        target.addProperty("content", str(req, "content"));
                        JsonArray pictures = new JsonArray();
                        if (hasPictures) {
                            for (int i = 0; i < req.getAsJsonArray("pictures").size(); i++) {
                                pictures.add("note-picture-" + target.get("id").getAsLong() + "-" + i + ".jpg");
                            }
                        }
                        target.add("pictures", pictures);
                        answer = ok(null);
                    }
                    break;
                }
                default:
                    answer = refused(CODE_REFUSED, "不支持的请求 " + call);
                    break;
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject env = new JsonObject();
        env.addProperty("code", CODE_OK);
        env.addProperty("success", true);
        if (data != null) {
            env.add("data", data);
        }
        return env;
    }

    private static JsonObject refused(int code, String error) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("success", false);
        env.addProperty("error", error);
        return env;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            String raw = buf.toString("UTF-8").trim();
            return raw.startsWith("{") ? JsonParser.parseString(raw).getAsJsonObject() : new JsonObject();
        }
    }
}
