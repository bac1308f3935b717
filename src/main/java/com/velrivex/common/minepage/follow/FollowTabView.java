/*
 * A tab item view that inflates the tab_follow layout into itself. It forwards text colour calls
 * to the label inside it, so a CustomTabLayout can recolour the label.
 */
package com.velrivex.common.minepage.follow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.ctrls.CustomTabLayout;

public class FollowTabView extends LinearLayout implements CustomTabLayout.TabItem {
    private TextView tabTextView;

    public FollowTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view makes the layout's views its children, which the findViewById
        // call below relies on.
        LayoutInflater.from(getContext()).inflate(LayoutRes.tab_follow, this, true);
        tabTextView = (TextView) findViewById(ViewIds.follow_tab_text);
    }

    @Override
    public void setTabSelected(boolean selected) {

    }

    /**
     * Gives callers the label view so they can set its text.
     */
    public TextView getTabTextView() {
        return tabTextView;
    }

    @Override
    public void setTextColor(int color) {
        tabTextView.setTextColor(color);
    }

    @Override
    public void setTextColor(ColorStateList color) {
        tabTextView.setTextColor(color);
    }
}
