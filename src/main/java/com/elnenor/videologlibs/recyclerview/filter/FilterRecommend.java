/*
 * Builds a recommended-filter cell: a cover loaded by Glide with a cross-fade, a colored overlay,
 * a title strip along the bottom, and a badge in the top end corner. The constructor is protected,
 * so only code in this package or subclasses can create the cell. bindItemInfo first calls
 * resetViews, then fills the title and colors from a FilterAdapter.RecommendItemInfo and starts
 * the image load. The overlay and badge start hidden, and resetViews hides them again on each
 * bind. The click and selection callbacks are empty.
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

import com.elnenor.videologlibs.utils.ColorHelper;
import com.elnenor.videologlibs.utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class FilterRecommend extends BaseItem {
    /**
     * Written only in bindItemInfo, when the info has the matching type.
     */
    private FilterAdapter.RecommendItemInfo itemInfo;
    private ImageView cover;
    private View overlay;
    private ImageView newBadge;
    private TextView title;

    @Override
    public void bindItemInfo(AbsAdapter.ItemInfo itemInfo, int position) {
        // Other info types are ignored, and the previous content stays.
        if (itemInfo instanceof FilterAdapter.RecommendItemInfo) {
            resetViews();
            this.itemInfo = (FilterAdapter.RecommendItemInfo) itemInfo;
            // Only element 0 of m_names and m_logos is read, so each array needs at least one
            // entry.
            title.setText(this.itemInfo.m_names[0]);
            title.setBackgroundColor(ColorHelper.applyAlpha(this.itemInfo.m_bkColor, 0.6f));

            // The overlay gets the same 0.6-alpha color as the title, so the two match whenever
            // the overlay is shown.
            overlay.setBackgroundColor(ColorHelper.applyAlpha(this.itemInfo.m_bkColor, 0.6f));

            // crossFade fades the newly loaded image in over what the view showed before.
            DrawableTransitionOptions options = new DrawableTransitionOptions();
            // skipMemoryCache(true) makes each bind decode again instead of reusing memory.
            // RESOURCE stores only the decoded result on disk, not the source data, and HIGH
            // priority puts this load ahead of lower-priority ones.
            RequestOptions requestOptions = new RequestOptions()
                    .skipMemoryCache(true)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(getContext())
                    .load(this.itemInfo.m_logos[0])
                    .transition(options.crossFade())
                    .apply(requestOptions)
                    .into(cover);
        }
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

    /**
     * Public, so callers can hide the badge and overlay directly. bindItemInfo calls it first, so
     * a recycled cell drops earlier state.
     */
    public void resetViews() {
        newBadge.setVisibility(GONE);
        overlay.setVisibility(GONE);
    }

    /**
     * Builds the cell's views as the filter group does: cover, overlay, title strip and badge.
     */
    protected FilterRecommend(@NonNull Context context, FilterConfig config) {
        super(context, config);
        initViews();
    }

    private void initViews() {
        // Height of the bottom title strip. The overlay stops above it.
        int height = DensityUtils.dpToPx(45);

        cover = new ImageView(getContext());
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params1.gravity = Gravity.TOP;
        addView(cover, params1);

        // The overlay stops above the title strip, so the strip keeps its own background color.
        overlay = new View(getContext());
        overlay.setVisibility(GONE);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params2.gravity = Gravity.TOP;
        params2.bottomMargin = height;
        addView(overlay, params2);

        title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        title.setTextColor(Color.WHITE);
        // The title sits over the lower part of the cover, because the cover fills the whole cell
        // with no margin.
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        params3.gravity = Gravity.BOTTOM;
        addView(title, params3);

        // The badge is added last, so it draws above the cover and overlay. END follows layout
        // direction.
        newBadge = new ImageView(getContext());
        newBadge.setVisibility(GONE);
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params4.gravity = Gravity.TOP | Gravity.END;
        addView(newBadge, params4);
    }
}
