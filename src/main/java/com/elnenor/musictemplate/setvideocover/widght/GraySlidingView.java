/*
 * Draws a draggable window, one strip segment wide and the full view height, framed by a yellow
 * border and filled with the given bitmap scaled into it. A drag that starts inside the window
 * moves it sideways. Each move clamps the centre so the window stays inside the view, rebuilds the
 * bitmap's destination rect, reports a 0-to-1 position to the callback and redraws. The size comes
 * only from the constructor, never from layout measurement.
 */
package com.elnenor.musictemplate.setvideocover.widght;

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

public class GraySlidingView extends View
{
    private boolean dragging = false;
    /**
     * Border thickness in pixels, drawn inside the window's edges.
     */
    private int borderWidth = 6;
    private Paint borderPaint;
    private int viewHeight;
    private int viewWidth;
    private Rect srcRect;
    private RectF thumbRect;
    private Bitmap bitmap;
    private Paint maskPaint;
    private int halfThumbWidth;
    private float thumbCenterX;

    public GraySlidingView(Context context, int viewWidth, int viewHeight)
    {
        super(context);
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
        // The window is one of SlidingView.dividerCount equal segments: at 600 px wide and 6
        // segments, 600/6/2 = 50, so the window is 100 px wide. Integer division drops remainders,
        // and the window starts flush with the left edge.
        halfThumbWidth = viewWidth / SlidingView.dividerCount / 2;
        thumbCenterX = halfThumbWidth;
        initPaints();
    }

    private void initPaints()
    {
        // Destination for the bitmap. onDraw reads this rect rather than the centre, so it must be
        // rebuilt whenever thumbCenterX changes.
        thumbRect = new RectF(thumbCenterX - halfThumbWidth, 0, thumbCenterX + halfThumbWidth, viewHeight);
        borderPaint = new Paint();
        maskPaint = new Paint();
        maskPaint.setColor(Color.YELLOW);
    }

    private GrayProgressCallback grayCallBack;

    public GrayProgressCallback getiGraySlidingCallBack()
    {
        return grayCallBack;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (bitmap != null)
        {
            // srcRect is set together with bitmap in setBitmap, so the whole bitmap is stretched
            // into the window.
            canvas.drawBitmap(bitmap, srcRect, thumbRect, borderPaint);
        }
        // Four bands, each borderWidth thick, form the frame over the bitmap: top, left, right and
        // bottom.
        canvas.drawRect(thumbCenterX - halfThumbWidth, 0, thumbCenterX + halfThumbWidth, borderWidth, maskPaint);//上侧
        canvas.drawRect(thumbCenterX - halfThumbWidth, 0, thumbCenterX - halfThumbWidth + borderWidth, viewHeight, maskPaint);//左侧
        canvas.drawRect(thumbCenterX + halfThumbWidth - borderWidth, 0, thumbCenterX + halfThumbWidth, viewHeight, maskPaint);//右侧
        canvas.drawRect(thumbCenterX - halfThumbWidth, viewHeight - borderWidth, thumbCenterX + halfThumbWidth, viewHeight, maskPaint);//下侧
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Ignores the parent's constraints and always reports the constructor size.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // A drag starts only when the touch lands strictly inside the window. DOWN returns
            // true either way, so the view keeps receiving the rest of the gesture.
            if (event.getX() > thumbCenterX - halfThumbWidth && event.getX() < thumbCenterX + halfThumbWidth)
            {
                dragging = true;
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            if (dragging)
            {
                thumbCenterX = event.getX(0);
                if (thumbCenterX <= halfThumbWidth)
                {
                    thumbCenterX = halfThumbWidth;
                }
                if (thumbCenterX >= viewWidth - halfThumbWidth)
                {
                    thumbCenterX = viewWidth - halfThumbWidth;
                }
                if (grayCallBack != null)
                {
                    // Maps the clamped centre to 0..1. With width 600 and half width 50, centre
                    // 300 gives (300-50)/(600-100) = 0.5.
                    grayCallBack.onProgress((thumbCenterX - halfThumbWidth) / (viewWidth - halfThumbWidth * 2));
                }
                thumbRect = new RectF(thumbCenterX - halfThumbWidth, 0, thumbCenterX + halfThumbWidth, viewHeight);
                invalidate();
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Ends the drag; a new one needs another DOWN inside the window.
            dragging = false;
            return true;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    public void setBitmap(Bitmap bitmap)
    {
        // A null bitmap is ignored and the previous image stays.
        if (bitmap != null)
        {
            this.bitmap = bitmap;
            srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            invalidate();
        }
    }

    public void setiGraySlidingCallBack(GrayProgressCallback callback)
    {
        this.grayCallBack = callback;
    }

    public interface GrayProgressCallback
    {
        void onProgress(float progress);
    }
}
