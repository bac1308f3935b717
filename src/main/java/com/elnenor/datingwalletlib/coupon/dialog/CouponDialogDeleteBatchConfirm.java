/*
 * Asks the user to confirm deleting one or several coupons, or tells them there is nothing to
 * delete. The caller sets the delete type and a ConfirmCallback before showing. onCreate sizes the
 * window to the screen and shows the block that matches the type. show plays the enter animation.
 * Every close path runs through the overridden dismiss, which notifies the CouponManager listener
 * and, for non-button closes, the callback, before animating out and closing the window.
 */
package com.elnenor.datingwalletlib.coupon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.coupon.manager.CouponManager;
import com.elnenor.datingwalletlib.frame.ViewUtils;
import com.elnenor.datingwalletlib.frame.util.blur.BlurConfig;
import com.elnenor.datingwalletlib.frame.util.blur.BlurUtils;

import lib.wallet.res.AnimRes;
import lib.wallet.res.LayoutIds;
import lib.wallet.res.ResourceIds;
import lib.wallet.res.StyleIds;

public class CouponDialogDeleteBatchConfirm extends Dialog {

    /**
     * onConfirm and onCancel report the two buttons; onDismiss reports a close that came from
     * neither of them.
     */
    public interface ConfirmCallback {

        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    /**
     * single and multiple show the cancel/confirm pair with the matching description. none and
     * amountNon show a notice with a single OK button instead.
     */
    public enum CouponDeleteType {
        single,
        multiple,
        none,
        amountNon
    }

    private CouponDeleteType deleteType;
    private ConfirmCallback callback;

    private RelativeLayout rootLayout;
    private ViewGroup dialogLayout;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView okButton;
    private Animation enterAnimation;
    private Animation exitAnimation;

    /**
     * Set by the confirm and cancel buttons just before they call dismiss, so dismiss can tell a
     * button close from any other close and skip onDismiss. Both stay false until one of these
     * buttons is clicked.
     */
    private boolean confirmed;
    private boolean cancelled;

    public CouponDialogDeleteBatchConfirm(Context context) {
        this(context, -1);
    }

    public CouponDialogDeleteBatchConfirm(Context context, int themeResId) {
        super(context, StyleIds.Theme_AppCompat_Dialog_CustomDialog);
    }

    private void setBackgroundBitmap(Bitmap bitmap) {
        if (rootLayout != null) {
            if (bitmap != null) {
                rootLayout.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
            } else {
                rootLayout.setBackgroundColor(0x4D000000);
            }
        }
    }

    /**
     * In both button handlers the callback fires first, and the flag must be set before dismiss()
     * or dismiss would also report onDismiss.
     */
    private void bindListeners() {
        // 取消点击事件
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 接口通知
                if (callback != null) {
                    callback.onCancel();
                }

                // 关闭弹窗
                cancelled = true;
                dismiss();
            }
        });

        // 确定点击事件
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 接口通知
                if (callback != null) {
                    callback.onConfirm();
                }

                // 关闭弹窗
                confirmed = true;
                dismiss();
            }
        });

        // 未选择优惠券时的确认按钮
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(ResourceIds.rl_root);

        // 显示动画
        enterAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.window_enter_customdialog_prompt);
        enterAnimation.setInterpolator(new OvershootInterpolator());
        // 隐藏动画
        exitAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.window_exit_customdialog_prompt);
        dialogLayout = (ViewGroup) findViewById(ResourceIds.ll_dialog);
        View layoutSelectNone = dialogLayout.getChildAt(0);
        View layoutSelected = dialogLayout.getChildAt(1);
        // none (nothing selected) and amountNon (nothing to delete) share child 1, with the notice
        // text set below. Every other value, including null, shows child 0 with the cancel and
        // confirm buttons. The blocks are addressed by child index of ll_dialog, so their order
        // matters in both layouts.
        if (deleteType == CouponDeleteType.none || deleteType == CouponDeleteType.amountNon) {
            layoutSelectNone.setVisibility(View.GONE);
            layoutSelected.setVisibility(View.VISIBLE);

            TextView tvTips = (TextView) findViewById(ResourceIds.tv_coupon_amount_non);
            if (deleteType == CouponDeleteType.none) {
                tvTips.setText("您还未选择要删除的优惠券");
            } else if (deleteType == CouponDeleteType.amountNon) {
                tvTips.setText("没有可删除的优惠券");
            }
        } else {
            layoutSelectNone.setVisibility(View.VISIBLE);
            layoutSelected.setVisibility(View.GONE);
        }

        cancelButton = (TextView) findViewById(ResourceIds.tv_coupon_dialog_delete_cancel);
        ViewUtils.applyCancelStyle(cancelButton);

        confirmButton = (TextView) findViewById(ResourceIds.tv_coupon_dialog_delete_confirmed);
        ViewUtils.applyConfirmStyle(confirmButton);

        TextView tvDescDeleteBatch = (TextView) findViewById(ResourceIds.tv_desc_delete_batch_coupon);
        TextView tvDescDeleteSingle = (TextView) findViewById(ResourceIds.tv_desc_delete_single_coupon);
        // Only multiple shows the batch description. Every other type, including null, gets the
        // single-coupon one, which for none and amountNon sits inside the hidden block anyway.
        if (deleteType == CouponDeleteType.multiple) {
            tvDescDeleteBatch.setVisibility(View.VISIBLE);
            tvDescDeleteSingle.setVisibility(View.GONE);
        } else {
            tvDescDeleteBatch.setVisibility(View.GONE);
            tvDescDeleteSingle.setVisibility(View.VISIBLE);
        }

        okButton = (TextView) findViewById(ResourceIds.tv_select_none_coupon_confirm);
        ViewUtils.applyConfirmStyle(okButton);

        bindListeners();
    }

    /**
     * 模糊背景，失败则使用半透明背景
     */
    public CouponDialogDeleteBatchConfirm applyBlurBackground(@NonNull View background, @Nullable Context context) {
        // Captures the given view, blurs it at scale 80 and radius 20 with a 30% black overlay,
        // and sets it as the root background, or that overlay color alone when blurring fails. It
        // has an effect only after onCreate has assigned rootLayout, and returns this for
        // chaining.
        BlurConfig blurConfig = new BlurConfig();
        blurConfig.scale = 80;
        blurConfig.radius = 20;
        blurConfig.overlayColor = 0x4D000000;
        Bitmap blurBackground = BlurUtils.blur(BlurUtils.captureView(background), context, blurConfig);
        setBackgroundBitmap(blurBackground);
        return this;
    }

    public void setDeleteType(CouponDeleteType deleteType) {
        this.deleteType = deleteType;
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    /**
     * Works in three steps. First, the CouponManager listener, when present, gets onDialogDismiss
     * on every call. Second, the ConfirmCallback gets onDismiss only when neither button flag is
     * set. Third, the exit animation plays and super.dismiss waits for it to end.
     */
    @Override
    public void dismiss() {
        if (CouponManager.getInstance() != null && CouponManager.getInstance().getCouponListener() != null) {
            CouponManager.getInstance().getCouponListener().onDialogDismiss();
        }

        if (!confirmed && !cancelled) {
            if (callback != null) {
                // 既不是确定也不是取消而关闭时，通知回调
                callback.onDismiss();
            }
        }

        if (dialogLayout != null) {
            dialogLayout.clearAnimation();
            dialogLayout.setAnimation(exitAnimation);
            exitAnimation.start();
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
    }

    /**
     * Closes the window at once, skipping the exit animation and both listener notifications that
     * dismiss performs.
     */
    public void dismissSuper() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewUtils.isDefaultTheme picks the default or the beauty layout. Both must keep the ids
        // and child order that initViews relies on.
        if (ViewUtils.isDefaultTheme()) {
            setContentView(LayoutIds.mh_wallet_coupon_dialog_delete_batch_confirm);
        } else {
            setContentView(LayoutIds.mh_wallet_coupon_dialog_delete_batch_confirm_beauty);
        }

        android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Sized in pixels from the display metrics so the root background spans the whole screen.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = getContext().getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(layoutParams);

        initViews();
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first call, so by the next line dialogLayout and
        // enterAnimation exist and the enter animation can be attached.
        super.show();
        if (dialogLayout != null) {
            dialogLayout.clearAnimation();
            dialogLayout.setAnimation(enterAnimation);
            enterAnimation.start();
        }
    }
}
