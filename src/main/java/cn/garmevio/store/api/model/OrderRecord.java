/*
 * Combines a goods id with order, payment and goods details, all parsed from the same nested
 * order_info object, each parser picking its own keys. isFinished and isActive both require a
 * non-empty goods id, all three parts present, a supported goods code and a function order. They
 * differ on the usable flag, and only isFinished also requires a successful payment, so one record
 * is never both.
 */
package cn.garmevio.store.api.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class OrderRecord {
    @Nullable
    public String goodsId;
    @Nullable
    public Order order;
    @Nullable
    public PayInfo payInfo;
    @Nullable
    public GoodsInfo goodsInfo;

    @Nullable
    public static OrderRecord fromJson(@NonNull JSONObject jsonObject) {
        // Checked before allocation so records without goods_id are dropped outright.
        if (!jsonObject.has("goods_id")) {
            return null;
        }
        OrderRecord record = new OrderRecord();
        try {
            record.goodsId = jsonObject.getString("goods_id");
            if (jsonObject.has("order_info")) {
                JSONObject orderJson = jsonObject.getJSONObject("order_info");
                if (orderJson != null && orderJson.length() > 0) {
                    record.order = Order.fromJson(orderJson);
                    record.payInfo = PayInfo.fromJson(orderJson);
                    record.goodsInfo = GoodsInfo.fromJson(orderJson);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            record = null;
        }
        return record;
    }

    @Nullable
    public String getGoodsId() {
        return goodsId;
    }

    public boolean isFinished() {
        if (TextUtils.isEmpty(goodsId)) {
            return false;
        }
        boolean supported = false;
        // Any part may be null when order_info was absent, empty or failed to parse; in that case
        // the record is not finished.
        if (goodsInfo != null && payInfo != null && order != null) {
            // All four must hold: goods code 52 to 57, pay status 2, order type 2, and usable
            // false.
            supported = goodsInfo.isSupported()
                    && payInfo.isPaySuccess()
                    && order.isFunction()
                    && !order.usable;
        }
        return supported;
    }

    public boolean isActive() {
        if (TextUtils.isEmpty(goodsId)) {
            return false;
        }
        boolean supported = false;
        if (goodsInfo != null && payInfo != null && order != null) {
            // Pay status is not checked here, so an order whose is_usable is 0 counts as active
            // whatever its pay status.
            supported = goodsInfo.isSupported()
                    && order.isFunction()
                    && order.usable;
        }
        return supported;
    }
}
