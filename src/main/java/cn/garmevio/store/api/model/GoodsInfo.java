/*
 * Reads goods details from JSON and decides whether goods are supported by parsing a numeric code
 * and checking it against a fixed set.
 */
package cn.garmevio.store.api.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoodsInfo {
    @Nullable
    public String goodsId;

    @Nullable
    public static GoodsInfo fromJson(@NonNull JSONObject jsonObject) {
        GoodsInfo goodsInfo = new GoodsInfo();
        try {
            if (jsonObject.has("goods_id")) {
                goodsInfo.goodsId = jsonObject.getString("goods_id");
            }
            if (jsonObject.has("goods_title")) {
                String title = jsonObject.getString("goods_title");
            }
            if (jsonObject.has("goods_price")) {
                String price = jsonObject.getString("goods_price");
            }
            if (jsonObject.has("goods_cover_img_url")) {
                String coverPath = jsonObject.getString("goods_cover_img_url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            goodsInfo = null;
        }
        return goodsInfo;
    }

    /**
     * Parses the text as a decimal integer and accepts only 52 through 57. Null or empty text
     * returns false at once. Non-numeric text such as "abc" leaves goodsType at 0, which also
     * gives false, while "55" gives true.
     */
    public static boolean isSupportedType(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        boolean supported = false;
        int goodsType = 0;
        try {
            goodsType = Integer.valueOf(type);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (goodsType == 57
                || goodsType == 56
                || goodsType == 55
                || goodsType == 54
                || goodsType == 53
                || goodsType == 52) {
            supported = true;
        }
        return supported;
    }

    /**
     * Runs the type check on goodsId, so an id of "53" counts as supported and a null id does not.
     */
    public boolean isSupported() {
        return isSupportedType(goodsId);
    }
}
