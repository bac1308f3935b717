/*
 * Draws a record button that morphs between two looks: a large red rounded square inside a white
 * ring, and a small square inside a wider ring. It adds breathing alpha and a progress ring.
 * start() and stop() run 300 ms animator sets that drive the shared fields cornerRadius, size,
 * circleRadius and alpha. Each animator frame only posts a redraw, and onDraw reads those fields.
 * setIdle() fades alpha between the two levels, and setCount() replaces the square with a number.
 * running decides whether the square is tinted and whether the ring can become a progress ring.
 */
package cn.garmevio.video.videoVoiceOver;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import androidx.core.view.ViewCompat;

import cn.garmevio.tianutils.ScreenUtils2;

/**
 * 配音录制按钮
 */

class VoiceRecordButton extends View {
    /**
     * True between start() and stop(). Both methods return early when the button is already in the
     * requested state, so repeated calls start no new animations.
     */
    private boolean running = false;
    /**
     * setIdle() compares against this flag to skip calls that change nothing. It is set to true
     * immediately when alpha is already full; otherwise it changes only when the fade or the stop
     * animation ends.
     */
    private boolean idle = true;
    private int fullAlpha = 0xff;    //默认使用实体状态
    private int dimAlpha = 0x33;    //呼吸状态，最小半透明
    private int alpha = fullAlpha;  //实时透明度
    /**
     * Becomes true only after the start animation ends while the button is still running. stop()
     * clears it immediately.
     */
    private boolean progressVisible = false;

    private Paint paint;
    private RectF rect;
    private RectF arcRect;
    private float progress;

    private TextPaint textPaint;
    private int count;

    public VoiceRecordButton(Context context) {
        super(context);
        init();
    }

    private int startCornerRadius;
    private int endCornerRadius;
    private float cornerRadius;

    private int startSize;
    private int endSize;
    private float size;

    private int strokeWidth;
    private float startCircleRadius;
    private float endCircleRadius;
    private float circleRadius;

    /**
     * Maps f linearly from fullAlpha to dimAlpha: f=0 gives 255, f=1 gives 51 and f=0.5 gives
     * 255+(int)(-102)=153. Callers pass (0,1) to dim and (1,0) to return to full.
     */
    private ValueAnimator alphaAnimator(float from, float to) {
        ValueAnimator ret = ValueAnimator.ofFloat(from, to);
        ret.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float)animation.getAnimatedValue();
                alpha = fullAlpha + (int)(f * (dimAlpha - fullAlpha));
                ViewCompat.postInvalidateOnAnimation(VoiceRecordButton.this);
            }
        });
        return ret;
    }


    /**
     * Interpolates the corner radius, square size and ring radius together, from the idle look at
     * f=0 to the recording look at f=1. At f=0.5 the square side is halfway between the pixel
     * values for 82 and 30.
     */
    private ValueAnimator radiusAnimator(float from, float to) {
        ValueAnimator ret = ValueAnimator.ofFloat(from, to);
        ret.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float)animation.getAnimatedValue();

                cornerRadius = startCornerRadius + (endCornerRadius - startCornerRadius) * f;
                size = startSize + (endSize - startSize) * f;
                circleRadius = startCircleRadius + (endCircleRadius - startCircleRadius) * f;


                ViewCompat.postInvalidateOnAnimation(VoiceRecordButton.this);
            }
        });
        return ret;
    }

    private void init() {
        startCornerRadius = ScreenUtils2.toPx(41);
        endCornerRadius = ScreenUtils2.toPx(4);
        cornerRadius = startCornerRadius;

        startSize = ScreenUtils2.toPx(82);
        endSize = ScreenUtils2.toPx(30);
        size = startSize;

        strokeWidth = ScreenUtils2.toPx(4);
        // Half the stroke is added because a stroke is centered on its path. This places the
        // ring's inner edge at toPx(43), or toPx(53) while recording.
        startCircleRadius = ScreenUtils2.toPx(43) + strokeWidth / 2.0f;
        endCircleRadius = ScreenUtils2.toPx(53) + strokeWidth / 2.0f;
        circleRadius = startCircleRadius;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(strokeWidth);

        rect = new RectF();

        textPaint = new TextPaint();
        textPaint.setColor(0xffffffff);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Resets progress to 0 and plays the shape morph and the dimming together over 300 ms.
     */
    public void start() {
        if (running) {
            return;
        }

        running = true;
        idle = false;
        progress = 0.0f;

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                radiusAnimator(0, 1),
                alphaAnimator(0, 1));

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // stop() may run before this set ends, and this check keeps the progress ring
                // hidden in that case.
                if (running) {
                    progressVisible = true;
                }
            }
        });
        set.setDuration(300);
        set.start();
    }

    public void setCount(int c) {
        count = c;
        invalidate();
    }

    /**
     * Fades alpha over 150 ms, toward full when value is true and toward dim when it is false, and
     * updates idle when the fade ends. If alpha already holds the target level, the flag changes
     * immediately without an animation.
     */
    public void setIdle(boolean value) {
        if (idle != value) {
            if (value) {
                if (alpha != fullAlpha) {
                    ValueAnimator a = alphaAnimator(1, 0);
                    a.setDuration(150);
                    a.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            idle = true;
                        }
                    });
                    a.start();
                } else {
                    idle = true;
                }
            } else {
                if (alpha != dimAlpha) {
                    ValueAnimator a = alphaAnimator(0, 1);
                    a.setDuration(150);
                    a.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            idle = false;
                        }
                    });
                    a.start();
                } else {
                    idle = false;
                }
            }
        }
    }

    /**
     * Hides the progress ring and snaps alpha to full. It then plays the morph back to the idle
     * shape together with an alpha sweep from dim to full over 300 ms, and idle becomes true when
     * the set ends.
     */
    public void stop() {
        if (!running) {
            return;
        }

        running = false;
        idle = false;
        progressVisible = false;
        alpha = fullAlpha;

        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                radiusAnimator(1, 0),
                alphaAnimator(1, 0)
        );

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                idle = true;
            }
        });
        set.setDuration(300);
        set.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2.0f;
        float y = getHeight() /2.0f;

        // setColor also sets alpha from the color, so the breathing alpha applies only while
        // running; otherwise the square is drawn opaque.
        paint.setColor(0xffff3e3e);
        if (running) {
            paint.setAlpha(alpha);
        }
        paint.setStyle(Paint.Style.FILL);

        // A positive count replaces the square with the number, centered in the view.
        if (count > 0) {
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float top = fontMetrics.top;//为基线到字体上边框的距离
            float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
            // Centers the text vertically. top is negative and bottom is positive, so a height of
            // 100 with top -30 and bottom 8 gives 50+15-4 = 61.
            int baseLineY = (int) (getHeight() / 2 - top / 2 - bottom / 2);//基线中间点的y轴计算公式

            canvas.drawText(count + "", (float)(getWidth() / 2), (float)baseLineY, textPaint);
        } else {
            float s = size / 2.0f;
            rect.set(x - s, y - s, x + s, y + s);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        // In progress mode, a dim full ring acts as the track, and an opaque arc starting at 12
        // o'clock sweeps progress*360 degrees clockwise (0.25 gives a quarter ring). The arc uses
        // arcRect, which is inset half a stroke from the view's edges.
        if (progressVisible) {
            paint.setColor(0xffffffff);
            paint.setAlpha(dimAlpha);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(x, y, circleRadius, paint);

            // setColor resets alpha, so the arc is drawn fully opaque over the dim track.
            paint.setColor(0xffffffff);
            canvas.drawArc(arcRect, -90, progress * 360.0f, false, paint);
        } else {
            // Outside progress mode, the ring uses the same breathing alpha as the square.
            paint.setColor(0xffffffff);
            paint.setAlpha(alpha);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(x, y, circleRadius, paint);
        }

        // A disabled button gets a half-transparent black disc over the ring area.
        if (!isEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x80000000);
            canvas.drawCircle(x, y, circleRadius, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float p = strokeWidth / 2.0f;
        // arcRect stays null until the first size change, and onDraw reads it only in progress
        // mode.
        arcRect = new RectF(p, p, w - p, h - p);
    }
}
