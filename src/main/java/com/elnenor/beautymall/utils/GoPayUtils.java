/*
 * Places orders and takes payment through the order center. The object is built once with Builder
 * and then configured with setters. creatOrder asks the page for the payment password when wallet
 * or points are used, then submitOrder posts the signed cart; payOrder and repayHttp post a signed
 * repay for an existing order. Both replies go to pay, which reports success when nothing is left
 * to pay, reports cancel when the channel has no pay type, and otherwise hands the sign parameter
 * to PayManager. The wait dialog is dismissed before any result reaches CheckPaySuccessLinstener.
 */
package com.elnenor.beautymall.utils;

import android.app.Activity;
import android.content.Context;

import com.elnenor.beautymall.bean.myorder.RepayBean;
import com.elnenor.beautymall.bean.placeorder.BeautyPay;
import com.elnenor.beautymall.bean.shopbag.GoPayResponse;
import com.elnenor.beautymall.bean.shopbag.GoodsInShopBag;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.constant.PayWay;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.views.dialog.WaitAnimMallDialog;
import com.elnenor.beautypaylibrary.PayManager;
import com.elnenor.beautypaylibrary.callback.BeautyPayResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 下单和付款：
 * creatOrder 先在用到钱包或积分时要求输入支付密码，再向订单中心下单；实付为 0 时直接成功，
 * 否则交给第三方渠道（PayManager）付款。payOrder / repayHttp 为未付款的订单重新付款。
 * 结果都交给 CheckPaySuccessLinstener。
 */
public class GoPayUtils {

    /** 需要支付密码时由页面弹出设置或输入密码的界面 */
    public interface ShowPayPwdCallBack {
        /** 还没有支付密码：先去设置 */
        void showDialog(CheckSuccessLinstener checkSuccessLinstener);

        /** 输入支付密码 */
        void showPayPwdPop(CheckSuccessLinstener checkSuccessLinstener);
    }

    /** 付款的结果 */
    public interface CheckPaySuccessLinstener {
        /**
         * The amount comes from the server's reply, not from the realMoney field.
         */
        void success(PayWay payWay, Long orderId, double realMoney);

        /**
         * Reported when the user cancels in the channel, and also when money remains but the
         * channel has no pay type.
         */
        void cancel(PayWay payWay, Long orderId);

        /**
         * orderId is null when ordering failed before an order existed. code is the body's code,
         * or 0 for network, password or channel failures.
         */
        void faile(PayWay payWay, Long orderId, int code);
    }

    /** 支付密码校验的结果 */
    public interface CheckSuccessLinstener {
        /**
         * The page calls success after a correct password to continue the order, or faile to abort
         * it.
         */
        void success();

        void faile();
    }

    /**
     * Must be an Activity whenever a third-party channel is used, because pay casts it.
     */
    private final Context context;
    private boolean containWallet;
    private boolean containIntegration;
    private final WaitAnimMallDialog waitDialog;
    private GoPayResponse goPayResponse;
    private final List<GoodsInShopBag> goods;
    /**
     * addressId and couponsId start at 0; a couponsId of 0 or less leaves the coupon out of a new
     * order.
     */
    private long addressId;
    private long couponsId;
    /**
     * Sent with a new order; the amount actually charged is taken from the server's reply.
     */
    private double realMoney;
    private int payFlag;
    private ShowPayPwdCallBack showPayPwdCallBack;
    private CheckPaySuccessLinstener checkPaySuccessLinstener;

    /**
     * Copies only the builder's fields. Address, coupon, amount and both callbacks must be set
     * afterwards; without the result listener, outcomes are dropped.
     */
    private GoPayUtils(Builder builder) {
        this.context = builder.context;
        this.containWallet = builder.containWallet;
        this.containIntegration = builder.containIntegration;
        this.waitDialog = builder.waitDialog;
        this.goPayResponse = builder.goPayResponse;
        this.goods = builder.goods;
    }

    public void setContainWallet(boolean containWallet) {
        this.containWallet = containWallet;
    }

    public void setContainIntegration(boolean containIntegration) {
        this.containIntegration = containIntegration;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public void setCouponsId(long couponsId) {
        this.couponsId = couponsId;
    }

    public void setRealMoney(double realMoney) {
        this.realMoney = realMoney;
    }

    public void setGoPayResponse(GoPayResponse goPayResponse) {
        this.goPayResponse = goPayResponse;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public void setShowPayPwdCallBack(ShowPayPwdCallBack showPayPwdCallBack) {
        this.showPayPwdCallBack = showPayPwdCallBack;
    }

    public void setCheckPaySuccessLinstener(CheckPaySuccessLinstener checkPaySuccessLinstener) {
        this.checkPaySuccessLinstener = checkPaySuccessLinstener;
    }

    /**
     * 下单。payWayType 是页面上选中的渠道：1 支付宝，2 微信，3 一网通，0 不经第三方
     */
    public void creatOrder(final int payWayType) {
        // Resolved before the password step, so both branches report with the same PayWay.
        final PayWay payWay = PayWay.fromFlag(payWayType);
        // The password step runs only when wallet or points are used and the page has set a
        // callback; otherwise the order is submitted at once.
        if ((containWallet || containIntegration) && showPayPwdCallBack != null) {
            showPayPwdCallBack.showPayPwdPop(new CheckSuccessLinstener() {
                @Override
                public void success() {
                    submitOrder(payWay);
                }

                @Override
                public void faile() {
                    // A wrong or abandoned password sends no request and reports failure with no
                    // order id and code 0.
                    dismissWait();
                    if (checkPaySuccessLinstener != null) {
                        checkPaySuccessLinstener.faile(payWay, null, 0);
                    }
                }
            });
        } else {
            submitOrder(payWay);
        }
    }

    /** 实付为 0 的未付款订单直接付款 */
    public void payOrder(long orderId) {
        // Sends channel "0", which the creatOrder note lists as not using a third party, and
        // resets the payFlag field to 0.
        payFlag = 0;
        repayHttp(orderId, String.valueOf(0));
    }

    /** 为未付款的订单重新付款，payFlag 是渠道编号 */
    public void repayHttp(final long orderId, String payFlag) {
        // A flag that is not a number falls back to 0 for the PayWay, but the original string is
        // still sent.
        final PayWay payWay = PayWay.fromFlag(parseFlag(payFlag));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userId", BeautyUser.userId);
        params.put("orderId", orderId);
        // Sent as the caller's string, whereas submitOrder sends payWay.flag.
        params.put("payFlag", payFlag);
        params.put("addressId", addressId);
        params.put("useWallet", containWallet ? 1 : 0);
        params.put("useCredit", containIntegration ? 1 : 0);
        // Shown before the request; every path that follows dismisses it, either directly or
        // inside pay.
        showWait();
        RetrofitManager.getInstance(RetrofitManager.Status.ORDERCENTER).repayOrder(signedJson(params), new RetrofitManager.ResultCallback<RepayBean>() {
            @Override
            public void onSuccess(Call<RepayBean> call, Response<RepayBean> response) {
                RepayBean body = response.body();
                // Failure if the HTTP status is not 200, the body is missing, the body code is not
                // 200, or the data is missing; the code is 0 when there is no body.
                if (response.code() != 200 || body == null || body.getCode() != 200 || body.getData() == null) {
                    dismissWait();
                    if (checkPaySuccessLinstener != null) {
                        checkPaySuccessLinstener.faile(payWay, orderId, body == null ? 0 : body.getCode());
                    }
                    return;
                }
                RepayBean.DataBean data = body.getData();
                // The charged amount and the sign parameter come from the server's data.
                pay(payWay, orderId, data.getRealMoney(), data.getSignParam());
            }

            @Override
            public void onError(Call<RepayBean> call, Throwable t) {
                dismissWait();
                if (checkPaySuccessLinstener != null) {
                    checkPaySuccessLinstener.faile(payWay, orderId, 0);
                }
            }
        });
    }

    private void submitOrder(final PayWay payWay) {
        JSONArray goodsList = new JSONArray();
        // Null goods send an empty list.
        if (goods != null) {
            for (GoodsInShopBag item : goods) {
                JSONObject one = new JSONObject();
                try {
                    one.put("cartId", item.getCartId());
                    one.put("goodsId", item.getGoodsId());
                    one.put("skuId", item.getSkuId());
                    one.put("num", item.getQuantity());
                } catch (JSONException e) {
                    // If a put fails, the item is still added with the fields set before the
                    // failure.
                    e.printStackTrace();
                }
                goodsList.put(one);
            }
        }
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userId", BeautyUser.userId);
        params.put("addressId", addressId);
        // The coupon key is present only for a positive id.
        if (couponsId > 0) {
            params.put("couponInstanceId", couponsId);
        }
        params.put("useWallet", containWallet ? 1 : 0);
        params.put("useCredit", containIntegration ? 1 : 0);
        params.put("payFlag", payWay.flag);
        // Sent with the order, but pay uses the amount in the server's reply instead.
        params.put("realMoney", realMoney);
        // Goes into the JSON body but is left out of the signature by signedJson.
        params.put("goodsList", goodsList);
        showWait();
        RetrofitManager.getInstance(RetrofitManager.Status.ORDERCENTER).getBeautyPay(signedJson(params), new RetrofitManager.ResultCallback<BeautyPay>() {
            @Override
            public void onSuccess(Call<BeautyPay> call, Response<BeautyPay> response) {
                BeautyPay body = response.body();
                if (response.code() != 200 || body == null || body.getCode() != 200 || body.getData() == null) {
                    dismissWait();
                    if (checkPaySuccessLinstener != null) {
                        // When creation fails there is no order yet, so the id is null.
                        checkPaySuccessLinstener.faile(payWay, null, body == null ? 0 : body.getCode());
                    }
                    return;
                }
                BeautyPay.DataBean data = body.getData();
                // Unlike repayHttp, the order id is taken from the server's reply.
                pay(payWay, data.getOrderId(), data.getRealMoney(), data.getSignParam());
            }

            @Override
            public void onError(Call<BeautyPay> call, Throwable t) {
                dismissWait();
                if (checkPaySuccessLinstener != null) {
                    checkPaySuccessLinstener.faile(payWay, null, 0);
                }
            }
        });
    }

    /** 实付为 0 或不经第三方时已付清；否则交给第三方渠道，它的结果就是付款的结果 */
    private void pay(final PayWay payWay, final long orderId, final double money, String signParam) {
        // Money 0 reports success whatever the channel; money 12.5 with a null payType reports
        // cancel.
        if (money <= 0 || payWay.payType == null) {
            dismissWait();
            if (checkPaySuccessLinstener != null) {
                if (money <= 0) {
                    checkPaySuccessLinstener.success(payWay, orderId, money);
                } else {
                    checkPaySuccessLinstener.cancel(payWay, orderId);
                }
            }
            return;
        }
        // The context cast throws unless the object was built with an Activity.
        PayManager payManager = new PayManager.Builder()
                .payType(payWay.payType)
                .signParam(signParam)
                .orderId(String.valueOf(orderId))
                .activity((Activity) context)
                .build();
        payManager.setBeautyPayResult(new BeautyPayResult() {
            @Override
            public void success() {
                dismissWait();
                if (checkPaySuccessLinstener != null) {
                    checkPaySuccessLinstener.success(payWay, orderId, money);
                }
            }

            @Override
            public void failed() {
                dismissWait();
                if (checkPaySuccessLinstener != null) {
                    checkPaySuccessLinstener.faile(payWay, orderId, 0);
                }
            }

            @Override
            public void cancel() {
                dismissWait();
                if (checkPaySuccessLinstener != null) {
                    checkPaySuccessLinstener.cancel(payWay, orderId);
                }
            }
        });
        // The result arrives later through the callback set just above, which is why that callback
        // is set before starting.
        payManager.startPay();
    }

    /**
     * A null or non-numeric string gives 0, because parseInt throws NumberFormatException for
     * both.
     */
    private static int parseFlag(String flag) {
        try {
            return Integer.parseInt(flag);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Checks isShowing so that repeated calls neither show the dialog twice nor dismiss one that
     * is not showing.
     */
    private void showWait() {
        if (waitDialog != null && !waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    private void dismissWait() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /** 参数加上时间戳和渠道后签名，变成请求的 JSON；签名只覆盖简单值 */
    private static String signedJson(Map<String, Object> values) {
        // Copied so that the caller's map is not changed; LinkedHashMap keeps insertion order in
        // both the signed map and the body.
        Map<String, Object> params = new LinkedHashMap<>(values);
        // The timestamp and the channel are added before signing, so the sign covers both.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("appChannel", BeautyUser.appSourceCode);
        Map<String, Object> signed = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // JSONArray values such as goodsList are skipped, so only scalar fields are signed.
            if (!(e.getValue() instanceof JSONArray)) {
                signed.put(e.getKey(), e.getValue());
            }
        }
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                object.put(e.getKey(), e.getValue());
            }
            // The sign is added last, after every field it covers.
            object.put("sign", UrlEncryption.getUrl(signed));
        } catch (JSONException e) {
            // If a put fails, for example on a NaN amount, the body is sent with the fields added
            // so far.
            e.printStackTrace();
        }
        return object.toString();
    }

    public static class Builder {
        private Context context;
        private boolean containWallet;
        private boolean containIntegration;
        private WaitAnimMallDialog waitDialog;
        private GoPayResponse goPayResponse;
        private List<GoodsInShopBag> goods;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder isContainWallet(boolean containWallet) {
            this.containWallet = containWallet;
            return this;
        }

        public Builder isContainIntegration(boolean containIntegration) {
            this.containIntegration = containIntegration;
            return this;
        }

        public Builder waitAnimDialog(WaitAnimMallDialog waitDialog) {
            this.waitDialog = waitDialog;
            return this;
        }

        public Builder goPayResponse(GoPayResponse goPayResponse) {
            this.goPayResponse = goPayResponse;
            return this;
        }

        public Builder goods(ArrayList<GoodsInShopBag> goods) {
            this.goods = goods;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values.
         */
        public GoPayUtils bulid() {
            return new GoPayUtils(this);
        }
    }
}
