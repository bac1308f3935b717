/*
 * Draws a ring in a solid color around a filled disc shaded with a vertical two-color gradient,
 * both centered in the bounds. setBounds derives the ring and disc rectangles from the bounds and
 * stroke width and rebuilds the gradient. draw translates the canvas to the bounds center so both
 * shapes can use origin-centered rectangles. The alpha and color filter apply to both shapes.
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

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrivex.utils.CommonUtils;

public class CircleProgressDrawable extends Drawable
{
    private int width;
    private int height;
    private int strokeWidth;
    private int size;

    private int startColor = 0xfffcdcd3;
    private int endColor = 0xffef7491;

    private int color;
    private int alpha = 255;
    private boolean disabled = false;

    private Paint paint = new Paint();
    private LinearGradient linearGradient;
    private ColorFilter colorFilter;

    private RectF innerRectF = new RectF();
    private RectF outerRectF = new RectF();

    public CircleProgressDrawable()
    {
        super();

        color = 0xffffffff;
        // Stroke is scaleByDensity(8) and the reported intrinsic width and height are both
        // scaleByDensity(120).
        strokeWidth = CommonUtils.scaleByDensity(8);
        size = CommonUtils.scaleByDensity(120);
    }


    public void setColor(int color)
    {
        this.color = color;

        invalidateSelf();
    }

    public void setGradientColors(int start, int end)
    {
        this.startColor = start;
        this.endColor = end;

        // Before setBounds the inner rect is empty, so this gradient has zero length. setBounds
        // rebuilds it from the stored colors, so colors set early still take effect.
        linearGradient = new LinearGradient(0, -innerRectF.height() / 2, 0, innerRectF.height() / 2, startColor, endColor, Shader.TileMode.CLAMP);

        invalidateSelf();
    }

    public void setDisabled(boolean disabled){
        this.disabled = disabled;

        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        canvas.save();

        // Moves the origin to the bounds center; the rects built in setBounds are centered on zero
        // and depend on this.
        canvas.translate(getBounds().left + width / 2F, getBounds().top + height / 2F);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(disabled ? 0xFAFAFA: color);
        // Scales the color's own alpha by the drawable alpha: an opaque color with setAlpha(128)
        // draws at 255*128/255 = 128.
        paint.setAlpha(paint.getAlpha() * alpha / 255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        if(colorFilter != null){
            paint.setColorFilter(colorFilter);
        }

        // The ring rect is inset by half the stroke, so the stroke's outer edge meets the bounds.
        canvas.drawArc(outerRectF, 0, 360, false, paint);

        paint.reset();
        paint.setAntiAlias(true);
        if(colorFilter != null){
            paint.setColorFilter(colorFilter);
        }
        // The disc uses the gradient with the drawable alpha applied directly; its radius is half
        // the inner rect width.
        paint.setShader(linearGradient);
        paint.setAlpha(alpha);
        canvas.drawCircle(0, 0, innerRectF.width()/2, paint);

        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight()
    {
        return size;
    }

    @Override
    public int getIntrinsicWidth()
    {
        return size;
    }

    @Override
    public int getOpacity()
    {
        // Opacity follows the last setAlpha value: 0 is transparent, anything else is translucent,
        // since only a circle is painted and the corners stay transparent.
        return alpha == 0 ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha)
    {
        this.alpha = alpha;
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom)
    {
        super.setBounds(left, top, right, bottom);

        width = right - left;
        height = bottom - top;

        // For 100x100 bounds and stroke 8, the ring rect spans -46..46 and the disc rect -42..42.
        // The disc therefore meets the ring's inner edge exactly.
        outerRectF.set(-(width - strokeWidth) / 2F, -(height - strokeWidth) / 2F, (width - strokeWidth) / 2F, (height - strokeWidth) / 2F);
        innerRectF.set(-(width - strokeWidth*2) / 2F, -(height - strokeWidth*2) / 2F, (width - strokeWidth*2) / 2F, (height - strokeWidth*2) / 2F);
        linearGradient = new LinearGradient(0, -innerRectF.height() / 2, 0, innerRectF.height() / 2, startColor, endColor, Shader.TileMode.CLAMP);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter)
    {
        this.colorFilter = colorFilter;
    }
}
