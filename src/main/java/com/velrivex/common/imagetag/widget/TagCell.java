/*
 * Lays out an icon above a 13dp name label, both centred in a vertical column, as one cell of the
 * tag grid. getIcon exposes the ImageView so an image loader can target it directly, while setIcon
 * takes an already loaded drawable.
 */
package com.velrivex.common.imagetag.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils;

public class TagCell extends LinearLayout {

    private ImageView icon;
    private TextView nameView;

    public TagCell(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        initViews();
    }


    private void initViews() {
        icon = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        icon.setLayoutParams(layoutParams);
        addView(icon);

        nameView = new TextView(getContext());
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        nameView.setTextColor(0x99333333);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Keeps a toPx(20) gap between the icon and the name.
        layoutParams.topMargin = ScreenUtils.toPx(20);
        nameView.setLayoutParams(layoutParams);
        addView(nameView);


    }


    /**
     * Returned so a loader can write into the view itself instead of going through setIcon.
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
