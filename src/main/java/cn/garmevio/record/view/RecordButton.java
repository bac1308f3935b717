/*
 * Draws a record button as a red rounded square inside a white ring, and animates it between a
 * resting look and a recording look. expand and collapse each run sizeAnimator and alphaAnimator
 * together. Their update listeners interpolate cornerRadius, currentSize, ringRadius and
 * currentAlpha, which onDraw then reads. Once an expansion finishes, onDraw swaps the plain ring
 * for a dim ring plus a progress arc fed by setProgress. clickEnabled is only a flag for callers:
 * it is cleared while expanding and set again when the collapse animation ends.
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

import cn.garmevio.tianutils.ScreenUtils2;

public class RecordButton extends View {

    private Paint paint;
    private RectF bounds;
    private RectF arcBounds;
    private int baseRadius;//基础圆角半径 60
    private int pressedRadius;//录制中圆角半径 4
    private float cornerRadius;//当前圆角半径
    private int baseSize;//基础矩形边长 120
    private int pressedSize;//录制中矩形边长 40
    private float currentSize;//当前矩形边长
    private float ringMinRadius;//基础圈半径 63 stroke_width/2
    private float ringMaxRadius;//最大圈半径 73 stroke_width/2
    private float ringRadius;//当前圈半径
    private int strokeWidth;//圈粗 7
    private boolean expanded = false;//展开状态
    private boolean clickEnabled = true;//按钮可以点击
    private int fullAlpha = 0xff;//不透明
    private int dimAlpha = 51;//最低0.2
    private int currentAlpha = 255;//当前透明度
    private boolean showProgress = false;//展示进度
    private float progress;//0～1f
    /**
     * Kept so collapse can cancel an expansion that is still running.
     */
    private AnimatorSet expandAnim;

    public RecordButton(Context context) {
        super(context);
        initSizes();
    }

    private ValueAnimator sizeAnimator(float start, float end) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Value 0 gives the resting shape and 1 the recording shape; at 0.5 the side is
                // halfway between baseSize and pressedSize, and the ring radius is halfway between
                // its two bounds.
                cornerRadius = baseRadius + (pressedRadius - baseRadius) * value;
                currentSize = baseSize + (pressedSize - baseSize) * value;
                ringRadius = ringMinRadius + (ringMaxRadius - ringMinRadius) * value;
                ViewCompat.postInvalidateOnAnimation(RecordButton.this);
            }
        });
        return animator;
    }

    private ValueAnimator alphaAnimator(float start, float end) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Value 0 maps to fullAlpha and 1 to dimAlpha; at 0.5 it is (51 - 255) * 0.5 + 255
                // = 153.
                currentAlpha = (int) ((dimAlpha - fullAlpha) * value) + fullAlpha;
                ViewCompat.postInvalidateOnAnimation(RecordButton.this);
            }
        });
        return animator;
    }

    private void initSizes() {
        baseRadius = ScreenUtils2.dp(60);
        pressedRadius = ScreenUtils2.dp(4);
        cornerRadius = baseRadius;
        baseSize = ScreenUtils2.dp(120);
        pressedSize = ScreenUtils2.dp(40);
        currentSize = baseSize;
        strokeWidth = ScreenUtils2.dp(7);
        // Half the stroke is added so the stroke's inner edge, not its center line, sits at the
        // listed radius.
        ringMinRadius = ScreenUtils2.dp(63) + strokeWidth / 2f;
        ringMaxRadius = ScreenUtils2.dp(73) + strokeWidth / 2f;
        ringRadius = ringMinRadius;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeWidth(strokeWidth);
        bounds = new RectF();
    }

    public boolean getClickEnabled() {
        return clickEnabled;
    }

    public void resetState() {
        // Invalidates only when the alpha or the progress ring actually has to be undone.
        if (currentAlpha != fullAlpha || showProgress) {
            showProgress = false;
            currentAlpha = fullAlpha;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void expand() {
        if (expanded) return;
        expanded = true;
        clickEnabled = false;
        // Progress restarts at zero so the arc shown after this expansion does not carry over the
        // previous value.
        progress = 0;
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(sizeAnimator(0f, 1f), alphaAnimator(0f, 1f));
        expandAnim = anim;
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Needed because collapse cancels this set, and a cancel still fires
                // onAnimationEnd; without the check a collapsed button would show the progress
                // ring.
                if (expanded) showProgress = true;
            }
        });
        anim.setDuration(300).start();
    }

    public void collapse() {
        if (!expanded) return;
        expanded = false;
        // Callers reading getClickEnabled see false until the collapse animation ends.
        clickEnabled = false;
        showProgress = false;
        // The alpha animator below starts at value 1, so the ring alpha jumps to dimAlpha on its
        // first frame and then rises to fullAlpha; the fill stays opaque because onDraw applies
        // currentAlpha to it only while expanded.
        currentAlpha = fullAlpha;
        if (expandAnim != null) expandAnim.cancel();
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(sizeAnimator(1f, 0f), alphaAnimator(1f, 0f));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clickEnabled = true;
            }
        });
        anim.setDuration(300).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        paint.setColor(0xffff3e3e);
        // setColor above resets alpha to opaque, so the fill is faded only while expanded.
        if (expanded) paint.setAlpha(currentAlpha);
        paint.setStyle(Paint.Style.FILL);// 实心矩形
        float half = currentSize / 2f;
        bounds.set(centerX - half, centerY - half, centerX + half, centerY + half);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        // With progress shown, the full ring is drawn at dimAlpha and the arc over it at full
        // opacity once setColor restores alpha. The arc starts at the top (-90 degrees) and sweeps
        // clockwise, so progress 0.25 gives a 90-degree arc.
        if (showProgress) {
            paint.setColor(0xffffffff);
            paint.setAlpha(dimAlpha);
            paint.setStyle(Paint.Style.STROKE);// 空心圈
            canvas.drawCircle(centerX, centerY, ringRadius, paint);
            paint.setColor(0xffffffff);
            canvas.drawArc(arcBounds, -90, 360 * progress, false, paint);
        } else {
            paint.setColor(0xffffffff);
            paint.setAlpha(currentAlpha);
            paint.setStyle(Paint.Style.STROKE);// 空心圈
            canvas.drawCircle(centerX, centerY, ringRadius, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float offset = strokeWidth / 2f;
        // The arc rectangle follows the view's own size, inset by half the stroke so the stroke
        // stays inside the edges; it exists only after the first size change.
        arcBounds = new RectF(offset, offset, w - offset, h - offset);
    }

    public void setClickEnable(boolean click) {
        // Enabling animates alpha up to full and disabling animates it down to dimAlpha over 150
        // ms, and clickEnabled changes only when that animation ends; if alpha is already at the
        // target, the flag flips at once.
        if (clickEnabled == click) return;
        ValueAnimator animator;
        boolean enable;
        if (click) {
            if (currentAlpha == fullAlpha) {
                enable = true;
            } else {
                // Value 1 to 0 runs currentAlpha from dimAlpha up to fullAlpha.
                animator = alphaAnimator(1f, 0f);
                animator.setDuration(150);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        clickEnabled = true;
                    }
                });
                animator.start();
                return;
            }
        } else {
            if (currentAlpha == dimAlpha) {
                enable = false;
            } else {
                // Value 0 to 1 runs currentAlpha from fullAlpha down to dimAlpha.
                animator = alphaAnimator(0f, 1f);
                animator.setDuration(150);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        clickEnabled = false;
                    }
                });
                animator.start();
                return;
            }
        }
        clickEnabled = enable;
    }

    public void setProgress(float progress) {
        if (!expanded) return;
        // Ignored unless expanded; out-of-range values are clamped, so 1.3 draws a full circle.
        this.progress = MathUtils.clamp(progress, 0f, 1f);
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
