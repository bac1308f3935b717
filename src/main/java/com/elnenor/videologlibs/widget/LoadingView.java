/*
 * Draws a square outline rotated 45 degrees, so it shows as a diamond, sized either from
 * constructor arguments or from styled XML attributes. Both paths set arcSize to the given width
 * minus the stroke and diagonal to the diagonal of a square with that width. initDrawing then
 * builds the paint and a rect centred in a diagonal-by-diagonal box, which onMeasure reports as
 * the view size.
 */
package com.elnenor.videologlibs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import app.core.res.StyleIds;

public class LoadingView extends View {
    private RectF rect;
    private Paint paint;
    private int strokeWidth;
    private int loadingColor;
    private int diagonal;
    private int arcSize;

    public LoadingView(Context context, int radius, int color, int stroke) {
        super(context);
        this.loadingColor = color;
        this.strokeWidth = stroke;
        // Example: radius 20 and stroke 2 give arcSize 18 and diagonal (int) sqrt(800) = 28.
        this.arcSize = (radius - strokeWidth);
        this.diagonal = (int) Math.sqrt(radius * radius * 2);
        initDrawing();
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                StyleIds.My_LoadingView, defStyleAttr, 0);
        // When an attribute is missing, the defaults are a blue colour, a 2 dp stroke and an 18 dp
        // width.
        loadingColor = ta.getColor(StyleIds.My_LoadingView_loading_color, Color.parseColor("#196eff"));
        strokeWidth = ta.getDimensionPixelSize(StyleIds.My_LoadingView_loading_stroke_width, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
        int width = ta.getDimensionPixelSize(StyleIds.My_LoadingView_loading_width, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                getResources().getDisplayMetrics()));
        // Recycled only after all three values are read, since the array cannot be used
        // afterwards.
        ta.recycle();
        this.arcSize = (width - strokeWidth);
        this.diagonal = (int) Math.sqrt(width * width * 2);
        initDrawing();
    }

    public void initDrawing() {
        paint = new Paint();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(loadingColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        // Centres the square in the diagonal-sized box: with diagonal 28 and arcSize 18 the rect
        // spans 5 to 23 on both axes.
        float offsetDiff = (diagonal - arcSize) * 1f / 2;
        rect = new RectF(offsetDiff, offsetDiff, arcSize + offsetDiff, arcSize + offsetDiff);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rotating about the box centre keeps the diamond inside the bounds reported by onMeasure.
        canvas.rotate(45, 1f * diagonal / 2, 1f * diagonal / 2);
        canvas.drawRect(rect, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always takes a diagonal-by-diagonal size.
        setMeasuredDimension(diagonal, diagonal);
    }

    public void setLoadingColor(int loadingColor) {
        this.loadingColor = loadingColor;
    }

    public void setLoadingStrokeWidth(int loadingStrokeWidth) {
        this.strokeWidth = loadingStrokeWidth;
    }

    public void setLoadingWidth(int loadingWidth) {
        // arcSize uses the strokeWidth held at call time, so a stroke set afterwards does not
        // change arcSize.
        this.arcSize = (loadingWidth - this.strokeWidth);
        this.diagonal = (int) Math.sqrt(loadingWidth * loadingWidth * 2);
    }
}
