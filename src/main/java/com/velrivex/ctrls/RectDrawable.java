/*
 * Fills its bounds with a vertical linear gradient, start colour at the top and end colour at the
 * bottom, then lays a mask colour over the same rectangle. setBounds records the size, builds a
 * rectangle centred on the origin and a matching gradient, and draw translates the canvas to the
 * centre of the bounds before filling. The drawable alpha scales both layers, while the colour
 * filter applies only to the gradient layer.
 */
package com.velrivex.ctrls;

import android.graphics.Canvas;
import android.graphics.Color;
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

import cn.garmevio.tianutils.ShareData;

public class RectDrawable extends Drawable {
    private int mAlpha = 255;
    private ColorFilter mColorFilter;
    /**
     * Intrinsic size reported to layouts: the value of ShareData.m_screenRealWidth for width and
     * PercentUtil.HeightPxxToPercent(478) for height.
     */
    private int mDefWidth = ShareData.m_screenRealWidth;
    private int mDefHeight = PercentUtil.HeightPxxToPercent(478);
    /**
     * Size of the current bounds, set by setBounds and used by draw to find the centre.
     */
    private int mWidth;
    private int mHeight;
    private RectF mGradientRect;
    private Paint mPaint;
    private LinearGradient mGradient;
    private int mStartColor = 0xFFFCDCD3;
    private int mEndColor = 0xFFEF7491;
    private int mMaskColor = 0x0D000000;

    public RectDrawable(){
        mGradientRect = new RectF();
        mPaint = new Paint();
    }

    public void setGradientColor(int start, int end) {
        mStartColor = start;
        mEndColor = end;
        // Uses the current rect height. Before setBounds the rect is empty and this gradient spans
        // zero height, but setBounds rebuilds it with the colours stored here.
        mGradient = new LinearGradient(0, -mGradientRect.height() / 2, 0, mGradientRect.height() / 2, mStartColor, mEndColor, Shader.TileMode.CLAMP);
        invalidateSelf();
    }

    public void setMaskColor(int color) {
        // There is no invalidate here, so the new mask shows on the next draw.
        mMaskColor = color;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        mWidth = right - left;
        mHeight = bottom - top;
        // The rect is centred on the origin, and draw translates to the centre of the bounds to place it. For
        // example, bounds 100×50 give (-50,-25,50,25) translated by (50,25).
        mGradientRect.set(-mWidth / 2f, -mHeight / 2f, mWidth / 2f, mHeight / 2f);
        // The gradient runs along y from the rect's top edge to its bottom edge and clamps outside
        // that span, so the start colour sits at the top of the bounds.
        mGradient = new LinearGradient(0, -mGradientRect.height() / 2, 0, mGradientRect.height() / 2, mStartColor, mEndColor, Shader.TileMode.CLAMP);
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.save();
        canvas.translate(getBounds().left + mWidth / 2f, getBounds().top + mHeight / 2f);
        // Reset before each pass so the shader, filter and colour of one layer do not carry into
        // the other.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setShader(mGradient);
        mPaint.setAlpha(mAlpha);
        if(mColorFilter != null) {
            mPaint.setColorFilter(mColorFilter);
        }
        canvas.drawRect(mGradientRect, mPaint);

        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mMaskColor);
        // The mask's own alpha is scaled by mAlpha in integer arithmetic. For example, mask alpha
        // 13 with mAlpha 128 gives 13*128/255 = 6.
        mPaint.setAlpha(Color.alpha(mMaskColor) * mAlpha / 255);
        canvas.drawRect(mGradientRect, mPaint);
        canvas.restore();
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        mAlpha = alpha;
        // draw resets the paint before using it, so mAlpha is what affects drawing.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Stored and applied to the gradient layer on the next draw; the mask layer does not use
        // it.
        mColorFilter = colorFilter;
    }

    @Override
    public int getOpacity() {
        // mAlpha starts at 255, so the drawable reports OPAQUE until setAlpha is called.
        if(mAlpha == 0) {
            return PixelFormat.TRANSPARENT;
        }else if(mAlpha == 255) {
            return PixelFormat.OPAQUE;
        }else {
            return PixelFormat.TRANSLUCENT;
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return mDefHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return mDefWidth;
    }
}
