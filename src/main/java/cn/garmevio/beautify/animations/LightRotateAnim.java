/*
 * Draws a background bitmap, a scaled light bitmap and two white circles, with the light and
 * circles turned together about the circles' midpoint, and loops that picture through five phases.
 * A java.util.Timer task advances phase, phaseTicks and rotateAngle every 8 ms off the UI thread,
 * then requests a redraw with postInvalidate. onDraw reads the same fields to pick the circle
 * alpha and the rotation. onSizeChanged builds destRect, the circle centres, the pivot and
 * lightMatrix from the background bitmap's size, and onDraw uses them. Stopping and restarting the
 * timer keeps the phase fields, so the loop resumes where it stopped.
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

/**
 * View that draws a background bitmap, a light bitmap blended with SCREEN and two white circles,
 * looped by a timer that starts in the constructor and runs until stopAnimation or until the view
 * is detached; a timer stopped by detaching starts again when the view is attached.
 */
public class LightRotateAnim extends View {

    private Bitmap bgBitmap;
    private Bitmap lightBitmap;

    private int bgWidth;
    private int bgHeight;
    private Rect destRect;

    /**
     * Circle centres in view pixels, set in onSizeChanged from the background size; the rotation
     * pivot is their midpoint.
     */
    private float circle1X;
    private float circle1Y;
    private float circle2X;
    private float circle2Y;

    private Paint bitmapPaint;
    private Paint circlePaint;
    private int circleRadius;

    private Matrix lightMatrix;

    /**
     * Rotation in degrees, changed by 1 per tick in phases 2 and 3, so it swings from 0 up to 121
     * and back to 0.
     */
    private float rotateAngle = 0;
    private float pivotX;
    private float pivotY;

    /**
     * phase runs from 1 to 5 and phaseTicks counts within it; onDraw also uses phaseTicks as the
     * circle alpha via phaseTicks + 105, so 0..150 maps to 105..255.
     */
    private int phase = 1;
    private int phaseTicks;

    private Timer timer;
    /**
     * Set only by onDetachedFromWindow when it stops a running timer, and cleared by stopAnimation
     * and onAttachedToWindow, so only a stop caused by a detach restarts on the next attach.
     */
    private boolean restartOnAttach;

    public LightRotateAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LightRotateAnim(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Returns the spec size only for EXACTLY; AT_MOST gives min(0, size), which is 0 for any
     * non-negative size, and UNSPECIFIED gives 0, so onMeasure then falls back to the background
     * bitmap's size.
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

    private void initView() {

        bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.light_rotate_bg);
        lightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.light_rotate);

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
        // With density 2 this is 16 / 2 * 2 + 0.5 = 16.5, truncated to 16 px; with density 3 it is
        // 24 px.
        circleRadius = dipToPx(16);


        // Phases: 1 brighten, 2 rotate forward, 3 rotate back, 4 dim, 5 short pause before restarting
        startTimer();
    }

    /**
     * Each call creates a new Timer because a cancelled java.util.Timer accepts no more tasks. The
     * task runs at once, then with 8 ms between runs, on the timer's own thread, which is why it
     * redraws through postInvalidate rather than invalidate.
     */
    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (phase == 1) {
                    phaseTicks++;
                    // 150 ticks of at least 8 ms, about 1.2 s, raise the circle alpha from 105
                    // toward 255 before the rotation starts.
                    if (phaseTicks == 150) phase = 2;
                } else if (phase == 2) {
                    rotateAngle++;
                    // Stops at 121 degrees, the first value above 120; phase 3 then steps the same
                    // angle back to 0.
                    if (rotateAngle > 120) phase = 3;
                } else if (phase == 3) {
                    rotateAngle--;
                    if (rotateAngle <= 0) phase = 4;
                } else if (phase == 4) {
                    // phaseTicks is still 150 from phase 1, so the alpha falls from 255 back to
                    // 105 over 150 ticks.
                    phaseTicks--;
                    if (phaseTicks <= 0) {
                        phase = 5;
                        // The pause lasts 8 ticks, about 64 ms, with the alpha easing from 113
                        // down to 105.
                        phaseTicks = 8;
                    }
                } else if (phase == 5) {
                    phaseTicks--;
                    if (phaseTicks <= 0) resetPhase();
                }
                postInvalidate();
            }
        }, 0, 8);
    }

    /**
     * Returns each field the loop changes to its phase-1 start, so every loop begins at alpha 105
     * with no rotation.
     */
    private void resetPhase() {
        phase = 1;
        rotateAngle = 0;
        phaseTicks = 0;
    }

    /**
     * Halves dip before applying the density and adds 0.5, so the int cast rounds a positive
     * result to the nearest pixel.
     */
    public int dipToPx(int dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dip / 2f * scale + 0.5f);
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
        // Cleared even when no timer was started, so a later attach without a new detach does not
        // restart anything.
        restartOnAttach = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            // stopAnimation clears restartOnAttach, so the flag has to be set after that call, not
            // before it.
            stopAnimation();
            restartOnAttach = true;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bgBitmap, null, destRect, bitmapPaint);
        // Alpha is set only in phases 1, 4 and 5; in phases 2 and 3 the circles keep the last
        // value phase 1 set.
        if (phase == 1) {
            circlePaint.setAlpha(phaseTicks + 105);
        } else if (phase == 4) {
            circlePaint.setAlpha(phaseTicks + 105);
        } else if (phase == 5) {
            circlePaint.setAlpha(phaseTicks + 105);
        }
        // The save and restore pair limits the rotation to the light and the circles; the
        // background above is drawn unrotated.
        canvas.save();
        canvas.rotate(rotateAngle, pivotX, pivotY);
        canvas.drawBitmap(lightBitmap, lightMatrix, bitmapPaint);
        canvas.drawCircle(circle1X, circle1Y, circleRadius, circlePaint);
        canvas.drawCircle(circle2X, circle2Y, circleRadius, circlePaint);
        canvas.restore();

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
        // Uses the bitmap's own size rather than w and h, so the background is drawn unscaled from
        // the top-left corner.
        destRect = new Rect(0, 0, bgWidth, bgHeight);

        // Example with a 400 x 600 background: circle 1 at (130, 360), circle 2 at (30, 450),
        // which puts the pivot at (80, 405).
        circle1X = bgWidth / 4f + 30;
        circle1Y = bgHeight / 2f + 60;
        circle2X = bgWidth / 5f - 50;
        circle2Y = bgHeight * 3f / 4;


        // lightMatrix is reset first so these post calls start from identity each time.
        // -bgWidth / 2 is integer division.
        lightMatrix.reset();
        // With a 400-wide background the light is scaled by 0.8 about the origin and then shifted
        // by (-200, 50).
        lightMatrix.postScale(0.8f, 0.8f);
        lightMatrix.postTranslate(-bgWidth / 2, 50);

        pivotX = (circle1X + circle2X) / 2;
        pivotY = (circle1Y + circle2Y) / 2;
    }
}
