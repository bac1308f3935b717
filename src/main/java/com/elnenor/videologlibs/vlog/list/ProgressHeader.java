/*
 * Pull-to-refresh header that shows a progress icon centered in an area toPx(130) high and spins
 * it only while the base state is 2. getCriticalViewHeight reports the same toPx(130) as that
 * area's height. When the configured app name matches the checked string, the icon uses an
 * alternate drawable at its natural size instead of 52 by 52.
 */
package com.elnenor.videologlibs.vlog.list;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.vlog.view.xrecyclerview.BaseHeaderView;

import vlog.res.ids.AnimResources;
import vlog.res.ids.DrawableIds;
import cn.garmevio.tianutils.ScreenUtils2;

public final class ProgressHeader extends BaseHeaderView {

    private ImageView progressIcon;

    public ProgressHeader(@NonNull Context context) {
        super(context);
    }

    /**
     * Equal to the container height set in initView; change both together so the reported height
     * matches the laid-out height.
     */
    @Override
    public int getCriticalViewHeight() {
        return  ScreenUtils2.toPx(130);
    }

    /**
     * Any state other than 2 clears the animation; visibility is never changed here, so the icon
     * stays shown but stops turning.
     */
    @Override
    public void onStateChanged(int state, int baseState) {
        if(baseState == 2) {
            Animation animation= AnimationUtils.loadAnimation(getContext(), AnimResources.anim_vlog_list_loading);
            progressIcon.startAnimation(animation);
        }else {
            progressIcon.clearAnimation();
        }
    }

    @Override
    public void initView(FrameLayout layout) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        FrameLayout.LayoutParams relativeLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils2.toPx(130)
        );
        layout.addView(relativeLayout, relativeLayoutParams);

        progressIcon = new ImageView(getContext());
        progressIcon.setImageResource(DrawableIds.ic_vlog_list_progressbar);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ScreenUtils2.toPx(52),
                ScreenUtils2.toPx(52)
        );
        if (VlogConfigHolder.getAppName().equals("interphoto_app_android")) {
            progressIcon.setImageResource(DrawableIds.ic_vlog_loading_interphoto);
            layoutParams.width  = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(progressIcon, layoutParams);
    }
}
