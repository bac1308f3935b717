/*
 * Image view that clips its drawing to a rounded rectangle with the same radius on every corner,
 * read from the riv_radius attribute.
 */
package com.velrivex.common.photopickerv2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.res2.StyleableRes;

public class RoundImageView extends AppCompatImageView {

    private Path path;
    private RectF bounds;
    /**
     * Path.addRoundRect takes an x and a y radius for each of the four corners, hence eight
     * values.
     */
    private float[] radii = new float[8];
    private PaintFlagsDrawFilter drawFilter;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.RoundImageView);
        // 10 is used when the attribute is not set.
        float radius = a.getDimension(StyleableRes.RoundImageView_riv_radius, 10);
        a.recycle();
        radii[0] = radius;
        radii[1] = radius;
        radii[2] = radius;
        radii[3] = radius;
        radii[4] = radius;
        radii[5] = radius;
        radii[6] = radius;
        radii[7] = radius;
        path = new Path();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Renders on a software layer, so the clipPath in onDraw is applied by the software
        // canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // bounds comes from onSizeChanged, so drawing relies on a size having been set first; the
        // path is rebuilt on every draw.
        path.addRoundRect(bounds, radii, Path.Direction.CW);
        canvas.setDrawFilter(drawFilter);
        // save and restore limit the clip to the image drawn by super.onDraw.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The full view area, e.g. 200 by 120 gives RectF(0, 0, 200, 120), is the clip outline.
        bounds = new RectF(0, 0, w, h);
    }
}
