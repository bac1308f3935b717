/*
 * Builds the request parameters for showcase goods requests. Each builder puts its business fields
 * into a map with of, then signed adds a timestamp, the app channel when one is known, and a sign
 * computed over all of them. json turns the signed map into a JSON string for request bodies,
 * while buildSearchParams returns the signed map itself for a query string. RequestParams in this
 * package reuses json and PAGE_SIZE.
 */
package com.elnenor.beautymall.params;

import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.utils.UrlEncryption;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 橱窗商品各请求的参数：业务参数加上时间戳、渠道和签名
 */
public class RequestBodyFactory {

    /**
     * Page size for every paged list request built here and in RequestParams.
     */
    static final int PAGE_SIZE = 20;

    /** 签名后的参数表 */
    static Map<String, String> signed(Map<String, String> params) {
        // Works on a copy, so the caller's map gets no timestamp or sign.
        HashMap<String, String> all = new HashMap<>(params);
        all.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // The appChannel key is left out entirely when no source code is set.
        if (BeautyUser.appSourceCode != null) {
            all.put("appChannel", BeautyUser.appSourceCode);
        }
        // sign is computed over the params plus timestamp and appChannel, and added afterwards, so
        // it is not part of its own input.
        all.put("sign", UrlEncryption.getUrl(all));
        return all;
    }

    static String json(Map<String, String> params) {
        JSONObject object = new JSONObject();
        try {
            // Every value ends up a JSON string, including pageNo and pageSize.
            for (Map.Entry<String, String> e : signed(params).entrySet()) {
                object.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Takes alternating keys and values; a trailing key with no value is dropped, so of("a", "1",
     * "b") gives {a=1}, and a repeated key keeps its last value.
     */
    private static Map<String, String> of(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static String buildGoodsIdParams(String userId, String goodsId) {
        return json(of("userId", userId, "goodsId", goodsId));
    }

    public static String buildGoodsListParams(String userId, int page) {
        return json(of("userId", userId, "pageNo", String.valueOf(page), "pageSize", String.valueOf(PAGE_SIZE)));
    }

    public static String buildWindowGoodsJson(String userId, int page) {
        return buildGoodsListParams(userId, page);
    }

    public static String buildPermissionParams(String userId) {
        return json(of("userId", userId));
    }

    public static String buildAddGoodParams(String userId, String goodsId) {
        return json(of("userId", userId, "goodsId", goodsId));
    }

    /** 按淘宝链接或名称搜索商品，参数放在查询串里 */
    public static Map<String, String> buildSearchParams(String userId, String goodsName) {
        // Returns the signed map instead of JSON, so the caller can put each entry into the query
        // string.
        return signed(of("userId", userId, "content", goodsName));
    }
}
