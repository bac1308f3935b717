/*
 * Draws the movable selection window of the cover slider and turns drags into progress. The window
 * is one thumbnail wide (viewWidth / THUMB_COUNT) and full height. A touch that starts inside it
 * can move it, and each move clamps its centre, reports progress and redraws. onDraw fills the
 * window with the latest bitmap from setBitmap, stretched to fit, and outlines it in yellow.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * 显示当前选中帧的滑动窗口
 */
public class SlidingWindowView extends View {
    private Paint bitmapPaint;
    private Paint framePaint;
    //滚动窗口边框宽度
    private int borderWidth = 6;
    //View的宽高
    private int viewHeight;
    private int viewWidth;
    //滑动中心
    private float centerX;
    //窗口位置
    private RectF windowRect;
    //拖动
    private boolean dragging = false;
    //图片
    private Bitmap bitmap;
    //窗口固定宽度一半
    private int halfWindow;
    //图片截取范围
    private Rect srcRect;
    private OnGrayProgressListener progressListener;

    public interface OnGrayProgressListener {
        void onProgress(float delta);
    }

    public SlidingWindowView(Context context, int viewWidth, int viewHeight) {
        super(context);
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
        // Example: a viewWidth of 600 with 6 thumbnails gives halfWindow 50, so the window starts
        // at the left edge with its centre at 50.
        halfWindow = viewWidth / SlidingView.THUMB_COUNT / 2;
        centerX = halfWindow;
        initWindow();
    }

    private void initWindow() {
        windowRect = new RectF(centerX - halfWindow, 0, centerX + halfWindow, viewHeight);
        bitmapPaint = new Paint();
        framePaint = new Paint();
        framePaint.setColor(0xffffff00);
    }

    public OnGrayProgressListener getiGraySlidingCallBack() {
        return progressListener;
    }

    public void setiGraySlidingCallBack(OnGrayProgressListener iGraySlidingCallBack) {
        this.progressListener = iGraySlidingCallBack;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // srcRect covers the whole bitmap, so the frame is scaled to fill the window without
            // keeping its aspect ratio.
            canvas.drawBitmap(bitmap, srcRect, windowRect, bitmapPaint);
        }
        //绘制窗口边框
        canvas.drawRect(centerX - halfWindow, 0, centerX + halfWindow, borderWidth, framePaint);
        canvas.drawRect(centerX - halfWindow, 0, centerX - halfWindow + borderWidth, viewHeight, framePaint);
        canvas.drawRect(centerX + halfWindow - borderWidth, 0, centerX + halfWindow, viewHeight, framePaint);
        canvas.drawRect(centerX - halfWindow, viewHeight - borderWidth, centerX + halfWindow, viewHeight, framePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always takes the size given to the constructor.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch outside the window still returns true, so the gesture is kept but never
                // moves the window.
                if (event.getX() > centerX - halfWindow && event.getX() < centerX + halfWindow) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    centerX = event.getX(0);
                    //控制边界
                    if (centerX <= halfWindow) {
                        centerX = halfWindow;
                    }
                    if (centerX >= (viewWidth - halfWindow)) {
                        centerX = viewWidth - halfWindow;
                    }

                    if (progressListener != null) {
                        // Progress maps the allowed centre range onto 0 to 1: with viewWidth 600
                        // and halfWindow 50, a centre of 300 gives 250 / 500 = 0.5, and the ends
                        // 50 and 550 give 0 and 1.
                        progressListener.onProgress((centerX - halfWindow) / (viewWidth - halfWindow * 2));
                    }
                    // The rectangle is rebuilt after clamping, so drawing and reported progress
                    // use the same position.
                    windowRect = new RectF(centerX - halfWindow, 0, centerX + halfWindow, viewHeight);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                // Other actions, such as extra pointers going down, get the default View handling.
                return super.onTouchEvent(event);
        }
        return true;
    }


    public void setBitmap(Bitmap bitmap) {
        // A null bitmap is ignored, so the previous frame stays on screen.
        if (bitmap != null) {
            this.bitmap = bitmap;
            srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            invalidate();
        }
    }
}
