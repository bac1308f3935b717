/*
 * Draws a crop mask that darkens everything outside a centered vRectW by vRectH window and
 * outlines that window with a white stroke. Sizes start as scaled pixel defaults and can be
 * overridden by XML attributes, which are read once in the constructor. The getters expose these
 * sizes so other code can match the clear window to the crop area. All geometry is recomputed from
 * getWidth and getHeight on each draw, so the mask follows any change in view size.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.Utils;

/**
 * Description: 图片裁切遮罩框
 */

public class ClipMaskView extends View {
    private Paint mPaint;//画笔
    private Path mPath;
    /**
     * Default sizes in scaled pixels; the constructor replaces any that the layout sets.
     */
    int vRectW = Utils.getRealPixel(656);
    int vRectH = Utils.getRealPixel(872);
    int dashWidth = Utils.getRealPixel(20);
    int dashGap = Utils.getRealPixel(20);
    int strokeWidth = Utils.getRealPixel(4);

    public ClipMaskView(Context context) {
        this(context, null);
    }

    public ClipMaskView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Looping over getIndexCount visits only the attributes that are actually present, so
        // every absent attribute keeps its default above.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ClipMaskView, defStyleAttr, 0);
        int n = array.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = array.getIndex(i);
            if (attr == R.styleable.ClipMaskView_ScanRectWidth) {
                vRectW = array.getDimensionPixelSize(attr, vRectW);
            } else if (attr == R.styleable.ClipMaskView_ScanRectHeight) {
                vRectH = array.getDimensionPixelSize(attr, vRectH);
            } else if (attr == R.styleable.ClipMaskView_DashWidth) {
                dashWidth = array.getDimensionPixelSize(attr, dashWidth);
            } else if (attr == R.styleable.ClipMaskView_DashGap) {
                dashGap = array.getDimensionPixelSize(attr, dashGap);
            } else if (attr == R.styleable.ClipMaskView_StrokeWidth) {
                strokeWidth = array.getDimensionPixelSize(attr, strokeWidth);
            }
        }
        // The TypedArray is returned to the pool here, so no attribute may be read after this
        // line.
        array.recycle();
        // Paint and Path are created once and reset in onDraw, so drawing allocates neither.
        mPaint = new Paint();
        mPath = new Path();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The window's top edge is (height - vRectH) / 2. For example, a height of 1200 with
        // vRectH 872 gives 164, so the top band covers 0 to 164 and the bottom band covers 1036 to
        // 1200. If the view is shorter than vRectH, this offset becomes negative.
        RectF frameTop = new RectF(0, 0, getWidth(), (getHeight() - vRectH) / 2.0F);//最上面的框
        // The left and right bands span only the window's height, between the top and bottom
        // bands, so the four shaded rects never overlap and no area is darkened twice.
        RectF frameLeft = new RectF(0, (getHeight() - vRectH) / 2.0F, (getWidth() - vRectW) / 2.0F, vRectH + (getHeight() - vRectH) / 2.0F);//左边的框
        RectF frameRight = new RectF(vRectW + (getWidth() - vRectW) / 2.0F, (getHeight() - vRectH) / 2.0F, getWidth(), vRectH + (getHeight() - vRectH) / 2.0F);
        RectF frameBottom = new RectF(0, vRectH + (getHeight() - vRectH) / 2.0F, getWidth(), getHeight());
        mPaint.reset();
        // Alpha 0x89 gives black at slightly more than half opacity.
        mPaint.setColor(0x89000000);
        canvas.drawRect(frameTop, mPaint);
        canvas.drawRect(frameLeft, mPaint);
        canvas.drawRect(frameRight, mPaint);
        canvas.drawRect(frameBottom, mPaint);

        mPath.reset();
        // The path traces the same four corners as the clear window. Because a stroke is centered
        // on its path, half of strokeWidth falls over the shaded bands.
        mPath.moveTo((getWidth() - vRectW) / 2.0F, (getHeight() - vRectH) / 2.0F);
        mPath.lineTo((getWidth() - vRectW) / 2.0F + vRectW, (getHeight() - vRectH) / 2.0F);
        mPath.lineTo((getWidth() - vRectW) / 2.0F + vRectW, (getHeight() - vRectH) / 2.0F + vRectH);
        mPath.lineTo((getWidth() - vRectW) / 2.0F, (getHeight() - vRectH) / 2.0F + vRectH);
        mPath.close();
        // The reset clears the fill color left over from the shading pass before the stroke style
        // is set.
        mPaint.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setPathEffect(new PathEffect());//虚线效果，未实现
        mPaint.setColor(Color.WHITE);
        canvas.drawPath(mPath, mPaint);

        canvas.restore();

    }

    /**
     * Width of the clear window in pixels, after any XML override.
     */
    public int getvRectW() {
        return vRectW;
    }

    /**
     * Height of the clear window in pixels, after any XML override.
     */
    public int getvRectH() {
        return vRectH;
    }

    public int getDashWidth() {
        return dashWidth;
    }

    public int getDashGap() {
        return dashGap;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }
}
