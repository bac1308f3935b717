/*
 * Produces bitmaps clipped to a rectangle whose four corners each have their own radius.
 * roundBitmap paints an opaque mask from roundRectPath onto a new ARGB_8888 bitmap the size of the
 * source. It then draws the source with SRC_IN, so only pixels inside the mask remain and the
 * corners stay transparent. withAlpha swaps the alpha byte of a color.
 */
package com.velrivex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

//圆图片
public class RoundedImages {

    public static int withAlpha(int baseColor, float alpha)
    {
        // alpha is a 0-1 fraction scaled to 0-255 and truncated, so 0.5f gives 127 and
        // withAlpha(0xFF336699, 0.5f) is 0x7F336699. Values outside 0-1 are not clamped.
        int up = (int)(alpha * 255.0f);
        return (up << 24) | (baseColor & 0x00FFFFFF);
    }

    public static Bitmap roundBitmap(Bitmap src, float leftTopRadius, float rightTopRadius, float rightBottomRadius, float leftBottomRadius)
    {
        int offset_x = 0;
        int offset_y = 0;

        int width = src.getWidth();
        int height = src.getHeight();

        Bitmap ret;

        ret = null;
        if(src != null && src.getWidth() > 0 && src.getHeight() > 0 && width > 0 && height > 0)
        {
            ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(ret);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.FILL);

            Path path = roundRectPath(new RectF(offset_x, offset_y, offset_x + width, offset_y + height), leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius);
            canvas.drawPath(path, paint);

            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // SRC_IN keeps the source only where the mask already has pixels and takes its alpha
            // from the mask's coverage, which cuts off the corners and keeps their edges smooth.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            Matrix matrix = new Matrix();

            // The output has the source's size, so sx and sy are both 1 and the matrix reduces to
            // a zero translation and a unit scale.
            float sx = width / (float) src.getWidth();
            float sy = height / (float) src.getHeight();
            float scale = sx > sy ? sx : sy;
            matrix.postTranslate((width - src.getWidth()) / 2.0F, (height - src.getHeight()) / 2.0F);
            matrix.postScale(scale, scale, width / 2.0F, height / 2.0F);

            canvas.drawBitmap(src, matrix, paint);
        }

        return ret;
    }

    public static Path roundRectPath(RectF rect, float leftTop_radius, float rightTop_radius, float rightBottom_radius, float leftBottom_radius)
    {
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;

        Path path = new Path();
        // A negative radius counts as 0, which gives a square corner.
        if(leftTop_radius < 0)
        {
            leftTop_radius = 0;
        }

        if(rightTop_radius < 0)
        {
            rightTop_radius = 0;
        }

        if(rightBottom_radius < 0)
        {
            rightBottom_radius = 0;
        }

        if(leftBottom_radius < 0)
        {
            leftBottom_radius = 0;
        }

        float width = right - left;
        float height = bottom - top;

        // The path starts on the right edge just below the top-right corner and runs
        // counter-clockwise. Each corner is a quadratic curve whose control point is the
        // rectangle's corner. Each straight run is its side minus the two radii at its ends, so
        // 100x60 with radius 10 everywhere gives top and bottom runs of 80 and side runs of 40.
        float w_mid = width - rightTop_radius - leftTop_radius;
        float h_mid = height - leftTop_radius - leftBottom_radius;

        path.moveTo(right, top + rightTop_radius);

        //right-top
        path.rQuadTo(0, -rightTop_radius, -rightTop_radius, -rightTop_radius);

        //line
        path.rLineTo(-w_mid, 0);

        //left-top
        path.rQuadTo(-leftTop_radius, 0, -leftTop_radius, leftTop_radius);

        //line
        path.rLineTo(0, h_mid);

        //left-bottom
        path.rQuadTo(0, leftBottom_radius, leftBottom_radius, leftBottom_radius);

        //line
        path.rLineTo(width - leftBottom_radius - rightBottom_radius, 0);

        //right-bottom
        path.rQuadTo(rightBottom_radius, 0, rightBottom_radius, -rightBottom_radius);

        //line
        path.rLineTo(0, -(height - rightBottom_radius - rightTop_radius));

        //close
        path.close();

        return path;
    }

}
