/*
 * Paints brush stamps onto a canvas while a finger drags over a displayed shape bitmap. Touch
 * points are mapped from view coordinates into the bitmap's local space and smoothed by
 * StrokeSmoother. Each resulting point gets a randomly chosen brush with a random scale and
 * rotation. onDraw shows shape.bitmap with the same scale and offset that toLocalX and toLocalY
 * invert. matrix, paint and canvas are not created in this class and must be assigned before the
 * first draw or stroke.
 */
package cn.garmevio.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.graphics.BaseShape;

import java.util.ArrayList;

public class GraffitiViewV2 extends View {

    protected Bitmap[] brushes;
    protected float brushScale;
    protected Matrix matrix;

    protected float minScale;
    protected float maxScale;

    protected int minRotation;
    protected int maxRotation;

    protected Paint paint;
    protected PorterDuffXfermode xfermode;

    /**
     * Target of stamp; strokes are painted here, not into the canvas passed to onDraw.
     */
    protected Canvas canvas;

    protected PaintFlagsDrawFilter drawFilter;

    public BaseShape shape;

    protected boolean touchEnabled;

    /**
     * Set by startStroke and cleared by endStroke; continueStroke ignores moves while it is false.
     */
    protected boolean isDrawing;
    protected StrokeSmoother path = new StrokeSmoother();

    protected StrokeListener listener;

    /**
     * Inverts onDraw's transform, which scales about the center and then offsets; with x 10,
     * centerX 50 and scaleX 2, screen 160 maps to 100, and 100 maps back to (100 - 50) * 2 + 50 +
     * 10 = 160.
     */
    protected float toLocalX(float screenX)
    {
        return (screenX - shape.x - shape.centerX)/shape.scaleX + shape.centerX;
    }
    protected float toLocalY(float screenY)
    {
        return (screenY - shape.y - shape.centerY)/shape.scaleY + shape.centerY;
    }

    protected Bitmap randomBrush()
    {
        if(brushes != null && brushes.length > 0)
        {
            // Math.random stays below 1, so the index stays within 0 to length minus 1.
            int i = (int)(Math.random() * brushes.length);
            return brushes[i];
        }
        return null;
    }

    protected float randomScale()
    {
        return (float)(minScale + Math.random() * (maxScale - minScale));
    }

    protected int randomRotation()
    {
        // The int cast truncates toward zero.
        return (int)(minRotation + Math.random() * (maxRotation - minRotation));
    }

    protected void stamp(float pointX, float pointY)
    {
        Bitmap bitmap = randomBrush();
        if(bitmap != null && !bitmap.isRecycled()) {
            float cx = bitmap.getWidth() / 2f;
            float cy = bitmap.getHeight() / 2f;

            float scale = randomScale();
            int rotation = randomRotation();

            paint.reset();
            paint.setFilterBitmap(true);
            paint.setAntiAlias(true);
            // xfermode decides how each brush combines with the pixels already in canvas.
            paint.setXfermode(xfermode);

            matrix.reset();
            scale *= brushScale;
            // Scales and rotates about the brush center, then moves that center onto the point.
            matrix.postScale(scale, scale, cx, cy);
            matrix.postRotate(rotation, cx, cy);
            matrix.postTranslate(pointX - cx, pointY - cy);

            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    protected void startStroke(float x, float y)
    {
        isDrawing = true;

        x = toLocalX(x);
        y = toLocalY(y);

        path.reset();
        path.addSmoothPoint(x, y);

        // The first point is stamped directly; whatever addSmoothPoint returns here is not used.
        stamp(x, y);

        invalidate();
    }

    protected void continueStroke(float x, float y)
    {
        if(isDrawing) {
            x = toLocalX(x);
            y = toLocalY(y);

            // Only the points the smoother returns are stamped, so stamp spacing follows the
            // smoother rather than the touch events.
            ArrayList<PointF> points = path.addSmoothPoint(x, y);
            int size = points.size();
            for(int i = 0; i < size; i++) {
                PointF point = points.get(i);
                stamp(point.x, point.y);
            }
            invalidate();
        }
    }

    protected void endStroke(float x, float y)
    {
        // Coordinates are ignored; ending only stops later moves from stamping.
        isDrawing = false;
    }

    public GraffitiViewV2(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(shape != null)
        {
            Bitmap bitmap = shape.bitmap;
            if(bitmap != null && !bitmap.isRecycled())
            {
                canvas.save();
                canvas.setDrawFilter(drawFilter);
                matrix.reset();
                matrix.postScale(shape.scaleX, shape.scaleY, shape.centerX, shape.centerY);
                matrix.postTranslate(shape.x, shape.y);
                paint.reset();
                paint.setFilterBitmap(true);
                paint.setAntiAlias(true);
                canvas.drawBitmap(shape.bitmap, matrix, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(touchEnabled && shape != null) {
            // Masking drops the pointer-index bits so pointer events match the plain action
            // constants.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    if (listener != null && shape != null) {
                        listener.onStrokeStart(shape.bitmap);
                    }
                    // No break, so control falls into the pointer-down case, which only breaks.
                    startStroke(event.getX(0), event.getY(0));
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    endStroke(event.getX(0), event.getY(0));
                    if (listener != null && shape != null) {
                        listener.onStrokeEnd(shape.bitmap);
                    }
                    break;
                }
                // When the first finger lifts while another stays down, the stroke restarts at
                // pointer 1 without listener calls. Later moves read index 0, which that finger
                // then holds. Lifting any other finger is ignored.
                case MotionEvent.ACTION_POINTER_UP: {
                    int index = event.getActionIndex();
                    if (index == 0) {
                        endStroke(event.getX(index), event.getY(index));
                        startStroke(event.getX(1), event.getY(1));
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    continueStroke(event.getX(0), event.getY(0));
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE: {
                    endStroke(event.getX(0), event.getY(0));
                    if (listener != null && shape != null) {
                        listener.onStrokeEnd(shape.bitmap);
                    }
                    break;
                }
            }
        }
        // Always returns true, so the view keeps the gesture even while touch is disabled or shape
        // is null.
        return true;
    }

    /**
     * Receives shape.bitmap when a finger goes down, and again when the gesture ends or is
     * canceled.
     */
    public interface StrokeListener
    {
        void onStrokeEnd(Bitmap bitmap);
        void onStrokeStart(Bitmap bitmap);
    }
}
