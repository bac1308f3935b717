/*
 * A tab view for CustomTabLayout with a rounded background image, a title and an indicator,
 * inflated from a layout into this RelativeLayout. Selection only toggles the indicator. The
 * background comes from a resource id or is loaded from a URL with Glide. Both margin setters
 * change the root's padding, and each one sets the other three sides to zero.
 */
package com.velrivex.common.publishpage.tagpage;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.ctrls.CustomTabLayout;
import com.velrivex.ctrls.RoundedImageView;

public class TagCateTabItem extends RelativeLayout implements CustomTabLayout.TabItem {
    private RoundedImageView bgImage;
    private View indicator;
    private View rootView;
    private TextView titleText;

    public TagCateTabItem(Context context) {
        this(context, null);
    }

    public TagCateTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCateTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as parent attaches the layout and returns this view itself, so
        // rootView is this tab.
        this.rootView = LayoutInflater.from(context).inflate(LayoutRes.view_tab_item, this);
        this.titleText = (TextView) this.rootView.findViewById(ViewIds.tab_item_view_text);
        this.bgImage = (RoundedImageView) this.rootView.findViewById(ViewIds.tab_item_view_bg);
        this.indicator = this.rootView.findViewById(ViewIds.tab_item_view_indicator);
    }

    @Override
    public void setTabSelected(boolean selected) {
        // Visibility 4 keeps the indicator's space when it is hidden, so the tab's size does not
        // change with selection.
        this.indicator.setVisibility(selected ? 0 : 4);
    }

    public void setBg(int resid) {
        this.bgImage.setImageResource(resid);
    }

    public void setBg(String url) {
        // Glide loads the image asynchronously into bgImage using this view's context.
        Glide.with(getContext()).load(url).into(this.bgImage);
    }

    public void setMarginEnd(int marginEnd) {
        // Sets padding, not margins, and zeroes the other sides, so calling setMarginStart
        // afterwards drops this end padding.
        this.rootView.setPadding(0, 0, marginEnd, 0);
        this.rootView.requestLayout();
    }

    public void setMarginStart(int marginStart) {
        this.rootView.setPadding(marginStart, 0, 0, 0);
        this.rootView.requestLayout();
    }

    public void setText(String text) {
        this.titleText.setText(text);
    }

    @Override
    public void setTextColor(int color) {
        this.titleText.setTextColor(color);
    }

    @Override
    public void setTextColor(ColorStateList color) {
        this.titleText.setTextColor(color);
    }

}
