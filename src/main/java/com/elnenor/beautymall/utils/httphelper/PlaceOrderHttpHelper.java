/*
 * Builds signed JSON bodies for address, real-name and coupon requests. address() assembles the
 * fields shared by the three address-writing calls. signedJson appends a timestamp and appChannel,
 * signs every entry except JSONArray values, and writes all entries plus "sign" into a JSONObject.
 * Most calls go to the ORDERCENTER RetrofitManager; the coupon list goes to INTEGRATION. wrap
 * adapts ShopBagCallBack to RetrofitManager.ResultCallback.
 */
package com.elnenor.beautymall.utils.httphelper;

import com.elnenor.beautymall.bean.HttpBean;
import com.elnenor.beautymall.bean.placeorder.AddressList;
import com.elnenor.beautymall.bean.placeorder.CouponList;
import com.elnenor.beautymall.bean.placeorder.UserHaiTao;
import com.elnenor.beautymall.bean.shopbag.AddressAdd;
import com.elnenor.beautymall.bean.shopbag.GoPayResponse;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.utils.UrlEncryption;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 下单页的网络请求：收货地址的增删改查、设默认地址、海淘实名信息和可用优惠券。每个请求都带时间戳、渠道和签名。
 */
public class PlaceOrderHttpHelper {

    /**
     * 下单请求的回调
     */
    public interface ShopBagCallBack<T> {
        /**
         * The same shape as MyOrderHttpHelper.ShopBagCallBack, but a separate type, so one cannot
         * be passed where the other is expected.
         */
        void onError(Call<T> call, Throwable t);

        void success(Call<T> call, Response<T> response);
    }

    /**
     * Forwards both outcomes one-to-one, mapping onSuccess to success.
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

    /** 参数加上时间戳和渠道后签名，变成请求的 JSON；签名只覆盖简单值 */
    private static String signedJson(Map<String, Object> values) {
        // LinkedHashMap keeps insertion order, so the JSON fields follow it; the signing order
        // comes from UrlEncryption's key sort regardless.
        Map<String, Object> params = new LinkedHashMap<>(values);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("appChannel", BeautyUser.appSourceCode);
        Map<String, Object> signed = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // JSONArray values are sent but not signed. For the coupon request, for example, the
            // signed string covers only appChannel, timestamp and userId, in that sorted order,
            // while goodsList travels unsigned.
            if (!(e.getValue() instanceof JSONArray)) {
                signed.put(e.getKey(), e.getValue());
            }
        }
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                object.put(e.getKey(), e.getValue());
            }
            // The signature is taken from the filtered map, not from params.
            object.put("sign", UrlEncryption.getUrl(signed));
        } catch (JSONException e) {
            // A JSONException stops filling the object, and the partial JSON is still returned.
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Maps the address arguments to server field names and returns a mutable LinkedHashMap, so
     * callers can add "id" before signing.
     */
    private static Map<String, Object> address(String consigneeName, String consigneePhone, int provinceId, int cityId,
                                               int districtId, int postCode, String detailAddress, long userId,
                                               String label, int defaultFlag) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("contactUser", consigneeName);
        params.put("contactPhone", consigneePhone);
        params.put("province", provinceId);
        params.put("city", cityId);
        params.put("district", districtId);
        params.put("postCode", postCode);
        params.put("address", detailAddress);
        params.put("userId", userId);
        // A null label is left out entirely, so it is neither sent nor signed.
        if (label != null) {
            params.put("label", label);
        }
        params.put("defaultFlag", defaultFlag);
        return params;
    }

    /** 新增收货地址 */
    public void deliverAddressAddHelper(String consigneeName, String consigneePhone, int provinceId, int cityId,
                                        int districtId, int postCode, String detailAddress, long userId, String label,
                                        int defaultFlag, ShopBagCallBack<AddressAdd> callBack) {
        orderCenter().addAddress(signedJson(address(consigneeName, consigneePhone, provinceId, cityId, districtId,
                postCode, detailAddress, userId, label, defaultFlag)), wrap(callBack));
    }

    /** 修改收货地址 */
    public void deliverAddressChangeHelper(long addressId, String consigneeName, String consigneePhone, int provinceId,
                                           int cityId, int districtId, int postCode, String detailAddress, long userId,
                                           String label, int defaultFlag, ShopBagCallBack<AddressAdd> callBack) {
        Map<String, Object> params = address(consigneeName, consigneePhone, provinceId, cityId, districtId, postCode,
                detailAddress, userId, label, defaultFlag);
        // id is added after the shared fields, so it comes last in the JSON; the signature order
        // is unaffected.
        params.put("id", addressId);
        orderCenter().updateAddress(signedJson(params), wrap(callBack));
    }

    /** 把一个地址设为默认地址 */
    public void addressDefaultHelper(long addressId, String consigneeName, String consigneePhone, int provinceId,
                                     int cityId, int districtId, int postCode, String detailAddress, long userId,
                                     ShopBagCallBack<HttpBean> callBack) {
        // Setting the default resends the full address with no label and defaultFlag fixed to 1.
        Map<String, Object> params = address(consigneeName, consigneePhone, provinceId, cityId, districtId, postCode,
                detailAddress, userId, null, 1);
        params.put("id", addressId);
        orderCenter().setDefaultAddress(signedJson(params), wrap(callBack));
    }

    /** 用户的收货地址列表 */
    public void getAddressList(long userId, ShopBagCallBack<AddressList> callBack) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userId", userId);
        orderCenter().getAddressList(signedJson(params), wrap(callBack));
    }

    /** 删除收货地址 */
    public void deliverAddressDelete(long userId, Long addressId, ShopBagCallBack<HttpBean> callBack) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("id", addressId);
        orderCenter().deleteAddress(signedJson(params), wrap(callBack));
    }

    /** 海淘订单：把身份证号（Base64）和真实姓名存到收货地址上 */
    public void haitaoUserInfoSave(long userId, String idCardNo, String realName, long addressId,
                                   ShopBagCallBack<UserHaiTao> callBack) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userId", userId);
        // idCardNo is sent and signed exactly as given; this method does not encode it.
        params.put("idCardNo", idCardNo);
        params.put("realName", realName);
        params.put("addressId", addressId);
        orderCenter().saveUserHaiTao(signedJson(params), wrap(callBack));
    }

    /** 本单商品可用的优惠券 */
    public void placeOrderCouponList(long userId, List<GoPayResponse.DataBean.ItemListBean> items,
                                     ShopBagCallBack<CouponList> callBack) {
        // One JSON object per item, each with goodsId, skuId, num and costMoney. A null item list
        // gives an empty array.
        JSONArray goods = new JSONArray();
        if (items != null) {
            for (GoPayResponse.DataBean.ItemListBean item : items) {
                JSONObject one = new JSONObject();
                try {
                    one.put("goodsId", item.getGoodsId());
                    one.put("skuId", item.getSkuId());
                    one.put("num", item.getNum());
                    one.put("costMoney", item.getCostMoney());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                goods.put(one);
            }
        }
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("goodsList", goods);
        // Unlike the address calls, this request goes to the INTEGRATION service.
        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION).getCouponList(signedJson(params), wrap(callBack));
    }
}
