/*
 * Draws a rectangular outline in translucent white and, over it, a white stroke covering a
 * percentage of that outline. onSizeChanged rebuilds the outline for the new size, measures its
 * length and creates the progress path. onDraw then cuts the first progress/100 of that length out
 * of the measured outline.
 */
package com.elnenor.beautymusiclibs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.view.View;

import com.elnenor.beautymusiclibs.utils.DimensionUtils;

public class ProgressBorderView extends View {
    private int centerX;
    private float pathLength;
    private PathMeasure pathMeasure;
    private Path progressPath;
    private int strokeWidth;
    /**
     * Percentage: 0 draws no progress stroke and 100 the whole outline.
     */
    private float progress;
    private RectF bounds = new RectF();
    private Paint backgroundPaint;
    private Paint progressPaint;
    private Path borderPath;

    public ProgressBorderView(Context context) {
        super(context);
        strokeWidth = DimensionUtils.toPx(2);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(0x4DFFFFFF);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeJoin(Paint.Join.ROUND);
        backgroundPaint.setStrokeWidth(strokeWidth);
        int cornerRadius = DimensionUtils.toPx(33);
        pathMeasure = new PathMeasure();
        borderPath = new Path();
    }

    // border starts at the top centre and runs clockwise
    private void buildBorderPath(int w, int h) {
        // Clears the previous size's outline, which would otherwise stay joined to the new one.
        borderPath.reset();
        float wEnd = w - strokeWidth / 2f;
        float hEnd = h - strokeWidth / 2f;
        // Insetting by half the stroke keeps the full line width inside the view. Example: w=200,
        // h=100, stroke 2 puts the corners at 1, 199 and 99, for a length of 99+98+198+98+99 =
        // 592.
        borderPath.moveTo(centerX, strokeWidth / 2f);
        borderPath.lineTo(wEnd,  strokeWidth / 2f);
        borderPath.lineTo(wEnd,  hEnd);
        borderPath.lineTo( strokeWidth / 2f, hEnd);
        borderPath.lineTo( strokeWidth / 2f,  strokeWidth / 2f);
        borderPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.drawRect(this.bounds, this.backgroundPaint);
        this.progressPath.reset();
        // The segment always starts at distance 0, so progress grows from the top centre: with the
        // 592 length above, progress 25 gives 148 px, 99 along the top and 49 down the right side.
        this.pathMeasure.getSegment(0.0f, (this.progress / 100.0f) * this.pathLength, this.progressPath, true);
        canvas.drawPath(this.progressPath, this.progressPaint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = (int) ((w / 2f));
        bounds.left = strokeWidth / 2f;
        bounds.top = strokeWidth / 2f;
        bounds.right = w - strokeWidth / 2f;
        bounds.bottom = h - strokeWidth / 2f;
        buildBorderPath(w, h);
        pathMeasure.setPath(borderPath, true);
        this.pathLength = pathMeasure.getLength();
        // onDraw uses progressPath, which is created only here, so drawing needs a size change to
        // have happened first.
        this.progressPath = new Path();
    }

    public void setProgress(float p) {
        progress = p;
        invalidate();
    }
}
