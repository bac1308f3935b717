/*
 * Draws a rectangular outline along the view's bounds in a fixed amber colour, using a stroke
 * width given in density-independent units.
 */
package com.mellarix.pickphotoview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MySeletedView extends View {

    private Paint paint;
    private float strokeWidth = 6;
    public MySeletedView(Context context) {
        this(context,null);
    }

    public MySeletedView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MySeletedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        // Stroke style draws only the outline, so the view's interior stays transparent and
        // whatever lies beneath remains visible.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#ffd9ad5d"));
        // Converts the 6-unit width to pixels by screen density, e.g. density 2.0 gives a 12-pixel
        // stroke.
        paint.setStrokeWidth(strokeWidth*getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // The stroke is centred on the view's edges, so part of its width falls outside the view's
        // bounds.
        canvas.drawRect(0,0,getWidth(),height,paint);
    }

}
