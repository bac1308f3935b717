/*
 * Reads the boolean update_result; parsing throws if the key is missing or not boolean-like.
 */
package app.payment.api.model;

import androidx.annotation.NonNull;

import app.net.api2.ApiResponse;

import org.json.JSONObject;

public class UpdateOrderResult extends ApiResponse {

    public boolean updateResult;

    @Override
    protected boolean parseData(@NonNull JSONObject json) throws Throwable {

        updateResult = json.getBoolean("update_result");

        return true;
    }
}
