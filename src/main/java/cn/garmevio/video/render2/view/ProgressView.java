/*
 * Draws a thin seek bar: a line from the left edge to the current progress and a white thumb
 * circle, with progress stored as a fraction from 0 to 1. Touches map the finger's x position to
 * that fraction and report start, change and stop to one optional listener. setProgress moves the
 * bar from code without any callback. onSizeChanged sets the track to the full view width, so
 * progress mapping depends on it having run.
 */
package cn.garmevio.video.render2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;

public class ProgressView extends View {
    public ProgressView(Context context) {
        this(context, null);
    }

    private static final int baseSize = ThemeColors.baseSize;
    private float startX;
    private float centerY;
    private int viewWidth;
    private int viewHeight;
    private int trackLength;
    private float progress;
    private OnSeekBarChangeListener listener;

    private int normalColor = 0xFF595959;
    private Paint paint;
    private int strokeWidth;
    private int thumbRadius = ScreenUtils2.toPx(6);

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Divides the offset from startX by the track length and clamps the result; with startX 0 and
     * trackLength 300, x 150 gives 0.5, while x -20 gives 0 and x 400 gives 1.
     */
    private float positionToProgress(float position) {
        float v = (position - startX) / trackLength;
        if (v < 0)
            v = 0f;
        else if (v > 1)
            v = 1f;
        return v;
    }

    private void initPaint() {
        final int baseX = 2;
        strokeWidth = ScreenUtils2.toPx(baseX);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float progressWidth = progress * trackLength;

        // played part of the track
        paint.setColor(normalColor);
        // The extra 1 leaves a short line visible at progress 0.
        canvas.drawLine(startX, centerY, progressWidth + startX + 1
                , centerY, paint);

        // thumb, kept fully inside the view
        paint.setColor(Color.WHITE);
        // The centre runs from thumbRadius to trackLength - thumbRadius; with trackLength 300 and
        // an 18 px radius, progress 0.5 gives 18 + 0.5 * 264 = 150.
        canvas.drawCircle(thumbRadius + progress * (trackLength - thumbRadius * 2), getHeight() / 2, thumbRadius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
        // The track spans the whole width, and both drawing and touch mapping use this value.
        trackLength = w;
        centerY = h / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled leaves the gesture unconsumed.
        if (!isEnabled())
            return false;
        // ACTION_DOWN sets progress but reports only the start, ACTION_MOVE reports each change,
        // and UP or CANCEL report the stop without changing progress.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                progress = positionToProgress(event.getX());
                if (null != listener)
                    listener.onStartTrackingTouch(this);
                break;
            case MotionEvent.ACTION_MOVE:
                progress = positionToProgress(event.getX());
                if (null != listener) {
                    listener.onProgressChanged(this, progress);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (null != listener)
                    listener.onStopTrackingTouch(this);
                break;
        }
        ViewCompat.postInvalidateOnAnimation(this);
        // Consuming every enabled event keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSeekBarChangeListener {
        void onStopTrackingTouch(ProgressView progressView);

        void onProgressChanged(ProgressView progressView, float progress);

        void onStartTrackingTouch(ProgressView progressView);
    }

    public void setPressMode(boolean isPressMode) {
        invalidate();
    }

    /**
     * Clamps to 0..1, so 1.4 becomes 1, and does not call the listener.
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0f;
        } else if (progress > 1) {
            progress = 1f;
        }
        this.progress = progress;
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
