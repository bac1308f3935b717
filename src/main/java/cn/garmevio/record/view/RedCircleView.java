/*
 * Draws one filled, anti-aliased circle in a fixed color, centered in the view and sized from its
 * width. The paint is built once in the constructor. onSizeChanged caches the center and radius,
 * and onDraw only replays those cached values.
 */
package cn.garmevio.record.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class RedCircleView extends View {

    private Paint paint;
    private float centerX, centerY;
    private float radius;

    public RedCircleView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(0xFFFF433C);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first onSizeChanged the center and radius are still 0, so nothing visible is
        // drawn.
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2f;
        centerY = h / 2f;
        // The radius comes from the width alone: a 200×120 view gives radius 100 around (100, 60),
        // so the top and bottom of the circle fall outside the view.
        radius = w / 2f;
    }
}
