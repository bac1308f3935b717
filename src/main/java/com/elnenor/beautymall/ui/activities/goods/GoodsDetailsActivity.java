/*
 * Shows one goods item and drives every purchase step from that screen. A signed request loads the
 * item into goodsDetail, and bindSkus turns its SKUs into popBeans, kept in the same order as the
 * SKU list. GoodsDetailAdapter renders the data in the IRecyclerView. The spec popup lets the user
 * pick a SKU (selectedIndex) and a quantity; from there handleBuyAction either places an order
 * through goPay and confirmOrder2 or adds the SKU to the shopping bag. Flash-sale countdowns,
 * coupons, shopping-bag count, notes, the share popup and the full-screen image banner are loaded
 * or built around the same shared fields. Most methods dereference goodsDetail, so they assume a
 * detail load has already succeeded.
 */
package com.elnenor.beautymall.ui.activities.goods;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.R;
import com.elnenor.beautymall.adapters.BaseRecyclerAdapter2;
import com.elnenor.beautymall.adapters.SkuTagAdapter;
import com.elnenor.beautymall.adapters.goods.GoodsDetailAdapter;
import com.elnenor.beautymall.bean.beauty_mall.CountDownBean;
import cn.garmevio.system.StubHost;
import com.elnenor.beautymall.bean.beauty_mall.CouponInGoodsBean;
import com.elnenor.beautymall.bean.beauty_mall.GoodsDetailBean;
import com.elnenor.beautymall.bean.beauty_mall.GoodsDetailPopBean;
import com.elnenor.beautymall.bean.beauty_mall.ShoppingBagNumBean;
import com.elnenor.beautymall.bean.goods.GoodsBeautyNote;
import com.elnenor.beautymall.bean.integrationBean.MyIntegrationBean;
import com.elnenor.beautymall.bean.shopbag.GoPayResponse;
import com.elnenor.beautymall.bean.shopbag.GoodsInShopBag;
import com.elnenor.beautymall.bean.shopbag.ShopBagAddGoods;
import com.elnenor.beautymall.bean.shopbag.request.GoPayRequest;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.constant.KeyConstant;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.activities.beautyNote.GoodsNoteActivity;
import com.elnenor.beautymall.ui.activities.shopbag.PlaceOrderActivity;
import com.elnenor.beautymall.ui.activities.shopbag.ShoppingBagActivity;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.BackgroundAlphaSet;
import com.elnenor.beautymall.utils.ClickUtils;
import com.elnenor.beautymall.utils.ImageUtils;
import com.elnenor.beautymall.utils.Imagecrop;
import com.elnenor.beautymall.utils.LoginUtils;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.ShareUtil;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.utils.httphelper.ProjectHttpHelper;
import com.elnenor.beautymall.utils.httphelper.ShopBagHttpHelper;
import com.elnenor.beautymall.views.AlphaImageView;
import com.elnenor.beautymall.views.AlphaTextView;
import com.elnenor.beautymall.views.CommonDialog;
import com.elnenor.beautymall.views.FlowTagLayout;
import com.elnenor.beautymall.views.PhotoViewPager;
import com.elnenor.beautymall.views.irecyclerview.IRecyclerView;
import com.elnenor.beautymall.views.irecyclerview.OnRefreshListener;
import com.elnenor.beautymall.views.listener.PopupActionCallback;
import com.elnenor.beautymall.views.listener.TagSelectListener;
import com.elnenor.hzbeautycommonlib.ShareValueHZCommon;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import lib.image.blur.BitmapEncoder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情界面
 */
public class GoodsDetailsActivity extends BeautyMallBaseActivity implements
        PopupActionCallback, View.OnClickListener, OnRefreshListener, GoodsDetailAdapter.SkuChangeListener,
        Handler.Callback {
    /**
     * Log tag used by the BLog calls in this class and its inner callbacks.
     */
    public static final String TAG = GoodsDetailsActivity.class.getSimpleName();
    private TextView tvTitle;
    private ImageView imBack;
    private ImageView imShare;
    private TextView tvShoppingBag, tvAdd, tvShoppingNow;
    private TextView tvBagCount;
    private LinearLayout llBottom;
    private PopupWindow specPopup;
    private CouponPopupWindow couponPopup;
    private RelativeLayout rlLoadingErr;
    private TextView tvStatus;
    private IRecyclerView recyclerView;
    private GoodsDetailAdapter adapter;
    private GoodsDetailBean goodsDetail;
    private long goodsId;
    /**
     * Set in bindSkus to each new SKU bean in turn, so after binding it is the last SKU.
     * refreshSpecPopup uses it only for the icon URL, which bindSkus copies from the goods onto
     * every SKU.
     */
    GoodsDetailPopBean currentSku;
    /**
     * SKU view models rebuilt by bindSkus. Index i matches goodsDetail's goodsSkus index i, and
     * goPay, the popup dismiss listener and the countdown code all rely on that match.
     */
    List<GoodsDetailPopBean> popBeans = new ArrayList<>();
    /**
     * Index into popBeans of the chosen SKU, or -1 when none is chosen. bindSkus defaults it to
     * the first SKU with stock, and the spec popup's tag listener changes it.
     */
    int selectedIndex = -1;
    /**
     * Indexes of SKUs whose stockNumber is 0. They are handed to SkuTagAdapter as disabled
     * positions.
     */
    private List<Integer> soldOutIndexes = new ArrayList<>();
    /**
     * Purchase count for the selected SKU. Opening the popup or changing the SKU resets it to 1,
     * and popup actions 4 and 5 change it before setBuyCount2 runs.
     */
    int quantity = 1;
    /**
     * User's available credit as the server's string, cached by loadIntegration. goPay parses it
     * with Integer.valueOf and treats null as 0.
     */
    private String freeCredit;
    /**
     * Stays true until the first successful detail load. Before that, load errors show the
     * full-screen error layout; after it they only show a toast.
     */
    private boolean firstLoad = true;
    private View shareView;
    private ImageView shareFacebook, shareTwitter, shareMoment, shareQq, shareQzone, shareWechat, shareWeibo;
    private TextView tvShareCancel;
    private PopupWindow sharePopup;
    private CommonDialog shareSuccessDialog;
    private View shareSuccessView;
    private FrameLayout flGoodsDetail;
    private String previewUrl = "http://203.0.113.10:28001/services/mall/goods/preview?goodsId=";
    private String shareTitle, shareText, shareImageUrl, shareJumpUrl;
    private RelativeLayout rlBanner;
    private PhotoViewPager bannerPager;
    private LinearLayout llBannerDots;
    private ViewPager.OnPageChangeListener bannerPageListener;
    /**
     * Blurred screenshot shown behind the share popup. The popup's dismiss listener recycles it,
     * and onDestroy drops the reference.
     */
    private Bitmap shareBackground;
    /**
     * Copied from the goods' immediately flag. When true, the add-to-bag buttons are hidden on the
     * page and in the spec popup.
     */
    private boolean immediately;
    /**
     * Set when an unlogged user taps the notes item and is sent to login. onResume posts one click
     * event once a userId exists, then clears the flag.
     */
    private boolean noteLoginPending = false;
    /**
     * Makes the page-visit event fire only once per detail load cycle; onRestart sets it back to
     * true.
     */
    private boolean needReportSurf = true;
    private CouponInGoodsBean.DataBean couponData;
    /**
     * Raw end countdown in milliseconds, saved while the sale has not started (status 1). When the
     * start countdown finishes it is added to the current time to get the end deadline.
     */
    private long activityEndCountdownMs;
    /**
     * Becomes true once the spec popup closes with a SKU chosen. The countdown-finish handler then
     * shows the SKU cost instead of the activity price.
     */
    private boolean specSelected;
    /**
     * Two-decimal pattern with at least one integer digit, so 5 becomes "5.00" and 0.3 becomes
     * "0.30".
     */
    private DecimalFormat priceFormat;
    /**
     * Guard checked after a successful detail load. While true, the load calls showActivityPrice
     * once and then clears it.
     */
    private boolean needShowActivityPrice;
    private ImageView imPopIcon;
    private TextView tvPopSelected;
    private TextView tvPopPrice;
    private TextView tvPopRemain;
    private TextView tvPopDirectBuy;
    private TextView tvPopNum;
    private AlphaImageView imPopReduce;
    private AlphaImageView imPopAdd;
    private FlowTagLayout flowTagLayout;
    private AlphaTextView tvPopBuyNow;
    private AlphaTextView tvPopAddBag;
    private AlphaImageView imPopClose;
    private ScrollView popScrollView;

    /**
     * Builds the headline price text from goodsDetail. Status 0 uses the goods' show price, chosen
     * by cost type. Status 2 uses the activity money and credit, leaving out either part that is
     * 0: money 12.5 with credit 300 gives "¥12.50+300积分", and money 0 with credit 300 gives
     * "300积分". Any other status leaves the adapter unchanged.
     */
    private void showActivityPrice() {
        if (goodsDetail.getData().getActivityInfo().getActivityStatus() == 0) {
            String text = "";
            // 0 积分 1 现金 2 现金+积分
            if (goodsDetail.getData().getGoods().getCostType() == 0) {
                text = goodsDetail.getData().getGoods().getShowCredit() + "积分";
            } else if (goodsDetail.getData().getGoods().getCostType() == 1) {
                text = "¥" + formatPrice(goodsDetail.getData().getGoods().getShowMoney());
            } else if (goodsDetail.getData().getGoods().getCostType() == 2) {
                text = "¥" + formatPrice(goodsDetail.getData().getGoods().getShowMoney()) + "+" +
                        goodsDetail.getData().getGoods().getShowCredit() + "积分";
            }
            // The second argument, the flash text slot, is passed as null here because the
            // headline is a single price.
            adapter.setPriceText(text, null);
        }
        // 2 秒杀已开始
        if (goodsDetail.getData().getActivityInfo().getActivityStatus() == 2
                && goodsDetail.getData().getActivityInfo() != null) {
            String text = "";
            // Checks money and credit together first, so the combined form wins over either single
            // form.
            if (goodsDetail.getData().getActivityInfo().getActivityMoney() != 0 &&
                    goodsDetail.getData().getActivityInfo().getActivityCredit() != 0) {
                text = "¥" + priceFormat.format(goodsDetail.getData().getActivityInfo().getActivityMoney()) + "+" +
                        goodsDetail.getData().getActivityInfo().getActivityCredit() + "积分";

            } else if (goodsDetail.getData().getActivityInfo().getActivityMoney() != 0) {
                text = "¥" + priceFormat.format(goodsDetail.getData().getActivityInfo().getActivityMoney());
            } else if (goodsDetail.getData().getActivityInfo().getActivityCredit() != 0) {
                text = goodsDetail.getData().getActivityInfo().getActivityCredit() + "积分";
            }
            adapter.setPriceText(text, null);
        }
    }

    /**
     * 加载秒杀倒计时
     */
    private void loadCountdown() {
        // The timestamp is sent both as a parameter and inside the signed map, so the server can
        // check the sign against the same value.
        String time = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("timestamp", time);
        map.put("goodsId", String.valueOf(goodsId));
        // UrlEncryption.getUrl produces the sign from exactly the keys placed in the map; the
        // query string must carry the same goodsId and timestamp.
        String signs = UrlEncryption.getUrl(map);
        OkHttpClient client = RetrofitManager.getInstance(RetrofitManager.Status.SHOPCENTER).getClient();
        // The service base is chosen by BeautyUser.isDebugModel and then routed through
        // StubHost.baseUrl before the countdown path and parameters are appended.
        String urlenGoods = StubHost.baseUrl("/mall/", BeautyUser.isDebugModel ? "http://203.0.113.10:28001/" : "http://goods.api.example/") + "services/mall/goods/" +
                "countdownMs?goodsId=" + goodsId + "&sign=" + signs + "&timestamp=" + time;
        Request request = new Request.Builder()
                .get()
                .url(urlenGoods)
                .build();
        Call call = client.newCall(request);
        // OkHttp runs this callback off the main thread. Any failure is ignored, so the adapter
        // keeps its previous countdown.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    // The body can be read only once, so it is read into a string before Gson
                    // parsing.
                    String result = response.body().string();
                    final CountDownBean countDownBean = new Gson().fromJson(result, CountDownBean.class);
                    if (countDownBean.getCode() == 200) {
                        // goodsDetail and the adapter are touched only inside this Runnable, which
                        // keeps every change on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        // activityStatus 秒杀状态 1 秒杀未开始 2 秒杀中
                        // startCountdownMs 秒杀开始倒计时，单位毫秒
                        // endCountdownMs 秒杀结束倒计时，单位毫秒
                        if (goodsDetail.getData().getActivityInfo() != null) {
                            // The server sends time remaining, which is turned into an absolute
                            // deadline: 5,000 ms remaining at now = 1,000,000 gives 1,005,000. A 0
                            // from the server leaves the old deadline in place.
                            if (goodsDetail.getData().getActivityInfo().getActivityStatus() == 1) {
                                if (countDownBean.getData().getStartCountdownMs() != 0) {
                                    // goodsDetail is changed on the UI thread, together with
                                    // the adapter refresh.
                                    goodsDetail.getData().getActivityInfo().setStartCountdownMs(
                                            countDownBean.getData().getStartCountdownMs() + System.currentTimeMillis());
                                }

                            }

                        }
                        if (goodsDetail.getData().getActivityInfo() != null) {
                            if (goodsDetail.getData().getActivityInfo().getActivityStatus() == 2) {
                                if (countDownBean.getData().getEndCountdownMs() != 0) {
                                    goodsDetail.getData().getActivityInfo().setEndCountdownMs(
                                            countDownBean.getData().getEndCountdownMs() + System.currentTimeMillis());
                                }
                            }
                        }

                                // Only adapter position 1 is redrawn, because that is where the
                                // countdown item is rebound with the new deadline.
                                adapter.notifyItemChanged(1);
                            }
                        });

                    }
                }
                // Closes the response on every path, including non-200 codes and non-200 body
                // codes.
                response.close();
            }
        });
    }

    /**
     * 加载商品详情
     */
    private void loadGoodsDetail() {
        // The same timestamp goes into the signed map and the JSON body. If they differed, the
        // sign would not match the request.
        String time = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsId", String.valueOf(goodsId));
        map.put("timestamp", time);
        map.put("appChannel", BeautyUser.appSourceCode);
        // userId is added only for logged-in users, and the same condition guards the JSON body
        // below, so the signed key set and the sent key set stay equal.
        if (BeautyUser.userId != null) {
            map.put("userId", BeautyUser.userId);
        }
        String signs = UrlEncryption.getUrl(map);

        JSONObject object = new JSONObject();
        try {
            object.put("goodsId", goodsId);
            object.put("timestamp", time);
            object.put("appChannel", BeautyUser.appSourceCode);
            if (BeautyUser.userId != null) {
                object.put("userId", BeautyUser.userId);
            }
            // sign is added to the body after it is computed and is not itself part of the signed
            // map.
            object.put("sign", signs);
            BLog.e("GoodsDetailFragment", "time=" + object.toString());
            BLog.e("GoodsDetailFragment", "sign=" + signs);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RetrofitManager.getInstance(RetrofitManager.Status.SHOPCENTER)
                .getGoodsDetail(String.valueOf(object), new RetrofitManager.ResultCallback<GoodsDetailBean>() {
                    // Network failure. Before the first success the share button is dimmed and
                    // disabled and the no-internet error layout covers the page; later failures
                    // only show a toast and leave the shown data in place.
                    @Override
                    public void onError(retrofit2.Call<GoodsDetailBean> call, Throwable t) {
                        recyclerView.setRefreshing(false);
                        if (firstLoad) {
                            imShare.setAlpha(0.3f);
                            imShare.setClickable(false);
                            TextView tvErr = (TextView) rlLoadingErr.findViewById(R.id.tv_loading_err);
                            tvErr.setText(R.string.bm_loading_err_no_internet);
                            rlLoadingErr.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtil.showOffLineToast(getApplication(),
                                    getString(R.string.bm_loading_err_no_internet_));
                        }
                    }

                    @Override
                    public void onSuccess(retrofit2.Call<GoodsDetailBean> call,
                                          retrofit2.Response<GoodsDetailBean> response) {
                        recyclerView.setRefreshing(false);
                        // Any answer from the server re-enables sharing. If the body code is not
                        // 200, the else branch below dims it again on first load.
                        imShare.setAlpha(1.0f);
                        imShare.setClickable(true);
                        if (response.code() == 200 && response.body().getCode() == 200) {
                            // Replaces the whole model. Every later reader of goodsDetail (popup,
                            // countdown, goPay) sees the new object.
                            goodsDetail = response.body();
                            // Share fields are overwritten only by non-null values, so a field
                            // missing from a refresh keeps its earlier text.
                            if (goodsDetail.getData().getGoods().getName() != null) {
                                shareTitle = goodsDetail.getData().getGoods().getName();
                            }
                            if (goodsDetail.getData().getGoods().getGoodsIconUrl() != null) {
                                shareImageUrl = goodsDetail.getData().getGoods().getGoodsIconUrl();
                            }
                            if (goodsDetail.getData().getGoods().getShareText() != null) {
                                shareText = goodsDetail.getData().getGoods().getShareText();
                            }
                            if (goodsDetail.getData().getGoods().getShareUrl() != null) {
                                // The app channel is appended as an extra query parameter, which
                                // assumes the share URL already has a query part.
                                shareJumpUrl = goodsDetail.getData().getGoods().getShareUrl() + "&channel=" + BeautyUser.appSourceCode;
                            }
                            // Sends the page-visit event once, then clears the flag so later
                            // refreshes on this visit do not repeat it.
                            if (needReportSurf) {
                                Map<String, Object> properties = new HashMap<String, Object>();
                                properties.put("surf_page", "商品详情");
                                String surfTitle = shareTitle;
                                if (shareTitle == null) {
                                    surfTitle = "";
                                }
                                properties.put("surf_title", surfTitle);
                                SensorStatisticsUtils.postSensorEventStatics("mall_special_surf", properties);

                                needReportSurf = false;
                            }
                            if (needShowActivityPrice) {
                                showActivityPrice();
                                needShowActivityPrice = false;
                            }
                            // Credit is reloaded on every successful detail load, because goPay
                            // compares against freeCredit.
                            loadIntegration();
                            // SKUs are rebuilt before the adapter gets the data, so popBeans and
                            // selectedIndex match the new goods.
                            bindSkus(goodsDetail);
                            rlLoadingErr.setVisibility(View.GONE);
                            updateStatus(goodsDetail.getData().getGoods().getStatus());
                            immediately = goodsDetail.getData().getGoods().isImmediately();
                            // Also set here because updateStatus does not touch visibility; a
                            // flash sale that is running hides the button again just below.
                            tvAdd.setVisibility(immediately ? View.GONE : View.VISIBLE);
                            if (goodsDetail.getData().getActivityInfo() != null) {
                                // Sale not started: the start countdown becomes an absolute time,
                                // and the raw end countdown is kept for when the start countdown
                                // reaches zero.
                                if (goodsDetail.getData().getActivityInfo().getActivityStatus() == 1) {
                                    goodsDetail.getData().getActivityInfo().setStartCountdownMs(goodsDetail.getData().getActivityInfo().
                                            getStartCountdownMs() + System.currentTimeMillis());
                                    activityEndCountdownMs = goodsDetail.getData().getActivityInfo().getEndCountdownMs();
                                } else if (goodsDetail.getData().getActivityInfo().getActivityStatus() == 2) {
                                    goodsDetail.getData().getActivityInfo().setEndCountdownMs(goodsDetail.getData().getActivityInfo().
                                            getEndCountdownMs() + System.currentTimeMillis());
                                    tvAdd.setVisibility(View.GONE);
                                    goodsDetail.getData().getGoods().setCostOnlyMoney(0);
                                    int size = goodsDetail.getData().getGoods().getGoodsSkus().size();
                                    for (int i = 0; i < size; i++) {
                                        goodsDetail.getData().getGoods().getGoodsSkus().get(i).setCostOnlyMoney(0);
                                    }
                                }
                            }
                            // The adapter is cleared before the new data is set, so rows from a
                            // previous load do not stay.
                            adapter.clear();
                            adapter.setData(goodsDetail.getData());
                            firstLoad = false;
                            // Notes are fetched again after each detail load, on top of the fetch
                            // in initData.
                            loadNotes();

                        } else {
                            // The server answered but reported failure: the same split as onError,
                            // with the generic load-failed text.
                            if (firstLoad) {
                                imShare.setAlpha(0.3f);
                                imShare.setClickable(false);
                                TextView tvErr = (TextView) rlLoadingErr.findViewById(R.id.tv_loading_err);
                                tvErr.setText(R.string.bm_loading_failed);
                                rlLoadingErr.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.showOffLineToast(getApplication(),
                                        getString(R.string.bm_loading_failed));
                            }
                        }
                    }
                });

    }

    /**
     * 获取购物车商品数量
     */
    private void loadShoppingBagCount() {
        // Callers check that userId is non-empty before calling, because it goes straight into the
        // signed map.
        String time = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", BeautyUser.userId);
        map.put("appChannel", BeautyUser.appSourceCode);
        map.put("timestamp", time);
        String signs = UrlEncryption.getUrl(map);
        JSONObject object = new JSONObject();
        try {
            object.put("userId", BeautyUser.userId);
            object.put("timestamp", time);
            object.put("appChannel", BeautyUser.appSourceCode);
            object.put("sign", signs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitManager.getInstance(RetrofitManager.Status.SHOPCENTER)
                .getShoppingBagNum(String.valueOf(object), new RetrofitManager.ResultCallback<ShoppingBagNumBean>() {
                    @Override
                    public void onError(retrofit2.Call<ShoppingBagNumBean> call, Throwable t) {
                    }

                    @Override
                    public void onSuccess(retrofit2.Call<ShoppingBagNumBean> call,
                                          retrofit2.Response<ShoppingBagNumBean> response) {
                        ShoppingBagNumBean responseBean = response.body();
                        if (response.code() == 200 && responseBean.getCode() == 200) {
                            // Badge sizing: a count of 0 hides it, 1 to 9 uses a square x28 badge,
                            // and 10 or more uses a wider x36 badge so two or more digits fit.
                            if (responseBean.getData() == 0) {
                                tvBagCount.setVisibility(View.GONE);
                            } else if (responseBean.getData() > 0 && responseBean.getData() < 10) {
                                ViewGroup.LayoutParams layoutParams = tvBagCount.getLayoutParams();
                                layoutParams.width = (int) getResources().getDimension(
                                        R.dimen.x28);
                                layoutParams.height = (int) getResources().getDimension(R.dimen.x28);
                                tvBagCount.setLayoutParams(layoutParams);
                                tvBagCount.setVisibility(View.VISIBLE);
                                tvBagCount.setText(String.valueOf(responseBean.getData()));
                            } else {
                                ViewGroup.LayoutParams layoutParams = tvBagCount.getLayoutParams();
                                layoutParams.width = (int) getResources().getDimension(
                                        R.dimen.x36);
                                layoutParams.height = (int) getResources().getDimension(R.dimen.x28);
                                tvBagCount.setLayoutParams(layoutParams);
                                tvBagCount.setVisibility(View.VISIBLE);
                                tvBagCount.setText(String.valueOf(responseBean.getData()));
                            }
                        }
                    }
                });
    }

    /**
     * 用户积分
     */
    private void loadIntegration() {
        // Without a userId no request is made, and the adapter keeps whatever credit text it had.
        if (!TextUtils.isEmpty(BeautyUser.userId)) {
            new ShopBagHttpHelper().getIntegration(new ShopBagHttpHelper.ShopBagCallBack<MyIntegrationBean>() {
                @Override
                public void onError(retrofit2.Call<MyIntegrationBean> call, Throwable t) {
                    // Failures show a "check later" placeholder instead of a number and leave
                    // freeCredit unchanged.
                    adapter.setCredit("请稍后查看");
                }

                @Override
                public void success(retrofit2.Call<MyIntegrationBean> call,
                                    retrofit2.Response<MyIntegrationBean> response) {
                    if (response.code() == 200 && response.body().getCode() == 200) {
                        MyIntegrationBean bean = response.body();
                        freeCredit = bean.getData().getFreeCredit();
                        // adapter is checked because this callback can arrive at any time after
                        // the request was made.
                        if (adapter != null && freeCredit != null) {
                            adapter.setCredit(freeCredit);
                        }
                    } else {
                        adapter.setCredit("请稍后查看");
                    }
                }
            });
        }
    }

    /**
     * 解析GoodsSkus 绑定skus
     */
    private void bindSkus(GoodsDetailBean bean) {
        // Rebuilds popBeans and soldOutIndexes from scratch. Example: stock numbers [0, 3, 5] give
        // soldOutIndexes [0] and selectedIndex 1. If no SKU has stock, selectedIndex keeps the
        // value it had before this call.
        if (bean == null) return;
        popBeans.clear();
        soldOutIndexes.clear();
        // True until the first SKU with stock is found, so only that first one becomes the default
        // selection.
        boolean flag = true;
        int goodsSkusNum = bean.getData().getGoods().getGoodsSkus().size();
        for (int i = 0; i < goodsSkusNum; i++) {
            GoodsDetailPopBean goodsDetailPopBean = new GoodsDetailPopBean();
            currentSku = goodsDetailPopBean;
            goodsDetailPopBean.setSpecifition(bean.getData().getGoods().getGoodsSkus().get(i).getSpec());
            goodsDetailPopBean.setMarketPrice(bean.getData().getGoods().getGoodsSkus().get(i).getMarketPrice());
            // Running sale (status 2): the cost is taken from the activity fields, and a 0
            // activity value leaves that cost at the bean's default.
            if (bean.getData().getActivityInfo() != null &&
                    bean.getData().getActivityInfo().getActivityStatus() == 2) {
                if (bean.getData().getGoods().getGoodsSkus().get(i).getActivityMoney() != 0) {
                    goodsDetailPopBean.setCostMoney(bean.getData().getGoods().getGoodsSkus().
                            get(i).getActivityMoney());
                }
                if (bean.getData().getGoods().getGoodsSkus().get(i).getActivityCredit() != 0) {
                    goodsDetailPopBean.setCostCredit(bean.getData().getGoods().getGoodsSkus().
                            get(i).getActivityCredit());
                }
            } else if (bean.getData().getActivityInfo() != null &&
                    bean.getData().getActivityInfo().getActivityStatus() == 1) {
                goodsDetailPopBean.setFlashPrice(bean.getData().getGoods().getGoodsSkus().
                        get(i).getActivityMoney());
                goodsDetailPopBean.setFlashCredit(bean.getData().getGoods().getGoodsSkus().
                        get(i).getActivityCredit());
                goodsDetailPopBean.setCostMoney(bean.getData().getGoods().getGoodsSkus().
                        get(i).getCostMoney());
                goodsDetailPopBean.setCostCredit(bean.getData().getGoods().getGoodsSkus()
                        .get(i).getCostCredit());
            } else if (bean.getData().getActivityInfo() == null ||
                    bean.getData().getActivityInfo().getActivityStatus() == 0) {
                goodsDetailPopBean.setCostMoney(bean.getData().getGoods().getGoodsSkus().
                        get(i).getCostMoney());
                goodsDetailPopBean.setCostCredit(bean.getData().getGoods().getGoodsSkus()
                        .get(i).getCostCredit());
            }
            GoodsDetailBean.DataBean.GoodsBean.GoodsSkusBean.GoodsStockBean goodsStock = bean.getData().getGoods().getGoodsSkus().
                    get(i).getGoodsStock();
            if (goodsStock != null) {
                // During a running sale the activity stock is preferred and the normal stock is
                // the fallback when the activity stock is null.
                if (bean.getData().getActivityInfo() != null &&
                        bean.getData().getActivityInfo().getActivityStatus() == 2) {
                    if (goodsStock.getActivityStock() != null) {
                        goodsDetailPopBean.setRemainCount(goodsStock.getActivityStock());
                    } else {
                        goodsDetailPopBean.setRemainCount(goodsStock.getStockNumber());
                    }
                } else {
                    goodsDetailPopBean.setRemainCount(goodsStock.getStockNumber());
                }
                goodsDetailPopBean.setSkuId(goodsStock.getSkuId());
            }
            goodsDetailPopBean.setUrl(bean.getData().getGoods().getGoodsIconUrl());
            goodsDetailPopBean.setGoodsId(bean.getData().getGoods().getId());
            goodsDetailPopBean.setName(bean.getData().getGoods().getName());
            // A running sale turns off direct-buy-with-money for every SKU.
            if (bean.getData().getActivityInfo() != null &&
                    bean.getData().getActivityInfo().getActivityStatus() == 2) {
                goodsDetailPopBean.setCostMoney_direct_buy(0);
            } else {
                goodsDetailPopBean.setCostMoney_direct_buy(bean.getData().getGoods().getGoodsSkus().
                        get(i).getCostOnlyMoney());
            }
            goodsDetailPopBean.setCostType(bean.getData().getGoods().getGoodsSkus().get(i).getCostType());
            if (goodsStock != null) {
                // Sold-out marking and the default selection read stockNumber, even during a sale
                // where remainCount may come from the activity stock.
                int remainCount = goodsStock.getStockNumber();
                BLog.e(TAG, "remainCount==>" + remainCount);
                if (remainCount == 0) {
                    soldOutIndexes.add(i);
                }
                if (flag && remainCount > 0) {
                    flag = false;
                    selectedIndex = i;
                }
            }
            popBeans.add(goodsDetailPopBean);
        }

    }

    /**
     * 确认下单
     */
    private void confirmOrder2(final ArrayList<GoodsInShopBag> beans, final String credittype) {
        // Only the first bean is used; the number of items comes from the quantity field, not from
        // the bean.
        GoodsInShopBag goodsInShopBag = beans.get(0);

        GoPayRequest requestBean;
        String timestamp = String.valueOf(System.currentTimeMillis());
        Map<String, GoPayRequest.Goods> goodsEntityMap = new HashMap<>();
        long skuId = goodsInShopBag.getSkuId();
        GoPayRequest.Goods goods = new GoPayRequest.Goods();
        goods.setGoodsId(goodsInShopBag.getGoodsId());
        goods.setGoodsName(goodsInShopBag.getGoodsName());
        goods.setGoodsPic(goodsInShopBag.getGoodsIconUrl());
        goods.setNum(quantity);
        goods.setSkuId(goodsInShopBag.getSkuId());
        // A one-entry map keyed by skuId as a string, turned below into text like {"123":<goods
        // toString with '=' replaced by ':'>}.
        goodsEntityMap.put(String.valueOf(skuId), goods);
        Set<String> keys = goodsEntityMap.keySet();
        StringBuilder jsonGoodsBuilder = new StringBuilder();
        jsonGoodsBuilder.append("{");// 大括号始
        for (String key : keys) {
            jsonGoodsBuilder.append("\"" + key + "\"");
            jsonGoodsBuilder.append(":");
            GoPayRequest.Goods goods1 = goodsEntityMap.get(key);
            String goodString = goods1.toString();
            // Turns Goods.toString's key=value output into key:value so the text reads as a
            // JSON-like object.
            goodString = goodString.replace("=", ":");
            jsonGoodsBuilder.append(goodString);
            jsonGoodsBuilder.append(",");
        }
        // Removes the trailing comma after the last entry before the closing brace.
        int index = jsonGoodsBuilder.lastIndexOf(",");
        jsonGoodsBuilder.deleteCharAt(index);
        jsonGoodsBuilder.append("}");// 大括号止

        HashMap<String, String> params = new HashMap<>();
        params.put("userId", BeautyUser.userId);
        params.put("timestamp", String.valueOf(timestamp));
        params.put("goodsEntityMap", jsonGoodsBuilder.toString().trim());
        params.put("walletFlag", "1");
        params.put("creditFlag", credittype);
        params.put("orderSourceCode", BeautyUser.appSourceCode);
        // Signs the order fields, including the goods-map text, with the same signing helper as
        // the other requests.
        String sign = UrlEncryption.getUrl(params);
        requestBean = new GoPayRequest();
        requestBean.setUserId(BeautyUser.userId);
        requestBean.setTimestamp(timestamp);
        requestBean.setSign(sign);
        requestBean.setGoodsEntityMap(jsonGoodsBuilder.toString());
        // credittype must be a numeric string; every caller in this class passes "1".
        requestBean.setCreditFlag(Integer.parseInt(credittype));
        requestBean.setWalletFlag(1);
        requestBean.setOrderSourceCode(BeautyUser.appSourceCode);
        // The request bean is serialized for logging; the call below sends its own arguments
        // through ShopBagHttpHelper.confirmOrder.
        String requestBeanToJson = new Gson().toJson(requestBean);
        // The wait dialog is removed on both the error and the success path.
        mWaitAnimMallDialog.show();
        BLog.e(TAG, "json========" + requestBeanToJson);
        new ShopBagHttpHelper().confirmOrder(BeautyUser.userId, beans, Integer.parseInt(credittype), 1,
                new ShopBagHttpHelper.ShopBagCallBack<GoPayResponse>() {
            @Override
            public void onError(retrofit2.Call<GoPayResponse> call, Throwable t) {
                removeDialog();

                ToastUtil.singleToastMove((Application) getApplicationContext(),
                        getString(R.string.bm_loading_err_no_internet_), Toast.LENGTH_SHORT,
                        -getResources().getDimensionPixelOffset(R.dimen.x24));
            }

            @Override
            public void success(retrofit2.Call<GoPayResponse> call, retrofit2.Response<GoPayResponse> response) {
                removeDialog();
                // The spec popup is closed on any answer. The place-order screen opens only when
                // both the HTTP code and the body code are 200.
                dismissPopup(specPopup);
                if (response.code() == 200 && response.body().getCode() == 200) {
                    BLog.e(TAG, "response" + response.body().toString());
                    Intent intent = new Intent(GoodsDetailsActivity.this, PlaceOrderActivity.class);
                    Bundle bundle = new Bundle();
                    // The next screen gets the local beans and the raw JSON of the response, both
                    // inside a bundle stored under the "GoodsDetailFragment" extra.
                    bundle.putParcelableArrayList("goodsDetailGoods_local", beans);
                    bundle.putString("goodsDetailGoods_net", new Gson().toJson(response.body()));
                    intent.putExtra("GoodsDetailFragment", bundle);
                    startActivity(intent);
                    overridePendingTransitionEnter();
                    SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P03_L1_F03");
                }

            }
        });

    }

    /**
     * Entry point for the bottom buttons. The spec popup opens only for a logged-in user whose
     * stored phone has at least 5 characters; a logged-in user without one goes through the
     * phone-bind check with the flag carried along, and anyone else is sent to login.
     */
    private void checkLoginAndBuy(final int flag) {
        // isFastClick gates the whole method, so taps that arrive too quickly do nothing.
        if (ClickUtils.isFastClick()) {
            if (BeautyUser.userId != null && !"".equals(BeautyUser.userId)) {
                if (BeautyUser.telNumber != null && !TextUtils.isEmpty(BeautyUser.telNumber) && BeautyUser.telNumber.length() >= 5) {
                    showSpecPopup(flag);
                } else {
                    BeautyUser.isBindPhone(BeautyUser.userId, new com.elnenor.beautymall.ui.activities.goods.BuyBindPhoneCallback(GoodsDetailsActivity.this, flag));
                }
            } else {
                LoginUtils.goLogin(GoodsDetailsActivity.this);
            }
        }


    }

    /**
     * 根据 action 选择是加入购物车还是直接购买
     * action = 1 直接购买
     * action = 2 加入购物车
     */
    private void handleBuyAction(final int flag) {
        // The list is created before the checks so the same instance can be handed to the
        // phone-bind callback, which fills it if binding succeeds.
        final ArrayList<GoodsInShopBag> beans = new ArrayList<>();
        if (ClickUtils.isFastClick()) {
            if (BeautyUser.userId != null && !"".equals(BeautyUser.userId)) {
                if (BeautyUser.telNumber != null && !TextUtils.isEmpty(BeautyUser.telNumber) && BeautyUser.telNumber.length() >= 5) {
                    // Flag 1 copies the selected SKU's fields into a one-item list and places the
                    // order through goPay. With no SKU selected nothing happens.
                    if (flag == 1) {
                        if (selectedIndex != -1) {
                            GoodsDetailPopBean goodsDetailPopBean = popBeans.get(selectedIndex);
                            GoodsInShopBag bean = new GoodsInShopBag();
                            bean.setGoodsId(goodsDetailPopBean.getGoodsId());
                            bean.setSkuId(goodsDetailPopBean.getSkuId());
                            bean.setSkuSpec(goodsDetailPopBean.getSpecifition());
                            bean.setGoodsName(goodsDetailPopBean.getName());
                            bean.setCostMoney(goodsDetailPopBean.getCostMoney());
                            bean.setCostCredit(goodsDetailPopBean.getCostCredit());
                            bean.setStockNumber(goodsDetailPopBean.getRemainCount());
                            bean.setQuantity(quantity);
                            bean.setGoodsIconUrl(goodsDetailPopBean.getUrl());
                            beans.add(bean);
                            // The popup's click listener already runs on the UI thread, so
                            // runOnUiThread runs goPay right away instead of queuing it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    goPay(beans);
                                }
                            });
                            BLog.e(TAG, "BEAN+++++" + goodsDetailPopBean);
                        }
                    } else if (flag == 2) {
                        if (selectedIndex != -1) {
                            GoodsDetailPopBean bean = popBeans.get(selectedIndex);
                            bean.setBuyCount(quantity);
                            addToShoppingBag();
                        }
                    }
                } else {
                    BeautyUser.isBindPhone(BeautyUser.userId, new com.elnenor.beautymall.ui.activities.goods.BagAddCallback(GoodsDetailsActivity.this, flag, beans));
                }
            } else {
                LoginUtils.goLogin(GoodsDetailsActivity.this);
            }
        }
    }

    /**
     * 用于分享统计
     */
    private void sendShareStatistics(String action) {
        // share_title may be null if no detail load has supplied a goods name.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("channel", action);
        properties.put("share_page", "商品");
        properties.put("share_title", shareTitle);
        SensorStatisticsUtils.postSensorEventStatics("mall_share", properties);
    }

    /**
     * 初始化大图上的点
     */
    private void initDots(List<String> imageUrls, int startPosition) {
        // One LayoutParams object is shared by every dot; the 8 px right margin spaces them.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = 8;
        llBannerDots.removeAllViews();
        // One dot per image. The dot at startPosition is disabled, which the selector drawable
        // shows as the current page.
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(lp);
            view.setBackgroundResource(R.drawable.bm_selector_point_dot_detail);
            llBannerDots.addView(view);
        }
        // startPosition must be a valid dot index; onImageClick calls this only when there are at
        // least two images.
        llBannerDots.getChildAt(startPosition).setEnabled(false);
    }

    /**
     * 更新大图下面的点的状态
     */
    private void updateDots(int position) {
        // Exactly one dot, the one at position, ends up disabled (current page); all others are
        // enabled.
        for (int i = 0; i < llBannerDots.getChildCount(); i++) {
            View view = llBannerDots.getChildAt(i);
            if (position == i) {
                view.setEnabled(false);
            } else {
                view.setEnabled(true);
            }
        }
    }

    /**
     * 更新商品销售状态
     */
    private void updateStatus(int status) {
        /*
        商品状态
        0 立即上架
        1 定时上架
        2 正常销售
        3 立即下架
        4 已删除
        5 已售完
         */
        switch (status) {
            // Statuses 0, 1, 3 and 5 share one pattern: show the status text and grey out both
            // action buttons, making them non-clickable.
            case 0:
                llBottom.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.bm_goods_stay_on);
                tvAdd.setTextColor(getResources().getColor(R.color.bm_color_33ffffff));
                tvAdd.setClickable(false);
                tvShoppingNow.setTextColor(getResources().getColor(R.color.bm_color_33ffffff));
                tvShoppingNow.setClickable(false);
                break;
            case 1:
                llBottom.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.bm_goods_stay_on_time);
                tvAdd.setTextColor(getResources().getColor(R.color.bm_color_33ffffff));
                tvAdd.setClickable(false);
                tvShoppingNow.setTextColor(getResources().getColor(R.color.bm_color_33ffffff));
                tvShoppingNow.setClickable(false);
                break;
            // Only normal sale (status 2) hides the status text and makes both buttons white and
            // clickable.
            case 2:
                tvStatus.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);
                tvAdd.setTextColor(getResources().getColor(R.color.bm_color_ffffff));
                tvAdd.setClickable(true);
                tvShoppingNow.setTextColor(getResources().getColor(R.color.bm_color_ffffff));
                tvShoppingNow.setClickable(true);
                break;
            case 3:
                llBottom.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.bm_goods_stay_off);
                tvAdd.setTextColor(getResources().getColor(R.color.bm_color_33ffffff));
                tvAdd.setClickable(false);
                tvShoppingNow.setTextColor(getResources().getColor(R.color.bm_color_33ffffff));
                tvShoppingNow.setClickable(false);
                break;
            // Deleted goods: the list and bottom bar are hidden, and the loading-error layout is
            // reused as a "page does not exist" screen with its own icon, text and title.
            case 4:
                llBottom.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                rlLoadingErr.setBackgroundResource(R.color.bm_color_f5f5f5);
                TextView tvErr = (TextView) rlLoadingErr.findViewById(R.id.tv_loading_err);
                ImageView imErr = (ImageView) rlLoadingErr.findViewById(R.id.im_loading_no_exist);
                ViewGroup.LayoutParams layoutParams = imErr.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                imErr.setLayoutParams(layoutParams);
                imErr.setImageResource(R.drawable.bm_icon_none);
                tvErr.setText(R.string.bm_page_no_exist_);
                tvErr.setTextColor(getResources().getColor(R.color.bm_color_999999));
                tvTitle.setText(R.string.bm_page_no_exist);
                rlLoadingErr.setVisibility(View.VISIBLE);
                imShare.setAlpha(0.3f);
                imShare.setClickable(false);
                break;
            case 5:
                llBottom.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.bm_goods_sold_out);
                tvAdd.setTextColor(getResources().getColor(R.color.bm_color_33ffffff));
                tvAdd.setClickable(false);
                tvShoppingNow.setTextColor(getResources().getColor(R.color.bm_color_33ffffff));
                tvShoppingNow.setClickable(false);
                break;
            // Unknown status values leave the bottom bar as it was.
            default:
                break;
        }
    }

    /**
     * 设置购买数量
     */
    private void setBuyCount2(int count) {
        // Callers change quantity before calling and pass the new value, so count and quantity are
        // equal here.
        tvPopNum.setText(String.valueOf(count));
        GoodsDetailPopBean bean = popBeans.get(selectedIndex);
        bean.setBuyCount(count);
        int remainCount = bean.getRemainCount();
        // Quantity 1 disables minus. Reaching the remaining stock disables plus: with 3 in stock,
        // quantity 3 disables plus and keeps minus on. The quantity-1 check comes first, so plus
        // stays enabled at 1 even when stock is 1.
        if (quantity == 1) {
            imPopAdd.setEnabled(true);
            imPopReduce.setEnabled(false);
        } else if (quantity >= remainCount) {
            imPopAdd.setEnabled(false);
            imPopReduce.setEnabled(true);
        } else {
            imPopReduce.setEnabled(true);
            imPopAdd.setEnabled(true);
        }
    }


    /**
     * Turns a popup button click into onAction(rootView, actionType). The codes are 1 buy, 2 add
     * to bag, 3 close, 4 minus and 5 plus; the parent argument is not stored.
     */
    private class PopupActionClickListener implements View.OnClickListener {
        PopupActionCallback actionCallback;
        int actionType;

        private PopupActionClickListener(PopupActionCallback callback, View parent, int actionType) {
            this.actionCallback = callback;
            this.actionType = actionType;
        }

        @Override
        public void onClick(View v) {
            this.actionCallback.onAction(v.getRootView(), this.actionType);
        }
    }

    /**
     * 显示规格选择PopupWindow
     */
    final void showSpecPopup(final int action) {
        // The PopupWindow is reused across openings, but its content view is inflated again on
        // every call, so the popup fields point at the newest views.
        if (specPopup == null) {
            specPopup = new PopupWindow(GoodsDetailsActivity.this);
        }
        specPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing restores the page alpha and copies the choice back to the page: the spec
                // and price of the selected SKU, or empty text when nothing is selected.
                BackgroundAlphaSet.loopChangeAlpha(GoodsDetailsActivity.this, BackgroundAlphaSet.Action.DISMISS);
                if (selectedIndex == -1) {
                    adapter.setSelectedSpec("");
                    adapter.setPriceText("", "");
                } else {
                    adapter.setSelectedSpec(goodsDetail.getData().getGoods().getGoodsSkus().get(selectedIndex).getSpec());
                    adapter.setPriceText(getCostText(), getFlashText());
                    specSelected = true;
                    // The direct-buy money is read from goodsDetail's SKU list at the same index,
                    // which relies on popBeans and goodsSkus sharing order.
                    adapter.setDirectBuyMoney(goodsDetail.getData().getGoods().getGoodsSkus().get(selectedIndex).getCostOnlyMoney(),
                            false);
                    adapter.setMarketPrice(goodsDetail.getData().getGoods().getGoodsSkus().get(selectedIndex).getMarketPrice());
                }
            }
        });
        View specView = LayoutInflater.from(GoodsDetailsActivity.this).inflate(
                R.layout.goods_detail_pop_bm, null);
        popScrollView = (ScrollView) specView.findViewById(R.id.ss_goods_deyail_pop);
        tvPopNum = (TextView) specView.findViewById(R.id.tv_goods_detail_pop_num);
        imPopIcon = (ImageView) specView.findViewById(R.id.im_goods_detail_pop_icon);
        tvPopSelected = (TextView) specView.findViewById(R.id.tv_goods_detail_pop_selected);
        tvPopPrice = (TextView) specView.findViewById(R.id.tv_goods_detail_pop_price);
        tvPopRemain = (TextView) specView.findViewById(R.id.tv_goods_detail_pop_remain);
        tvPopDirectBuy = (TextView) specView.findViewById(R.id.tv_goods_detail_pop_direct_buy);
        flowTagLayout = (FlowTagLayout) specView.findViewById(R.id.goods_detail_flowTag);
        tvPopBuyNow = (AlphaTextView) specView.findViewById(R.id.tv_goods_detail_pop_buy_now);
        // Each button gets its action code, which onAction maps to the matching step.
        tvPopBuyNow.setOnClickListener(new PopupActionClickListener(GoodsDetailsActivity.this, specView, 1));
        tvPopAddBag = (AlphaTextView) specView.findViewById(R.id.tv_goods_detail_pop_add_shopping_bag);
        tvPopAddBag.setOnClickListener(new PopupActionClickListener(GoodsDetailsActivity.this, specView, 2));
        if (immediately) {
            tvPopAddBag.setVisibility(View.GONE);
        } else {
            tvPopAddBag.setVisibility(View.VISIBLE);
        }
        imPopClose = (AlphaImageView) specView.findViewById(R.id.im_goods_detail_pop_close);
        imPopClose.setOnClickListener(new PopupActionClickListener(GoodsDetailsActivity.this, specView, 3));
        imPopReduce = (AlphaImageView) specView.findViewById(R.id.im_goods_detail_pop_reduce);
        imPopReduce.setOnClickListener(new PopupActionClickListener(GoodsDetailsActivity.this, specView, 4));
        imPopAdd = (AlphaImageView) specView.findViewById(R.id.im_goods_detail_pop_add);
        imPopAdd.setOnClickListener(new PopupActionClickListener(GoodsDetailsActivity.this, specView, 5));
        // Action 1 (from the add button) hides buy-now and relabels add-bag as confirm, so
        // confirming adds to the bag. Action 2 (from buy now) hides add-bag and relabels buy-now,
        // so confirming buys. Action 0 (from the spec row) keeps both buttons.
        if (action == 1) {
            tvPopBuyNow.setVisibility(View.GONE);
            tvPopAddBag.setBackgroundColor(getResources().getColor(R.color.bm_color_d9ad5d));
            tvPopAddBag.setText("确认");
        } else if (action == 2) {
            tvPopAddBag.setVisibility(View.GONE);
            tvPopBuyNow.setText("确认");
        }

        // Every opening starts at quantity 1. Plus is enabled only when the selected SKU has more
        // than one item in stock, and minus starts disabled.
        quantity = 1;
        tvPopNum.setText(String.valueOf(1));
        if (selectedIndex != -1) {
            int remainCount = popBeans.get(selectedIndex).getRemainCount();
            if (remainCount > 1) {
                imPopAdd.setEnabled(true);
                imPopReduce.setEnabled(false);
            } else {
                imPopAdd.setEnabled(false);
                imPopReduce.setEnabled(false);
            }
        } else {
            imPopAdd.setEnabled(false);
            imPopReduce.setEnabled(false);
        }

        specPopup.setContentView(specView);
        specPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        specPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        specPopup.setFocusable(true);
        // A non-null background drawable is set together with outside touch so that touches
        // outside the popup dismiss it.
        specPopup.setBackgroundDrawable(new BitmapDrawable());
        specPopup.setOutsideTouchable(true);
        specPopup.setTouchable(true);
        specPopup.setAnimationStyle(R.style.bottom_pop);
        specPopup.showAtLocation((View) findViewById(R.id.frameLayout_goods_detail), Gravity.BOTTOM, 0, 0);
        BackgroundAlphaSet.loopChangeAlpha(GoodsDetailsActivity.this, BackgroundAlphaSet.Action.SHOW);
        // Fills the new views only after the popup is shown, then watches its height so a very
        // tall SKU list is capped.
        refreshSpecPopup();
        listenLayoutHeight(specView);

    }

    /**
     * 刷新规格选择PopupWindow
     */
    private void refreshSpecPopup() {
        // Does nothing until bindSkus has produced at least one SKU.
        if (currentSku != null && popBeans.size() != 0) {
            Application mApplication = BeautyMallConfig.mApplication;
            if (mApplication != null) {
                Glide.with(mApplication).load(currentSku.getUrl()).into(imPopIcon);
            }
            if (selectedIndex == -1) {
                tvPopRemain.setVisibility(View.INVISIBLE);
                tvPopPrice.setVisibility(View.INVISIBLE);
                tvPopDirectBuy.setVisibility(View.INVISIBLE);
                tvPopSelected.setText(R.string.bm_goods_detail_pop_select);
                tvPopSelected.setTextColor(getResources().getColor(R.color.bm_color_b2b2b2));
            } else {
                tvPopRemain.setVisibility(View.VISIBLE);
                tvPopPrice.setVisibility(View.VISIBLE);
                tvPopSelected.setText("已选:" + popBeans.get(selectedIndex).getSpecifition());
                tvPopSelected.setTextColor(getResources().getColor(R.color.bm_color_333333));

                // Price line by cost type: 0 is credit only, 1 is money only, and 2 uses
                // getCostText, which leaves out a zero part.
                if (popBeans.get(selectedIndex).getCostType() == 0) {
                    tvPopPrice.setText(popBeans.get(selectedIndex).getCostCredit() + "积分");
                } else if (popBeans.get(selectedIndex).getCostType() == 1) {
                    tvPopPrice.setText("¥" + formatPrice(popBeans.get(selectedIndex).getCostMoney()));
                } else if (popBeans.get(selectedIndex).getCostType() == 2) {
                    tvPopPrice.setText(getCostText());
                }

                // Fewer than 6 in stock shows the "only N left" wording: 5 gives "(仅剩5件)" and 6
                // gives "(库存6件)".
                if (popBeans.get(selectedIndex).getRemainCount() < 6) {
                    tvPopRemain.setText("(仅剩" + popBeans.get(selectedIndex).getRemainCount() + "件)");
                } else {
                    tvPopRemain.setText("(库存" + popBeans.get(selectedIndex).getRemainCount() + "件)");
                }

                // The direct-buy line appears only when the SKU has a positive cash-only price;
                // otherwise it stays hidden but keeps its space.
                if (popBeans.get(selectedIndex).getCostMoney_direct_buy() > 0) {
                    tvPopDirectBuy.setVisibility(View.VISIBLE);
                    tvPopDirectBuy.setText(formatPrice(popBeans.get(selectedIndex).getCostMoney_direct_buy())
                            + "元直接购买");
                } else {
                    tvPopDirectBuy.setVisibility(View.INVISIBLE);
                }
                tvPopNum.setText(String.valueOf(quantity));
            }
            // A new tag adapter is built on every refresh, so the selected and disabled positions
            // set below always match the current fields.
            final SkuTagAdapter skuTagAdapter = new SkuTagAdapter(GoodsDetailsActivity.this);
            flowTagLayout.setVisibility(View.VISIBLE);
            flowTagLayout.setTagCheckedMode(1);
            flowTagLayout.setOnTagSelectListener(new TagSelectListener() {
                @Override
                public void onTagSelect(FlowTagLayout parent, List<Integer> selectedList) {
                    // Any non-empty selection resets quantity to 1. The loop sets selectedIndex
                    // from each entry, so with several entries the last one wins.
                    if (selectedList != null && selectedList.size() > 0) {
                        tvPopNum.setText("1");
                        quantity = 1;
                        imPopReduce.setEnabled(false);
                        for (int index : selectedList) {
                            selectedIndex = index;
                            skuTagAdapter.setSelectedPosition(selectedIndex);
                            // With one item or none left, plus is disabled as well as minus.
                            if (popBeans.get(selectedIndex).getRemainCount() <= 1) {
                                imPopReduce.setEnabled(false);
                                imPopAdd.setEnabled(false);
                            } else {
                                imPopReduce.setEnabled(false);
                                imPopAdd.setEnabled(true);
                            }
                            tvPopRemain.setVisibility(View.VISIBLE);
                            tvPopPrice.setVisibility(View.VISIBLE);
                            tvPopSelected.setText("已选:" + popBeans.get(selectedIndex).getSpecifition());
                            tvPopSelected.setTextColor(getResources().getColor(R.color.bm_color_333333));

                            if (popBeans.get(selectedIndex).getCostType() == 0) {
                                tvPopPrice.setText(popBeans.get(selectedIndex).getCostCredit() + "积分");
                            } else if (popBeans.get(selectedIndex).getCostType() == 1) {
                                tvPopPrice.setText("¥" + formatPrice(popBeans.get(selectedIndex).getCostMoney()));
                            } else if (popBeans.get(selectedIndex).getCostType() == 2) {
                                tvPopPrice.setText(getCostText());
                            }
                            if (popBeans.get(selectedIndex).getRemainCount() < 6) {
                                tvPopRemain.setText("(仅剩" + popBeans.get(selectedIndex).getRemainCount() + "件)");
                            } else {
                                tvPopRemain.setText("(库存" + popBeans.get(selectedIndex).getRemainCount() + "件)");
                            }

                            if (popBeans.get(selectedIndex).getCostMoney_direct_buy() > 0) {

                                tvPopDirectBuy.setVisibility(View.VISIBLE);
                                tvPopDirectBuy.setText(formatPrice(popBeans.get(selectedIndex).getCostMoney_direct_buy())
                                        + "元直接购买");
                            } else {
                                tvPopDirectBuy.setVisibility(View.INVISIBLE);
                            }


                        }

                    } else {
                        // Clearing the tag resets the selection to -1 and hides price, stock and
                        // direct-buy until a tag is picked again.
                        selectedIndex = -1;
                        tvPopRemain.setVisibility(View.INVISIBLE);
                        tvPopPrice.setVisibility(View.INVISIBLE);
                        tvPopDirectBuy.setVisibility(View.INVISIBLE);
                        tvPopNum.setText("1");
                        quantity = 1;
                        imPopReduce.setEnabled(false);
                        tvPopSelected.setText(R.string.bm_goods_detail_pop_select);
                        tvPopSelected.setTextColor(getResources().getColor(R.color.bm_color_b2b2b2));
                    }

                }
            });
            // 标签选中状态的变化
            skuTagAdapter.setSelectedPosition(selectedIndex);
            skuTagAdapter.setDisabledPositions(soldOutIndexes);
            flowTagLayout.setAdapter(skuTagAdapter);
            skuTagAdapter.setData(popBeans);
        }
    }

    @Override
    public void exitFinish() {
        super.exitFinish();
    }

    @Override
    public void goToActivity(Intent intent) {
        super.goToActivity(intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 100001 marks a finished share and opens the share-success dialog. Returning
        // false lets the Handler's own handleMessage run as well.
        switch (msg.what) {
            // 分享成功
            case 100001:
                showShareSuccessDialog();
                break;
        }
        return false;
    }

    @Override
    protected void initData() {
        tvTitle.setText(R.string.bm_goods_detail_title);
        // The goods id comes from the "goodsId" long in the intent's "data" bundle; every request
        // on this screen uses it.
        goodsId = getIntent().getBundleExtra("data").getLong("goodsId");
        BLog.i("goodsId:" + goodsId);
        // Notes are requested at startup; the detail itself is loaded by onRefresh and onRestart.
        loadNotes();
    }

    @Override
    protected void initListener() {

        adapter.setNoteClickListener(new GoodsDetailAdapter.NoteClickListener() {
            @Override
            public void onNoteClick() {
                // isFastSkip gates the "all notes" jump so a double tap does not open the note
                // screen twice.
                if (ClickUtils.isFastSkip()) {
                    Intent intent = new Intent(GoodsDetailsActivity.this, GoodsNoteActivity.class);
                    intent.putExtra("goodsIdToNote", goodsId);
                    goToActivity(intent);
                }
            }
        });

        adapter.setNoteItemClickListener(new GoodsDetailAdapter.NoteItemClickListener() {
            @Override
            public void onNoteItemClick(View view, int item) {
                // A tap on a single note passes its position so the note screen can start at that
                // item.
                Intent intent = new Intent(GoodsDetailsActivity.this, GoodsNoteActivity.class);
                intent.putExtra("goodsIdToNote", goodsId);
                intent.putExtra("clickPosition", item);
                goToActivity(intent);
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_goods_details_bm);
        tvTitle = (TextView) findViewById(R.id.tv_goods_detail_title);
        tvTitle.setOnClickListener(this);
        imBack = (ImageView) findViewById(R.id.im_goods_detail_back);
        imBack.setOnClickListener(this);
        imShare = (ImageView) findViewById(R.id.im_goods_detail_right);
        imShare.setOnClickListener(this);
        tvAdd = (TextView) findViewById(R.id.tv_goods_detail_add);
        tvAdd.setOnClickListener(this);
        tvShoppingBag = (TextView) findViewById(R.id.tv_goods_detail_shopping_bag);
        tvShoppingBag.setOnClickListener(this);
        tvShoppingNow = (TextView) findViewById(R.id.tv_goods_detail_shopping_now);
        tvShoppingNow.setOnClickListener(this);
        tvBagCount = (TextView) findViewById(R.id.tv_goods_detail_angle);
        llBottom = (LinearLayout) findViewById(R.id.ll_goods_detail_bottom);
        // The adapter is created inside initRecyclerView, so initListener, which registers on the
        // adapter, has to run after this method.
        initRecyclerView();
        rlLoadingErr = (RelativeLayout) findViewById(R.id.rl_loading_err);
        ImageView im_loading_no_exist = (ImageView) rlLoadingErr.findViewById(R.id.im_loading_no_exist);
        tvStatus = (TextView) findViewById(R.id.tv_goods_detail_status);
        flGoodsDetail = (FrameLayout) findViewById(R.id.frameLayout_goods_detail);
        rlBanner = (RelativeLayout) findViewById(R.id.rl_banner_detail);
        bannerPager = (PhotoViewPager) findViewById(R.id.vp_banner_detail);
        llBannerDots = (LinearLayout) findViewById(R.id.ll_banner_detail);
        couponPopup = new CouponPopupWindow(this);
        // The shared price format used by showActivityPrice.
        priceFormat = new DecimalFormat("######0.00");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 is handled. Any account id, token or phone returned is copied into
        // BeautyUser, and a phone longer than 4 characters triggers a note reload so the notes
        // reflect the logged-in user.
        if (requestCode == 100) {
            if (data != null) {
                if (data.hasExtra("account_id")) {
                    BeautyUser.userId = data.getStringExtra("account_id");
                }
                if (data.hasExtra("account_token")) {
                    BeautyUser.accessToken = data.getStringExtra("account_token");
                }
                if (data.hasExtra("account_phone")) {
                    String phone = data.getStringExtra("account_phone");
                    BeautyUser.telNumber = phone;
                    if (phone != null && phone.length() > 4) {
                        loadNotes();
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
            // A result code of 0 stops here; 1001 opens the share-success dialog.
            if (resultCode == 0) {
                return;
            }
            if (resultCode == 1001) {
                showShareSuccessDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the full-screen banner first, then an open share-success dialog, and only
        // then leaves the page.
        if (rlBanner.isShown()) {
            rlBanner.setVisibility(View.GONE);
        } else if (shareSuccessDialog != null && shareSuccessDialog.isShowing()) {
            shareSuccessDialog.dismiss();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        // Runs on every click handled here, so goodsId is appended to previewUrl again on each
        // tap.
        previewUrl = previewUrl + goodsId;
        BLog.e(TAG, "mShareJumpUrl===" + shareJumpUrl);
        BLog.e(TAG, "mShareJumpUrl===" + shareImageUrl);
        BLog.e(TAG, "mShareJumpUrl===" + shareTitle);
        BLog.e(TAG, "mShareJumpUrl===" + shareText);
        if (v.getId() == R.id.im_goods_detail_back) {
            exitFinish();
            KeyConstant.isFromWeb = false;
        } else if (v.getId() == R.id.im_goods_detail_right) {
            showSharePopup();
            BackgroundAlphaSet.loopChangeAlpha(GoodsDetailsActivity.this, BackgroundAlphaSet.Action.SHOW);
        } else if (v.getId() == R.id.tv_goods_detail_title) {
            recyclerView.smoothScrollToPosition(0);
        } else if (v.getId() == R.id.tv_goods_detail_add) {
            // The add button passes flag 1, which opens the popup in add-to-bag confirm mode (see
            // showSpecPopup). The buy-now button passes 2 for buy confirm mode.
            checkLoginAndBuy(1);
        } else if (v.getId() == R.id.tv_goods_detail_shopping_bag) {
            if (ClickUtils.isFastClick()) {
                // The shopping bag opens only after LoginUtils checks login and phone binding.
                LoginUtils.checkLoginAndIsBindPhone(this, ShoppingBagActivity.class);
            }
        } else if (v.getId() == R.id.tv_goods_detail_shopping_now) {
            checkLoginAndBuy(2);
        } else if (v.getId() == R.id.share_ic_facebook) {
            // Each share target logs its channel name, closes the share popup, then hands title,
            // text, image and link to ShareUtil.
            sendShareStatistics("Facebook");
            dismissPopup(sharePopup);
            ShareUtil.share(GoodsDetailsActivity.this, ShareValueHZCommon.SocialNetwork.FACEBOOK, shareTitle, shareText, shareImageUrl, shareJumpUrl);
        } else if (v.getId() == R.id.share_ic_moment) {
            sendShareStatistics("朋友圈");
            dismissPopup(sharePopup);
            ShareUtil.share(GoodsDetailsActivity.this, ShareValueHZCommon.SocialNetwork.WECHAT_MOMENT, shareTitle, shareText, shareImageUrl, shareJumpUrl);
        } else if (v.getId() == R.id.share_ic_qq) {
            sendShareStatistics("QQ好友");
            dismissPopup(sharePopup);
            ShareUtil.share(GoodsDetailsActivity.this, ShareValueHZCommon.SocialNetwork.QQ, shareTitle, shareText, shareImageUrl, shareJumpUrl);
        } else if (v.getId() == R.id.share_ic_qzone) {
            sendShareStatistics("QQ空间");
            dismissPopup(sharePopup);
            ShareUtil.share(GoodsDetailsActivity.this, ShareValueHZCommon.SocialNetwork.QZONE, shareTitle, shareText, shareImageUrl, shareJumpUrl);
        } else if (v.getId() == R.id.share_ic_twitter) {
            sendShareStatistics("Twitter");
            dismissPopup(sharePopup);
            // For Twitter and Weibo, text and title are passed in the reverse order from the other
            // targets.
            ShareUtil.share(GoodsDetailsActivity.this, ShareValueHZCommon.SocialNetwork.TWITTER, shareText, shareTitle, shareImageUrl, shareJumpUrl);
        } else if (v.getId() == R.id.share_ic_wechat) {
            sendShareStatistics("微信好友");
            dismissPopup(sharePopup);
            ShareUtil.share(GoodsDetailsActivity.this, ShareValueHZCommon.SocialNetwork.WECHAT, shareTitle, shareText, shareImageUrl, shareJumpUrl);
        } else if (v.getId() == R.id.share_ic_weibo) {
            sendShareStatistics("微博");
            dismissPopup(sharePopup);
            ShareUtil.share(GoodsDetailsActivity.this, ShareValueHZCommon.SocialNetwork.WEIBO, shareText, shareTitle, shareImageUrl, shareJumpUrl);
        }
        else if (v.getId() == R.id.popup_cancel) {
            dismissPopup(sharePopup);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the screenshot reference so the bitmap can be collected once the page is gone.
        shareBackground = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back (key down) clears the from-web flag, as the back button in the title bar
        // does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            KeyConstant.isFromWeb = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page-duration event that onResume started, under the same page name.
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "积分详情", this, BaseEvent.PagerProperty.ACTIVITY);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this page counts as a new visit: the visit event is allowed again, and
        // the detail and bag count are reloaded.
        needReportSurf = true;
        loadGoodsDetail();
        if (!TextUtils.isEmpty(BeautyUser.userId)) {
            loadShoppingBagCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Completes the note-login flow: if the user left for login from the notes item and now
        // has a userId, one click event is posted.
        if (!TextUtils.isEmpty(BeautyUser.userId) && noteLoginPending) {
            SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P03_L1_F04");
            noteLoginPending = false;
        }
        SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M80_P03_L1");
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "积分详情", this, BaseEvent.PagerProperty.ACTIVITY);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onRefresh() {
        loadGoodsDetail();
        if (!TextUtils.isEmpty(BeautyUser.userId)) {
            loadShoppingBagCount();
        }
    }

    @Override
    public void onAction(View popupView, int actionType) {
        switch (actionType) {
            case 1:
                handleBuyAction(1);
                break;
            case 2:
                handleBuyAction(2);
                break;
            case 3:
                dismissPopup(specPopup);
                break;
            case 4:
                // Minus and plus change quantity first and then pass the new value on. With no SKU
                // selected they do nothing; the enabled state of the buttons keeps quantity
                // between 1 and the stock.
                if (selectedIndex != -1) setBuyCount2(--quantity);
                break;
            case 5:
                if (selectedIndex != -1) setBuyCount2(++quantity);
                break;
        }
    }

    /**
     * 预览轮播图
     *
     * @param imageUrls url集合
     */
    @Override
    public void onImageClick(View view, final int startPosition, final List<String> imageUrls) {
        // The banner covers the page. A new adapter is made for each opening, and a 200 ms slide
        // starts 300 px above the final position.
        rlBanner.setVisibility(View.VISIBLE);
        bannerPager.setAdapter(new SkuImagePagerAdapter(imageUrls));
        bannerPager.setCurrentItem(startPosition);
        Animation animation = new TranslateAnimation(0, 0, -300, 0);
        animation.setDuration(200);
        bannerPager.setAnimation(animation);
        // The previous page listener is removed first so listeners do not pile up across openings.
        if (bannerPageListener != null) {
            bannerPager.removeOnPageChangeListener(bannerPageListener);
        }
        bannerPageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                updateDots(arg0);
            }
        };
        bannerPager.addOnPageChangeListener(bannerPageListener);
        // Dots are shown only for two or more images; a single image clears them.
        if (imageUrls.size() > 1) {
            initDots(imageUrls, startPosition);
        } else {
            llBannerDots.removeAllViews();
        }
    }

    public class SkuImagePagerAdapter extends PagerAdapter {
        private List<String> imageUrls;

        public SkuImagePagerAdapter(List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a zoomable PhotoView on white, as tall as the screen is wide, added
            // directly to the pager.
            final PhotoView view = new PhotoView(container.getContext());
            view.setBackgroundColor(Color.WHITE);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, getScreenWidth(GoodsDetailsActivity.this));
            String url = imageUrls.get(position);
            if (!TextUtils.isEmpty(url)) {
                Application mApplication = BeautyMallConfig.mApplication;
                if (mApplication != null) {
                    // Glide is bound to the application context, not to the activity, and the
                    // bitmap is set on the view when it arrives. Empty URLs leave a blank page.
                    Glide.with(mApplication)
                            .asBitmap()
                            .load(url)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource,
                                                            Transition<? super Bitmap> transition) {
                                    view.setImageBitmap(resource);
                                }
                            });
                }
            }
            view.setOnViewTapListener(new OnViewTapListener() {

                // A tap on any page closes the banner, as Back does.
                @Override
                public void onViewTap(View view, float x, float y) {
                    rlBanner.setVisibility(View.GONE);
                }
            });
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so identity is the right match.
            return view == object;
        }
    }

    /**
     * 获取屏幕高度(px)
     *
     * @param context the context
     * @return the height pixels
     */
    public int getScreenHeight(Context context) {
        // Size in pixels of the default display, from WindowManager.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
    }

    /**
     * 获取屏幕宽度(px)
     */
    public int getScreenWidth(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    final void goPay(ArrayList<GoodsInShopBag> beans) {
        // Cash-only SKUs (cost type 1) go straight to the order. Otherwise credit cost times
        // quantity is compared with the user's free credit: cost 200 at quantity 3 needs 600, so
        // free credit "500" is not enough.
        if (goodsDetail.getData().getGoods().getGoodsSkus().get(selectedIndex).getCostType() == 1) {
            confirmOrder2(beans, "1");
        } else {
            int totalCredit = popBeans.get(selectedIndex).getCostCredit() * quantity;
            // A null freeCredit, for example before loadIntegration answers, counts as 0 credit.
            int mineCredit = freeCredit != null ? Integer.valueOf(freeCredit) : 0;
            double costOnlyMoney = goodsDetail.getData().getGoods().getGoodsSkus().get(selectedIndex).
                    getCostOnlyMoney();
            if (totalCredit <= mineCredit) {
                confirmOrder2(beans, "1");
            } else if (costOnlyMoney != 0) {
                confirmOrder2(beans, "1");
            } else {
                ToastUtil.singleToastMove((Application) getApplicationContext(),
                        getString(R.string.bm_credit_is_not_enough), Toast.LENGTH_SHORT,
                        -getResources().getDimensionPixelOffset(R.dimen.x24));
            }

        }
    }

    /**
     * 添加到购物车
     */
    final void addToShoppingBag() {
        // buyCount must be set on the bean by the caller first; both add-to-bag paths set it from
        // quantity.
        int skuId = popBeans.get(selectedIndex).getSkuId();
        int buyCount = popBeans.get(selectedIndex).getBuyCount();

        mWaitAnimMallDialog.show();
        new ShopBagHttpHelper().addGoodsToShopBagHelper(BeautyUser.userId, skuId, buyCount, BeautyUser.appSourceCode,
                new ShopBagHttpHelper.ShopBagCallBack<ShopBagAddGoods>() {
                    @Override
                    public void onError(retrofit2.Call call, Throwable t) {
                        removeDialog();
                        ToastUtil.singleToastMove((Application) getApplicationContext(),
                                getString(R.string.bm_loading_err_no_internet_), Toast.LENGTH_SHORT,
                                -getResources().getDimensionPixelOffset(R.dimen.x24));
                    }

                    @Override
                    public void success(retrofit2.Call<ShopBagAddGoods> call,
                                        retrofit2.Response<ShopBagAddGoods> response) {
                        removeDialog();
                        // The popup closes on any server answer. Bag refresh, badge update, toast
                        // and event happen only on codes 200/200.
                        dismissPopup(specPopup);

                        if (response.code() == 200 && response.body().getCode() == 200) {
                            // Refreshes the shared bag data and the badge count after a successful
                            // add.
                            new ShopBagHttpHelper().initShopBag();
                            loadShoppingBagCount();
                            ToastUtil.singleToastMove((Application) getApplicationContext(),
                                    getString(R.string.bm_add_to_shopping_bag_success), Toast.LENGTH_SHORT,
                                    -getResources().getDimensionPixelOffset(R.dimen.x24));
                            SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P03_L1_F02");
                        }
                    }
                });
    }

    private void showSharePopup() {
        // Sharing is disabled while the popup is open, so a second tap cannot stack popups;
        // dismiss turns it back on.
        imShare.setClickable(false);
        shareView = View.inflate(this, R.layout.popupwindow_share_bm, null);
        shareFacebook = (ImageView) shareView.findViewById(R.id.share_ic_facebook);
        shareMoment = (ImageView) shareView.findViewById(R.id.share_ic_moment);
        shareQq = (ImageView) shareView.findViewById(R.id.share_ic_qq);
        shareQzone = (ImageView) shareView.findViewById(R.id.share_ic_qzone);
        shareTwitter = (ImageView) shareView.findViewById(R.id.share_ic_twitter);
        shareWechat = (ImageView) shareView.findViewById(R.id.share_ic_wechat);
        shareWeibo = (ImageView) shareView.findViewById(R.id.share_ic_weibo);
        tvShareCancel = (TextView) shareView.findViewById(R.id.popup_cancel);
        sharePopup = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measuring with 0, 0 (unspecified) gives the content's natural height, and 85% of it is
        // the crop height for the background.
        sharePopup.getContentView().measure(0, 0);
        int parentHeight = sharePopup.getContentView().getMeasuredHeight();
        int height = (int) (parentHeight * 0.85);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setFocusable(true);
        View decorview = getWindow().getDecorView();
        // Draws the current window into a bitmap, blurs it with radius 80, adds the translucent
        // white layer and crops it to the computed height.
        shareBackground = Bitmap.createBitmap(decorview.getWidth(), decorview.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shareBackground);
        decorview.draw(canvas);
        shareBackground = BitmapEncoder.blur(shareBackground, 80);
        shareBackground = ImageUtils.toConformBitmap(shareBackground, "#99ffffff");
        shareBackground = Imagecrop.cropBitmap(shareBackground, height);
        Drawable bgdrawable = new BitmapDrawable(shareBackground);
        sharePopup.setAnimationStyle(R.style.anim_menu_bottombar);
        sharePopup.showAtLocation((View) findViewById(R.id.frameLayout_goods_detail), Gravity.BOTTOM, 0, 0);
        shareFacebook.setOnClickListener(this);
        shareMoment.setOnClickListener(this);
        shareQq.setOnClickListener(this);
        shareQzone.setOnClickListener(this);
        shareTwitter.setOnClickListener(this);
        shareWechat.setOnClickListener(this);
        shareWeibo.setOnClickListener(this);
        tvShareCancel.setOnClickListener(this);

        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                imShare.setClickable(true);
                // The screenshot is recycled as soon as the popup closes; a new one is made on the
                // next opening.
                shareBackground.recycle();
                BackgroundAlphaSet.loopChangeAlpha(GoodsDetailsActivity.this, BackgroundAlphaSet.Action.DISMISS);
            }
        });

    }

    private void showShareSuccessDialog() {
        // A new dialog is built on each call and kept in shareSuccessDialog, which the confirm
        // button and onBackPressed both close.
        CommonDialog.ConfirmDialogBuilder confirmDlgBuilder = new CommonDialog.ConfirmDialogBuilder();
        confirmDlgBuilder.setContext(GoodsDetailsActivity.this);
        confirmDlgBuilder.setLayoutId(R.layout.pupopwindow_share_success_bm);
        confirmDlgBuilder.setContentId(R.id.share_success_dialog);
        confirmDlgBuilder.setParentView(flGoodsDetail);
        shareSuccessDialog = confirmDlgBuilder.build();
        shareSuccessView = shareSuccessDialog.getContentView();
        TextView confirm = (TextView) shareSuccessView.findViewById(R.id.dialog_share_success_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareSuccessDialog != null && shareSuccessDialog.isShowing()) {
                    shareSuccessDialog.dismiss();
                }
            }
        });
        // The share popup is closed before the dialog is shown, so only the dialog remains on
        // screen.
        dismissPopup(sharePopup);
        shareSuccessDialog.show();
    }

    /**
     * Same two-decimal pattern as priceFormat: 12.5 gives "12.50".
     */
    private String formatPrice(double price) {
        DecimalFormat format = new DecimalFormat("######0.00");
        return format.format(price);
    }

    private void listenLayoutHeight(final View baseview) {
        // The listener stays registered, so the check runs again on every layout pass of the popup
        // content.
        baseview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int height = baseview.getHeight();
                int screenHeight = getScreenHeight(GoodsDetailsActivity.this) - (int) getResources().
                        getDimension(R.dimen.x90);
                // If the popup is taller than the screen minus x90, the SKU scroll area is cut to
                // that limit minus x470, leaving room for the rest of the popup.
                if (height > screenHeight) {
                    ViewGroup.LayoutParams layoutParams = popScrollView.getLayoutParams();
                    layoutParams.height = screenHeight - (int) getResources().getDimension(R.dimen.x470);
                    popScrollView.setLayoutParams(layoutParams);
                }

            }
        });
    }

    /**
     * Null- and state-checked, so it can be called before a popup exists or after it has closed.
     */
    private void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void initRecyclerView() {
        recyclerView = (IRecyclerView) findViewById(R.id.rv_goods_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnRefreshListener(this);
        adapter = new GoodsDetailAdapter(this, null);
        recyclerView.setIAdapter(adapter);
        // Posted so the refresh indicator is switched on after the view is attached and laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(true);
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int itemViewType = adapter.getItemViewType(position);
                switch (itemViewType) {
                    // View type 4 is the spec row. It opens the popup with both buttons (action
                    // 0), but only for goods in normal sale (status 2).
                    case 4: // 商品选择
                        if (goodsDetail.getData().getGoods() != null &&
                                goodsDetail.getData().getGoods().getStatus() == 2) {
                            SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P03_L1_F01");
                            showSpecPopup(0);
                        }
                        break;
                    // View type 8 sends an unlogged user to login and remembers that the trip
                    // started here.
                    case 8:
                        if (TextUtils.isEmpty(BeautyUser.userId)) {
                            noteLoginPending = true;
                            LoginUtils.goLogin(GoodsDetailsActivity.this);
                        }
                        break;
                }

            }
        });

        adapter.setSkuChangeListener(this);

        adapter.setItemActionListener(new BaseRecyclerAdapter2.ItemActionListener() {
            @Override
            public void onItemAction(int position, int action) {
                // Action 1 loads coupons for a logged-in user on goods in normal sale, and sends
                // anyone else to login.
                if (action == 1) {
                    if (!TextUtils.isEmpty(BeautyUser.userId)) {
                        if (goodsDetail.getData().getGoods() != null && goodsDetail.getData().getGoods().getStatus() == 2) {

                            loadCoupon();
                        }
                    } else {
                        LoginUtils.goLogin(GoodsDetailsActivity.this);
                    }
                }
            }
        });

        adapter.setRefreshActionListener(new GoodsDetailAdapter.RefreshActionListener() {
            @Override
            public void onCountdownRefresh() {
                // The adapter asks for server-side countdowns, and loadCountdown replaces the
                // local deadlines.
                loadCountdown();
            }

            @Override
            public void onCountdownFinish() {
                DecimalFormat decimalFormat = new DecimalFormat("######0.00");
                if (goodsDetail.getData().getActivityInfo() != null) {
                    // 活动状态由 1 变为 2
                    if (goodsDetail.getData().getActivityInfo().getActivityStatus() == 1) {
                        goodsDetail.getData().getActivityInfo().setActivityStatus(2);
                        long mEndCountDown = activityEndCountdownMs + System.currentTimeMillis();
                        goodsDetail.getData().getActivityInfo().setEndCountdownMs(mEndCountDown);
                        tvAdd.setVisibility(View.GONE);
                        goodsDetail.getData().getGoods().setSalesVolume(0);

                        goodsDetail.getData().getGoods().setCostOnlyMoney(0);
                        int totalSkuNum = popBeans.size();
                        for (int index = 0; index < totalSkuNum; index++) {
                            // popBeans and goodsSkus are walked with the same index, relying on
                            // bindSkus keeping them in the same order and size.
                            popBeans.get(index).setCostMoney_direct_buy(0);
                            goodsDetail.getData().getGoods().getGoodsSkus().get(index).setCostOnlyMoney(0);
                        }
                        bindSkus(goodsDetail);
                        String text;
                        // Headline text follows the showActivityPrice rules, except that a money
                        // value of 0 here always falls back to the credit text.
                        if (goodsDetail.getData().getActivityInfo().getActivityMoney() != 0 &&
                                goodsDetail.getData().getActivityInfo().getActivityCredit() != 0) {
                            text = "¥" + decimalFormat.format(goodsDetail.getData().getActivityInfo().getActivityMoney()) + "+" +
                                    goodsDetail.getData().getActivityInfo().getActivityCredit() + "积分";
                        } else if (goodsDetail.getData().getActivityInfo().getActivityMoney() != 0) {
                            text = "¥" + decimalFormat.format(goodsDetail.getData().getActivityInfo().getActivityMoney());
                        } else {
                            text = goodsDetail.getData().getActivityInfo().getActivityCredit() + "积分";
                        }
                        // With a SKU already chosen, the chosen SKU's cost wins over the activity
                        // headline.
                        if (specSelected) {
                            adapter.setPriceText(getCostText(), null);
                        } else {
                            adapter.setPriceText(text, null);
                        }
                        adapter.notifyItemChanged(1);
                    } else {
                        // Any other finished countdown, such as the end of a running sale, clears
                        // the list and reloads the whole detail from the server.
                        adapter.clear();
                        loadGoodsDetail();
                    }
                }
            }
        });
    }

    /**
     * 加载美护笔记
     */
    private void loadNotes() {
        // Asks for the first 3 notes of this goods item. The userId is parsed to Long only when
        // present; otherwise null is sent. Errors are ignored.
        ProjectHttpHelper.getInstance().findFirstFewNote(goodsId, 3, !TextUtils.isEmpty(BeautyUser.userId) ? Long.valueOf(Long.parseLong(BeautyUser.userId)) : null,
                new ProjectHttpHelper.ProjectCallBack<GoodsBeautyNote>() {
                    @Override
                    public void onError(retrofit2.Call<GoodsBeautyNote> call, Throwable t) {
                    }

                    @Override
                    public void success(retrofit2.Call<GoodsBeautyNote> call,
                                        retrofit2.Response<GoodsBeautyNote> response) {
                        if (response.code() == 200 && response.body().getCode() == 200) {
                            GoodsBeautyNote bean = response.body();
                            List<GoodsBeautyNote.RowsBean> notes = bean.getData().getRows();
                            // Notes are handed to the adapter only when the total is positive, so
                            // an empty result leaves the old notes in place.
                            if (bean.getData().getTotal() > 0) {
                                adapter.setNotes(notes);
                            }
                        }
                    }
                });
    }

    /**
     * Needs a valid selectedIndex. Cost type 0 gives "N积分", 1 gives "¥x.xx", and 2 drops a zero
     * part: money 9.9 with credit 100 gives "¥9.90+100积分", and money 0 with credit 100 gives
     * "100积分". Unknown types give "".
     */
    private String getCostText() {
        String text = "";
        // 0 积分 1 现金 2 现金+积分
        if (popBeans.get(selectedIndex).getCostType() == 0) {
            text = popBeans.get(selectedIndex).getCostCredit() + "积分";
        } else if (popBeans.get(selectedIndex).getCostType() == 1) {
            text = "¥" + formatPrice(popBeans.get(selectedIndex).getCostMoney());
        } else if (popBeans.get(selectedIndex).getCostType() == 2) {
            if (popBeans.get(selectedIndex).getCostMoney() != 0 &&
                    popBeans.get(selectedIndex).getCostCredit() != 0) {
                text = "¥" + formatPrice(popBeans.get(selectedIndex).getCostMoney()) + "+" +
                        popBeans.get(selectedIndex).getCostCredit() + "积分";
            } else if (popBeans.get(selectedIndex).getCostMoney() != 0) {
                text = "¥" + formatPrice(popBeans.get(selectedIndex).getCostMoney());
            } else {
                text = popBeans.get(selectedIndex).getCostCredit() + "积分";
            }
        }
        return text;
    }

    /**
     * Flash price for a sale that has not started yet: both parts when both are non-zero, else
     * whichever is non-zero, else "".
     */
    private String getFlashText() {
        String text = "";
        if (popBeans.get(selectedIndex).getFlashCredit() != 0 &&
                popBeans.get(selectedIndex).getFlashPrice() != 0) {
            text = "¥" + formatPrice(popBeans.get(selectedIndex).getFlashPrice()) + "+" +
                    popBeans.get(selectedIndex).getFlashCredit() + "积分";
        } else if (popBeans.get(selectedIndex).getFlashCredit() != 0) {
            text = popBeans.get(selectedIndex).getFlashCredit() + "积分";
        } else if (popBeans.get(selectedIndex).getFlashPrice() != 0) {
            text = "¥" + formatPrice(popBeans.get(selectedIndex).getFlashPrice());
        }
        return text;
    }

    public void loadCoupon() {
        // Same signing scheme as the other requests, sent to the INTEGRATION service instead of
        // SHOPCENTER.
        String time = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", BeautyUser.userId);
        map.put("appChannel", BeautyUser.appSourceCode);

        map.put("goodsId", String.valueOf(goodsId));
        map.put("timestamp", time);
        String signs = UrlEncryption.getUrl(map);
        JSONObject object = new JSONObject();
        try {
            object.put("userId", BeautyUser.userId);
            object.put("appChannel", BeautyUser.appSourceCode);
            object.put("goodsId", goodsId);
            object.put("timestamp", time);
            object.put("sign", signs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWaitAnimMallDialog.show();
        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION).getCouponInGoods(String.valueOf(object),
                new RetrofitManager.ResultCallback<CouponInGoodsBean>() {
                    @Override
                    public void onError(retrofit2.Call<CouponInGoodsBean> call, Throwable t) {
                        mWaitAnimMallDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(retrofit2.Call<CouponInGoodsBean> call,
                                          retrofit2.Response<CouponInGoodsBean> response) {
                        // The wait dialog closes on both the success and the error path.
                        mWaitAnimMallDialog.dismiss();
                        if (response.code() == 200 && response.body().getCode() == 200) {
                            // The coupon data is kept on the activity and given to the popup
                            // before it is shown, then the page is dimmed.
                            couponData = response.body().getData();
                            couponPopup.setData(couponData);
                            couponPopup.showAtLocation(flGoodsDetail, Gravity.BOTTOM, 0, 0);
                            couponPopup.setCallback(new CouponPopupWindow.CouponCallback() {
                                @Override
                                public void onFailure() {

                                }

                                @Override
                                public void success() {
                                    // After a successful coupon action the list is fetched again,
                                    // so the popup shows the new state.
                                    loadCoupon();
                                }
                            });
                            BackgroundAlphaSet.loopChangeAlpha(GoodsDetailsActivity.this, BackgroundAlphaSet.Action.SHOW);
                        }
                    }
                });
    }

    /**
     * Used after the phone-bind check in handleBuyAction. It holds the activity weakly and reads
     * popBeans, selectedIndex and quantity from the enclosing activity.
     */
    private class BagAddCallback implements BeautyUser.BindPhoneCallback {
        private WeakReference<GoodsDetailsActivity> weakReference;
        private int action;
        ArrayList<GoodsInShopBag> beans = new ArrayList<>();

        BagAddCallback(GoodsDetailsActivity activity, int action, ArrayList<GoodsInShopBag> beans) {
            weakReference = new WeakReference<>(activity);
            this.action = action;
            this.beans = beans;
        }

        @Override
        public void bindPhoneSuccessCallback(int callbackFlag, Intent intent) {
            // Does nothing if the activity has already been collected.
            if (weakReference.get() != null) {
                final GoodsDetailsActivity activity = weakReference.get();

                if (action == 1) {
                    // Direct buy goes ahead only when the bind step returned an intent; both
                    // cost-type branches then build the same one-item order and call goPay.
                    if (intent != null) {//直接购买已经绑定手机
                        GoodsDetailPopBean goodsDetailPopBean = popBeans.get(selectedIndex);
                        if (goodsDetailPopBean.getCostType() == 1) {
                            GoodsInShopBag bean = new GoodsInShopBag();
                            bean.setGoodsId(goodsDetailPopBean.getGoodsId());
                            bean.setSkuId(goodsDetailPopBean.getSkuId());
                            bean.setSkuSpec(goodsDetailPopBean.getSpecifition());
                            bean.setGoodsName(goodsDetailPopBean.getName());
                            bean.setCostMoney(goodsDetailPopBean.getCostMoney());
                            bean.setCostCredit(goodsDetailPopBean.getCostCredit());
                            bean.setStockNumber(goodsDetailPopBean.getRemainCount());
                            bean.setQuantity(quantity);
                            bean.setGoodsIconUrl(goodsDetailPopBean.getUrl());
                            beans.add(bean);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.goPay(beans);
                                }
                            });
                        } else {

                            GoodsInShopBag bean = new GoodsInShopBag();
                            bean.setGoodsId(goodsDetailPopBean.getGoodsId());
                            bean.setSkuId(goodsDetailPopBean.getSkuId());
                            bean.setSkuSpec(goodsDetailPopBean.getSpecifition());
                            bean.setGoodsName(goodsDetailPopBean.getName());
                            bean.setCostMoney(goodsDetailPopBean.getCostMoney());
                            bean.setCostCredit(goodsDetailPopBean.getCostCredit());
                            bean.setStockNumber(goodsDetailPopBean.getRemainCount());
                            bean.setQuantity(quantity);
                            bean.setGoodsIconUrl(goodsDetailPopBean.getUrl());
                            beans.add(bean);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.goPay(beans);
                                }
                            });
                        }
                        BLog.e(TAG, "BEAN+++++" + goodsDetailPopBean);

                    }
                } else if (action == 2) {
                    // Adding to the bag needs no intent: it saves quantity on the selected bean
                    // and adds it.
                    GoodsDetailPopBean bean = popBeans.get(selectedIndex);
                    bean.setBuyCount(quantity);
                    addToShoppingBag();
                }
            }
        }
    }

    // 直接购买
    private class BuyBindPhoneCallback implements BeautyUser.BindPhoneCallback {
        private WeakReference<GoodsDetailsActivity> weakReference;
        private int action;

        BuyBindPhoneCallback(GoodsDetailsActivity activity, int action) {
            weakReference = new WeakReference<>(activity);
            this.action = action;
        }


        @Override
        public void bindPhoneSuccessCallback(int callbackFlag, Intent intent) {

            if (weakReference.get() != null) {
                GoodsDetailsActivity activity = weakReference.get();

                if (action == 1) {
                    // Flag 1 continues only when the bind step returned an intent; flag 2
                    // continues in any case.
                    if (intent != null) {//直接购买已经绑定手机
                        activity.checkLoginAndBuy(action);

                    }
                } else if (action == 2) {

                    activity.checkLoginAndBuy(action);
                }
            }
        }
    }

}
