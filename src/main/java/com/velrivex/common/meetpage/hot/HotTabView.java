/*
 * A tab item for CustomTabLayout that inflates a text layout into this LinearLayout and exposes
 * its title TextView. setTabSelected is empty, so the tab's look changes only through the two
 * setTextColor overloads, and a selected state has to come from a ColorStateList or from colours
 * set by the caller.
 */
package com.velrivex.common.meetpage.hot;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.ctrls.CustomTabLayout;

/**
 * 热门 TAB 文字
 */

public class HotTabView extends LinearLayout implements CustomTabLayout.TabItem {

    private TextView titleView;

    public HotTabView(Context context) {
        this(context, null);
    }

    public HotTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the layout is inflated exactly once whichever
     * constructor is used.
     */
    public HotTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Attaching to this view makes the inflated layout its child, which is what findViewById
        // on the next line searches.
        LayoutInflater.from(getContext()).inflate(LayoutRes.item_category_tab_text, this, true);
        titleView = (TextView) findViewById(ViewIds.circle_tv_toolbar);
    }

    @Override
    public void setTabSelected(boolean selected) {
    }

    public TextView getTextView() {
        return titleView;
    }

    @Override
    public void setTextColor(int color) {
         titleView.setTextColor(color);
    }

    @Override
    public void setTextColor(ColorStateList colorStateList) {
        titleView.setTextColor(colorStateList);
    }
}
