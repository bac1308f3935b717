/*
 * Pull-to-refresh indicator that rotates and slides one bitmap. The constructor centres the
 * decoded resource vertically in a bitmap as wide as the resource and mHeight tall. While the user
 * pulls, offsetTopAndBottom sums the offsets into a percent that sets the drawn position and, when
 * idle, the rotation. After start, each draw steps a counter, sets a new angle and invalidates
 * itself, so frames keep coming until stop clears the flag.
 */
package com.velrivex.common.pulluptorefresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

public class CircleDrawable extends RefreshDrawable {

    private Matrix mMatrix;

    private int mHeight;

    private float mPercent = 1.0f;

    private Bitmap mBmp;
    private float mAngle;

    private Paint mPaint;

    private boolean isRunning = false;
    private int mLevel;

    public CircleDrawable(Context context, int height,int resource) {
        super(context, height);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mHeight = height;
        mMatrix = new Matrix();
        mBmp = Bitmap.createBitmap(bitmap.getWidth(), mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBmp);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        // An image taller than mHeight gets a negative top here and is cropped at both ends.
        canvas.drawBitmap(bitmap, 0, (mHeight - bitmap.getHeight()) / 2, mPaint);
    }

    private int mOffset;
    private final int MAX_LEVEL = 200;

    @Override
    public void setColorSchemeColors(int[] colorSchemeColors) {
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        mOffset += offset;
        // Not clamped: with height 200, a total offset of 100 gives 0.5 and, when idle, an angle
        // of 180 degrees.
        mPercent = mOffset * 1.0f / mHeight;
        if(!isRunning) {
            mAngle = 360 * mPercent;
        }
        invalidateSelf();
    }

    @Override
    public void setPercent(float percent) {
    }

    @Override
    public void start() {
        mLevel = 0;
        mAngle = 0;
        isRunning = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        isRunning = false;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBmp == null) return;
        canvas.save();
        mMatrix.reset();
        mMatrix.postRotate(mAngle, mBmp.getWidth() / 2f, mBmp.getHeight() / 2f);
        // Percent 1 puts the top at 0, and percent 0.5 with a 200-pixel bitmap puts it at -100, so
        // the bitmap slides in from above; rotation is about the bitmap centre and is applied
        // before the move.
        int top = (int) (mBmp.getHeight() * (mPercent - 1));
        top = isRunning ? top + 30 : top;
        mMatrix.postTranslate((canvas.getWidth() - mBmp.getWidth()) / 2f, top);
        canvas.drawBitmap(mBmp, mMatrix, mPaint);
        canvas.restore();
        if (isRunning) {
            // mLevel runs 0 to 200 and wraps, and mLevel % 50 gives a full turn every 50 frames,
            // e.g. level 25 is 180 degrees.
            if (mLevel >= MAX_LEVEL) {
                mLevel = 0;
            } else {
                mLevel ++;
            }
            int l = mLevel%50;
            mAngle = 360 * (l / 50f);
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

}
