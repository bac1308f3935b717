/*
 * Strokes a rounded-rectangle border over the image and draws only the share given by progress out
 * of 100, traced from the start of the path. onLayout records the view size, onDraw builds the
 * frame path once from that size and caches its PathMeasure length, and setProgress stores the
 * value and asks for a redraw.
 */
package com.elnenor.musictemplate.previewEdit.view.adjustPicture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import androidx.appcompat.widget.AppCompatImageView;

import cn.garmevio.tianutils.ScreenUtils2;

public class FrameImageView extends AppCompatImageView {
    private float progress;
    private Path framePath;
    private Paint paint;
    private float viewWidth;
    private float viewHeight;
    private PathMeasure pathMeasure;
    private float pathLength;
    private Path progressPath;

    public FrameImageView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffdcb86e);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtils2.scaleDimension(6));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is built on the first draw and reused; later size changes do not rebuild it.
        if (framePath == null) {
            // Inset by half the stroke width because a stroke is centered on the path. Example: a
            // 6 px stroke gives a 3 px inset, so the stroke stays inside the view.
            float pathPadding = paint.getStrokeWidth() / 2;
            framePath = new Path();
            framePath.addRoundRect(new RectF(pathPadding, pathPadding, viewWidth - pathPadding,
                    viewHeight - pathPadding), 6, 6, Path.Direction.CW);
        }
        // At 100 or more the whole frame is drawn; at 0 or below nothing is.
        if (progress >= 100) {
            canvas.drawPath(framePath, paint);
        } else if (progress > 0) {
            if (pathMeasure == null) {
                pathMeasure = new PathMeasure(framePath, true);
                pathLength = pathMeasure.getLength();
            }
            if (pathLength > 0) {
                if (progressPath == null) {
                    progressPath = new Path();
                }
                // getSegment adds to the path it is given, so the last frame's segment is cleared
                // first. Example: length 400 and progress 25 draw distance 0 to 100.
                progressPath.reset();
                // Draw only the part of the frame that matches the progress percentage
                pathMeasure.getSegment(0, progress / 100 * pathLength, progressPath, true);
                canvas.drawPath(progressPath, paint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // These sizes feed the frame path built in onDraw.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    public void setProgress(float progress) {
        // No clamping is done; onDraw treats values of 100 or more as full and 0 or less as empty.
        this.progress = progress;
        invalidate();
    }
}
