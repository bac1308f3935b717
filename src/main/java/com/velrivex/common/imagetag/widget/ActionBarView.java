/*
 * Builds a white title bar in code, laid out by FrameLayout gravity. It holds a back icon at the
 * left, a single-line centred title and a theme-tinted confirm button at the right. Both buttons
 * share one click listener, so callers tell them apart by comparing the clicked view with
 * getBackBtn or getConfirmBtn.
 */
package com.velrivex.common.imagetag.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.res2.DrawableIds;
import app.res2.StringRes2;

import cn.garmevio.tianutils.ScreenUtils2;

import com.velrivex.utils.CommonUtils;

public class ActionBarView extends FrameLayout {

    private ImageView backBtn;
    private TextView titleText;
    private TextView confirmBtn;
    private Context context;

    public ActionBarView(@NonNull Context context) {
        super(context);
        this.context = context;
        // Initialised before initViews, which sizes the margins and the confirm button with
        // ScreenUtils2.toPx.
        ScreenUtils2.init(context);
        setBackgroundColor(0xFFFFFFFF);
        initViews();
    }

    /**
     * The title is centred on the whole bar, not between the buttons, and is cut with an end
     * ellipsis when it does not fit on one line.
     */
    private void initViews() {
        //初始化返回按钮
        backBtn = new ImageView(context);
        backBtn.setImageResource(DrawableIds.framework_back_normal);
        FrameLayout.LayoutParams backBtnlp =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT| Gravity.CENTER_VERTICAL);
        backBtnlp.leftMargin = ScreenUtils2.toPx(32);
        backBtn.setLayoutParams(backBtnlp);
        addView(backBtn);

        //初始化页面标题
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.setTextColor(0xFF333333);
        titleText.setSingleLine(true);
        titleText.setText(StringRes2.choose_product_theme);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams titleTextLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        titleText.setLayoutParams(titleTextLp);
        addView(titleText);

        //初始化确认按钮
        confirmBtn = new TextView(context);
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        confirmBtn.setText(StringRes2.publish_btn_text);
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setTextColor(0xFFFFFFFF);
        confirmBtn.setBackgroundResource(DrawableIds.album_next_button_bg);
        // The drawable background is set first, and this call then tints it with the theme color
        // that CommonUtils returns.
        CommonUtils.tintViewBackgroundWithColor(confirmBtn, CommonUtils.getThemeColor());
        FrameLayout.LayoutParams confirmBtnLp = new FrameLayout.LayoutParams(ScreenUtils2.toPx(112), ScreenUtils2.toPx(56), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        confirmBtnLp.rightMargin = ScreenUtils2.toPx(21);
        confirmBtn.setLayoutParams(confirmBtnLp);
        addView(confirmBtn);
    }

    public View getBackBtn() {
        return backBtn;
    }

    public View getConfirmBtn() {
        return confirmBtn;
    }

    /**
     * Sets the same listener on both buttons; the title gets none.
     */
    public void setActionBarOnClickListener(OnClickListener onClickListener) {
        backBtn.setOnClickListener(onClickListener);
        confirmBtn.setOnClickListener(onClickListener);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setRightBtnBackgroudColor(int color) {
    }

    /**
     * SRC_IN replaces the icon's colour with the given one while keeping its transparency, so only
     * the icon's opaque pixels are coloured.
     */
    public void setBackBtnColor(int color) {
        backBtn.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
