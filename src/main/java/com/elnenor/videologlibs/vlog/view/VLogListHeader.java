/*
 * Pull-to-refresh header. initView adds a fixed-height area with one centered progress icon,
 * getCriticalViewHeight reports that same height, and onStateChanged spins the icon only while
 * refreshing.
 */
package com.elnenor.videologlibs.vlog.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.config.AppConfig;
import com.elnenor.videologlibs.vlog.view.xrecyclerview.BaseHeaderView;

import vlog.res.ids.AnimIds;
import vlog.res.ids.DrawableIds;

public final class VLogListHeader extends BaseHeaderView {

    private ImageView progressView;

    public VLogListHeader(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView(FrameLayout container) {
        RelativeLayout topContainer = new RelativeLayout(getContext());
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(-1, ScreenUtils.getRealPixel(130));
        container.addView(topContainer, topParams);
        progressView = new ImageView(getContext());
        progressView.setImageResource(DrawableIds.ic_vlog_list_progressbar);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(ScreenUtils.getRealPixel(52), ScreenUtils.getRealPixel(52));
        // For one specific app id the icon is replaced and sized to wrap its image instead of the
        // fixed getRealPixel(52) square.
        if (AppConfig.getAppId().equals("interphoto_app_android")) {
            progressView.setImageResource(DrawableIds.ic_vlog_loading_interphoto);
            progressParams.width = -2;
            progressParams.height = -2;
        }
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topContainer.addView(progressView, progressParams);
    }

    @Override
    public int getCriticalViewHeight() {
        return ScreenUtils.getRealPixel(130);
    }

    @Override
    public void onStateChanged(int currentState, int targetState) {
        // State 2: refreshing
        if (targetState == 2) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), AnimIds.anim_vlog_list_loading);
            progressView.startAnimation(anim);
        } else {
            progressView.clearAnimation();
        }
    }
}
