/*
 * Draws an image view as a circle over a solid background. onMeasure rebuilds a circular clip path
 * from the measure spec sizes, and onDraw clips to it, fills the background, then lets ImageView
 * draw the image inside the same circle.
 */
package com.elnenor.videologlibs.vlog.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

@SuppressLint({"AppCompatCustomView"})
public class AvatarWithBgColorView extends ImageView {


    private int viewWidth = 0;
    private int viewHeight = 0;
    // Fill color as a packed ARGB int; the constructor copies it into the paint.
    private int bgColor = -14145493;
    private Path clipPath;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AvatarWithBgColorView(Context context) {
        super(context);
        this.paint.setColor(this.bgColor);
        this.clipPath = new Path();
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping before both the fill and super.onDraw keeps the background and the image inside
        // the circle, so the corners outside it stay undrawn.
        canvas.clipPath(this.clipPath);
        canvas.drawRect(0.0f, 0.0f, (float) this.viewWidth, (float) this.viewHeight, this.paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Reset so a repeated measure pass replaces the circle instead of adding a second one.
        // Example: a 200x100 spec gives center (100, 50) and radius 50.
        this.clipPath.reset();
        Path path = this.clipPath;
        float centerX = this.viewWidth / 2.0f;
        float centerY = this.viewHeight / 2.0f;
        // Circle inscribed in the shorter side
        float radius = (this.viewWidth > this.viewHeight ? (float) this.viewHeight : this.viewWidth) / 2.0f;
        path.addCircle(centerX, centerY, radius, Path.Direction.CCW);
    }
}
