/*
 * Fills its whole area with opaque black on every draw. onMeasure rebuilds bounds and a
 * rounded-rectangle path from the measured size, with each corner radius 32 by default or set all
 * at once by setCornerRadius. onDraw clips the canvas to these after the fill, so it depends on a
 * measure pass having run first.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

public class BlackRadiusCoverView extends View {
    /**
     * Corner radii are in raw pixels.
     */
    private int topLeftRadius = 32;
    private int topRightRadius = 32;
    private int bottomRightRadius = 32;
    private int bottomLeftRadius = 32;

    private RectF bounds;
    private Path clipPath;

    public BlackRadiusCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    protected void onDraw(Canvas canvas) {
        canvas.drawARGB(255, 0, 0, 0);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.clipRect(bounds);
        canvas.clipPath(clipPath, Region.Op.INTERSECT);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Built from the spec sizes passed in, and rebuilt on each measure.
        bounds = new RectF(0F, 0F, mWidth, mHeight);
        clipPath = new Path();
        clipPath.reset();
        // The eight values are x/y radius pairs clockwise from the top-left corner.
        clipPath.addRoundRect(bounds, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CCW);
    }

    /**
     * Only stores the radii; the path changes on the next onMeasure, because nothing here requests
     * a layout.
     */
    public void setCornerRadius(int radius) {
        this.topLeftRadius = radius;
        this.topRightRadius = radius;
        this.bottomRightRadius = radius;
        this.bottomLeftRadius = radius;
    }


}
