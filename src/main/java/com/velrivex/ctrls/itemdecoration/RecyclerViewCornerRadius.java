package com.velrivex.ctrls.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView corner decoration
 */
public class RecyclerViewCornerRadius extends RecyclerView.ItemDecoration {

    /** The drawing path of the RecyclerView portion that needs to be clipped */
    private Path clipPath;
    /** Clip area */
    private RectF clipBounds;

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (clipBounds == null || clipPath == null) {
            return;
        }
        // The filter turns on anti-aliasing and bitmap filtering for later draws on this canvas.
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));///都进行了反锯齿处理，使得在 canvas 上绘制的图像质量更好
        c.clipRect(clipBounds);
        // INTERSECT limits the clip to the path within the rectangle clip set just above.
        c.clipPath(clipPath, Region.Op.INTERSECT);
    }
}
