/*
 * Draws one background tile as stacked layers: a Glide-loaded image, a black dim overlay at 60%
 * opacity, a circular progress ring and a centered icon, all sized from the ItemLayoutConfig
 * passed in. bindItem loads the logo and then sets the visibility of each layer from the download
 * progress. showSelected and showUnselected, which the adapter calls after binding, then adjust
 * those same layers. The progress drawable is created lazily and reused.
 */
package com.elnenor.videologlibs.recyclerview.background;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.ColorUtils;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.LayoutConfig;

import com.elnenor.videologlibs.recyclerview.CircularProgressDrawableImpl;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.utils.DimensionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.res3.DrawableIds;

@SuppressLint("ViewConstructor")
public class BackgroundItem extends BaseItem {
    protected AppCompatImageView image;
    private AppCompatImageView dimOverlay;
    private AppCompatImageView originalIcon;
    private AppCompatImageView progressView;
    private CircularProgressDrawableImpl progressDrawable;
    /**
     * Kept as ItemLayoutConfig for dpToPx; the constructor's cast throws ClassCastException for
     * any other LayoutConfig.
     */
    private ItemLayoutConfig config;

    public BackgroundItem(@NonNull Context context, LayoutConfig config2) {
        super(context, config2);
        Type.State state = Type.State.Normal;
        // Must be set before initViews, which sizes the layers from config.width and
        // config.height.
        this.config = (ItemLayoutConfig) config2;
        initViews();
    }

    private void updateProgress(BackgroundAdapter.ItemInfo info) {
        Type.State state = info.getState();
        int progress = info.getProgress();
        // Only 1..100 shows the ring; 0, negatives and values over 100 hide it. The 1.0f factor
        // forces float division, so progress 40 becomes setArcRange(0, 0.4f) instead of 0.
        if (progress > 0 && progress <= 100) {
            initProgressDrawable();
            progressDrawable.setArcRange(0, 1.0f * progress / 100);
            progressView.setImageDrawable(progressDrawable);
            // Started only when idle, so a rebind during a download does not call start again.
            if (!progressDrawable.isRunning()) {
                progressDrawable.start();
            }
            progressView.setVisibility(VISIBLE);
            // While downloading, the tile is dimmed behind the ring and the icon is hidden.
            dimOverlay.setVisibility(View.VISIBLE);
            originalIcon.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.GONE);
            // progressDrawable stays null until the first in-range progress arrives.
            if (progressDrawable != null) {
                if (progressDrawable.isRunning()) {
                    progressDrawable.stop();
                }
            }
            // With no download running, the overlay and icon are hidden as in the unselected state.
            dimOverlay.setVisibility(View.GONE);
            originalIcon.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        // Later children draw on top, so the stack from bottom to top is image, dim overlay, ring,
        // icon.
        image = new AppCompatImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams layoutParams = new LayoutParams(config.width, config.height);
        addView(image, layoutParams);

        dimOverlay = new AppCompatImageView(getContext());
        // Alpha 153 of 255 gives a 60% black tint.
        dimOverlay.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, 153));
        dimOverlay.setVisibility(View.GONE);
        LayoutParams dimParams = new LayoutParams(config.width, config.height);
        addView(dimOverlay, dimParams);

        progressView = new AppCompatImageView(getContext());
        progressView.setVisibility(View.GONE);
        LayoutParams progressParams = new LayoutParams(config.width, config.height);
        progressParams.gravity = Gravity.CENTER;
        addView(progressView, progressParams);

        originalIcon = new AppCompatImageView(getContext());
        // The icon starts visible; updateProgress hides it when an item is bound and showSelected
        // shows it again.
        originalIcon.setImageResource(DrawableIds.ic_filter_original_sel);
        LayoutParams iconParams = new LayoutParams(DimensionUtils.scaleFromWidth720(67)
                , DimensionUtils.scaleFromWidth720(67));
        iconParams.gravity = Gravity.CENTER;
        addView(originalIcon, iconParams);
    }

    private void initProgressDrawable() {
        // Created once per item view and reused across binds; stroke and track are both 3 dp
        // through config.dpToPx, and the track is white at alpha 76 of 255, about 30%.
        if (progressDrawable == null) {
            progressDrawable = new CircularProgressDrawableImpl(getContext());
            progressDrawable.setIndeterminate(false);
            progressDrawable.setRadius(DimensionUtils.scaleFromWidth720(35));
            progressDrawable.setStrokeWidth((int) config.dpToPx(getResources().getDisplayMetrics(), 3));
            progressDrawable.setStrokeCap(Paint.Cap.ROUND);
            progressDrawable.setColors(new int[] {Color.WHITE});
            progressDrawable.setStartAngle(-90f);
            progressDrawable.setClockwise(true);
            progressDrawable.setDrawMode(1);
            progressDrawable.setTrackCap(Paint.Cap.ROUND);
            progressDrawable.setTrackWidth((float) config.dpToPx(getResources().getDisplayMetrics(), 3));
            progressDrawable.setTrackColor(ColorUtils.setAlphaComponent(Color.WHITE, 76));
        }
    }

    @Override
    public void reset() {}

    @Override
    public void bindItem(AbsAdapter.ItemInfo info, int position) {
        // Any info other than a BackgroundAdapter.ItemInfo is ignored, leaving the previous image
        // and layers in place.
        if (info instanceof BackgroundAdapter.ItemInfo) {
            BackgroundAdapter.ItemInfo itemInfo = (BackgroundAdapter.ItemInfo)info;
            // String and Integer logos load the same way, with Glide taking an Integer as a
            // resource id; any other logo type skips loading, but progress is still applied.
            // skipMemoryCache keeps the decoded image out of Glide's memory cache, and RESOURCE
            // stores only the center-cropped result on disk.
            if (itemInfo.m_logo instanceof String) {
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(image.getContext())
                        .load((String) itemInfo.m_logo)
                        .centerCrop()
                        .apply(options)
                        .into(image);
            } else if (itemInfo.m_logo instanceof Integer) {
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true)
                        .priority(Priority.HIGH)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(image.getContext())
                        .load((Integer) itemInfo.m_logo)
                        .centerCrop()
                        .apply(options)
                        .into(image);
            }
            updateProgress(itemInfo);
        }
    }

    @Override
    public void showSelected() {
        // Hides the ring even in the middle of a download, without stopping its drawable, and
        // shows the dim overlay and the icon.
        progressView.setVisibility(View.GONE);
        originalIcon.setVisibility(View.VISIBLE);
        dimOverlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUnselected() {
        // The dim stays only while the ring is visible. Because showSelected hides the ring, a
        // tile that is selected and then unselected mid-download loses its dim until the next
        // bind.
        if (progressView.getVisibility() == View.VISIBLE) {
            dimOverlay.setVisibility(View.VISIBLE);
        } else {
            dimOverlay.setVisibility(View.GONE);
        }
        originalIcon.setVisibility(View.GONE);
    }
}
