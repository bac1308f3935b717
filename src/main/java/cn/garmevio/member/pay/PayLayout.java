/*
 * A full-screen dimmed overlay with a bottom sheet where the user picks a payment method and buys
 * either a theme material or a VIP goods item. showForTheme or showForVip loads the goods id and
 * price and slides the sheet in. The pay button checks the chosen way, WeChat installation,
 * network and login, then asks PayApi.buyGoods for an order. A returned order id goes to
 * PayProcessor.startPay; its result is moved onto the main thread and, on success, checked with
 * PayApi.verifyOrder before MemberManager activates the purchase. Fields such as payWay, goodsId,
 * materialId, orderId, closing and purchased carry state across these asynchronous callbacks, and
 * hide reports purchased to the dismiss listener.
 */
package cn.garmevio.member.pay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;

import cn.garmevio.MaterialMgr2.MaterialItem;
import cn.garmevio.album.utils.ToastUtils;
import cn.garmevio.camera2.utils.BackgroundFactory;
import cn.garmevio.interphoto2.R;
import cn.garmevio.member.MemberManager;
import cn.garmevio.member.PayApi;
import cn.garmevio.member.PayProgressDialog;
import cn.garmevio.resource.GoodsInfo;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.VipGoodsInfo;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserInfo2;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.store.net.NetworkUtils;
import cn.garmevio.store.net.model.StoreResponse;
import cn.garmevio.system.ChannelUtils;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.beautypaylibrary.BeautyPayManager;
import com.elnenor.beautypaylibrary.utils.WechatUtils;

public class PayLayout extends FrameLayout
{
    /**
     * Used to build views and show toasts, and cast to Activity in startPayment, so the layout
     * must be created with an Activity context.
     */
    @NonNull
    private final Context context;
    /**
     * Bound to the main looper so payment callbacks that arrive on another thread can be posted
     * back to the UI thread.
     */
    @NonNull
    private final Handler mainHandler;

    private FrameLayout contentLayout;
    private ImageView closeButton;
    private TextView titleText;
    private TextView priceText;
    private PayItemView googlePayItem;
    private PayItemView wechatPayItem;
    private PayItemView alipayItem;
    private PayItemView huaweiPayItem;
    private TextView payButton;
    private PayProgressDialog progressDialog;

    /**
     * True after showForVip. It decides whether a completed purchase calls activate(true, goodsId)
     * or activate(materialId).
     */
    private boolean vipMode;
    /**
     * Both flags are set once in the constructor. Only the rows for the matching channel are
     * built, so the other item fields stay null.
     */
    private boolean googleChannel;
    private boolean huaweiChannel;
    /**
     * False while the show or hide animation runs. It gates background taps, the back key and both
     * buttons.
     */
    private boolean interactive;
    /**
     * Re-read from SettingManager on every pay tap and then handed to PayProcessor together with
     * loginSecret.
     */
    private String loginToken;
    private String loginSecret;

    private String materialId;
    /**
     * Parsed theme price, used only for the price text. showForVip never touches it.
     */
    private float price;
    private String goodsId;
    /**
     * Payment channel code sent to buyGoods and PayProcessor: 1 Alipay, 2 WeChat, 5 Huawei, 6
     * Google. 0 means nothing is chosen, which turns the pay button into a no-op.
     */
    private int payWay;
    private PayItemView selectedItem;
    @Nullable
    private String orderId;

    private int itemHeight;
    /**
     * Slide distance of the sheet, captured in onLayout. Before the first layout it is 0, so the
     * first show only fades in without sliding.
     */
    private int contentHeight;

    private OnDismissListener2 dismissListener;
    private OnLoginListener loginListener;
    /**
     * True from hide() until the next show animation ends. Payment callbacks check it, so no
     * result toast or verification runs once the user has closed the sheet.
     */
    private boolean closing = false;
    /**
     * Passed to OnDismissListener2 when hide finishes. It is set only after a verified purchase or
     * an already-owned one.
     */
    private boolean purchased;

    /**
     * The channel is read before initViews because it decides which payment rows get built.
     */
    public PayLayout(@NonNull Context context)
    {
        super(context);
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());

        //根据渠道后缀区分谷歌版、华为版
        String channel = getVersionWithChannel(context);
        if(!TextUtils.isEmpty(channel))
        {
            googleChannel = channel.endsWith("_r1");
        }

        // The Huawei suffix is tested only when the Google one failed, so at most one of the two
        // flags is true.
        if(!googleChannel)
        {
            huaweiChannel = channel.endsWith("_r31");
        }

        // Registered here and unregistered in onDestroy. It keeps networkAvailable current for the
        // pay button.
        networkReceiver=new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver,filter);

        initViews();
    }

    /**
     * Each row is wired to itemSelectListener, which maps the row instance back to a payWay code.
     */
    private PayItemView createPayItem(@DrawableRes int iconRes, @StringRes int labelRes)
    {
        PayItemView payItem = new PayItemView(context);
        payItem.icon.setImageResource(iconRes);
        payItem.label.setText(labelRes);
        payItem.selectListener = itemSelectListener;
        return payItem;
    }

    /**
     * Returns the app versionName with ChannelUtils.getChannel() appended; for example,
     * versionName V and channel _r1 give V_r1. It returns the bare versionName when the channel is
     * null, and null when the package manager is missing or the lookup throws.
     */
    public static String getVersionWithChannel(@NonNull Context context)
    {
        PackageManager pm=context.getApplicationContext().getPackageManager();
        String result=null;
        if(pm!=null)
        {
            try
            {
                PackageInfo pi=pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
                if(pi!=null)
                {
                    result=pi.versionName;
                    String channel= ChannelUtils.getChannel();
                    if(channel!=null)
                    {
                        result+=channel;
                    }
                }
            }catch(Throwable e)
            {
                // Any failure, including a missing package entry, is swallowed and the method
                // falls through to return null.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Starts the external payment for an order returned by buyGoods. Its callbacks come back
     * through payResultListener.
     */
    private void startPayment(String orderId)
    {
        PayProcessor processor = PayProcessor.getInstance();
        processor.cancel();
        // Any payment still running in the shared PayProcessor is cancelled first, and the stale
        // result code is cleared before a new payment begins.
        payResultCode = 0;
        processor.startPay((Activity) context, loginToken, loginSecret, orderId, goodsId, payWay, payResultListener);
        if(progressDialog != null)
        {
            // Cancelable while the external payment UI is up, so the user can dismiss the dialog.
            // resultRunnable makes it non-cancelable again during verification.
            progressDialog.setCancelable(true);
        }
    }

    private void initViews()
    {
        // 124dp is reused as the height of every payment row.
        itemHeight = ScreenUtils.dp(124);

        //设置背景半透明色
        setBackgroundColor(0x99000000);
        //拦截背景点击事件
        setOnClickListener(new OnClickListener()
        {
            // Taps on the dim background close the sheet only when interactive, so taps during an
            // animation are ignored.
            @Override
            public void onClick(View v)
            {
                //点击背景隐藏当前布局
                if(interactive) hide();
            }
        });

        FrameLayout.LayoutParams lp;
        LinearLayout.LayoutParams llp;

        //内容父布局
        contentLayout = new FrameLayout(context);
        //设置内容布局背景图
        ViewCompat.setBackground(contentLayout, BackgroundFactory.createBackground(Color.WHITE, ScreenUtils.dp(8), true, true, false, false));
        //拦截内容布局点击事件
        contentLayout.setClickable(true);
        //添加内容父布局到当前
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom, so a translationY equal to contentHeight moves the sheet fully off
        // screen.
        lp.gravity = Gravity.BOTTOM;
        addView(contentLayout, lp);

        //关闭按钮
        closeButton = new ImageView(context);
        // The close button and the pay button share itemClickListener, which tells them apart by
        // identity.
        closeButton.setOnClickListener(itemClickListener);
        closeButton.setScaleType(ScaleType.CENTER_CROP);
        closeButton.setImageResource(R.drawable.ic_pay_close);
        //设置按钮位置，添加到内容父布局
        lp = new FrameLayout.LayoutParams(ScreenUtils.dp(80), ScreenUtils.dp(80));
        lp.gravity = Gravity.END;
        lp.topMargin = lp.rightMargin = ScreenUtils.dp(2);
        contentLayout.addView(closeButton, lp);

        //内容容器
        LinearLayout contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        //添加到内容布局中
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ScreenUtils.dp(64);
        contentLayout.addView(contentContainer, lp);

        //弹出布局标题
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        titleText.setTextColor(0xFF333333);
        titleText.setIncludeFontPadding(false);
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        //添加到内容容器
        contentContainer.addView(titleText, llp);

        LinearLayout priceContainer = new LinearLayout(context);
        priceContainer.setOrientation(LinearLayout.HORIZONTAL);
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        llp.topMargin = ScreenUtils.dp(22);
        //添加到内容容器
        contentContainer.addView(priceContainer, llp);

        //付款金额标题
        TextView priceTitle = new TextView(context);
        priceTitle.setIncludeFontPadding(false);
        priceTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        priceTitle.setTextColor(0xFF797878);
        //替换付款金额标题文字
        priceTitle.setText(R.string.material_buy_pay_tip);
        //添加到金额容器布局
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_VERTICAL;
        priceContainer.addView(priceTitle, llp);

        //价格
        priceText = new TextView(context);
        priceText.setIncludeFontPadding(false);
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        priceText.setTextColor(0xFFFFA517);
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_VERTICAL;
        llp.leftMargin = ScreenUtils.dp(16);
        priceContainer.addView(priceText, llp);

        //支付方式标题
        TextView payWayTitle = new TextView(context);
        payWayTitle.setIncludeFontPadding(false);
        payWayTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        payWayTitle.setTextColor(0xFF797878);
        //替换支付方式文字
        payWayTitle.setText(R.string.material_buy_pay_select);
        //添加到内容容器
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.leftMargin = ScreenUtils.dp(32);
        llp.topMargin = ScreenUtils.dp(72);
        contentContainer.addView(payWayTitle, llp);

        // Exactly one set of rows is built: Google alone, Huawei alone, or WeChat, a divider and
        // Alipay. selectDefaultPayWay and itemSelectListener rely on the matching fields being
        // non-null.
        if(googleChannel)
        {
            //谷歌支付项
            googlePayItem = createPayItem(R.drawable.ic_google_pay, R.string.google_pay);
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            llp.topMargin = ScreenUtils.dp(8);
            contentContainer.addView(googlePayItem, llp);
        }
        else if(huaweiChannel)
        {
            //华为支付项
            huaweiPayItem = createPayItem(R.drawable.ic_huawei_pay, R.string.huawei_pay);
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            llp.topMargin = ScreenUtils.dp(8);
            contentContainer.addView(huaweiPayItem, llp);
        }
        else
        {
            //微信
            wechatPayItem = createPayItem(R.drawable.ic_wechat_pay, R.string.wechat_pay);
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            llp.topMargin = ScreenUtils.dp(8);
            contentContainer.addView(wechatPayItem, llp);

            //分隔线
            View divider = new View(context);
            divider.setBackgroundColor(0xFFE4E4E4);
            //添加到内容容器
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
            llp.leftMargin = ScreenUtils.dp(30);
            contentContainer.addView(divider, llp);

            //支付宝
            alipayItem = createPayItem(R.drawable.ic_alipay, R.string.alipay_pay);
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
            contentContainer.addView(alipayItem, llp);
        }

        //下一步按钮
        payButton = new TextView(context);
        //设置按钮事件
        payButton.setOnClickListener(itemClickListener);
        payButton.setIncludeFontPadding(false);
        payButton.setBackgroundColor(ThemeColors.primary);
        payButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        payButton.setTextColor(Color.WHITE);
        //替换按钮文字
        payButton.setText(R.string.material_buy_pay_next);
        payButton.setGravity(Gravity.CENTER);
        //添加到内容容器
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp(100));
        llp.topMargin = ScreenUtils.dp(40);
        contentContainer.addView(payButton, llp);

        // One dialog instance is reused across the order, payment and verification stages.
        progressDialog = new PayProgressDialog(context);
    }

    /**
     * The host activity passes its activity results here, and they go straight to the
     * BeautyPayManager singleton.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        BeautyPayManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Preselects the channel's first row: Google gives 6, Huawei 5, otherwise WeChat 2. select()
     * only flips the row's state and icon without firing itemSelectListener, so selectedItem and
     * payWay are set directly here.
     */
    private void selectDefaultPayWay()
    {
        if(googleChannel)
        {
            selectedItem = googlePayItem;
            payWay = 6;
        }
        else if(huaweiChannel)
        {
            selectedItem = huaweiPayItem;
            payWay = 5;
        }
        else
        {
            selectedItem = wechatPayItem;
            payWay = 2;
        }
        if(selectedItem != null)
        {
            selectedItem.select();
        }
    }

    /**
     * Fades the overlay in and slides the sheet up from contentHeight to 0 over 240 ms. Input
     * stays blocked until the animation ends, when closing is also cleared.
     */
    private void showWithAnimation()
    {
        interactive = false;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(PayLayout.this, "alpha", 0, 1),
                ObjectAnimator.ofFloat(contentLayout, "translationY", contentHeight, 0)
        );
        animatorSet.setDuration(240);
        animatorSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // The overlay becomes visible only as the animation starts; hide leaves it
                // INVISIBLE.
                PayLayout.this.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                closing = false;
                interactive = true;
            }
        });
        animatorSet.start();
    }

    /**
     * Resets per-purchase state, then takes the title, material id, goods id and price from the
     * theme. The regular goods are read first, and for a VIP user the VIP goods replace them when
     * present. Example: price "6" and VIP price "3" for a VIP user give price 3.0 and the VIP
     * goods id.
     */
    public void showForTheme(@NonNull MaterialItem materialItem)
    {
        this.vipMode = false;
        this.payWay = 0;
        this.goodsId = null;
        this.orderId = null;
        purchased = false;
        // VIP status is read once per show and not re-checked during payment.
        boolean vip = MemberManager.getInstance(getContext()).isVip();
        selectDefaultPayWay();

        ThemeRes theme = materialItem.theme;
        if(theme != null)
        {
            titleText.setText(getResources().getString(R.string.material_buy_title, theme.m_name));

            // A missing or unparsable price string leaves price at 0. If only the VIP price fails
            // to parse, the regular price stays.
            this.price = 0;
            this.materialId = String.valueOf(theme.m_id);
            GoodsInfo goodsInfo = theme.m_goodsInfo;
            if(goodsInfo != null)
            {
                if(!TextUtils.isEmpty(goodsInfo.price))
                {
                    try
                    {
                        this.price = Float.valueOf(goodsInfo.price);
                    }catch(NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                }
                this.goodsId = goodsInfo.id;
            }
            if(vip)
            {
                VipGoodsInfo vipGoodsInfo = theme.m_vipGoodsInfo;
                if(vipGoodsInfo != null)
                {
                    if(!TextUtils.isEmpty(vipGoodsInfo.price))
                    {
                        try
                        {
                            this.price = Float.valueOf(vipGoodsInfo.price);
                        }catch(NumberFormatException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    this.goodsId = vipGoodsInfo.id;
                }
            }
            // The float price is formatted through the material_store_price string resource.
            priceText.setText(getResources().getString(R.string.material_store_price, price));
        }

        showWithAnimation();
    }

    /**
     * Same reset as showForTheme but in VIP mode and with no material id. The price string is
     * shown exactly as given and never parsed.
     */
    public void showForVip(String materialName, String goodsId, String goodsPrice)
    {
        this.vipMode = true;
        this.payWay = 0;
        this.goodsId = goodsId;
        this.orderId = null;
        this.materialId = null;
        purchased = false;
        selectDefaultPayWay();

        titleText.setText(getResources().getString(R.string.material_buy_title2, materialName));
        priceText.setText(goodsPrice);

        showWithAnimation();
    }

    /**
     * Consumes the back key whenever the overlay is visible, even mid-animation when it cannot
     * hide. It returns false only when hidden, so the host can handle back itself.
     */
    public boolean onBackPressed()
    {
        if(getVisibility() == VISIBLE)
        {
            if(interactive)
            {
                hide();
            }
            return true;
        }
        return false;
    }

    /**
     * Unregisters the receiver added in the constructor and releases the shared PayProcessor. Call
     * it once; unregistering an unknown receiver makes Android throw IllegalArgumentException.
     */
    public void onDestroy()
    {
        context.unregisterReceiver(networkReceiver);
        PayProcessor.getInstance().release();
    }

    /**
     * closing is set before the animation starts, so payment callbacks arriving during or after
     * the fade are ignored.
     */
    public void hide()
    {
        interactive = false;
        closing = true;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(PayLayout.this, "alpha", 1, 0),
                ObjectAnimator.ofFloat(contentLayout, "translationY", 0, contentHeight)
        );
        animatorSet.setDuration(240);
        animatorSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // When the fade ends, the view is hidden, the selection cleared, any running
                // payment cancelled, and the dismiss listener told whether a purchase happened.
                PayLayout.this.setVisibility(INVISIBLE);
                if(selectedItem != null)
                {
                    selectedItem.deselect();
                    selectedItem = null;
                }
                PayProcessor.getInstance().cancel();
                if(dismissListener != null)
                {
                    dismissListener.onDismiss(purchased);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Records the sheet's height after each layout, so both animations slide by its current size.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        contentHeight = contentLayout.getHeight();
    }

    public void setOnDismissListener(OnDismissListener2 dismissListener)
    {
        this.dismissListener = dismissListener;
    }

    public void setOnLoginListener(OnLoginListener loginListener)
    {
        this.loginListener = loginListener;
    }

    /**
     * Clicks are ignored while not interactive.
     */
    private View.OnClickListener itemClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(!interactive)
            {
                return;
            }
            if(v == closeButton)
            {
                hide();
            }
            else if(v == payButton)
            {
                // With no row chosen, the pay button does nothing and shows no message.
                if(payWay == 0)
                {
                    return;
                }
                // WeChat payment (way 2) needs the WeChat app installed; otherwise a reminder
                // toast stops the flow.
                if(payWay == 2)
                {
                    if(!WechatUtils.isWechatInstalled(context))
                    {
                        ToastUtils.showToast(context, R.string.setting_remind_wechat);
                        return;
                    }
                }

                // networkAvailable is the flag maintained by NetworkReceiver; no live check is
                // made here.
                if(!networkAvailable)
                {
                    ToastUtils.showToast(context, R.string.networkError);
                    return;
                }

                UserInfo2 userInfo = SettingManager.getInstance(context);
                loginToken = userInfo.getLoginToken(true);
                loginSecret = userInfo.getLoginSecret(true);
                // If the token or secret is missing, the host is asked to log in through
                // loginListener and no order is requested.
                if(TextUtils.isEmpty(loginToken) || TextUtils.isEmpty(loginSecret))
                {
                    ToastUtils.showToast(context, R.string.token_invalid);
                    if(loginListener != null)
                    {
                        loginListener.onLoginRequired();
                    }
                    return;
                }
                // The dialog stays up through order creation, payment and verification. Each
                // failure path dismisses it.
                progressDialog.show();
                MyBeautyStat.onClickByRes(getContext(), R.string.会员购买页_点击购买);
                // goodsId and materialId come from the last showFor call, and the reply arrives in
                // goodsPayCallback.
                PayApi.buyGoods(context, goodsId, payWay, materialId, goodsPayCallback);
            }
        }
    };

    /**
     * Handles the order-creation reply. Outer code 0 with data branches on the inner code: 10008
     * activates at once and closes as purchased, inner 0 with an order id starts payment, and
     * anything else fails. Code 0 without data, or any unlisted outer code, shows a network error.
     */
    private PayApi.Callback<StoreResponse> goodsPayCallback = new PayApi.Callback<StoreResponse>()
    {
        @Override
        public void onResult(@NonNull PayApi.Response<StoreResponse> response)
        {
            int responseCode = response.code;
            switch(responseCode)
            {
                case 0:
                {
                    StoreResponse goodsInfo = response.data;
                    if(goodsInfo != null)
                    {
                        //素材已购买过
                        if(goodsInfo.code == 10008)
                        {
                            progressDialog.dismiss();
                            ToastUtils.showToast(context, R.string.material_has_pay);
                            if(vipMode)
                            {
                                // The already-owned case activates locally, exactly as a verified
                                // purchase does in bindCallback.
                                MemberManager.getInstance(context).activate(true, goodsId);
                            }
                            else
                            {
                                MemberManager.getInstance(context).activate(materialId);
                            }
                            purchased = true;
                            hide();
                        }
                        else if(goodsInfo.code == 0 && !TextUtils.isEmpty(goodsInfo.orderId))
                        {
                            // The dialog is left showing here; startPayment only makes it
                            // cancelable.
                            orderId = response.data.orderId;
                            startPayment(orderId);
                        }
                        else
                        {
                            progressDialog.dismiss();
                            ToastUtils.showToast(context, R.string.pay_fail);
                        }
                        break;
                    }
                    progressDialog.dismiss();
                    ToastUtils.showToast(context, R.string.networkError);
                    break;
                }
                // Outer codes -1 and -3 are treated as an invalid login and routed to
                // loginListener.
                case -1:
                case -3:
                    progressDialog.dismiss();
                    ToastUtils.showToast(context, R.string.token_invalid);
                    if(loginListener != null)
                    {
                        loginListener.onLoginRequired();
                    }
                    break;
                default:
                    progressDialog.dismiss();
                    ToastUtils.showToast(context, R.string.networkError);
                    break;
            }
        }
    };

    /**
     * volatile because onPayResult may run off the main thread while resultRunnable reads the
     * value after being posted to it.
     */
    private volatile int payResultCode;
    private volatile String payResultMessage;
    /**
     * Runs the matching runnable inline when PayProcessor calls back on the main thread, otherwise
     * posts it through mainHandler.
     */
    private PayProcessor.PayCallback payResultListener = new PayProcessor.PayCallback()
    {
        @Override
        public void onPayResult(int code, @Nullable String message)
        {
            payResultCode = code;
            payResultMessage = message;
            if(Thread.currentThread() == Looper.getMainLooper().getThread())
            {
                resultRunnable.run();
            }
            else
            {
                mainHandler.post(resultRunnable);
            }
        }

        // Only the end of loading (false) matters: it closes the dialog and shows a failure toast
        // unless the sheet is closing.
        @Override
        public void onLoadingFinished(boolean loading)
        {
            if(!loading)
            {
                if(Thread.currentThread() == Looper.getMainLooper().getThread())
                {
                    dismissRunnable.run();
                }
                else
                {
                    mainHandler.post(dismissRunnable);
                }
            }
        }

        private Runnable dismissRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if(progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                // The dialog is dismissed even while closing; only the toast is skipped.
                if(closing)
                {
                    return;
                }
                ToastUtils.showToast(context, R.string.pay_fail);
            }
        };

        // Result code 0 means the payment side succeeded. The dialog is made non-cancelable and
        // shown so the user waits while verifyOrder checks the stored orderId. Code -1 shows a
        // cancel message and any other code a failure.
        private Runnable resultRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if(closing)
                {
                    return;
                }
                if(payResultCode == 0)
                {
                    MyBeautyStat.onClickByRes(getContext(), R.string.会员购买页_购买成功);
                    if(progressDialog != null)
                    {
                        progressDialog.setCancelable(false);
                        if(!progressDialog.isShowing())
                        {
                            progressDialog.show();
                        }
                    }
                    PayApi.verifyOrder(context, orderId, bindCallback);
                }
                else
                {
                    MyBeautyStat.onClickByRes(getContext(), R.string.会员购买页_购买失败);
                    if(progressDialog != null && progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                    if(payResultCode == -1)
                    {
                        ToastUtils.showToast(context, R.string.pay_cancel);
                    }
                    else
                    {
                        ToastUtils.showToast(context, R.string.pay_fail);
                    }
                }
            }
        };
    };

    /**
     * Handles the verifyOrder reply. Success activates the goods or material and closes the sheet
     * as purchased; failure shows a toast and leaves the sheet open so the user can try again.
     */
    private PayApi.Callback<Boolean> bindCallback = new PayApi.Callback<Boolean>()
    {
        @Override
        public void onResult(@NonNull PayApi.Response<Boolean> response)
        {
            //仅在返回码为0且校验结果为真时按关联成功处理
            boolean success = response.code == 0 && response.data != null && response.data;
            // A payWay code outside 1, 2, 5 and 6 leaves this null when passed to statProduct.
            MyBeautyStat.PayWay payWay = null;
            // The outer field is qualified because the local variable above shadows it.
            switch(PayLayout.this.payWay)
            {
                case 6:
                    payWay = MyBeautyStat.PayWay.谷歌;
                    break;
                case 1:
                    payWay = MyBeautyStat.PayWay.支付宝;
                    break;
                case 2:
                    payWay = MyBeautyStat.PayWay.微信;
                    break;
                case 5:
                    payWay = MyBeautyStat.PayWay.华为;
                    break;
            }
            MyBeautyStat.statProduct(getContext(), goodsId, payWay);

            // The dialog is dismissed before branching, so neither outcome leaves it showing.
            progressDialog.dismiss();
            if(success)
            {
                MyBeautyStat.onClickByRes(getContext(), R.string.会员购买页_关联成功);
                if(vipMode)
                {
                    MemberManager.getInstance(context).activate(true, goodsId);
                }
                else
                {
                    MemberManager.getInstance(context).activate(materialId);
                }
                purchased = true;
                hide();
            }
            else
            {
                MyBeautyStat.onClickByRes(getContext(), R.string.会员购买页_关联失败);
                ToastUtils.showToast(context, R.string.pay_fail);
            }
        }
    };

    /**
     * Runs after a row has already toggled itself. Tapping the selected row again clears the
     * choice and sets payWay to 0; tapping another row turns the previous one off, so at most one
     * check mark is on.
     */
    private OnItemSelectListener itemSelectListener = new OnItemSelectListener()
    {
        @Override
        public void onItemSelected(PayItemView itemView, boolean selected)
        {
            if(selectedItem == itemView && !selected)
            {
                selectedItem = null;
                payWay = 0;
                return;
            }
            // deselect() does not call back into this listener, so clearing the old row cannot
            // recurse.
            if(selectedItem != null && selectedItem != itemView)
            {
                selectedItem.deselect();
            }
            if(itemView == googlePayItem)
            {
                payWay = 6;
            }
            else if(itemView == wechatPayItem)
            {
                payWay = 2;
            }
            else if(itemView == alipayItem)
            {
                payWay = 1;
            }
            else if(itemView == huaweiPayItem)
            {
                payWay = 5;
            }
            selectedItem = itemView;
        }
    };

    private NetworkReceiver networkReceiver;
    /**
     * Starts true, so paying is allowed until a broadcast reports no network.
     */
    private boolean networkAvailable=true;
    /**
     * Refreshes networkAvailable on every connectivity broadcast. Losing the network closes the
     * progress dialog and shows a toast, but does not cancel PayProcessor or a pending API call.
     */
    private class NetworkReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            networkAvailable= NetworkUtils.isNetworkAvailable(context);
            if(!networkAvailable)
            {
                if(progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                ToastUtils.showToast(context, R.string.networkError);
            }
        }
    }



    private interface OnItemSelectListener
    {
        void onItemSelected(PayItemView itemView, boolean selected);
    }

    /**
     * bought is the purchased flag as it stands when the hide animation ends.
     */
    public interface OnDismissListener2
    {
        void onDismiss(boolean bought);
    }

    /**
     * Fired when the stored token or secret is empty, or when the server answers -1 or -3.
     */
    public interface OnLoginListener
    {
        void onLoginRequired();
    }

    /**
     * One payment row: an icon, a label and a check mark at the end. Tapping the row toggles its
     * own state and reports it to selectListener, while select and deselect change state and icon
     * silently.
     */
    private static class PayItemView extends FrameLayout
    {
        private ImageView icon;
        private TextView label;
        private FrameLayout checkContainer;
        private ImageView checkIcon;
        private OnItemSelectListener selectListener;
        private boolean selected;

        PayItemView(@NonNull Context context)
        {
            super(context);
            initViews();
        }

        private void initViews()
        {
            icon = new ImageView(getContext());
            icon.setScaleType(ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.dp(60), ScreenUtils.dp(60));
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = ScreenUtils.dp(30);
            addView(icon, lp);

            label = new TextView(getContext());
            label.setIncludeFontPadding(false);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            label.setTextColor(0xFF333333);
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = ScreenUtils.dp(114);
            addView(label, lp);

            checkContainer = new FrameLayout(getContext());
            int size = ScreenUtils.dp(104);
            lp = new FrameLayout.LayoutParams(size, size);
            lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            addView(checkContainer, lp);

            checkIcon = new ImageView(getContext());
            checkIcon.setScaleType(ScaleType.CENTER_CROP);
            checkIcon.setImageResource(R.drawable.ic_pay_unselect);
            lp = new FrameLayout.LayoutParams(ScreenUtils.dp(44), ScreenUtils.dp(44));
            lp.gravity = Gravity.CENTER;
            checkContainer.addView(checkIcon, lp);

            // The whole row is the tap target, not just the check mark container.
            setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(selected)
                    {
                        selected = false;
                        checkIcon.setImageResource(R.drawable.ic_pay_unselect);
                    }
                    else
                    {
                        selected = true;
                        checkIcon.setImageResource(R.drawable.ic_pay_selected);
                    }
                    if(selectListener != null)
                    {
                        selectListener.onItemSelected(PayItemView.this, selected);
                    }
                }
            });
        }

        /**
         * Lets PayLayout clear a row programmatically without firing the listener.
         */
        void deselect()
        {
            selected = false;
            checkIcon.setImageResource(R.drawable.ic_pay_unselect);
        }

        /**
         * Used only for the default preselection; the caller sets selectedItem and payWay itself.
         */
        void select()
        {
            selected = true;
            checkIcon.setImageResource(R.drawable.ic_pay_selected);
        }
    }
}
