/*
 * Pull-to-refresh indicator drawn as a coloured arc over a faint full-circle track, both centred
 * at width / 2 and paddingTop + mHeight / 2. While idle the arc sweeps 360 degrees times the pull
 * fraction from the top; after start it becomes a 40-degree arc whose start angle each draw
 * advances, with draw invalidating itself until stop. setColor recolours the arc and sets the
 * track to the same colour at alpha 0.1 through Utils.getColorWithAlpha.
 */
package com.velrivex.common.pulluptorefresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.velrivex.utils.Utils;

public class JaneDrawable extends RefreshDrawable {

    private Context mContext;
    private Matrix mMatrix;

    private int mHeight;

    private float mPercent = 1.0f;

    private Bitmap mBmp;
    private float mAngle;

    private Paint mPaint;

    private boolean isRunning = false;
    private int mLevel;
    private int paddingTop;
    private RectF topRectF;
    private RectF bottomRectF;
    private int radius;
    private Paint mBottomPaint;
    private int color;

    public JaneDrawable(Context context, int height) {
        super(context, height);
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        // Default red arc over a translucent red track, both with the same stroke width.
        mPaint.setColor(0xffff0000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Utils.getRealPixel(5));
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mBottomPaint = new Paint();
        mBottomPaint.setAntiAlias(true);
        mBottomPaint.setFilterBitmap(true);
        mBottomPaint.setColor(0x50ff0000);
        mBottomPaint.setStyle(Paint.Style.STROKE);
        mBottomPaint.setStrokeWidth(Utils.getRealPixel(5));
        mHeight = height;
        mMatrix = new Matrix();
        radius = Utils.getRealPixel(22);
    }

    private int mOffset;
    private final int MAX_LEVEL = 200;

    @Override
    public void setColorSchemeColors(int[] colorSchemeColors) {
    }

    @Override
    public void setMarginTop(int paddingTop) {
        super.setMarginTop(paddingTop);
        this.paddingTop = paddingTop;
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        mOffset += offset;
        // Not clamped: with height 200, an offset of 50 gives 0.25, a 90-degree arc when idle.
        mPercent = mOffset * 1.0f / mHeight;
        if (!isRunning) {
            mAngle = 360 * mPercent;
        }
        invalidateSelf();
    }

    @Override
    public void setPercent(float percent) {
    }

    private float top = 0;

    @Override
    public void start() {
        mLevel = 0;
        mAngle = 40;
        // Running uses a fixed 40-degree arc, and -90 puts its first frame at the top of the
        // circle.
        mStartAngle = -90;
        isRunning = true;
        invalidateSelf();
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        mPaint.setColor(color);
        mBottomPaint.setColor(Utils.getColorWithAlpha(color, .1f));
        invalidateSelf();
    }

    @Override
    public void stop() {
        // Restores the top start so the next pull grows the arc clockwise from twelve o'clock;
        // mAngle keeps 40 until the next offsetTopAndBottom.
        mStartAngle = -90;
        isRunning = false;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    private boolean isInit = true;

    @Override
    public void draw(Canvas canvas) {

        // Both rectangles are made on the first draw and reused, so each frame only updates their
        // edges.
        if (isInit) {
            isInit = false;
            bottomRectF = new RectF();
            topRectF = new RectF();
        }
        bottomRectF.left = (int) ((canvas.getWidth()) / 2 - radius);
        bottomRectF.top = paddingTop + mHeight / 2 - radius;
        bottomRectF.right = bottomRectF.left + 2 * radius;
        bottomRectF.bottom = bottomRectF.top + 2 * radius;

        topRectF.left = (int) ((canvas.getWidth()) / 2 - radius);
        topRectF.top = paddingTop + mHeight / 2 - radius;
        topRectF.right = topRectF.left + 2 * radius;
        topRectF.bottom = topRectF.top + 2 * radius;

        // The track goes first so the arc is painted over it, and a 360-degree sweep closes the
        // circle.
        canvas.drawArc(bottomRectF, 90, 360, false, mBottomPaint);
        canvas.drawArc(topRectF, mStartAngle, mAngle, false, mPaint);

        if (isRunning) {
            // mLevel wraps 0 to 200, and mLevel % 50 turns the arc once per 50 frames at 7.2
            // degrees a step, e.g. level 75 gives 180 degrees.
            if (mLevel >= MAX_LEVEL) {
                mLevel = 0;
            } else {
                mLevel++;
            }
            int l = mLevel % 50;
            mStartAngle = 360 * (l / 50f);
            invalidateSelf();
        }
    }

    private float mStartAngle = -90;

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

}
