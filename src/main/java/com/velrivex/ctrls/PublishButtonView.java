/*
 * Draws a round publish button: a 100 scaled-pixel image view whose background is a
 * CircleProgressDrawable with a two-color gradient, with a 32 scaled-pixel icon centered above it.
 * The state methods only change the ring's colors or flag and the icon's tint, and resetState
 * undoes setHighlighted.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.res2.DrawableIds;

import com.velrivex.utils.CommonUtils;

/**
 * "+"发布按钮
 */
public class PublishButtonView extends FrameLayout {

    private ImageView backgroundView;
    private ImageView addIconView;
    private CircleProgressDrawable ringDrawable;

    public PublishButtonView(@NonNull Context context) {
        this(context, null);
    }

    public PublishButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public PublishButtonView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * Children draw in the order added, so the icon, added second, sits over the ring.
     */
    private void initView(Context context) {

        setBackgroundColor(0xffffff);

        backgroundView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(CommonUtils.scaleByDensity(100), CommonUtils.scaleByDensity(100));
        addView(backgroundView, layoutParams);

        ringDrawable = new CircleProgressDrawable();
        ringDrawable.setGradientColors(CommonUtils.getSecondaryColor(), CommonUtils.getAccentColor());
        backgroundView.setBackgroundDrawable(ringDrawable);

        addIconView = new ImageView(context);
        LayoutParams lparams = new LayoutParams(CommonUtils.scaleByDensity(32), CommonUtils.scaleByDensity(32));
        lparams.gravity = Gravity.CENTER;
        addIconView.setImageResource(DrawableIds.publish_button_add_icon);
        addView(addIconView, lparams);
    }

    /**
     * Restores the gradient from CommonUtils' secondary and accent colors and removes the tint set
     * by setHighlighted.
     */
    public void resetState() {
        ringDrawable.setGradientColors(CommonUtils.getSecondaryColor(), CommonUtils.getAccentColor());
        addIconView.clearColorFilter();
    }

    /**
     * Both gradient ends become opaque white and the icon is tinted opaque black.
     */
    public void setHighlighted() {
        ringDrawable.setGradientColors(0xffffffff, 0xffffffff);
        CommonUtils.setImageTint(getContext(), addIconView, 0xff000000);
    }

    public void setBgColor(int color) {
        ringDrawable.setColor(color);
    }

    /**
     * Passes the flag straight to the drawable's setDisabled.
     */
    public void setTransparentBg(boolean enable) {
        ringDrawable.setDisabled(enable);
    }
}
