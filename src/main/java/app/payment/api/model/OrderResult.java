/*
 * Stores the order_code from a create-order reply. getString throws when the key is missing, so
 * parseData fails rather than leaving orderCode null.
 */
package app.payment.api.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.api2.ApiResponse;

import org.json.JSONObject;

public class OrderResult extends ApiResponse {

    @Nullable
    public String orderCode;

    @Override
    protected boolean parseData(@NonNull JSONObject json) throws Throwable {

        orderCode = json.getString("order_code");

        return true;
    }
}
