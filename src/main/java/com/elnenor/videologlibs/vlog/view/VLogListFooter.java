/*
 * Load-more footer for the list. initView builds a fixed-height area holding two overlapping
 * centered icons, a spinner and a completion mark, and setViewByState shows exactly one of them.
 * Both icons start GONE, so nothing shows until setViewByState is first called. initView must run
 * before any state change because the icon fields are assigned there.
 */
package com.elnenor.videologlibs.vlog.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.config.AppConfig;
import com.elnenor.videologlibs.vlog.view.xrecyclerview.BaseLoadingMoreFooter;

import vlog.res.ids.AnimIds;
import vlog.res.ids.DrawableIds;

public final class VLogListFooter extends BaseLoadingMoreFooter {

    private ImageView loadingView;
    private ImageView completeView;

    public VLogListFooter(@NonNull final Context context) {
        super(context);
    }

    @Override
    public void initView(FrameLayout container) {
        RelativeLayout topContainer = new RelativeLayout(getContext());
        // -1 is MATCH_PARENT, so the area spans the footer width at a fixed height of
        // getRealPixel(170).
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(-1, ScreenUtils.getRealPixel(170));
        container.addView(topContainer, topParams);
        completeView = new ImageView(getContext());
        completeView.setVisibility(View.GONE);
        completeView.setImageResource(DrawableIds.ic_vlog_list_footer_complete);
        RelativeLayout.LayoutParams completeParams = new RelativeLayout.LayoutParams(ScreenUtils.getRealPixel(34), ScreenUtils.getRealPixel(34));
        // For one specific app id the image is swapped, and the fixed 34-unit size gives way to
        // -2, WRAP_CONTENT, so the image keeps its own size.
        if (AppConfig.getAppId().equals("interphoto_app_android")) {
            completeView.setImageResource(DrawableIds.ic_vlog_list_footer_complete_interphoto);
            completeParams.width = -2;
            completeParams.height = -2;
        }
        completeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topContainer.addView(completeView, completeParams);
        loadingView = new ImageView(getContext());
        loadingView.setImageResource(DrawableIds.ic_vlog_list_loadingfoot);
        loadingView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(ScreenUtils.getRealPixel(34), ScreenUtils.getRealPixel(34));
        if (AppConfig.getAppId().equals("interphoto_app_android")) {
            loadingView.setImageResource(DrawableIds.ic_vlog_loading_interphoto);
            loadingParams.width = -2;
            loadingParams.height = -2;
        }
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topContainer.addView(loadingView, loadingParams);
    }

    @Override
    public void setViewByState(int currentState, int targetState) {
        // State 1: loading more
        if (targetState == 1) {
            // A new animation is loaded on each call, and starting it on the view replaces any
            // animation already running there.
            Animation anim = AnimationUtils.loadAnimation(getContext(), AnimIds.anim_vlog_list_loading);
            loadingView.startAnimation(anim);
            loadingView.setVisibility(View.VISIBLE);
            completeView.setVisibility(View.GONE);
        } else {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
            completeView.setVisibility(View.VISIBLE);
        }
    }
}
