/*
 * Builds the album-entry button: a centered row holding an icon and a fixed label, with a smaller
 * hint line under it. applyLayout sizes it as a weighted child of a horizontal LinearLayout, and
 * initContent builds the text and icon views. The configured app name chooses between two
 * backgrounds and two margin pairs; everything else is the same in both cases.
 */
package com.elnenor.videologlibs.vlog.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.config.VlogConfigHolder;

import vlog.res.ids.DrawableIds;
import vlog.res.ids.StringIds;
import cn.garmevio.tianutils.ScreenUtils2;

/**
 * Created only in code with a caller-supplied icon id, so it has no XML inflation constructor.
 */
@SuppressLint("ViewConstructor")
public final class ToAlbumView extends FrameLayout {

    public ToAlbumView(@NonNull Context context, int resId) {
        super(context);
        applyLayout();
        initContent(resId);
    }

    /**
     * Both branches give width 0, weight 1 and height toPx(108), so the button shares row width
     * with its siblings. Only the background and margins differ: 30 and 30 when the app name
     * matches, otherwise 15 left and 26 right, mirroring IconTextButton's 26 and 15.
     */
    private void applyLayout(){
        LinearLayout.LayoutParams params;
        if (VlogConfigHolder.getAppName().equals("interphoto_app_android")) {
            setBackgroundResource(DrawableIds.bg_vloglist_main_bn_interphoto);
            params = new LinearLayout.LayoutParams(
                    0,
                    ScreenUtils2.toPx(108)
            );
            params.gravity = Gravity.CENTER_VERTICAL;
            params.weight = 1;
            params.leftMargin = ScreenUtils2.toPx(30);
            params.rightMargin = ScreenUtils2.toPx(30);
        }else {
            setBackgroundResource(DrawableIds.bg_vloglist_main_bn);
            params = new LinearLayout.LayoutParams(
                    0,
                    ScreenUtils2.toPx(108)
            );
            params.gravity = Gravity.CENTER_VERTICAL;
            params.weight = 1;
            params.leftMargin = ScreenUtils2.toPx(15);
            params.rightMargin = ScreenUtils2.toPx(26);
        }
        setLayoutParams(params);
    }

    /**
     * The RelativeLayout held in linearLayout is centered in this FrameLayout and stacks the
     * icon-and-label row above the hint line.
     */
    private void initContent(int resId){
        RelativeLayout linearLayout = new RelativeLayout(getContext());
        LayoutParams contentParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        contentParams.gravity = Gravity.CENTER;
        addView(linearLayout, contentParams);

        LinearLayout hLayout = new LinearLayout(getContext());
        hLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row needs a generated id because the hint's BELOW rule refers to it; without an id
        // that rule has no view to anchor to.
        int hLayoutId = View.generateViewId();
        hLayout.setId(hLayoutId);
        RelativeLayout.LayoutParams hParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        hParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        linearLayout.addView(hLayout, hParams);

        ImageView icon = new ImageView(getContext());
        icon.setImageResource(resId);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textParams.gravity = Gravity.CENTER_VERTICAL;
        hLayout.addView(icon, textParams);

        TextView textView = new TextView(getContext());
        textView.setText(StringIds.vlog_list_to_album);
        textView.setTextColor(0xFFFFFFFF);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textParams.leftMargin = ScreenUtils2.toPx(10);
        hLayout.addView(textView, textParams);

        // The hint is 11dip against the label's 14dip and is centered horizontally under the row.
        TextView hintTextView = new TextView(getContext());
        hintTextView.setText(StringIds.vlog_list_to_album_tips);
        hintTextView.setTextColor(0xFFFFFFFF);
        hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        hintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hintParams.addRule(RelativeLayout.BELOW, hLayoutId);
        linearLayout.addView(hintTextView, hintParams);
    }

}
