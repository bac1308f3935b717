/*
 * Draws a fixed-size loading indicator of six rounded vertical bars whose heights pulse on a
 * one-second sine wave, each bar 100 ms behind its left neighbour, over a rounded background.
 * onDraw invalidates itself every frame, so the animation runs continuously, and drawTime follows
 * the clock until stop freezes it. In the default gradient mode the bars are drawn in opaque
 * black, tinted by a gradient rect using SRC_IN, and the background is then composited with
 * DST_ATOP; setColor switches for good to a mode with a plain background and flat bars.
 */
package com.velrivex.common.meetpage.select;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.ScreenUtils2;

import com.velrivex.utils.CommonUtils;

public class WaitAnimView extends View{
    protected int width;
    protected int height;
    protected int barMinHeight;
    protected int barMaxHeight;
    /**
     * Also the stroke width with round caps, which add half a width at each end, so the bar
     * heights below subtract one width to keep the drawn bars at 30 dp and 12 dp.
     */
    protected int barWidth;
    protected int barGap;
    protected int startX;
    protected int startY;
    protected int barCount;
    protected int phaseStep;
    protected int colorEnd;
    protected int colorStart;
    protected int cornerRadius;
    protected LinearGradient gradient;
    protected Paint gradientPaint;
    protected Paint barPaint;
    protected Paint bkPaint;
    protected RectF bounds;
    protected boolean useGradient = true;
    protected long startTime = 0;
    protected long drawTime = 0;
    protected boolean paused = false;
    protected int bkColor;

    public WaitAnimView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    protected void init(){
        FileUtils2.disableHardwareAcceleration(this);

        this.width = ScreenUtils2.dpToPx(86);
        this.height = ScreenUtils2.dpToPx(48);
        this.gradientPaint = new Paint();
        this.barPaint = new Paint();
        this.bkPaint = new Paint();
        this.bounds = new RectF();

        this.barWidth = ScreenUtils2.dpToPx(6);
        // Centre-to-centre spacing: a 4 dp gap plus one bar width, i.e. 10 dp.
        this.barGap = ScreenUtils2.dpToPx(4) + barWidth;
        this.barMaxHeight = ScreenUtils2.dpToPx(30) - barWidth;
        this.barMinHeight = ScreenUtils2.dpToPx(12) - barWidth;
        this.barCount = 6;
        // Centres the bar row: five gaps of 10 dp span 50 dp, so the first centre sits at (86 -
        // 50) / 2 = 18 dp; startY likewise gives (48 - 24) / 2 = 12 dp.
        this.startX = (width - barGap * (barCount - 1)) / 2;
        this.startY = (height - barMaxHeight) / 2;
        this.phaseStep = 100;
        this.colorStart = CommonUtils.getSecondaryColor();
        this.colorEnd = CommonUtils.getAccentColor();
        // Half the height gives the background rounded rect fully rounded ends.
        this.cornerRadius = height / 2;

        barPaint.setAntiAlias(true);
        // Opaque black; in gradient mode only the bars' alpha matters, since the SRC_IN rect
        // replaces their colour.
        barPaint.setColor(-0x1000000);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(barWidth);

        setBkColor(0xf0ffffff);

        bounds.set(0,0,width,height);

        startTime = System.currentTimeMillis();
    }

    protected void drawBar(Canvas canvas, float x, float y, int phaseOffset){
        // Elapsed time plus the bar's offset, modulo one second; at 1850 ms with offset 200 this
        // is 50 ms, so t = 0.05, sin gives about 0.31 and the bar stands at about 65% of the way
        // from minimum to maximum.
        long time = (drawTime + phaseOffset - startTime) % 1000;
        float t = time / 1000.0f;

        // Bar height oscillates between min and max over a one-second period
        float h = (float) (barMinHeight + (barMaxHeight - barMinHeight) * ((Math.sin(t * 2 * Math.PI) + 1) / 2));
        // Centres each bar vertically within the maximum height, so bars grow and shrink about a
        // shared middle line.
        float top = y + (barMaxHeight - h)/2;
        canvas.drawLine(x,top,x,top + h, barPaint);
    }

    /** Freezes the bars where they are. */
    public void stop(){
        // drawTime is no longer updated, so every bar keeps its last phase while redraws go on.
        paused = true;
    }

    public int getH(){
        return height;
    }

    public int getW(){
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas){
        if(!paused) {
            drawTime = System.currentTimeMillis();
        }

        if(useGradient) {
            int x = startX;
            int y = startY;
            int time = 0;
            for (int i = 0; i < barCount; i++) {
                drawBar(canvas, x, y, time);
                x += barGap;
                time += phaseStep;
            }

            if (gradient == null) {
                // Created once and spanning the row horizontally from half a gap before the first
                // bar to half a gap past the last; setColor clears it.
                gradient = new LinearGradient(startX - barGap / 2, startY + barMaxHeight / 2f, startX + barGap * (barCount - 1) + barGap / 2, startY + barMaxHeight / 2f, new int[]{colorStart, colorEnd}, null, Shader.TileMode.CLAMP);
                gradientPaint.setShader(gradient);
                gradientPaint.setAntiAlias(true);
                gradientPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            }

            // SRC_IN keeps the gradient only where bars were drawn, then DST_ATOP places the
            // background under those pixels so the bars stay on top.
            canvas.drawRect(0, 0, width, height, gradientPaint);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, bkPaint);
        }else{

            // Reset drops the DST_ATOP mode set by setBkColor, so this branch paints the
            // background first in the normal way and the bars over it.
            bkPaint.reset();
            bkPaint.setAntiAlias(true);
            bkPaint.setColor(bkColor);
            bkPaint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, bkPaint);

            int x = startX;
            int y = startY;
            int time = 0;
            int color = colorStart;
            barPaint.setColor(color);
            for(int i = 0; i < barCount; i++){
                drawBar(canvas, x, y, time);
                x += barGap;
                time += phaseStep;
            }
        }
        // Requesting another draw at the end of every frame is what keeps the animation running.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Ignores the measure specs and always reports the fixed 86 x 48 dp size.
        setMeasuredDimension(width, height);
    }

    public void setBkColor(int color){
        bkColor = color;
        bkPaint.setAntiAlias(true);
        bkPaint.setColor(bkColor);
        bkPaint.setStyle(Paint.Style.FILL);
        // DST_ATOP only takes effect in gradient mode, since the other branch resets this paint on
        // every frame.
        bkPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        invalidate();
    }

    public void setColor(int color){
        // Leaves gradient mode for good: nothing here sets useGradient back to true, and the bars
        // are then drawn in this colour.
        colorStart = color;
        gradient = null;
        useGradient = false;
        invalidate();
    }
}
