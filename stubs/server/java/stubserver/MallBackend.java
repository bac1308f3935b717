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
    /** The mall home's floors (levelOneVOList), as the topic host lays them out. */
    private JsonArray homeFloors = new JsonArray();
    /** The users' shopping bags: cart lines (cartId given here, goodsId, skuId, quantity, ...). */
    private final Map<String, List<JsonObject>> bags = new LinkedHashMap<>();
    private long nextCartId = 500;
    /** The users' showcase goods (seqId given here, goodsId, goodsName, goodsPrice, ...). */
    private final Map<String, List<JsonObject>> windowGoods = new LinkedHashMap<>();
    private int nextSeqId = 700;
    /** The users' free points. */
    private final Map<String, Integer> credits = new LinkedHashMap<>();
    /** The coupons of the coupon centre (couponDefineId, couponName, receiveType, receiveCondition, ...). */
    private final List<JsonObject> couponDefines = new ArrayList<>();
    /** The coupons a user holds: couponDefineId to its instance id. */
    private final Map<String, Map<Long, Long>> heldCoupons = new LinkedHashMap<>();
    private long nextCouponInstanceId = 8800;
    /** The goods on sale, by id: the detail the goods host answers (name, status, goodsSkus, share fields, ...). */
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();

    public synchronized void reset() {
        orders.clear();
        packageNotes.clear();
        nextNoteId = 9000;
        refundRecords.clear();
        homeFloors = new JsonArray();
        bags.clear();
        nextCartId = 500;
        windowGoods.clear();
        nextSeqId = 700;
        credits.clear();
        couponDefines.clear();
        heldCoupons.clear();
        nextCouponInstanceId = 8800;
        goods.clear();
    }

    /** Puts a goods (with its id) on sale. */
    public synchronized void addGoods(JsonObject detail) {
        goods.put(detail.get("id").getAsString(), detail.deepCopy());
    }

    /** Adds a floor (type, levelTwoVOList, ...) to the mall home. */
    public synchronized void addHomeFloor(JsonObject floor) {
        homeFloors.add(floor.deepCopy());
    }

    /** Puts a goods line in a user's bag; returns its cart id. */
    public synchronized long addToBag(String userId, JsonObject line) {
        JsonObject copy = line.deepCopy();
        copy.addProperty("cartId", nextCartId++);
        bags.computeIfAbsent(userId, k -> new ArrayList<>()).add(copy);
        return copy.get("cartId").getAsLong();
    }

    public synchronized List<JsonObject> bag(String userId) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : bags.getOrDefault(userId, new ArrayList<>())) {
            copy.add(o.deepCopy());
        }
        return copy;
    }

    /** Adds a goods to a user's showcase; returns its seqId. */
    public synchronized int addWindowGoods(String userId, JsonObject goods) {
        JsonObject copy = goods.deepCopy();
        copy.addProperty("seqId", nextSeqId++);
        windowGoods.computeIfAbsent(userId, k -> new ArrayList<>()).add(copy);
        return copy.get("seqId").getAsInt();
    }

    public synchronized List<JsonObject> windowGoods(String userId) {
        return new ArrayList<>(windowGoods.getOrDefault(userId, new ArrayList<>()));
    }

    public synchronized void setCredit(String userId, int credit) {
        credits.put(userId, credit);
    }

    public synchronized int credit(String userId) {
        return credits.getOrDefault(userId, 0);
    }

    /** Adds a coupon to the coupon centre. */
    public synchronized void addCouponDefine(JsonObject coupon) {
        couponDefines.add(coupon.deepCopy());
    }

    /** The coupon instance a user holds of a coupon, or null. */
    public synchronized Long heldCoupon(String userId, long couponDefineId) {
        return heldCoupons.getOrDefault(userId, new LinkedHashMap<>()).get(couponDefineId);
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
                case "getHomePage": {
                    JsonObject data = new JsonObject();
                    data.add("levelOneVOList", homeFloors.deepCopy());
                    data.addProperty("noticeInfo", "-1");
                    answer = ok(data);
                    break;
                }
                case "getShoppingBagNum": {
                    answer = ok(new com.google.gson.JsonPrimitive(bags.getOrDefault(str(req, "userId"), new ArrayList<>()).size()));
                    break;
                }
                case "getShopBag": {
                    // One group holding the user's cart lines.
                    JsonArray cart = new JsonArray();
                    for (JsonObject o : bags.getOrDefault(str(req, "userId"), new ArrayList<>())) {
                        cart.add(o.deepCopy());
                    }
                    JsonObject group = new JsonObject();
                    group.add("cart", cart);
                    JsonArray groups = new JsonArray();
                    groups.add(group);
                    answer = ok(groups);
                    break;
                }
                case "plusShopItem": {
                    // One more of a cart line, up to its stock.
                    JsonObject line = null;
                    for (List<JsonObject> cart : bags.values()) {
                        for (JsonObject o : cart) {
                            if (o.get("cartId").getAsString().equals(str(req, "cartId"))) {
                                line = o;
                            }
                        }
                    }
                    if (line == null) {
                        answer = refused(CODE_REFUSED, "商品不在购物袋里");
                    } else if (line.get("quantity").getAsInt() >= line.get("stockNumber").getAsInt()) {
                        answer = refused(CODE_REFUSED, "库存不足");
                    } else {
                        line.addProperty("quantity", line.get("quantity").getAsInt() + 1);
                        JsonObject data = new JsonObject();
                        data.addProperty("cartId", line.get("cartId").getAsLong());
                        data.addProperty("quantity", line.get("quantity").getAsInt());
                        data.addProperty("stockNumber", line.get("stockNumber").getAsInt());
                        answer = ok(data);
                    }
                    break;
                }
                case "getGoodsDetail": {
                    JsonObject detail = goods.get(str(req, "goodsId"));
                    if (detail == null) {
                        answer = refused(CODE_REFUSED, "商品不存在");
                    } else {
                        JsonObject data = new JsonObject();
                        data.add("goods", detail.deepCopy());
                        answer = ok(data);
                    }
                    break;
                }
                case "getCouponInGoods": {
                    // The centre's coupons that hold for this goods (no goodsId: every goods), as the user holds them.
                    Map<Long, Long> held = heldCoupons.getOrDefault(str(req, "userId"), new LinkedHashMap<>());
                    JsonArray list = new JsonArray();
                    for (JsonObject c : couponDefines) {
                        if (!c.has("goodsId") || c.get("goodsId").getAsString().equals(str(req, "goodsId"))) {
                            JsonObject o = c.deepCopy();
                            o.addProperty("receiveStatus", held.containsKey(c.get("couponDefineId").getAsLong()) ? 1 : 0);
                            list.add(o);
                        }
                    }
                    JsonObject data = new JsonObject();
                    data.add("couponList", list);
                    answer = ok(data);
                    break;
                }
                case "listManage": {
                    // A page of the user's showcase goods, newest first.
                    List<JsonObject> all = new ArrayList<>(windowGoods.getOrDefault(str(req, "userId"), new ArrayList<>()));
                    java.util.Collections.reverse(all);
                    int pageNo = Math.max(1, Integer.parseInt(str(req, "pageNo").isEmpty() ? "1" : str(req, "pageNo")));
                    int pageSize = Integer.parseInt(str(req, "pageSize").isEmpty() ? "20" : str(req, "pageSize"));
                    JsonArray rows = new JsonArray();
                    for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
                        rows.add(all.get(i).deepCopy());
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("pageNum", pageNo);
                    data.addProperty("pageSize", pageSize);
                    data.addProperty("totalCount", all.size());
                    data.add("data", rows);
                    answer = ok(data);
                    break;
                }
                case "deleteGoods": {
                    // ids: the seqIds of the showcase goods to remove, comma separated.
                    List<String> ids = java.util.Arrays.asList(str(req, "ids").split(","));
                    int removed = 0;
                    for (List<JsonObject> goods : windowGoods.values()) {
                        for (Iterator<JsonObject> it = goods.iterator(); it.hasNext(); ) {
                            if (ids.contains(it.next().get("seqId").getAsString())) {
                                it.remove();
                                removed++;
                            }
                        }
                    }
                    answer = removed > 0 ? ok(null) : refused(CODE_REFUSED, "商品不存在");
                    break;
                }
                case "getMyIntegration": {
                    JsonObject data = new JsonObject();
                    data.addProperty("freeCredit", String.valueOf(credits.getOrDefault(str(req, "userId"), 0)));
                    answer = ok(data);
                    break;
                }
                case "getIntegrationRecommend": {
                    answer = ok(new JsonArray());
                    break;
                }
                case "getCouponCenter": {
                    // The centre's coupons as the user sees them: receiveStatus 1 once held, with its instance.
                    String userId = str(req, "userId");
                    Map<Long, Long> held = heldCoupons.getOrDefault(userId, new LinkedHashMap<>());
                    JsonArray list = new JsonArray();
                    int claimable = 0;
                    for (JsonObject c : couponDefines) {
                        JsonObject o = c.deepCopy();
                        Long instance = held.get(c.get("couponDefineId").getAsLong());
                        o.addProperty("receiveStatus", instance != null ? 1 : 0);
                        if (instance != null) {
                            o.addProperty("couponInstanceId", instance);
                        } else {
                            claimable++;
                        }
                        list.add(o);
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("freeCredit", String.valueOf(credits.getOrDefault(userId, 0)));
                    data.addProperty("num", claimable);
                    data.add("couponList", list);
                    answer = ok(data);
                    break;
                }
                case "exchangeCoupon": {
                    // receiveType 1 is free; receiveType 2 costs receiveCondition points. A coupon is held once.
                    String userId = str(req, "userId");
                    JsonObject define = null;
                    for (JsonObject c : couponDefines) {
                        if (c.get("couponDefineId").getAsString().equals(str(req, "couponId"))) {
                            define = c;
                        }
                    }
                    Map<Long, Long> held = heldCoupons.computeIfAbsent(userId, k -> new LinkedHashMap<>());
                    int cost = define != null && define.get("receiveType").getAsInt() == 2 ? Integer.parseInt(str(define, "receiveCondition")) : 0;
                    if (define == null) {
                        answer = refused(CODE_REFUSED, "优惠券不存在");
                    } else if (held.containsKey(define.get("couponDefineId").getAsLong())) {
                        answer = refused(CODE_REFUSED, "已经领过了");
                    } else if (credits.getOrDefault(userId, 0) < cost) {
                        answer = refused(CODE_REFUSED, "积分不足");
                    } else {
                        credits.put(userId, credits.getOrDefault(userId, 0) - cost);
                        long instance = nextCouponInstanceId++;
                        held.put(define.get("couponDefineId").getAsLong(), instance);
                        answer = ok(new com.google.gson.JsonPrimitive(instance));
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
