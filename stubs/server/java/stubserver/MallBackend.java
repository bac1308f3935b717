// Stand-in for the mall backends (the hosts of com.elnenor.beautymall.http.RetrofitManager: account,
// topic, credit, order and goods, all under /mall), kept in memory: the home floors, topics and goods
// on sale; the users' bags, showcase goods and rights, points, coupons, addresses and orders; package notes,
// refunds and logistics; the Taobao goods a link search finds. The bag adds a goods' sku, adds, takes one off and deletes its
// lines. Checkout prices the goods (the bag's line, else the goods' sku) less a coupon held for them (the first that fits,
// or the one picked in the order page's coupon list); placing an
// order keeps its lines' names and prices and its address; placing it, or paying an unpaid one again, leaves it unpaid (paying is the payment channel's part); confirming a sent
// package's receipt completes the order once all its packages are received; an order placed from the bag takes its lines
// out of the bag. Addresses name their area by code (AREAS, the list the app ships); the pay password is set with an
// SMS code and checked at paying (a wrong one refused, the account locked after five). A goods on flash sale counts
// down to its start, then its end. A request is
// the JSON body of MallApiService's call (path services/mall/<call>); the sign is the MD5 of the
// other fields (UrlEncryption); the refund with photos is multipart (a part per field, "images"
// files), answered with a text of the refund's id and the mall's return address; the link search is a GET with its query. Answers are {"code":..,"success":..,"error":..,"data":..}: 200 with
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
    /** The flash sales by day (0 today, 1 tomorrow): todayTitle, tomorrowTitle, status and goodsList. */
    private final Map<Integer, JsonObject> flashSales = new LinkedHashMap<>();
    /** The users' shopping bags: cart lines (cartId given here, goodsId, skuId, quantity, ...). */
    private final Map<String, List<JsonObject>> bags = new LinkedHashMap<>();
    private long nextCartId = 500;
    /** The users' showcase goods (seqId given here, goodsId, goodsName, goodsPrice, ...). */
    private final Map<String, List<JsonObject>> windowGoods = new LinkedHashMap<>();
    private int nextSeqId = 700;
    /** The users' showcase rights (role: "0" a plain user, else a seller shown the commission; taoAuth: may add Taobao goods by link). */
    private final Map<String, JsonObject> showcaseAuth = new LinkedHashMap<>();
    /** The users' free points. */
    private final Map<String, Integer> credits = new LinkedHashMap<>();
    /** The users' points records (title, credit: + earned, - spent, createTime, type: income, defray or expire), oldest first. */
    private final Map<String, List<JsonObject>> pointRecords = new LinkedHashMap<>();
    /** The points rules, paragraphs split by a blank line. */
    private String pointRules = "";
    /** The top-ups asked for (userId, phone, type, amount), each left unpaid. */
    private final List<JsonObject> topUps = new ArrayList<>();
    /** The coupons of the coupon centre (couponDefineId, couponName, receiveType, receiveCondition, ...). */
    private final List<JsonObject> couponDefines = new ArrayList<>();
    /** The coupons a user holds: couponDefineId to its instance id. */
    private final Map<String, Map<Long, Long>> heldCoupons = new LinkedHashMap<>();
    private long nextCouponInstanceId = 8800;
    /** The users' delivery addresses (id, contactUser, contactPhone, provinceName, cityName, districtName, address). */
    private final Map<String, List<JsonObject>> addresses = new LinkedHashMap<>();
    private long nextOrderId = 6600;
    /** The tracking of a package, by package id: number, companyName, state and logisticsInfoList (newest first). */
    private final Map<String, JsonObject> logistics = new LinkedHashMap<>();
    /** The topics, newest first as added: id, name, text, imgUrl and the page's component list. */
    private final List<JsonObject> topics = new ArrayList<>();
    /** When a topic was last added (getTopicUpdateTime). */
    private long topicsUpdated;
    /** The goods on sale, by id: the detail the goods host answers (name, status, goodsSkus, share fields, ...). */
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();
    /** The refunds applied for (their fields as sent, with the photos' file names), oldest first. */
    private final List<JsonObject> refunds = new ArrayList<>();
    /** The Taobao goods a link search finds (id, title, itemUrl, zkFinalPrice, volume, ...). */
    private final List<JsonObject> linkGoods = new ArrayList<>();
    /** The notes on a goods, by goods id, newest first as added: content, nickName, pics. */
    private final Map<String, List<JsonObject>> goodsNotes = new LinkedHashMap<>();
    /** Where refunded goods go back: returnAddress, returnName, returnPhone. */
    private JsonObject returnAddress = new JsonObject();
    private long nextAddressId = 7700;
    /**
     * The area codes an address names (province, city, district) and their names: the list the app ships
     * (its assets/city.json), whose version (getAddressCodeVersion) is AREA_VERSION.
     */
    private static final Map<Integer, String> AREAS = new LinkedHashMap<>();
    private static final int AREA_VERSION = 2;

    static {
        String[] areas = ("110000 北京市 110100 北京市 110101 东城区 110105 朝阳区 110108 海淀区 310000 上海市 310100 上海市 310101 黄浦区 "
                + "310104 徐汇区 310115 浦东新区 330000 浙江省 330100 杭州市 330102 上城区 330106 西湖区 440000 广东省 440100 广州市 "
                + "440104 越秀区 440105 海珠区 440106 天河区 440300 深圳市 440304 福田区 440305 南山区").split(" ");
        for (int i = 0; i < areas.length; i += 2) {
            AREAS.put(Integer.parseInt(areas[i]), areas[i + 1]);
        }
    }

    /** The SMS code last sent to set a user's pay password, the pay passwords, and the wrong tries since the last right one. */
    private final Map<String, String> confirmCodes = new LinkedHashMap<>();
    private final Map<String, String> payPasswords = new LinkedHashMap<>();
    private final Map<String, Integer> wrongPasswords = new LinkedHashMap<>();
    private static final int PASSWORD_TRIES = 5;
    /** The goods on flash sale, by goods id: activityMoney, and when the sale starts and ends (startAt, endAt, in ms). */
    private final Map<String, JsonObject> goodsSales = new LinkedHashMap<>();

    /**
     * A goods' flash sale as the goods host tells it now: activityStatus 1 before it starts (startCountdownMs to the
     * start, endCountdownMs its length), 2 while it runs (endCountdownMs to the end), 0 once it is over. Null when none.
     */
    private JsonObject saleNow(String goodsId) {
        JsonObject sale = goodsSales.get(goodsId);
        if (sale == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        long start = sale.get("startAt").getAsLong();
        long end = sale.get("endAt").getAsLong();
        JsonObject info = new JsonObject();
        info.addProperty("activityStatus", now < start ? 1 : now < end ? 2 : 0);
        info.addProperty("activityMoney", sale.get("activityMoney").getAsInt());
        info.addProperty("startCountdownMs", Math.max(0, start - now));
        info.addProperty("endCountdownMs", now < start ? end - start : Math.max(0, end - now));
        return info;
    }

    /** The user's address with that id, or null. */
    private JsonObject address(String userId, String id) {
        for (JsonObject a : addresses.getOrDefault(userId, new ArrayList<>())) {
            if (str(a, "id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** Makes one of the user's addresses the default one. */
    private void setDefault(String userId, JsonObject chosen) {
        for (JsonObject a : addresses.getOrDefault(userId, new ArrayList<>())) {
            a.addProperty("defaultFlag", a == chosen);
        }
    }

    /**
     * A sku as an order prices it: the user's bag line of it, else the goods' sku; its goods' name ("goodsName"), its
     * spec ("goodsSkuName"), price ("costMoney") and points ("costCredit"). Null when neither holds it.
     */
    private JsonObject skuOf(String userId, String goodsId, String skuId) {
        JsonObject out = new JsonObject();
        for (JsonObject line : bags.getOrDefault(userId, new ArrayList<>())) {
            if (str(line, "skuId").equals(skuId)) {
                out.addProperty("goodsName", str(line, "goodsName"));
                out.addProperty("goodsSkuName", str(line, "skuSpec"));
                out.addProperty("costMoney", line.get("costMoney").getAsDouble());
                out.addProperty("costCredit", line.has("costCredit") ? line.get("costCredit").getAsInt() : 0);
                return out;
            }
        }
        JsonObject of = goods.get(goodsId);
        for (JsonElement e : of != null && of.has("goodsSkus") ? of.getAsJsonArray("goodsSkus") : new JsonArray()) {
            JsonObject sku = e.getAsJsonObject();
            if (str(sku.getAsJsonObject("goodsStock"), "skuId").equals(skuId)) {
                out.addProperty("goodsName", str(of, "name"));
                out.addProperty("goodsSkuName", str(sku, "spec"));
                out.addProperty("costMoney", sku.get("costMoney").getAsDouble());
                out.addProperty("costCredit", sku.has("costCredit") ? sku.get("costCredit").getAsInt() : 0);
                return out;
            }
        }
        return null;
    }

    public synchronized void reset() {
        orders.clear();
        packageNotes.clear();
        nextNoteId = 9000;
        refundRecords.clear();
        homeFloors = new JsonArray();
        flashSales.clear();
        bags.clear();
        nextCartId = 500;
        windowGoods.clear();
        nextSeqId = 700;
        showcaseAuth.clear();
        credits.clear();
        pointRecords.clear();
        pointRules = "";
        topUps.clear();
        couponDefines.clear();
        heldCoupons.clear();
        nextCouponInstanceId = 8800;
        goods.clear();
        topics.clear();
        topicsUpdated = 0;
        addresses.clear();
        nextOrderId = 6600;
        logistics.clear();
        refunds.clear();
        linkGoods.clear();
        goodsNotes.clear();
        returnAddress = new JsonObject();
        nextAddressId = 7700;
        confirmCodes.clear();
        payPasswords.clear();
        wrongPasswords.clear();
        goodsSales.clear();
    }

    /** Puts a goods on flash sale at activityMoney, starting in startsInMs and ending in endsInMs from now. */
    public synchronized void setGoodsSale(String goodsId, int activityMoney, long startsInMs, long endsInMs) {
        JsonObject sale = new JsonObject();
        sale.addProperty("activityMoney", activityMoney);
        sale.addProperty("startAt", System.currentTimeMillis() + startsInMs);
        sale.addProperty("endAt", System.currentTimeMillis() + endsInMs);
        goodsSales.put(goodsId, sale);
    }

    /** The SMS code last sent to the user to set the pay password, or null. */
    public synchronized String confirmCode(String userId) {
        return confirmCodes.get(userId);
    }

    /** The user's delivery addresses. */
    public synchronized List<JsonObject> addresses(String userId) {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : addresses.getOrDefault(userId, new ArrayList<>())) {
            copy.add(o.deepCopy());
        }
        return copy;
    }

    /** Sets where refunded goods go back (the after-sale's answer names it). */
    public synchronized void setReturnAddress(String address, String name, String phone) {
        returnAddress = new JsonObject();
        returnAddress.addProperty("returnAddress", address);
        returnAddress.addProperty("returnName", name);
        returnAddress.addProperty("returnPhone", phone);
    }

    /** Adds a note (content, nickName, pics) to a goods' notes. */
    public synchronized void addGoodsNote(String goodsId, JsonObject note) {
        goodsNotes.computeIfAbsent(goodsId, k -> new ArrayList<>()).add(note.deepCopy());
    }

    /** Adds a Taobao goods that a search by its link (itemUrl) or title finds. */
    public synchronized void addLinkGoods(JsonObject item) {
        linkGoods.add(item.deepCopy());
    }

    /** The refunds applied for, oldest first. */
    public synchronized List<JsonObject> refunds() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : refunds) {
            copy.add(o.deepCopy());
        }
        return copy;
    }

    /** Sets a package's tracking (number, companyName, state, logisticsInfoList of {remark, time}). */
    public synchronized void setLogistics(String packageId, JsonObject tracking) {
        logistics.put(packageId, tracking.deepCopy());
    }

    /** Adds a delivery address (with its id) to a user. */
    public synchronized void addAddress(String userId, JsonObject address) {
        addresses.computeIfAbsent(userId, k -> new ArrayList<>()).add(address.deepCopy());
    }

    /** Adds a topic (id, name, text, component). */
    public synchronized void addTopic(JsonObject topic) {
        topics.add(topic.deepCopy());
        topicsUpdated = System.currentTimeMillis();
    }

    /** Gives a user a coupon of the centre without points; returns its instance id. */
    public synchronized long giveCoupon(String userId, long couponDefineId) {
        long instance = nextCouponInstanceId++;
        heldCoupons.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(couponDefineId, instance);
        return instance;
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
    /** Sets a day's flash sale (0 today, 1 tomorrow): todayTitle, tomorrowTitle, status and goodsList. */
    public synchronized void setFlashSale(int day, JsonObject sale) {
        flashSales.put(day, sale.deepCopy());
    }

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

    /** Sets a user's showcase rights (checkPermission); a user without any is a plain user who may add by link. */
    public synchronized void setShowcaseAuth(String userId, String role, boolean taoAuth) {
        JsonObject auth = new JsonObject();
        auth.addProperty("role", role);
        auth.addProperty("taoAuth", taoAuth);
        showcaseAuth.put(userId, auth);
    }

    public synchronized void setCredit(String userId, int credit) {
        credits.put(userId, credit);
    }

    public synchronized int credit(String userId) {
        return credits.getOrDefault(userId, 0);
    }

    /** Adds a points record to a user (type income, defray or expire) and changes the user's points by it. */
    public synchronized void addPointRecord(String userId, String title, int credit, long createTime, String type) {
        JsonObject record = new JsonObject();
        record.addProperty("title", title);
        record.addProperty("credit", credit);
        record.addProperty("createTime", createTime);
        record.addProperty("type", type);
        pointRecords.computeIfAbsent(userId, k -> new ArrayList<>()).add(record);
        credits.put(userId, credits.getOrDefault(userId, 0) + credit);
    }

    public synchronized void setPointRules(String rules) {
        pointRules = rules;
    }

    /** The top-ups asked for, oldest first. */
    public synchronized List<JsonObject> topUps() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject o : topUps) {
            copy.add(o.deepCopy());
        }
        return copy;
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
                        // the unpaid tab (1) lists the unpaid orders, whose status is 0
                        if (status == 0 || o.get("status").getAsInt() == (status == 1 ? 0 : status)) {
                            rows.add(o.deepCopy());
                        }
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("total", rows.size());
                    data.add("rows", rows);
                    answer = ok(data);
                    break;
                }
                case "getUnpaidOrderDetail":
                case "getOrderDetail": {
                    // The user's order as it was added (its detail fields with it).
                    JsonObject found = order(str(req, "userId"), str(req, call.equals("getOrderDetail") ? "orderId" : "ordersId"));
                    answer = found == null ? refused(CODE_REFUSED, "订单不存在") : ok(found.deepCopy());
                    break;
                }
                case "getRefundGoodsList": {
                    // The goods of the order's package with how many of each may still be refunded.
                    JsonObject pack = orderPackage(str(req, "userId"), str(req, "orderId"), str(req, "packageId"));
                    if (pack == null) {
                        answer = refused(CODE_REFUSED, "包裹不存在");
                        break;
                    }
                    JsonArray items = new JsonArray();
                    for (JsonElement e : pack.getAsJsonArray("itemList")) {
                        JsonObject item = e.getAsJsonObject();
                        JsonObject row = new JsonObject();
                        row.addProperty("itemId", item.get("id").getAsLong());
                        row.addProperty("goodsId", item.has("goodsId") ? item.get("goodsId").getAsLong() : 0);
                        row.addProperty("goodsName", str(item, "goodsName"));
                        row.addProperty("skuName", str(item, "goodsSkuName"));
                        row.addProperty("num", item.get("num").getAsInt());
                        row.addProperty("canRefundNum", item.get("num").getAsInt() - (item.has("refundedNum") ? item.get("refundedNum").getAsInt() : 0));
                        row.addProperty("realCostMoney", item.get("realCostMoney").getAsDouble());
                        row.addProperty("totalDiscount", item.has("totalDiscount") ? item.get("totalDiscount").getAsInt() : 0);
                        items.add(row);
                    }
                    JsonObject data = new JsonObject();
                    data.add("itemList", items);
                    answer = ok(data);
                    break;
                }
                case "submitRefund": {
                    // After-sale for some goods of a package (packageItemList: [{id, num}]); the amount may not
                    // pass what those goods cost less their discount.
                    JsonObject pack = orderPackage(str(req, "userId"), str(req, "orderId"), str(req, "packageId"));
                    JsonArray picked = str(req, "packageItemList").startsWith("[") ? JsonParser.parseString(str(req, "packageItemList")).getAsJsonArray() : new JsonArray();
                    double most = 0;
                    boolean fits = pack != null && picked.size() > 0;
                    for (JsonElement e : picked) {
                        JsonObject item = fits ? packageItem(pack, e.getAsJsonObject().get("id").getAsString()) : null;
                        int num = e.getAsJsonObject().get("num").getAsInt();
                        int left = item == null ? 0 : item.get("num").getAsInt() - (item.has("refundedNum") ? item.get("refundedNum").getAsInt() : 0);
                        fits &= item != null && num > 0 && num <= left;
                        if (item != null) {
                            double discount = item.has("totalDiscount") ? item.get("totalDiscount").getAsDouble() / item.get("num").getAsInt() : 0;
                            most += num * (item.get("realCostMoney").getAsDouble() - discount);
                        }
                    }
                    double money = str(req, "refundMoney").isEmpty() ? -1 : Double.parseDouble(str(req, "refundMoney"));
                    if (!fits) {
                        answer = refused(CODE_REFUSED, "没有可退的商品");
                    } else if (money < 0 || money > most + 0.001) {
                        answer = refused(CODE_REFUSED, "退款金额不得大于购买金额");
                    } else {
                        for (JsonElement e : picked) {
                            JsonObject item = packageItem(pack, e.getAsJsonObject().get("id").getAsString());
                            item.addProperty("refundedNum", (item.has("refundedNum") ? item.get("refundedNum").getAsInt() : 0) + e.getAsJsonObject().get("num").getAsInt());
                        }
                        // the answer's text names the refund and where its goods go back (the after-sale page shows them)
                        JsonObject back = returnAddress.deepCopy();
                        back.addProperty("refundId", applyRefund(req, pack, String.format("申请售后，退款金额¥%.2f", money)));
                        answer = ok(new com.google.gson.JsonPrimitive(back.toString()));
                    }
                    break;
                }
                case "getRefund": {
                    // A refund of the whole package before it is sent (refundCause: the reason's index).
                    JsonObject pack = orderPackage(str(req, "userId"), str(req, "orderId"), str(req, "packageId"));
                    answer = pack == null ? refused(CODE_REFUSED, "包裹不存在") : ok(new com.google.gson.JsonPrimitive(applyRefund(req, pack, "申请退款")));
                    break;
                }
                case "item": {
                    // The link search (goods/tbk/item?content=): the Taobao goods whose link is in the text, or
                    // whose title is; none found answers no data.
                    JsonObject found = null;
                    for (JsonObject g : linkGoods) {
                        if (str(req, "content").contains(str(g, "itemUrl")) || str(g, "title").equals(str(req, "content").trim())) {
                            found = g;
                        }
                    }
                    answer = ok(found == null ? null : found.deepCopy());
                    break;
                }
                case "addGoodsLink": {
                    // The found Taobao goods goes into the user's showcase, waiting for review.
                    String userId = str(req, "userId");
                    JsonObject found = null;
                    for (JsonObject g : linkGoods) {
                        if (str(g, "id").equals(str(req, "goodsId"))) {
                            found = g;
                        }
                    }
                    boolean held = false;
                    for (JsonObject w : windowGoods.getOrDefault(userId, new ArrayList<>())) {
                        held |= str(w, "goodsId").equals(str(req, "goodsId"));
                    }
                    if (found == null) {
                        answer = refused(CODE_REFUSED, "商品不存在");
                    } else if (held) {
                        answer = refused(CODE_REFUSED, "商品已在橱窗中");
                    } else {
                        JsonObject row = new JsonObject();
                        row.addProperty("seqId", nextSeqId++);
                        row.addProperty("goodsId", found.get("id").getAsLong());
                        row.addProperty("goodsName", str(found, "title"));
                        row.addProperty("goodsPrice", Double.parseDouble(str(found, "zkFinalPrice")));
                        row.addProperty("goodsSource", 1);
                        row.addProperty("h5Url", str(found, "itemUrl"));
                        row.addProperty("auditStatus", 0);
                        windowGoods.computeIfAbsent(userId, k -> new ArrayList<>()).add(row);
                        JsonObject data = new JsonObject();
                        data.addProperty("id", row.get("seqId").getAsInt());
                        data.addProperty("goodsId", row.get("goodsId").getAsLong());
                        data.addProperty("goodsSource", 1);
                        data.addProperty("auditStatus", 0);
                        data.addProperty("userId", Long.parseLong(userId));
                        answer = ok(data);
                    }
                    break;
                }
                case "getLogisticsDetail": {
                    JsonObject tracking = logistics.get(str(req, "packageId"));
                    answer = tracking == null ? refused(CODE_REFUSED, "暂无物流信息") : ok(tracking.deepCopy());
                    break;
                }
                case "cancelOrder": {
                    String userId = str(req, "userId");
                    String id = str(req, "ordersId");
                    boolean removed = false;
                    for (Iterator<JsonObject> it = orders.getOrDefault(userId, new ArrayList<>()).iterator(); it.hasNext(); ) {
                        JsonObject o = it.next();
                        if (o.get("id").getAsString().equals(id) && o.get("status").getAsInt() == 0) {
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
                case "getGoodsBeautyNote":
                case "getGoodsBeautyNoteList": {
                    // One page (pageNo from 1, pageSize rows) of the goods' notes, with their total.
                    List<JsonObject> all = goodsNotes.getOrDefault(str(req, "goodsId"), new ArrayList<>());
                    int size = req.get("pageSize").getAsInt();
                    int from = Math.min(all.size(), (req.get("pageNo").getAsInt() - 1) * size);
                    JsonArray rows = new JsonArray();
                    for (JsonObject o : all.subList(from, Math.min(all.size(), from + size))) {
                        rows.add(o.deepCopy());
                    }
                    JsonObject data = new JsonObject();
                    data.add("rows", rows);
                    data.addProperty("total", all.size());
                    answer = ok(data);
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
                case "addShopBagGoods": {
                    // quantity of a goods' sku (goodsSkus[].goodsStock.skuId): more of its line, or a new line, up to its stock.
                    String userId = str(req, "userId");
                    JsonObject sku = null;
                    JsonObject of = null;
                    for (JsonObject g : goods.values()) {
                        for (JsonElement e : g.has("goodsSkus") ? g.getAsJsonArray("goodsSkus") : new JsonArray()) {
                            if (str(e.getAsJsonObject().getAsJsonObject("goodsStock"), "skuId").equals(str(req, "skuId"))) {
                                sku = e.getAsJsonObject();
                                of = g;
                            }
                        }
                    }
                    if (sku == null) {
                        answer = refused(CODE_REFUSED, "商品不存在");
                        break;
                    }
                    JsonObject line = null;
                    for (JsonObject o : bags.getOrDefault(userId, new ArrayList<>())) {
                        if (str(o, "skuId").equals(str(req, "skuId"))) {
                            line = o;
                        }
                    }
                    int quantity = req.get("quantity").getAsInt() + (line == null ? 0 : line.get("quantity").getAsInt());
                    int stock = sku.getAsJsonObject("goodsStock").get("stockNumber").getAsInt();
                    if (quantity > stock) {
                        answer = refused(CODE_REFUSED, "库存不足");
                        break;
                    }
                    if (line == null) {
                        line = new JsonObject();
                        line.addProperty("goodsId", of.get("id").getAsLong());
                        line.addProperty("skuId", req.get("skuId").getAsLong());
                        line.addProperty("goodsName", str(of, "name"));
                        if (sku.has("spec")) {
                            line.addProperty("skuSpec", str(sku, "spec"));
                        }
                        line.addProperty("costType", sku.has("costType") ? sku.get("costType").getAsInt() : 1);
                        line.addProperty("costMoney", sku.has("costMoney") ? sku.get("costMoney").getAsDouble() : 0);
                        line.addProperty("stockNumber", stock);
                        line.addProperty("isUpshelf", onSale(of));
                        line.addProperty("cartId", nextCartId++);
                        bags.computeIfAbsent(userId, k -> new ArrayList<>()).add(line);
                    }
                    line.addProperty("quantity", quantity);
                    answer = ok(null);
                    break;
                }
                case "reduceShopItem": {
                    // One fewer of a cart line, down to one.
                    JsonObject line = cartLine(str(req, "cartId"));
                    if (line == null) {
                        answer = refused(CODE_REFUSED, "商品不在购物袋里");
                    } else if (line.get("quantity").getAsInt() <= 1) {
                        answer = refused(CODE_REFUSED, "至少购买一件");
                    } else {
                        line.addProperty("quantity", line.get("quantity").getAsInt() - 1);
                        JsonObject data = new JsonObject();
                        data.addProperty("cartId", line.get("cartId").getAsLong());
                        data.addProperty("quantity", line.get("quantity").getAsInt());
                        data.addProperty("stockNumber", line.get("stockNumber").getAsInt());
                        answer = ok(data);
                    }
                    break;
                }
                case "deleteShopItem":
                case "deleteShopItems": {
                    // The cart lines of cartId, or of cartIds joined by commas.
                    List<String> ids = java.util.Arrays.asList(str(req, call.equals("deleteShopItem") ? "cartId" : "cartIds").split(","));
                    boolean removed = false;
                    for (List<JsonObject> cart : bags.values()) {
                        removed |= cart.removeIf(o -> ids.contains(str(o, "cartId")));
                    }
                    answer = removed ? ok(null) : refused(CODE_REFUSED, "商品不在购物袋里");
                    break;
                }
                case "confirmGoods": {
                    // A sent order's package received; the order completes (status 4) once all its packages are.
                    JsonObject o = order(str(req, "userId"), str(req, "ordersId"));
                    if (o == null || o.get("status").getAsInt() != 3) {
                        answer = refused(CODE_REFUSED, "订单不存在或未发货");
                        break;
                    }
                    boolean allReceived = true;
                    for (JsonElement p : o.has("packageList") ? o.getAsJsonArray("packageList") : new JsonArray()) {
                        JsonObject pack = p.getAsJsonObject();
                        if (str(pack, "id").equals(str(req, "packageId"))) {
                            pack.addProperty("received", true);
                            pack.add("btnList", new JsonArray());
                        }
                        allReceived &= pack.has("received");
                    }
                    if (allReceived) {
                        o.addProperty("status", 4);
                        o.addProperty("statusName", "已完成");
                    }
                    answer = ok(o.deepCopy());
                    break;
                }
                case "repayOrder": {
                    // Paying an unpaid order again: its amount and the channel's sign parameters; it stays unpaid.
                    JsonObject o = order(str(req, "userId"), str(req, "orderId"));
                    if (o == null || o.get("status").getAsInt() != 0) {
                        answer = refused(CODE_REFUSED, "订单不存在或已付款");
                        break;
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("orderId", o.get("id").getAsLong());
                    data.addProperty("realMoney", o.has("realMoney") ? o.get("realMoney").getAsDouble() : 0);
                    data.addProperty("signParam", "orderId=" + o.get("id").getAsLong());
                    answer = ok(data);
                    break;
                }
                case "getTopicUpdateTime": {
                    // When the topics last changed, and the newest topic's title.
                    JsonObject data = new JsonObject();
                    data.addProperty("time", topicsUpdated);
                    if (!topics.isEmpty()) {
                        data.addProperty("bottomText", str(topics.get(topics.size() - 1), "title"));
                    }
                    answer = ok(data);
                    break;
                }
                case "getGoodsDetail": {
                    JsonObject detail = goods.get(str(req, "goodsId"));
                    if (detail == null) {
                        answer = refused(CODE_REFUSED, "商品不存在");
                    } else {
                        JsonObject data = new JsonObject();
                        data.add("goods", detail.deepCopy());
                        data.add("activityInfo", saleNow(str(req, "goodsId")));
                        answer = ok(data);
                    }
                    break;
                }
                case "countdownMs": {
                    // The goods' flash sale countdowns now (a GET with its query).
                    JsonObject sale = saleNow(str(req, "goodsId"));
                    answer = sale == null ? refused(CODE_REFUSED, "商品不在秒杀中") : ok(sale);
                    break;
                }
                case "listAll": {
                    // A page of the goods on sale for a showcase (addFlag: already in the user's showcase).
                    List<JsonObject> all = new ArrayList<>(goods.values());
                    all.removeIf(g -> !onSale(g));
                    int pageNo = Math.max(1, Integer.parseInt(str(req, "pageNo").isEmpty() ? "1" : str(req, "pageNo")));
                    int pageSize = Integer.parseInt(str(req, "pageSize").isEmpty() ? "20" : str(req, "pageSize"));
                    JsonArray rows = new JsonArray();
                    for (JsonObject g : all.subList(Math.min(all.size(), (pageNo - 1) * pageSize), Math.min(all.size(), pageNo * pageSize))) {
                        JsonObject row = new JsonObject();
                        row.addProperty("goodsId", g.get("id").getAsLong());
                        row.addProperty("goodsName", str(g, "name"));
                        row.addProperty("goodsIconUrl", str(g, "goodsIconUrl"));
                        row.addProperty("goodsPrice", g.has("showMoney") ? g.get("showMoney").getAsDouble() : 0);
                        row.addProperty("sales", g.has("salesVolume") ? g.get("salesVolume").getAsInt() : 0);
                        boolean added = false;
                        for (JsonObject w : windowGoods.getOrDefault(str(req, "userId"), new ArrayList<>())) {
                            added |= str(w, "goodsId").equals(g.get("id").getAsString());
                        }
                        row.addProperty("addFlag", added);
                        rows.add(row);
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("pageNum", pageNo);
                    data.addProperty("pageSize", pageSize);
                    data.addProperty("totalCount", all.size());
                    data.add("data", rows);
                    answer = ok(data);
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
                case "getCouponList": {
                    // The coupons the user holds, for the order's lines (goodsList): canuse 1 for those that fit one of them.
                    JsonArray lines = req.has("goodsList") ? req.getAsJsonArray("goodsList") : new JsonArray();
                    Map<Long, Long> held = heldCoupons.getOrDefault(str(req, "userId"), new LinkedHashMap<>());
                    JsonArray list = new JsonArray();
                    for (JsonObject c : couponDefines) {
                        Long instance = held.get(c.get("couponDefineId").getAsLong());
                        if (instance != null) {
                            JsonObject o = c.deepCopy();
                            o.addProperty("couponInstanceId", instance);
                            o.addProperty("receiveStatus", 1);
                            o.addProperty("canuse", fits(c, lines) ? 1 : 0);
                            list.add(o);
                        }
                    }
                    JsonObject data = new JsonObject();
                    data.add("couponList", list);
                    answer = ok(data);
                    break;
                }
                case "getProjectList": {
                    // A page of the topics (pageNum, pageSize), without their components.
                    int pageNum = Integer.parseInt(str(req, "pageNum").isEmpty() ? "1" : str(req, "pageNum"));
                    int pageSize = Integer.parseInt(str(req, "pageSize").isEmpty() ? "5" : str(req, "pageSize"));
                    JsonArray rows = new JsonArray();
                    for (int i = (pageNum - 1) * pageSize; i < Math.min(topics.size(), pageNum * pageSize); i++) {
                        JsonObject o = topics.get(i).deepCopy();
                        o.remove("component");
                        rows.add(o);
                    }
                    JsonObject data = new JsonObject();
                    data.add("data", rows);
                    answer = ok(data);
                    break;
                }
                case "getProjectDetails": {
                    // A topic's page: shown (delFlag "0", status "30") with its components.
                    JsonObject topic = null;
                    for (JsonObject t : topics) {
                        if (t.get("id").getAsString().equals(str(req, "topicId"))) {
                            topic = t;
                        }
                    }
                    if (topic == null) {
                        answer = refused(CODE_REFUSED, "专题不存在");
                    } else {
                        JsonObject data = topic.deepCopy();
                        data.addProperty("delFlag", "0");
                        data.addProperty("status", "30");
                        answer = ok(data);
                    }
                    break;
                }
                case "getDiscount": {
                    // The goods a held coupon (couponInstanceId) can be used on: its goodsId, or every goods.
                    JsonObject define = null;
                    for (Map<Long, Long> held : heldCoupons.values()) {
                        for (Map.Entry<Long, Long> e : held.entrySet()) {
                            if (String.valueOf(e.getValue()).equals(str(req, "couponInstanceId"))) {
                                for (JsonObject c : couponDefines) {
                                    if (c.get("couponDefineId").getAsLong() == e.getKey()) {
                                        define = c;
                                    }
                                }
                            }
                        }
                    }
                    if (define == null) {
                        answer = refused(CODE_REFUSED, "优惠券不存在");
                        break;
                    }
                    JsonArray rows = new JsonArray();
                    for (JsonObject g : goods.values()) {
                        if (!define.has("goodsId") || define.get("goodsId").getAsString().equals(g.get("id").getAsString())) {
                            JsonObject row = new JsonObject();
                            row.addProperty("goodsId", g.get("id").getAsLong());
                            row.addProperty("title", str(g, "name"));
                            row.addProperty("price", g.has("showMoney") ? g.get("showMoney").getAsDouble() : 0);
                            row.addProperty("status", g.has("status") ? g.get("status").getAsInt() : 2);
                            row.addProperty("costType", g.has("costType") ? g.get("costType").getAsInt() : 1);
                            rows.add(row);
                        }
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("total", rows.size());
                    data.add("rows", rows);
                    answer = ok(data);
                    break;
                }
                case "getFlashSale": {
                    // The day's sale (0 today, 1 tomorrow); a day without one has no goods.
                    String day = str(req, "day");
                    JsonObject sale = day.isEmpty() ? null : flashSales.get(Integer.parseInt(day));
                    JsonObject data = sale == null ? new JsonObject() : sale.deepCopy();
                    if (!data.has("goodsList")) {
                        data.add("goodsList", new JsonArray());
                    }
                    answer = ok(data);
                    break;
                }
                case "goPay": {
                    // Confirms the picked goods (goodsEntityMap: skuId -> {goodsId, num, ...}) at the bag's prices, a goods
                    // bought now at its sku's, their points (costCredit) against the user's: the address asked for, else
                    // the default one, else the first (with the ID card saved on it for overseas goods), and a coupon
                    // held for one of the goods (haveCouponFlag when one is held).
                    String userId = str(req, "userId");
                    JsonObject picked = JsonParser.parseString(str(req, "goodsEntityMap")).getAsJsonObject();
                    JsonArray items = new JsonArray();
                    double total = 0;
                    int credit = 0;
                    boolean haiTao = false;
                    for (Map.Entry<String, JsonElement> e : picked.entrySet()) {
                        JsonObject item = e.getValue().getAsJsonObject().deepCopy();
                        JsonObject sku = skuOf(userId, str(item, "goodsId"), e.getKey());
                        if (sku != null) {
                            item.addProperty("costMoney", sku.get("costMoney").getAsDouble());
                            item.addProperty("costCredit", sku.get("costCredit").getAsInt());
                            total += sku.get("costMoney").getAsDouble() * item.get("num").getAsInt();
                            credit += sku.get("costCredit").getAsInt() * item.get("num").getAsInt();
                        }
                        JsonObject of = goods.get(str(item, "goodsId"));
                        haiTao |= of != null && of.has("haiTaoFlag") && of.get("haiTaoFlag").getAsBoolean();
                        items.add(item);
                    }
                    JsonObject data = new JsonObject();
                    data.add("itemList", items);
                    data.addProperty("costCredit", credit);
                    data.addProperty("creditFlag", credit > 0);
                    data.addProperty("userCredit", credits.getOrDefault(userId, 0));
                    data.addProperty("haiTaoFlag", haiTao);
                    List<JsonObject> own = addresses.getOrDefault(userId, new ArrayList<>());
                    JsonObject chosen = own.isEmpty() ? null : own.get(0);
                    for (JsonObject a : own) {
                        if (a.has("defaultFlag") && a.get("defaultFlag").getAsBoolean()) {
                            chosen = a;
                        }
                    }
                    JsonObject asked = address(userId, str(req, "addressId"));
                    if (asked != null) {
                        chosen = asked;
                    }
                    if (chosen != null) {
                        data.add("address", chosen.deepCopy());
                    }
                    if (chosen != null && chosen.has("idCardNo")) {
                        JsonObject userInfo = new JsonObject();
                        userInfo.add("idCardNo", chosen.get("idCardNo"));
                        data.add("userInfo", userInfo);
                    }
                    // confirmMode 0 is the buyer's pick in the coupon popup (couponId, none when absent); otherwise
                    // (the first confirm, mode 1) the first held coupon that fits is applied
                    boolean buyersPick = str(req, "confirmMode").equals("0");
                    Map<Long, Long> held = heldCoupons.getOrDefault(userId, new LinkedHashMap<>());
                    data.addProperty("haveCouponFlag", false);
                    for (JsonObject c : couponDefines) {
                        Long instance = held.get(c.get("couponDefineId").getAsLong());
                        if (instance == null || !fits(c, items)) {
                            continue;
                        }
                        data.addProperty("haveCouponFlag", true);
                        if (!data.has("coupon") && (!buyersPick || String.valueOf(instance).equals(str(req, "couponId")))) {
                            JsonObject coupon = new JsonObject();
                            coupon.addProperty("id", instance);
                            data.add("coupon", coupon);
                            total -= c.get("denomination").getAsDouble();
                        }
                    }
                    data.addProperty("realMoney", Math.max(0, total));
                    answer = ok(data);
                    break;
                }
                case "getBeautyPay": {
                    // Places the order unpaid (status 0): its address, coupon and goods; paying is the payment channel's part.
                    String userId = str(req, "userId");
                    JsonObject order = new JsonObject();
                    order.addProperty("id", nextOrderId++);
                    order.addProperty("status", 0);
                    order.addProperty("statusName", "待付款");
                    order.addProperty("addressId", str(req, "addressId"));
                    order.addProperty("couponInstanceId", str(req, "couponInstanceId"));
                    order.addProperty("realMoney", req.has("realMoney") ? req.get("realMoney").getAsDouble() : 0);
                    // each line with the goods' name and price (the bag's line, else the goods' sku), as the order pages read them
                    JsonArray lines = new JsonArray();
                    for (JsonElement e : req.has("goodsList") ? req.getAsJsonArray("goodsList") : new JsonArray()) {
                        JsonObject line = e.getAsJsonObject().deepCopy();
                        JsonObject sku = skuOf(userId, str(line, "goodsId"), str(line, "skuId"));
                        if (sku != null) {
                            for (Map.Entry<String, JsonElement> field : sku.entrySet()) {
                                line.add(field.getKey(), field.getValue());
                            }
                            line.add("realCostMoney", sku.get("costMoney"));
                        }
                        lines.add(line);
                    }
                    order.add("orderItemList", lines);
                    // the bought lines leave the bag
                    for (JsonElement line : lines) {
                        bags.getOrDefault(userId, new ArrayList<>()).removeIf(o -> str(o, "cartId").equals(str(line.getAsJsonObject(), "cartId")));
                    }
                    // one order, not a combined one (ordersNum counts a combined order's parts)
                    order.addProperty("ordersNum", 1);
                    for (JsonObject address : addresses.getOrDefault(userId, new ArrayList<>())) {
                        if (str(address, "id").equals(str(req, "addressId"))) {
                            order.add("address", address.deepCopy());
                        }
                    }
                    // the all-orders list reads an unpaid order as one package of its goods (no logistics yet: id 0)
                    // under its ordersId, with the order's buttons (none here)
                    JsonObject pack = new JsonObject();
                    pack.addProperty("id", 0);
                    pack.add("itemList", lines.deepCopy());
                    pack.add("btnList", new JsonArray());
                    JsonArray packages = new JsonArray();
                    packages.add(pack);
                    order.add("packageList", packages);
                    order.addProperty("ordersId", order.get("id").getAsLong());
                    order.add("btnList", new JsonArray());
                    // the channel picked for it (payFlag 1 Alipay, 2 WeChat, 3 one-net pay) is the one its detail offers to pay again
                    String[] channels = {"", "ALIPAY", "WEICHATPAY", "NETPAY"};
                    int flag = req.has("payFlag") ? req.get("payFlag").getAsInt() : 0;
                    JsonObject dft = new JsonObject();
                    if (flag > 0 && flag < channels.length) {
                        dft.addProperty(channels[flag].toLowerCase(), channels[flag]);
                    }
                    JsonObject android = new JsonObject();
                    android.add("dft", dft);
                    android.add("more", new JsonObject());
                    JsonObject payTypes = new JsonObject();
                    payTypes.add("android", android);
                    order.add("payTypes", payTypes);
                    orders.computeIfAbsent(userId, k -> new ArrayList<>()).add(order);
                    JsonObject data = new JsonObject();
                    data.addProperty("orderId", order.get("id").getAsLong());
                    data.addProperty("realMoney", order.get("realMoney").getAsDouble());
                    data.addProperty("signParam", "orderId=" + order.get("id").getAsLong());
                    answer = ok(data);
                    break;
                }
                case "checkPermission": {
                    // The showcase's add page: its list's title (how many goods on sale may join) and the user's rights.
                    long onSale = goods.values().stream().filter(MallBackend::onSale).count();
                    JsonObject auth = showcaseAuth.get(str(req, "userId"));
                    if (auth == null) {
                        auth = new JsonObject();
                        auth.addProperty("role", "0");
                        auth.addProperty("taoAuth", true);
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("title", onSale + "件在售商品可加入橱窗");
                    data.add("authInfo", auth.deepCopy());
                    answer = ok(data);
                    break;
                }
                case "listInner":
                case "listManage": {
                    // A page of the user's showcase goods, newest first (the manage page's list and the picker's).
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
                case "getIntegrationDetail": {
                    // A page (page from 1, length rows) of the user's points records of a type (all without
                    // changeCreditType), newest first.
                    String type = str(req, "changeCreditType");
                    List<JsonObject> all = new ArrayList<>();
                    for (JsonObject r : pointRecords.getOrDefault(str(req, "userId"), new ArrayList<>())) {
                        if (type.isEmpty() || str(r, "type").equals(type)) {
                            all.add(r);
                        }
                    }
                    all.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
                    int page = Math.max(1, Integer.parseInt(str(req, "page").isEmpty() ? "1" : str(req, "page")));
                    int length = Integer.parseInt(str(req, "length").isEmpty() ? "7" : str(req, "length"));
                    JsonArray rows = new JsonArray();
                    for (int i = (page - 1) * length; i < Math.min(all.size(), page * length); i++) {
                        rows.add(all.get(i).deepCopy());
                    }
                    answer = ok(rows);
                    break;
                }
                case "getStoreTermList": {
                    // The points rules' text.
                    answer = pointRules.isEmpty() ? refused(CODE_REFUSED, "暂无积分规则") : ok(new com.google.gson.JsonPrimitive(pointRules));
                    break;
                }
                case "topUp": {
                    // A phone or data top-up is paid through the payment channel: it is kept, unpaid, and refused.
                    JsonObject topUp = new JsonObject();
                    for (String key : new String[]{"userId", "phone", "type", "amount"}) {
                        topUp.addProperty(key, str(req, key));
                    }
                    topUp.addProperty("paid", false);
                    topUps.add(topUp);
                    answer = refused(CODE_REFUSED, "充值未支付");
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
                        if (cost > 0) {
                            addPointRecord(userId, "兑换" + str(define, "couponName"), -cost, System.currentTimeMillis(), "defray");
                        }
                        long instance = nextCouponInstanceId++;
                        held.put(define.get("couponDefineId").getAsLong(), instance);
                        answer = ok(new com.google.gson.JsonPrimitive(instance));
                    }
                    break;
                }
                case "getAddressList": {
                    JsonArray rows = new JsonArray();
                    for (JsonObject a : addresses.getOrDefault(str(req, "userId"), new ArrayList<>())) {
                        rows.add(a.deepCopy());
                    }
                    answer = ok(rows);
                    break;
                }
                case "addAddress":
                case "updateAddress": {
                    // A user's address (20 at most), naming its area by code; one made default makes the others not.
                    String userId = str(req, "userId");
                    List<JsonObject> own = addresses.computeIfAbsent(userId, k -> new ArrayList<>());
                    JsonObject address = call.equals("addAddress") ? new JsonObject() : address(userId, str(req, "id"));
                    if (address == null) {
                        answer = refused(CODE_REFUSED, "地址不存在");
                        break;
                    }
                    if (call.equals("addAddress")) {
                        if (own.size() >= 20) {
                            answer = refused(CODE_REFUSED, "最多保存20个地址");
                            break;
                        }
                        address.addProperty("id", nextAddressId++);
                        own.add(address);
                    }
                    address.remove("label");
                    for (String key : new String[]{"contactUser", "contactPhone", "province", "city", "district", "postCode", "address", "label"}) {
                        if (req.has(key)) {
                            address.add(key, req.get(key));
                        }
                    }
                    for (String area : new String[]{"province", "city", "district"}) {
                        address.addProperty(area + "Name", AREAS.getOrDefault(req.has(area) ? req.get(area).getAsInt() : 0, ""));
                    }
                    address.addProperty("defaultFlag", address.has("defaultFlag") && address.get("defaultFlag").getAsBoolean());
                    if (str(req, "defaultFlag").equals("1")) {
                        setDefault(userId, address);
                    }
                    answer = ok(new com.google.gson.JsonPrimitive(address.get("id").getAsString()));
                    break;
                }
                case "setDefaultAddress":
                case "deleteAddress": {
                    String userId = str(req, "userId");
                    JsonObject address = address(userId, str(req, "id"));
                    if (address == null) {
                        answer = refused(CODE_REFUSED, "地址不存在");
                        break;
                    }
                    if (call.equals("setDefaultAddress")) {
                        setDefault(userId, address);
                    } else {
                        addresses.get(userId).remove(address);
                    }
                    answer = ok(null);
                    break;
                }
                case "getAddressCodeVersion": {
                    JsonObject data = new JsonObject();
                    data.addProperty("version", AREA_VERSION);
                    answer = ok(data);
                    break;
                }
                case "saveUserHaiTao": {
                    // The real name and ID card number (Base64) an overseas order is declared with, kept on its address.
                    JsonObject address = address(str(req, "userId"), str(req, "addressId"));
                    if (address == null) {
                        answer = refused(CODE_REFUSED, "地址不存在");
                    } else {
                        address.addProperty("realName", str(req, "realName"));
                        address.addProperty("idCardNo", str(req, "idCardNo"));
                        answer = ok(null);
                    }
                    break;
                }
                case "getSeaAmoy": {
                    // An overseas order's customs records (its haiTaoAudit's auditInfoList: remark, time), newest first.
                    JsonObject o = order(str(req, "userId"), str(req, "orderId"));
                    if (o == null || !o.has("haiTaoAudit")) {
                        answer = refused(CODE_REFUSED, "暂无清关信息");
                    } else {
                        answer = ok(o.getAsJsonObject("haiTaoAudit").deepCopy());
                    }
                    break;
                }
                case "getConfirmCode": {
                    // The SMS code that lets the user set the pay password, sent to the phone bound to the user.
                    confirmCodes.put(str(req, "userId"), String.format("%06d", new java.util.Random().nextInt(1000000)));
                    answer = ok(null);
                    break;
                }
                case "verifyConfirmCode":
                case "setPassword": {
                    // 50124 when no code was sent, 50125 for a wrong one; a new six-digit password spends the code.
                    String userId = str(req, "userId");
                    String sent = confirmCodes.get(userId);
                    if (sent == null) {
                        answer = refused(50124, "请先获取验证码");
                    } else if (!sent.equals(str(req, "verifyCode"))) {
                        answer = refused(50125, "验证码不正确");
                    } else if (call.equals("verifyConfirmCode")) {
                        answer = ok(null);
                    } else if (!str(req, "password").matches("\\d{6}")) {
                        answer = refused(CODE_REFUSED, "支付密码须为6位数字");
                    } else {
                        payPasswords.put(userId, str(req, "password"));
                        wrongPasswords.remove(userId);
                        confirmCodes.remove(userId);
                        answer = ok(null);
                    }
                    break;
                }
                case "validatePassword": {
                    // The pay password checked at paying: a wrong one answers 50121 with the tries left ({"remainTimes":n}),
                    // and after five wrong ones the account is locked (50122) until a new password is set.
                    String userId = str(req, "userId");
                    int wrong = wrongPasswords.getOrDefault(userId, 0);
                    if (!payPasswords.containsKey(userId)) {
                        answer = refused(CODE_REFUSED, "未设置支付密码");
                    } else if (wrong >= PASSWORD_TRIES) {
                        answer = refused(50122, "支付密码错误次数过多，账户已锁定");
                    } else if (payPasswords.get(userId).equals(str(req, "password"))) {
                        wrongPasswords.remove(userId);
                        answer = ok(null);
                    } else {
                        wrongPasswords.put(userId, wrong + 1);
                        answer = refused(wrong + 1 >= PASSWORD_TRIES ? 50122 : 50121, "支付密码错误");
                        answer.addProperty("data", "{\"remainTimes\":" + (PASSWORD_TRIES - wrong - 1) + "}");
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

    /** Whether a goods is on sale (status 2, or none given). */
    private static boolean onSale(JsonObject goods) {
        return !goods.has("status") || goods.get("status").getAsInt() == 2;
    }

    /** Whether a coupon of the centre holds for one of an order's lines (goodsId): its goods, or every goods without one. */
    private static boolean fits(JsonObject define, JsonArray lines) {
        boolean fits = false;
        for (JsonElement line : lines) {
            fits |= !define.has("goodsId") || define.get("goodsId").getAsString().equals(str(line.getAsJsonObject(), "goodsId"));
        }
        return fits;
    }

    /** The cart line with that id (of any user), or null. */
    private JsonObject cartLine(String cartId) {
        for (List<JsonObject> cart : bags.values()) {
            for (JsonObject o : cart) {
                if (str(o, "cartId").equals(cartId)) {
                    return o;
                }
            }
        }
        return null;
    }

    /** The user's order with that id, or null. */
    private JsonObject order(String userId, String id) {
        JsonObject found = null;
        for (JsonObject o : orders.getOrDefault(userId, new ArrayList<>())) {
            if (o.get("id").getAsString().equals(id)) {
                found = o;
            }
        }
        return found;
    }

    /** A package (with its itemList) of the user's order, or null. */
    private JsonObject orderPackage(String userId, String orderId, String packageId) {
        JsonObject o = order(userId, orderId);
        if (o == null || !o.has("packageList")) {
            return null;
        }
        for (JsonElement p : o.getAsJsonArray("packageList")) {
            if (str(p.getAsJsonObject(), "id").equals(packageId) && p.getAsJsonObject().has("itemList")) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject packageItem(JsonObject pack, String itemId) {
        for (JsonElement e : pack.getAsJsonArray("itemList")) {
            if (str(e.getAsJsonObject(), "id").equals(itemId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Keeps the refund, heads the package's refund progress (kept by package id) with the application,
     * and leaves the package the one button that shows that progress. Returns the refund's id.
     */
    private String applyRefund(JsonObject req, JsonObject pack, String remark) {
        JsonObject refund = req.deepCopy();
        refund.addProperty("refundId", "R" + (refunds.size() + 1));
        refunds.add(refund);
        JsonObject record = new JsonObject();
        record.addProperty("remark", remark);
        record.addProperty("gmtCreated", str(req, "requestTime").isEmpty() ? System.currentTimeMillis() : Long.parseLong(str(req, "requestTime")));
        refundRecords.computeIfAbsent(str(pack, "id"), k -> new ArrayList<>()).add(0, record);
        JsonArray buttons = new JsonArray();
        JsonObject button = new JsonObject();
        button.addProperty("code", "btn_refunded");
        button.addProperty("title", "退款进度");
        buttons.add(button);
        pack.add("btnList", buttons);
        return refund.get("refundId").getAsString();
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
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                // the file parts' names go in "images"
                JsonArray files = new JsonArray();
                JsonObject req = StubServer.multipart(buf.toByteArray(), type, files);
                req.add("images", files);
                return req;
            }
            String raw = buf.toString("UTF-8").trim();
            JsonObject req = raw.startsWith("{") ? JsonParser.parseString(raw).getAsJsonObject() : new JsonObject();
            // A GET carries its fields in the query.
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        req.addProperty(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            return req;
        }
    }
}
