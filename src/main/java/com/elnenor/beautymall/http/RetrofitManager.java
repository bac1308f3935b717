/*
 * Wraps the mall's HTTP endpoints: each public method turns its argument into a request body,
 * calls the matching MallApiService method and passes the resulting Call to executeCall.
 * getInstance hands out one lazily built manager per backend kind in Status. Each manager's
 * constructor picks a host from the BeautyUser debug and develop flags, passes it through
 * StubHost.baseUrl, and binds its own apiService to that host over a single OkHttpClient shared by
 * all managers. executeCall reads the business "code" out of every HTTP 200 reply, shows a toast
 * for error codes, and then always reports to ResultCallback. Callers must fetch the manager whose
 * Status serves the endpoint they call, because every method exists on every instance but goes to
 * that instance's host.
 */
package com.elnenor.beautymall.http;

import android.util.Log;

import cn.garmevio.system.StubHost;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.DimenRes;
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
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.goods.bean.AddGoodResultBean;
import com.elnenor.beautymall.goods.bean.AddGoodsLinkResultBean;
import com.elnenor.beautymall.goods.bean.DeleteGoodsBean;
import com.elnenor.beautymall.goods.bean.PermissionResultBean;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.NetWorkUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.elnenor.beautymall.bean.passwordSettingBean.VerifyPasswordBean;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Not constructed directly; getInstance owns creation so each backend gets at most one Retrofit
 * and one apiService for the life of the process.
 */
public class RetrofitManager {
    public static final String TAG = "RetrofitManager";
    /**
     * Used for every text body below, including each text part of submitRefund; only the image
     * files in submitRefund get a different media type.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Static and shared by every manager, so connection pooling and timeouts are common to all
     * hosts; built once by initClient and never replaced.
     */
    private static OkHttpClient okHttpClient;
    /**
     * One lazily filled slot per backend, read and written by getInstance under the
     * RetrofitManager.class lock.
     */
    private static RetrofitManager topicInstance;
    private static RetrofitManager shopCenterInstance;
    private static RetrofitManager orderCenterInstance;
    private static RetrofitManager integrationInstance;
    private static RetrofitManager passwordSetInstance;
    private static RetrofitManager flashSaleInstance;
    /**
     * Each manager creates its own interceptor, but only the one made by the first constructed
     * manager is attached, because initClient builds the shared client just once.
     */
    HttpLoggingInterceptor loggingInterceptor;
    /**
     * Generated by Retrofit in the constructor and bound to this instance's base URL, so the same
     * endpoint method called on two managers goes to two different hosts.
     */
    MallApiService apiService;
    /**
     * Reused across submitRefund calls on this instance: it is emptied at the start of each call
     * rather than replaced, so a second call on the same manager clears the map the previous call
     * passed to apiService.
     */
    private Map<String, RequestBody> imageBodies;

    /**
     * 构造方法私有
     */
    private RetrofitManager(Status status) {
        //log信息拦截器
        loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {

            // Each line the interceptor emits (headers and full bodies at level BODY) arrives here
            // one line at a time.
            @Override
            public void log(String message) {
                // Prefixes every line so the HTTP trace can be filtered apart from the tag used by
                // executeCall.
                BLog.i("RetrofitLog", "retrofitBack = " + message);
            }
        });
        //设置 Debug Log 模式
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Must run after loggingInterceptor is assigned: on the first construction initClient adds
        // that field to the client builder, so calling it earlier would hand the builder null.
        initClient();

        String  baseUrl = "";
        // Debug builds choose between a LAN host and a test host with isDevelopModel, each backend
        // on its own port; release builds use one public host per backend.
        switch (status){
            case PASSWORDSET:
                if (BeautyUser.isDebugModel) {
                    baseUrl = BeautyUser.isDevelopModel ? "http://192.168.4.101:20001/" : "http://203.0.113.10:443/";
                } else {
                    baseUrl = "https://account.mall.example/";
                }
                break;
            case TOPIC:
                if (BeautyUser.isDebugModel) {
                    baseUrl = BeautyUser.isDevelopModel ? "http://192.168.4.101:26001/" : "http://203.0.113.10:26001/";
                } else {
                    baseUrl = "http://topic.openapi.mall.example/";
                }
                break;
            case INTEGRATION:
                if (BeautyUser.isDebugModel) {
                    baseUrl = BeautyUser.isDevelopModel ? "http://192.168.4.101:22001/" : "http://203.0.113.10:22001/";
                } else {
                    baseUrl = "http://credit.openapi.mall.example/";
                }
                break;
            case ORDERCENTER:
                if (BeautyUser.isDebugModel) {
                    baseUrl = BeautyUser.isDevelopModel ? "http://192.168.4.101:24001/" : "http://203.0.113.10:24001/";
                } else {
                    baseUrl = "http://order.openapi.mall.example/";
                }
                break;
            case SHOPCENTER:
                if (BeautyUser.isDebugModel) {
                    baseUrl = BeautyUser.isDevelopModel ? "http://192.168.4.101:28001/" : "http://203.0.113.10:28001/";
                } else {
                    baseUrl = "http://goods.openapi.mall.example/";
                }
                break;
            case FLASHSALE:
                if (BeautyUser.isDebugModel) {
                    // Flash sale ignores isDevelopModel and always uses the test host in debug; in
                    // release it shares the credit host with INTEGRATION.
                    baseUrl = "http://203.0.113.10:22001/";
                } else {
                    baseUrl = "http://credit.openapi.mall.example/";
                }
                break;
            case LOGISTICS:
                if (BeautyUser.isDebugModel) {
                    // Logistics always uses the LAN host in debug whatever isDevelopModel says; in
                    // release it shares the order host with ORDERCENTER.
                    baseUrl = "http://192.168.4.101:24001/";
                } else {
                    baseUrl = "http://order.openapi.mall.example/";
                }
                break;
        }

        // The "stub.server" setting points every mall backend at the stand-in server.
        baseUrl = StubHost.baseUrl("/mall/", baseUrl);

        //创建 Retrofit
        // Callbacks come on the main thread, as Retrofit delivers them on Android; the pages touch
        // their views in them. Set here so every host runs them there.
        final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
        // Callbacks from this Retrofit run through the executor below. GsonConverterFactory parses
        // every reply body into the bean type the MallApiService method declares.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .callbackExecutor(new java.util.concurrent.Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Posting to the main looper queues each callback after whatever the UI
                        // thread is already doing, so pages may update views directly in onSuccess
                        // and onError.
                        mainHandler.post(command);
                    }
                })
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
        //创建 api服务
        apiService = retrofit.create(MallApiService.class);
    }

    /**
     * Uses double-checked locking. The unlocked null test skips the lock once a slot is filled,
     * and the second test inside the lock stops two threads from each building a manager for the
     * same slot. Each current Status constant returns from its own case.
     */
    public static RetrofitManager getInstance(Status status) {
        switch (status) {
            case TOPIC:
                // First check without the lock: the common path once the TOPIC manager exists.
                if (topicInstance == null) {
                    synchronized (RetrofitManager.class) {
                        // Second check under the class lock: a thread that waited here finds the
                        // slot already filled by the thread ahead of it and reuses that manager.
                        if (topicInstance == null) {
                            topicInstance = new RetrofitManager(status);
                        }
                    }
                }
                return topicInstance;
            case SHOPCENTER:
                if (shopCenterInstance == null) {
                    synchronized (RetrofitManager.class) {
                        if (shopCenterInstance == null) {
                            shopCenterInstance = new RetrofitManager(status);
                        }
                    }
                }
                return shopCenterInstance;
            case INTEGRATION:
                if (integrationInstance == null) {
                    synchronized (RetrofitManager.class) {
                        if (integrationInstance == null) {
                            integrationInstance = new RetrofitManager(status);
                        }
                    }
                }
                return integrationInstance;
            case ORDERCENTER:
                if (orderCenterInstance == null) {
                    synchronized (RetrofitManager.class) {
                        if (orderCenterInstance == null) {
                            orderCenterInstance = new RetrofitManager(status);
                        }
                    }
                }
                return orderCenterInstance;
            case PASSWORDSET:
                if (passwordSetInstance == null) {
                    synchronized (RetrofitManager.class) {
                        if (passwordSetInstance == null) {
                            passwordSetInstance = new RetrofitManager(status);
                        }
                    }
                }
                return passwordSetInstance;
            case FLASHSALE:
                if (flashSaleInstance == null) {
                    synchronized (RetrofitManager.class) {
                        if (flashSaleInstance == null) {
                            flashSaleInstance = new RetrofitManager(status);
                        }
                    }
                }
                return flashSaleInstance;
            case LOGISTICS:
                if (orderCenterInstance == null) {
                    synchronized (RetrofitManager.class) {
                        if (orderCenterInstance == null) {
                            orderCenterInstance = new RetrofitManager(status);
                        }
                    }
                }
                return orderCenterInstance;
        }
        // Reached only by a Status constant that has no case above; callers would then receive
        // null.
        return null;
    }

    /**
     * Every public request method ends here. The call is queued on OkHttp's dispatcher threads,
     * and the callback then runs on the main thread through the executor set in the constructor.
     * Business errors are toasted here, but the response is still handed to the caller, who
     * decides what the page does.
     */
    private <T> void executeCall(final Call<T> call, final ResultCallback<T> callback) {
        // enqueue returns at once; neither ResultCallback method runs before this method returns.
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // 在这里进行网络方面重要信息的判断处理
                if (response.code() == 200) {
                    // Turns the typed body back into JSON to read the common fields. Gson only
                    // serialises fields the bean declares, so "code" and "error" are visible only
                    // if bean T has them. A null body becomes the text "null", which makes the
                    // JSONObject constructor throw and lands in the JSONException catch, skipping
                    // the toast.
                    String result = new Gson().toJson(response.body());
                    try {
                        JSONObject res = new JSONObject(result);
                        // optInt yields 0 when the field is absent, so a bean without a "code"
                        // field is treated as error code 0 and looked up in ErrorCodes like any
                        // other non-200 code.
                        int code = res.optInt("code");
                        if (code != 200) {
                            // The server's own error text. It is shown to the user only for code
                            // 46001; for other codes it is only logged.
                            String httpCode = res.optString("error");
                            String errorDescription = ErrorCodes.getDescription(code);
                            String toastMessage = ErrorCodes.getToastMessage(code);
                            try {
                                // Codes with a mapped, non-empty message show that message. Code
                                // 46001 is excluded here so that it shows the server's text from
                                // the branch below instead. Codes without a mapped message show
                                // nothing. The toast is shifted up by the x24 dimension.
                                if (toastMessage != null && !toastMessage.equals("") && code != 46001 && BeautyMallConfig.mApplication != null) {
                                    ToastUtil.singleToastLongMove(BeautyMallConfig.mApplication, toastMessage, 0, -(int) BeautyMallConfig.mApplication.getResources().getDimension(DimenRes.x24));
                                } else if (code == 46001 && BeautyMallConfig.mApplication != null) {
                                    ToastUtil.singleToastLongMove(BeautyMallConfig.mApplication, httpCode, 0, -(int) BeautyMallConfig.mApplication.getResources().getDimension(DimenRes.x24));
                                }
                                // Logged for every non-200 business code, whether or not a toast
                                // was shown.
                                BLog.d(TAG, "httpCode: " + httpCode + "\t" + errorDescription + "\t" + toastMessage);
                            } catch (Exception e) {
                                // Any exception while building the toast or reading resources is
                                // swallowed here, so a failure to display never stops the caller's
                                // onSuccess below.
                                Log.i(TAG, "onResponse: context.getResources()为空");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every HTTP reply: 200 with a good code, 200 with a business error, and
                // non-200 HTTP status, which skips the inspection above. The caller must check
                // response.code() and the body's own code.
                callback.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                //这里做了下异常处理，给用户的都进行中文描述
                //网络异常返回码 555
                if (NetWorkUtils.isNetworkAvailable(BeautyMallConfig.mApplication)) {
                    // Response.error gives a response whose body() is null and whose errorBody()
                    // holds the text. The OkHttp builder needs a request, protocol, code and
                    // message to build, so the local URL only fills the required request. Code 555
                    // is not 2xx, so isSuccessful() is false and Retrofit accepts it as an error
                    // response.
                    Response response = Response.error(ResponseBody.create(null, "加载失败了"),
                            new okhttp3.Response.Builder()
                                    .code(555)
                                    .message("加载失败了")
                                    .request(new Request.Builder().url("http://localhost/").build())
                                    .protocol(Protocol.HTTP_1_1)
                                    .request(new Request.Builder().url("http://localhost/").build())
                                    .build());
                    // Only the synthesised path logs the throwable; the onError path leaves
                    // logging to the caller.
                    BLog.e(TAG, "onFailure: " + t);
                    // Callers receive code 555 in onSuccess, not onError, for timeouts and other
                    // failures that happen while a network is available.
                    callback.onSuccess(call, response);
                } else {
                    callback.onError(call, t);
                }
            }
        });
    }

    /**
     * Called from every constructor and from getClient. The outer null test skips the lock after
     * the first build, and the inner test under the class lock stops a second client being built
     * by a concurrent first call.
     */
    private void initClient() {
        if (okHttpClient == null) {
            synchronized (RetrofitManager.class) {
                if (okHttpClient == null) {
                    // Connect, write and read timeouts are each 10 × 1000 = 10000 ms, that is 10
                    // seconds per phase, not 10 seconds for the whole call.
                    okHttpClient = new OkHttpClient.Builder()
                            //设置连接超时
                            .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                            .writeTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                            .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                            //添加网络请求日志
                            .addInterceptor(loggingInterceptor)
                            .build();
                }
            }
        }
    }

    /**
     * 加地址
     *
     * @param json     json格式请求参数
     * @param callback 回调
     */
    public void addAddress(String json, ResultCallback<AddressAdd> callback) {
        // String.valueOf turns a null argument into the four-character text "null", so a null json
        // still produces a request body. Methods that pass json directly, such as getStoreTerm,
        // hand the argument to RequestBody.create unchanged.
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Returns at once; the AddressAdd result or failure arrives later on the main thread
        // through callback.
        executeCall(apiService.addAddress(requestBody), callback);
    }

    /**
     * 添加商品到购物袋
     *
     * @param json     请求参数
     * @param callback 回调
     */
    public void addShopBagGoods(String json, ResultCallback<ShopBagAddGoods> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // The shopping bag add goes to whatever host this manager was built for, so callers must
        // use the manager that serves the bag endpoints.
        executeCall(apiService.addShopBagGoods(requestBody), callback);
    }

    /**
     * 检测状态
     *
     * @param json     请求参数
     * @param callback 回调
     */
    public void queryHttpBean(String json, ResultCallback<HttpBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // HttpBean is shared with checkHttpResult, setDefaultAddress, deleteAddress and topUp, so
        // these replies share one bean shape.
        executeCall(apiService.queryHttpBean(requestBody), callback);
    }

    /**
     * 获取信息
     *
     * @param json     请求参数
     * @param callback 回调
     */
    public void getAddressList(String json, ResultCallback<AddressList> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // The body is sent exactly as the caller formatted it; no fields are added here.
        executeCall(apiService.getAddressList(requestBody), callback);
    }

    /**
     * 获取信息
     *
     * @param json     请求参数
     * @param callback 回调
     */
    public void getStoreTerm(String json, ResultCallback<StoreTermBean> callback) {
        // Passes json without String.valueOf, unlike getStoreTermList below, which calls a
        // different endpoint but returns the same StoreTermBean.
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        executeCall(apiService.getStoreTerm(requestBody), callback);
    }

    /**
     * 获取信息
     *
     * @param json     请求参数
     * @param callback 回调
     */
    public void getBeautyPay(String json, ResultCallback<BeautyPay> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Only fetches payment data into BeautyPay; nothing here starts a payment.
        executeCall(apiService.getBeautyPay(requestBody), callback);
    }

    /**
     * 获取信息
     *
     * @param json     请求参数
     * @param callback 回调
     */
    public void cancelOrder(String json, ResultCallback<CancelOrder> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // The cancel result goes through the same toast handling, so a rejected cancel shows its
        // mapped message before the caller sees the response.
        executeCall(apiService.cancelOrder(requestBody), callback);
    }

    /**
     * 改地址
     *
     * @param json     请求参数
     * @param callback 回调
     */
    public void updateAddress(String json, ResultCallback<AddressAdd> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Returns the same AddressAdd bean as addAddress, so one parsing path serves both add and
        // edit.
        executeCall(apiService.updateAddress(requestBody), callback);
    }

    /**
     * 确认收货
     *
     * @param json     请求参数
     * @param callback 回调
     */
    public void confirmGoods(String json, ResultCallback<OrderDetailBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Replies with OrderDetailBean, the same type as getOrderDetail and getOrderDetailSummary.
        executeCall(apiService.confirmGoods(requestBody), callback);
    }

    /**
     * 设为默认收货地址
     */
    public void setDefaultAddress(String json, ResultCallback<HttpBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Setting the default address and deleting one below both reply with the generic HttpBean.
        executeCall(apiService.setDefaultAddress(requestBody), callback);
    }

    /**
     * 删除收货地址
     */
    public void deleteAddress(String json, ResultCallback<HttpBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        executeCall(apiService.deleteAddress(requestBody), callback);
    }

    /**
     * 保存海淘的实名信息
     */
    public void saveUserHaiTao(String json, ResultCallback<UserHaiTao> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Saves into UserHaiTao, the same bean getUserHaiTao reads back.
        executeCall(apiService.saveUserHaiTao(requestBody), callback);
    }

    /**
     * 一个包裹里可以写笔记的商品
     */
    public void getOrderBeautyNote(String json, ResultCallback<OrderBeautyNote> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Shares the OrderBeautyNote bean with createBeautyNote, which sends a map instead of a
        // JSON string.
        executeCall(apiService.getOrderBeautyNote(requestBody), callback);
    }

    /**
     * 获取我的订单详情
     *
     * @param json     请求参数
     * @param callback 回调
     */
    public void getOrderDetail(String json, ResultCallback<OrderDetailBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // getOrderDetail, confirmGoods and getOrderDetailSummary all call different endpoints that
        // parse into OrderDetailBean.
        executeCall(apiService.getOrderDetail(requestBody), callback);
    }

    /**
     * 获取优惠券列表信息
     *
     * @param json     请求参数
     * @param callback 回调
     */
    public void getCouponCenter(String json, ResultCallback<CouponCenterBean> callback) {
        // Passed without String.valueOf, like the other goods and topic endpoints in this class.
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        executeCall(apiService.getCouponCenter(requestBody), callback);
    }

    /**
     * 检测预览是否成功
     *
     * @param sessionId 标识
     * @param callback  回调接口
     */
    public void checkHttpResult(String sessionId, ResultCallback<HttpBean> callback) {
        // The sessionId string is sent as the whole JSON body, so the caller must pass JSON text,
        // not a bare identifier.
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(sessionId));
        executeCall(apiService.checkHttpResult(requestBody), callback);
    }

    /**
     * 获取省市数据
     *
     * @param json     详例请求参数
     * @param callback 回调
     */
    public void getProvinceCity(String json, ResultCallback<ProvienceCity> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Province and city data are parsed into ProvienceCity, whose name is kept as declared.
        executeCall(apiService.getProvinceCity(requestBody), callback);
    }

    /**
     * 获取地址版本号
     *
     * @param json     详例请求参数
     * @param callback 回调
     */
    public void getAddressCodeVersion(String json, ResultCallback<AddressCodeVersion> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // getAddressCodeVersion is a separate request from getProvinceCity; callers wanting both
        // must issue both.
        executeCall(apiService.getAddressCodeVersion(requestBody), callback);
    }

    /**
     * 获取优惠页信息
     *
     * @param json
     * @param callback
     */
    public void getDiscount(String json, ResultCallback<DiscountBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        // Discount page data comes back typed as DiscountBean through the same code check as every
        // other call.
        executeCall(apiService.getDiscount(requestBody), callback);
    }

    /**
     * 获取超惠购信息
     *
     * @param json
     * @param callback
     */
    public void getFlashSale(String json, ResultCallback<FlashSaleBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        // Should be called on the FLASHSALE manager, whose host is chosen by the flash sale case
        // in the constructor.
        executeCall(apiService.getFlashSale(requestBody), callback);
    }

    /**
     * 聚合支付
     *
     * @param json
     * @param callback
     */
    public void goPay(String json, ResultCallback<GoPayResponse> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        // The GoPayResponse reaches the caller even when the business code is an error; the caller
        // must check it before going on to pay.
        executeCall(apiService.goPay(requestBody), callback);
    }

    /**
     * 获取商品详情数据
     *
     * @param json
     * @param callback
     */
    public void getGoodsDetail(String json, ResultCallback<GoodsDetailBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        // The JSON string is passed straight to RequestBody.create without String.valueOf.
        executeCall(apiService.getGoodsDetail(requestBody), callback);
    }

    /**
     * 获取信息
     *
     * @param json     请求参数
     * @param callback 回调
     */
    public void getStoreTermList(String json, ResultCallback<StoreTermBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Same StoreTermBean as getStoreTerm, but wrapped with String.valueOf.
        executeCall(apiService.getStoreTermList(requestBody), callback);
    }

    /**
     * 获取物流详情
     *
     * @param json     详例请求参数
     * @param callback 回调
     */
    public void getLogisticsDetail(String json, ResultCallback<LogisticsDetail> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Logistics detail is meant for the manager obtained with Status.LOGISTICS.
        executeCall(apiService.getLogisticsDetail(requestBody), callback);
    }

    /**
     * 获取我的订单列表
     *
     * @param json     请求参数
     * @param callback 回调
     */
    public void getMyOrderList(String json, ResultCallback<MyOrder> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Uses a different apiService endpoint from getMyOrder below, but both parse into MyOrder.
        executeCall(apiService.getMyOrderList(requestBody), callback);
    }

    /**
     * Calls apiService.getMyOrder rather than getMyOrderList; the two differ only in the endpoint,
     * and the body is wrapped the same way.
     */
    public void getMyOrder(String jsonString, ResultCallback<MyOrder> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(jsonString));
        executeCall(apiService.getMyOrder(requestBody), callback);
    }

    /**
     * 获取专题详情
     *
     * @param jsonString
     * @param callback
     */
    public void getProjectDetails(String jsonString, ResultCallback<ProjectDetailsBean> callback) {
        // Topic detail and list below take the caller's string as the body unchanged.
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonString);
        executeCall(apiService.getProjectDetails(requestBody), callback);
    }

    /**
     * 获取专题列表
     *
     * @param jsonString
     * @param callback
     */
    public void getProjectList(String jsonString, ResultCallback<ProjectListBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonString);
        executeCall(apiService.getProjectList(requestBody), callback);
    }

    /**
     * 获取退款商品列表
     *
     * @param json     请求参数
     * @param callback 回调
     */
    public void getRefundGoodsList(String json, ResultCallback<RefundGoodsListBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // RefundGoodsListBean lists what can be refunded; submitRefund and getRefund use
        // RefundBean instead.
        executeCall(apiService.getRefundGoodsList(requestBody), callback);
    }

    /**
     * 获取退款进度
     *
     * @param json     请求参数
     * @param callback 回调
     */
    public void getRefundSchedule(String json, ResultCallback<RefundSchedule> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Refund progress is fetched as its own request, separate from getRefund.
        executeCall(apiService.getRefundSchedule(requestBody), callback);
    }

    /**
     * 再次付款
     *
     * @param json     请求参数
     * @param callback 回调
     */
    public void repayOrder(String json, ResultCallback<RepayBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // The repayment reply goes into RepayBean.
        executeCall(apiService.repayOrder(requestBody), callback);
    }

    /**
     * Exposes the shared client, so any caller using it inherits the 10-second timeouts and the
     * logging interceptor. Because every constructor calls initClient, the null branch matters
     * only if a manager exists before the static field is set.
     */
    public OkHttpClient getClient() {
        if (okHttpClient == null) {
            initClient();
        }
        return okHttpClient;
    }

    /**
     * 获取海淘运费
     *
     * @param jsonString
     * @param callback
     */
    public void getSeaAmoy(String jsonString, ResultCallback<SeaAmoyBean> callback) {
        // Sea-amoy shipping data arrives as SeaAmoyBean.
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(jsonString));
        executeCall(apiService.getSeaAmoy(requestBody), callback);
    }

    /**
     * 申请退款接口
     */
    public void submitRefund(String json1, String json2, String json3, String json4, String json5, String json6, String json7, String json8,
                             String json9, String json10, String json11, ArrayList<String> imagePathList, ResultCallback<RefundBean> callback) {
        // Each text field becomes its own JSON-typed part; null arguments are sent as the text
        // "null" rather than failing.
        RequestBody requestBody1 = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json1));
        RequestBody requestBody2 = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json2));
        RequestBody requestBody3 = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json3));
        RequestBody requestBody4 = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json4));
        RequestBody requestBody5 = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json5));
        RequestBody requestBody6 = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json6));
        RequestBody requestBody7 = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json7));
        RequestBody requestBody8 = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json8));
        RequestBody requestBody9 = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json9));
        RequestBody requestBody10 = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json11));
        RequestBody requestBody11 = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json10));

        // The map is created on first use and emptied on later calls, so images from a previous
        // refund on this instance are not sent again.
        if (imageBodies == null) {
            imageBodies = new HashMap<>();
        } else {
            imageBodies.clear();
        }
        // An empty list sends no image parts, and a null list throws NullPointerException before
        // any request is made.
        for (int i = 0; i < imagePathList.size(); i++) {
            File file = new File(imagePathList.get(i));
            // OkHttp reads the file when the request is written on the dispatcher thread, so the
            // path must still exist after this method returns.
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            // Builds a key that, when placed inside a quoted part name, ends the name and adds a
            // filename: "/sd/a.jpg" gives images"; filename="a.jpg. Because the key depends only
            // on the file name, two paths ending in a.jpg collide in the HashMap and only the
            // later file is kept.
            String imageName = "images\"; filename=\"" + file.getName();
            imageBodies.put(imageName, fileBody);
        }
        executeCall(apiService.submitRefund(requestBody1, requestBody2, requestBody3, requestBody4, requestBody5, requestBody6, requestBody7, requestBody8, requestBody9,
                requestBody10, requestBody11, imageBodies), callback);
    }

    /**
     * 标准笔录接口
     */
    public void createBeautyNote(Map<String, Object> sessionId, ResultCallback<OrderBeautyNote> callback) {
        // Passes the map straight through; no JSON body is built here, so how its values are
        // encoded is up to the MallApiService method.
        executeCall(apiService.createBeautyNote(sessionId), callback);
    }

    /**
     * 兑换优惠券接口
     */
    public void exchangeCoupon(JSONObject jsonObject, ResultCallback<ExchangeCouponBean> callback) {
        // String.valueOf calls JSONObject.toString, which gives compact JSON text; a null object
        // becomes the text "null".
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(jsonObject));
        executeCall(apiService.exchangeCoupon(requestBody), callback);
    }

    /**
     * 获取购物袋内数据接口
     */
    public void getShopBag(String jsonObject, ResultCallback<ShopBag> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(jsonObject));
        // The bag contents parse into ShopBag; the bag count comes from getShoppingBagNum.
        executeCall(apiService.getShopBag(requestBody), callback);
    }

    /**
     * 支付宝支付获取信息接口
     */
    public void payByAlipay(JSONObject jsonObject, ResultCallback<AlipayResultBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(jsonObject));
        // Only fetches the data needed to pay with Alipay into AlipayResultBean; launching the
        // payment is left to the caller.
        executeCall(apiService.payByAlipay(requestBody), callback);
    }

    /**
     * Passed to getInstance to choose a slot, and to the constructor to choose the host that
     * slot's apiService talks to.
     */
    public static enum Status {
        TOPIC, INTEGRATION, SHOPCENTER, ORDERCENTER, PASSWORDSET, FLASHSALE, LOGISTICS
    }

    /**
     * 添加数据接口
     */
    public void plusShopItem(String jsonObject, ResultCallback<ShopPlus> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(jsonObject));
        // Plus, reduce, single delete and multi delete each call their own endpoint with their own
        // result bean.
        executeCall(apiService.plusShopItem(requestBody), callback);
    }

    /**
     * 获取积分明细接口
     */
    public void getIntegrationDetail(JSONObject jsonObject, ResultCallback<DetailIntegrationBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(jsonObject));
        // Points detail is part of the integration group of endpoints, with getMyIntegration and
        // getIntegrationRecommend.
        executeCall(apiService.getIntegrationDetail(requestBody), callback);
    }

    /**
     * 减少数据的接口
     */
    public void deleteShopItem(String jsonObject, ResultCallback<ShopItemDelete> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(jsonObject));
        // Removes a single bag item; deleteShopItems below takes the batch request.
        executeCall(apiService.deleteShopItem(requestBody), callback);
    }

    /**
     * 获取验证码
     */
    public void getConfirmCode(JSONObject jsonObject, ResultCallback<ConfirmCodeBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(jsonObject));
        // Fetches a confirmation code, which verifyConfirmCode later checks.
        executeCall(apiService.getConfirmCode(requestBody), callback);
    }

    /**
     * 减少数据的接口
     */
    public void deleteShopItems(String jsonObject, ResultCallback<ShopItemsDelete> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(jsonObject));
        executeCall(apiService.deleteShopItems(requestBody), callback);
    }

    /**
     * 获取积分兑换列表
     */
    public void getIntegrationRecommend(JSONObject jsonObject, ResultCallback<IntegrationRecommendBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(jsonObject));
        // Points exchange list, typed as IntegrationRecommendBean.
        executeCall(apiService.getIntegrationRecommend(requestBody), callback);
    }

    /**
     * 购物车减少商品
     */
    public void reduceShopItem(String jsonObject, ResultCallback<ShopReduce> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(jsonObject));
        // Lowers an item's quantity; the server's new state comes back in ShopReduce.
        executeCall(apiService.reduceShopItem(requestBody), callback);
    }

    /**
     * 获取我的积分接口
     */
    public void getMyIntegration(JSONObject jsonObject, ResultCallback<MyIntegrationBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(jsonObject));
        // The caller's JSONObject is serialised as it stands when this method runs; later changes
        // to it are not sent.
        executeCall(apiService.getMyIntegration(requestBody), callback);
    }

    /**
     * 获取购物车数量接口
     */
    public void getShoppingBagNum(String jsonObject, ResultCallback<ShoppingBagNumBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonObject);
        // Passes jsonObject unchanged, unlike the other bag methods, which wrap theirs with
        // String.valueOf.
        executeCall(apiService.getShoppingBagNum(requestBody), callback);
    }

    /**
     * 设置密码
     */
    public void setPassword(JSONObject jsonObject, ResultCallback<SetPasswordBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(jsonObject));
        // Password requests should go through the PASSWORDSET manager, whose host is chosen
        // separately from the mall hosts.
        executeCall(apiService.setPassword(requestBody), callback);
    }

    /**
     * 话费或流量充值（积分兑换）
     */
    public void topUp(String json, ResultCallback<HttpBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        // Top-up replies reuse the generic HttpBean.
        executeCall(apiService.topUp(requestBody), callback);
    }

    /**
     * 校验支付密码
     */
    public void validatePassword(JSONObject jsonObject, ResultCallback<VerifyPasswordBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(jsonObject));
        // The verification result comes back in VerifyPasswordBean, whose class is imported from
        // the password-setting bean package.
        executeCall(apiService.validatePassword(requestBody), callback);
    }

    /**
     * 获取数据更新的时间
     */
    public void getTopicUpdateTime(String jsonObject, ResultCallback<TopicUpdataTime> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonObject);
        // The update time parses into TopicUpdataTime, named as declared.
        executeCall(apiService.getTopicUpdateTime(requestBody), callback);
    }

    /**
     * 验证验证码
     */
    public void verifyConfirmCode(JSONObject jsonObject, ResultCallback<VerifyConfirmCodeBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(jsonObject));
        // Checks a code previously requested through getConfirmCode.
        executeCall(apiService.verifyConfirmCode(requestBody), callback);
    }

    /**
     * 获取未付款订单的详情
     */
    public void getUnpaidOrderDetail(String json, ResultCallback<OrderDetailUnpaid> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Unpaid orders have their own detail bean, OrderDetailUnpaid, separate from
        // OrderDetailBean.
        executeCall(apiService.getUnpaidOrderDetail(requestBody), callback);
    }

    /**
     * 获取海淘地址列表
     *
     * @param json     详例请求参数
     * @param callback 回调
     */
    public void getDeliverAddress(String json, ResultCallback<DeliverAddress> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Addresses for sea-amoy delivery arrive in DeliverAddress, separate from the AddressList
        // returned by getAddressList.
        executeCall(apiService.getDeliverAddress(requestBody), callback);
    }

    /**
     * 商品详情优惠券接口
     */
    public void getCouponInGoods(String json, ResultCallback<CouponInGoodsBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        // Coupons for a goods detail page; the coupon centre uses getCouponCenter instead.
        executeCall(apiService.getCouponInGoods(requestBody), callback);
    }

    /**
     * 获取提交订单界面的数据
     */
    public void getOrderDetailSummary(String json, ResultCallback<OrderDetailBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Despite its name, it returns the full OrderDetailBean used to fill the submit-order
        // page.
        executeCall(apiService.getOrderDetailSummary(requestBody), callback);
    }

    /**
     * 提交订单
     */
    public void submitOrder(String json, ResultCallback<SubmitOrderResponse> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // The order is created only if the server accepts it; the caller must read
        // SubmitOrderResponse before moving on to payment.
        executeCall(apiService.submitOrder(requestBody), callback);
    }

    /**
     * 用这个方法来获取海淘暂存的备注消息
     *
     * @param json     详例请求参数
     * @param callback 回调
     */
    public void getUserHaiTao(String json, ResultCallback<UserHaiTao> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Reads back the UserHaiTao data saved by saveUserHaiTao.
        executeCall(apiService.getUserHaiTao(requestBody), callback);
    }

    /**
     * 调用获取优惠卷展示列表的接口
     *
     * @param json     详例请求参数
     * @param callback 回调
     */
    public void getCouponList(String json, ResultCallback<CouponList> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Coupons offered at checkout arrive as CouponList.
        executeCall(apiService.getCouponList(requestBody), callback);
    }

    /**
     * 退款商品详情
     *
     * @param json     请求参数
     * @param callback 回调
     */
    public void getRefund(String json, ResultCallback<RefundBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Reads refund detail into RefundBean, the same type submitRefund replies with.
        executeCall(apiService.getRefund(requestBody), callback);
    }

    /**
     * 添加商品
     */
    public void addGoods(String json, ResultCallback<AddGoodResultBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        // Goods endpoints from here down take the JSON string without String.valueOf, except
        // createNote and the beauty note list methods.
        executeCall(apiService.addGoods(requestBody), callback);
    }

    /**
     * 商品添加标签
     *
     * @param json
     * @param callback
     */
    public void addGoodsLink(String json, ResultCallback<AddGoodsLinkResultBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        // Adds a goods tag and parses the reply into AddGoodsLinkResultBean.
        executeCall(apiService.addGoodsLink(requestBody), callback);
    }

    /**
     * 创建笔流
     *
     * @param json
     * @param callback
     */
    public void createNote(String json, ResultCallback<CreateNote> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Creates a note with a JSON body, unlike createBeautyNote, which takes a map.
        executeCall(apiService.createNote(requestBody), callback);
    }

    /**
     * 删除商品标签
     *
     * @param json     请求参数
     * @param callback 回调
     */
    public void deleteGoods(String json, ResultCallback<DeleteGoodsBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        // Deletes a goods tag; the result bean is DeleteGoodsBean.
        executeCall(apiService.deleteGoods(requestBody), callback);
    }

    /**
     * 方法描述：获取已加入笔记列表
     *
     * @param json
     * @param callback
     */
    public void getGoodsBeautyNote(String json, ResultCallback<GoodsBeautyNote> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // getGoodsBeautyNote and getGoodsBeautyNoteList call different endpoints but share the
        // GoodsBeautyNote bean.
        executeCall(apiService.getGoodsBeautyNote(requestBody), callback);
    }

    /**
     * 可添加笔记列表
     *
     * @param json     请求参数
     * @param callback 回调
     */
    public void getGoodsBeautyNoteList(String json, ResultCallback<GoodsBeautyNote> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        executeCall(apiService.getGoodsBeautyNoteList(requestBody), callback);
    }

    /**
     * 获取图片上传oss的信息
     *
     * @param json
     * @param callback
     */
    public void getOssInfo(String json, ResultCallback<OssInfo> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(json));
        // Only fetches the OSS upload information; the upload itself is not done by this class.
        executeCall(apiService.getOssInfo(requestBody), callback);
    }

    /**
     * 权限校验
     *
     * @param jsonString
     */
    public void checkPermission(String jsonString, ResultCallback<PermissionResultBean> callback) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonString);
        // The permission result reaches the caller through the same toast-then-onSuccess path as
        // the other requests.
        executeCall(apiService.checkPermission(requestBody), callback);
    }

    /**
     * 获取优惠券信息
     */
    public void getCodeCoupon(String couponId, ResultCallback<CodeCoupon> callback) {
        // The couponId string is sent as the entire body, so it must already be JSON text.
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, String.valueOf(couponId));
        executeCall(apiService.getCodeCoupon(requestBody), callback);
    }

    /**
     * 首页
     * @param j
     * @param callback
     */
    public void getHomePage(String j, ResultCallback<HomePageBean> callback) {
        // The home page body is passed unchanged to RequestBody.create.
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, j);
        executeCall(apiService.getHomePage(requestBody), callback);
    }

    /**
     * Both methods run on the main thread. onSuccess gets every HTTP reply, plus the synthetic 555
     * reply when a call fails while a network is available.
     */
    public interface ResultCallback<T> {

        /**
         * response.body() is the parsed bean only for 2xx replies. For non-2xx and the synthetic
         * 555 reply, body() is null and errorBody() holds the content.
         */
        void onSuccess(Call<T> call, Response<T> response);

        /**
         * Called only when a call fails and NetWorkUtils reports no network; t is the original
         * failure from OkHttp or Retrofit.
         */
        void onError(Call<T> call, Throwable t);
    }
}
