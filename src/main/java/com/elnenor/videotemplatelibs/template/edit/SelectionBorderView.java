/*
 * Draws a rounded-rectangle outline around the view's full bounds. Each setter updates the paint
 * or radius and calls invalidate.
 */
package com.elnenor.videotemplatelibs.template.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import cn.garmevio.tianutils.ScreenUtils2;

public class SelectionBorderView extends View {

    /**
     * Starts at 0, so corners are square until setRoundR is called.
     */
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;
    private Paint strokePaint;

    public SelectionBorderView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        // Defaults of a scaled 4 px red stroke; EditItemView replaces both right after
        // construction.
        strokeWidth = ScreenUtils2.scaleSize(4);
        strokeColor = 0xFFFF0000;

        strokePaint = new Paint();

        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Reused on each draw rather than allocated in onDraw.
     */
    RectF borderRect = new RectF();
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centered on the path, so insetting by half the width keeps the whole line
        // inside the view. The division is integer, so a 5 px stroke is inset by 2.
        borderRect.set(strokeWidth/2, strokeWidth/2, getWidth()-strokeWidth/2, getHeight()-strokeWidth/2);
        canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, strokePaint);
    }

    public void setColor(int color) {
        this.strokeColor = color;
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public void setRoundR(int roundR) {
        this.cornerRadius = roundR;
        invalidate();
    }

    public void setStrokeW(int strokeW) {
        this.strokeWidth = strokeW;
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }
}
