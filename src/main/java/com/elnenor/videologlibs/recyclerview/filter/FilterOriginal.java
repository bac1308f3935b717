/*
 * Builds the "original" entry of the filter list: a colored block with a centered icon above a
 * text label strip. The views are built once in the constructor. Binding and clicks do nothing.
 * onSelected and onUnselected swap the icon between its selected and plain drawables. The selected
 * drawable is set at construction, so it shows until the first onUnselected call.
 */
package com.elnenor.videologlibs.recyclerview.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.videologlibs.utils.DensityUtils;

import app.res.ids.DrawableIds;
import app.res.ids.StringRes2;

public class FilterOriginal extends BaseItem {
    private View backgroundView;
    private ImageView icon;
    private TextView label;
    private int backgroundColor;
    private int labelColor;

    /**
     * Both arguments are passed straight to BaseItem before any view is created.
     */
    public FilterOriginal(@NonNull Context context, @NonNull FilterConfig itemConfig) {
        super(context, itemConfig);
        initViews();
    }

    private void initViews() {
        // Fixed color literals, not resources. The block and the label strip get different values,
        // so the strip stands apart from the block.
        backgroundColor = 0xFF333333;
        labelColor = 0xFF292929;

        // The label is this tall, and the background and icon container stop this far above the
        // bottom, so none of the three overlap.
        int labelHeight = DensityUtils.dpToPx(45);

        //背景
        backgroundView = new View(getContext());
        backgroundView.setBackgroundColor(backgroundColor);
        // The view fills the cell except for the bottom margin.
        FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        backgroundParams.gravity = Gravity.TOP;
        backgroundParams.bottomMargin = labelHeight;
        addView(backgroundView, backgroundParams);

        // A separate container with the same margin. The icon's CENTER gravity then centers it
        // above the label, not in the whole cell.
        FrameLayout layout = new FrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = labelHeight;
        addView(layout, layoutParams);

        icon = new ImageView(getContext());
        icon.setImageResource(DrawableIds.ic_filter_original_sel);
        // The icon keeps its drawable size.
        FrameLayout.LayoutParams labelParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        labelParams1.gravity = Gravity.CENTER;
        layout.addView(icon, labelParams1);

        //描述
        label = new TextView(getContext());
        // Sized in sp, so the text follows the user's font scale.
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setText(getContext().getString(StringRes2.original));
        label.setBackgroundColor(labelColor);
        // The label is added last and pinned to the bottom, so it draws above the earlier
        // children.
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, labelHeight);
        labelParams.gravity = Gravity.BOTTOM;
        addView(label, labelParams);
    }

    @Override
    public void bindItemInfo(AbsAdapter.ItemInfo itemInfo, int position) {

    }

    @Override
    public void onItemClick() {

    }

    @Override
    public void onUnselected() {
        // onSelected puts back the drawable that initViews set.
        icon.setImageResource(DrawableIds.ic_filter_original);
    }

    @Override
    public void onSelected() {
        icon.setImageResource(DrawableIds.ic_filter_original_sel);
    }
}
