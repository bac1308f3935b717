/*
 * Builds a "more filters" cell: a cover image stretched over the whole cell, with a caption strip
 * over its lower part. The views are built once in the constructor. All four item callbacks are
 * empty, so nothing in this class changes the cell after construction.
 */
package com.elnenor.videologlibs.recyclerview.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.videologlibs.utils.DensityUtils;

import app.res.ids.DrawableIds;
import app.res.ids.StringRes2;

public class FilterDownMore extends BaseItem {
    private ImageView cover;
    private TextView moreLabel;

    public FilterDownMore(@NonNull Context context, @NonNull FilterConfig config) {
        super(context, config);
        initViews();
    }

    private void initViews() {
        cover = new ImageView(getContext());
        // FIT_XY stretches the drawable to the cell bounds and ignores its aspect ratio.
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        cover.setImageResource(DrawableIds.ic_material_center);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params1.gravity = Gravity.TOP;
        addView(cover, params1);

        moreLabel = new TextView(getContext());
        moreLabel.setGravity(Gravity.CENTER);
        moreLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        moreLabel.setTextColor(Color.WHITE);
        // The cover has no bottom margin, so this strip sits on top of the cover's lower part
        // instead of below it.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(45));
        params2.gravity = Gravity.BOTTOM;
        addView(moreLabel, params2);
        // The text is read from a string resource once, at construction.
        moreLabel.setText(getContext().getString(StringRes2.more_filter));
    }

    @Override
    public void bindItemInfo(AbsAdapter.ItemInfo itemInfo, int position) {

    }

    @Override
    public void onItemClick() {

    }

    @Override
    public void onUnselected() {

    }

    @Override
    public void onSelected() {

    }
}
