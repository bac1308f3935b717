package com.elnenor.beautymall.params;

import java.util.HashMap;
import java.util.List;

/**
 * 管理橱窗商品的请求参数：列表分页和批量删除
 */
public class RequestParams {

    public static String buildListBody(String userId, int pageIndex) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageNo", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(RequestBodyFactory.PAGE_SIZE));
        return RequestBodyFactory.json(params);
    }

    /** ids 用逗号连起来 */
    public static String buildDeleteBody(List<Integer> ids) {
        StringBuilder joined = new StringBuilder();
        if (ids != null) {
            for (Integer id : ids) {
                if (joined.length() > 0) {
                    joined.append(',');
                }
                joined.append(id);
            }
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", joined.toString());
        return RequestBodyFactory.json(params);
    }
}
