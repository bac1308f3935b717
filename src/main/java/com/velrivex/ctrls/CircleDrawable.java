/*
 * Draws a circle filled with a vertical linear gradient, wrapped in a ring stroked in a flat
 * background color. setBounds computes the ring and circle rectangles centred on the origin and
 * rebuilds the gradient. draw then shifts the canvas to the bounds centre and paints the ring
 * first, then the circle. Alpha and color filter apply to both parts, and the intrinsic size is a
 * square of 120 scaled pixels.
 */
package com.velrivex.ctrls;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velrivex.utils.Utils;

public class CircleDrawable extends Drawable {

    private int mDefWH;
    private int mWidth;
    private int mHeight;

    /**
     * Stroke width of the ring in pixels.
     */
    private int mArcWidth;
    /**
     * 0 to 255; scales the ring color's own alpha and sets the circle's alpha.
     */
    private int mAlpha = 255;
    private Paint mPaint;
    /**
     * Null until setBounds or setGradientColor builds it.
     */
    private LinearGradient mGradient;
    private RectF mGradientRect;

    private RectF mArcRectF;
    private int mStartColor = 0xFFFCDCD3;
    private int mEndColor = 0xFFEF7491;
    private boolean isTransparentBg = false;
    private int bgColor = 0xFFFAFAFA;
    private ColorFilter mColorFilter;

    public CircleDrawable() {
        mPaint = new Paint();
        mGradientRect = new RectF();
        mArcRectF = new RectF();
        mArcWidth = Utils.getRealPixel(8); // 圆弧宽度8
        mDefWH = Utils.getRealPixel(120);
    }

    public void setGradientColor(int startColor, int endColor) {
        mStartColor = startColor;
        mEndColor = endColor;
        // Spans the current circle rectangle from top to bottom; before setBounds that rectangle
        // is empty, so the gradient has zero height.
        mGradient = new LinearGradient(0, -mGradientRect.height() / 2, 0, mGradientRect.height() / 2, mStartColor, mEndColor, Shader.TileMode.CLAMP);
        invalidateSelf();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        mWidth = right - left;
        mHeight = bottom - top;
        // Example with width 120 and arc width 8: the ring rect runs from -56 to 56, so the 8-wide
        // stroke covers radii 52 to 60 and touches the edge; the circle rect runs from -52 to 52
        // and meets the ring's inner edge.
        mArcRectF.set(-(mWidth - mArcWidth) / 2f, -(mHeight - mArcWidth) / 2f, (mWidth - mArcWidth) / 2f, (mHeight - mArcWidth) / 2f);
        mGradientRect.set(-(mWidth - mArcWidth * 2) / 2f, -(mHeight - mArcWidth * 2) / 2f, (mWidth - mArcWidth * 2) / 2f, (mHeight - mArcWidth * 2) / 2f);
        mGradient = new LinearGradient(0, -mGradientRect.height() / 2, 0, mGradientRect.height() / 2, mStartColor, mEndColor, Shader.TileMode.CLAMP);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        // Moves the origin to the bounds centre, where the origin-centred rectangles apply.
        canvas.translate(getBounds().left + mWidth / 2f, getBounds().top + mHeight / 2f);
        {
            // 画圆弧
            mPaint.reset();
            mPaint.setAntiAlias(true);
            if (isTransparentBg) {
                // This value has a zero alpha byte, so the ring's alpha is 0 and the scaling on
                // the next step keeps it at 0.
                mPaint.setColor(0xfafafa);
            } else {
                mPaint.setColor(bgColor);
            }
            // Multiplies the color's own alpha by mAlpha: color alpha 255 with mAlpha 128 gives
            // 128.
            mPaint.setAlpha(mPaint.getAlpha() * mAlpha / 255);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mArcWidth);
            if (mColorFilter != null) {
                mPaint.setColorFilter(mColorFilter);
            }
            canvas.drawArc(mArcRectF, 0, 360, false, mPaint);
        }
        {
            // 画渐变圆
            mPaint.reset();
            mPaint.setAntiAlias(true);
            if (mColorFilter != null) {
                mPaint.setColorFilter(mColorFilter);
            }
            mPaint.setAlpha(mAlpha);
            mPaint.setShader(mGradient);
            canvas.drawCircle(0, 0, mGradientRect.width() / 2, mPaint);
        }
        canvas.restore();

    }

    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mColorFilter = colorFilter;
    }

    @Override
    public int getOpacity() {
        // Any non-zero alpha reports TRANSLUCENT, including 255.
        return mAlpha == 0 ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicHeight() {
        return mDefWH;
    }

    @Override
    public int getIntrinsicWidth() {
        return mDefWH;
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidateSelf();
    }

    public void setTransparentBg(boolean transparentBg) {
        isTransparentBg = transparentBg;
        invalidateSelf();
    }
}
