/*
 * Pull-to-refresh indicator made of two stroked circles that touch at the horizontal centre.
 * Pulling maps the total offset to a clamped percent that first draws the right circle and then
 * the left, each arc starting where they touch. After start, each draw advances mLevel by 2,
 * derives new start angles and sweeps for a spinning pair, and invalidates itself until stop
 * clears isRunning. Stroke, radius and top margin come from the constructor and setMarginTop.
 */
package com.velrivex.common.pulluptorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.velrivex.utils.Utils;

public class IconDrawable extends RefreshDrawable {

    private int mHeight;
    private float mPercent = 1.0f;

    private int paintColor = 0xff96a8d0;

    private Paint mPaint;
    private float radius;
    private float strokeWidth;
    private RectF leftRectF;
    private RectF rightRectF;
    private int paddingTop;

    public IconDrawable(Context context, int height) {
        super(context, height);
        mHeight = height;
        rightRectF = new RectF();
        leftRectF = new RectF();
        paddingTop = dp2px(0);
        strokeWidth = dp2px(7);
        radius = dp2px(16);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(paintColor);

    }

    private int mOffset;
    private final int MAX_LEVEL = 100;

    @Override
    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    private float mLeftAngle;
    private float mRightAngle;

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
        // Percent stays 0 until the pull passes (mHeight - radius) / 2 and reaches 1 at mHeight;
        // with height 200 and radius 40 it is 0 at 80, 0.5 at 140 and 1 at 200.
        mPercent = (mOffset - (mHeight - radius) / 2) * 1.0f / (mHeight - (mHeight - radius) / 2);
        if (mPercent < 0) {
            mPercent = 0f;
        }
        if (mPercent > 1) {
            mPercent = 1f;
        }
        if (!isRunning) {
            // The right sweep reaches 360 at percent 0.5, a full circle; the left sweep only
            // starts growing after 0.5 and is full at 1.
            mRightAngle = 360 * mPercent * 2;
            mLeftAngle = 360 * Math.max(0, (mPercent - 0.5f)) * 2;

        }
        invalidateSelf();
    }

    @Override
    public void setPercent(float percent) {
    }

    private int mLevel;

    private float mRightStartAngle = 180;
    private float mLeftStartAngle = 0;

    @Override
    public void start() {
        mLevel = 0;
        // These values are used only by the first running frame; draw recomputes them from mLevel
        // after drawing.
        mRightAngle = 180;
        mLeftAngle = 0;
        isStop = false;
        isRunning = true;
        invalidateSelf();
    }

    private boolean isRunning = false;
    private boolean isStop = false;

    @Override
    public void stop() {
        isRunning = false;
        // Start angles 180 and 0 are the points where the two circles touch, so the next pull
        // grows both arcs from the centre again.
        mRightStartAngle = 180;
        mLeftStartAngle = 0;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        if (!isStop) {
            // The right circle's left edge and the left circle's right edge both lie at width / 2,
            // so the circles meet there.
            rightRectF.left = (int) ((canvas.getWidth()) / 2);
            rightRectF.top = paddingTop + mHeight / 2 - radius;
            rightRectF.right = rightRectF.left + 2 * radius;
            rightRectF.bottom = rightRectF.top + 2 * radius;

            leftRectF.left = (canvas.getWidth()) / 2 - 2 * radius;
            leftRectF.top = paddingTop + mHeight / 2 - radius;
            leftRectF.right = leftRectF.left + 2 * radius;
            leftRectF.bottom = leftRectF.top + 2 * radius;

            canvas.drawArc(rightRectF, mRightStartAngle, mRightAngle, false, mPaint);
            canvas.drawArc(leftRectF, mLeftStartAngle, -mLeftAngle, false, mPaint);
        }
        canvas.restore();
        if (isRunning) {
            // mLevel goes 0, 2, ..., 100 then 0, so percent covers 0 to 0.98; at 0.25 the right
            // arc starts at 30 degrees and sweeps 300, while the left draws a full circle with
            // sweep -360.
            if (mLevel >= MAX_LEVEL) {
                mLevel = 0;
            } else {
                mLevel += 2;
            }
            mPercent = mLevel % 100 / 100f;
            mRightStartAngle = -(150f - 360 * mPercent * 2);
            mRightAngle = (mPercent >= 0.5f) ? 360 : 300;

            mLeftStartAngle = -((mPercent >= 0.5) ? 360f * (mPercent / 0.5f - 1) : 0);
            mLeftAngle = -((mPercent <= 0.5f) ? 360 : 300);

            invalidateSelf();
        }
    }

    private int dp2px(int dp) {
        return Utils.getRealPixel(dp);
    }

}
