/*
 * Requests beauty notes through one lazily created instance. signedJson first drops null-valued
 * entries, so an absent user id is neither sent nor signed. It then adds a timestamp and
 * appChannel, signs, and serializes the map with a "sign" entry. The two goods-note calls go to
 * the TOPIC service, the order-note call goes to ORDERCENTER, and wrap adapts ProjectCallBack to
 * RetrofitManager.ResultCallback.
 */
package com.elnenor.beautymall.utils.httphelper;

import com.elnenor.beautymall.bean.goods.GoodsBeautyNote;
import com.elnenor.beautymall.bean.myorder.OrderBeautyNote;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.utils.UrlEncryption;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 商品笔记的网络请求：商品详情页的前几条笔记、笔记分页和订单可写的笔记。每个请求都带时间戳、渠道和签名。
 */
public class ProjectHttpHelper {

    public interface ProjectCallBack<T> {
        void onError(Call<T> call, Throwable t);

        void success(Call<T> call, Response<T> response);
    }

    private static ProjectHttpHelper sInstance;

    /**
     * Synchronized so concurrent first calls share one instance. The class has no instance fields,
     * so the shared instance carries no state between calls.
     */
    public static synchronized ProjectHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ProjectHttpHelper();
        }
        return sInstance;
    }

    /**
     * Forwards both outcomes one-to-one, mapping onSuccess to success.
     */
    private static <T> RetrofitManager.ResultCallback<T> wrap(final ProjectCallBack<T> callBack) {
        return new RetrofitManager.ResultCallback<T>() {
            @Override
            public void onSuccess(Call<T> call, Response<T> response) {
                callBack.success(call, response);
            }

            @Override
            public void onError(Call<T> call, Throwable t) {
                callBack.onError(call, t);
            }
        };
    }

    private static String signedJson(Map<String, Object> values) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            // Only caller entries pass through this filter, because timestamp and appChannel are
            // added afterwards. For example, findPageGoodsNote with a null userId sends goodsId,
            // pageSize and pageNo, plus timestamp, appChannel and sign.
            if (e.getValue() != null) {
                params.put(e.getKey(), e.getValue());
            }
        }
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("appChannel", BeautyUser.appSourceCode);
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                object.put(e.getKey(), e.getValue());
            }
            // The signature covers exactly the entries written to the JSON, except "sign" itself.
            object.put("sign", UrlEncryption.getUrl(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /** 商品详情页上的前 count 条笔记；userId 为空表示未登录 */
    public void findFirstFewNote(long goodsId, int count, Long userId, ProjectCallBack<GoodsBeautyNote> callBack) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("goodsId", goodsId);
        // The first few notes are fetched as page 1 with a page size of count; for example, count
        // 3 sends pageNo 1 and pageSize 3.
        params.put("pageSize", count);
        params.put("pageNo", 1);
        params.put("userId", userId);
        RetrofitManager.getInstance(RetrofitManager.Status.TOPIC).getGoodsBeautyNote(signedJson(params), wrap(callBack));
    }

    /** 商品笔记分页 */
    public void findPageGoodsNote(long goodsId, int pageSize, int page, Long userId, ProjectCallBack<GoodsBeautyNote> callBack) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("goodsId", goodsId);
        params.put("pageSize", pageSize);
        params.put("pageNo", page);
        // A boxed null userId is dropped by the filter in signedJson, which is how the logged-out
        // case is expressed.
        params.put("userId", userId);
        RetrofitManager.getInstance(RetrofitManager.Status.TOPIC).getGoodsBeautyNoteList(signedJson(params), wrap(callBack));
    }

    /** 一个包裹里可以写笔记的商品 */
    public void getOrderNote(long packageId, ProjectCallBack<OrderBeautyNote> callBack) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("packageId", packageId);
        // The user id comes from the BeautyUser session string; when it is null, the filter drops
        // it and the request carries only packageId.
        params.put("userId", BeautyUser.userId);
        RetrofitManager.getInstance(RetrofitManager.Status.ORDERCENTER).getOrderBeautyNote(signedJson(params), wrap(callBack));
    }
}
