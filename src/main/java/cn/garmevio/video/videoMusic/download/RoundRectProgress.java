/*
 * Draws progress as a theme-coloured stroke that traces a rounded-rectangle outline for progress
 * percent of the outline's length. The track paint is transparent, so nothing shows where progress
 * has not yet reached. Sizing builds and measures the outline, and each setProgress redraws by
 * cutting the matching segment from that measurement, so drawing depends on onSizeChanged having
 * run.
 */
package cn.garmevio.video.videoMusic.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;

public class RoundRectProgress extends View {
    private float strokeWidth = ScreenUtils2.toPixel(2);
    private RectF bounds = new RectF();
    private Paint progressPaint = new Paint();
    private Paint trackPaint;
    private PathMeasure pathMeasure;
    private Path path;
    private Path progressPath;
    private float pathLength;
    private float progress;
    private int centerX;
    private int centerY;
    private int cornerRadius;

    /**
     * For creating the view in code; it behaves like the layout constructor given no attributes.
     */
    public RoundRectProgress(Context context) {
        this(context, null);
    }

    public RoundRectProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(ThemeColors.mainColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(Color.TRANSPARENT);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeJoin(Paint.Join.ROUND);
        trackPaint.setStrokeWidth(strokeWidth);
        cornerRadius = ScreenUtils2.toPixel(8);
        pathMeasure = new PathMeasure();
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The 180 degree turn about the centre moves the stroke's starting point to the side
        // opposite the path's own start.
        canvas.rotate(180, centerX, centerY);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, trackPaint);
        progressPath.reset();
        // With a 300 px outline, progress 50 draws the first 150 px. getSegment pins distances to
        // the outline, so values above 100 fill it and 0 or less draws nothing.
        float stop = (progress / 100f) * pathLength;
        pathMeasure.getSegment(0, stop, progressPath, true);
        canvas.drawPath(progressPath, progressPaint);

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = (int) (w / 2f);
        centerY = (int) (h / 2f);
        bounds.left = strokeWidth / 2;
        bounds.top = strokeWidth / 2;
        // The right and bottom edges are inset by a full stroke while left and top use half. With
        // height 60 and a 4 px stroke, the outline spans y 2 to y 56.
        bounds.right = w - strokeWidth;
        bounds.bottom = h - strokeWidth;
        path.reset();
        path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        pathMeasure.setPath(path, true);
        pathLength = pathMeasure.getLength();
        progressPath = new Path();
    }

    /**
     * 进度[0,100]
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
