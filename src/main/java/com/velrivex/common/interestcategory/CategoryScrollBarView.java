/*
 * Draws a horizontal scroll indicator: a light grey pill-shaped track over the given size and a
 * dark grey pill thumb. setScrollRange must come first, because setScrollPosition ignores
 * positions until a content width is stored. Both methods map content pixels to track pixels by
 * the ratio viewWidth / contentWidth and then redraw.
 */
package com.velrivex.common.interestcategory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RequiresApi;

public class CategoryScrollBarView extends View
{
    /**
     * Left edge of the thumb in track pixels, kept from the last setScrollPosition.
     */
    private float scrollOffset;

    private int contentWidth;
    private int viewWidth;
    private int viewHeight;
    private int barWidth;

    public CategoryScrollBarView(Context context)
    {
        super(context);
    }

    public CategoryScrollBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CategoryScrollBarView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CategoryScrollBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollPosition(int pos)
    {
        if(contentWidth == 0)
        {
            return;
        }

        // E.g. viewWidth 200, contentWidth 1000 and pos 500 give an offset of 100; when pos
        // reaches contentWidth minus barW, the thumb's right edge meets viewWidth.
        scrollOffset = (float)viewWidth * pos / contentWidth;

        invalidate();
    }

    public void setScrollRange(int w, int h, int contentW, int barW)
    {
        // Any zero argument leaves the previous range untouched, which also keeps the divisions
        // here and in setScrollPosition off zero.
        if(w == 0 || h == 0 || contentW == 0 || barW == 0)
        {
            return;
        }

        contentWidth = contentW;
        viewWidth = w;
        viewHeight = h;
        // Thumb width is barW's share of the content, e.g. 200 × 400 / 1000 = 80, capped at the
        // whole track when barW exceeds the content.
        barWidth = viewWidth * barW / contentWidth;
        if(barWidth > viewWidth)
        {
            barWidth = viewWidth;
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // background
        float[] radiusArray = new float[8];
        // Every corner radius is half the height, so both ends of the track and thumb become
        // semicircles.
        radiusArray[0] = viewHeight / 2.0f;
        radiusArray[1] = viewHeight / 2.0f;
        radiusArray[2] = viewHeight / 2.0f;
        radiusArray[3] = viewHeight / 2.0f;
        radiusArray[4] = viewHeight / 2.0f;
        radiusArray[5] = viewHeight / 2.0f;
        radiusArray[6] = viewHeight / 2.0f;
        radiusArray[7] = viewHeight / 2.0f;

        Path bg = new Path();
        bg.addRoundRect(new RectF(0, 0, viewWidth, viewHeight), radiusArray, Path.Direction.CW);

        Paint paintRect = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRect.setAntiAlias(true);
        paintRect.setColor(0xffE5E5E5);
        canvas.drawPath(bg, paintRect);

        // foreground
        Path fg = new Path();
        // The thumb's size comes from fields set by setScrollRange, so nothing visible is drawn
        // here until that call succeeds.
        fg.addRoundRect(new RectF(scrollOffset, 0, scrollOffset + barWidth, viewHeight), radiusArray, Path.Direction.CW);

        paintRect = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRect.setAntiAlias(true);
        paintRect.setColor(0xff333333);
        canvas.drawPath(fg, paintRect);
    }
}
