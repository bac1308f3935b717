/*
 * Button made of a centred label and a hidden loading icon, with a normal state and a loading
 * state. setLoadingState disables the button and then locks it by clearing clickable, so any later
 * setEnabled call is ignored while the icon spins. setNormalState unlocks it first and then
 * re-enables it, so these two methods must stay in this order.
 */
package cn.garmevio.login.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

public class CommonBtn extends FrameLayout {
    private TextView label;
    private ImageView loadingIcon;
    /**
     * Gate for setEnabled: while false, calls change neither the enabled flag nor the label
     * colour.
     */
    private boolean clickable = true;
    public CommonBtn(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.login_comfir_btn_bg);
        // Label box of 608 by 96 scaled pixels, centred in the button.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.scalePx(608), ScreenUtils.scalePx(96));
        lp.gravity = Gravity.CENTER;
        label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setText(R.string.Done);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        label.setTextColor(0xff666666);
        addView(label, lp);

        loadingIcon = new ImageView(getContext());
        loadingIcon.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ScreenUtils.scalePx(46), ScreenUtils.scalePx(46));
        flp.gravity = Gravity.CENTER;
        loadingIcon.setImageResource(R.drawable.login_loading_logo);
        loadingIcon.setVisibility(GONE);
        addView(loadingIcon, flp);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (clickable) {
            super.setEnabled(enabled);
            if (enabled) {
                // Enabled and disabled states differ only in label colour; the background resource
                // is never changed here.
                label.setTextColor(0xff111111);
            } else {
                label.setTextColor(0x33d9d9d9);
            }
        }
    }

    public void setLoadingState() {
        // Must run before clickable is cleared, otherwise the gate in setEnabled would swallow
        // this disable.
        setEnabled(false);
        clickable = false;
        loadingIcon.setVisibility(VISIBLE);
        // Spins from 0 to 359 degrees around its own centre every 500 ms and repeats forever until
        // setNormalState clears it.
        RotateAnimation animation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        loadingIcon.startAnimation(animation);
        label.setVisibility(GONE);
    }

    public void setNormalState() {
        // Restored before setEnabled(true), since with clickable still false that call would do
        // nothing.
        clickable = true;
        setEnabled(true);
        loadingIcon.setVisibility(GONE);
        loadingIcon.clearAnimation();
        loadingIcon.setAnimation(null);
        label.setVisibility(VISIBLE);
    }

    public void setText(int resId) {
        label.setText(getResources().getString(resId));
    }

    public void setText(String text) {
        label.setText(text);
    }
}
