/*
 * Footer for the list's load-more gesture: it shows a spinning icon while loading and a completion
 * icon otherwise. initView builds both icons hidden, centered in a strip toPx(170) high.
 * onStateChanged switches between them, so it needs initView to have run first. When the
 * configured app name matches the checked string, both icons use alternate drawables at their
 * natural size instead of 34 by 34.
 */
package com.elnenor.videologlibs.vlog.list;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.vlog.view.xrecyclerview.BaseFooterView;

import vlog.res.ids.AnimResources;
import vlog.res.ids.DrawableIds;
import cn.garmevio.tianutils.ScreenUtils2;

public final class LoadMoreFooter extends BaseFooterView {

    private ImageView loadingIcon;
    private ImageView completeIcon;

    public LoadMoreFooter(@NonNull Context context) {
        super(context);
    }

    /**
     * Only baseState 1 counts as loading; any other value stops the spin, hides the loading icon
     * and shows the completion icon.
     */
    @Override
    public void onStateChanged(int state, int baseState) {
        if(baseState == 1) {
            // A fresh Animation is loaded on each entry into state 1, and startAnimation replaces
            // whatever loadingIcon was running.
            Animation animation = AnimationUtils.loadAnimation(getContext(), AnimResources.anim_vlog_list_loading);
            loadingIcon.startAnimation(animation);
            loadingIcon.setVisibility(View.VISIBLE);
            completeIcon.setVisibility(View.GONE);
        }else {
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
            completeIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initView(FrameLayout layout) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        FrameLayout.LayoutParams relativeLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils2.toPx(170)
        );
        layout.addView(relativeLayout, relativeLayoutParams);

        completeIcon = new ImageView(getContext());
        // Both icons start GONE, so the footer shows nothing until the first state change.
        completeIcon.setVisibility(View.GONE);
        completeIcon.setImageResource(DrawableIds.ic_vlog_list_footer_complete);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ScreenUtils2.toPx(34),
                ScreenUtils2.toPx(34)
        );
        if (VlogConfigHolder.getAppName().equals("interphoto_app_android")) {
            completeIcon.setImageResource(DrawableIds.ic_vlog_list_footer_complete_interphoto);
            // WRAP_CONTENT replaces the fixed toPx(34) size so the alternate drawable keeps its
            // own dimensions.
            params.width  = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(completeIcon, params);

        loadingIcon = new ImageView(getContext());
        loadingIcon.setImageResource(DrawableIds.ic_vlog_list_loadingfoot);
        loadingIcon.setVisibility(View.GONE);
        params = new RelativeLayout.LayoutParams(
                ScreenUtils2.toPx(34),
                ScreenUtils2.toPx(34)
        );
        if (VlogConfigHolder.getAppName().equals("interphoto_app_android")) {
            loadingIcon.setImageResource(DrawableIds.ic_vlog_loading_interphoto);
            params.width  = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(loadingIcon, params);
    }
}
