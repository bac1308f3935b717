/*
 * Draws a selection window, one frame slot wide, that the user drags sideways across a fixed-size
 * strip, with the given bitmap scaled into it inside a yellow border. A press inside the window
 * starts a drag. Each move re-centres the window on the finger, clamps it to the strip, reports
 * progress from 0 to 1 to the optional listener and redraws. position is the window's centre, and
 * onDraw, onTouchEvent and selectionRect all depend on it.
 */
package com.velrivex.common.editvideo.setvideocover.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class GraySlidingView extends View {
    private Bitmap bitmap;
    private Rect srcRect;
    private RectF selectionRect;
    private int width;
    private int height;
    private Paint borderPaint; // 边框画笔
    private Paint bitmapPaint; // 图片画笔
    private ProgressListener progressCallback; // 进度回调接口
    private float position;
    private boolean dragging = false; // 是否拖动中
    private int borderWidth = 6;
    /**
     * Half the window width, from two truncating integer divisions of width.
     */
    private int halfWidth;

    public GraySlidingView(Context context, int width, int height) {
        super(context);
        this.height = height;
        this.width = width;
        this.halfWidth = width / SlidingView.FRAME_COUNT / 2;
        // Puts the window's left edge at x = 0, which is progress 0.
        position = halfWidth; // 初始位置

        initDrawing();
    }

    private void initDrawing() {
        // Destination of the bitmap draw; it must be rebuilt whenever position changes, or the
        // image will not follow the border.
        selectionRect = new RectF(position - halfWidth, 0, position + halfWidth, height);
        bitmapPaint = new Paint();
        borderPaint = new Paint();
        borderPaint.setColor(Color.YELLOW); // 边框颜色
    }

    public ProgressListener getiGraySlidingCallBack() {
        return progressCallback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != bitmap) {
            // srcRect covers the whole bitmap, so the full image is scaled into the window.
            // Nothing is drawn here until setBitmap supplies one.
            canvas.drawBitmap(bitmap, srcRect, selectionRect, bitmapPaint);
        }
        // The four border bars lie inside the window's edges, so they cover the image's margin
        // rather than widen the window.
        canvas.drawRect(position - halfWidth, 0, position + halfWidth, borderWidth, borderPaint); // top
        canvas.drawRect(position - halfWidth, 0, position - halfWidth + borderWidth, height, borderPaint); // left
        canvas.drawRect(position + halfWidth - borderWidth, 0, position + halfWidth, height, borderPaint); // right
        canvas.drawRect(position - halfWidth, height - borderWidth, position + halfWidth, height, borderPaint); // bottom
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs, so the view always keeps its constructor size.
        setMeasuredDimension(width, height);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press strictly inside the window's current span starts a drag.
                if (ev.getX() > position - halfWidth && ev.getX() < position + halfWidth) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    position = ev.getX(0);
                    // Clamps the centre so the window stays on the strip.
                    if (position <= halfWidth) {
                        position = halfWidth;
                    }
                    if (position >= width - halfWidth) {
                        position = width - halfWidth;
                    }
                    if (null != progressCallback) {
                        // Example: width 700 and halfWidth 50 clamp position to 50..650, so
                        // position 350 gives (350 - 50) / 600 = 0.5.
                        progressCallback.onProgress((position - halfWidth) / (width - halfWidth * 2));
                    }
                    selectionRect = new RectF(position - halfWidth, 0, position + halfWidth, height);
                    invalidate();
                }
                // Consuming every move keeps the gesture's later events coming to this view.
                return true;
            default:
                return super.onTouchEvent(ev);
        }
        return true;
    }

    public void setBitmap(Bitmap bitmap) {
        if (null != bitmap) {
            this.bitmap = bitmap;
            // A null argument is ignored and the previous bitmap and srcRect stay in place.
            srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            invalidate();
        }
    }

    public void setiGraySlidingCallBack(ProgressListener progressCallBack) {
        progressCallback = progressCallBack;
    }

    // 滑动进度回调接口
    public interface ProgressListener {
        void onProgress(float progress);
    }
}
