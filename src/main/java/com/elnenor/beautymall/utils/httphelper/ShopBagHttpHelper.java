/*
 * Builds signed JSON bodies for the shopping-bag, points and order-confirm calls and hands each
 * one to the matching RetrofitManager instance, with the caller's ShopBagCallBack adapted by wrap.
 * Each public method reads the current time once and fills a HashMap with the fields it signs. It
 * passes that map to UrlEncryption.getUrl for the sign value, then sends the same values plus the
 * sign, so the map and the body must change together when a field is added. The only shared state
 * is the static BeautyUser fields; the helper has no fields of its own, so calls can be made in
 * any order.
 */
package com.elnenor.beautymall.utils.httphelper;

import com.elnenor.beautymall.bean.integrationBean.MyIntegrationBean;
import com.elnenor.beautymall.bean.shopbag.GoPayResponse;
import com.elnenor.beautymall.bean.shopbag.GoodsInShopBag;
import com.elnenor.beautymall.bean.shopbag.ShopBag;
import com.elnenor.beautymall.bean.shopbag.ShopBagAddGoods;
import com.elnenor.beautymall.bean.shopbag.ShopItemDelete;
import com.elnenor.beautymall.bean.shopbag.ShopItemsDelete;
import com.elnenor.beautymall.bean.shopbag.ShopPlus;
import com.elnenor.beautymall.bean.shopbag.ShopReduce;
import com.elnenor.beautymall.bean.shopbag.request.GoPayRequest;
import com.elnenor.beautymall.bean.shopbag.request.ShopBagAddGoodsRequest;
import com.elnenor.beautymall.bean.shopbag.request.ShopBagAdd;
import com.elnenor.beautymall.bean.shopbag.request.ShopBagListRequest;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 购物袋的网络请求：列表、加减数量、删除、积分和下单确认。每个请求都带时间戳和签名。
 */
public class ShopBagHttpHelper {

    /**
     * 购物袋请求的回调
     */
    public interface ShopBagCallBack<T> {
        /**
         * success receives the Retrofit Response unchanged, so the caller has to check its code
         * and body itself.
         */
        void onError(Call<T> call, Throwable t);

        void success(Call<T> call, Response<T> response);
    }

    /**
     * Adapts a ShopBagCallBack to RetrofitManager.ResultCallback by forwarding onSuccess to
     * success and onError to onError. The callBack must be non-null, because it is dereferenced
     * when the call finishes.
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

    /**
     * Used by the list, plus, reduce, delete and add calls; getIntegration and confirmOrder use
     * the INTEGRATION and ORDERCENTER instances instead.
     */
    private static RetrofitManager shopCenter() {
        return RetrofitManager.getInstance(RetrofitManager.Status.SHOPCENTER);
    }

    /**
     * 一行购物袋的请求：cartId、时间戳、渠道和签名
     */
    private static String cartRequest(long cartId) {
        // One timestamp feeds both the signed map and the ShopBagAdd body, so the sign covers the
        // value that is actually sent.
        long timestamp = System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<>();
        params.put("cartId", String.valueOf(cartId));
        params.put("timestamp", String.valueOf(timestamp));
        params.put("appChannel", BeautyUser.appSourceCode);
        String sign = UrlEncryption.getUrl(params);
        // Shared by the plus, reduce and single-delete calls, which differ only in the
        // RetrofitManager method they call.
        return new Gson().toJson(new ShopBagAdd(cartId, timestamp, sign, BeautyUser.appSourceCode));
    }

    /**
     * 加载购物袋列表
     */
    public void initShopBagHttp(ShopBagCallBack<ShopBag> callBack) {
        long timestamp = System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", BeautyUser.userId);
        params.put("timestamp", String.valueOf(timestamp));
        params.put("appChannel", BeautyUser.appSourceCode);
        String sign = UrlEncryption.getUrl(params);
        // Long.parseLong throws NumberFormatException when BeautyUser.userId is null or not
        // numeric, so no request is sent in that case. The map signs the string form, while the
        // body carries the parsed number.
        ShopBagListRequest request = new ShopBagListRequest(Long.parseLong(BeautyUser.userId), timestamp, sign,
                BeautyUser.appSourceCode);
        shopCenter().getShopBag(new Gson().toJson(request), wrap(callBack));
    }

    /**
     * 购物袋一行数量加一
     */
    public void shopBagAddHelper(long cartId, ShopBagCallBack<ShopPlus> callBack) {
        shopCenter().plusShopItem(cartRequest(cartId), wrap(callBack));
    }

    /**
     * 购物袋一行数量减一
     */
    public void shopBagReduceHelper(long cartId, ShopBagCallBack<ShopReduce> callBack) {
        shopCenter().reduceShopItem(cartRequest(cartId), wrap(callBack));
    }

    /**
     * 删除购物袋一行
     */
    public void shopBagItemDeleteHelper(long cartId, ShopBagCallBack<ShopItemDelete> callBack) {
        shopCenter().deleteShopItem(cartRequest(cartId), wrap(callBack));
    }

    /**
     * 删除购物袋多行，cartIds 用逗号连起来
     */
    public void shopBagItemsDeleteHelper(List<Long> cartIds, ShopBagCallBack<ShopItemsDelete> callBack) {
        // Joins the ids with no spaces and no trailing comma: [3, 5, 8] gives "3,5,8". An empty
        // list gives an empty string, which is still signed and sent.
        StringBuilder ids = new StringBuilder();
        for (Long id : cartIds) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(id);
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("cartIds", ids.toString());
        params.put("timestamp", timestamp);
        params.put("appChannel", BeautyUser.appSourceCode);
        JSONObject object = new JSONObject();
        try {
            object.put("cartIds", ids.toString());
            object.put("timestamp", timestamp);
            object.put("appChannel", BeautyUser.appSourceCode);
            object.put("sign", UrlEncryption.getUrl(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        shopCenter().deleteShopItems(object.toString(), wrap(callBack));
    }

    /**
     * 查询用户积分
     */
    public void getIntegration(ShopBagCallBack<MyIntegrationBean> callBack) {
        // This call uses the keys channel and timestamps; the map and the body use the same keys,
        // so the sign matches the body.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", BeautyUser.userId);
        params.put("channel", BeautyUser.appSourceCode);
        params.put("timestamps", timestamp);
        JSONObject object = new JSONObject();
        try {
            object.put("userId", BeautyUser.userId);
            object.put("timestamps", timestamp);
            object.put("channel", BeautyUser.appSourceCode);
            object.put("sign", UrlEncryption.getUrl(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Here the JSONObject itself, not its string form, is passed to getMyIntegration.
        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION).getMyIntegration(object, wrap(callBack));
    }

    /**
     * 确认下单：所选商品按 skuId 组成 goodsEntityMap，creditFlag 是否用积分，walletFlag 是否用钱包
     */
    public void confirmOrder(String userId, List<GoodsInShopBag> goods, int creditFlag, int walletFlag,
                             ShopBagCallBack<GoPayResponse> callBack) {
        // Passes no address or coupon and confirmMode 1, so besides the fixed fields only
        // confirmMode is added to the signed map and the body.
        confirmOrder(userId, goods, creditFlag, walletFlag, null, null, 1, callBack);
    }

    /**
     * 在下单页重新确认：另带收货地址、优惠券（为空则不带）和确认方式 confirmMode
     */
    public void confirmOrder(String userId, List<GoodsInShopBag> goods, int creditFlag, int walletFlag,
                             Long addressId, Long couponId, int confirmMode, ShopBagCallBack<GoPayResponse> callBack) {
        // LinkedHashMap keeps the bag order. Two goods with the same skuId collapse into one
        // entry, holding the later item's values at the first item's position.
        Map<String, GoPayRequest.Goods> goodsEntityMap = new LinkedHashMap<>();
        for (GoodsInShopBag bag : goods) {
            GoPayRequest.Goods item = new GoPayRequest.Goods();
            item.setGoodsId(bag.getGoodsId());
            item.setGoodsName(bag.getGoodsName());
            item.setGoodsPic(bag.getGoodsIconUrl());
            item.setNum(bag.getQuantity());
            item.setSkuId(bag.getSkuId());
            goodsEntityMap.put(String.valueOf(bag.getSkuId()), item);
        }
        // Builds the goods JSON by hand as an object keyed by skuId: skuIds 11 and 12 give
        // {"11":{...},"12":{...}}, and an empty list gives {}. length() > 1 means an entry already
        // follows the opening brace, so commas go only between entries.
        StringBuilder jsonGoods = new StringBuilder("{");
        for (Map.Entry<String, GoPayRequest.Goods> entry : goodsEntityMap.entrySet()) {
            if (jsonGoods.length() > 1) {
                jsonGoods.append(',');
            }
            jsonGoods.append('"').append(entry.getKey()).append('"').append(':')
                    .append(new Gson().toJson(entry.getValue()));
        }
        jsonGoods.append('}');

        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("timestamp", timestamp);
        // The map gets the exact string that goes into the body, so the signed text is the text
        // the server receives.
        params.put("goodsEntityMap", jsonGoods.toString());
        params.put("walletFlag", String.valueOf(walletFlag));
        params.put("creditFlag", String.valueOf(creditFlag));
        params.put("orderSourceCode", BeautyUser.appSourceCode);
        // Optional fields go into the map only when present, and the body gets them under the same
        // conditions below, which keeps the signed and sent fields identical.
        if (addressId != null) {
            params.put("addressId", String.valueOf(addressId));
        }
        if (couponId != null) {
            params.put("couponId", String.valueOf(couponId));
        }
        params.put("confirmMode", String.valueOf(confirmMode));
        String sign = UrlEncryption.getUrl(params);
        GoPayRequest request = new GoPayRequest(userId, timestamp, sign, jsonGoods.toString(), walletFlag,
                creditFlag, BeautyUser.appSourceCode);
        // The GoPayRequest constructor takes no address, coupon or mode, so they are added to the
        // Gson tree afterwards. They are sent as JSON numbers, while the sign was made from their
        // decimal strings.
        JsonObject body = new Gson().toJsonTree(request).getAsJsonObject();
        if (addressId != null) {
            body.addProperty("addressId", addressId);
        }
        if (couponId != null) {
            body.addProperty("couponId", couponId);
        }
        body.addProperty("confirmMode", confirmMode);
        RetrofitManager.getInstance(RetrofitManager.Status.ORDERCENTER).goPay(body.toString(), wrap(callBack));
    }

    /**
     * 加入购物袋：skuId 的 quantity 件，带上分销人
     */
    public void addGoodsToShopBagHelper(String userId, long skuId, int quantity, String appChannel,
                                        ShopBagCallBack<ShopBagAddGoods> callBack) {
        // In this call appChannel comes from the caller rather than from BeautyUser.
        // BeautyUser.distributorUserId is sent in the body but is not part of the signed map.
        long timestamp = System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("timestamp", String.valueOf(timestamp));
        params.put("skuId", String.valueOf(skuId));
        params.put("quantity", String.valueOf(quantity));
        params.put("appChannel", appChannel);
        String sign = UrlEncryption.getUrl(params);
        ShopBagAddGoodsRequest request = new ShopBagAddGoodsRequest(userId, timestamp, skuId, quantity, sign, appChannel,
                BeautyUser.distributorUserId);
        shopCenter().addShopBagGoods(new Gson().toJson(request), wrap(callBack));
    }

    /**
     * 重新加载购物袋（加购之后），结果只记日志
     */
    public void initShopBag() {
        // Nothing is stored from the response; only its HTTP code or the error is logged, so
        // callers that need the bag contents must use initShopBagHttp.
        initShopBagHttp(new ShopBagCallBack<ShopBag>() {
            @Override
            public void onError(Call<ShopBag> call, Throwable t) {
                BLog.e("ShopBagHttpHelper", "initShopBag: " + t);
            }

            @Override
            public void success(Call<ShopBag> call, Response<ShopBag> response) {
                BLog.i("ShopBagHttpHelper", "initShopBag: " + response.code());
            }
        });
    }
}
