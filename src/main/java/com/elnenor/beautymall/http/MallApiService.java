/*
 * Declares the mall's HTTP endpoints for Retrofit; each is a POST whose path resolves against the
 * base URL of the Retrofit instance that creates it. Most take a prebuilt RequestBody and return a
 * Call of a response bean. submitRefund instead sends multipart form parts, and createBeautyNote
 * sends a Map that the instance's converter turns into the body. Each returned Call runs once,
 * through execute or enqueue.
 */
package com.elnenor.beautymall.http;

import com.elnenor.beautymall.bean.AlipayResultBean;
import com.elnenor.beautymall.bean.CouponCenterBean;
import com.elnenor.beautymall.bean.DiscountBean;
import com.elnenor.beautymall.bean.ExchangeCouponBean;
import com.elnenor.beautymall.bean.HttpBean;
import com.elnenor.beautymall.bean.LogisticsDetail;
import com.elnenor.beautymall.bean.OssInfo;
import com.elnenor.beautymall.bean.RefundBean;
import com.elnenor.beautymall.bean.RefundGoodsListBean;
import com.elnenor.beautymall.bean.RefundSchedule;
import com.elnenor.beautymall.bean.SeaAmoyBean;
import com.elnenor.beautymall.bean.beauty_mall.CouponInGoodsBean;
import com.elnenor.beautymall.bean.beauty_mall.FlashSaleBean;
import com.elnenor.beautymall.bean.beauty_mall.GoodsDetailBean;
import com.elnenor.beautymall.bean.beauty_mall.ProjectDetailsBean;
import com.elnenor.beautymall.bean.beauty_mall.ProjectListBean;
import com.elnenor.beautymall.bean.beauty_mall.ShoppingBagNumBean;
import com.elnenor.beautymall.bean.beauty_mall.StoreTermBean;
import com.elnenor.beautymall.bean.beauty_mall.TopicUpdataTime;
import com.elnenor.beautymall.bean.coupon.CodeCoupon;
import com.elnenor.beautymall.bean.goods.GoodsBeautyNote;
import com.elnenor.beautymall.bean.homepage.HomePageBean;
import com.elnenor.beautymall.bean.integrationBean.DetailIntegrationBean;
import com.elnenor.beautymall.bean.integrationBean.IntegrationRecommendBean;
import com.elnenor.beautymall.bean.integrationBean.MyIntegrationBean;
import com.elnenor.beautymall.bean.myorder.AddressCodeVersion;
import com.elnenor.beautymall.bean.myorder.CancelOrder;
import com.elnenor.beautymall.bean.myorder.CreateNote;
import com.elnenor.beautymall.bean.myorder.MyOrder;
import com.elnenor.beautymall.bean.myorder.OrderBeautyNote;
import com.elnenor.beautymall.bean.myorder.OrderDetailBean;
import com.elnenor.beautymall.bean.myorder.OrderDetailUnpaid;
import com.elnenor.beautymall.bean.myorder.RepayBean;
import com.elnenor.beautymall.bean.passwordSettingBean.ConfirmCodeBean;
import com.elnenor.beautymall.bean.passwordSettingBean.SetPasswordBean;
import com.elnenor.beautymall.bean.passwordSettingBean.VerifyConfirmCodeBean;
import com.elnenor.beautymall.bean.placeorder.AddressList;
import com.elnenor.beautymall.bean.placeorder.BeautyPay;
import com.elnenor.beautymall.bean.placeorder.CouponList;
import com.elnenor.beautymall.bean.placeorder.DeliverAddress;
import com.elnenor.beautymall.bean.placeorder.ProvienceCity;
import com.elnenor.beautymall.bean.placeorder.SubmitOrderResponse;
import com.elnenor.beautymall.bean.placeorder.UserHaiTao;
import com.elnenor.beautymall.bean.shopbag.AddressAdd;
import com.elnenor.beautymall.bean.shopbag.GoPayResponse;
import com.elnenor.beautymall.bean.shopbag.ShopBag;
import com.elnenor.beautymall.bean.shopbag.ShopBagAddGoods;
import com.elnenor.beautymall.bean.shopbag.ShopItemDelete;
import com.elnenor.beautymall.bean.shopbag.ShopItemsDelete;
import com.elnenor.beautymall.bean.shopbag.ShopPlus;
import com.elnenor.beautymall.bean.shopbag.ShopReduce;
import com.elnenor.beautymall.goods.bean.AddGoodResultBean;
import com.elnenor.beautymall.goods.bean.AddGoodsLinkResultBean;
import com.elnenor.beautymall.goods.bean.DeleteGoodsBean;
import com.elnenor.beautymall.goods.bean.PermissionResultBean;

import java.util.Map;

import okhttp3.RequestBody;
import com.elnenor.beautymall.bean.passwordSettingBean.VerifyPasswordBean;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * 商城各后台的接口：RetrofitManager 按后台（专题、积分、商品、订单、账户）的地址创建，每个请求以 JSON 为体
 */
public interface MallApiService {

    /**
     * Paths have no leading slash, so they resolve relative to the base URL's path; a leading
     * slash would drop that path.
     */
    @POST("services/mall/addAddress")
    Call<AddressAdd> addAddress(@Body RequestBody body);

    /**
     * A RequestBody parameter is sent as is, with the media type the caller gave it.
     */
    @POST("services/mall/addShopBagGoods")
    Call<ShopBagAddGoods> addShopBagGoods(@Body RequestBody body);

    @POST("services/mall/queryHttpBean")
    Call<HttpBean> queryHttpBean(@Body RequestBody body);

    @POST("services/mall/getAddressList")
    Call<AddressList> getAddressList(@Body RequestBody body);

    @POST("services/mall/getStoreTerm")
    Call<StoreTermBean> getStoreTerm(@Body RequestBody body);

    @POST("services/mall/getBeautyPay")
    Call<BeautyPay> getBeautyPay(@Body RequestBody body);

    @POST("services/mall/cancelOrder")
    Call<CancelOrder> cancelOrder(@Body RequestBody body);

    /**
     * Returns the same type as addAddress, so callers read both results alike.
     */
    @POST("services/mall/updateAddress")
    Call<AddressAdd> updateAddress(@Body RequestBody body);

    @POST("services/mall/confirmGoods")
    Call<OrderDetailBean> confirmGoods(@Body RequestBody body);

    /**
     * Calls that return only a status, such as this one, deleteAddress and topUp, share HttpBean.
     */
    @POST("services/mall/setDefaultAddress")
    Call<HttpBean> setDefaultAddress(@Body RequestBody body);

    @POST("services/mall/deleteAddress")
    Call<HttpBean> deleteAddress(@Body RequestBody body);

    @POST("services/mall/saveUserHaiTao")
    Call<UserHaiTao> saveUserHaiTao(@Body RequestBody body);

    @POST("services/mall/getOrderBeautyNote")
    Call<OrderBeautyNote> getOrderBeautyNote(@Body RequestBody body);

    /**
     * getOrderDetail, confirmGoods and getOrderDetailSummary all return OrderDetailBean.
     */
    @POST("services/mall/getOrderDetail")
    Call<OrderDetailBean> getOrderDetail(@Body RequestBody body);

    @POST("services/mall/getCouponCenter")
    Call<CouponCenterBean> getCouponCenter(@Body RequestBody body);

    @POST("services/mall/checkHttpResult")
    Call<HttpBean> checkHttpResult(@Body RequestBody body);

    @POST("services/mall/getProvinceCity")
    Call<ProvienceCity> getProvinceCity(@Body RequestBody body);

    @POST("services/mall/getAddressCodeVersion")
    Call<AddressCodeVersion> getAddressCodeVersion(@Body RequestBody body);

    @POST("services/mall/getDiscount")
    Call<DiscountBean> getDiscount(@Body RequestBody body);

    @POST("services/mall/getFlashSale")
    Call<FlashSaleBean> getFlashSale(@Body RequestBody body);

    @POST("services/mall/goPay")
    Call<GoPayResponse> goPay(@Body RequestBody body);

    @POST("services/mall/getGoodsDetail")
    Call<GoodsDetailBean> getGoodsDetail(@Body RequestBody body);

    /**
     * Returns the same type as getStoreTerm.
     */
    @POST("services/mall/getStoreTermList")
    Call<StoreTermBean> getStoreTermList(@Body RequestBody body);

    @POST("services/mall/getLogisticsDetail")
    Call<LogisticsDetail> getLogisticsDetail(@Body RequestBody body);

    @POST("services/mall/getMyOrderList")
    Call<MyOrder> getMyOrderList(@Body RequestBody body);

    /**
     * Returns the same type as getMyOrderList.
     */
    @POST("services/mall/getMyOrder")
    Call<MyOrder> getMyOrder(@Body RequestBody body);

    @POST("services/mall/getProjectDetails")
    Call<ProjectDetailsBean> getProjectDetails(@Body RequestBody body);

    @POST("services/mall/getProjectList")
    Call<ProjectListBean> getProjectList(@Body RequestBody body);

    @POST("services/mall/getRefundGoodsList")
    Call<RefundGoodsListBean> getRefundGoodsList(@Body RequestBody body);

    @POST("services/mall/getRefundSchedule")
    Call<RefundSchedule> getRefundSchedule(@Body RequestBody body);

    @POST("services/mall/repayOrder")
    Call<RepayBean> repayOrder(@Body RequestBody body);

    @POST("services/mall/getSeaAmoy")
    Call<SeaAmoyBean> getSeaAmoy(@Body RequestBody body);

    @Multipart
    @POST("services/mall/order/submitRefund")
    Call<RefundBean> submitRefund(
            @Part("orderId") RequestBody orderId,
            @Part("packageId") RequestBody packageId,
            @Part("packageItemList") RequestBody packageItemList,
            @Part("refundApply") RequestBody refundApply,
            @Part("refundRemark") RequestBody refundRemark,
            @Part("userId") RequestBody userId,
            @Part("contactName") RequestBody contactName,
            @Part("contactPhone") RequestBody contactPhone,
            @Part("refundCause") RequestBody refundCause,
            @Part("requestTime") RequestBody requestTime,
            @Part("refundMoney") RequestBody refundMoney,
            @PartMap Map<String, RequestBody> images);

    /**
     * The only endpoint whose body is a Map; the Retrofit instance's converter serializes it,
     * while the RequestBody parameters elsewhere pass through unchanged.
     */
    @POST("services/mall/note/createBeautyNote")
    Call<OrderBeautyNote> createBeautyNote(@Body Map<String, Object> body);

    @POST("services/mall/exchangeCoupon")
    Call<ExchangeCouponBean> exchangeCoupon(@Body RequestBody body);

    @POST("services/mall/getShopBag")
    Call<ShopBag> getShopBag(@Body RequestBody body);

    @POST("services/mall/payByAlipay")
    Call<AlipayResultBean> payByAlipay(@Body RequestBody body);

    @POST("services/mall/plusShopItem")
    Call<ShopPlus> plusShopItem(@Body RequestBody body);

    @POST("services/mall/getIntegrationDetail")
    Call<DetailIntegrationBean> getIntegrationDetail(@Body RequestBody body);

    @POST("services/mall/deleteShopItem")
    Call<ShopItemDelete> deleteShopItem(@Body RequestBody body);

    @POST("services/mall/getConfirmCode")
    Call<ConfirmCodeBean> getConfirmCode(@Body RequestBody body);

    @POST("services/mall/deleteShopItems")
    Call<ShopItemsDelete> deleteShopItems(@Body RequestBody body);

    @POST("services/mall/getIntegrationRecommend")
    Call<IntegrationRecommendBean> getIntegrationRecommend(@Body RequestBody body);

    @POST("services/mall/reduceShopItem")
    Call<ShopReduce> reduceShopItem(@Body RequestBody body);

    @POST("services/mall/getMyIntegration")
    Call<MyIntegrationBean> getMyIntegration(@Body RequestBody body);

    @POST("services/mall/getShoppingBagNum")
    Call<ShoppingBagNumBean> getShoppingBagNum(@Body RequestBody body);

    /**
     * This path lies under services/account rather than services/mall, yet it resolves against the
     * same base URL as the rest.
     */
    @POST("services/account/transactionPassword/validatePassword")
    Call<VerifyPasswordBean> validatePassword(@Body RequestBody body);

    @POST("services/mall/topUp")
    Call<HttpBean> topUp(@Body RequestBody body);

    @POST("services/mall/setPassword")
    Call<SetPasswordBean> setPassword(@Body RequestBody body);

    @POST("services/mall/getTopicUpdateTime")
    Call<TopicUpdataTime> getTopicUpdateTime(@Body RequestBody body);

    @POST("services/mall/verifyConfirmCode")
    Call<VerifyConfirmCodeBean> verifyConfirmCode(@Body RequestBody body);

    @POST("services/mall/getUnpaidOrderDetail")
    Call<OrderDetailUnpaid> getUnpaidOrderDetail(@Body RequestBody body);

    @POST("services/mall/getDeliverAddress")
    Call<DeliverAddress> getDeliverAddress(@Body RequestBody body);

    @POST("services/mall/getCouponInGoods")
    Call<CouponInGoodsBean> getCouponInGoods(@Body RequestBody body);

    @POST("services/mall/getOrderDetailSummary")
    Call<OrderDetailBean> getOrderDetailSummary(@Body RequestBody body);

    @POST("services/mall/submitOrder")
    Call<SubmitOrderResponse> submitOrder(@Body RequestBody body);

    /**
     * Returns the same type as saveUserHaiTao.
     */
    @POST("services/mall/getUserHaiTao")
    Call<UserHaiTao> getUserHaiTao(@Body RequestBody body);

    @POST("services/mall/getCouponList")
    Call<CouponList> getCouponList(@Body RequestBody body);

    /**
     * Returns RefundBean, like submitRefund.
     */
    @POST("services/mall/getRefund")
    Call<RefundBean> getRefund(@Body RequestBody body);

    /**
     * addGoods, addGoodsLink, deleteGoods and checkPermission return beans from the goods.bean
     * package.
     */
    @POST("services/mall/addGoods")
    Call<AddGoodResultBean> addGoods(@Body RequestBody body);

    @POST("services/mall/addGoodsLink")
    Call<AddGoodsLinkResultBean> addGoodsLink(@Body RequestBody body);

    @POST("services/mall/createNote")
    Call<CreateNote> createNote(@Body RequestBody body);

    /**
     * DeleteGoodsBean carries only a result code.
     */
    @POST("services/mall/deleteGoods")
    Call<DeleteGoodsBean> deleteGoods(@Body RequestBody body);

    @POST("services/mall/getGoodsBeautyNote")
    Call<GoodsBeautyNote> getGoodsBeautyNote(@Body RequestBody body);

    /**
     * Returns the same type as getGoodsBeautyNote.
     */
    @POST("services/mall/getGoodsBeautyNoteList")
    Call<GoodsBeautyNote> getGoodsBeautyNoteList(@Body RequestBody body);

    @POST("services/mall/getOssInfo")
    Call<OssInfo> getOssInfo(@Body RequestBody body);

    @POST("services/mall/checkPermission")
    Call<PermissionResultBean> checkPermission(@Body RequestBody body);

    @POST("services/mall/getCodeCoupon")
    Call<CodeCoupon> getCodeCoupon(@Body RequestBody body);

    @POST("services/mall/getHomePage")
    Call<HomePageBean> getHomePage(@Body RequestBody body);
}
