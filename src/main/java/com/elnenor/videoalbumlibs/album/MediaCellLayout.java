/*
 * Builds a fixed list-row layout in code. A small icon sits at the top start with a square
 * thumbnail below it, a title and subtitle are stacked in a nested container to the end of the
 * thumbnail, and a further icon is pinned to the end edge. The child views are public fields, so
 * the caller fills in images and text after construction; every size goes through
 * ScreenUtils2.toPx.
 */
package com.elnenor.videoalbumlibs.album;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils2;

class MediaCellLayout extends RelativeLayout {
    private Context context;
    public ImageView leftIcon;
    public ImageView thumbnail;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView rightIcon;

    public MediaCellLayout(@NonNull Context context) {
        super(context);
        // Stored before initViews runs, because every child view is created from this field.
        this.context = context;
        initViews();
    }

    private void initViews() {
        setPadding(ScreenUtils2.toPx(40), ScreenUtils2.toPx(20), ScreenUtils2.toPx(40), ScreenUtils2.toPx(20));

        leftIcon = new ImageView(context);
        // Generated ids are only needed on views that other children refer to in BELOW or END_OF
        // rules, so leftIcon, thumbnail and titleText get one and subtitleText and rightIcon do
        // not.
        leftIcon.setId(View.generateViewId());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenUtils2.toPx(5);
        addView(leftIcon, params);

        thumbnail = new ImageView(context);
        thumbnail.setId(View.generateViewId());
        // CENTER_CROP fills the fixed square and crops the overflow instead of letterboxing.
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        params = new RelativeLayout.LayoutParams(ScreenUtils2.toPx(100), ScreenUtils2.toPx(100));
        params.topMargin = ScreenUtils2.toPx(2);
        params.addRule(RelativeLayout.BELOW, leftIcon.getId());
        addView(thumbnail, params);

        // Title and subtitle share this inner container so the pair is centred vertically as one
        // block beside the thumbnail.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenUtils2.toPx(40);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.END_OF, thumbnail.getId());
        addView(relativeLayout, params);

        titleText = new TextView(context);
        int id = View.generateViewId();
        titleText.setId(id);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleText.setTextColor(Color.WHITE);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relativeLayout.addView(titleText, params);

        subtitleText = new TextView(context);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        subtitleText.setTextColor(Color.WHITE);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils2.toPx(12);
        params.addRule(RelativeLayout.BELOW, titleText.getId());
        relativeLayout.addView(subtitleText, params);

        rightIcon = new ImageView(context);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(rightIcon, params);
    }
}
