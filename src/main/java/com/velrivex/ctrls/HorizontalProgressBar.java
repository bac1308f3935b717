/*
 * Draws a filled horizontal bar whose width is the progress fraction of the canvas width,
 * optionally with rounded corners. Setters store colors, radius and progress, and onDraw reads
 * them on the next redraw; only the progress setters request that redraw themselves.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class HorizontalProgressBar extends View {

    /**
     * progressColor is an opaque blue-gray; backgroundColor 0 is fully transparent.
     */
    private int backgroundColor = 0, progressColor = 0xff96a8d0;
    private float strokeWidth = 10;
    private int width = 0, height = 0;
    private float progressWidth = 0.0f;
    private float progress = 0.0f;
    private float radius = 0.0f;
    private boolean rounded = false;

    Paint paint;
    /**
     * The background rectangle is painted only on the first draw.
     */
    private boolean firstDraw = true;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }

    public void setProgressRatio(float current, float total) {
        // Stores the quotient directly, so 30 of 120 gives 0.25; the 0 to 1 clamping happens only
        // in setProgress.
        progress = current / total;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = canvas.getWidth();
        height = canvas.getHeight();
        // Progress is a fraction of the canvas width, so on a 400 px canvas 0.25 fills 100 px.
        progressWidth = width * progress;
        if(firstDraw) {
            firstDraw = false;
            paint.setColor(backgroundColor);
            canvas.drawRect(0, 0, width, height, paint);
        }
        paint.setColor(progressColor);
        if(rounded) {
            RectF rectF = new RectF(0, 0, progressWidth, height);
            canvas.drawRoundRect(rectF, radius, radius, paint);
        } else {
            canvas.drawRect(0, 0, progressWidth, height, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect at the next draw, and only if that draw is the first one.
     */
    public void setArcBackgroudColor(int color) {
        backgroundColor = color;
    }

    public void setArcColor(int color) {
        progressColor = color;
    }

    public void setProgress(float progress) {
        // Values are clamped to the range 0 to 1 before being stored.
        if(progress > 1.0f) {
            progress = 1.0f;
        }
        if(progress < 0.0f) {
            progress = 0.0f;
        }
        this.progress = progress;
        invalidate();
    }

    /**
     * Any call turns on rounded drawing, even with a radius of 0; the change shows at the next
     * redraw.
     */
    public void setRadius(float radius) {
        rounded = true;
        this.radius = radius;
    }
}
