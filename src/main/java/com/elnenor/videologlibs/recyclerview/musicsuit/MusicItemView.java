/*
 * Renders one music choice as a cover image with a scrolling title below and several overlays: a
 * star, a dark mask, a refresh icon and text, a loading ring and a download progress ring. The
 * adapter calls bindWithSelection to load the cover, set the title, and copy state, mode and
 * progress from MusicSuitAdapter.ItemInfo. onSelect and onDeselect then decide which overlays show
 * from those stored fields. onDeselect reads progressView's visibility as left by the last bind,
 * so bindWithSelection must run before either callback.
 */
package com.elnenor.videologlibs.recyclerview.musicsuit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.ColorUtils;

import app.res3.DrawableIds;

import cn.garmevio.recycleview.AbsAdapter;

import com.elnenor.videologlibs.previewedit.adapter.AbstractItem;
import com.elnenor.videologlibs.recyclerview.CircularProgressDrawableImpl;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.utils.DimensionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

@SuppressLint("ViewConstructor")
public class MusicItemView extends AbstractItem<MusicSuitConfig> {

    /**
     * Copied from the item on each bind; only Need_download matters here, and it turns the star on
     * when the view is deselected with no visible progress ring.
     */
    Type.State downloadState = Type.State.Normal;
    /**
     * Chooses the selected look: loading shows the gray spinner and normal shows the refresh
     * controls; any other mode leaves those overlays as they were.
     */
    Type.MusicSuitMode mode = Type.MusicSuitMode.normal;
    AppCompatImageView coverView;
    /**
     * 星标
     */
    AppCompatImageView starView;
    AppCompatImageView maskView;
    AppCompatImageView refreshIcon;
    AppCompatTextView refreshText;
    AppCompatImageView loadingView;
    AppCompatImageView progressView;
    AppCompatTextView titleText;
    private CircularProgressDrawableImpl whiteProgress;
    private CircularProgressDrawableImpl grayProgress;
    /**
     * Stored by bindWithSelection and read later by onSelect, which uses it to pick the refresh
     * icon and to decide whether the refresh text shows.
     */
    boolean selected = false;
    /**
     * Set only by onSelect and cleared only by onDeselect; isAttached reports it.
     */
    boolean attached = false;

    public MusicItemView(@NonNull Context context, MusicSuitConfig config) {
        super(context, config);
        // Must run before the views are built, because loadingView and progressView receive these
        // drawables in the constructor.
        initProgressDrawables();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(config.itemWidth, config.itemHeight);
        lp.gravity = Gravity.START | Gravity.TOP;
        FrameLayout container = new FrameLayout(context);
        addView(container, lp);
        coverView = new AppCompatImageView(context);
        coverView.setBackgroundColor(Color.parseColor("#33FFFFFF"));
        lp = new FrameLayout.LayoutParams(config.itemWidth, config.itemHeight);
        lp.gravity = Gravity.CENTER;
        container.addView(coverView, lp);
        starView = new AppCompatImageView(getContext());
        starView.setImageResource(DrawableIds.ic_recommend_star);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END | Gravity.TOP;
        lp.topMargin = DimensionUtils.scaleFromWidth720(3);
        lp.rightMargin = DimensionUtils.scaleFromWidth720(3);
        container.addView(starView, lp);
        maskView = new AppCompatImageView(context);
        // 0xFF * 0.6 truncates to 153, giving black at about 60% opacity, which dims the cover
        // under the refresh, loading and progress overlays.
        maskView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, (int) (0xFF * 0.6f)));
        maskView.setVisibility(GONE);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        container.addView(maskView, lp);
        LinearLayout labelLayout = new LinearLayout(getContext());
        labelLayout.setOrientation(LinearLayout.VERTICAL);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // Centred column holding the refresh icon above its text; the icon has no image until
        // updateRefreshIcon runs, and the text starts hidden.
        container.addView(labelLayout, lp);
        {
            refreshIcon = new AppCompatImageView(context);
            LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(config.labelHeight, config.labelHeight);
            labelLp.gravity = Gravity.CENTER_HORIZONTAL;
            labelLayout.addView(refreshIcon, labelLp);
            refreshText = new AppCompatTextView(context);
            refreshText.setText("换一换");
            refreshText.setTextColor(Color.parseColor("#99FFFFFF"));
            refreshText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9F);
            refreshText.setGravity(Gravity.CENTER);
            refreshText.setVisibility(GONE);
            labelLp = new LinearLayout.LayoutParams(config.itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            labelLp.gravity = Gravity.CENTER_HORIZONTAL;
            labelLayout.addView(refreshText, labelLp);
        }
        loadingView = new AppCompatImageView(context);
        loadingView.setImageDrawable(grayProgress);
        loadingView.setVisibility(GONE);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        // Added after the mask and label so the loading ring draws over them; progressView, added
        // next, is the topmost layer.
        container.addView(loadingView, lp);
        progressView = new AppCompatImageView(context);
        progressView.setImageDrawable(whiteProgress);
        progressView.setVisibility(GONE);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        container.addView(progressView, lp);

        titleText = new AppCompatTextView(context);
        titleText.setTextColor(Color.parseColor("#66FFFFFF"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9F);
        titleText.setGravity(Gravity.CENTER);
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setSingleLine(true);
        titleText.setMarqueeRepeatLimit(-1);
        // Marquee text only scrolls while the TextView is selected or focused, so selecting it
        // here with an unlimited repeat (-1) keeps long titles scrolling.
        titleText.setSelected(true);
        lp = new FrameLayout.LayoutParams(config.itemWidth, config.labelPadding);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The title sits below the cover container, offset by itemHeight, in a strip labelPadding
        // tall.
        lp.topMargin = config.itemHeight;

        addView(titleText, lp);
    }

    /**
     * Copies state, mode and progress from the item and picks which overlay to show. A progress
     * from 1 to 100 fills the white ring (45 gives an arc end of 0.45) and hides the refresh
     * controls. Zero, a negative value or anything above 100 hides the ring and shows the refresh
     * icon instead. The mask is always made visible here, and onSelect or onDeselect then trim the
     * overlays.
     */
    private void applyItemInfo(MusicSuitAdapter.ItemInfo itemInfo) {
        AppCompatImageView imageView = null;
        downloadState = itemInfo.getState();
        mode = itemInfo.getMode();
        int progress = itemInfo.getProgress();
        if (progress > 0 && progress <= 100) {
            whiteProgress.setArcRange(0f, progress * 1.0f / 100);
            refreshText.setVisibility(GONE);
            refreshIcon.setVisibility(GONE);
            imageView = progressView;
        } else {
            progressView.setVisibility(GONE);
            imageView = refreshIcon;
        }
        imageView.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
    }

    private void setStarVisible(boolean visible) {
        starView.setVisibility(visible ? VISIBLE : GONE);
    }

    private boolean needsDownload() {
        return downloadState == Type.State.Need_download;
    }

    /**
     * Picks the image for the refresh slot from the stored selected flag; onSelect calls this
     * before showing the icon in normal mode.
     */
    private void updateRefreshIcon() {
        if (selected)
            refreshIcon.setImageResource(DrawableIds.ic_musicsuit_random);
        else {
            refreshIcon.setImageResource(DrawableIds.ic_filter_original_sel);
        }
    }

    /**
     * The white ring is determinate and drawn clockwise from the top (-90 degrees) over a
     * 30%-opaque white track; setArcRange in applyItemInfo sets its fill. The gray ring has no
     * track and runs counter-clockwise; onSelect starts and stops it as the loading spinner.
     */
    private void initProgressDrawables() {
        whiteProgress = new CircularProgressDrawableImpl(getContext());
        whiteProgress.setIndeterminate(false);
        whiteProgress.setRadius(DimensionUtils.scaleFromWidth720(35));
        whiteProgress.setStrokeWidth(DisplayUtils.dipToPx(getResources().getDisplayMetrics(), 3f));
        whiteProgress.setStrokeCap(Paint.Cap.ROUND);
        whiteProgress.setColors(new int[]{
                Color.WHITE,
        });
        whiteProgress.setStartAngle(-90f);
        whiteProgress.setDrawMode(1);
        whiteProgress.setClockwise(true);
        whiteProgress.setTrackCap(Paint.Cap.ROUND);
        whiteProgress.setTrackWidth((float) DisplayUtils.dipToPx(getResources().getDisplayMetrics(), 3f));
        whiteProgress.setTrackColor(ColorUtils.setAlphaComponent(Color.WHITE, (int) (0xFF * 0.3f)));

        grayProgress = new CircularProgressDrawableImpl(getContext());
        grayProgress.setIndeterminate(false);
        grayProgress.setRadius(DimensionUtils.scaleFromWidth720(35));
        grayProgress.setStrokeWidth(DisplayUtils.dipToPx(getResources().getDisplayMetrics(), 3f));
        grayProgress.setStrokeCap(Paint.Cap.ROUND);
        grayProgress.setDrawMode(0);
        grayProgress.setColors(new int[]{Color.parseColor("#99FFFFFF")});
        grayProgress.setStartAngle(-90f);
        grayProgress.setClockwise(false);
    }

    @Override
    public void bindItem(AbsAdapter.ItemInfo itemInfo, int position) {

    }

    /**
     * Stores selected first so that a later onSelect sees it, then ignores any item that is not a
     * MusicSuitAdapter.ItemInfo. m_logo may be a String or an Integer resource id, each loaded
     * through Glide; any other type leaves the cover untouched. A failed load shows a dark gray
     * fill, and the decoded result is cached on disk.
     */
    public void bindWithSelection(AbsAdapter.ItemInfo itemInfo, int position, boolean selected) {
        this.selected = selected;
        if (itemInfo instanceof MusicSuitAdapter.ItemInfo) {
            MusicSuitAdapter.ItemInfo itemInfo1 = (MusicSuitAdapter.ItemInfo) itemInfo;
            RequestOptions requestOptions = null;
            RequestBuilder<Drawable> requestBuilder = null;
            if (itemInfo1.m_logo instanceof String) {
                requestOptions = new RequestOptions()
                        .priority(Priority.HIGH)
                        .error(new ColorDrawable(Color.parseColor("#2B2B2B")))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                requestBuilder = Glide.with(coverView.getContext()).load((String) itemInfo1.m_logo);
                requestBuilder.apply(requestOptions).into(coverView);
            } else if (itemInfo1.m_logo instanceof Integer) {
                requestOptions = new RequestOptions()
                        .priority(Priority.HIGH)
                        .error(new ColorDrawable(Color.parseColor("#2B2B2B")))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                requestBuilder = Glide.with(coverView.getContext()).load((Integer) itemInfo1.m_logo);
                requestBuilder.apply(requestOptions).into(coverView);
            }
            // A null or empty name becomes an empty title.
            titleText.setText(TextUtils.isEmpty(itemInfo1.m_name) ? "" : itemInfo1.m_name);
            applyItemInfo(itemInfo1);
        }
    }

    public void onRecycle() {

    }

    /**
     * Hides the star and the progress ring, then shows one overlay by mode. In loading mode it
     * shows the spinner, starting the gray ring if it is idle. In normal mode it shows the refresh
     * icon, shows the text only when selected, and stops the ring. The mask always ends visible,
     * so the chosen overlay sits on a dimmed cover.
     */
    @Override
    public void onSelect() {
        attached = true;
        setStarVisible(false);
        progressView.setVisibility(GONE);
        if (mode == Type.MusicSuitMode.loading) {
            refreshIcon.setVisibility(GONE);
            refreshText.setVisibility(GONE);
            loadingView.setVisibility(VISIBLE);
            // The isRunning guard keeps repeated onSelect calls from restarting the spinner.
            if (!grayProgress.isRunning()) {
                grayProgress.start();
            }
        } else if (mode == Type.MusicSuitMode.normal) {
            updateRefreshIcon();
            refreshIcon.setVisibility(VISIBLE);
            loadingView.setVisibility(GONE);
            refreshText.setVisibility(selected ? VISIBLE : GONE);
            if (grayProgress.isRunning()) {
                grayProgress.stop();
            }
        }
        maskView.setVisibility(VISIBLE);
    }

    /**
     * Uses progressView's visibility, set by the last bind, to tell whether a download is in
     * progress. If so, the mask stays and the star hides; otherwise the star shows only for
     * Need_download and the mask clears. The refresh controls and the loading view always hide.
     */
    @Override
    public void onDeselect() {
        attached = false;
        if (progressView.getVisibility() == VISIBLE) {
            maskView.setVisibility(VISIBLE);
            setStarVisible(false);
        } else {
            setStarVisible(needsDownload());
            maskView.setVisibility(GONE);
        }
        refreshText.setVisibility(GONE);
        refreshIcon.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    public boolean isAttached() {
        return attached;
    }
}
