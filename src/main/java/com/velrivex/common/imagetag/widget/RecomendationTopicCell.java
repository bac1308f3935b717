/*
 * Stacks a 16dp title over a 12dp subtitle, centred vertically, and paints a light grey divider
 * along the bottom in onDraw. setTitleIcon can add drawables on either side of the title and then
 * indents the subtitle by the icon padding plus a fixed offset, while the text setters change the
 * two labels.
 */
package com.velrivex.common.imagetag.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

public class RecomendationTopicCell extends LinearLayout {
    private Context context;
    private TextView titleView, subTitleView;
    private Paint dividerPaint;

    public RecomendationTopicCell(@NonNull Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        // Needed so the LinearLayout calls onDraw, where the divider is painted.
        setWillNotDraw(false);
        this.context = context;
        initViews();
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(0xffeeeeee);
    }

    private void initViews() {
        titleView = new TextView(context);
        titleView.setTextColor(0xff333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(params);
        addView(titleView);

        subTitleView = new TextView(context);
        subTitleView.setTextColor(0xff999999);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils.toPx(12);
        subTitleView.setLayoutParams(params);
        addView(subTitleView);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        // The band starts at the left padding and spans the full view width from there, and runs
        // from toPx(1) above the bottom padding down to the bottom edge, so any bottom padding
        // thickens it by that amount.
        canvas.drawRect(left, getHeight() - getPaddingBottom() - ScreenUtils.toPx(1), left + getWidth(), getHeight(), dividerPaint);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    /**
     *
     * @param leftIcon -1:标示不需要图标
     * @param rightIcon -1:标示不需要图标
     * @param padding   图标与文字之间的距离
     */
    public void setTitleIcon(int leftIcon,int rightIcon,int padding) {
        // -1 means no drawable on that side; a null drawable leaves that side empty in
        // setCompoundDrawablesWithIntrinsicBounds.
        Drawable left=null,right=null;
        if(leftIcon!=-1){
            left=context.getResources().getDrawable(leftIcon);
        }
        if(rightIcon!=-1){
            right=context.getResources().getDrawable(rightIcon);
        }
        titleView.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
        titleView.setCompoundDrawablePadding(padding);
        // Clears the title's top and bottom padding while keeping its left and right padding.
        titleView.setPadding(titleView.getPaddingLeft(), 0, titleView.getPaddingRight(), 0);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) subTitleView.getLayoutParams();
        // The subtitle indent grows with padding; for a padding of 10 it becomes 10 + toPx(40).
        layoutParams.leftMargin = padding + ScreenUtils.toPx(40);
        subTitleView.requestLayout();
    }
    public void setTitleText(String titleText) {
        titleView.setText(titleText);
    }
}
