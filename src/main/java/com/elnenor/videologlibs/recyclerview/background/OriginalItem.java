/*
 * Builds the fixed "original" tile: a dark grey area with a centered icon above a label strip that
 * shows the original string. The content does not depend on the bound item, so bindItem and reset
 * do nothing. Selection only swaps the icon between its selected and plain drawables.
 */
package com.elnenor.videologlibs.recyclerview.background;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.LayoutConfig;

import com.elnenor.videologlibs.utils.DimensionUtils;

import app.res3.DrawableIds;
import app.res3.StringIds;

public class OriginalItem extends BaseItem {
    private TextView labelView;
    private ImageView iconView;
    private View backgroundView;

    private int backgroundColor;
    private int labelColor;

    public OriginalItem(@NonNull Context context, LayoutConfig layoutConfig) {
        super(context, layoutConfig);
        ItemLayoutConfig config = (ItemLayoutConfig) layoutConfig;
        initViews();
    }

    @Override
    public void bindItem(AbsAdapter.ItemInfo itemInfo, int position) {

    }

    @Override
    public void showSelected() {
        // The icon is created with the selected drawable, so it looks selected until the adapter
        // calls showUnselected.
        iconView.setImageResource(DrawableIds.ic_filter_original_sel);
    }

    @Override
    public void showUnselected() {
        iconView.setImageResource(DrawableIds.ic_filter_original);
    }

    @Override
    public void reset() {

    }

    private void initViews() {
        // #333333 fills the icon area and the darker #292929 backs the label.
        backgroundColor = Color.parseColor("#333333");
        labelColor = Color.parseColor("#292929");
        int labelHeight = DimensionUtils.scaleFromWidth720(47);
        backgroundView = new View(getContext());
        backgroundView.setBackgroundColor(backgroundColor);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP;
        // The background and the icon container both stop labelHeight above the bottom, so they
        // leave room for the label strip of that same height at BOTTOM gravity.
        layoutParams.bottomMargin = labelHeight;
        addView(backgroundView, layoutParams);

        // A separate container lets the icon center within the area above the label rather than
        // within the whole tile.
        FrameLayout container = new FrameLayout(getContext());
        LayoutParams background = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        background.bottomMargin = labelHeight;
        addView(container, background);

        iconView = new ImageView(getContext());
        iconView.setImageResource(DrawableIds.ic_filter_original_sel);
        LayoutParams iconParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER;
        container.addView(iconView, iconParams);

        labelView = new TextView(getContext());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10.0f);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextColor(Color.WHITE);
        labelView.setText(getContext().getString(StringIds.original));
        labelView.setBackgroundColor(labelColor);
        LayoutParams labelParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , labelHeight);
        labelParams.gravity = Gravity.BOTTOM;
        addView(labelView, labelParams);
    }

}
