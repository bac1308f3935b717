/*
 * Each public method fills a map with its fields and passes it to signedJson. signedJson adds a
 * timestamp and appChannel, signs the whole map with UrlEncryption and returns it as JSON with an
 * extra "sign" entry. The JSON goes to the ORDERCENTER RetrofitManager, and wrap adapts the
 * caller's ShopBagCallBack to RetrofitManager.ResultCallback. Instances hold no fields.
 */
package com.elnenor.beautymall.utils.httphelper;

import com.elnenor.beautymall.bean.myorder.AddressCodeVersion;
import com.elnenor.beautymall.bean.myorder.CancelOrder;
import com.elnenor.beautymall.bean.myorder.MyOrder;
import com.elnenor.beautymall.bean.myorder.OrderDetailBean;
import com.elnenor.beautymall.bean.myorder.OrderDetailUnpaid;
import com.elnenor.beautymall.bean.placeorder.ProvienceCity;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.utils.UrlEncryption;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的订单的网络请求：订单列表、取消订单、确认收货、未付款订单详情和省市地址库。每个请求都带时间戳、渠道和签名。
 */
public class MyOrderHttpHelper {

    /**
     * 订单请求的回调
     */
    public interface ShopBagCallBack<T> {
        void onError(Call<T> call, Throwable t);

        void success(Call<T> call, Response<T> response);
    }

    /**
     * Forwards both outcomes one-to-one, mapping onSuccess to success. The caller's callback runs
     * on whichever thread RetrofitManager invokes it.
     */
    private static <T> RetrofitManager.ResultCallback<T> wrap(final ShopBagCallBack<T> callBack) {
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

    private static RetrofitManager orderCenter() {
        return RetrofitManager.getInstance(RetrofitManager.Status.ORDERCENTER);
    }

    /**
     * 把参数加上时间戳和渠道，签名后变成请求的 JSON
     */
    private static String signedJson(Map<String, Object> values) {
        // The timestamp is kept as a string, so the signed text and the JSON field carry the same
        // value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Copying leaves the caller's map unmodified. HashMap order only affects the JSON field
        // order, because join sorts keys before signing.
        HashMap<String, Object> params = new HashMap<>(values);
        params.put("timestamp", timestamp);
        params.put("appChannel", BeautyUser.appSourceCode);
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                object.put(e.getKey(), e.getValue());
            }
            // The signature covers params before "sign" is added, so the sign field is not part of
            // its own input. Values are signed by their toString; for example, a long userId of 42
            // contributes "userId=42".
            object.put("sign", UrlEncryption.getUrl(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 按状态分页取订单列表：status 0 全部、1 待付款、2 待发货、3 已发货
     */
    public void getOrderListNewHelper(long userId, int page, int pageSize, int status, ShopBagCallBack<MyOrder> callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("pageNo", page);
        params.put("pageSize", pageSize);
        params.put("status", status);
        // userId is a long here and is signed as its decimal text.
        orderCenter().getMyOrderList(signedJson(params), wrap(callBack));
    }

    /**
     * 取消订单
     */
    public void PostAsyncCancelOrder(long orderId, long userId, ShopBagCallBack<CancelOrder> callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ordersId", orderId);
        params.put("userId", userId);
        orderCenter().cancelOrder(signedJson(params), wrap(callBack));
    }

    /**
     * 确认收货：一个订单里的一个包裹
     */
    public void PostAsyncConfirmGoods(long orderId, long packageId, ShopBagCallBack<OrderDetailBean> callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("ordersId", orderId);
        params.put("packageId", packageId);
        // The user id comes from the BeautyUser session string, not from a parameter, unlike the
        // other order requests.
        params.put("userId", BeautyUser.userId);
        orderCenter().confirmGoods(signedJson(params), wrap(callBack));
    }

    /**
     * 未付款订单的详情
     */
    public void PostUnpaidOrderDetailsHelper(long userId, long orderId, ShopBagCallBack<OrderDetailUnpaid> callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("ordersId", orderId);
        orderCenter().getUnpaidOrderDetail(signedJson(params), wrap(callBack));
    }

    /**
     * 地址库的版本号，用来判断本地的省市数据是否要更新
     */
    public void PostAsyncAddressVersion(ShopBagCallBack<AddressCodeVersion> callBack) {
        // With an empty map, the request carries only timestamp, appChannel and sign.
        orderCenter().getAddressCodeVersion(signedJson(new HashMap<String, Object>()), wrap(callBack));
    }

    /**
     * 省市区地址库
     */
    public void PostAsyncAddress(ShopBagCallBack<ProvienceCity> callBack) {
        // Same empty-map body as the version request, sent to the province and city endpoint.
        orderCenter().getProvinceCity(signedJson(new HashMap<String, Object>()), wrap(callBack));
    }
}
