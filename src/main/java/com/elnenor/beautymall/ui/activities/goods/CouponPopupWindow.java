/*
 * Shows, in a popup, the coupons a product offers, each with a claim button. The page calls
 * setCallback and then setData with the product's coupon data; setData rebuilds the rows from
 * scratch each time. Tapping an unclaimed coupon sends a signed exchange request to the
 * integration service, and the reply goes only to the callback. The rows themselves do not change
 * after a claim; the page is expected to call setData again.
 */
package com.elnenor.beautymall.ui.activities.goods;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnenor.beautymall.bean.ExchangeCouponBean;
import com.elnenor.beautymall.bean.beauty_mall.CouponInGoodsBean;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.utils.UrlEncryption;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 商品详情页的优惠券弹窗：列出这件商品可领的券，点"领取"去领；领到后回调 success，页面再刷新券的状态
 */
public class CouponPopupWindow extends PopupWindow {

    /**
     * onFailure covers both a rejected claim and a network error; success needs HTTP 200 and a
     * body code of 200.
     */
    public interface CouponCallback {
        void onFailure();

        void success();
    }

    private final Activity activity;
    private final LinearLayout list;
    private CouponCallback callback;

    public CouponPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        // Sizes are in dp times density; at density 3 the padding is 48 px and the popup is 1080
        // px tall.
        float dp = activity.getResources().getDisplayMetrics().density;
        ScrollView scroll = new ScrollView(activity);
        scroll.setBackgroundColor(Color.WHITE);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * dp);
        list.setPadding(pad, pad, pad, pad);
        scroll.addView(list);
        setContentView(scroll);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight((int) (360 * dp));
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable, together with outside touch and focus, lets a touch outside or
        // the back key close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setCallback(CouponCallback callback) {
        this.callback = callback;
    }

    public void setData(CouponInGoodsBean.DataBean data) {
        // Clearing first lets setData be called again with refreshed data without duplicating
        // rows.
        list.removeAllViews();
        List<CouponInGoodsBean.DataBean.CouponListBean> coupons = data == null ? null : data.getCouponList();
        // Null data, a null list and an empty list all show the single "no coupons" line.
        if (coupons == null || coupons.isEmpty()) {
            TextView empty = new TextView(activity);
            empty.setText("暂无可领取的优惠券");
            empty.setGravity(Gravity.CENTER);
            list.addView(empty);
            return;
        }
        for (final CouponInGoodsBean.DataBean.CouponListBean coupon : coupons) {
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView text = new TextView(activity);
            // For example, denomination 10.0 with amountLimit 99.0 shows "¥10  满99可用", and a limit
            // of 0 shows "无门槛".
            String limit = coupon.getAmountLimit() > 0 ? "满" + trim(coupon.getAmountLimit()) + "可用" : "无门槛";
            text.setText("¥" + trim(coupon.getDenomination()) + "  " + limit + "\n" + coupon.getCouponName());
            text.setTextColor(0xFF333333);
            // Width 0 with weight 1 lets the text take all the space left, which keeps the claim
            // button at the right edge.
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView action = new TextView(activity);
            // Any non-zero receiveStatus counts as claimed; that button is greyed out and
            // disabled, so it does not send a request.
            boolean received = coupon.getReceiveStatus() != 0;
            action.setText(received ? "已领取" : "领取");
            action.setTextColor(received ? 0xFF999999 : 0xFFFF5A5F);
            action.setEnabled(!received);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    receive(coupon);
                }
            });
            row.addView(action);
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Drops a zero fraction: 10.0 gives "10", 9.5 stays "9.5".
     */
    private static String trim(double value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    private void receive(CouponInGoodsBean.DataBean.CouponListBean coupon) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", BeautyUser.userId);
        params.put("couponId", String.valueOf(coupon.getCouponDefineId()));
        params.put("appChannel", BeautyUser.appSourceCode);
        params.put("timestamp", timestamp);
        JSONObject object = new JSONObject();
        try {
            // The JSON body copies every param, and the sign is computed over the same map before
            // sign itself is added.
            for (String key : params.keySet()) {
                object.put(key, params.get(key));
            }
            object.put("sign", UrlEncryption.getUrl(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION).exchangeCoupon(object,
                new RetrofitManager.ResultCallback<ExchangeCouponBean>() {
                    @Override
                    public void onSuccess(Call<ExchangeCouponBean> call, Response<ExchangeCouponBean> response) {
                        // Without a callback the reply is dropped.
                        if (callback == null) {
                            return;
                        }
                        if (response.code() == 200 && response.body() != null && response.body().getCode() == 200) {
                            callback.success();
                        } else {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onError(Call<ExchangeCouponBean> call, Throwable t) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }
}
