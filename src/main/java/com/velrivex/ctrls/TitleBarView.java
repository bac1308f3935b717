/*
 * Builds a title bar in code: a fixed-height RelativeLayout row with a centered title, a back icon
 * on the left, a "完成" text button and an icon button on the right, and an optional one-pixel
 * bottom divider. Every constructor runs init, which sets a white background, creates the children
 * and only then applies the optional theme colors. The theme step writes to those children, so it
 * must run after them. The public setters let the host change text, colors, visibility and click
 * listeners of the children after construction.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.DrawableIds;
import app.res2.ResDimen;

import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.CircleSdk;

public class TitleBarView extends LinearLayout {

    private ImageView backBtn, moreBtn;
    private TextView titleText;
    private TextView okBtn;

    private RelativeLayout contentLayout;

    private View bottomLine;

    public TitleBarView(Context context) {
        super(context);
        init(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 应用主题配置颜色
     */
    private void applyTheme(Context context){
        // Nothing is recolored unless the special style is active, so the defaults from initViews
        // stay. The title and the done button both take the link color here.
        if (!CommonUtils.isSpecialStyle()) return;
        setBackgroundColor(CommonUtils.getHighlightColor());
        CommonUtils.applyConfigTint(context, backBtn);
        CommonUtils.applyConfigTint(context, moreBtn);

        okBtn.setTextColor(CommonUtils.getLinkColor());
        titleText.setTextColor(CommonUtils.getLinkColor());
    }

    private void initExtras(Context context) {

    }

    private void initViews(Context context) {
        contentLayout = new RelativeLayout(context);
        // The row's height comes from the custom_titlebar_height dimension, so children centered
        // vertically are centered within that height.
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(ResDimen.custom_titlebar_height));
        contentLayout.setLayoutParams(contentParams);

        titleText = new TextView(context);
        // Full width with centered gravity keeps the title centered in the bar whatever the side
        // buttons' widths are. The side buttons are added later, so they draw over the title's
        // edges.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.setTextColor(0xff666666);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setGravity(Gravity.CENTER);
        contentLayout.addView(titleText, params);

        backBtn = new ImageView(context);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = CommonUtils.scaleByDensity(8);
        backBtn.setBackgroundColor(0xffffff);
        backBtn.setImageResource(DrawableIds.framework_back_normal);
        CommonUtils.applyDefaultTint(context, backBtn);
        backBtn.setOnTouchListener(CommonUtils.createDimTouchListener());
        contentLayout.addView(backBtn, params);

        okBtn = new TextView(context);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The done button and the more icon are both aligned to the right edge, 28 and 5 in, so
        // they share the same area. Both start hidden and the host shows the one it needs.
        params.rightMargin = CommonUtils.scaleByDensity(28);
        okBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        okBtn.setBackgroundColor(0xf4d160);
        okBtn.setTextColor(0xff96a8d0);
        // Starts at half opacity, the same value setOkBtnClickable(false) uses, until
        // setOkBtnClickable(true) raises it.
        okBtn.setAlpha(0.5f);
        // If environment is 4 the secondary color is used, otherwise the primary color, each only
        // when non-zero; zero keeps 0xff96a8d0. applyTheme may later replace either with the link
        // color.
        if (CircleSdk.environment == 4) {
            if (0 != CommonUtils.getSecondaryColor()) {
                okBtn.setTextColor(CommonUtils.getSecondaryColor());
            }
        } else {
            if (0 != CommonUtils.getPrimaryColor()) {
                okBtn.setTextColor(CommonUtils.getPrimaryColor());
            }
        }
        okBtn.setText("完成");
        okBtn.setVisibility(GONE);
        contentLayout.addView(okBtn, params);

        moreBtn = new ImageView(context);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = CommonUtils.scaleByDensity(5);
        moreBtn.setImageResource(DrawableIds.framework_home_icon);
        CommonUtils.applyDefaultTint(context, moreBtn);
        moreBtn.setVisibility(View.GONE);
        contentLayout.addView(moreBtn, params);

        bottomLine = new View(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLine.setBackgroundColor(0xffe5e5e5);
        bottomLine.setVisibility(View.GONE);
        contentLayout.addView(bottomLine, lp);

        addView(contentLayout);
    }

    private void init(Context context) {
        setBackgroundColor(Color.WHITE);
        initViews(context);
        initExtras(context);
        applyTheme(context);
    }

    public void setTitleSize(int unit, float size) {
        titleText.setTextSize(unit, size);
    }

    /**
     * With show false nothing changes, so this method can only reveal and retitle the button,
     * never hide it.
     */
    public void showOkBtn(String str, boolean show) {
        if (show) {
            okBtn.setVisibility(VISIBLE);
            okBtn.setText(str);
        }
    }

    public void setBackBtnImageResource(int resId){
        backBtn.setImageResource(resId);
    }

    public void setBackBtnVisibility(int vis){
        backBtn.setVisibility(vis);
    }

    public void setBackImgColor(int color){
        CommonUtils.setImageTint(getContext(), backBtn, color);
    }

    public void setBtnMoreIcon(int id) {
        // A zero id is ignored and the current icon stays, since zero is not a valid Android
        // resource id.
        if (id == 0) return;
        moreBtn.setImageResource(id);
    }

    /**
     * 显示下标区域线
     */
    public void setHasBottomLine(boolean hasline) {
        bottomLine.setVisibility(hasline ? View.VISIBLE : View.GONE);
    }

    public void setMoreBtnVisibility(boolean isShow) {

        moreBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置完成按钮徐是否可以点击
     * @param canClickable 点击true  不可点击false
     */
    public void setOkBtnClickable(boolean canClickable){
        // A disabled TextView delivers no clicks to the listener from setOnOkBtnClickListener. The
        // alpha mirrors the state: 1 when enabled, 0.5 when disabled.
        okBtn.setEnabled(canClickable);
        if (canClickable) {
            okBtn.setAlpha(1f);
        } else {
            okBtn.setAlpha(0.5f);
        }
    }

    /**
     * 设置完成按钮的颜色
     */
    public void setOkBtnColor(int color){
        okBtn.setTextColor(color);
    }

    /**
     * 设置完成按钮文字大小
     */
    public void setOkBtnTextSize(int textSize){
        // The size is always read as dp, unlike setTitleTextSize.
        okBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
    }


    public void setOnBackBtnClickListener(OnClickListener listener) {
        backBtn.setOnClickListener(listener);
    }

    public void setOnMoreBtnClickListener(OnClickListener listener) {
        moreBtn.setOnClickListener(listener);
    }

    public void setOnOkBtnClickListener(OnClickListener listener) {
        okBtn.setOnClickListener(listener);
    }


    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    /**
     * TextView.setTextSize(float) reads the value as sp; setTitleSize takes an explicit unit
     * instead.
     */
    public void setTitleTextSize(float textSize) {
        titleText.setTextSize(textSize);
    }

}
