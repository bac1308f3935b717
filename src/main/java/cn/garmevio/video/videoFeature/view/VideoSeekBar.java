/*
 * Positions a split-tool thumb along the bar from a progress fraction and reports changes to an
 * OnSeekBarChangeListener. dispatchTouchEvent turns touches into progress and applies it unclamped
 * while the finger moves. The listener and getProgress always see the value clamped to the range
 * set by setTotalTime. On release, a progress outside that range is animated back to the nearest
 * bound over 150ms. minProgress and maxProgress start at 0, so everything clamps to 0 until
 * setTotalTime runs.
 */
package cn.garmevio.video.videoFeature.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.interphoto2.R;

public class VideoSeekBar extends FrameLayout
{
    private OnSeekBarChangeListener listener;
    /**
     * -1 lies below any clamped value, so the first setProgressValue always counts as a change.
     */
    private float progress = -1f; //当前进度
    /**
     * Upper end of touch-derived progress, fixed at 1 here; a non-positive value would stop the
     * thumb from being moved.
     */
    private float progressScale = 1f;
    /**
     * Pixel width left out of the thumb's travel; the container itself is 1.5 times as wide.
     */
    private int thumbWidth = 80;
    private float minProgress; //开始拖动位置的最小进度
    private float maxProgress; //开始拖动位置的最大进度
    /**
     * True from the first progress-changing touch of a gesture until release, so start and stop
     * are each reported once per gesture.
     */
    private boolean tracking = false;
    private ValueAnimator progressAnimator;

    private LinearLayout thumbContainer;

    public interface OnSeekBarChangeListener
    {
        void onStartTracking(VideoSeekBar seekBar);
        void onProgressChanged(VideoSeekBar seekBar, float progress, boolean fromUser);
        void onStopTracking(VideoSeekBar seekBar);
    }

    public VideoSeekBar(Context context , AttributeSet attributeSet)
    {
        super(context , attributeSet);
        initViews(context);
    }

    private float clampProgress(float p)
    {
        // With the checks in this order, maxProgress wins if the range is inverted.
        if (p < minProgress)
        { p = minProgress; }
        if (p > maxProgress)
        { p = maxProgress; }
        return p;
    }

    private void setProgressValue(float p, boolean fromUser)
    {
        // Programmatic values are clamped; touch and animator values are stored as given.
        if (!fromUser)
        {
            p = clampProgress(p);
        }
        // An unchanged value does nothing, so there is no layout change and no listener call.
        if (progress != p)
        {
            progress = p;
            updateThumbPosition(fromUser);
        }
    }

    private void initViews(Context ctx)
    {
        progressAnimator = new ValueAnimator();
        progressAnimator.setDuration(150);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                // Animator frames are passed as user changes, so the listener sees fromUser true
                // during the snap-back.
                setProgressValue(v, true);
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        FrameLayout root = new FrameLayout(ctx);
        addView(root, lp);
        // The container is 120px wide for the default 80px thumbWidth.
        FrameLayout.LayoutParams thumbContainerParams = new FrameLayout.LayoutParams((int) (thumbWidth * 1.5), LinearLayout.LayoutParams.WRAP_CONTENT);
        thumbContainer = new LinearLayout(getContext());
        thumbContainer.setOrientation(LinearLayout.VERTICAL);
        root.addView(thumbContainer, thumbContainerParams);

        LinearLayout.LayoutParams liearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final ImageView thumb = new ImageView(ctx);
        thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        thumbContainer.addView(thumb, liearLayoutParams);
        thumb.setImageResource(R.drawable.video_split_tool);

        thumb.setVisibility(View.VISIBLE);
        thumb.setClickable(true);
    }

    private void updateThumbPosition(boolean cancelAnimation)
    {
        // Travel range: with width 1080, no padding and thumbWidth 80 it is 1000px, so progress
        // 0.5 puts the container's left edge at 500.
        int scrollWidth = getWidth()
                - getPaddingLeft() - getPaddingRight() - thumbWidth;
        // Before the first layout the width is 0 and the thumb stays put; onSizeChanged repeats
        // the call once a size is known.
        if (scrollWidth > 0 && progressScale > 0)
        {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) thumbContainer.getLayoutParams();
            lp.leftMargin = (int) (scrollWidth * progress);
            thumbContainer.setLayoutParams(lp);
        }

        if (this.listener != null)
        {
            // The listener is told even when the thumb could not be placed, and always gets the
            // clamped value.
            this.listener.onProgressChanged(this, clampProgress(progress), cancelAnimation);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        int x = (int) ev.getX();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int scrollWidth = getWidth() - paddingLeft - paddingRight - thumbWidth;
        // x is clamped to the travel range and made relative to the left padding, so p falls
        // within 0..progressScale.
        if (x < paddingLeft) x = paddingLeft;
        if (x > paddingLeft + scrollWidth) x = paddingLeft + scrollWidth;
        x -= paddingLeft;
        float p = progressScale * ((float) x / scrollWidth);

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any snap-back that is still running.
                progressAnimator.cancel();
                if (p != progress)
                {
                    if (!tracking)
                    {
                        tracking = true;
                        if (this.listener != null)
                        {
                            this.listener.onStartTracking(this);
                        }
                    }
                    setProgressValue(p, true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (p != progress)
                {
                    if (!tracking)
                    {
                        tracking = true;
                        if (this.listener != null)
                        {
                            this.listener.onStartTracking(this);
                        }
                    }
                    setProgressValue(p, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Out-of-range progress is animated back to the nearest bound.
                if (progress != clampProgress(progress))
                {
                    progressAnimator.setFloatValues(progress, clampProgress(progress));
                    progressAnimator.start();
                }
                if (tracking && this.listener != null)
                {
                    this.listener.onStopTracking(this);
                }
                tracking = false;
                // After any snap-back starts, progress is set to the release point; a running
                // animator's next frame then replaces it.
                if (p != progress)
                {
                    setProgressValue(p, true);
                }
                break;
        }

        // Children still receive the event, but the bar consumes every touch by returning true.
        super.dispatchTouchEvent(ev);
        return true;
    }

    public float getProgress()
    {
        return clampProgress(progress);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Re-places the thumb for the new width, reported as a non-user change.
        updateThumbPosition(false);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l)
    {
        this.listener = l;
    }

    public void setTotalTime(int duration)
    {
        // The range comes from the duration: 3040 gives minProgress 0.1 and maxProgress 0.9, and
        // the thumb is then moved to the minimum.
        minProgress = 304 * 1.0f / duration;
        maxProgress = (duration - 300 - 4) * 1f / duration;
        setProgressValue(minProgress, false);
    }
}
