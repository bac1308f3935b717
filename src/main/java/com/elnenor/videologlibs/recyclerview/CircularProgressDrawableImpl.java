/*
 * Each setter stores its value and calls invalidateSelf, and draw reads all of it back each frame.
 * start and stop drive a shared ValueAnimator that writes the rotation, which only the spinning
 * mode reads, so the progress mode looks the same whether or not it runs. The arc color comes from
 * the first entry of colors, scaled by the drawable's alpha, and the track is drawn only in the
 * progress mode.
 */
package com.elnenor.videologlibs.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Round progress drawn by the list items while a resource downloads.
 * Draw mode 0 spins an arc while running (the loading look); draw mode 1 draws the track ring and
 * the arc of the range set by setArcRange (the progress look). Indeterminate arcs also grow and
 * shrink while they spin.
 */
public class CircularProgressDrawableImpl extends Drawable implements Animatable {

    /**
     * Degrees of arc in the spinning mode: the fixed length when not indeterminate, and the
     * largest length when indeterminate.
     */
    private static final float SPIN_SWEEP = 270f;
    /**
     * One full turn per second.
     */
    private static final long SPIN_DURATION = 1000;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private boolean indeterminate = true;
    private int radius;
    /**
     * Only the first entry is ever drawn.
     */
    private int[] colors = new int[]{0xFFFFFFFF};
    private float startAngle;
    private boolean clockwise = true;
    /**
     * 1 selects the progress look; any other value spins.
     */
    private int drawMode;
    private float arcStart;
    private float arcEnd;
    private float rotation;
    private ValueAnimator animator;
    /**
     * 0 to 255, multiplied into the alpha of the arc color in draw.
     */
    private int alpha = 255;

    public CircularProgressDrawableImpl(Context context) {
        arcPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStyle(Paint.Style.STROKE);
        // A track color of 0 keeps the track from being drawn until setTrackColor gives a non-zero
        // color and setTrackWidth a positive width.
        trackPaint.setColor(0);
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidateSelf();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidateSelf();
    }

    public void setStrokeWidth(int strokeWidth) {
        arcPaint.setStrokeWidth(strokeWidth);
        invalidateSelf();
    }

    public void setStrokeCap(Paint.Cap cap) {
        arcPaint.setStrokeCap(cap);
        invalidateSelf();
    }

    public void setColors(int[] colors) {
        // Null or empty input is ignored, so colors[0] always exists when draw reads it.
        if (colors != null && colors.length > 0) {
            this.colors = colors;
            invalidateSelf();
        }
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidateSelf();
    }

    public void setClockwise(boolean clockwise) {
        this.clockwise = clockwise;
        invalidateSelf();
    }

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
        invalidateSelf();
    }

    public void setTrackCap(Paint.Cap cap) {
        trackPaint.setStrokeCap(cap);
        invalidateSelf();
    }

    public void setTrackWidth(float width) {
        trackPaint.setStrokeWidth(width);
        invalidateSelf();
    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
        invalidateSelf();
    }

    /**
     * start and end are fractions of the whole circle (0..1), counted from the start angle.
     */
    public void setArcRange(float start, float end) {
        arcStart = Math.max(0f, Math.min(1f, start));
        // The end is kept at or after the start: setArcRange(0.8f, 0.3f) gives 0.8 to 0.8 and
        // draws no arc, and setArcRange(-0.2f, 1.5f) gives the full circle.
        arcEnd = Math.max(arcStart, Math.min(1f, end));
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        float stroke = Math.max(arcPaint.getStrokeWidth(), trackPaint.getStrokeWidth());
        // With no radius set the circle fits the bounds: 48x40 bounds and a widest stroke of 4
        // give r = 20 - 4 = 16; r of 0 or less draws nothing.
        float r = radius > 0 ? radius : Math.min(bounds.width(), bounds.height()) / 2f - stroke;
        if (r <= 0) {
            return;
        }
        arcRect.set(bounds.exactCenterX() - r, bounds.exactCenterY() - r, bounds.exactCenterX() + r, bounds.exactCenterY() + r);
        arcPaint.setColor(colors[0]);
        // setColor also resets alpha, so alpha is applied after it: a color alpha of 255 with a
        // drawable alpha of 128 gives 128.
        arcPaint.setAlpha(Color.alpha(colors[0]) * alpha / 255);
        // The sign turns both the offset from startAngle and the sweep, and a negative sweep runs
        // counterclockwise.
        float direction = clockwise ? 1f : -1f;
        if (drawMode == 1) {
            if (trackPaint.getColor() != 0 && trackPaint.getStrokeWidth() > 0) {
                canvas.drawArc(arcRect, 0, 360, false, trackPaint);
            }
            float sweep = (arcEnd - arcStart) * 360f;
            if (sweep > 0) {
                // Angle 0 is at three o'clock and grows clockwise: startAngle -90 with range 0 to
                // 0.25, clockwise, starts at the top and sweeps 90 degrees.
                canvas.drawArc(arcRect, startAngle + direction * arcStart * 360f, direction * sweep, false, arcPaint);
            }
        } else {
            float sweep = SPIN_SWEEP;
            if (indeterminate) {
                // grows and shrinks once per turn
                sweep = 20f + (SPIN_SWEEP - 20f) * (float) Math.abs(Math.sin(Math.toRadians(rotation / 2f)));
            }
            // Without start, rotation stays 0 and the arc stands still at startAngle.
            canvas.drawArc(arcRect, startAngle + direction * rotation, direction * sweep, false, arcPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // With a radius set, size is the diameter plus the widest stroke on both sides: radius 20
        // and stroke 4 give 48; -1 means no intrinsic size.
        return radius > 0 ? (int) (2 * radius + 2 * Math.max(arcPaint.getStrokeWidth(), trackPaint.getStrokeWidth())) : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        arcPaint.setColorFilter(colorFilter);
        trackPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        // The animator is built once and reused by later starts.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(SPIN_DURATION);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> {
                // Each frame stores the angle and asks for a redraw.
                rotation = (float) animation.getAnimatedValue();
                invalidateSelf();
            });
        }
        // Calling start while spinning leaves the running turn alone instead of restarting it.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
        // Resetting the rotation puts the arc back at startAngle, and the redraw shows it there at
        // once.
        rotation = 0;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }
}
