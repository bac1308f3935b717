/*
 * Shows a title and subtitle stacked on the left of a row, indented toPx(40) and centred
 * vertically, with a tick image on the right that starts hidden. setData fills the two labels,
 * setChoosenTickVisibility shows or hides the tick, and refreshTick hands the tick to
 * ViewUtils.tintImage; initViews calls it once, and it is public so it can be called again.
 */
package com.velrivex.common.imagetag.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

import com.velrivex.utils.ViewUtils;

import app.res.ids.DrawableIds;

public class ThemeCell extends FrameLayout {
    private LinearLayout container;
    private TextView titleView, subtitleView;
    private ImageView tickView;
    private Context context;

    public ThemeCell(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        layoutParams.leftMargin = ScreenUtils.toPx(40);
        // The params are set after addView: addView without params first gives the container
        // default ones, which setLayoutParams then replaces.
        addView(container);
        container.setLayoutParams(layoutParams);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(0xff333333);
        // The labels sit in the inner LinearLayout, so they take LinearLayout params, while the
        // container and tick take FrameLayout params.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(layoutParams1);
        container.addView(titleView);

        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subtitleView.setTextColor(0xff999999);
        layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.topMargin = ScreenUtils.toPx(12);
        subtitleView.setLayoutParams(layoutParams1);
        container.addView(subtitleView);

        tickView = new ImageView(context);
        tickView.setImageResource(DrawableIds.publish_select_theme);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        layoutParams.rightMargin = ScreenUtils.toPx(20);
        tickView.setLayoutParams(layoutParams);
        addView(tickView);
        // The tick starts GONE; only setChoosenTickVisibility shows it.
        tickView.setVisibility(GONE);
        refreshTick();
    }

    public void refreshTick() {
        ViewUtils.tintImage(context, tickView);
    }
    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setChoosenTickVisibility(int visibility){
        tickView.setVisibility(visibility);
    }

    public void setData(String title, String subtitle) {
        titleView.setText(title);
        subtitleView.setText(subtitle);

    }
}
