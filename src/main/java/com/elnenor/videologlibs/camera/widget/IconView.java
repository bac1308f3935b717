/*
 * Builds a vertical icon button in code: a fixed square container holding a stretched image sits
 * above a small white label, both centred horizontally. The container is 108 units on a 1080-wide
 * scale, converted through DimensionUtils. The label gets a soft drop shadow by default, and
 * setTextShadow can turn it off or back on later.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;

import com.elnenor.videologlibs.utils.DimensionUtils;

public class IconView extends LinearLayout {
    protected ImageView imageView;
    protected TextView label;

    protected FrameLayout iconContainer;

    private int imageResId = -1;
    private int textResId = -1;

    public IconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Children are added in order, so the icon container always sits above the label in the
     * vertical layout.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        iconContainer = new FrameLayout(getContext());
        LayoutParams params = new LayoutParams(DimensionUtils.scaleFromWidth1080(108), DimensionUtils.scaleFromWidth1080(108));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(iconContainer, params);

        imageView = new ImageView(getContext());
        // FIT_XY stretches the image to fill the whole square, so a non-square image is distorted
        // rather than letterboxed.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (imageResId != -1) {
            imageView.setImageResource(imageResId);
        }
        FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        iconContainer.addView(imageView, imageViewParams);

        label = new TextView(getContext());
        if (textResId != -1) {
            label.setText(textResId);
        }
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        label.setTextColor(Color.WHITE);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(label, textParams);

        // The shadow is turned on at creation, so callers only call setTextShadow to remove it.
        setTextShadow(true);
    }

    public void setTextShadow(boolean hasShadow) {
        if (hasShadow) {
            // The blur radius is scaled from a 1080 width and the downward offset from a 1920
            // height, in a half-transparent black: (int)(0.5f * 255) gives an alpha of 127.
            label.setShadowLayer(DimensionUtils.scaleFromWidth1080(5), 0, DimensionUtils.scaleFromWidth1920(3), ColorUtils.setAlphaComponent(Color.BLACK, (int) (0.5f * 255)));
        } else {
            // A radius of zero removes the shadow layer entirely.
            label.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }
}
