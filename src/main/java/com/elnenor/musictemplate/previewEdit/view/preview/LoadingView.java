/*
 * Full-area loading overlay: a centered 120-unit panel holding a spinning image. show reveals it
 * with or without the panel and spin, and hide removes it and stops the spin. isLoading reports
 * the loading flag, which starts true, is set by show and is cleared by hide.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.base.res.AnimRes;
import app.base.res.DrawableRes2;
import app.base.ui.util.ScaleUtils;

public class LoadingView extends RelativeLayout {
    private RelativeLayout panel;
    private ImageView spinner;
    private boolean loading = true;

    public LoadingView(Context context) {
        super(context);
        initViews();

    }

    public void hide() {
        setVisibility(GONE);
        // Clears the spin so the animation does not keep running on the hidden view.
        spinner.clearAnimation();
        loading = false;
    }

    /**
     * With showSpinner false the overlay becomes visible with its panel hidden, so nothing spins
     * but touches are still taken.
     */
    public void show(boolean showSpinner) {
        loading = true;
        if (showSpinner) {
            panel.setVisibility(VISIBLE);
            Animation spin = AnimationUtils.loadAnimation(getContext(), AnimRes.anim_preview_dlg_loading);
            spinner.startAnimation(spin);
        } else {
            panel.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
    }

    public void initViews() {
        // Being clickable, the overlay consumes touches so views beneath it do not react while it
        // is visible.
        setClickable(true);
        panel = new RelativeLayout(getContext());
        panel.setBackgroundResource(DrawableRes2.bg_preview_dlg_loading);
        LayoutParams params = new LayoutParams(ScaleUtils.scaleX(120), ScaleUtils.scaleX(120));
        params.addRule(CENTER_IN_PARENT);
        addView(panel, params);

        spinner = new ImageView(getContext());
        spinner.setImageResource(DrawableRes2.ic_preview_loading);
        params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        panel.addView(spinner, params);
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isSpinning() {
        return loading;
    }
}
