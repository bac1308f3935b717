/*
 * Fills its bounds with one solid color inside a closed outline, with each of the four corners
 * rounded by its own radius. The outline is rebuilt from the current bounds on every draw, so
 * resizing needs no extra call. Alpha and color filter changes go to the single shared Paint and
 * request a redraw.
 */
package com.velrivex.common.imagetag.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CornerRadiusDrawable extends Drawable {

    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;
    private int color;
    private Paint paint;

    /**
     * Uses the same radius, in pixels, for all four corners.
     */
    public CornerRadiusDrawable(int color, int radius) {
        this(color, radius, radius, radius, radius);
    }

    public CornerRadiusDrawable(int color, int topLeftRadius, int topRightRadius, int bottomLeftRadius, int bottomRightRadius) {
        this.color = color;
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;

        // Anti-aliasing keeps the curved corner edges smooth. This Paint is the only drawing state
        // and is shared by draw, setAlpha and setColorFilter.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
    }

    /**
     * Traces the outline clockwise with relative moves, drawing each corner as a quadratic curve
     * whose control point is the bounds corner. For bounds 100x40 with every radius 10, the path
     * starts at (0,10), curves to (10,0), runs to (90,0), curves to (100,10), goes down to
     * (100,30), curves to (90,40), runs left to (10,40), curves to (0,30), then closes. Adjacent
     * radii are expected to fit within each edge's length.
     */
    private Path buildPath() {
        Rect rect = getBounds();
        Path path = new Path();
        float w = rect.width();
        float h = rect.height();

        path.moveTo(rect.left, rect.top + topLeftRadius);
        // 左上角
        if (topLeftRadius > 0) {
            path.rQuadTo(0, -topLeftRadius, topLeftRadius, -topLeftRadius);
        } else {
            path.rLineTo(0, -topLeftRadius);
        }

        // Top edge length is the width minus both top radii, so the next curve ends exactly at the
        // right edge.
        path.rLineTo(w - topLeftRadius - topRightRadius, 0);
        if (topRightRadius > 0) {
            path.rQuadTo(topRightRadius, 0, topRightRadius, topRightRadius);
        } else {
            path.rLineTo(topRightRadius, 0);
        }

        path.rLineTo(0, h - topRightRadius - bottomRightRadius);
        if (bottomRightRadius > 0) {
            path.rQuadTo(0, bottomRightRadius, -bottomRightRadius, bottomRightRadius);
        } else {
            path.rLineTo(bottomRightRadius, 0);
        }

        path.rLineTo(-(w - bottomLeftRadius - bottomRightRadius), 0);
        if (bottomLeftRadius > 0) {
            path.rQuadTo(-bottomLeftRadius, 0, -bottomLeftRadius, -bottomLeftRadius);
        } else {
            path.rLineTo(-bottomLeftRadius, 0);
        }
        path.close();

        return path;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect rect = getBounds();
        RectF rectF = new RectF(rect);
        // The path is rebuilt on each draw, so it always follows the current bounds.
        canvas.drawPath(buildPath(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
