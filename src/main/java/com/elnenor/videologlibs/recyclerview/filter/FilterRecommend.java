package com.elnenor.videologlibs.recyclerview.filter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.videologlibs.utils.ColorHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Recommended-filter cell: a cover with crossfade, plus a title strip tinted from the item colour.
 */
public class FilterRecommend extends BaseItem {
    private FilterAdapter.RecommendItemInfo itemInfo;
    private ImageView cover;
    private View overlay;
    private ImageView newBadge;
    private TextView title;

    @Override
    public void bindItemInfo(AbsAdapter.ItemInfo itemInfo, int position) {
        if (itemInfo instanceof FilterAdapter.RecommendItemInfo) {
            // Hides the badge and overlay left from a previous bind before the new data is
            // applied.
            resetViews();
            this.itemInfo = (FilterAdapter.RecommendItemInfo) itemInfo;
            // Only the first name and logo are used, so both arrays must be non-empty.
            title.setText(this.itemInfo.m_names[0]);
            title.setBackgroundColor(ColorHelper.applyAlpha(this.itemInfo.m_bkColor, 0.6f));

            overlay.setBackgroundColor(ColorHelper.applyAlpha(this.itemInfo.m_bkColor, 0.6f));

            DrawableTransitionOptions options = new DrawableTransitionOptions();
            // Memory cache is skipped and only the decoded resource goes to disk, so every bind
            // reloads from disk or source.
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

    public void resetViews() {
        newBadge.setVisibility(GONE);
        overlay.setVisibility(GONE);
    }

    /**
     * Passes a null context to BaseItem.
     */
    protected FilterRecommend() {
        super(null);
    }
}
