/*
 * Builds the request bodies for the showcase goods management list: one page of the user's goods,
 * or a batch delete of the checked goods. Both go through RequestBodyFactory.json, so they are
 * signed the same way as its other requests.
 */
package com.elnenor.beautymall.params;

import com.elnenor.beautymall.goods.bean.GoodsCheck;

import java.util.HashMap;
import java.util.List;

/**
 * 管理橱窗商品的请求参数：列表分页和批量删除
 */
public class RequestParams {

    /**
     * Gives the same fields as RequestBodyFactory.buildGoodsListParams, paged by PAGE_SIZE.
     */
    public static String buildListBody(String userId, int pageIndex) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageNo", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(RequestBodyFactory.PAGE_SIZE));
        return RequestBodyFactory.json(params);
    }

    /** The list positions of the checked goods; their showcase ids (seqId) go joined by commas. */
    public static String buildDeleteBody(List<Integer> positions) {
        StringBuilder joined = new StringBuilder();
        // A null list still sends a signed body with ids set to "".
        if (positions != null) {
            for (Integer position : positions) {
                if (joined.length() > 0) {
                    joined.append(',');
                }
                // For example, positions [0, 2] whose entries have seqIds 12 and 40 give ids
                // "12,40".
                joined.append(GoodsCheck.checkSatates.get(position).getSeqId());
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", joined.toString());
        return RequestBodyFactory.json(params);
    }
}
