/*
 * Paints one filled, anti-aliased circle centered in the view; onSizeChanged recomputes the center
 * and radius, and onDraw only draws it.
 */
package cn.garmevio.record.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class RecordDotView extends View {

    private Paint paint;
    private float centerX, centerY, radius;

    public RecordDotView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(0xffff433c);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2f;
        centerY = h / 2f;
        // The radius follows the width alone, so a view 40 pixels wide gets a radius of 20.
        radius = centerX;
    }
}
