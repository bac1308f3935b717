/*
 * Builds a centered icon-and-white-label button meant to be a weighted child of a horizontal
 * LinearLayout. The constructor sets the layout params first, then builds the content. When the
 * configured app name matches the checked string, the button is made GONE instead and gets no
 * layout params, though its content is still built.
 */
package com.elnenor.videologlibs.vlog.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.videologlibs.config.VlogConfigHolder;

import vlog.res.ids.DrawableIds;
import cn.garmevio.tianutils.ScreenUtils2;

/**
 * Created only in code with caller-supplied resource ids, so it has no XML inflation constructor.
 */
@SuppressLint("ViewConstructor")
public final class IconTextButton extends RelativeLayout {

    private ImageView icon;
    private TextView label;

    public IconTextButton(Context context, int resId, int textId) {
        super(context);
        applyLayout();
        initContent(resId, textId);
    }

    /**
     * A width of 0 with weight 1 shares the parent row's width with its siblings; the left margin
     * of 26 and right of 15 mirror ToAlbumView's 15 and 26, with sizes passed through
     * ScreenUtils2.toPx.
     */
    private void applyLayout(){
        if (VlogConfigHolder.getAppName().equals("interphoto_app_android")) {
            setVisibility(GONE);
        }else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    ScreenUtils2.toPx(108)
            );
            params.weight = 1;
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = ScreenUtils2.toPx(26);
            params.rightMargin = ScreenUtils2.toPx(15);
            setLayoutParams(params);
            setBackgroundResource(DrawableIds.bg_vloglist_main_bn);
        }
    }

    /**
     * An inner horizontal LinearLayout, centered in this RelativeLayout, holds the icon and then
     * the label, each centered vertically; the label sits toPx(10) after the icon at 14dip.
     */
    private void initContent(int resId, int textId){
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.addRule(CENTER_IN_PARENT);
        addView(linearLayout, params);

        icon = new ImageView(getContext());
        icon.setImageResource(resId);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.addView(icon, textParams);

        label = new TextView(getContext());
        label.setText(textId);
        label.setTextColor(0xFFFFFFFF);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textParams.leftMargin = ScreenUtils2.toPx(10);
        linearLayout.addView(label, textParams);
    }

}
