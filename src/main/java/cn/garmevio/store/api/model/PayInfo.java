/*
 * Reads payment details from an order JSON object, keeps only the pay status, and checks it
 * against the success code.
 */
package cn.garmevio.store.api.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayInfo {
    public int status;

    @Nullable
    public static PayInfo fromJson(@NonNull JSONObject jsonObject) {
        PayInfo payInfo = new PayInfo();
        try {
            if (jsonObject.has("pay_way")) {
                int payWay = jsonObject.getInt("pay_way");
            } else if (jsonObject.has("pay_type")) {
                int payType = jsonObject.getInt("pay_type");
            }
            if (jsonObject.has("pay_status")) {
                payInfo.status = jsonObject.getInt("pay_status");
            }
            if (jsonObject.has("pay_serial_number")) {
                String serialNumber = jsonObject.getString("pay_serial_number");
            }
            if (jsonObject.has("pay_price")) {
                String price = jsonObject.getString("pay_price");
            }
            if (jsonObject.has("pay_time")) {
                String payTime = jsonObject.getString("pay_time");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            payInfo = null;
        }
        return payInfo;
    }

    public boolean isPaySuccess() {
        // Only status 2 counts as success; confirming (1) and refunded (4) do not.
        return status == PayStatus.PAY_SUCCESS;
    }

    /**
     * Codes for the pay method, with source retention only.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayWay {
        int ALIPAY = 1;
        int WECHAT = 2;
        int HUAWEI = 5;
        int GOOGLE = 6;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PayStatus {
        int NOT_PAY = 0;
        int PAY_CONFIRMING = 1;
        int PAY_SUCCESS = 2;
        int PAY_FAIL = 3;
        int REFUND = 4;
    }
}
