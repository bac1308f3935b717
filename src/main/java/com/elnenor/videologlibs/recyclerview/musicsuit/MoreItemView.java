/*
 * Builds a fixed tile from the shared MusicSuitConfig: a translucent icon square, a narrow edge
 * image docked to its right, and a one-line label underneath. Everything is laid out once in the
 * constructor. The bind, recycle and selection callbacks change nothing, so the tile looks the
 * same whatever data or selection state the adapter passes.
 */
package com.elnenor.videologlibs.recyclerview.musicsuit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.res3.DrawableIds;

import cn.garmevio.recycleview.AbsAdapter;

import com.elnenor.videologlibs.previewedit.adapter.AbstractItem;
import com.elnenor.videologlibs.utils.DimensionUtils;

@SuppressLint("ViewConstructor")
public class MoreItemView extends AbstractItem<MusicSuitConfig> {
    AppCompatImageView moreIconView;

    public MoreItemView(@NonNull Context context, MusicSuitConfig config) {
        super(context, config);
        moreIconView = new AppCompatImageView(context);
        moreIconView.setBackgroundColor(Color.parseColor("#33FFFFFF"));
        moreIconView.setImageResource(DrawableIds.ic_musicsuit_more);
        // The icon fills exactly one item cell (itemWidth by itemHeight) anchored top-left, and
        // the edge view below depends on that width for its offset.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(config.itemWidth, config.itemHeight);
        lp.gravity = Gravity.START | Gravity.TOP;
        addView(moreIconView, lp);

        AppCompatImageView edgeView = new AppCompatImageView(context);
        edgeView.setImageResource(DrawableIds.ic_musicsuit_more_edge);
        lp = new FrameLayout.LayoutParams(DimensionUtils.scaleFromWidth720(13), config.itemHeight);
        lp.gravity = Gravity.START | Gravity.TOP;
        // Offsetting by itemWidth puts the 13-unit edge strip flush against the icon's right side,
        // so this view is wider than one item cell.
        lp.leftMargin = config.itemWidth;
        addView(edgeView, lp);

        AppCompatTextView titleText = new AppCompatTextView(context);
        titleText.setTextColor(Color.parseColor("#FFFFFF"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9F);
        titleText.setText("更多音乐");
        titleText.setGravity(Gravity.CENTER);
        lp = new FrameLayout.LayoutParams(config.textWidth, config.labelPadding);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Pushing the label down by itemHeight places it directly under the icon, in a strip
        // labelPadding tall and textWidth wide.
        lp.topMargin = config.itemHeight;
        addView(titleText, lp);
    }

    @Override
    public void bindItem(AbsAdapter.ItemInfo itemInfo, int position) {

    }

    public void onRecycle() {

    }

    @Override
    public void onSelect() {

    }

    @Override
    public void onDeselect() {

    }
}
