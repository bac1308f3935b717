/*
 * Draws an audio waveform as a row of rounded bars, one per byte of waveData, each centred on the
 * middle line. Bar sizes, spacing, corner radius, drawn height and window width all come from the
 * default TabStyle, read once in init. setLeftLength moves a window of bars drawn in activePaint,
 * with the rest in inactivePaint.
 */
package com.elnenor.beautymusiclibs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.elnenor.beautymusiclibs.bean.TabStyle;

public class WaveformView extends View {

    private int barWidth;
    private int barGap;
    /**
     * Held by reference, not copied, so later changes to the caller's array show at the next draw.
     */
    private byte[] waveData;
    private int cornerRadius;
    private int height;
    private int minBarHeight;
    private int width;
    private Paint activePaint;
    private Paint inactivePaint;
    private float leftLength;
    private RectF rect;

    public WaveformView(Context context) {
        super(context);
        init();
    }

    /**
     * Returns half a bar's height: amp*height/256 with integer division, made positive and raised
     * to minBarHeight. With height 100, -128 gives 50, which spans the full height once mirrored
     * around the centre, while 1 gives 0 and is raised to minBarHeight.
     */
    private int amplitudeToHeight(byte amp) {
        int value = amp * height / 256;
        int result = (int) ((value < 0 ? -value : value) * 1.0f);
        if (result < minBarHeight) {
            result = minBarHeight;
        }
        return result;
    }

    private void init() {
        rect = new RectF();
        TabStyle style =  TabStyle.DefaultStyleFactory.createDefault();
        activePaint = new Paint();
        activePaint.setColor(style.getTextColor());
        inactivePaint = new Paint();
        inactivePaint.setColor(style.getSelectedColor());
        barWidth = style.getPaddingTop();
        barGap = style.getPaddingBottom();
        height = style.getItemWidth();
        minBarHeight = style.getLineHeight();
        cornerRadius = style.getMargin();
        width = style.getLineWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveData != null && waveData.length != 0) {
            int barSpan = barWidth + barGap;
            int halfHeight = height / 2;
            // With barSpan 10 and leftLength 25, ceil gives an offsetCount of 3.
            int offsetCount = (int) Math.ceil(leftLength * 1f / barSpan);
            // With width 100 and span 10 this is 10; as the window test subtracts 1, indices 3 to
            // 11, nine bars, get activePaint.
            int visibleCount = (int) Math.floor(width * 1f / (barWidth + barGap));
            int barHeight;
            for (int i = 0; i < waveData.length; i++) {
                barHeight = amplitudeToHeight(waveData[i]);
                // bars outside the visible window use the inactive paint
                if (i < offsetCount || i >= offsetCount + visibleCount - 1) {
                    // Every bar starts at i*barSpan from the left edge; leftLength only picks its
                    // paint, not its position.
                    rect.set(i * barSpan, halfHeight - barHeight, i * barSpan + barWidth, barHeight + halfHeight);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, inactivePaint);
                } else {
                    rect.set(i * barSpan, halfHeight - barHeight, i * barSpan + barWidth, barHeight + halfHeight);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, activePaint);
                }
            }
        }
    }

    public void setLeftLength(float leftLength) {
        this.leftLength = leftLength;
        invalidate();
    }

    /**
     * Does not invalidate, so new data shows only at the next redraw, such as after setLeftLength.
     */
    public void setWave(byte[] waveData) {
        this.waveData = waveData;
    }
}
