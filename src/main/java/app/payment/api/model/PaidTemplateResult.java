/*
 * Flattens the nested `user_paid_list[].list[].id` structure into a single list of template id
 * strings.
 */
package app.payment.api.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.api2.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户已购买的模板
 */
public class PaidTemplateResult extends ApiResponse {

    /**
     * Null means the reply had no user_paid_list. An empty list means the key was present but held
     * no ids.
     */
    @Nullable
    public List<String> paidTemplateIds;

    @Override
    protected boolean parseData(@NonNull JSONObject json) throws Throwable {

        if (json.has("user_paid_list")) {
            // The list is created before the array is read, so a present but empty user_paid_list
            // yields an empty list.
            paidTemplateIds = new ArrayList<>();

            JSONArray typePackageList = json.getJSONArray("user_paid_list");
            if (typePackageList != null && typePackageList.length() > 0) {
                for (int i = 0, size = typePackageList.length(); i < size; ++i) {

                    JSONObject typePackageObj = typePackageList.getJSONObject(i);
                    if (typePackageObj != null) {

                        if (typePackageObj.has("list")) {
                            JSONArray list = typePackageObj.getJSONArray("list");

                            if (list != null && list.length() != 0) {

                                for (int a = 0, aSize = list.length(); a < aSize; ++a) {

                                    JSONObject template = list.getJSONObject(a);
                                    // Entries without an "id" are skipped instead of failing the
                                    // parse.
                                    if (template != null && template.has("id")) {
                                        paidTemplateIds.add(template.getString("id"));
                                    }

                                }
                            }
                        }
                    }

                }
            }
        }

        return true;
    }
}
