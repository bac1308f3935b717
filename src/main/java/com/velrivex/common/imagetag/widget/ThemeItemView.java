/*
 * Builds a list row for choosing a theme: a title with a subtitle beneath it, stacked at the left
 * and vertically centered, plus a tick image at the right edge. The row starts with the tick
 * hidden. Callers fill the texts with setTexts, show or hide the tick for the chosen row, and can
 * call applyTheme again to re-tint the tick.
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

import app.res2.DrawableIds;
import cn.garmevio.tianutils.ScreenUtils2;

import com.velrivex.utils.CommonUtils;

public class ThemeItemView extends FrameLayout {

    private LinearLayout container;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView tickView;
    /**
     * Kept so initViews and applyTheme can create and tint views with the same context.
     */
    private Context context;

    public ThemeItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // Inside this FrameLayout subclass, LayoutParams is FrameLayout's, and its gravity centers
        // the text column vertically. Setting it after addView still applies it.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        lp.leftMargin = ScreenUtils2.scaleSize(40);
        addView(container);
        container.setLayoutParams(lp);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(0xff333333);
        // The texts sit in the LinearLayout, so they need that layout's own params type.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(lp1);
        container.addView(titleView);

        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subtitleView.setTextColor(0xff999999);
        lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.topMargin = ScreenUtils2.scaleSize(12);
        subtitleView.setLayoutParams(lp1);
        container.addView(subtitleView);

        tickView = new ImageView(context);
        tickView.setImageResource(DrawableIds.publish_select_theme);
        // Anchored to the right edge and vertically centered, independent of the text column.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        lp.rightMargin = ScreenUtils2.scaleSize(20);
        tickView.setLayoutParams(lp);
        addView(tickView);
        tickView.setVisibility(GONE);

        // Runs last because applyTheme tints tickView, which must already exist.
        applyTheme();
    }

    public void applyTheme() {
        CommonUtils.applyThemeTint(context, tickView);
    }

    public void setTexts(String title, String subtitle) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setChoosenTickVisibility(int visibility) {
        tickView.setVisibility(visibility);
    }
}
