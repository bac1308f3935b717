/*
 * Shows the result of redeeming a coupon code as a full-screen dialog with a success or a failure
 * message. The caller sets the convert type, and optionally the coupon, before the first show,
 * because onCreate inflates the layout and fills the texts from them only once.
 * applyBlurBackground can then lay a blurred snapshot of another view behind the card. Closing
 * always goes through the overridden dismiss, which plays an exit animation and only closes the
 * window once it ends.
 */
package com.elnenor.datingwalletlib.coupon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.coupon.javabean.response.JBCouponConvert;
import com.elnenor.datingwalletlib.coupon.utils.AmountUtils;
import com.elnenor.datingwalletlib.frame.ViewUtils;
import com.elnenor.datingwalletlib.frame.util.blur.BlurConfig;
import com.elnenor.datingwalletlib.frame.util.blur.BlurUtils;

import lib.wallet.res.AnimRes;
import lib.wallet.res.LayoutIds;
import lib.wallet.res.ResourceIds;
import lib.wallet.res.StyleIds;

public class CouponDialogCouponConvert extends Dialog {

    private RelativeLayout rootLayout;
    private LinearLayout dialogLayout;
    private View closeView;
    private Animation enterAnimation;
    private Animation exitAnimation;
    /**
     * Read once by initViews during onCreate, so changing it after the dialog has been created
     * does not update the shown texts.
     */
    private ECouponConvertType convertType;
    /**
     * Optional: when null on success, a generic congratulation and a prompt to use the coupon are
     * shown instead of the coupon's name and rule.
     */
    private JBCouponConvert.DataBean.CouponVOBean couponVO;

    public enum ECouponConvertType {
        success, failed_errorcode, failed_expiredcode, failed_usedcode, failed_uplimitedcode,
    }

    public CouponDialogCouponConvert(Context context) {
        this(context, -1);
    }

    public CouponDialogCouponConvert(Context context, int themeResId) {
        super(context, StyleIds.Theme_AppCompat_Dialog_CustomDialog);
    }

    private void bindCloseButton() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 执行关闭动画并关闭弹窗
                dismiss();
            }
        });
    }

    /**
     * Falls back to the same translucent black used as the blur overlay (alpha 0x4D, 77 of 255,
     * about 30%) when blurring produced no bitmap. Does nothing while rootLayout is still null,
     * that is, before onCreate has run initViews.
     */
    private void setBackgroundBitmap(Bitmap bitmap) {
        if (rootLayout != null) {
            if (bitmap != null) {
                rootLayout.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
            } else {
                rootLayout.setBackgroundColor(0x4D000000);
            }
        }
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(ResourceIds.rl_root);

        // 显示动画
        enterAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.window_enter_customdialog_prompt);
        // The overshoot interpolator lets the card move slightly past its end position and then
        // settle back.
        enterAnimation.setInterpolator(new OvershootInterpolator());
        // 隐藏动画
        exitAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.window_exit_customdialog_prompt);

        dialogLayout = (LinearLayout) findViewById(ResourceIds.ll_dialog);
        // The card is walked by child index. The first child of ll_dialog holds the success block
        // at index 0, the failure block at 1 and the close view at 2, so reordering these views in
        // either layout variant breaks the casts here.
        LinearLayout container = (LinearLayout) dialogLayout.getChildAt(0);
        LinearLayout layoutSuccess = (LinearLayout) container.getChildAt(0);
        LinearLayout layoutFailed = (LinearLayout) container.getChildAt(1);
        closeView = container.getChildAt(2);

        TextView tvConfirm = (TextView) findViewById(ResourceIds.tv_select_none_coupon_confirm);
        ViewUtils.applyConfirmStyle(tvConfirm);

        // Any value other than success, including a null convertType, takes the failure branch. A
        // null convertType matches none of the failure cases, so the failure text keeps whatever
        // the layout defines.
        if (convertType == ECouponConvertType.success) {
            layoutSuccess.setVisibility(View.VISIBLE);
            layoutFailed.setVisibility(View.GONE);
            TextView tvCouponTitle = (TextView) layoutSuccess.getChildAt(0);
            TextView tvCouponTips = (TextView) layoutSuccess.getChildAt(1);

            if (couponVO != null) {
                tvCouponTitle.setText("恭喜您获得" + couponVO.getCouponName() + "优惠券");
                // Type 1 shows a spend threshold built from getAmountLimit through
                // AmountUtils.formatAmount, and type 2 shows a no-threshold message. Any other
                // type leaves the tips text as laid out.
                int couponType = couponVO.getCouponType();
                if (couponType == 1) {
                    String amountLimit = AmountUtils.formatAmount(String.valueOf(couponVO.getAmountLimit()));
                    tvCouponTips.setText("满" + amountLimit + "可用");
                } else if (couponType == 2) {
                    tvCouponTips.setText("无门槛优惠券");
                }
            } else {
                tvCouponTitle.setText("恭喜您获得优惠券");
                tvCouponTips.setText("立即使用吧");
            }

        } else {
            layoutSuccess.setVisibility(View.GONE);
            layoutFailed.setVisibility(View.VISIBLE);

            TextView tvFailedNormalTips = (TextView) layoutFailed.getChildAt(0);
            if (convertType == ECouponConvertType.failed_errorcode) {
                tvFailedNormalTips.setText("优惠码有误");
            } else if (convertType == ECouponConvertType.failed_expiredcode) {
                tvFailedNormalTips.setText("该优惠码已失效");
            } else if (convertType == ECouponConvertType.failed_usedcode) {
                tvFailedNormalTips.setText("该优惠码已被使用");
            } else if (convertType == ECouponConvertType.failed_uplimitedcode) {
                tvFailedNormalTips.setText("该优惠码已达兑换上限");
            }
        }


        // 绑定关闭按钮事件
        bindCloseButton();

        // 执行显示动画
        dialogLayout.clearAnimation();
        // Clearing first stops any animation still attached to the card before the enter animation
        // starts.
        dialogLayout.startAnimation(enterAnimation);
    }

    /**
     * 模糊背景，失败则使用半透明背景
     */
    public CouponDialogCouponConvert applyBlurBackground(@NonNull View background, @Nullable Context context) {
        // Captures the given view, blurs it at scale 80 and radius 20 with a 30% black overlay,
        // and installs the result as the root background. It returns this for chaining. Call it
        // only after the dialog has been shown, since rootLayout is assigned only when onCreate
        // runs.
        BlurConfig blurConfig = new BlurConfig();
        blurConfig.scale = 80;
        blurConfig.radius = 20;
        blurConfig.overlayColor = 0x4D000000;
        Bitmap blurBackground = BlurUtils.blur(BlurUtils.captureView(background), context, blurConfig);
        setBackgroundBitmap(blurBackground);
        return this;
    }

    public void setConvertType(ECouponConvertType convertType) {
        this.convertType = convertType;
    }

    public void setCouponVO(JBCouponConvert.DataBean.CouponVOBean couponVO) {
        this.couponVO = couponVO;
    }

    /**
     * Closing is deferred: the exit animation plays on the card and super.dismiss runs from
     * onAnimationEnd, so the window stays up until the animation finishes. The close view ends up
     * here too.
     */
    @Override
    public void dismiss() {
        dialogLayout.clearAnimation();
        dialogLayout.startAnimation(exitAnimation);
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissSuper();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Lets the animation listener call Dialog.dismiss directly; calling dismiss() there would
     * start the exit animation again instead of closing the window.
     */
    private void dismissSuper() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewUtils.isDefaultTheme picks the default or the beauty layout. Both must keep the ids
        // and child order that initViews relies on.
        if (ViewUtils.isDefaultTheme()) {
            setContentView(LayoutIds.mh_wallet_coupon_dialog_convert);
        } else {
            setContentView(LayoutIds.mh_wallet_coupon_dialog_convert_beauty);
        }

        android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        // Makes the window match the parent in both directions so rootLayout, and the blurred or
        // translucent background set on it, covers the whole screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        initViews();
    }
}
