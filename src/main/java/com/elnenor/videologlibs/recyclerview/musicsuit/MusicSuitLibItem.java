/*
 * Draws one music-suit library tile as a stack of layers: background, record film, needle, a dark
 * shade, a centred shuffle icon with a label, and a loading spinner, with a marquee name below the
 * tile. bind stores the selected flag, mode and play status from the adapter's item info.
 * onSelected then reads those fields to choose which layers show and whether the film spins or the
 * spinner runs, so it reflects new data only after bind has run. onUnselected restores the plain
 * record look and cancels the rotation. The rotation animator and loading drawable are created on
 * first need and reused afterwards.
 */
package com.elnenor.videologlibs.recyclerview.musicsuit;

import android.animation.ObjectAnimator;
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

import cn.garmevio.recycleview.AbsAdapter;

import com.elnenor.videologlibs.previewedit.adapter.AbsBaseItem;
import com.elnenor.videologlibs.recyclerview.CircularProgressDrawableImpl;
import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.utils.DensityUtils;

import app.resource.drawable.DrawableIds;

@SuppressLint("ViewConstructor")
public class MusicSuitLibItem extends AbsBaseItem<ItemSize> {
    FrameLayout container;
    AppCompatImageView backgroundView;
    AppCompatImageView filmView;
    AppCompatImageView needleView;
    AppCompatImageView shadeView;
    AppCompatImageView shuffleIcon;
    AppCompatTextView changeText;
    AppCompatImageView loadingView;
    AppCompatTextView nameText;
    // 选中状态
    boolean selected;
    /**
     * True after onSelected and false after onUnselected; volatile so a read from another thread
     * sees the latest write.
     */
    volatile boolean shown;

    /**
     * Defaults that onSelected uses if bind never received a LibItemInfo.
     */
    Type.MusicSuitMode mode = Type.MusicSuitMode.normal;
    Type.PlayStatus playStatus = Type.PlayStatus.idle;
    ObjectAnimator rotateAnimator;
    CircularProgressDrawableImpl loadingDrawable;

    public MusicSuitLibItem(@NonNull Context context, ItemSize size) {
        super(context, size);
        // The container is exactly tile-sized and pinned to the top, leaving the space below for
        // the name text placed at topMargin = size.height.
        container = new FrameLayout(context);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(size.width, size.height);
        containerParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        addView(container, containerParams);

        // Inner layers are 2px smaller and centred, leaving a 1px ring of the container on each
        // side; a 60x60 tile gives 58x58 layers, and the blue set in onSelected shows only in that
        // ring.
        int w = size.width - 2;
        int h = size.height - 2;

        backgroundView = new AppCompatImageView(context);
        backgroundView.setImageResource(DrawableIds.ic_musicsuit_lib_background);
        FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(w, h);
        backgroundParams.gravity = Gravity.CENTER;
        container.addView(backgroundView, backgroundParams);

        filmView = new AppCompatImageView(context);
        filmView.setImageResource(DrawableIds.ic_musicsuit_lib_film);
        FrameLayout.LayoutParams filmViewParams = new FrameLayout.LayoutParams(w, h);
        filmViewParams.gravity = Gravity.CENTER;
        container.addView(filmView, filmViewParams);

        needleView = new AppCompatImageView(context);
        needleView.setImageResource(DrawableIds.ic_musicsuit_lib_needle);
        FrameLayout.LayoutParams needleParams = new FrameLayout.LayoutParams(w, h);
        needleParams.gravity = Gravity.CENTER;
        container.addView(needleView, needleParams);

        shadeView = new AppCompatImageView(context);
        // 255 * 0.6 truncates to alpha 153 for the black shade.
        shadeView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, (int) (255 * 0.6f)));
        FrameLayout.LayoutParams shadeParams = new FrameLayout.LayoutParams(w, h);
        shadeParams.gravity = Gravity.CENTER;
        container.addView(shadeView, shadeParams);

        // The vertical menu stacks the shuffle icon over its label and centres them as one unit on
        // the tile.
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        menuParams.gravity = Gravity.CENTER;
        container.addView(menu, menuParams);

        shuffleIcon = new AppCompatImageView(context);
        shuffleIcon.setImageResource(DrawableIds.ic_musicsuit_random);
        shuffleIcon.setVisibility(GONE);
        LinearLayout.LayoutParams shuffleIconParams = new LinearLayout.LayoutParams(size.iconSize, size.iconSize);
        shuffleIconParams.gravity = Gravity.CENTER_HORIZONTAL;
        menu.addView(shuffleIcon, shuffleIconParams);

        changeText = new AppCompatTextView(context);
        changeText.setText("换一换");
        changeText.setTextColor(Color.parseColor("#99ffffff"));
        changeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        changeText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams changeTextParams = new LinearLayout.LayoutParams(size.width, LayoutParams.WRAP_CONTENT);
        changeTextParams.gravity = Gravity.CENTER_HORIZONTAL;
        menu.addView(changeText, changeTextParams);

        loadingView = new AppCompatImageView(context);
        loadingView.setVisibility(GONE);
        // Spans the whole container and gets the loading drawable only once onSelected reaches
        // loading mode.
        FrameLayout.LayoutParams loadingViewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadingViewParams.gravity = Gravity.CENTER;
        container.addView(loadingView, loadingViewParams);

        nameText = new AppCompatTextView(context);
        nameText.setTextColor(Color.parseColor("#66ffffff"));
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        nameText.setGravity(Gravity.CENTER);
        nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nameText.setSingleLine(true);
        nameText.setMarqueeRepeatLimit(-1);
        nameText.setSelected(true);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(size.textWidth, size.textHeight);
        textParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        textParams.topMargin = size.height;
        addView(nameText, textParams);
    }

    /**
     * Builds the animator only on the first call; later calls keep the existing one, so a paused
     * rotation can be resumed rather than rebuilt.
     */
    private void initRotateAnimator() {
        if (rotateAnimator == null) {
            // One turn from 0 to 359 degrees every 7.5 s, linear and restarting forever, which
            // spins the film at a steady rate of about 48 degrees per second.
            rotateAnimator = ObjectAnimator.ofFloat(filmView, "rotation", 0f, 359f);
            rotateAnimator.setDuration(7500L);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * Stays null until loading mode is first shown, which is why the stop calls elsewhere
     * null-check it.
     */
    private void initLoadingDrawable() {
        if (loadingDrawable == null) {
            loadingDrawable = new CircularProgressDrawableImpl(getContext());
            loadingDrawable.setArrowEnabled(false);
            int progressDiameter = DensityUtils.dpToPx(35);
            loadingDrawable.setSize(progressDiameter);
            loadingDrawable.setStrokeWidth(DimenUtil.dpToPx(getResources().getDisplayMetrics(), 3f));
            loadingDrawable.setStrokeCap(Paint.Cap.ROUND);
            loadingDrawable.setStyle(0);
            loadingDrawable.setColorSchemeColors(new int[]{Color.parseColor("#99ffffff")});

            loadingDrawable.setStartAngle(-90f);
            loadingDrawable.setReversed(false);
        }
    }

    @Override
    public void setItemInfo(AbsAdapter.ItemInfo info, int position) {

    }

    /**
     * Only stores state and the name; the layers change when onSelected or onUnselected runs next.
     * Info of another type keeps the previous name, mode and play status, but the selected flag
     * still takes the new value.
     */
    public void bind(AbsAdapter.ItemInfo info, int position, boolean selected) {
        this.selected = selected;
        if (info instanceof MusicSuitAdapter.LibItemInfo) {
            MusicSuitAdapter.LibItemInfo itemInfo = (MusicSuitAdapter.LibItemInfo) info;
            nameText.setText(itemInfo.m_name);
            this.mode = itemInfo.getMode();
            this.playStatus = itemInfo.getPlayStatus();
            if (itemInfo.isDisabled()) {
                this.selected = false;
            }
        }
    }

    @Override
    public void onClick() {

    }

    /**
     * Cancelled rather than paused, so the next start runs the film from 0 degrees again.
     */
    @Override
    public void onUnselected() {
        shown = false;
        container.setBackgroundColor(Color.TRANSPARENT);
        shadeView.setVisibility(GONE);
        shuffleIcon.setVisibility(GONE);
        changeText.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        backgroundView.setVisibility(VISIBLE);
        filmView.setVisibility(VISIBLE);
        needleView.setVisibility(VISIBLE);
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    @Override
    public void onSelected() {
        shown = true;
        // Shows only in the 1px ring around the inner layers.
        container.setBackgroundColor(Color.parseColor("#1f2db6"));
        // Selected: the record art hides under the shade with either the shuffle controls (normal)
        // or the spinner (loading). Not selected: the record shows and spins with playback, or is
        // shaded with the spinner while loading.
        if (selected) {
            // 选中状态
            if (mode == Type.MusicSuitMode.normal) {
                loadingView.setVisibility(GONE);
                // Checked because the drawable stays null until loading mode is first shown.
                if (loadingDrawable != null && loadingDrawable.isRunning()) {
                    loadingDrawable.stop();
                }
                shuffleIcon.setVisibility(VISIBLE);
                changeText.setVisibility(VISIBLE);
            } else if (mode == Type.MusicSuitMode.loading) {
                initLoadingDrawable();
                loadingView.setImageDrawable(loadingDrawable);
                loadingView.setVisibility(VISIBLE);
                if (!loadingDrawable.isRunning()) {
                    loadingDrawable.start();
                }
                shuffleIcon.setVisibility(GONE);
                changeText.setVisibility(GONE);
            }
            // Applies in both modes: the film and needle are hidden whenever the tile is selected.
            filmView.setVisibility(GONE);
            needleView.setVisibility(GONE);
            shadeView.setVisibility(VISIBLE);
            backgroundView.setVisibility(VISIBLE);

            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
        } else {
            shuffleIcon.setVisibility(GONE);
            changeText.setVisibility(GONE);
            backgroundView.setVisibility(VISIBLE);
            filmView.setVisibility(VISIBLE);
            needleView.setVisibility(VISIBLE);

            if (mode == Type.MusicSuitMode.normal) {
                shadeView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                if (loadingDrawable != null && loadingDrawable.isRunning()) {
                    loadingDrawable.stop();
                }
                // Created here so the play branches below can rely on a non-null animator.
                initRotateAnimator();
                // 播放时唱片旋转，否则暂停
                if (playStatus == Type.PlayStatus.start) {
                    // A fresh or cancelled animator starts; a paused one resumes from its current
                    // angle; the last branch starts any remaining state that is not running.
                    if (!rotateAnimator.isRunning() && !rotateAnimator.isPaused()) {
                        rotateAnimator.start();
                    } else if (rotateAnimator.isPaused() && rotateAnimator.isRunning()) {
                        rotateAnimator.resume();
                    } else if (!rotateAnimator.isRunning()) {
                        rotateAnimator.start();
                    }
                } else {
                    // Paused rather than cancelled, so when playback starts again the film
                    // continues from the same angle.
                    if (rotateAnimator.isRunning()) {
                        rotateAnimator.pause();
                    }
                }
            } else if (mode == Type.MusicSuitMode.loading) {
                // Loading while unselected: the shade and spinner cover the visible record, and
                // the rotation is cancelled.
                initLoadingDrawable();
                shadeView.setVisibility(VISIBLE);
                loadingView.setVisibility(VISIBLE);
                loadingView.setImageDrawable(loadingDrawable);
                if (!loadingDrawable.isRunning()) {
                    loadingDrawable.start();
                }
                if (rotateAnimator != null && rotateAnimator.isRunning()) {
                    rotateAnimator.cancel();
                }
            }
        }
    }

    /**
     * Returns the flag set by the last onSelected or onUnselected call, and false before either
     * has run.
     */
    public boolean isItemShown() {
        return shown;
    }
}
