// Stand-in for the pay backend (cn.garmevio.member.PayApi, under /pay): orders for goods and the
// membership they give, kept in memory. Billing answers unpaid: an order is paid only when a test
// says so (markPaid). Every answer is {"code":0,"msg":..,"data":..}.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PayBackend implements HttpHandler {
    /** Store code: the goods were bought before. */
    public static final int CODE_BOUGHT = 10008;

    static final class Order {
        String id, userId, goodsId, materialId;
        boolean paid;
    }

    private final Map<String, Order> orders = new HashMap<>();
    private final Set<String> members = new HashSet<>();
    private int nextOrder = 1;

    public synchronized void reset() {
        orders.clear();
        members.clear();
        nextOrder = 1;
    }

    /** A test's own call: the order was paid (a VIP plan makes its user a member). */
    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o != null) {
            o.paid = true;
            if (o.materialId == null) {
                members.add(o.userId);
            }
        }
    }

    public synchronized String lastOrderId() {
        return nextOrder > 1 ? "order" + (nextOrder - 1) : null;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        JsonObject p;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            String s = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
            p = s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
        }
        String path = ex.getRequestURI().getPath().replaceFirst("^/pay", "");
        JsonObject data = new JsonObject();
        int code = 0;
        synchronized (this) {
            String userId = str(p, "userId");
            switch (path) {
                case "/order": {
                    if (userId.isEmpty()) {
                        code = 401;
                        break;
                    }
                    String goodsId = str(p, "goodsId"), materialId = p.has("materialId") && !p.get("materialId").isJsonNull() ? str(p, "materialId") : null;
                    boolean bought = false;
                    for (Order o : orders.values()) {
                        if (o.paid && o.userId.equals(userId) && o.goodsId.equals(goodsId)
                                && (materialId == null ? o.materialId == null : materialId.equals(o.materialId))) {
                            bought = true;
                        }
                    }
                    if (bought) {
                        data.addProperty("code", CODE_BOUGHT);
                    } else {
                        Order o = new Order();
                        o.id = "order" + (nextOrder++);
                        o.userId = userId;
                        o.goodsId = goodsId;
                        o.materialId = materialId;
                        orders.put(o.id, o);
                        data.addProperty("code", 0);
                        data.addProperty("orderId", o.id);
                    }
                    break;
                }
                case "/verify": {
                    Order o = orders.get(str(p, "orderId"));
                    data.addProperty("value", o != null && o.paid && o.userId.equals(userId));
                    break;
                }
                case "/member/refresh":
                    data.addProperty("value", !userId.isEmpty());
                    break;
                case "/member/query":
                    data.addProperty("value", members.contains(userId));
                    break;
                default:
                    code = 404;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", code == 0 ? "success" : "refused");
        answer.add("data", data);
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String str(JsonObject p, String name) {
        return p.has(name) && !p.get(name).isJsonNull() ? p.get(name).getAsString() : "";
    }
}
