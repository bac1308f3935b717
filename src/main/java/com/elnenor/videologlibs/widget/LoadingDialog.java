/*
 * Shows a full-screen, non-cancelable translucent overlay with a centered image that animates
 * while the dialog is visible. The constructor builds the view tree once. show() marks the window
 * not focusable, shows it and starts a freshly loaded animation on the image; dismiss() stops the
 * animation and clears the flag. applyBrandStyle can be called any time after construction,
 * because the image view exists from the constructor on.
 */
package com.elnenor.videologlibs.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import videolog.res.ids.AnimIds;
import app.res3.DrawableIds;
import videolog.res.ids.StyleIds;

public class LoadingDialog extends Dialog
{
    private RelativeLayout rootLayout;
    private ImageView loadingImage;
    private RelativeLayout.LayoutParams centerParams;

    public LoadingDialog(@NonNull Context context)
    {
        super(context, StyleIds.MyTheme_Dialog_Transparent_Fullscreen_1);
        // Runs after super() so getContext() returns the themed context. From here on loadingImage
        // is non-null, which applyBrandStyle, show and dismiss rely on.
        buildContent();
        // Back presses and outside touches do not close the dialog; only an explicit dismiss()
        // does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null)
        {
            window.setWindowAnimations(StyleIds.dalogAnimation);
        }
    }

    private void buildContent()
    {
        rootLayout = new RelativeLayout(getContext());
        // ARGB with alpha 0x34 (52 of 255), a light black scrim over the whole screen.
        rootLayout.setBackgroundColor(0x34000000);
        addContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadingImage = new ImageView(getContext());
        loadingImage.setImageResource(DrawableIds.ic_vlog_loading);
        centerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(loadingImage, centerParams);
    }

    public void applyBrandStyle(String mCreateSourse)
    {
        // A null argument throws NullPointerException here; any value other than this one keeps
        // the default image.
        if (mCreateSourse.equals("interphoto_app_android"))
        {
            loadingImage.setImageResource(DrawableIds.ic_vlog_loading_interphoto);
        }
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        loadingImage.clearAnimation();
        Window window = getWindow();
        if (window != null)
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void show()
    {
        Window window = getWindow();
        if (window != null)
        {
            // Set before super.show() so the window appears without key focus; dismiss() clears
            // the flag again.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        // Loaded anew on each show, so every appearance starts the animation from its beginning.
        // The linear interpolator gives it a constant rate.
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), AnimIds.anim_vlog_list_loading);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        loadingImage.startAnimation(rotateAnimation);
    }

}
