/*
 * Draws four bars over the edges of the preview, left, top, right and bottom, in one color whose
 * alpha is scaled by maskAlpha. setBounds and its two aliases set all widths at once and cancel
 * any running animation. startAnim moves the widths from their current values to new ones over 300
 * ms. Each change redraws the view. onDraw paints the side bars at full height and fits the top
 * and bottom bars between them, so the corners are painted once.
 */
package cn.garmevio.camera2.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 预览画面四周的黑边：左、上、右、下各一条，颜色与透明度可调，边宽可带动画地变化
 */
public class BlackMaskView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = 0xff000000;
    private float maskAlpha = 1f;
    private int left, top, right, bottom;
    private ValueAnimator animator;

    public BlackMaskView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setMaskAlpha(float alpha) {
        // Clamped to 0..1 so that the scaled alpha in onDraw stays within 0..255.
        this.maskAlpha = Math.max(0f, Math.min(1f, alpha));
        invalidate();
    }

    public float getMaskAlpha() {
        return maskAlpha;
    }

    // 四条黑边的宽度
    public void setBounds(int left, int top, int right, int bottom) {
        // Cancelled first so that a running startAnim does not overwrite these widths on its next
        // frame.
        if (animator != null) {
            animator.cancel();
        }
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        invalidate();
    }

    public void setMaskMargins(int left, int top, int right, int bottom) {
        setBounds(left, top, right, bottom);
    }

    public void setMaskInsets(int left, int top, int right, int bottom) {
        setBounds(left, top, right, bottom);
    }

    // 黑边宽度：{左, 上, 右, 下}
    public int[] getBlackBounds() {
        return new int[]{left, top, right, bottom};
    }

    // 由当前边宽动画过渡到新的边宽
    public void startAnim(final int toLeft, final int toTop, final int toRight, final int toBottom) {
        if (animator != null) {
            animator.cancel();
        }
        // The start widths are captured now, and each frame blends them linearly with the targets;
        // for example, left going from 0 to 100 is 50 at fraction 0.5, cut down to an int.
        final int fromLeft = left, fromTop = top, fromRight = right, fromBottom = bottom;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            float f = (Float) animation.getAnimatedValue();
            left = (int) (fromLeft + (toLeft - fromLeft) * f);
            top = (int) (fromTop + (toTop - fromTop) * f);
            right = (int) (fromRight + (toRight - fromRight) * f);
            bottom = (int) (fromBottom + (toBottom - fromBottom) * f);
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        paint.setColor(color);
        // The color's own alpha times maskAlpha, so 0xff at 0.5 gives 127; setAlpha replaces the
        // alpha that setColor has just set.
        paint.setAlpha((int) (alphaOf(color) * maskAlpha));
        if (left > 0) canvas.drawRect(0, 0, left, h, paint);
        if (right > 0) canvas.drawRect(w - right, 0, w, h, paint);
        if (top > 0) canvas.drawRect(left, 0, w - right, top, paint);
        if (bottom > 0) canvas.drawRect(left, h - bottom, w - right, h, paint);
    }

    private static int alphaOf(int color) {
        return color >>> 24;
    }
}
