/*
 * Bottom-sheet purchase panel for a theme item. show fills the title, price and goodsId from the
 * ThemeItem, preselects wechatOption and slides the container up. Pressing nextButton runs local
 * checks and then asks ContentLoader.loadTheme for an order. payCallback either records the item
 * as already owned or hands the order code to PayManager.startPay. The runnables in sdkCallback
 * read payResult: on success they verify the order through ContentLoader.checkProduct, and
 * bindCallback turns the answer into a VipManager update. hide animates the panel out, clears the
 * selection, calls PayManager.finishPay and reports purchased to the DismissListener.
 */
package app.pay.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;

import com.elnenor.beautypaylibrary.PayClient;

import app.vip.ContentLoader;
import app.vip.VipManager;
import app.vip.WaitDialog;
import app.payment.api.PaymentApiClient;
import app.payment.api.model.OrderResult;

import cn.garmevio.MaterialMgr2.ThemeItem;
import cn.garmevio.album.utils.ToastUtils2;
import cn.garmevio.blogcore.ShareUtils;
import cn.garmevio.camera2.ui.DrawableUtils;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;

/**
 * Fills its parent with a translucent scrim. Taps on the scrim hide the panel once interactive is
 * true, while the white container is anchored at the bottom.
 */
public class PayView extends FrameLayout {

    public interface DismissListener {
        void onDismiss(boolean purchased);
    }

    public interface LoginListener {
        void onLoginRequired();
    }

    /**
     * Called by a PayOption after each click of its own, with the new selected state.
     */
    private interface OptionListener {
        void onOptionSelected(PayOption option, boolean selectStatus);
    }

    private DismissListener dismissListener;

    private FrameLayout container;
    private ImageView closeButton;
    private TextView titleText;
    private TextView priceText;
    private PayOption wechatOption;
    private TextView nextButton;

    /**
     * Shown from the order request until the ordering, SDK or verification step ends. Each failing
     * or finishing branch in the callbacks below dismisses it.
     */
    private WaitDialog loadingDialog;

    // 当前选中的支付选项
    private PayOption selectedOption;

    // 当前支付方式
    private int payWay;

    // 商品 ID
    private String goodsId;

    // 商家 ID
    private String merchantId;

    // 商家 key
    private String merchantKey;

    // 商品 tag 或 分类 ID
    private String productId;

    // 商品价格
    private float price;

    // 支付状态码
    private volatile int payResult;

    // 订单号
    @Nullable
    private String payUrl;

    // 是否已经购买
    private boolean purchased;

    // 容器高度
    private int containerHeight;

    // 子 Item 高度
    private int itemHeight;

    // 是否允许操作
    private boolean interactive;

    /**
     * Set by hide and cleared only when showAnimated ends. While it is true, the sdkCallback
     * runnables return early, so a closing panel shows no toast and starts no verification.
     */
    private boolean dismissing = false;

    // 网络监听
    private BroadcastReceiver networkReceiver;

    // 网络是否可用
    private boolean networkAvailable = true;

    // 是否是会员购买
    private boolean vipPurchase;

    // 跳转登录
    private LoginListener loginListener;

    /**
     * Kept in its own field because startPay casts it to Activity, so this view has to be created
     * with an Activity.
     */
    @NonNull
    private final Context context;

    /**
     * Registers networkReceiver right away, so every constructed PayView needs a matching
     * release() to unregister it.
     */
    public PayView(@NonNull Context context) {
        super(context);
        this.context = context;
        new Handler(Looper.getMainLooper());
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        // Connectivity broadcasts update networkAvailable. That field starts as true, so until the
        // first broadcast the click handler assumes a network is available.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(networkReceiver, filter);
        initViews();
    }

    /**
     * Shared by closeButton and nextButton. Ignored while interactive is false, which is the case
     * during both animations.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!interactive) return;
            if (v == closeButton) {
                hide();
            } else if (v == nextButton) {
                // 0 means no option is selected. optionListener sets it when the selected option
                // is clicked off.
                if (payWay == 0) {
                    //do nothing.
                    return;
                }
                // Code 2 needs the package checked by ShareUtils.isPackageInstalled. This check
                // runs before any network request.
                if (payWay == 2 && !ShareUtils.isPackageInstalled(context, "com.tencent.mm")) {
                    ToastUtils2.showToast(context, R.string.setting_remind_wechat);
                    return;
                }

                if (!networkAvailable) {
                    ToastUtils2.showToast(context, R.string.networkError);
                    return;
                }
                // Credentials are read again on each press. If either one is empty, the user is
                // sent to login instead of an order being requested.
                UserAccount account = SettingManager.getAccount(context);
                merchantId = account.getMerchantId(true);
                merchantKey = account.getMerchantKey(true);
                if (TextUtils.isEmpty(merchantId) || TextUtils.isEmpty(merchantKey)) {
                    ToastUtils2.showToast(context, R.string.token_invalid);
                    if (loginListener != null) {
                        loginListener.onLoginRequired();
                    }
                    return;
                }
                // On a successful order the dialog stays up for the SDK flow, and startPay makes
                // it cancelable. Every other branch of payCallback dismisses it.
                loadingDialog.show();
                MyBeautyStat.startPageById(PayView.this.getContext(), R.string.会员购买页_点击购买);
                ContentLoader.loadTheme(context, goodsId, payWay, productId, payCallback);
            }
        }
    };

    /**
     * result.code 0 means the request returned, and data.retCode then decides the outcome. 10008
     * is handled like a completed purchase. 0 with a non-empty orderCode starts the SDK payment.
     * Any other value is reported as pay_fail.
     */
    private ContentLoader.ResultCallback<OrderResult> payCallback = new ContentLoader.ResultCallback<OrderResult>() {
        @Override
        public void onResult(@NonNull ContentLoader.Result<OrderResult> result) {
            switch (result.code) {
                case 0:  //成功。
                    if (result.data != null) {
                        if (result.data.retCode == 10008) {
                            loadingDialog.dismiss();
                            ToastUtils2.showToast(context, R.string.material_has_pay);
                            // vipPurchase chooses between granting membership for goodsId and
                            // adding productId as a tag. show sets it to false, so after show the
                            // tag branch runs.
                            if (vipPurchase) {
                                VipManager.getInstance(context).setMember(true, goodsId);
                            } else {
                                VipManager.getInstance(context).addTag(productId);
                            }
                            purchased = true;
                            hide();
                            return;
                        }

                        if (result.data.retCode == 0 && !TextUtils.isEmpty(result.data.orderCode)) {
                            // Stored because successCallback later passes payUrl to checkProduct
                            // to verify this same order.
                            payUrl = result.data.orderCode;
                            startPay(payUrl);
                        } else {
                            loadingDialog.dismiss();
                            ToastUtils2.showToast(context, R.string.pay_fail);
                        }
                    } else {
                        loadingDialog.dismiss();
                        ToastUtils2.showToast(context, R.string.networkError);
                    }
                    break;
                // -1 and -3 are handled as an invalid login and trigger loginListener. -2 and any
                // unlisted code fall through to a network-error toast.
                case -1:
                case -3:
                    loadingDialog.dismiss();
                    ToastUtils2.showToast(context, R.string.token_invalid);
                    if (loginListener != null) {
                        loginListener.onLoginRequired();
                    }
                    break;
                case -2:
                default:
                    loadingDialog.dismiss();
                    ToastUtils2.showToast(context, R.string.networkError);
                    break;
            }
        }
    };

    /**
     * PayCallback declares no methods, so this object only carries the two runnables. startPay
     * passes it to PayManager.startPay.
     */
    private PayManager.PayCallback sdkCallback = new PayManager.PayCallback() {

        private Runnable failCallback = new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // The dialog is dismissed before the dismissing check, so a closing panel still
                // loses its dialog and only the toast is suppressed.
                if (dismissing) return;
                ToastUtils2.showToast(context, R.string.pay_fail);
            }
        };

        private Runnable successCallback = new Runnable() {
            @Override
            public void run() {
                if (dismissing) return;
                // startPay resets payResult to 0 before each attempt. 0 leads to verification, -1
                // shows pay_cancel, and any other value shows pay_fail.
                if (payResult == 0) {  //支付成功
                    //会员购买页_购买成功。
                    MyBeautyStat.startPageById(PayView.this.getContext(), R.string.会员购买页_购买成功);
                    if (loadingDialog != null) {
                        // Made non-cancelable so the dialog stays while checkProduct confirms the
                        // order. bindCallback dismisses it when the answer arrives.
                        loadingDialog.setCancelable(false);
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }
                    ContentLoader.checkProduct(context, payUrl, bindCallback);
                } else {
                    MyBeautyStat.startPageById(PayView.this.getContext(), R.string.会员购买页_购买失败);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (payResult == -1) {
                        ToastUtils2.showToast(context, R.string.pay_cancel);
                    } else {
                        ToastUtils2.showToast(context, R.string.pay_fail);
                    }
                }
            }
        };
    };


    /**
     * The order counts as bound only when code is 0 and data is Boolean true. For example, code 0
     * with data null gives false, and code -2 gives false.
     */
    private ContentLoader.ResultCallback<Boolean> bindCallback = new ContentLoader.ResultCallback<Boolean>() {
        @Override
        public void onResult(@NonNull ContentLoader.Result<Boolean> result) {
            boolean bind;
            if (result.code == 0) {
                bind = result.data != null && result.data;
            } else {
                bind = false;//未能确认关联结果
            }
            // Maps payWay to the statistics enum. For a code outside 1, 2, 5 and 6, way stays null
            // and is passed to statProduct as null.
            MyBeautyStat.PayWay way = null;
            switch (payWay) {
                case 5:
                    way = MyBeautyStat.PayWay.华为;
                    break;
                case 6:
                    way = MyBeautyStat.PayWay.谷歌;
                    break;
                case 2:
                    way = MyBeautyStat.PayWay.微信;
                    break;
                case 1:
                    way = MyBeautyStat.PayWay.支付宝;
                    break;
            }
            MyBeautyStat.statProduct(PayView.this.getContext(), goodsId, way);
            loadingDialog.dismiss();
            // Only a confirmed bind grants the purchase and closes the panel. Otherwise the panel
            // stays open and interactive, so nextButton can be pressed again.
            if (bind) {
                MyBeautyStat.startPageById(PayView.this.getContext(), R.string.会员购买页_关联成功);
                if (vipPurchase) {
                    VipManager.getInstance(context).setMember(true, goodsId);
                } else {
                    VipManager.getInstance(context).addTag(productId);
                }
                purchased = true;
                hide();
            } else {
                MyBeautyStat.startPageById(PayView.this.getContext(), R.string.会员购买页_关联失败);
                ToastUtils2.showToast(context, R.string.pay_fail);
            }
        }
    };

    /**
     * Keeps at most one option selected. Clicking the current option off clears selectedOption and
     * sets payWay to 0. Clicking a different option first deselects the old one without notifying.
     */
    private OptionListener optionListener = new OptionListener() {
        @Override
        public void onOptionSelected(PayOption option, boolean selectStatus) {
            if (selectedOption == option && !selectStatus) {
                selectedOption = null;
                payWay = 0;
                return;
            }

            if (selectedOption != null && selectedOption != option) {
                selectedOption.deselect();
            }

            // wechatOption is the only option built in initViews, and this is where it maps to
            // code 2.
            if (option == wechatOption) {
                payWay = 2;
            }

            selectedOption = option;
        }
    };

    private PayOption createOption(@DrawableRes int icon, @StringRes int text) {
        PayOption option = new PayOption(context);
        option.icon.setImageResource(icon);
        option.label.setText(text);
        option.optionListener = optionListener;
        return option;
    }

    /**
     * A row with an icon, a label and a check image. Its own click toggles selected and notifies
     * optionListener, while select() and deselect() change the state and image without notifying
     * anyone.
     */
    private static class PayOption extends FrameLayout {
        ImageView icon;
        TextView label;
        FrameLayout checkContainer;
        ImageView checkBox;
        OptionListener optionListener;
        private boolean selected;

        PayOption(@NonNull Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams lp = new LayoutParams(ScreenUtils2.dpToPx(60), ScreenUtils2.dpToPx(60));
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = ScreenUtils2.dpToPx(30);
            addView(icon, lp);

            label = new TextView(getContext());
            label.setIncludeFontPadding(false);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            label.setTextColor(0xFF333333);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = ScreenUtils2.dpToPx(114);
            addView(label, lp);

            checkContainer = new FrameLayout(getContext());
            int size = ScreenUtils2.dpToPx(104);
            lp = new LayoutParams(size, size);
            lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            addView(checkContainer, lp);

            checkBox = new ImageView(getContext());
            checkBox.setScaleType(ImageView.ScaleType.CENTER_CROP);
            checkBox.setImageResource(R.drawable.ic_pay_unselect);
            size = ScreenUtils2.dpToPx(44);
            lp = new LayoutParams(size, size);
            lp.gravity = Gravity.CENTER;
            checkContainer.addView(checkBox, lp);

            // The whole row is the click target, not only the check image in checkContainer.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected) {
                        selected = false;
                        checkBox.setImageResource(R.drawable.ic_pay_unselect);
                    } else {
                        selected = true;
                        checkBox.setImageResource(R.drawable.ic_pay_selected);
                    }
                    if (optionListener != null) {
                        optionListener.onOptionSelected(PayOption.this, selected);
                    }
                }
            });
        }

        void deselect() {
            selected = false;
            checkBox.setImageResource(R.drawable.ic_pay_unselect);
        }

        void select() {
            selected = true;
            checkBox.setImageResource(R.drawable.ic_pay_selected);
        }
    }

    /**
     * Clears PayManager's paying flag first, because PayManager.startPay ignores calls while an
     * earlier attempt is still flagged.
     */
    private void startPay(String payOrderCode) {
        PayManager.getInstance().finishPay();
        payResult = 0;
        // The cast requires context to be an Activity. Any other Context throws ClassCastException
        // here.
        PayManager.getInstance().startPay((Activity) context, merchantId, merchantKey, payOrderCode, goodsId, payWay, sdkCallback);
        if (loadingDialog != null) {
            // Cancelable during the external payment. successCallback makes it non-cancelable
            // again for the verification step.
            loadingDialog.setCancelable(true);
        }
    }

    private void initViews() {
        // Used as the height of each option row.
        itemHeight = ScreenUtils2.dpToPx(124);
        setBackgroundColor(0x99000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactive) {
                    hide();
                }
            }
        });

        container = new FrameLayout(context);
        ViewCompat.setBackground(container, DrawableUtils.createPartialRoundRect(0xFFFFFFFF, ScreenUtils2.dpToPx(8), true, true, false, false));
        // A clickable container consumes its own taps, so they never reach the scrim listener that
        // hides the panel.
        container.setClickable(true);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(container, layoutParams);

        closeButton = new ImageView(context);
        closeButton.setOnClickListener(clickListener);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        closeButton.setImageResource(R.drawable.ic_pay_close);
        layoutParams = new LayoutParams(ScreenUtils2.dpToPx(80), ScreenUtils2.dpToPx(80));
        layoutParams.gravity = Gravity.END;
        layoutParams.topMargin = layoutParams.rightMargin = ScreenUtils2.dpToPx(2);
        container.addView(closeButton, layoutParams);

        LinearLayout menuContainer = new LinearLayout(context);
        menuContainer.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.dpToPx(64);
        container.addView(menuContainer, layoutParams);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        titleText.setTextColor(0xFF333333);
        titleText.setIncludeFontPadding(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        menuContainer.addView(titleText, params);

        LinearLayout priceLayout = new LinearLayout(context);
        priceLayout.setOrientation(LinearLayout.HORIZONTAL);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ScreenUtils2.dpToPx(22);
        menuContainer.addView(priceLayout, params);

        TextView priceLabel = new TextView(context);
        priceLabel.setIncludeFontPadding(false);
        priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        priceLabel.setTextColor(0xFF797878);
        priceLabel.setText(R.string.material_buy_pay_tip);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        priceLayout.addView(priceLabel, params);

        priceText = new TextView(context);
        priceText.setIncludeFontPadding(false);
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        priceText.setTextColor(0xFFFFA517);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ScreenUtils2.dpToPx(16);
        priceLayout.addView(priceText, params);

        priceLabel = new TextView(context);
        priceLabel.setIncludeFontPadding(false);
        priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        priceLabel.setTextColor(0xFF797878);
        priceLabel.setText(R.string.material_buy_pay_select);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenUtils2.dpToPx(32);
        params.topMargin = ScreenUtils2.dpToPx(72);
        menuContainer.addView(priceLabel, params);

        wechatOption = createOption(R.drawable.ic_wechat_pay, R.string.wechat_pay);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        params.topMargin = ScreenUtils2.dpToPx(8);
        menuContainer.addView(wechatOption, params);

        nextButton = new TextView(context);
        nextButton.setOnClickListener(clickListener);
        nextButton.setIncludeFontPadding(false);
        nextButton.setBackgroundColor(ThemeColors.mainColor);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        nextButton.setTextColor(0xFFFFFFFF);
        nextButton.setText(R.string.material_buy_pay_next);
        nextButton.setGravity(Gravity.CENTER);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.dpToPx(100));
        params.topMargin = ScreenUtils2.dpToPx(40);
        menuContainer.addView(nextButton, params);

        // Created once here and reused for every purchase attempt of this view.
        loadingDialog = new WaitDialog(context);
    }

    /**
     * select() does not notify optionListener, so selectedOption and payWay are set here directly
     * to match the checked image.
     */
    private void selectWechat() {
        selectedOption = wechatOption;
        payWay = 2;
        if (wechatOption != null) {
            wechatOption.select();
        }
    }

    /**
     * Fades the scrim in and slides container from containerHeight to 0 over 240 ms. interactive
     * stays false until the animation ends, so taps during it are ignored.
     */
    private void showAnimated() {
        interactive = false;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "alpha", 0F, 1F),
                ObjectAnimator.ofFloat(container, "translationY", containerHeight, 0F)
        );
        animatorSet.setDuration(240L);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismissing = false;
                interactive = true;
            }
        });
        animatorSet.start();
    }

    /**
     * The host Activity has to forward its onActivityResult here so that PayClient receives the
     * SDK results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PayClient.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resets per-purchase state, then reads the price from goodsInfo and replaces it with
     * vipGoodsInfo when the user is a member. For example, prices "6" and "3" for a member give
     * 3.0 and the VIP goodsId. An unparsable VIP price keeps 6.0 but still switches goodsId.
     */
    public void show(@NonNull ThemeItem themeItem) {
        vipPurchase = false;
        payWay = 0;
        goodsId = null;
        payUrl = null;
        purchased = false;
        boolean vip = VipManager.getInstance(getContext()).isMember();
        selectWechat();
        ThemeRes theme = themeItem.res;
        // With a null res, the title and price texts keep what the last show set, and goodsId
        // stays null.
        if (theme != null) {
            titleText.setText(getResources().getString(R.string.material_buy_title, theme.m_name));
            price = 0f;

            productId = String.valueOf(theme.m_id);
            if (theme.m_goodsInfo != null) {
                if (!TextUtils.isEmpty(theme.m_goodsInfo.price)) {
                    try {
                        price = Float.valueOf(theme.m_goodsInfo.price);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                goodsId = theme.m_goodsInfo.goodsId;
            }
            if (vip && (theme.m_vipGoodsInfo != null)) {
                if (!TextUtils.isEmpty(theme.m_vipGoodsInfo.price)) {
                    try {
                        price = Float.valueOf(theme.m_vipGoodsInfo.price);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                goodsId = theme.m_vipGoodsInfo.goodsId;
            }
            priceText.setText(getResources().getString(R.string.material_store_price, price));
        }

        showAnimated();
    }

    /**
     * Returns true whenever the view is visible, even if an animation blocks the hide, so the
     * caller can treat the event as handled.
     */
    public boolean hideIfVisible() {
        if (getVisibility() == VISIBLE) {
            if (interactive) {
                hide();
            }
            return true;
        }
        return false;
    }

    /**
     * Unregisters the receiver added in the constructor. A second call makes unregisterReceiver
     * throw IllegalArgumentException. It also releases the shared PayClient through PayManager.
     */
    public void release() {
        context.unregisterReceiver(networkReceiver);
        sdkCallback = null;
        PayManager.getInstance().release();
    }

    /**
     * dismissing is set before the animation starts, so SDK runnables that arrive during or after
     * it stay quiet until the next showAnimated clears it.
     */
    public void hide() {
        interactive = false;
        dismissing = true;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "alpha", 1F, 0F),
                ObjectAnimator.ofFloat(container, "translationY", 0F, containerHeight)
        );
        animatorSet.setDuration(240L);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
                if (selectedOption != null) {
                    selectedOption.deselect();
                    selectedOption = null;
                }
                // Clears PayManager's paying flag so the next attempt can start a payment.
                PayManager.getInstance().finishPay();
                if (dismissListener != null) {
                    // purchased is true only if the 10008 branch or a confirmed bind happened
                    // since the last show.
                    dismissListener.onDismiss(purchased);
                }
            }
        });
        animatorSet.start();
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Records the container height on every layout pass for the slide distance used in
     * showAnimated and hide.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        containerHeight = container.getHeight();
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setOnLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Re-reads network availability on each connectivity broadcast. When the network is lost, it
     * closes a showing loadingDialog and shows networkError.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            networkAvailable = PaymentApiClient.isNetworkAvailable(context);
            if (!networkAvailable) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtils2.showToast(context, R.string.networkError);
            }
        }
    }
}
