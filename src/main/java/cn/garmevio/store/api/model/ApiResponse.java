/*
 * Holds the result code and the order code read from a JSON payment response.
 */
package cn.garmevio.store.api.model;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {
    public int orderCode;
    public int code;

    @NonNull
    public static ApiResponse fromJson(@NonNull JSONObject jsonObject) {
        ApiResponse pay = new ApiResponse();
        try {
            if (jsonObject.has("goods_id")) {
                String goodsId = jsonObject.getString("goods_id");
            }
            if (jsonObject.has("pay_serial_number")) {
                String serialNumber = jsonObject.getString("pay_serial_number");
            }
            if (jsonObject.has("code")) {
                pay.code = jsonObject.getInt("code");
            }
            if (jsonObject.has("msg")) {
                String msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("order_code")) {
                pay.orderCode = jsonObject.getInt("order_code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pay;
    }
}
