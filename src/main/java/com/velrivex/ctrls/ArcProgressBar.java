/*
 * Draws a circular progress ring. A full circle in backgroundColor sits under an arc in arcColor
 * that starts at the top and sweeps clockwise by sweepAngle, with optional text drawn beneath the
 * circle. Progress comes from setProgressRatio or setProgress, which both redraw. The other
 * setters only store their value, which shows on the next draw.
 */
package com.velrivex.ctrls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.res2.StyleableRes;

import com.velrivex.utils.CommonUtils;

public class ArcProgressBar extends View {

    private Paint arcPaint;
    private Paint textPaint;

    private int backgroundColor = Color.GRAY;
    private int arcColor = Color.WHITE;
    private int textColor;
    /**
     * XML attributes replace this default in the constructor; an absent attribute gives 0.
     */
    private float textSize = CommonUtils.scaleByScreenWidth(20);

    private float strokeWidth = CommonUtils.scaleByScreenWidth(10);
    private int centerX;
    private int centerY;
    private float radius = CommonUtils.scaleByScreenWidth(40);
    private float sweepAngle;
    private String text;

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A missing dimension or color attribute yields 0 and a missing text yields null,
        // overriding the field initializers.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.ArcProgressBar, defStyleAttr,0);
        radius = a.getDimension(StyleableRes.ArcProgressBar_arc_radius,0);
        strokeWidth = a.getDimension(StyleableRes.ArcProgressBar_arc_strokeWidth,0);
        backgroundColor = a.getColor(StyleableRes.ArcProgressBar_arc_backgroudcolor,0);
        textColor = a.getColor(StyleableRes.ArcProgressBar_arc_textcolor,0);
        textSize = a.getDimension(StyleableRes.ArcProgressBar_arc_textsize,0);
        text = a.getString(StyleableRes.ArcProgressBar_arc_text);
        a.recycle();
        initPaints();
    }

    private void initPaints(){
        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
    }

    /**
     * 设置进度，内部会计算比例
     */
    public void setProgressRatio(float progress, float max) {
        // For example, progress 30 with max 120 gives 0.25 × 360 = 90 degrees. The int cast drops
        // any fraction of a degree.
        sweepAngle = (int) (progress / max * 360);
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The center is recomputed on every draw, so it follows size changes.
        centerX = getWidth()/2;
        centerY = getHeight()/2;

        // The stroke width is reapplied on each draw so that setStrokeWidth takes effect.
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(backgroundColor);
        canvas.drawCircle(centerX,centerY,radius,arcPaint);

        arcPaint.setColor(arcColor);
        RectF rectF = new RectF(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);
        // 270 degrees is twelve o'clock in Android's convention, where 0 is three o'clock; a
        // positive sweep runs clockwise.
        canvas.drawArc(rectF, 270, sweepAngle, false, arcPaint);

        if(text != null){
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            // The text baseline starts at the circle's left edge, 20 scaled units below its
            // bottom.
            canvas.drawText(text,centerX-radius,centerY+radius+CommonUtils.scaleByScreenWidth(20),textPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Stores the value without invalidating, so it appears only on the next redraw.
     */
    public void setArcBackgroudColor(int backgroundColor){
        this.backgroundColor = backgroundColor;
    }

    public void setArcColor(int arcColor){
        this.arcColor = arcColor;
    }

    public void setProgress(float process){
        // Takes a fraction of a full turn; for example, 0.5 gives 180 degrees.
        sweepAngle = (int) (process*360);
        invalidate();
    }

    public void setRadius(int radius){
        this.radius = radius;
    }

    public void setStrokeWidth(int strokeWidth){
        this.strokeWidth = strokeWidth;
    }

    public void setText(String text){
        this.text = text;
    }

    public void setTextColor(int textColor){
        this.textColor = textColor;
    }

    public void setTextSize(float textSize){
        this.textSize = textSize;
    }




}
