/*
 * An ImageSpan that draws its drawable centred on the vertical middle of the text and sets the
 * line metrics around it.
 */
package com.velrivex.common.smiley;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Takes the midpoint between the ascent and descent lines and subtracts half the drawable
        // height. With y=100, ascent -30, descent 10 and height 40, this gives (70+110)/2-20=70,
        // so the image spans 70 to 110.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect bounds = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = bounds.bottom - bounds.top;
            int centerY = fontHeight / 4;
            int halfDr = drHeight / 2;

            // With a font height of 40 and a drawable height of 60, centerY is 10 and halfDr is
            // 30. Ascent and top become -40, and bottom and descent become 20.
            fm.ascent = -(halfDr + centerY);
            fm.top = fm.ascent;
            fm.bottom = halfDr - centerY;
            fm.descent = fm.bottom;
        }

        // The width reported to the layout is bounds.right.
        return bounds.right;
    }
}
