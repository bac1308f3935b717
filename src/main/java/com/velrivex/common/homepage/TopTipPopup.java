/*
 * Shows a full-width tip bar below an anchor view that slides in, slides out two seconds later and
 * then closes its popup. The popup holds one TipView. show starts the slide-in and posts the
 * slide-out on a handler. When the slide-out animation ends, TipView calls its listener, which
 * dismisses the popup. Text and colors are set on the TipView label and should be set before show.
 */
package com.velrivex.common.homepage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import app.res2.AnimResources;

import com.velrivex.utils.CommonUtils;

/**
 *  顶部的弹窗提示
 */

public class TopTipPopup {

    private PopupWindow popupWindow;
    private TipView tipView;
    /**
     * Handler on the constructing thread's looper that runs the delayed slide-out.
     */
    private Handler handler = new Handler();
    /**
     * Set on the first show and never reset, so each instance displays at most once; later show
     * calls return at once.
     */
    private boolean shown;

    public TopTipPopup(Context context) {
        setupViews(context);
    }

    private void setupViews(Context context) {
        tipView = new TipView(context);
        // As wide as its parent and 84 density-scaled units tall, the same height as the TipView
        // frame.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(84));
        popupWindow.setContentView(tipView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets touches outside the window
        // dismiss it before the timed slide-out.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // TipView calls this with a null view when its slide-out ends, so the popup closes after
        // the animation rather than cutting it off.
        tipView.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void setTipBgColor(int color) {
        tipView.setBgColor(color);
    }

    public void show(View anchor) {
        if(shown){
            return;
        }
        shown = true;
        popupWindow.showAsDropDown(anchor, 0, 0);
        tipView.slideIn();
        // Slide-out starts 2000 ms after show; with 500 ms animations the bar rests fully in for
        // about 1.5 s, and the popup closes at about 2.5 s.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipView.slideOut();
            }
        }, 2000);
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

    public void setTipTextColor(int color) {
        tipView.setTextColor(color);
    }

    /**
     * A relative layout holding an empty frame 84 units tall and a label on top that fills the
     * layout.
     */
    public static class TipView extends RelativeLayout {

        private View.OnClickListener listener;
        private TextView label;

        public TipView(Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {
            addView(new FrameLayout(context), new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByDensity(84)));
            label = new TextView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            label.setGravity(Gravity.CENTER);
            // Default dark grey background and white text, replaced by setTipBgColor and
            // setTipTextColor.
            label.setBackgroundColor(0xff333333);
            label.setTextColor(0xffffffff);
            addView(label, params);
        }

        public void slideIn() {
            Animation animation = AnimationUtils.loadAnimation(getContext(), AnimResources.animated_slide_top_in);
            // Both animations are forced to 500 ms, whatever duration the resource declares.
            animation.setDuration(500);
            label.startAnimation(animation);
        }

        public void slideOut() {
            Animation animation = AnimationUtils.loadAnimation(getContext(), AnimResources.animated_slide_top_out);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Only the slide-out carries this listener, so the popup is dismissed only
                    // once the bar has left the screen.
                    if (listener != null) {
                        listener.onClick(null);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            label.startAnimation(animation);
        }

        public void setBgColor(int color) {
            label.setBackgroundColor(color);
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        /**
         * This overload takes a string resource id; the popup itself exposes only the String
         * version.
         */
        public void setText(@StringRes int resId) {
            label.setText(resId);
        }

        public void setText(String text) {
            label.setText(text);
        }

        public void setTextColor(@ColorInt int color) {
            label.setTextColor(color);
        }
    }
}
