/*
 * Stacks an image above a caption, both centered in a vertical LinearLayout whose children are
 * built once in the constructor. Callers then set the image and caption text, or reach the image
 * view directly.
 */
package com.velrivex.common.imagetag.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils2;

/**
 * <图标、名字> View
 */

public class IconNameView extends LinearLayout {

    private ImageView icon;
    private TextView nameView;

    public IconNameView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        initViews();
    }

    private void initViews() {
        icon = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        icon.setLayoutParams(lp);
        addView(icon);

        nameView = new TextView(getContext());
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // ARGB value: the 0x99 alpha byte makes the caption about 60% opaque over the 0x333333
        // grey.
        nameView.setTextColor(0x99333333);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = ScreenUtils2.scaleSize(20);
        nameView.setLayoutParams(lp);
        addView(nameView);
    }

    /**
     * Returns the live child view, so changes made through it show immediately.
     */
    public ImageView getIcon() {
        return icon;
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setName(String name) {
        nameView.setText(name);
    }
}
