/*
 * Holds the camera mask layer: a resizable container with three text labels, a RatioMaskViewV2
 * over the whole control, and a save-progress overlay built on first use. setMaskLayout sizes and
 * offsets the label container. showLabel flashes a short label that hides itself when its
 * animation ends. setFlagValue and setMode from the shared controller API show, hide or zero the
 * save progress. The overlay is added after the other children, so when visible it covers the mask
 * and labels with a dark background.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.utils.AnimUtils;
import com.elnenor.videologlibs.utils.DensityUtils;

import videolog.lib.core.ColorIds;

public class CameraMaskControl extends AbsCameraControllerUI {
    public TextView topLeftText;
    public TextView centerText;//中间文案
    public TextView bottomText;
    /**
     * Label container; setMaskLayout sets its size and margins.
     */
    public FrameLayout maskContainer;
    public FrameLayout saveProgressContainer;
    public VideoSaveProgressView saveProgressView;
    public RatioMaskViewV2 ratioMask;

    public CameraMaskControl(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        maskContainer = new FrameLayout(getContext());
        LayoutParams maskContainerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(maskContainer, maskContainerLayoutParams);

        topLeftText = new TextView(getContext());
        topLeftText.setVisibility(GONE);
        topLeftText.setTextColor(Color.WHITE);
        topLeftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        LayoutParams topLeftTextLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topLeftTextLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // Sits at the start edge, vertically centred, inset by a scaled 40.
        topLeftTextLayoutParams.leftMargin = DensityUtils.scaleWidth(40);
        maskContainer.addView(topLeftText, topLeftTextLayoutParams);

        centerText = new TextView(getContext());
        centerText.setVisibility(GONE);
        centerText.setTextColor(Color.WHITE);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
        LayoutParams centerTextLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerTextLayoutParams.gravity = Gravity.CENTER;
        maskContainer.addView(centerText, centerTextLayoutParams);

        bottomText = new TextView(getContext());
        bottomText.setVisibility(GONE);
        bottomText.setTextColor(Color.WHITE);
        bottomText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        LayoutParams bottomTextLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomTextLayoutParams.gravity = Gravity.CENTER;
        maskContainer.addView(bottomText, bottomTextLayoutParams);
        // Added after the container so the ratio mask is drawn above the labels.
        ratioMask = new RatioMaskViewV2(getContext());
        LayoutParams ratioMaskLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(ratioMask, ratioMaskLayoutParams);
    }

    @Override
    public void setIntValue(int val) {
        super.setIntValue(val);
    }

    public void setMaskLayout(int width, int height, int left, int top, int right, int bottom) {
        if (maskContainer != null) {
            // The cast holds because the container was added to this FrameLayout with FrameLayout
            // LayoutParams. requestLayout applies the new size and margins.
            LayoutParams lp = (LayoutParams) maskContainer.getLayoutParams();
            lp.width = width;
            lp.height = height;
            lp.setMargins(left, top, right, bottom);
            maskContainer.requestLayout();
        }
    }

    public void showLabel(String labelTag) {
        if (null != topLeftText) {
            topLeftText.setText(labelTag);
            topLeftText.setVisibility(VISIBLE);
            // The listener shows the label when the animation starts and sets it GONE when the
            // animation ends, so the label is hidden once the animation finishes.
            AnimUtils.scaleAndFade(topLeftText, 150, 1.3f, 1.0f, 250, 1000, 1.0f, 0.0f, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (null != topLeftText) {
                        topLeftText.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (null != topLeftText) {
                        topLeftText.setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * True shows the save-progress overlay and false hides it; the first call builds the overlay
     * either way.
     */
    @Override
    public void setFlagValue(boolean flag) {
        super.setFlagValue(flag);
        showSaveProgress(flag);
    }

    @Override
    public void setMode(int mode) {
        super.setMode(mode);
        // Mode 0 zeroes the progress, but only once the overlay exists.
        if (0 == mode) {
            if (null != saveProgressView) {
                saveProgressView.setProgress(0);
            }
        }
    }

    public void showSaveProgress(boolean show) {
        // Built lazily: it is created on the first call and reused afterwards, so later calls only
        // change its visibility.
        if (saveProgressContainer == null) {
            saveProgressContainer = new FrameLayout(getContext());
            // A full-size dark backing that covers the whole control while it is visible.
            saveProgressContainer.setBackgroundColor(getResources().getColor(ColorIds.black_85));
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(saveProgressContainer, layoutParams);

            saveProgressView = new VideoSaveProgressView(getContext());
            // A square with a scaled 180 on each side, centred horizontally and pushed down a
            // scaled 630 from the top.
            LayoutParams progressLayoutParams = new LayoutParams(DensityUtils.scaleWidth(180), DensityUtils.scaleWidth(180));
            progressLayoutParams.topMargin = DensityUtils.scaleHeight(630);
            progressLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            saveProgressContainer.addView(saveProgressView, progressLayoutParams);
        }
        saveProgressContainer.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    public void clearState() {
    }
}
