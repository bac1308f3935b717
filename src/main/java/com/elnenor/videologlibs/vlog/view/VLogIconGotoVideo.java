/*
 * Bottom-bar button showing a caller-given icon and label side by side, centered in a
 * RelativeLayout. initLayout runs first and either hides the whole button for one specific app id
 * or gives it weighted LinearLayout params and the default background. initContent then adds the
 * icon and text in both cases, so a hidden button still holds its children.
 */
package com.elnenor.videologlibs.vlog.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.config.AppConfig;

import vlog.res.ids.DrawableIds;

@SuppressLint("ViewConstructor")
public final class VLogIconGotoVideo extends RelativeLayout {

    private ImageView iconView;
    private TextView textView;

    public VLogIconGotoVideo(Context context, @DrawableRes int iconResId, @StringRes int textResId) {
        super(context);
        initLayout();
        initContent(iconResId, textResId);
    }

    private void initLayout() {
        if (AppConfig.getAppId().equals("interphoto_app_android")) {
            // Hidden with GONE and given no LinearLayout params, so it takes no space, and the
            // sibling edit button with weight 1 fills the bottom row alone.
            setVisibility(View.GONE);
        } else {
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ScreenUtils.getRealPixel(108));
            params.weight = 1;
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = ScreenUtils.getRealPixel(26);
            params.rightMargin = ScreenUtils.getRealPixel(15);
            setLayoutParams(params);
            setBackgroundResource(DrawableIds.bg_vloglist_main_bn);
        }
    }

    /**
     * Icon and text are vertically centered in one horizontal row, with a getRealPixel(10) gap
     * before the text. The row itself is centered in the parent by CENTER_IN_PARENT.
     */
    private void initContent(@DrawableRes int iconId, @StringRes int textId) {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(CENTER_IN_PARENT);
        addView(container, contentParams);
        iconView = new ImageView(getContext());
        iconView.setImageResource(iconId);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(iconView, iconParams);
        textView = new TextView(getContext());
        textView.setText(textId);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textParams.leftMargin = ScreenUtils.getRealPixel(10);
        container.addView(textView, textParams);
    }
}
