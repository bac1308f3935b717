/*
 * Draws a toggle switch as two pill-shaped backgrounds centered in the view plus a circular thumb
 * that slides sideways. setSwitchStatus records target alphas and a target thumb position, then
 * either copies them straight into the drawn state or passes them to animateToState, which tweens
 * all three over 160 ms. onDraw crossfades the two backgrounds by their alphas and colors the
 * thumb by sampling a one-pixel gradient strip at the thumb's x, so the color moves from
 * startColor toward endColor as the thumb travels. onMeasure fixes the size, which sets the
 * thumb's travel range.
 */
package cn.garmevio.setting;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import androidx.annotation.NonNull;

import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ColorUtils2;

public class SwitchBtn extends View
{
    /**
     * Off-state background; it and bgOver are both drawn every frame, and the switch between them
     * is a crossfade through bgOutAlpha and bgOverAlpha rather than a swap.
     */
    private Bitmap bgOut;
    private Bitmap bgOver;
    private Bitmap track;
    private Matrix drawMatrix = new Matrix();
    private Paint paint = new Paint();

    private int bgOutAlpha;
    private int bgOverAlpha;

    /**
     * Left edge of the thumb in view pixels: 0 when off, getWidth() - thumbSize when on.
     */
    private float thumbX;
    private int thumbSize;

    private int padding;

    /**
     * Values setSwitchStatus wants the drawn state to reach; animateToState tweens toward them,
     * otherwise they are copied at once.
     */
    private int targetOutAlpha;
    private int targetOverAlpha;
    private float targetThumbX;

    /**
     * Ends of the thumb color gradient; endColor is read from ThemeColors once, when the view is
     * created.
     */
    private int startColor = 0xfff1f1f1;
    private int endColor = ThemeColors.mainColor;

    private boolean checked;

    private AnimatorSet animator;

    public SwitchBtn(@NonNull final Context context)
    {
        super(context);

        int bgWidth = ScreenUtils.scaleSize(68);
        int bgHeight = ScreenUtils.scaleSize(28);
        setBgOut(bgWidth, bgHeight);
        setBgOver(bgWidth, bgHeight);

        thumbSize = ScreenUtils.scaleSize(40);
        padding = ScreenUtils.scaleSize(6);
    }

    public void setBgOut(int width, int height)
    {
        setBgOut(createRoundBitmap(width, height, 0xffc6c6c6));
    }

    public void setBgOut(Bitmap bgOut)
    {
        this.bgOut = bgOut;
    }

    public void setBgOver(int width, int height)
    {
        setBgOver(createRoundBitmap(width, height, 0xffeddbb6));
    }

    public void setBgOver(Bitmap bgOver)
    {
        this.bgOver = bgOver;
    }

    public void setSwitchStatus(boolean b)
    {
        setSwitchStatus(b, false);
    }

    public void setSwitchStatus(boolean b, boolean needAnimate)
    {
        checked = b;
        if(b)
        {
            //开
            targetOutAlpha = 0;
            targetOverAlpha = 255;
            // Before layout getWidth() is 0, so this gives -thumbSize; onDraw treats any negative
            // thumbX as the on position and recomputes it from the real width.
            targetThumbX = getWidth() - thumbSize;
        }
        else
        {
            //关
            targetOutAlpha = 255;
            targetOverAlpha = 0;
            targetThumbX = 0;
        }

        if(needAnimate)
        {
            animateToState();
        }
        else
        {
            bgOutAlpha = targetOutAlpha;
            bgOverAlpha = targetOverAlpha;
            thumbX = targetThumbX;
            invalidate();
        }
    }

    public boolean getSwitchStatus()
    {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if(bgOut != null)
        {
            paint.reset();
            paint.setAlpha(bgOutAlpha);
            paint.setAntiAlias(true);
            drawMatrix.reset();
            drawMatrix.postTranslate((viewWidth - bgOut.getWidth()) / 2, (viewHeight - bgOut.getHeight()) / 2);
            canvas.drawBitmap(bgOut, drawMatrix, paint);
        }
        if(bgOver != null)
        {
            paint.reset();
            paint.setAlpha(bgOverAlpha);
            paint.setAntiAlias(true);
            drawMatrix.reset();
            drawMatrix.postTranslate((viewWidth - bgOver.getWidth()) / 2, (viewHeight - bgOver.getHeight()) / 2);
            canvas.drawBitmap(bgOver, drawMatrix, paint);
        }

        // Recovers an on state set before layout: width 80 and thumbSize 40 turn a stored -40 into
        // 40, the right end of the travel.
        if(thumbX < 0)
        {
            thumbX = targetThumbX = viewWidth - thumbSize;
        }
        int color = getTrackPixel((int) thumbX);
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(color);
        // The center y reduces to viewHeight / 2; since onMeasure makes the height equal to
        // thumbSize, the circle touches top and bottom.
        canvas.drawCircle(thumbX + thumbSize / 2.0f, (viewHeight - thumbSize) / 2.0f + thumbSize / 2.0f, thumbSize / 2.0f, paint);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int H = thumbSize;
        // Width is the off background plus padding on both sides, and the thumb's travel is this
        // width minus thumbSize.
        int W = ScreenUtils.scaleWidth(132) + padding * 2;
        if(bgOut != null)
        {
            W = bgOut.getWidth() + padding * 2;
        }
        // EXACTLY overrides whatever the parent offered, so the view always has these dimensions.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(H, MeasureSpec.EXACTLY);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(W, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getTrackPixel(int x)
    {
        buildTrack(getWidth() - thumbSize);
        // The strip is one pixel high, so this product is just its width. At the on position x
        // equals that width and falls outside, so the checked branch returns the last pixel: width
        // 80 and thumbSize 40 give a 40-pixel strip, and x = 40 reads pixel 39.
        int width = track.getWidth() * track.getHeight();
        if(x >= 0 && x < width)
        {
            return track.getPixel(x, 0);
        }
        else
        {
            if(!checked)
            {
                return track.getPixel(0, 0);
            }
            else
            {
                return track.getPixel(track.getWidth() * track.getHeight() - 1, 0);
            }
        }
    }

    private void buildTrack(int xRange)
    {
        // The strip is built on the first draw and reused; later size changes do not rebuild it.
        if(track != null)
        {
            return;
        }
        // Needs getWidth() greater than thumbSize, since Bitmap.createBitmap rejects a width of
        // zero or less.
        track = Bitmap.createBitmap(xRange, 1, Bitmap.Config.ARGB_8888);
        paint.reset();
        paint.setShader(new LinearGradient(0, 0, xRange, 0, startColor, endColor, Shader.TileMode.MIRROR));
        Canvas c = new Canvas(track);
        c.drawPaint(paint);
    }

    private Bitmap createRoundBitmap(int width, int height, int color)
    {
        // Integer division happens before widening: height 28 gives 14, and an odd height 29 also
        // gives 14.
        float radius = height / 2;
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Shares the view's paint, so it resets it first; this runs from the constructor, after
        // the field initializer has created paint.
        paint.reset();
        paint.setColor(color);
        Canvas c = new Canvas(b);
        c.drawPaint(paint);
        return ColorUtils2.roundCorner(b, radius, radius, radius, radius);
    }

    private void animateToState()
    {
        // Cancelling first stops an earlier set from still writing thumbX or the alphas; starting
        // each tween from the current values lets a quick re-toggle continue from mid-travel.
        cancelAnimator();
        animator = new AnimatorSet();
        ValueAnimator xAnimator = ValueAnimator.ofFloat(thumbX, targetThumbX);
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation)
            {
                thumbX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        xAnimator.setDuration(160);
        ValueAnimator out = ValueAnimator.ofInt(bgOutAlpha, targetOutAlpha);
        out.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation)
            {
                bgOutAlpha = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        out.setDuration(160);
        ValueAnimator over = ValueAnimator.ofInt(bgOverAlpha, targetOverAlpha);
        over.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation)
            {
                bgOverAlpha = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        over.setDuration(160);
        // All three run together over the same 160 ms, so position and crossfade stay in step.
        animator.play(xAnimator).with(out).with(over);
        animator.start();
    }

    /**
     * A cancelled tween leaves the drawn state wherever it stopped.
     */
    public void cancelAnimator()
    {
        if(animator != null)
        {
            animator.cancel();
            animator = null;
        }
    }
}
