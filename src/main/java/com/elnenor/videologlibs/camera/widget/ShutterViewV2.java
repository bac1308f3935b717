/*
 * Draws a record shutter: a red fill inside a white outline. The two animate between a collapsed
 * state (a red circle inside a thin ring) and an expanded state (a small rounded square inside a
 * larger circle). expand and collapse each run a 250 ms AnimatorSet whose update listeners
 * interpolate the shared corner, width, radius and alpha fields and request a redraw. Once
 * expanding finishes, onDraw replaces the circle with a two-part ring split at progress. Touches
 * and long presses reach the ShutterCallback only while its getTouchViewId() matches what each
 * event expects. setClickEnable separately fades the red fill's alpha.
 */
package com.elnenor.videologlibs.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;

import com.elnenor.videologlibs.utils.DensityUtils;

import videolog.app.camera.callback.ShutterCallback;

public class ShutterViewV2 extends View {

    private Paint paint;
    private RectF rect;
    private RectF arcRect;
    private AnimatorSet animatorSet;
    private boolean expanded = false; // 是否展开
    /**
     * Set by the long-click listener and read on ACTION_UP to choose between onLongPress(1) and
     * onShutterClick. Up, cancel and outside all clear it, so the next gesture starts as a plain
     * tap.
     */
    private boolean longPressed;

    private int startCorner; // 开始 圆角度的 值
    private int endCorner; // 结束 圆角度的 值
    private float cornerRadius; // 图形 圆角度的 值，变大时会成圆形

    /**
     * Edge length of the red square. rectWidth moves between startWidth and endWidth as the size
     * animation runs.
     */
    private int startWidth;
    private int endWidth;
    private float rectWidth;

    /**
     * Radius of the white circle drawn before the ring appears. Each end value adds half the
     * stroke, so the stroke's inner edge lies at the 105 or 120 passed to toPx.
     */
    private float startRadius;
    private float endRadius;
    private float circleRadius;

    private int strokeWidth;

    // 录制的进度
    private float progress;
    private boolean clickEnabled = true; // 是否能够点击
    private boolean drawRedCorner = true; // 是否 绘制 占位的尺寸 【用于忽略 红色图 只绘制白圈圈】
    /**
     * minAlpha is (int)(255 * 0.2f) = 51. The alpha animators move currentAlpha between 255 and
     * 51.
     */
    private int maxAlpha = 255;
    private int minAlpha = (int) (255 * 0.2f);
    private int currentAlpha = maxAlpha;
    private ValueAnimator clickAnimator;
    /**
     * When true, the swept part up to progress is drawn at maxAlpha and the rest at minAlpha; when
     * false, the other way round.
     */
    private boolean even = true;
    private boolean ringShown = false; // 圆环 是否显示

    private ShutterCallback callback;
    private boolean touchEnabled = true; // 是否能触摸点击

    /**
     * Reports the start of a long press only when touch is enabled and the callback's touch id
     * equals this view's id. Returning false leaves the long click unconsumed.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (touchEnabled && callback != null && callback.getTouchViewId() == getId()) {
                longPressed = true;
                if (callback != null) {
                    callback.onLongPress(0);
                }
            }
            return false;
        }
    };

    public ShutterViewV2(Context context) {
        super(context);

        initView();
    }

    /**
     * One ratio drives corner, width and radius together, so all three stay in step. At ratio 0.5
     * with widths 210 and 60, the square's width is the toPx value for 135.
     */
    private ValueAnimator createSizeAnimator(float start, float end) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float ratio = (float) valueAnimator.getAnimatedValue();
                cornerRadius = (endCorner - startCorner) * ratio + startCorner;
                rectWidth = (endWidth - startWidth) * ratio + startWidth;
                circleRadius = (endRadius - startRadius) * ratio + startRadius;
                ViewCompat.postInvalidateOnAnimation(ShutterViewV2.this);
            }
        });

        return animator;
    }

    /**
     * Ratio 0 gives maxAlpha and ratio 1 gives minAlpha; at 0.5, (51 - 255) * 0.5 + 255 = 153.
     * Callers pass 0 to 1 to dim and 1 to 0 to brighten.
     */
    private ValueAnimator createAlphaAnimator(float start, float end) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float ratio = (float) valueAnimator.getAnimatedValue();
                currentAlpha = (int) ((minAlpha - maxAlpha) * ratio) + maxAlpha;
                ViewCompat.postInvalidateOnAnimation(ShutterViewV2.this);
            }
        });
        return animator;
    }

    /**
     * startCorner is half of startWidth (105 against 210), so the collapsed red shape is a circle.
     * At the end, a corner of 6 on a width of 60 leaves a rounded square.
     */
    private void initView() {
        startCorner = DensityUtils.toPx(105);
        endCorner = DensityUtils.toPx(6);
        cornerRadius = startCorner;

        startWidth = DensityUtils.toPx(210);
        endWidth = DensityUtils.toPx(60);
        rectWidth = startWidth;

        strokeWidth = DensityUtils.toPx(11);
        startRadius = DensityUtils.toPx(105) + strokeWidth / 2f;
        endRadius = DensityUtils.toPx(120) + strokeWidth / 2f;
        circleRadius = startRadius;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(strokeWidth);
        // arcRect is not built here; onSizeChanged creates it from the view size.
        rect = new RectF();
    }

    /**
     * Cancels both animators so no update listener touches this view after release.
     */
    public void release() {
        callback = null;
        longClickListener = null;
        if (clickAnimator != null) {
            clickAnimator.cancel();
            clickAnimator = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    // 显示动画是否在运行
    public boolean isAnimatorRunning() {
        return animatorSet != null && animatorSet.isRunning();
    }

    public boolean isClickAnimating() {
        return clickAnimator != null && clickAnimator.isRunning();
    }

    /**
     * Lets other code raise the same onShutterClick that a tap does.
     */
    public void notifyShutterClick() {
        if (callback != null) {
            callback.onShutterClick();
        }
    }

    /**
     * Ignored when already expanded. A running set is cancelled first, so two sets never drive the
     * shared fields at once. even and progress restart at true and 0, so the ring opens with
     * nothing swept.
     */
    public void expand() {
        if (expanded) {
            return;
        }
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        expanded = true;
        even = true;
        progress = 0;
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                createSizeAnimator(0, 1),
                createAlphaAnimator(0, 1)
        );
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ringShown = true;
            }
        });
        animatorSet.setDuration(250);
        animatorSet.start();
    }

    /**
     * Ignored when not expanded. Runs the size and alpha animators backwards (ratio 1 to 0) over
     * 250 ms, shrinking the circle and brightening it back toward maxAlpha.
     */
    public void collapse() {  // 点 停止
        if (!expanded) {
            return;
        }
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        expanded = false;
        // Cleared after the cancel above, because cancelling a running expand set fires its end
        // listener, which sets ringShown to true.
        ringShown = false;
        currentAlpha = maxAlpha;
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                createSizeAnimator(1, 0),
                createAlphaAnimator(1, 0)
        );
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        animatorSet.setDuration(250);
        animatorSet.start();
    }

    /**
     * setColor resets alpha to opaque. The red fill therefore takes currentAlpha only while
     * expanded with clicks disabled. Then either the split ring over arcRect or the plain circle
     * at circleRadius is stroked in white.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float center_x = getWidth() / 2f;
        float center_y = getHeight() / 2f;

        // draw red
        if (drawRedCorner) {
            paint.setColor(0xFFFF3E3E);
            if (expanded && !clickEnabled) {
                paint.setAlpha(currentAlpha);
            }
            paint.setStyle(Paint.Style.FILL);
            float rectHalf = rectWidth / 2f;
            rect.set(center_x - rectHalf, center_y - rectHalf,
                    center_x + rectHalf, center_y + rectHalf);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        // draw white
        if (ringShown) {
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAlpha(even ? maxAlpha : minAlpha);
            // Both arcs start at the top (-90 degrees) and run clockwise, so together they close
            // the circle. With progress 0.25, the first sweeps 90 degrees from -90 and the second
            // 270 degrees from 0.
            canvas.drawArc(arcRect, -90, 360 * progress,
                    false, paint);
            paint.setColor(0xFFFFFFFF);
            paint.setAlpha(even ? minAlpha : maxAlpha);
            canvas.drawArc(arcRect, -90 + 360 * progress, 360 * (1f - progress),
                    false, paint);
        } else {
            paint.setColor(0xFFFFFFFF);
            paint.setAlpha(currentAlpha);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(center_x, center_y, circleRadius, paint);
        }
    }

    /**
     * Insets the arc bounds by half the stroke, so the ring's stroke, centred on its path, stays
     * inside the view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float radius = strokeWidth / 2f;
        arcRect = new RectF(radius, radius, w - radius, h - radius);
    }

    /**
     * Calling super lets View detect the long press and run longClickListener. Down is reported
     * only while getTouchViewId() returns 0; up, cancel and outside only while it returns this
     * view's id. With touch disabled the method returns false at once, so the view does not take
     * the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (callback != null && callback.getTouchViewId() == 0) {
                    callback.onShutterTouch(this, true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (callback != null && callback.getTouchViewId() == getId()) {
                    // A gesture that fired the long-click listener ends as onLongPress(1); any
                    // other release counts as a click. onShutterTouch(false) follows either way.
                    if (longPressed) {
                        callback.onLongPress(1);
                    } else {
                        callback.onShutterClick();
                    }
                    callback.onShutterTouch(this, false);
                }
                longPressed = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (callback != null && callback.getTouchViewId() == getId()) {
                    callback.onShutterTouch(this, false);
                }
                longPressed = false;
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Registering the listener here makes the view long-clickable, so long presses are detected
     * only after a callback is set.
     */
    public void setCallback(ShutterCallback callback) {
        this.callback = callback;
        setOnLongClickListener(longClickListener);
    }

    public void setClickEnable(boolean enable, boolean animate) {
        // A running fade towards the opposite state is settled first, so this request is not lost.
        if (clickEnabled == enable && isClickAnimating()) {
            clickAnimator.cancel();
        }
        if (clickEnabled != enable) {
            if (enable) {
                if (animate) {
                    // Alpha fades from min back to max. clickEnabled changes only in the end
                    // callback. If alpha is already at max, clicks are enabled at once. Nothing
                    // starts while a click animation is running.
                    if (currentAlpha != maxAlpha && !isClickAnimating()) {
                        // Ratio 1 to 0 raises alpha from 51 to 255 over 150 ms. clickEnabled
                        // becomes true only when the fade ends or is cancelled.
                        clickAnimator = createAlphaAnimator(1, 0);
                        clickAnimator.setDuration(150);
                        clickAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                clickEnabled = true;
                            }
                        });
                        clickAnimator.start();
                    } else if (!isClickAnimating()) {
                        clickEnabled = true;
                    }
                } else {
                    clickEnabled = true;
                }
            } else {
                if (animate) {
                    if (currentAlpha != minAlpha && !isClickAnimating()) {
                        // Ratio 0 to 1 lowers alpha from 255 to 51 over 150 ms. clickEnabled stays
                        // true until the fade ends.
                        clickAnimator = createAlphaAnimator(0, 1);
                        clickAnimator.setDuration(150);
                        clickAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                clickEnabled = false;
                            }
                        });
                        clickAnimator.start();
                    } else if (!isClickAnimating()) {
                        clickEnabled = false;
                    }
                } else {
                    clickEnabled = false;
                }
            }
        }
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setDrawRedCorner(boolean show) {
        this.drawRedCorner = show;
    }

    /**
     * Swaps which ring part is bright from the next draw on; no redraw is requested here.
     */
    public void setEven(boolean even) {
        this.even = even;
    }

    /**
     * Ignored unless expanded. Values are clamped to 0..1, so 1.3 draws a full sweep and -0.2
     * none. expand resets progress to 0.
     */
    public void setProgress(float progress) {
        if (expanded) {
            this.progress = MathUtils.clamp(progress, 0f, 1f);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * When false, onTouchEvent returns false before any callback and the long-click listener does
     * nothing.
     */
    public void setTouchEnable(boolean enable) {
        this.touchEnabled = enable;
    }

}
