package com.velrivex.common.minepage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res2.ViewIds;

import com.velrivex.ctrls.CustomTabLayout;

/**
 * 个人空间的 Tab：标题文字（tv_tab_title）和其后的数量（tv_count），选中时加粗，颜色由 Tab 布局设置。
 */
public class MineTabView extends LinearLayout implements CustomTabLayout.TabItem {
    public TextView titleTextView;
    public TextView countTextView;

    public MineTabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setId(ViewIds.tv_tab_title);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        countTextView = new TextView(context);
        countTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        countTextView.setId(ViewIds.tv_count);
        addView(countTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setTabSelected(boolean select) {
        titleTextView.getPaint().setFakeBoldText(select);
        titleTextView.invalidate();
    }

    @Override
    public void setTextColor(int color) {
        titleTextView.setTextColor(color);
        countTextView.setTextColor(color);
    }

    @Override
    public void setTextColor(ColorStateList colorStateList) {
        titleTextView.setTextColor(colorStateList);
        countTextView.setTextColor(colorStateList);
    }
}
