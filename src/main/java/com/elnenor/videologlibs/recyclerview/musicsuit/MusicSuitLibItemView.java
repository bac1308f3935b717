/*
 * Renders the music-library entry as a record tile (background, film disc, needle) with a mask,
 * refresh controls, a loading ring and a scrolling title below. bindWithSelection copies the name,
 * mode and play status from MusicSuitAdapter.LibItemInfo and decides whether the entry counts as
 * selected. onSelect then picks between the refresh or loading overlay and the spinning-disc look,
 * and onDeselect restores the plain record. The rotation animator and the loading drawable are
 * created on first need and reused; each use either calls its init method first or null-checks it.
 */
package com.elnenor.videologlibs.recyclerview.musicsuit;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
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

@SuppressLint("ViewConstructor")
public class MusicSuitLibItemView extends AbstractItem<MusicSuitConfig> {
    /**
     * Holds every layer of the tile; onSelect colours its background and onDeselect makes it
     * transparent.
     */
    FrameLayout container;
    /**
     * 背景
     */
    AppCompatImageView backgroundView;
    /**
     * 胶卷
     */
    AppCompatImageView filmView;
    /**
     * 指针
     */
    AppCompatImageView needleView;
    AppCompatImageView maskView;
    AppCompatImageView refreshView;
    AppCompatTextView refreshText;
    AppCompatImageView loadingView;
    AppCompatTextView titleText;
    CircularProgressDrawableImpl loadingDrawable;
    ObjectAnimator rotateAnimator;
    /**
     * Both come from the last bind: mode picks between the refresh and loading overlays, and
     * playStatus decides whether the disc spins.
     */
    Type.MusicSuitMode mode = Type.MusicSuitMode.normal;
    Type.PlayStatus playStatus = Type.PlayStatus.idle;
    /**
     * True only when the adapter passed selected and the item is not local music; see
     * bindWithSelection.
     */
    boolean selected;
    /**
     * Set by onSelect and cleared by onDeselect; isAttached exposes it.
     */
    volatile boolean attached;

    public MusicSuitLibItemView(@NonNull Context context, MusicSuitConfig config) {
        super(context, config);

        container = new FrameLayout(context);
        FrameLayout.LayoutParams cLp = new FrameLayout.LayoutParams(config.itemWidth, config.itemHeight);
        cLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(container, cLp);

        // Inner layers are 2 px smaller than the container and centred. This leaves a 1 px rim on
        // every side, where the background colour set in onSelect shows as a border.
        int itemWidth = config.itemWidth - 2;
        int itemHeight = config.itemHeight - 2;

        backgroundView = new AppCompatImageView(context);
        backgroundView.setImageResource(DrawableIds.ic_musicsuit_lib_background);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        lp.gravity = Gravity.CENTER;
        container.addView(backgroundView, lp);

        filmView = new AppCompatImageView(context);
        filmView.setImageResource(DrawableIds.ic_musicsuit_lib_film);
        lp = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        lp.gravity = Gravity.CENTER;
        container.addView(filmView, lp);

        needleView = new AppCompatImageView(context);
        needleView.setImageResource(DrawableIds.ic_musicsuit_lib_needle);
        lp = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        lp.gravity = Gravity.CENTER;
        container.addView(needleView, lp);

        // 0xFF * 0.6 gives an alpha of 153. Unlike the other overlays, the mask starts visible, so
        // the tile stays dimmed until the first onSelect or onDeselect.
        maskView = new AppCompatImageView(context);
        maskView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, (int) (0xFF * 0.6f)));
        lp = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        lp.gravity = Gravity.CENTER;
        container.addView(maskView, lp);

        LinearLayout labelLayout = new LinearLayout(getContext());
        labelLayout.setOrientation(LinearLayout.VERTICAL);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        container.addView(labelLayout, lp);
        {
            refreshView = new AppCompatImageView(context);
            refreshView.setImageResource(DrawableIds.ic_musicsuit_random);
            refreshView.setVisibility(GONE);
            LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(config.labelHeight, config.labelHeight);
            labelLp.gravity = Gravity.CENTER_HORIZONTAL;
            labelLayout.addView(refreshView, labelLp);
            // Unlike the icon above it, the text starts visible; onSelect and onDeselect set both
            // explicitly.
            refreshText = new AppCompatTextView(context);
            refreshText.setText("换一换");
            refreshText.setTextColor(Color.parseColor("#99FFFFFF"));
            refreshText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9F);
            refreshText.setGravity(Gravity.CENTER);
            labelLp = new LinearLayout.LayoutParams(config.itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            labelLp.gravity = Gravity.CENTER_HORIZONTAL;
            labelLayout.addView(refreshText, labelLp);
        }

        // Gets a drawable only when a loading branch of onSelect runs initLoading.
        loadingView = new AppCompatImageView(context);
        loadingView.setVisibility(GONE);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        container.addView(loadingView, lp);

        titleText = new AppCompatTextView(context);
        titleText.setTextColor(Color.parseColor("#66FFFFFF"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9F);
        titleText.setGravity(Gravity.CENTER);
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setSingleLine(true);
        titleText.setMarqueeRepeatLimit(-1);
        titleText.setSelected(true);
        // Uses textWidth rather than itemWidth and sits itemHeight down, directly under the
        // container.
        lp = new FrameLayout.LayoutParams(config.textWidth, config.labelPadding);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.topMargin = config.itemHeight;
        addView(titleText, lp);
    }

    /**
     * Builds the disc spin once: 0 to 359 degrees at a linear rate over 1000 * 360 / 48 = 7500 ms,
     * which is 48 degrees per second, repeating forever from the start. Ending at 359 keeps the
     * jump back to 0 to a single degree.
     */
    private void initAnimator() {

        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(filmView, "rotation", 0, 359);
            rotateAnimator.setDuration(1000 * 360 / 48);
            rotateAnimator.setRepeatCount(-1);
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * On the first call only, creates the counter-clockwise gray ring starting from the top (-90
     * degrees); both loading branches of onSelect call this before touching loadingDrawable.
     */
    private void initLoading() {
        if (loadingDrawable == null) {
            loadingDrawable = new CircularProgressDrawableImpl(getContext());
            loadingDrawable.setIndeterminate(false);
            loadingDrawable.setRadius(DimensionUtils.scaleFromWidth720(35));
            loadingDrawable.setStrokeWidth(DisplayUtils.dipToPx(getResources().getDisplayMetrics(), 3f));
            loadingDrawable.setStrokeCap(Paint.Cap.ROUND);
            loadingDrawable.setDrawMode(0);
            loadingDrawable.setColors(new int[]{Color.parseColor("#99FFFFFF")});
            loadingDrawable.setStartAngle(-90f);
            loadingDrawable.setClockwise(false);
        }
    }

    @Override
    public void bindItem(AbsAdapter.ItemInfo itemInfo, int position) {

    }

    /**
     * Stores the adapter's selected flag first, then, for LibItemInfo only, copies the name, mode
     * and play status. Local music can never count as selected. For example, an item passed
     * selected=true with isLocalMusic() true ends with selected false, so onSelect gives it the
     * disc look instead of the refresh controls. Other item types keep the flag as passed and keep
     * the old fields.
     */
    public void bindWithSelection(AbsAdapter.ItemInfo itemInfo, int position, boolean selected) {
        this.selected = selected;
        if (itemInfo instanceof MusicSuitAdapter.LibItemInfo) {
            MusicSuitAdapter.LibItemInfo itemInfo1 = (MusicSuitAdapter.LibItemInfo) itemInfo;
            titleText.setText(itemInfo1.m_name);
            mode = itemInfo1.getMode();
            playStatus = itemInfo1.getPlayStatus();
            this.selected = !itemInfo1.isLocalMusic() && this.selected;
        }
    }

    public void onRecycle() {

    }

    /**
     * Highlights the container, then branches on selected. If selected, it hides the film and
     * needle behind the mask, shows the refresh controls (normal) or the loading ring (loading),
     * and cancels any spin. If not selected, it shows the full record, then either drives the spin
     * from playStatus (normal) or masks it with the loading ring (loading).
     */
    @Override
    public void onSelect() {
        attached = true;
        container.setBackgroundColor(Color.parseColor("#1F2DB6"));
        if (this.selected) {
            if (mode == Type.MusicSuitMode.normal) {
                loadingView.setVisibility(GONE);
                if (loadingDrawable != null && loadingDrawable.isRunning()) {
                    loadingDrawable.stop();
                }
                refreshView.setVisibility(VISIBLE);
                refreshText.setVisibility(VISIBLE);
            } else if (mode == Type.MusicSuitMode.loading) {
                initLoading();
                loadingView.setImageDrawable(loadingDrawable);
                loadingView.setVisibility(VISIBLE);
                if (!loadingDrawable.isRunning()) {
                    loadingDrawable.start();
                }
                refreshView.setVisibility(GONE);
                refreshText.setVisibility(GONE);
            }
            filmView.setVisibility(GONE);
            needleView.setVisibility(GONE);
            maskView.setVisibility(VISIBLE);
            backgroundView.setVisibility(VISIBLE);
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
        } else {
            refreshView.setVisibility(GONE);
            refreshText.setVisibility(GONE);
            backgroundView.setVisibility(VISIBLE);
            filmView.setVisibility(VISIBLE);
            needleView.setVisibility(VISIBLE);
            if (mode == Type.MusicSuitMode.normal) {
                maskView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                if (loadingDrawable != null && loadingDrawable.isRunning()) {
                    loadingDrawable.stop();
                }
                initAnimator();
                // For a start status, a paused animator resumes from its current angle rather than
                // restarting, and a stopped one starts from 0. Any other status pauses a running
                // spin so the disc holds its angle.
                if (playStatus == Type.PlayStatus.start) {
                    if (rotateAnimator.isRunning() || rotateAnimator.isPaused()) {
                        if (rotateAnimator.isPaused() && rotateAnimator.isRunning()) {
                            rotateAnimator.resume();
                        } else if (rotateAnimator.isRunning()) {
                            // already rotating
                        } else {
                            rotateAnimator.start();
                        }
                    } else {
                        rotateAnimator.start();
                    }
                } else {
                    if (rotateAnimator.isRunning()) {
                        rotateAnimator.pause();
                    }
                }
            } else if (mode == Type.MusicSuitMode.loading) {
                initLoading();
                maskView.setVisibility(VISIBLE);
                loadingView.setVisibility(VISIBLE);
                loadingView.setImageDrawable(loadingDrawable);
                if (!loadingDrawable.isRunning()) {
                    loadingDrawable.start();
                }
                // cancel leaves the disc at its current angle, and the next start begins again
                // from 0.
                if (rotateAnimator != null && rotateAnimator.isRunning()) {
                    rotateAnimator.cancel();
                }
            }
        }
    }

    /**
     * Resets to the plain record: transparent container, no mask, no refresh or loading overlay,
     * film and needle visible, and the spin cancelled.
     */
    @Override
    public void onDeselect() {
        attached = false;
        container.setBackgroundColor(Color.TRANSPARENT);
        maskView.setVisibility(GONE);
        refreshView.setVisibility(GONE);
        refreshText.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        backgroundView.setVisibility(VISIBLE);
        filmView.setVisibility(VISIBLE);
        needleView.setVisibility(VISIBLE);
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    public boolean isAttached() {
        return attached;
    }
}
