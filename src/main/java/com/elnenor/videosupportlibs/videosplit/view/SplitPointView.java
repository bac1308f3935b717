/*
 * Split-point marker: a FrameLayout with one centered ImageView whose drawable is a state list
 * built from the unselected and selected split-point resources. setSelected passes the container's
 * selected state to the icon.
 */
package com.elnenor.videosupportlibs.videosplit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils2;
import com.elnenor.videosupportlibs.VideoSupportIds;
import com.elnenor.videosupportlibs.g.StateListUtils;

public class SplitPointView extends FrameLayout {
    private ImageView icon;
    private Context context;

    public SplitPointView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        icon = new ImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        icon.setLayoutParams(params);
        addView(icon);
        // The scaled horizontal padding widens the icon's bounds on both sides while the image
        // stays centered.
        icon.setPadding(ScreenUtils2.scalePadding(10), 0, ScreenUtils2.scalePadding(10), 0);
        Drawable drawable = StateListUtils.createPressedStateDrawable(
                context, VideoSupportIds.video_splitpoint_unselected, VideoSupportIds.video_splitpoint_selected
        );
        icon.setImageDrawable(drawable);
    }

    @Override
    public void setSelected(boolean selected) {
        // Keeps the icon's selected state the same as the container's, so its state-list drawable
        // can pick the matching image.
        super.setSelected(selected);
        icon.setSelected(selected);
    }
}
