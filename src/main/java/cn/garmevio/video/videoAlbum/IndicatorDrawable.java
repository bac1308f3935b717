/*
 * Draws a white, anti-aliased, rounded bar centered horizontally just above the bottom edge of its
 * bounds, with its width capped at toPx(58).
 */
package cn.garmevio.video.videoAlbum;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.tianutils.ScreenUtils2;

class IndicatorDrawable extends Drawable {
    private RectF rect = new RectF();
    private Paint paint = new Paint();

    public IndicatorDrawable() {
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect r = getBounds();
        // The width is the smaller of the cap and the bounds width; with bounds 300 wide and a cap
        // of 150, the bar runs from x 75 to 225.
        int w = Math.min(ScreenUtils2.toPx(58), r.width());
        // The bar is toScaledPx(4) tall, placed between toScaledPx(10) and toScaledPx(6) above the
        // bottom.
        rect.set((r.width() - w) / 2, r.bottom - ScreenUtils2.toScaledPx(10), (r.width() + w) / 2, r.bottom - ScreenUtils2.toScaledPx(6));
        // Corner radius toScaledPx(3) on both axes.
        canvas.drawRoundRect(rect, ScreenUtils2.toScaledPx(3), ScreenUtils2.toScaledPx(3), paint);
    }

    /**
     * Alpha is ignored; the paint stays fully opaque white.
     */
    @Override
    public void setAlpha(int i) {

    }

    /**
     * Color filters are ignored as well.
     */
    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Opacity is reported as UNKNOWN rather than computed from the drawn shape.
        return PixelFormat.UNKNOWN;
    }
}
