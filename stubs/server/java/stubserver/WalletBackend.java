// Stand-in for the wallet backend (the URLs of com.elnenor.datingwalletlib.wallet.contants
// .WalletHttpConstant, under /wallet): the user's bills, kept in memory. A request is a form or a
// JSON body of its fields plus "timestamp" and "sign"; the sign (MD5 of the other non-empty fields,
// sorted, as name=value joined by "&") is checked. Every answer is {"code":..,"msg":..,"data":..}:
// 200 with the data, 401 for a bad sign, 404 for an unknown bill.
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

    private final Map<String, JsonObject> bills = new LinkedHashMap<>();

    public synchronized void reset() {
        bills.clear();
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
            answer = envelope(CODE_NO_BILL, "unknown path " + path, null);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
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
        } else if (!raw.isEmpty()) {
            for (String part : raw.split("&")) {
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
        env.addProperty("msg", msg);
        if (data != null) {
            env.add("data", data);
        }
        return env;
    }
}
