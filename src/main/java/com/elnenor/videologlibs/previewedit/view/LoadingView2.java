/*
 * Shows a full-size overlay with a centred loading image that spins while visible. show loads the
 * rotation animation, starts it and makes the overlay visible. hide clears the animation and takes
 * the overlay out of layout with GONE. The loading flag turns repeated show or hide calls into
 * no-ops, so the spin is never restarted while it is running.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.res3.AnimResources;
import app.res3.DrawableIds;

public class LoadingView2 extends RelativeLayout {
    private ImageView imageView;
    private RelativeLayout container;
    private RelativeLayout.LayoutParams imageParams;
    private boolean loading = false;

    public LoadingView2(Context context, String s) {
        super(context);
        this.initViews(s);
        // Being clickable, the overlay consumes touches, so taps do not reach views behind it
        // while it is shown.
        this.setClickable(true);
        // Starts hidden with loading false to match, so the first show call takes effect.
        this.setVisibility(View.GONE);
    }

    private void initViews(String pkgname) {
        this.container = new RelativeLayout(this.getContext());
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(this.container, containerParams);
        this.imageView = new ImageView(this.getContext());
        // The passed name must be non-null because equals is called on it. Only that exact name
        // selects the alternative drawable.
        if (pkgname.equals("interphoto_app_android")) {
            this.imageView.setImageResource(DrawableIds.ic_vlog_loading_interphoto);
        } else {
            this.imageView.setImageResource(DrawableIds.ic_vlog_loading);
        }

        this.imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.container.addView(this.imageView, this.imageParams);
    }

    public void hide() {
        if (this.loading) {
            this.setVisibility(View.GONE);
            this.imageView.clearAnimation();
            this.loading = false;
        }

    }

    public boolean isLoading() {
        return this.loading;
    }

    public void show() {
        if (!this.loading) {
            Animation anim = AnimationUtils.loadAnimation(this.getContext(), AnimResources.anim_vlog_list_loading);
            // Replaces any interpolator the animation resource defines, so the rotation runs at
            // constant speed.
            anim.setInterpolator(new LinearInterpolator());
            this.imageView.startAnimation(anim);
            this.setVisibility(View.VISIBLE);
            this.loading = true;
        }

    }
}
