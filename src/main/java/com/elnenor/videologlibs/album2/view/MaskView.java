/*
 * A view that paints a mostly opaque black layer over its whole area and then clears a rounded
 * rectangle the size of the view, so only the four corners stay dark. Placed over content, it
 * makes that content look rounded. onMeasure rebuilds the hole path from the measured size, and
 * onDraw paints the layer and clears the hole.
 */
package com.elnenor.videologlibs.album2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import cn.garmevio.tianutils.ScreenUtils2;

public class MaskView extends View {
    private int viewWidth = 0;
    private int viewHeight = 0;

    private RectF maskRect = null;
    private Path holePath = null;
    private Paint maskPaint = null;

    public MaskView(Context context) {
        super(context);

        this.maskRect = new RectF();
        this.maskPaint = new Paint();
        this.holePath = new Path();

        // Draws into its own software layer, so the CLEAR pass erases only pixels this view drew.
        this.setLayerType(LAYER_TYPE_SOFTWARE,null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.maskPaint.setXfermode(null);
        // reset clears every paint setting, including the CLEAR mode left from the last frame, so
        // each draw starts with a plain paint.
        this.maskPaint.reset();
        this.maskPaint.setAntiAlias(true);
        // Alpha 0xE0 is 224 of 255, about 88% opaque.
        this.maskPaint.setColor(0xE0000000);
        canvas.drawRect(0,0,this.viewWidth,this.viewHeight,this.maskPaint);

        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(this.holePath,this.maskPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes come from the measure specs, so with MATCH_PARENT they equal the space the parent
        // offers.
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.holePath.reset();
        this.maskRect.top = 0;this.maskRect.left = 0;this.maskRect.right = this.viewWidth;this.maskRect.bottom = this.viewHeight;
        // Both corner radii are the scaled 4 pixels. For a 200x100 view the hole covers everything
        // except four small corner areas.
        this.holePath.addRoundRect(this.maskRect,ScreenUtils2.getScaledPixel(4),ScreenUtils2.getScaledPixel(4), Path.Direction.CW);
        this.invalidate();
    }
}
