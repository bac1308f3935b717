/*
 * Draws a red filled disc ringed by a white stroke, centred horizontally and raised bottomOffset
 * above the view's bottom edge, and turns taps inside a square around it into clicks.
 * createAnimator returns an animator that blends the offset, radius, stroke width and gap between
 * fixed start constants and the caller's target, and redraws on every frame. The hit square is
 * placed only when that animation ends. Nothing is drawn or clickable until setShow(true) is
 * called, and that flag is separate from the direction passed to createAnimator.
 */
package cn.garmevio.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import cn.garmevio.tianutils.ScreenUtils;

public class AnimShutterView extends View {
    // 起始偏移量
    private static final int OFFSET_START = ScreenUtils.toPx(166);
    // 起始半径
    private static final int RADIUS_START = ScreenUtils.toPx(60);
    // 结束半径
    private static final int RADIUS_END = ScreenUtils.toPx(32);
    // 起始描边宽度
    private static final int STROKE_START = ScreenUtils.toPx(7);
    // 结束描边宽度
    private static final int STROKE_END = ScreenUtils.toPx(4);
    // 起始间隙
    private static final int GAP_START = ScreenUtils.toPx(3);
    // 结束间隙
    private static final int GAP_END = ScreenUtils.toPx(2);

    private Paint paint;
    // 底部偏移量
    private float bottomOffset;
    // 圆半径
    private float circleRadius;
    // 描边宽度
    private float strokeWidth;
    private float gap;

    private boolean shown = false;

    private OnClickListener clickListener;
    /**
     * Reused on every draw rather than allocated inside onDraw.
     */
    private RectF arcRect;

    /**
     * Target bottom offset from the most recent createAnimator call; its update listener reads it
     * on every frame.
     */
    private int targetOffset;
    /**
     * Touch area for clicks; it stays empty until the first animation ends, so no touch can hit it
     * before then.
     */
    private RectF hitRect;

    public AnimShutterView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        // 默认起始值
        bottomOffset = OFFSET_START;
        circleRadius = RADIUS_START;
        strokeWidth = STROKE_START;
        gap = GAP_START;

        arcRect = new RectF();
        hitRect = new RectF();
    }

    public Animator createAnimator(boolean shown, int bottomOffset) {
        float start = 0.0f;
        float end = 1.0f;
        // With shown true the blend runs backwards, from the target values to the start constants;
        // with false it runs forward from start to target.
        if(shown) {
            start = 1.0f;
            end = 0.0f;
        }
        this.targetOffset = bottomOffset;
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float)animation.getAnimatedValue();
                // Each property is a linear blend, start + (end - start) * progress; e.g. at
                // progress 0.5 the radius sits halfway between RADIUS_START and RADIUS_END, and at
                // 1 every value equals its end.
                AnimShutterView.this.bottomOffset = OFFSET_START + (targetOffset - OFFSET_START) * progress;
                AnimShutterView.this.circleRadius = RADIUS_START +
                        (RADIUS_END - RADIUS_START) * progress;
                AnimShutterView.this.strokeWidth = STROKE_START +
                        (STROKE_END - STROKE_START) * progress;
                AnimShutterView.this.gap = GAP_START +
                        (GAP_END - GAP_START) * progress;
                // Schedules a redraw on the next frame so onDraw picks up the new values.
                ViewCompat.postInvalidateOnAnimation(AnimShutterView.this);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束时更新点击范围
                final int hitRadius = ScreenUtils.toPx(80);
                // The hit area is a square hitRadius on each side, centered on the drawn circle's
                // center; e.g. width 1080 and side 240 give left 420.
                float cx = (getWidth() - hitRadius) / 2.0f;
                // Uses bottomOffset as it is at the end, so a backward run centres the square at
                // OFFSET_START rather than at targetOffset.
                float cy = getHeight() - bottomOffset - hitRadius / 2.0f;
                hitRect.set(cx, cy, cx + hitRadius, cy + hitRadius);
            }
        });
        animator.setDuration(350);
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(shown) {
            float cx = getWidth() / 2.0f;
            float cy = getHeight() - this.bottomOffset;
            paint.setColor(0xFFFF3E3E);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, this.circleRadius, paint);
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(this.strokeWidth);
            // The stroke is centred on the arc's path, so adding about half the stroke width keeps
            // the ring outside the gap; e.g. radius 32, gap 2 and stroke 4 give arcRadius 35.5,
            // with the stroke spanning 33.5 to 37.5.
            float arcRadius = circleRadius + gap + (strokeWidth - 1f) / 2f;
            arcRect.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
            canvas.drawArc(arcRect, 0, 360, false, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(shown) {
            float x = event.getX(), y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Claiming a down event inside the square is what lets the matching ACTION_UP
                    // reach this method; downs outside go to the default handling.
                    if(hitRect.contains(x, y)) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 坐标合法才触发点击
                    if(hitRect.contains(x, y)) {
                        // A release inside the square counts as a click; with no listener set, the
                        // event goes on to super.
                        if(clickListener != null) {
                            clickListener.onClick(this);
                            return true;
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Kept only in this class rather than passed to View, so clicks come only from the
        // hit-square check in onTouchEvent.
        clickListener = l;
    }

    public void setShow(boolean shown) {
        // Redraws only when the flag actually changes; hiding also disables clicks, because
        // onTouchEvent checks the same flag.
        if(this.shown != shown) {
            this.shown = shown;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
