/*
 * Parses the import-order reply into a list of OrderInfo objects. It also defines OrderItem, the
 * purchase record that PaymentApiClient.importOrder turns into JSON.
 */
package app.payment.api.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.api2.ApiResponse;

import cn.garmevio.store.api.model.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 素材列表
 */
public class GoodsListResult extends ApiResponse {

    /**
     * Stays null when the reply has no "list" key; parsing still reports success.
     */
    @Nullable
    public List<OrderInfo> goodsList;

    @Override
    protected boolean parseData(@NonNull JSONObject json) throws Throwable {

        if (json.has("list")) {
            // org.json throws here if "list" is not an array, and that failure propagates out of
            // parseData.
            JSONArray goodsJsonList = json.getJSONArray("list");
            if (goodsJsonList != null) {
                goodsList = new ArrayList<>();
                for (int i = 0, size = goodsJsonList.length(); i < size; ++i) {
                    // getJSONObject throws on a non-object element, so one bad entry fails the
                    // whole parse.
                    JSONObject goods = goodsJsonList.getJSONObject(i);
                    if (goods != null){
                        goodsList.add(OrderInfo.parse(goods));
                    }
                }
            }
        }

        return true;
    }

    public static class OrderItem {
        @NonNull
        public final String goodsId;

        @NonNull
        public final String paySerialNumber;

        @Nullable
        public final String payTime;

        @Nullable
        public final String price;

        /**
         * Only goodsId and paySerialNumber are required; the optional fields may be null.
         */
        public OrderItem(
                @NonNull String goodsId
                , @NonNull String paySerialNumber
                , @Nullable String payTime
                , @Nullable String price
        )
        {
            this.goodsId = goodsId;
            this.paySerialNumber = paySerialNumber;
            this.payTime = payTime;
            this.price = price;
        }

        /**
         * Null payTime or price keys are omitted. If put fails, the partly filled object is still
         * returned.
         */
        public JSONObject toJson(){
            JSONObject obj = new JSONObject();
            try {
                obj.put("goods_id", goodsId);
                obj.put("pay_serial_number", paySerialNumber);
                if (payTime != null) {
                    obj.put("pay_time", payTime);
                }
                if (price != null) {
                    obj.put("price", price);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return obj;
        }
    }

}
