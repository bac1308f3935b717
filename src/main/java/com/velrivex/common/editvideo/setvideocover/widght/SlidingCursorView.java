/*
 * Draws a movable box, one thumbnail slot wide, over the thumbnail strip and shows the current
 * frame inside a yellow border. The user drags it horizontally. Each move clamps the centre inside
 * the view, rebuilds the destination rectangle, and reports the position as a 0..1 fraction
 * through CursorProgressListener. setBitmap replaces the image drawn in the box.
 */
package com.velrivex.common.editvideo.setvideocover.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class SlidingCursorView extends View {

    private Paint bitmapPaint;
    private Paint linePaint;
    private boolean dragging = false;
    /**
     * Thickness in px of each of the four border bars.
     */
    private int borderWidth = 6;
    private Rect srcRect;
    private RectF dstRect;
    private Bitmap bitmap;
    private int width;
    private int height;
    private int halfWidth;
    private float centerX;
    private CursorProgressListener callback;
    public SlidingCursorView(Context context, int width, int height) {
        super(context);
        this.height = height;
        this.width = width;
        // Example: width 600 with 6 frames gives halfWidth 50, so the box is 100 px wide; centerX
        // starts at 50, which puts the box at the left edge.
        this.halfWidth = width / SlidingView.FRAME_COUNT / 2;
        this.centerX = halfWidth;
        initPaints();
    }

    private void initPaints() {
        //draw frame
        dstRect = new RectF(centerX - halfWidth, 0, centerX + halfWidth, height);
        bitmapPaint = new Paint();

        //draw cursor border
        linePaint = new Paint();
        linePaint.setColor(0xffffff00);
    }

    public CursorProgressListener getiGraySlidingCallBack() {
        return callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //图片
        if (bitmap != null) {
            // srcRect is set together with bitmap in setBitmap, so it is not null here; the whole
            // bitmap is scaled into the box.
            canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
        }

        //光标
        canvas.drawRect(centerX - halfWidth, 0, centerX + halfWidth, borderWidth, linePaint);
        // After the top bar come the left, right and bottom bars, each borderWidth thick and lying
        // inside the box edges.
        canvas.drawRect(centerX - halfWidth, 0, centerX - halfWidth + borderWidth, height, linePaint);
        canvas.drawRect(centerX + halfWidth - borderWidth, 0, centerX + halfWidth, height, linePaint);
        canvas.drawRect(centerX - halfWidth, height - borderWidth, centerX + halfWidth, height, linePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and takes the size given to the constructor.
        setMeasuredDimension(width, height);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Dragging starts only when the press lands horizontally inside the box; returning
                // true in either case keeps the move and up events coming to this view.
                if (event.getX() > centerX - halfWidth && event.getX() < centerX + halfWidth) {
                    dragging = true;
                }
                return true;

            case MotionEvent.ACTION_MOVE:

                if (dragging) {
                    centerX = event.getX(0);

                    // Clamping keeps the whole box inside the view.
                    if (centerX <= halfWidth) {
                        centerX = halfWidth;
                    }

                    if (centerX >= width - halfWidth) {
                        centerX = width - halfWidth;
                    }

                    if (callback != null)
                    {
                        // Maps centerX from [halfWidth, width - halfWidth] to [0, 1]: with width
                        // 600 and halfWidth 50, centerX 300 gives 250 / 500 = 0.5.
                        callback.onProgress((centerX - halfWidth) / (width - halfWidth * 2));
                    }
                    dstRect = new RectF(centerX - halfWidth, 0, centerX + halfWidth, height);
                    invalidate();
                }
                return true;

            case MotionEvent.ACTION_UP:
                dragging = false;
                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so the previous frame stays visible.
        if (bitmap != null) {
            this.bitmap = bitmap;
            srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            invalidate();
        }
    }

    public void setiGraySlidingCallBack(CursorProgressListener callback) {
        this.callback = callback;
    }

    public interface CursorProgressListener
    {
        void onProgress(float progress);
    }
}
