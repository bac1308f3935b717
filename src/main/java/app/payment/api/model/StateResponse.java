/*
 * Fills orderRecords from the "list" array of a response's JSON, keeping only the entries that
 * parse as OrderRecord objects.
 */
package app.payment.api.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.api2.ApiResponse;

import cn.garmevio.store.api.model.OrderRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户已购买的商品
 */
public class StateResponse extends ApiResponse {

    /**
     * Stays null when the JSON has no "list" key, and becomes an empty list when the array is
     * present but yields no records.
     */
    @Nullable
    public List<OrderRecord> orderRecords;

    @Override
    protected boolean parseData(@NonNull JSONObject json) throws Throwable {

        if (json.has("list")) {
            // A "list" value that is not an array makes getJSONArray throw, and parseData passes
            // that on to its caller.
            JSONArray recordJsonList = json.getJSONArray("list");
            if (recordJsonList != null) {
                orderRecords = new ArrayList<>();
                for (int i = 0, size = recordJsonList.length(); i < size; ++i) {
                    // Entries that are not objects, and records that fromJson returns as null, are
                    // skipped, so the list can be shorter than the array.
                    JSONObject recordJson = recordJsonList.optJSONObject(i);
                    if (recordJson != null) {
                        OrderRecord record = OrderRecord.fromJson(recordJson);
                        if (record != null) {
                            orderRecords.add(record);
                        }
                    }
                }
            }
        }

        return true;
    }
}
