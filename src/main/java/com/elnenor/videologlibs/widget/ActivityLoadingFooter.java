/*
 * Provides a load-more footer for a refreshable list: a full-width row holding one image that
 * either spins a loading icon or shows a no-more icon. Callers use showLoading, showNoMore and
 * onComplete, and each goes through setState into applyState, which returns early when the
 * requested state equals the current one. The rotation animator is created when loading starts. It
 * is cancelled and dropped when Normal, NoMore or NetWorkError is applied, so the field holds at
 * most one animator.
 */
package com.elnenor.videologlibs.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elnenor.videologlibs.utils.DimensionUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import app.res3.DrawableIds;
import app.lib.recycler.footer.BaseLoadingMoreFooter;

public class ActivityLoadingFooter extends RelativeLayout implements BaseLoadingMoreFooter {
    private int alignRule;
    /**
     * Starts as Normal, so a first request for Normal is skipped by the equality check in
     * applyState.
     */
    protected LoadingFooter.State state = LoadingFooter.State.Normal;
    private ImageView loadingImage;
    private ValueAnimator rotateAnimator;

    public ActivityLoadingFooter(Context context, int rule) {
        super(context);
        alignRule = rule;
        initView(context);
    }

    @Override
    public void reset() {

    }

    private void initView(Context context) {
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The rule passed to the constructor, such as CENTER_IN_PARENT, places the image inside
        // this RelativeLayout.
        layoutParams.addRule(alignRule);
        layoutParams.topMargin = DimensionUtils.scaleFromWidth1920(45);
        loadingImage = new ImageView(context);
        addView(loadingImage, layoutParams);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height is fixed at 300 on the 1920 scale, which leaves room below the 45 top margin
        // given to the image.
        params.height = DimensionUtils.scaleFromWidth1920(300);
        setLayoutParams(params);

    }

    private void setRotating(Boolean rotating) {
        if (rotating) {
            if (rotateAnimator == null) {
                rotateAnimator = ValueAnimator.ofFloat(0, 360);
            }
            // Each frame copies the animated value, 0 to 360 degrees, into the image rotation. One
            // turn lasts 1000 ms and restarts until cancelled.
            rotateAnimator.addUpdateListener(valueAnimator -> {
                float value = (float) valueAnimator.getAnimatedValue();
                loadingImage.setRotation(value);
            });
            rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(1000).start();
        } else {
            // The null check makes a stop request without a running animator do nothing. Clearing
            // the field makes the next start build a new animator.
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
                loadingImage.setRotation(0);
                loadingImage.setVisibility(GONE);
                rotateAnimator = null;
            }
        }
    }

    @Override
    public void showNoMore() {
        setState(LoadingFooter.State.NoMore);
    }

    public void applyState(LoadingFooter.State state, boolean animate) {
        // Repeated requests for the same state return here, so the animator is not restarted.
        if (this.state == state) return;
        this.state = state;
        switch (state) {
            case Normal:
                this.setOnClickListener(null);
                setRotating(false);
                loadingImage.setVisibility(GONE);
                // Normal hides the whole footer, not only the image, once loading completes.
                setVisibility(GONE);
                break;
            case Loading:
                this.setOnClickListener(null);
                if (getVisibility() == GONE) {
                    setVisibility(VISIBLE);
                }
                loadingImage.setVisibility(VISIBLE);
                loadingImage.setImageResource(DrawableIds.ic_loadingfoot);
                setRotating(true);
                break;
            case NoMore:
                if (getVisibility() == GONE) {
                    setVisibility(VISIBLE);
                }
                this.setOnClickListener(null);
                setRotating(false);
                loadingImage.setImageResource(DrawableIds.ic_loadfoot_nomore);
                // Rotation is reset here as well, because setRotating(false) only touches the
                // image when an animator exists.
                loadingImage.setRotation(0);
                loadingImage.setVisibility(VISIBLE);
                break;
            case NetWorkError:
                // Only stops the spinner; the image, its drawable and the footer's visibility keep
                // whatever the previous state left.
                setRotating(false);
                break;
        }
    }

    @Override
    public void showLoading() {
        setState(LoadingFooter.State.Loading);
    }

    @Override
    public View getFootView() {
        return this;
    }

    public LoadingFooter.State getState() {
        return state;
    }

    @Override
    public void onComplete() {
        setState(LoadingFooter.State.Normal);
    }

    public void setState(LoadingFooter.State status) {
        applyState(status, true);
    }

    public enum State {
        Normal,
        NoMore,
        Loading,
        NetWorkError
    }

}
