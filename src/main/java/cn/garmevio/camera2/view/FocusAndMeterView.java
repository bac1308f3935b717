/*
 * Draws a focus marker and a metering marker over the preview, keeps each one fully inside the
 * view, and tells callers which marker a point hits. When hidden, showAt places both markers at
 * once; when already shown, it glides both from their previous targets to the new point over 200
 * ms. setFocusPosition and setMeterPosition move one marker directly and cancel any glide. The
 * target fields hold the settled positions returned by getFoucuAndMeterPosition, the plain
 * position fields are what onDraw renders, and the hit rectangles are refreshed on each draw.
 */
package cn.garmevio.camera2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;

import cn.garmevio.interphoto2.R;

public class FocusAndMeterView extends View {
    private Bitmap focusBitmap;
    private Bitmap meterBitmap;
    private Matrix matrix;

    private boolean hidden = true;

    /**
     * Centres currently drawn; during a glide they lie between the from and target values.
     */
    private float focusX;
    private float focusY;
    private float meterX;
    private float meterY;

    /**
     * Where the current glide started, taken from the previous targets.
     */
    private float fromFocusX;
    private float fromFocusY;
    private float fromMeterX;
    private float fromMeterY;

    /**
     * Settled centres; they differ from the drawn ones only while a glide is in progress.
     */
    private float focusTargetX;
    private float focusTargetY;
    private float meterTargetX;
    private float meterTargetY;

    /**
     * True while a glide runs; startAnimation will not start a second one on top of it.
     */
    private boolean animating = false;
    private ValueAnimator animator;

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float f = animation.getAnimatedFraction();
            // Interpolates linearly by the animated fraction; for example, from 100 to 300 at
            // fraction 0.5 gives 200.
            focusX = fromFocusX + (focusTargetX - fromFocusX) * f;
            focusY = fromFocusY + (focusTargetY - fromFocusY) * f;
            meterX = fromMeterX + (meterTargetX - fromMeterX) * f;
            meterY = fromMeterY + (meterTargetY - fromMeterY) * f;
            ViewCompat.postInvalidateOnAnimation(FocusAndMeterView.this);
        }
    };

    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
        }
    };

    /**
     * Index 0 is the focus rectangle and index 1 the meter rectangle. They are written only in
     * onDraw, so they stay empty until the first draw after showing.
     */
    private RectF[] hitRects;

    public FocusAndMeterView(Context context) {
        this(context, null);
    }

    public FocusAndMeterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        matrix = new Matrix();
        focusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_focusing);
        meterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.camera_metering);
        hitRects = new RectF[2];
        hitRects[0] = new RectF();
        hitRects[1] = new RectF();
    }

    private void startAnimation() {
        // Nothing glides while hidden, and a running glide is never restarted.
        if (hidden) return;
        else if (animating) return;
        animating = true;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.addUpdateListener(updateListener);
        animator.addListener(animatorListener);
        animator.start();
    }

    private void cancelAnimation() {
        // Cancelling leaves the drawn positions wherever the glide had reached.
        if (!animating || animator == null) return;
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.cancel();
        animator = null;
        animating = false;
    }

    // 0:none 1: focus 2: meter
    public int hitTest(float x, float y) {
        if (hidden) {
            return 0;
        } else if (hitRects[1].contains(x, y)) {
            return 2;
        } else if (hitRects[0].contains(x, y)) {
            return 1;
        }
        return 0;
    }

    public void hide() {
        cancelAnimation();
        if (!hidden) {
            hidden = true;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void showAt(float x, float y) {
        if (!hidden) {
            cancelAnimation();
            // The glide starts from the previous targets, and both markers converge on the same
            // new point.
            fromFocusX = focusTargetX;
            fromFocusY = focusTargetY;
            fromMeterX = meterTargetX;
            fromMeterY = meterTargetY;
            focusTargetX = meterTargetX = x;
            focusTargetY = meterTargetY = y;
            startAnimation();
        } else {
            // When hidden, both markers appear at the point at once, with no animation.
            focusX = focusTargetX = x;
            focusY = focusTargetY = y;
            meterX = meterTargetX = x;
            meterY = meterTargetY = y;
            hidden = false;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setFocusPosition(float x, float y) {
        // The glide is cancelled so its updates cannot overwrite the new position; the meter
        // marker stays where it was.
        cancelAnimation();
        focusX = focusTargetX = x;
        focusY = focusTargetY = y;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setMeterPosition(float x, float y) {
        cancelAnimation();
        meterX = meterTargetX = x;
        meterY = meterTargetY = y;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a glide that would otherwise keep invalidating a detached view.
        cancelAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hidden) {
            return;
        }
        int width = getWidth(), height = getHeight();
        matrix.reset();
        // Top-left is the centre minus half the bitmap, clamped to [0, width - bitmap width]. With
        // width 1000 and a 100-wide bitmap, centre x 20 gives -30, clamped to 0, and centre 980
        // gives 930, clamped to 900.
        float focusX = MathUtils.clamp(this.focusX - focusBitmap.getWidth() / 2, 0, width - focusBitmap.getWidth());
        float focusY = MathUtils.clamp(this.focusY - focusBitmap.getHeight() / 2, 0, height - focusBitmap.getHeight());
        matrix.postTranslate(focusX, focusY);
        canvas.drawBitmap(focusBitmap, matrix, null);

        // The hit rectangle uses the clamped draw position, so touches match what is on screen
        // rather than the raw centre.
        RectF rect = hitRects[0];
        rect.left = focusX;
        rect.top = focusY;
        rect.right = focusX + focusBitmap.getWidth();
        rect.bottom = rect.top + focusBitmap.getHeight();

        matrix.reset();
        float meterX = MathUtils.clamp(this.meterX - meterBitmap.getWidth() / 2, 0, width - meterBitmap.getWidth());
        float meterY = MathUtils.clamp(this.meterY - meterBitmap.getHeight() / 2, 0, height - meterBitmap.getHeight());
        matrix.postTranslate(meterX, meterY);
        canvas.drawBitmap(meterBitmap, matrix, null);

        rect = hitRects[1];
        rect.left = meterX;
        rect.top = meterY;
        rect.right = meterX + meterBitmap.getWidth();
        rect.bottom = rect.top + meterBitmap.getHeight();
    }

    /**
     * Returns the settled targets, not mid-glide positions, in the order focus x, focus y, meter
     * x, meter y.
     */
    public float[] getFoucuAndMeterPosition() {
        return new float[]{focusTargetX, focusTargetY, meterTargetX, meterTargetY};
    }
}
