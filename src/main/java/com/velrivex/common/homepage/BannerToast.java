/*
 * Shows a full-width banner below an anchor view in a popup, slides its text in, then after a
 * delay slides it out and closes the popup. BannerToast owns the PopupWindow and a Handler. MyView
 * holds the TextView and runs both animations. When the slide-out ends, MyView calls back into the
 * listener BannerToast gave it, and that listener dismisses the popup. The colour and text setters
 * pass straight through to MyView.
 */
package com.velrivex.common.homepage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.velrivex.utils.ViewUtils;

import app.res.ids.AnimRes;

/**
 * 顶部Toast
 */
public class BannerToast {
    private PopupWindow popup;
    /**
     * Handler() binds to the Looper of the thread that builds this object, and the delayed
     * slide-out runs on that thread. Construction therefore needs a thread with a Looper, normally
     * the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Set on the first show and not cleared anywhere in this class, so each instance shows its
     * banner at most once.
     */
    private boolean shown;
    private MyView bannerView;

    public BannerToast(Context context) {
        initPopup(context);

    }

    private void initPopup(Context context) {
        bannerView = new MyView(context);
        // Full width, with a fixed height of toPx(84) that matches the frame inside MyView.
        popup = new PopupWindow(WindowManager.LayoutParams.FILL_PARENT, ViewUtils.toPx(84));
        popup.setContentView(bannerView);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        // With a non-null background and outside touch enabled, a tap outside the popup can close
        // it before the timer runs out.
        popup.setBackgroundDrawable(new BitmapDrawable());
        // This is MyView's own listener field, not a click handler on the view. It fires only when
        // slideOut finishes, and that is what closes the popup.
        bannerView.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    public void setBgColor2(int color) {
        bannerView.setBgColor(color);
    }

    public void show(View anchor) {
        if (shown) return;
        shown = true;
        popup.showAsDropDown(anchor, 0, 0);
        bannerView.slideIn();
        // Timeline: the slide-in runs from 0 to 500 ms, the slide-out starts at 2000 ms, and the
        // popup is dismissed when it ends at 2500 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bannerView.slideOut();
            }
        }, 2000);
    }

    public void setText2(String text) {
        bannerView.setText(text);
    }

    public void setTextColor2(int color) {
        bannerView.setTextColor(color);
    }

    public static class MyView extends RelativeLayout {
        private TextView textView;
        private OnClickListener listener;

        public MyView(Context context) {
            super(context);
            initViews(context);
        }

        private void initViews(Context context) {
            FrameLayout frame = new FrameLayout(context);
            // The empty frame only fixes the view height at toPx(84). textView is added to this
            // RelativeLayout, not to the frame, and fills it.
            RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.toPx(84));
            addView(frame, lp);
            textView = new TextView(context);
            FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            textView.setGravity(Gravity.CENTER);
            // The banner starts with a dark gray background and white text until setBgColor2 or
            // setTextColor2 change them.
            textView.setBackgroundColor(0xff333333);
            textView.setTextColor(0xffffffff);
            addView(textView, lp2);
        }

        public void slideIn() {
            Animation anim = AnimationUtils.loadAnimation(getContext(), AnimRes.animated_slide_top_in);
            // The duration set in the animation resource is replaced by 500 ms, here and in
            // slideOut.
            anim.setDuration(500);
            textView.startAnimation(anim);
        }

        public void slideOut() {
            Animation anim = AnimationUtils.loadAnimation(getContext(), AnimRes.animated_slide_top_out);
            anim.setDuration(500);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Passes a null view, which BannerToast's listener ignores before dismissing
                    // the popup.
                    if (listener != null) listener.onClick(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            textView.startAnimation(anim);
        }

        public void setBgColor(int color) {
            textView.setBackgroundColor(color);
        }

        public void setListener(OnClickListener l) {
            listener = l;
        }

        public void setText(@StringRes int strId) {
            textView.setText(strId);
        }

        public void setText(String text) {
            textView.setText(text);
        }

        public void setTextColor(int color) {
            textView.setTextColor(color);
        }
    }

}
