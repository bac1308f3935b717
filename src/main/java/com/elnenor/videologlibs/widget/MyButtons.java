/*
 * A button made of a centered vertical column that holds an icon and an optional caption, plus an
 * optional badge placed above and to the right of that column. The constructor stores the
 * caption's top margin and then builds all views in init. showText reveals the caption, and
 * setTextMargin changes its gap from the icon afterwards.
 */
package com.elnenor.videologlibs.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils;

/**
 * 可带图标带文字多功能按钮
 */
public class MyButtons extends RelativeLayout {
    protected ImageView iconView;
    protected TextView textView;
    protected ImageView badgeView;

    /**
     * -1 means no badge image, and init skips setImageResource in that case.
     */
    protected int badgeRes = -1;
    protected int textTopMargin;

    public MyButtons(Context context,int iconImg, int state, int btnPaddingNum) {
        super(context);
        // This must be set before init, which reads it into the caption's layout params.
        this.textTopMargin = btnPaddingNum;
        init(iconImg);
    }

    protected void init(int iconImg) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        // The generated id lets the badge's ABOVE and RIGHT_OF rules refer to this column.
        linearLayout.setId(View.generateViewId());
        LayoutParams linearParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.addRule(CENTER_IN_PARENT);
        linearLayout.setLayoutParams(linearParams);
        addView(linearLayout);

        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageResource(iconImg);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconView.setLayoutParams(imageParams);
        linearLayout.addView(iconView);


        textView = new TextView(getContext());
        // The caption starts as GONE, so it takes no space until showText is called.
        textView.setVisibility(GONE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setTextColor(0xffffffff);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = textTopMargin;
        textView.setLayoutParams(textParams);
        linearLayout.addView(textView);


        badgeView = new ImageView(getContext());
        badgeView.setVisibility(GONE);
        if (badgeRes != -1)
            badgeView.setImageResource(badgeRes);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ABOVE, linearLayout.getId());
        layoutParams.addRule(RelativeLayout.RIGHT_OF, linearLayout.getId());
        // The negative bottom margin pulls the badge down so it overlaps the column's top edge
        // instead of sitting wholly above it.
        layoutParams.bottomMargin = -ScreenUtils.scaleToScreen(6);
        layoutParams.leftMargin = layoutParams.topMargin;
        badgeView.setLayoutParams(layoutParams);
        addView(badgeView);
    }

    public void showText(String text) {
        textView.setVisibility(VISIBLE);
        textView.setText(text);
    }

    /**
     * 描述：设置iconImg与textView见的间距
     *
     * @param topMargin 上边距
     */
    public void setTextMargin(int topMargin) {
        // The cast holds because init gave the caption LinearLayout params. Setting the same
        // object back and requesting layout makes the new margin take effect.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        textView.setLayoutParams(layoutParams);
        requestLayout();
    }
}
