/*
 * Draws one of two shapes in translucent white over the ImageView's own content, chosen by
 * mViewType: 0 gives an open arc outline, 1 gives a filled triangle, and any other value adds
 * nothing. setViewType stores the type and triggers a redraw.
 */
package com.elnenor.socialitylib.ui.widget.cardgroupview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The video card's centre icon, drawn by type: 0 a loading arc (turned by the caller's rotate
 * animation), 1 a play triangle for a paused video, 2 nothing while the video plays.
 */
public class FunctionImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    /**
     * Starts as 1, the triangle.
     */
    private int mViewType = 1;

    public FunctionImageView(Context context) {
        this(context, null);
    }

    public FunctionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xCCFFFFFF);
        // A 4dp stroke and a 48dp minimum size, both scaled by screen density.
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
        invalidate();
    }

    public int getViewType() {
        return mViewType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (mViewType == 0) {
            // The oval is inset by the full stroke width on each side.
            float half = mPaint.getStrokeWidth();
            mPaint.setStyle(Paint.Style.STROKE);
            mRect.set(half, half, w - half, h - half);
            // The arc starts at three o'clock and runs 270 degrees, leaving a quarter-circle gap.
            canvas.drawArc(mRect, 0, 270, false, mPaint);
        } else if (mViewType == 1) {
            mPaint.setStyle(Paint.Style.FILL);
            mPath.reset();
            // The points are fractions of the view's size; in a 100 by 100 view the triangle is
            // (30,20), (80,50), (30,80), pointing right.
            mPath.moveTo(w * 0.3f, h * 0.2f);
            mPath.lineTo(w * 0.8f, h * 0.5f);
            mPath.lineTo(w * 0.3f, h * 0.8f);
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }
}
