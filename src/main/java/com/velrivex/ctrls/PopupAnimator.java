/*
 * Shows a caller-supplied view in a full-screen PopupWindow anchored to the bottom. The host
 * window alpha fades down on show and back up on dismiss. A static flag blocks a second popup from
 * any instance until the current one closes. The content view is expected to implement
 * ViewActionHost and receives a callback that closes the popup; the animator itself also
 * implements DismissListener for the same purpose.
 */
package com.velrivex.ctrls;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.StyleRes;

import com.velrivex.ctrls.callbacks.DismissListener;
import com.velrivex.ctrls.callbacks.ViewActionHost;
import com.velrivex.utils.CommonUtils;

/**
 * 弹出管理类
 */
public class PopupAnimator implements DismissListener {
    Context context = null;
    PopupWindow popup = null;
    /**
     * Static, so it is shared by every PopupAnimator: while any one popup is open, show on all
     * instances returns early.
     */
    private static boolean shown = false;
    DismissListener dismissListener = null;

    public PopupAnimator(Context context) {
        this.context = context;
    }

    /**
     * 背景透明度动画
     */
    private void animateBackground(boolean windowAlphaAnimator) {
        // 标记背景当前态值
        ValueAnimator transf = null;
        // Showing dims from 1 to 0.5 over 300 ms; hiding restores 0.5 to 1 over 400 ms. Each
        // animation frame is passed to setWindowAlpha.
        if (windowAlphaAnimator) {
            transf = ObjectAnimator.ofFloat(1, 0.5f);
            transf.setDuration(300);
        } else {
            transf = ObjectAnimator.ofFloat(0.5f, 1);
            transf.setDuration(400);
        }
        // 设置插入器
        transf.setInterpolator(new LinearInterpolator());
        // 监听动画过程
        transf.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                Log.i("onAnimationUpdate", "value:" + value);
                CommonUtils.setWindowAlpha(value, context);
            }
        });

        transf.start();
    }

    /**
     * 删除窗口
     */
    public void dismiss() {
        // Recolors the shape_dialog_confirm_bgk drawable to the main color before closing. This
        // happens on every call, even when no popup exists.
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(DrawableIds.shape_dialog_confirm_bgk);
        drawable.setColor(context.getResources().getColor(ColorRes.social_app_main_color));

        if(null != popup){
            popup.dismiss();
        }
    }

    /**
     * 使用默认动画显示
     */
    public void show(final View triggerView, View popupLayout) {
        show(triggerView, popupLayout, StyleRes.popwin_anim_style);
    }

    /**
     * 用户自设计动画显示
     */
    public void show(final View triggerView, View popupLayout, int popupStyleId) {
        if (shown)
            return;
        shown = true;
        // 建立popupwindow
        popup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出视图
        popup.setContentView(popupLayout);

        // 设置window以获得显示效果
        popup.setFocusable(true);
        // 设置可以触按+阴影区删除
        popup.setOutsideTouchable(true);
        // 设置弹出窗体的背景
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(popupStyleId);

        // The trigger view only supplies the window; the popup fills the screen from the bottom
        // edge.
        popup.showAtLocation(triggerView, Gravity.BOTTOM, 0, 0);
        animateBackground(true);

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(dismissListener != null){
                    dismissListener.onDismiss();
                }
                // Cleared here rather than in dismiss, so the flag resets however the popup
                // closes, including outside taps.
                shown = false;
                animateBackground(false);
            }
        });

        // If popupLayout does not implement ViewActionHost, the cast throws and a toast is shown.
        // The popup stays open without the close callback.
        try{
            ((ViewActionHost)popupLayout).setOnViewActionCallBack(new DismissListener() {
                @Override
                public void onDismiss() {
                    PopupAnimator.this.dismiss();
                }
            });
        }catch (Exception ex){
            Toast.makeText(context, "内容View需要先实现ViewActionCallBack接口", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Lets this animator be handed out as a DismissListener; calling it closes the popup through
     * dismiss.
     */
    @Override
    public void onDismiss() {
        dismiss();
    }
}
