/*
 * Draws progress as a thin line along the bottom edge, either straight across or bending over a
 * semicircle centered horizontally. onDraw reapplies the stroke width and then picks the straight
 * or arc routine from horizontalOnly, which defaults to straight. Both routines scale progress to
 * the canvas width and paint the background track before the progress over it.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class HorizontalProgressBarWithOrc extends View {

    private int backgroundColor = 0, progressColor = 0xff96a8d0;
    private float strokeWidth = 2f;
    private int width = 0, height = 0;
    private float progressWidth = 0.0f;
    private float progress = 0.0f;
    /**
     * Radius of the semicircle in pixels, used only in arc mode.
     */
    private int radius = 66;

    Paint paint;
    private boolean horizontalOnly = true;

    public HorizontalProgressBarWithOrc(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithOrc(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBarWithOrc(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
    }

    private void drawHorizontal(Canvas canvas) {
        width = canvas.getWidth();
        height = canvas.getHeight();
        progressWidth = width * progress;

        paint.setColor(backgroundColor);
        // The line occupies the bottom strokeWidth pixels of the canvas.
        canvas.drawRect(0, height - strokeWidth, width, height, paint);
        paint.setColor(progressColor);
        canvas.drawRect(0, height - strokeWidth, progressWidth, height, paint);
    }

    private void drawArcProgress(Canvas canvas) {
        width = canvas.getWidth();
        height = canvas.getHeight();
        progressWidth = width * progress;

        // Half the width where a circle of this radius, touching the top, crosses the bottom edge:
        // sqrt(r*r - (r-h)*(r-h)). With radius 66 and height 40 that is sqrt(5280 - 1600), about
        // 60. If height exceeds twice the radius the root is NaN and the int cast gives 0.
        int diff = (int)Math.sqrt(radius * 2 * height - height * height);

        //right bg
        paint.setColor(backgroundColor);
        // On a 400 px canvas with diff 60, the straight segments cover 0 to 140 and 260 to 400,
        // leaving the middle gap for the arc.
        canvas.drawRect(width / 2 + diff, height - strokeWidth, width, height, paint);
        paint.setColor(backgroundColor);
        //left bg
        canvas.drawRect(0, height - strokeWidth, width / 2 - diff, height, paint);
        //arc bg
        paint.setColor(backgroundColor);
        RectF rectF = new RectF(width / 2 - radius, 1, width / 2 + radius, radius * 2 + 1);
        // Starting at 180 degrees and sweeping 180 draws the upper half of the circle.
        canvas.drawArc(rectF, 180.0f, 180.0f, false, paint);
        //left progress
        float left = progressWidth >= width / 2 - diff ? width / 2 - diff : progressWidth;
        paint.setColor(progressColor);
        canvas.drawRect(0, height - strokeWidth, left, height, paint);
        //right progress
        if(progressWidth > width / 2 + diff) {
            paint.setColor(progressColor);
            canvas.drawRect(width / 2 + diff, height - strokeWidth, progressWidth, height, paint);
        }
        //arc progress
        if(progressWidth >= width / 2 - radius) {
            float arcProgressWidth = progressWidth > width / 2 + radius ? width / 2 + radius : progressWidth;
            paint.setColor(progressColor);
            paint.setStyle(Paint.Style.STROKE);
            rectF = new RectF(width / 2 - radius, 1, width / 2 + radius, radius * 2 + 1);
            canvas.drawArc(rectF, 180.0f, 180.0f * (arcProgressWidth - (width / 2 - radius)) / (radius * 2), false, paint);
        }
    }

    public void setProgressRatio(float current, float total) {
        // A zero total gives 0 instead of dividing; the result is then clamped by setProgress.
        setProgress(total != 0.0f ? current / total : 0.0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Applied on each draw so the value from setStrokeWidth takes effect without rebuilding
        // the paint.
        paint.setStrokeWidth(strokeWidth);
        if(horizontalOnly) {
            drawHorizontal(canvas);
        } else {
            drawArcProgress(canvas);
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

    public void setArcBackgroudColor(int color) {
        backgroundColor = color;
    }

    public void setArcColor(int color) {
        progressColor = color;
    }

    /**
     * False switches onDraw to the arc routine; the view is redrawn at once.
     */
    public void setIsOnlyHorizontal(boolean horizontal) {
        horizontalOnly = horizontal;
        invalidate();
    }

    public void setProgress(float progress) {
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
     * Neither this nor setStrokeWidth requests a redraw, so the new value appears at the next
     * draw.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }
}
