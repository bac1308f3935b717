/*
 * Draws the inherited rounded rectangle and, while selected, a stroked rounded frame on top of it,
 * inset so that the stroke stays inside the drawable's bounds.
 */
package cn.garmevio.video.videoVoiceOver;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.videotext.RoundRectDrawable;

class SelectionFrameDrawable extends RoundRectDrawable {
    private boolean selected;

    private RectF bounds = new RectF();
    private int strokeWidth = ScreenUtils2.toPx(3);
    private Paint paint3 = new Paint();

    public SelectionFrameDrawable(int radius, int color) {
        super(radius, color);
        paint3.setAntiAlias(true);
        paint3.setColor(0xffdcb86e);
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeWidth(strokeWidth);
    }

    public void setSelected(boolean value) {
        selected = value;
        // Redraws so that the frame appears or disappears immediately.
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        if (selected) {
            canvas.drawRoundRect(bounds, radius, radius, paint3);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Insets by half the stroke because a stroke is centered on its path. A 6 px stroke moves
        // each edge 3 px inward, and integer division drops the odd pixel of an odd width.
        bounds.set(left + strokeWidth / 2, top + strokeWidth / 2, right - strokeWidth / 2, bottom - strokeWidth / 2);
    }
}
