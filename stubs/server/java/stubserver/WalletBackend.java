// Stand-in for the wallet backend (the URLs of com.elnenor.datingwalletlib.wallet.contants
// .WalletHttpConstant, under /wallet): the user's bills, balances, withdrawal accounts, bound
// phones, SMS codes, coupons, points, help pages and mall earnings, kept in memory. A request is a form or a
// JSON body (or a GET's query) of its fields plus "timestamp" and "sign"; the sign (MD5 of the other non-empty fields,
// sorted, as name=value joined by "&") is checked. Every answer is {"code":..,"msg":..,"data":..}:
// 200 with the data, 401 for a bad sign, 404 for an unknown bill or path; withdrawal accounts answer
// 30003 when none is bound, a withdrawal 30004 beyond the balance; an SMS code check 50124 when no
// code was sent and 50125 for a wrong one.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class WalletBackend implements HttpHandler {
    public static final int CODE_OK = 200;
    public static final int CODE_BAD_SIGN = 401;
    public static final int CODE_NO_BILL = 404;
    public static final int CODE_NO_ACCOUNT = 30003;
    public static final int CODE_BALANCE_SHORT = 30004;
    public static final int CODE_NO_CODE_SENT = 50124;
    public static final int CODE_WRONG_CODE = 50125;

    private final Map<String, JsonObject> bills = new LinkedHashMap<>();
    /** Balances in yuan, by user id. */
    private final Map<String, Double> balances = new LinkedHashMap<>();
    /** Withdrawal accounts ({withdrawAccount, withdrawUserName}), by user id and type. */
    private final Map<String, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> phones = new LinkedHashMap<>();
    /** The last SMS code sent, by user id. */
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Flower buds held and flower buds received (earnings), by user id. */
    private final Map<String, Integer> buds = new LinkedHashMap<>();
    private final Map<String, Integer> earnedBuds = new LinkedHashMap<>();
    /** Buds one yuan buys; earned buds are worth the same. */
    public static final int BUDS_PER_YUAN = 10;
    /** The help topics ({key, value}: the topic's key and title), in order. */
    private final com.google.gson.JsonArray helpTopics = new com.google.gson.JsonArray();
    /** Points (free credit), by user id. */
    private final Map<String, Integer> credits = new LinkedHashMap<>();
    /** Transaction passwords, by user id. */
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<String, com.google.gson.JsonArray> expiredCoupons = new LinkedHashMap<>();
    private final Map<String, com.google.gson.JsonArray> availableCoupons = new LinkedHashMap<>();
    private final Map<String, com.google.gson.JsonArray> usedCoupons = new LinkedHashMap<>();
    /** The points rules text, by app name. */
    private final Map<String, String> creditRules = new LinkedHashMap<>();
    /** The help topics' pages (HTML), by topic key. */
    private final Map<String, String> helpPages = new LinkedHashMap<>();
    /** Points records ({title, credit, createTime} and their type: 1 income, 2 spending, 3 expired), newest first, by user id. */
    private final Map<String, java.util.List<JsonObject>> creditRecords = new LinkedHashMap<>();
    /** Mall sales ({goodsName, amount, timeDesc}) and withdrawals of the earnings ({amount, timeDesc}), newest first, by user id. */
    private final Map<String, java.util.List<JsonObject>> mallSales = new LinkedHashMap<>();
    private final Map<String, java.util.List<JsonObject>> mallWithdrawals = new LinkedHashMap<>();
    private final java.util.Random random = new java.util.Random();

    public synchronized void reset() {
        bills.clear();
        balances.clear();
        accounts.clear();
        phones.clear();
        smsCodes.clear();
        passwords.clear();
        buds.clear();
        earnedBuds.clear();
        credits.clear();
        while (helpTopics.size() > 0) {
            helpTopics.remove(0);
        }
        expiredCoupons.clear();
        availableCoupons.clear();
        usedCoupons.clear();
        helpPages.clear();
        creditRules.clear();
        creditRecords.clear();
        mallSales.clear();
        mallWithdrawals.clear();
    }

    public synchronized void setBalance(String userId, double balance) {
        balances.put(userId, balance);
    }

    public synchronized double balance(String userId) {
        Double b = balances.get(userId);
        return b == null ? 0 : b;
    }

    public synchronized void bindPhone(String userId, String phone) {
        phones.put(userId, phone);
    }

    /** Binds a withdrawal account of a type (e.g. "ALIPAY") to a user. */
    public synchronized void setAccount(String userId, String type, String account, String userName) {
        JsonObject a = new JsonObject();
        a.addProperty("withdrawAccount", account);
        a.addProperty("withdrawUserName", userName);
        accounts.put(userId + "/" + type, a);
    }

    /** The withdrawal account of a user ({withdrawAccount, withdrawUserName}), or null. */
    public synchronized JsonObject account(String userId, String type) {
        JsonObject a = accounts.get(userId + "/" + type);
        return a == null ? null : a.deepCopy();
    }

    /** The SMS code last sent to the user, or null. */
    public synchronized String smsCode(String userId) {
        return smsCodes.get(userId);
    }

    public synchronized void addHelpTopic(String key, String title) {
        JsonObject t = new JsonObject();
        t.addProperty("key", key);
        t.addProperty("value", title);
        helpTopics.add(t);
    }

    /** Sets the points rules text of an app. */
    public synchronized void setCreditRule(String appName, String rule) {
        creditRules.put(appName, rule);
    }

    /** Adds a help topic with its page (HTML). */
    public synchronized void addHelpTopic(String key, String title, String page) {
        addHelpTopic(key, title);
        helpPages.put(key, page);
    }

    /** Adds a points record of a type (1 income, 2 spending, 3 expired); the credit (negative for spending) changes the user's points. */
    public synchronized void addCreditRecord(String userId, int type, String title, int credit) {
        JsonObject r = new JsonObject();
        r.addProperty("title", title);
        r.addProperty("credit", credit);
        r.addProperty("createTime", System.currentTimeMillis());
        r.addProperty("type", type);
        creditRecords.computeIfAbsent(userId, k -> new java.util.ArrayList<>()).add(0, r);
        credits.put(userId, credits.getOrDefault(userId, 0) + credit);
    }

    /** A sale of a good in the user's mall shop: its amount (yuan) goes into the earnings. */
    public synchronized void addMallSale(String userId, String goodsName, double amount) {
        JsonObject r = new JsonObject();
        r.addProperty("goodsName", goodsName);
        r.addProperty("amount", String.format(java.util.Locale.US, "%.2f", amount));
        r.addProperty("timeDesc", now());
        mallSales.computeIfAbsent(userId, k -> new java.util.ArrayList<>()).add(0, r);
        earnedBuds.put(userId, earnedBuds.getOrDefault(userId, 0) + (int) Math.round(amount * BUDS_PER_YUAN));
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date());
    }

    /** A page (from 1) of rows: {total, rows}. */
    private static JsonObject page(java.util.List<JsonObject> all, int page, int size) {
        JsonObject data = new JsonObject();
        com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
            rows.add(all.get(i).deepCopy());
        }
        data.addProperty("total", all.size());
        data.add("rows", rows);
        return data;
    }

    public synchronized void setCredit(String userId, int credit) {
        credits.put(userId, credit);
    }

    public synchronized void setBuds(String userId, int held, int earned) {
        buds.put(userId, held);
        earnedBuds.put(userId, earned);
    }

    /** The transaction password of a user, or null. */
    public synchronized String password(String userId) {
        return passwords.get(userId);
    }

    /** Adds an expired coupon (the fields of JBCoupons' invalid list) of a user. */
    public synchronized void addExpiredCoupon(String userId, JsonObject coupon) {
        expiredCoupons.computeIfAbsent(userId, k -> new com.google.gson.JsonArray()).add(coupon.deepCopy());
    }

    /** Adds a valid coupon (the fields of JBCoupons' available list) of a user. */
    public synchronized void addAvailableCoupon(String userId, JsonObject coupon) {
        availableCoupons.computeIfAbsent(userId, k -> new com.google.gson.JsonArray()).add(coupon.deepCopy());
    }

    /** Adds a used coupon (the fields of JBCoupons' used list) of a user. */
    public synchronized void addUsedCoupon(String userId, JsonObject coupon) {
        usedCoupons.computeIfAbsent(userId, k -> new com.google.gson.JsonArray()).add(coupon.deepCopy());
    }

    /** The flower buds a user holds. */
    public synchronized int budsHeld(String userId) {
        return buds.getOrDefault(userId, 0);
    }

    /** Takes flower buds from those a user holds (a gift given in the social chat); false if too few are held. */
    public synchronized boolean spendBuds(String userId, int count) {
        int held = buds.getOrDefault(userId, 0);
        if (held < count) {
            return false;
        }
        buds.put(userId, held - count);
        return true;
    }

    /** The number of valid coupons a user holds. */
    public synchronized int availableCouponCount(String userId) {
        com.google.gson.JsonArray list = availableCoupons.get(userId);
        return list == null ? 0 : list.size();
    }

    /** The number of expired coupons a user holds. */
    public synchronized int expiredCouponCount(String userId) {
        com.google.gson.JsonArray list = expiredCoupons.get(userId);
        return list == null ? 0 : list.size();
    }

    /** Adds a bill (its fields as the bill detail answers them) under its "id". */
    public synchronized void addBill(JsonObject bill) {
        bills.put(bill.get("id").getAsString(), bill.deepCopy());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = params(ex);
        JsonObject answer;
        if (!signOk(params)) {
            answer = envelope(CODE_BAD_SIGN, "bad sign", null);
        } else if (path.endsWith("/services/wallet/traceDetail")) {
            JsonObject bill;
            synchronized (this) {
                bill = bills.get(params.get("id"));
            }
            answer = bill == null ? envelope(CODE_NO_BILL, "no such bill", null) : envelope(CODE_OK, "ok", bill);
        } else {
            answer = answerUser(path, params);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private synchronized JsonObject answerUser(String path, Map<String, String> params) {
        String user = params.get("userId");
        String type = params.get("withdrawType") == null ? "ALIPAY" : params.get("withdrawType");
        JsonObject data = new JsonObject();
        if (path.endsWith("/services/wallet/balance")) {
            data.addProperty("balance", balance(user));
            return envelope(CODE_OK, "ok", data);
        }
        if (path.endsWith("/services/wallet/show")) {
            data.addProperty("balance", balance(user));
            data.addProperty("couponNum", availableCouponCount(user));
            data.addProperty("credit", credits.getOrDefault(user, 0));
            JsonObject buds = new JsonObject();
            buds.addProperty("amount", this.buds.getOrDefault(user, 0));
            data.add("wVirtualMoneyNumVO", buds);
            return envelope(CODE_OK, "ok", data);
        }
        if (path.endsWith("/services/wallet/withdrawAccount/find")) {
            JsonObject a = accounts.get(user + "/" + type);
            return a == null ? envelope(CODE_NO_ACCOUNT, "no withdraw account", null) : envelope(CODE_OK, "ok", a.deepCopy());
        }
        if (path.endsWith("/services/wallet/withdrawAccount/create")) {
            JsonObject a = new JsonObject();
            a.addProperty("withdrawAccount", params.get("withdrawAccount"));
            a.addProperty("withdrawUserName", params.get("withdrawUserName"));
            accounts.put(user + "/" + type, a);
            return envelope(CODE_OK, "ok", null);
        }
        if (path.endsWith("/services/wallet/withdrawAccount/delete")) {
            return accounts.remove(user + "/" + type) == null ? envelope(CODE_NO_ACCOUNT, "no withdraw account", null) : envelope(CODE_OK, "ok", null);
        }
        if (path.endsWith("/services/wallet/withdraw")) {
            if (!accounts.containsKey(user + "/" + type)) {
                return envelope(CODE_NO_ACCOUNT, "no withdraw account", null);
            }
            double amount;
            try {
                amount = Double.parseDouble(params.get("amount"));
            } catch (RuntimeException e) {
                return envelope(CODE_BALANCE_SHORT, "bad amount", null);
            }
            if (amount <= 0 || amount > balance(user)) {
                return envelope(CODE_BALANCE_SHORT, "余额不足", null);
            }
            balances.put(user, balance(user) - amount);
            return envelope(CODE_OK, "ok", null);
        }
        if (path.endsWith("/services/account/transactionPassword/checkBindPhone")) {
            data.addProperty("bindPhone", phones.containsKey(user));
            data.addProperty("phone", phones.get(user));
            return envelope(CODE_OK, "ok", data);
        }
        if (path.endsWith("/services/account/transactionPassword/sendVerifyCode")) {
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(user, code);
            JsonObject env = envelope(CODE_OK, "ok", null);
            env.addProperty("data", code);
            return env;
        }
        if (path.endsWith("/services/account/transactionPassword/validateVerifyCode")) {
            String sent = smsCodes.get(user);
            if (sent == null) {
                return envelope(CODE_NO_CODE_SENT, "no code sent", null);
            }
            return sent.equals(params.get("verifyCode")) ? envelope(CODE_OK, "ok", null) : envelope(CODE_WRONG_CODE, "wrong code", null);
        }
        if (path.endsWith("/services/account/transactionPassword/changePassword")) {
            // Needs the SMS code last sent; the code is spent once the password is set.
            String sent = smsCodes.get(user);
            if (sent == null) {
                return envelope(CODE_NO_CODE_SENT, "no code sent", null);
            }
            if (!sent.equals(params.get("verifyCode"))) {
                return envelope(CODE_WRONG_CODE, "wrong code", null);
            }
            String pw = params.get("password");
            if (pw == null || !pw.matches("\\d{6}")) {
                return envelope(CODE_NO_BILL, "password must be 6 digits", null);
            }
            passwords.put(user, pw);
            smsCodes.remove(user);
            return envelope(CODE_OK, "ok", null);
        }
        if (path.endsWith("/services/socialpay/trade/instructions")) {
            data.addProperty("instruction", "1元可充值" + BUDS_PER_YUAN + "个花蕾");
            data.addProperty("ratio", BUDS_PER_YUAN);
            return envelope(CODE_OK, "ok", data);
        }
        if (path.endsWith("/services/socialpay/trade/withdraw")) {
            // the mall earnings go into the wallet balance
            double amount;
            try {
                amount = Double.parseDouble(params.get("amount"));
            } catch (RuntimeException e) {
                return envelope(CODE_BALANCE_SHORT, "bad amount", null);
            }
            int earned = earnedBuds.getOrDefault(user, 0);
            if (amount <= 0 || amount * BUDS_PER_YUAN > earned) {
                return envelope(CODE_BALANCE_SHORT, "earnings too low", null);
            }
            earnedBuds.put(user, earned - (int) Math.round(amount * BUDS_PER_YUAN));
            balances.put(user, balance(user) + amount);
            JsonObject row = new JsonObject();
            row.addProperty("amount", String.format(java.util.Locale.US, "%.2f", amount));
            row.addProperty("timeDesc", now());
            mallWithdrawals.computeIfAbsent(user, k -> new java.util.ArrayList<>()).add(0, row);
            return envelope(CODE_OK, "ok", null);
        }
        if (path.endsWith("/services/wallet/earnings")) {
            int earned = earnedBuds.getOrDefault(user, 0);
            data.addProperty("budsAmount", earned);
            data.addProperty("money", earned / (double) BUDS_PER_YUAN);
            return envelope(CODE_OK, "ok", data);
        }
        if (path.endsWith("/services/wallet/virtualMoney/inCome") || path.endsWith("/services/wallet/virtualMoney/outPut")) {
            // The mall earnings' income (the sales) or spending (the withdrawals), ten a page.
            Map<String, java.util.List<JsonObject>> rows = path.endsWith("/inCome") ? mallSales : mallWithdrawals;
            return envelope(CODE_OK, "ok", page(rows.getOrDefault(user, new java.util.ArrayList<>()), intParam(params, "page", 1), 10));
        }
        if (path.endsWith("/services/credit/inner/getUserCreditLogByDays")) {
            // The user's points records of a type ("-1" all), a page of pageSize at pageNum (from 1).
            java.util.List<JsonObject> mine = new java.util.ArrayList<>();
            for (JsonObject r : creditRecords.getOrDefault(user, new java.util.ArrayList<>())) {
                if ("-1".equals(params.get("type")) || r.get("type").getAsString().equals(params.get("type"))) {
                    mine.add(r);
                }
            }
            JsonObject env = envelope(CODE_OK, "ok", null);
            env.add("data", page(mine, intParam(params, "pageNum", 1), intParam(params, "pageSize", 20)).get("rows"));
            return env;
        }
        if (path.endsWith("/services/credit/inner/creditRule")) {
            String rule = creditRules.get(params.get("appName"));
            if (rule == null) {
                return envelope(CODE_NO_BILL, "no rules for the app", null);
            }
            JsonObject env = envelope(CODE_OK, "ok", null);
            env.addProperty("data", rule);
            return env;
        }
        if (path.endsWith("/services/wallet/helpInfo")) {
            String page = helpPages.get(params.get("code"));
            if (page == null) {
                return envelope(CODE_NO_BILL, "no such topic", null);
            }
            data.addProperty("entity", page);
            return envelope(CODE_OK, "ok", data);
        }
        if (path.endsWith("/services/credit/inner/getUserCreditWithRanking")) {
            data.addProperty("freeCredit", credits.getOrDefault(user, 0));
            return envelope(CODE_OK, "ok", data);
        }
        if (path.endsWith("/services/wallet/agreementList")) {
            JsonObject env = envelope(CODE_OK, "ok", null);
            env.add("data", helpTopics.deepCopy());
            return env;
        }
        if (path.endsWith("/services/wallet/pageTrace")) {
            // The user's bills (those whose "userId" is the requester), newest added first, a page
            // of pageSize (default 20) at page (from 1).
            java.util.List<JsonObject> mine = new java.util.ArrayList<>();
            for (JsonObject bill : bills.values()) {
                if (bill.has("userId") && bill.get("userId").getAsString().equals(user)) {
                    mine.add(0, bill);
                }
            }
            int page = intParam(params, "page", 1);
            int size = intParam(params, "pageSize", 20);
            com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < mine.size() && i < page * size; i++) {
                rows.add(mine.get(i).deepCopy());
            }
            data.addProperty("total", mine.size());
            data.add("rows", rows);
            return envelope(CODE_OK, "ok", data);
        }
        if (path.endsWith("/services/coupon/cash/deleteCouponListInCash")) {
            // Deletes the user's coupons whose couponInstanceId is among "ids" (a JSON array).
            java.util.Set<Integer> ids = new java.util.HashSet<>();
            for (JsonElement id : JsonParser.parseString(params.getOrDefault("ids", "[]")).getAsJsonArray()) {
                ids.add(id.getAsInt());
            }
            for (Map<String, com.google.gson.JsonArray> coupons : java.util.Arrays.asList(availableCoupons, usedCoupons, expiredCoupons)) {
                com.google.gson.JsonArray list = coupons.getOrDefault(user, new com.google.gson.JsonArray());
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (ids.contains(list.get(i).getAsJsonObject().get("couponInstanceId").getAsInt())) {
                        list.remove(i);
                    }
                }
            }
            return envelope(CODE_OK, "ok", null);
        }
        if (path.endsWith("/services/coupon/cash/findCouponListInCash")) {
            com.google.gson.JsonArray list = expiredCoupons.get(user);
            data.add("invalidList", list == null ? new com.google.gson.JsonArray() : list.deepCopy());
            list = availableCoupons.get(user);
            data.add("availableList", list == null ? new com.google.gson.JsonArray() : list.deepCopy());
            list = usedCoupons.get(user);
            data.add("usedList", list == null ? new com.google.gson.JsonArray() : list.deepCopy());
            return envelope(CODE_OK, "ok", data);
        }
        return envelope(CODE_NO_BILL, "unknown path " + path, null);
    }

    private static int intParam(Map<String, String> params, String name, int def) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static boolean signOk(Map<String, String> params) {
        String sign = params.get("sign");
        if (sign == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() == null || e.getValue().isEmpty() || "sign".equals(e.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sign.equals(md5(sb.toString()));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        String raw;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            raw = buf.toString("UTF-8").trim();
        }
        if (raw.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(raw).getAsJsonObject().entrySet()) {
                out.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (!raw.isEmpty() || ex.getRequestURI().getRawQuery() != null) {
            // a form body, or a GET's query (the mall's phone check)
            for (String part : (raw.isEmpty() ? ex.getRequestURI().getRawQuery() : raw).split("&")) {
                int i = part.indexOf('=');
                if (i > 0) {
                    out.put(URLDecoder.decode(part.substring(0, i), "UTF-8"), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
                }
            }
        }
        return out;
    }

    private static JsonObject envelope(int code, String msg, JsonObject data) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("success", code == CODE_OK);
        env.addProperty("msg", msg);
        if (data != null) {
            env.add("data", data);
        }
        return env;
    }
}
