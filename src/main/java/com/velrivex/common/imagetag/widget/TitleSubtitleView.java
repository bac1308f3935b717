/*
 * A vertical two-line row: a 16 dp dark title above a 12 dp grey subtitle, centred vertically,
 * with a thin light line drawn along the bottom. setIcons puts optional drawables on either side
 * of the title and moves the subtitle right.
 */
package com.velrivex.common.imagetag.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils2;

public class TitleSubtitleView extends LinearLayout {

    private Context context;

    private TextView titleView;
    private TextView subTitleView;
    private Paint paint;

    public TitleSubtitleView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Without this the LinearLayout skips onDraw, which draws the bottom line.
        setWillNotDraw(false);
        this.context = context;
        initViews();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFEEEEEE);
    }

    private void initViews() {
        //初始化标题
        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(lp);
        addView(titleView);

        subTitleView = new TextView(context);
        subTitleView.setTextColor(0xFF999999);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LayoutParams llp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.topMargin = ScreenUtils2.toPx(12);
        subTitleView.setLayoutParams(llp);
        addView(subTitleView);
    }

    /**
     * Pass -1 for a side to leave it without an icon. padding is the gap in pixels between each
     * icon and the title text.
     */
    public void setIcons(int lefticon,int rightIcon,int padding) {
        Drawable leftIconD = null;
        if (lefticon != -1) {
            leftIconD = context.getResources().getDrawable(lefticon);
        }

        Drawable rightIconD = null;
        if (rightIcon != -1) {
            rightIconD = context.getResources().getDrawable(rightIcon);
        }
        titleView.setCompoundDrawablesWithIntrinsicBounds(leftIconD, null, rightIconD, null);
        titleView.setCompoundDrawablePadding(padding);
        // Clears the title's top and bottom padding while keeping its left and right padding.
        titleView.setPadding(titleView.getPaddingLeft(),0,titleView.getPaddingRight(),0);
        ((LayoutParams)subTitleView.getLayoutParams()).leftMargin = ScreenUtils2.toPx(40) + padding;
        // The subtitle's margin was changed in place to toPx(40) plus padding, so a new layout
        // pass has to be requested. For example, padding 10 gives toPx(40) + 10.
        subTitleView.requestLayout();
    }


    /**
     * Fills from the left padding, starting toPx(1) above the bottom padding and running down to
     * the bottom edge. For example, with height 100, bottom padding 0 and toPx(1) = 2, rows 98 to
     * 100 are filled.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        canvas.drawRect(paddingLeft,getHeight() - getPaddingBottom() - ScreenUtils2.toPx(1),paddingLeft+getWidth(),getHeight(),paint);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }
}
