/*
 * Maps an order JSON object to an Order holding its type and whether it is still usable.
 * Source-only annotations name the type and status codes.
 */
package cn.garmevio.store.api.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public final class Order {
    public int type;
    public boolean usable;

    @Nullable
    public static Order fromJson(@NonNull JSONObject jsonObject) {
        Order order = new Order();
        try {
            if (jsonObject.has("order_code")) {
                String orderCode = jsonObject.getString("order_code");
            }
            if (jsonObject.has("order_type")) {
                order.type = jsonObject.getInt("order_type");
            }
            if (jsonObject.has("user_id")) {
                String userId = jsonObject.getString("user_id");
            }
            if (jsonObject.has("status")) {
                // 1 - 正常， 0 - 删除
                int status = jsonObject.getInt("status");
            }
            if (jsonObject.has("article_id")) {
                String articleId = jsonObject.getString("article_id");
            }
            if (jsonObject.has("is_usable")) {
                // 0 - 仍可使用
                int isUsable = jsonObject.getInt("is_usable");
                // The flag is inverted: is_usable 0 gives usable true, and any other number gives
                // false.
                order.usable = isUsable == 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            order = null;
        }
        return order;
    }

    // 是否是功能订单
    public boolean isFunction() {
        // True only for type 2; type 1 and the default 0 both return false.
        return type == OrderType.FUNCTION;
    }

    /**
     * Retained only in source, so the annotations are absent from class files while their int
     * constants still work as compile-time values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderType {
        int MATERIAL = 1;
        int FUNCTION = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderStatus {
        int DELETE = 0;
        int NORMAL = 1;
    }
}
