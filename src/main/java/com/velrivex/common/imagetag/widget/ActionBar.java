/*
 * Builds a white header bar in code: a back icon pinned left, a single-line title centred, and a
 * fixed-size confirm button on the right whose background is tinted with the theme colour. Callers
 * reach the two buttons through the getters or give both of them one click listener, then adjust
 * colours through the setters. All sizes go through ScreenUtils.toPx, so the layout scales with
 * the screen.
 */
package com.velrivex.common.imagetag.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

import com.velrivex.utils.ViewUtils;

import app.res.ids.DrawableIds;
import app.res.ids.StringIds;

public class ActionBar extends FrameLayout {
    private Context context;
    private TextView titleView;
    private TextView confirmBtn;
    private ImageView backBtn;

    public ActionBar(@NonNull Context context) {
        super(context);
        this.context = context;
        // ScreenUtils is given this context before initViews runs its toPx conversions.
        ScreenUtils.init(context);
        setBackgroundColor(Color.WHITE);
        initViews();
    }

    private void initViews() {
        backBtn = new ImageView(context);
        backBtn.setImageResource(DrawableIds.framework_back_normal);
        // Each child is placed by its own FrameLayout gravity, so the back icon, title and button
        // do not shift one another.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        params.leftMargin = ScreenUtils.toPx(32);
        backBtn.setLayoutParams(params);
        addView(backBtn);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(0xff333333);
        titleView.setSingleLine(true);
        titleView.setText(StringIds.choose_product_theme);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        titleView.setLayoutParams(params);
        addView(titleView);

        confirmBtn = new TextView(context);
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        confirmBtn.setText(StringIds.publish_btn_text);
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setTextColor(Color.WHITE);
        confirmBtn.setBackgroundResource(DrawableIds.album_next_button_bg);
        // The tint is applied after the background resource is set, so it colours
        // album_next_button_bg with the theme colour.
        ViewUtils.tintBackground(confirmBtn,ViewUtils.getThemeColor());
        params = new LayoutParams(ScreenUtils.toPx(112),ScreenUtils.toPx(56), Gravity.RIGHT |Gravity.CENTER_VERTICAL);
        params.rightMargin = ScreenUtils.toPx(21);
        confirmBtn.setLayoutParams(params);
        addView(confirmBtn);

    }

    public View getBackBtn() {
        return backBtn;
    }

    public View getConfirmBtn() {
        return confirmBtn;
    }

    /**
     * One listener serves both buttons; it can tell them apart by comparing the clicked view with
     * getBackBtn() or getConfirmBtn().
     */
    public void setActionBarOnClickListener(View.OnClickListener listener) {
        backBtn.setOnClickListener(listener);
        confirmBtn.setOnClickListener(listener);
    }

    public void setBackBtnColor(int color) {
        // SRC_IN keeps the icon's alpha shape and replaces its colours with the given one.
        backBtn.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void setRightBtnBackgroudColor(int color) {
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }
}
