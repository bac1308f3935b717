/*
 * Record shutter button, drawn in onDraw as a red rounded square inside a white ring. animateIn
 * and animateOut run 300 ms morphs between the idle look and the recording look, and fade alpha at
 * the same time. The idle look is a 120dp square with 60dp corners, which is a circle; the
 * recording look is a 40dp square with 4dp corners inside a wider ring. During recording, once the
 * morph ends, the ring gives way to a dim track and a white arc filled by setProgress. clickable
 * is a flag read by callers through isClickEnable.
 */
package cn.garmevio.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;

import cn.garmevio.tianutils.ScreenUtils;

public class ShutterView extends View {

    /**
     * 是否在录制中
     */
    private boolean running = false;

    /**
     * 是否能点击
     */
    private boolean clickable = true;

    /**
     * 能点击与不能点击时的alpha值
     */
    private int fullAlpha = 255;
    /**
     * 51 is 20% of 255.
     */
    private int dimAlpha = 51;

    /**
     * 当前alpha值
     */
    private int currentAlpha = fullAlpha;

    /**
     * True while the progress track and arc replace the plain ring; it is set only when
     * animateIn's animation ends with recording still on.
     */
    private boolean progressVisible = false;

    private RectF bounds;

    private Paint paint;

    /**
     * Current square side in px, moved from sizeStart to sizeEnd by animateSize; the corner and
     * ring fields work the same way.
     */
    private float size;
    private int sizeStart;
    private int sizeEnd;

    private float cornerRadius;
    private int cornerStart;
    private int cornerEnd;

    private float ringStartRadius;
    private float ringEndRadius;
    private float ringRadius;

    /**
     * Ring stroke in px, also used to inset arcBounds.
     */
    private int strokeWidth;
    private RectF arcBounds;
    private float progress;

    public ShutterView(Context context) {
        super(context);

        initialize();
    }

    /**
     * 重新初始化
     */
    public void reset() {
        // Only invalidates when something visible changes; running and the shape stay as they are.
        if (currentAlpha != fullAlpha || progressVisible) {
            progressVisible = false;
            currentAlpha = fullAlpha;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 切换到录制状态
     */
    public void animateIn() {
        if (running) return;

        running = true;
        clickable = false;
        progress = 0F;

        AnimatorSet animatorSet = new AnimatorSet();
        // Shrinks the square to the recording shape while dimming alpha toward dimAlpha.
        animatorSet.playTogether(animateSize(0F, 1F), animateAlpha(0F, 1F));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Skips showing progress if animateOut ran before this animation finished.
                if (running) {
                    progressVisible = true;
                }
            }
        });
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * 退出录制状态
     */
    public void animateOut() {
        if (!running) return;

        running = false;
        clickable = false;

        // Progress is hidden and alpha restored at once, before the shape starts growing back.
        progressVisible = false;
        currentAlpha = fullAlpha;

        AnimatorSet animatorSet = new AnimatorSet();
        // animateAlpha(1, 0) brings currentAlpha back from dim to full.
        animatorSet.playTogether(animateSize(1F, 0F), animateAlpha(1F, 0F));
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clickable = true;
            }
        });
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2F;
        float centerY = getHeight() / 2F;

        paint.setColor(0xFFFF3E3E);
        // setColor also resets alpha to opaque, so the square is drawn translucent only while
        // recording.
        if (running) {
            paint.setAlpha(currentAlpha);
        }
        paint.setStyle(Paint.Style.FILL);
        float r = size / 2F;
        bounds.set(centerX - r, centerY - r, centerX + r, centerY + r);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

        if (progressVisible) {
            // background ring
            paint.setColor(0xFFFFFFFF);
            // The track uses dimAlpha; the next setColor restores full opacity for the arc and
            // keeps the stroke style.
            paint.setAlpha(dimAlpha);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX, centerY, ringRadius, paint);

            // progress arc
            paint.setColor(0xFFFFFFFF);
            // The arc starts at the top and sweeps clockwise; progress 0.25 covers 90°.
            canvas.drawArc(arcBounds, -90F, progress * 360F, false, paint);
        } else {
            // ring
            paint.setColor(0xFFFFFFFF);
            paint.setAlpha(currentAlpha);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX, centerY, ringRadius, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float p = strokeWidth / 2F;
        // Inset by half the stroke so the arc's stroke lies inside the view.
        arcBounds = new RectF(p, p, w - p, h - p);
    }

    /**
     * Animates alpha over 150 ms, toward full when enabling or toward dimAlpha when disabling, and
     * flips clickable only when that animation ends; if alpha is already there, the flag changes
     * at once.
     */
    public void setClickEnable(boolean enable) {
        if (clickable != enable) {
            if (enable) {
                if (currentAlpha != fullAlpha) {
                    ValueAnimator valueAnimator = animateAlpha(1F, 0F);
                    valueAnimator.setDuration(150);
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            clickable = true;
                        }
                    });
                    valueAnimator.start();
                } else {
                    clickable = true;
                }
            } else {
                if (currentAlpha != dimAlpha) {
                    ValueAnimator valueAnimator = animateAlpha(0F, 1F);
                    valueAnimator.setDuration(150);
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            clickable = false;
                        }
                    });
                    valueAnimator.start();
                } else {
                    clickable = false;
                }
            }
        }
    }

    /**
     * Ignored unless recording; values are clamped to 0..1.
     */
    public void setProgress(float progress) {
        if (running) {
            this.progress = MathUtils.clamp(progress, 0F, 1F);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public boolean isClickEnable() {
        return clickable;
    }

    private ValueAnimator animateAlpha(float start, float end) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // Maps 0 to fullAlpha and 1 to dimAlpha: 0.5 gives (51 − 255) × 0.5 + 255 = 153.
                currentAlpha = (int) ((dimAlpha - fullAlpha) * progress) + fullAlpha;
                ViewCompat.postInvalidateOnAnimation(ShutterView.this);
            }
        });
        return valueAnimator;
    }

    private ValueAnimator animateSize(float start, float end) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();

                // Linear interpolation between the start and end values; at 0.5 the square is 80dp
                // across with 32dp corners.
                cornerRadius = progress * (cornerEnd - cornerStart) + cornerStart;
                size = progress * (sizeEnd - sizeStart) + sizeStart;
                ringRadius = progress * (ringEndRadius - ringStartRadius) + ringStartRadius;

                ViewCompat.postInvalidateOnAnimation(ShutterView.this);
            }
        });
        return valueAnimator;
    }

    private void initialize() {
        cornerStart = ScreenUtils.toPx(60);
        cornerEnd = ScreenUtils.toPx(4);
        cornerRadius = cornerStart;

        sizeStart = ScreenUtils.toPx(120);
        sizeEnd = ScreenUtils.toPx(40);
        size = sizeStart;

        strokeWidth = ScreenUtils.toPx(7);
        // The ring radii include half the stroke, so the stroke's inner edge sits 63dp or 73dp
        // from the centre.
        ringStartRadius = ScreenUtils.toPx(63) + strokeWidth / 2F;
        ringEndRadius = ScreenUtils.toPx(73) + strokeWidth / 2F;
        ringRadius = ringStartRadius;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(strokeWidth);
        bounds = new RectF();
    }
}
