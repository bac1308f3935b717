/*
 * Draws a solid, anti-aliased rounded rectangle in one color that fills its bounds. setBounds
 * keeps a float copy of the bounds, which draw reads to work out corner radii that make the short
 * ends fully round.
 */
package cn.garmevio.MaterialMgr2;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class RoundColorDrawable extends Drawable {
    private Paint mPaint;
    private RectF mRectF;
    public RoundColorDrawable(int color) {
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setAntiAlias(true);
        mRectF = new RectF();
    }

    @Override public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        mRectF.set(left, top, right, bottom);
    }

    @Override public void draw(@NonNull Canvas canvas) {
        int height = (int) (mRectF.bottom - mRectF.top);
        int width = (int) (mRectF.right - mRectF.left);
        int heightR = height / 2;
        // The vertical radius is half the height. The horizontal radius is also half the height
        // when the shape is wider than tall, so 100x40 gives 20 and 20, a pill; otherwise it is
        // half the width, so 30x40 gives 15 and 20.
        int widthR = width > height ? heightR : width / 2;
        canvas.drawRoundRect(mRectF, widthR, heightR, mPaint);
    }

    @Override public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override public int getOpacity() {
        return 0;
    }
}
