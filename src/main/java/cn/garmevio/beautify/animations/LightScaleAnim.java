/*
 * Draws a background, a light bitmap blended with SCREEN and two white circles, and loops them
 * through five phases: the circles brighten, spread apart along the line joining them, come back,
 * fade and pause. A java.util.Timer task on its own thread updates phase and alphaValue every 8
 * ms, and through advanceScale it also updates the circle centres and lightMatrix, then asks for a
 * redraw with postInvalidate. onSizeChanged sets the start positions, their distance targetScale,
 * the direction angle and the first matrix. The timer starts in the constructor and stops with
 * stopAnimation or on detach; after a detach it starts again on the next attach.
 */
package cn.garmevio.beautify.animations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.garmevio.interphoto2.R;

import java.util.Timer;
import java.util.TimerTask;

public class LightScaleAnim extends View {

    private Bitmap bgBitmap;
    private Bitmap lightBitmap;

    private int bgWidth;
    private int bgHeight;
    private Rect destRect;

    private float circle1X;
    private float circle1Y;
    private float circle2X;
    private float circle2Y;

    private Paint bitmapPaint;
    private Paint circlePaint;
    private int circleRadius;

    private Matrix lightMatrix;

    /**
     * angle is the direction of the line from circle 2 to circle 1, scale the current distance
     * between the centres, and targetScale that distance at rest.
     */
    private double angle;
    private double scale;
    private double targetScale;

    /**
     * Step length in pixels for each circle along angle: +1 while spreading, -1 while coming back.
     */
    private int scaleStep = 1;
    private int phase = 1;
    /**
     * Drives the circle alpha, which onDraw maps differently in each phase.
     */
    private int alphaValue = 0;

    private Timer timer;
    private boolean restartOnAttach;

    public LightScaleAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LightScaleAnim(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Only EXACTLY keeps the given size; AT_MOST yields min(0, size), which is 0, and UNSPECIFIED
     * yields 0, so onMeasure uses the background size.
     */
    private int measureSize(int measureSpec) {
        int result;

        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);

        if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(0, specSize);
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = 0;
        }

        return result;
    }

    /**
     * Euclidean distance between the two circle centres, stored as scale.
     */
    private double circleDistance() {
        double dx = circle1X - circle2X;
        double dy = circle1Y - circle2Y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    // Moves the two circles apart (or together) along their connecting line and rescales the light to match
    private synchronized void advanceScale() {
        // When circle 1 lies right of circle 2, cos and sin of angle point from circle 2 toward
        // circle 1, so a +1 step adds 2 to the distance and -1 takes 2 away. Both circles move by
        // equal and opposite amounts, so their midpoint, the scale pivot, stays fixed.
        double stepX = scaleStep * Math.cos(angle);
        double stepY = scaleStep * Math.sin(angle);
        circle1X += stepX;
        circle1Y += stepY;
        circle2X -= stepX;
        circle2Y -= stepY;
        scale = circleDistance();

        // setTranslate replaces the whole matrix, so each call rebuilds it instead of stacking
        // onto the last frame; the light is then scaled by distance / 180 about the midpoint, e.g.
        // about 0.76 at a distance of 137.
        lightMatrix.setTranslate(-bgWidth / 2 - 60, -bgHeight / 2 + 110);
        lightMatrix.postScale((float) scale / 180, (float) scale / 180, (circle1X + circle2X) / 2, (circle1Y + circle2Y) / 2);
    }

    private void initView() {

        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.light_scale_bg);
        lightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.light_scale);

        bgWidth = bgBitmap.getWidth();
        bgHeight = bgBitmap.getHeight();

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        PorterDuffXfermode blendingMode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        bitmapPaint.setXfermode(blendingMode);

        lightMatrix = new Matrix();

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.WHITE);
        // dipToPx returns a double here and the cast truncates it, e.g. 24.5 becomes 24 at density
        // 3.
        circleRadius = (int) dipToPx(16);


        // Phases: 1 brighten, 2 spread apart, 3 come back, 4 fade, 5 short pause before restarting
        startTimer();
    }

    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (phase == 1) {
                    alphaValue++;
                    // alphaValue 0..199 is drawn as alphaValue * 3 / 4 + 105 in integer math, so
                    // the alpha rises from 105 to 254.
                    if (alphaValue == 200) phase = 2;
                } else if (phase == 2) {
                    advanceScale();
                    // dipToPx(300) is 300.5 px at density 2, so spreading stops once the centres
                    // are farther apart than that.
                    if (scale > dipToPx(300)) {
                        phase = 3;
                        scaleStep = -1;
                    }
                } else if (phase == 3) {
                    advanceScale();
                    // targetScale is the starting distance itself. A tick changes the distance by 2,
                    // so within 1 of it the circles are back at their start, whatever float
                    // error the steps left.
                    if (scale < targetScale + 1) {
                        phase = 4;
                        // Jumps the alpha to 255 for the fade, which then drops by 1 per tick
                        // until it reaches 105.
                        alphaValue = 255;
                    }
                } else if (phase == 4) {
                    alphaValue--;
                    if (alphaValue == 105) {
                        phase = 5;
                        // The pause counts down 15 ticks, about 120 ms, while onDraw holds the
                        // alpha at 103.
                        alphaValue = 15;
                    }
                } else if (phase == 5) {
                    alphaValue--;
                    if (alphaValue == 0) resetPhase();
                }
                postInvalidate();
            }
        }, 0, 8);
    }

    private void resetPhase() {
        phase = 1;
        alphaValue = 0;
        // Only scale is reset; the circles and lightMatrix stay where phase 3 left them, at a
        // distance below targetScale + 1.
        scale = targetScale;
        scaleStep = 1;
    }

    /**
     * Same dip rule as the other views, halving before the density, but the double result is not
     * rounded; callers compare it or cast it.
     */
    public double dipToPx(double dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return dip / 2f * scale + 0.5;
    }

    public void stopAnimation() {
        // A timer stopped by detaching is already gone; an explicit stop keeps it from restarting.
        restartOnAttach = false;
        if (timer == null) return;
        timer.cancel();
        timer = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (restartOnAttach && timer == null) {
            startTimer();
        }
        restartOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // stopAnimation clears restartOnAttach, so the flag is set only after that call and only
        // when a timer was running.
        if (timer != null) {
            stopAnimation();
            restartOnAttach = true;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Synchronized on this like advanceScale, so a frame never pairs moved circles with the
     * previous matrix.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.drawBitmap(bgBitmap, null, destRect, bitmapPaint);
        // Phases 2 and 3 set no alpha, so the circles keep the last phase-1 value while they move.
        if (phase == 1) {
            circlePaint.setAlpha(alphaValue * 3 / 4 + 105);
        } else if (phase == 4) {
            circlePaint.setAlpha(alphaValue);
        } else if (phase == 5) {
            circlePaint.setAlpha(103);
        }
        canvas.drawBitmap(lightBitmap, lightMatrix, bitmapPaint);
        canvas.drawCircle(circle1X, circle1Y, circleRadius, circlePaint);
        canvas.drawCircle(circle2X, circle2Y, circleRadius, circlePaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);
        width = width == 0 ? bgWidth : width;
        height = height == 0 ? bgHeight : height;
        this.setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the bitmap's own size, so the background is drawn unscaled from the top-left
        // corner.
        destRect = new Rect(0, 0, bgWidth, bgHeight);

        // bgWidth / 3 is integer division. With a 400 x 600 background, circle 1 is at (163, 300)
        // and circle 2 at (70, 400), about 136.6 apart.
        circle1X = bgWidth / 3 + 30;
        circle1Y = bgHeight / 2f;
        circle2X = bgWidth / 4f - 30;
        circle2Y = bgHeight * 2f / 3;

        targetScale = circleDistance();
        scale = targetScale;

        // Builds the same matrix that advanceScale does, so the first frame matches the resting
        // distance.
        lightMatrix.setTranslate(-bgWidth / 2 - 60, -bgHeight / 2 + 110);
        lightMatrix.postScale((float) scale / 180, (float) scale / 180, (circle1X + circle2X) / 2, (circle1Y + circle2Y) / 2);

        // atan of dy / dx gives a direction in (-pi/2, pi/2); in the example, atan(-100 / 93) is
        // about -0.82 rad.
        angle = Math.atan((circle1Y - circle2Y) / (circle1X - circle2X));
    }
}
