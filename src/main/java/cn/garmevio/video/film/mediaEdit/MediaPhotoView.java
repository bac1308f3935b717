/*
 * A PhotoView whose content area is narrowed through padding to a crop box with an aspect ratio of
 * scaleLimit. Parts of the image that fall outside the box are dimmed, and white L-shaped brackets
 * mark the box's corners. onMeasure turns scaleLimit and imageRatio into that padding. Because
 * setRatios only invalidates, new ratios take effect at the next measure pass. The matrix helpers
 * split PhotoView's display matrix into the base fit and the user's zoom and pan, so that a zoom
 * and pan can be read and later reapplied over a new fit.
 */
package cn.garmevio.video.film.mediaEdit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import cn.garmevio.photoview.PhotoView;
import cn.garmevio.photoview.RectListener;
import cn.garmevio.tianutils.ScreenUtils2;

public class MediaPhotoView extends PhotoView {

    /**
     * Width-to-height ratio of the crop box; onMeasure makes the padded content area this shape.
     */
    private float scaleLimit = 1;
    /**
     * Width-to-height ratio of the image. While it is still 0, onMeasure's last branch yields a
     * zero-size box.
     */
    private float imageRatio;

    /**
     * Shared instance that getRangeRect and onDraw refill; it is in padded coordinates, with its
     * origin at the box's top-left.
     */
    private RectF rangeRect = new RectF();

    private Paint cornerPaint = new Paint();
    private Paint dimPaint;

    public MediaPhotoView(Context context) {
        this(context, null);
    }

    public MediaPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setColor(0xffffffff);

        dimPaint = new Paint();
        dimPaint.setStyle(Paint.Style.FILL);
        dimPaint.setAntiAlias(true);
        dimPaint.setColor(0x80000000);
    }

    public void setRatios(float scaleLimit, float imageRatio) {
        this.scaleLimit = scaleLimit;
        this.imageRatio = imageRatio;
        invalidate();
    }

    @Override
    public void getDisplayMatrix(Matrix matrix) {
        super.getDisplayMatrix(matrix);
    }

    @Override
    public boolean setDisplayMatrix(Matrix matrix) {
        return super.setDisplayMatrix(matrix);
    }

    /** The fit of the image before any zoom or pan (the base matrix). */
    private Matrix getBaseMatrix() {
        // The display matrix applies the base first and then the supplementary matrix.
        // Post-concatenating the supplementary matrix's inverse undoes that last step and leaves
        // the base. If the supplementary matrix cannot be inverted (zero scale), the full display
        // matrix is returned.
        Matrix draw = new Matrix();
        getDisplayMatrix(draw);
        Matrix supp = new Matrix();
        getSuppMatrix(supp);
        Matrix inverse = new Matrix();
        if (supp.invert(inverse)) {
            draw.postConcat(inverse);
        }
        return draw;
    }

    /** Where the image lies as fitted, before the user's zoom and pan; null without an image. */
    public RectF getBaseRect() {
        if (getDrawable() == null) {
            return null;
        }
        // The drawable's own pixel bounds, mapped through the base matrix only, give the fitted
        // position without the user's transform.
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getBaseMatrix().mapRect(rect);
        return rect;
    }

    /** The user's zoom and pan, on top of the fit. */
    public void getSuppMatrix(Matrix matrix) {
        attacher.getSuppMatrix(matrix);
    }

    /** Shows the image with the zoom and pan given, on top of the fit. */
    public void setSuppMatrix(Matrix matrix) {
        // Rebuilding base followed by the given matrix matches the composition that getBaseMatrix
        // undoes, so a matrix read with getSuppMatrix can be restored here later.
        Matrix draw = getBaseMatrix();
        draw.postConcat(matrix);
        setDisplayMatrix(draw);
    }

    public void setMaximumScale(float maxScale) {
        setBaseMaxScale(maxScale);
    }

    /** Reports the shown image's rect after each zoom, pan or new fit. */
    public void setOnMatrixChangeListener(final RectListener listener) {
        setOnMatrixChangeListener(new OnMatrixChangeListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                listener.onRectChanged(rect);
            }
        });
    }

    /**
     * After onMeasure this is the crop box's height, because the padding is what shapes the box.
     */
    public int getImageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int getImageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Returns the shared rect, which the next draw or call overwrites, so a caller that keeps it
     * should copy it.
     */
    public RectF getRangeRect() {
        rangeRect.set(0, 0, getImageWidth(), getImageHeight());
        return rangeRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() != null) {
            // The outer save is restored at the end; translating by the padding puts the origin at
            // the box's top-left, the frame that rangeRect uses.
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            canvas.save();
            RectF rect = getDisplayRect();
            rangeRect.set(0, 0, getImageWidth(), getImageHeight());
            // DIFFERENCE removes the box from the clip, so the dim fill over the image's displayed
            // rect shows only where the image extends past the box.
            canvas.clipRect(rangeRect, Region.Op.DIFFERENCE);
            canvas.drawRect(rect, dimPaint);
            // This restore drops the clip before the corners are drawn, so the brackets are not
            // cut away.
            canvas.restore();

            // Each corner is an L made of two bars 30dp long and 4dp thick, drawn inward from that
            // corner; negative coordinates after translating to a right or bottom edge keep the
            // bars inside the box.
            int length = ScreenUtils2.toPx(30);
            int thickness = ScreenUtils2.toPx(4);
            canvas.save();
            canvas.translate(rangeRect.left, rangeRect.top);
            canvas.drawRect(0, 0, length, thickness, cornerPaint);
            canvas.drawRect(0, 0, thickness, length, cornerPaint);
            canvas.restore();
            canvas.save();
            canvas.translate(rangeRect.right, rangeRect.top);
            canvas.drawRect(-length, 0, 0, thickness, cornerPaint);
            canvas.drawRect(-thickness, 0, 0, length, cornerPaint);
            canvas.restore();
            canvas.save();
            canvas.translate(rangeRect.right, rangeRect.bottom);
            canvas.drawRect(-length, -thickness, 0, 0, cornerPaint);
            canvas.drawRect(-thickness, -length, 0, 0, cornerPaint);
            canvas.restore();
            canvas.save();
            canvas.translate(rangeRect.left, rangeRect.bottom);
            canvas.drawRect(0, -thickness, length, 0, cornerPaint);
            canvas.drawRect(0, -length, thickness, 0, cornerPaint);
            canvas.restore();
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The sizes are used whatever the measure modes are, so the box is computed against the
        // full size offered.
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        float viewRatio = widthSize * 1f / heightSize;
        int adjustWidth;
        int adjustHeight;
        // In every branch the box has the aspect ratio scaleLimit and is the largest such box
        // inside a rect of ratio imageRatio fitted to the view. When the image is relatively
        // wider, the fitted image spans the full width; otherwise it spans the full height.
        if (imageRatio > viewRatio) {
            // 宽度顶满
            if (scaleLimit > imageRatio) {
                // 高度不顶满，宽度不按照原始图片宽度放大，按照满屏宽度显示，保持宽高比
                adjustWidth = widthSize;
                adjustHeight = (int) (heightSize * (viewRatio / scaleLimit));
            } else {
                // For example, in a 1000x2000 view (viewRatio 0.5) with imageRatio 1 and
                // scaleLimit 0.8, the width is 1000*0.8/1 = 800 and the height is 2000*0.5/1 =
                // 1000, which gives an 800x1000 box.
                adjustWidth = (int) (widthSize * (scaleLimit / imageRatio));
                adjustHeight = (int) (heightSize * (viewRatio / imageRatio));
            }
        } else {
            // 高度顶满
            if (scaleLimit < imageRatio) {
                // 宽度不顶满，高度不按照原始图片高度放大，按照满屏高度显示，保持宽高比
                adjustHeight = heightSize;
                adjustWidth = (int) (widthSize * (scaleLimit / viewRatio));
            } else {
                adjustHeight = (int) (heightSize * (imageRatio / scaleLimit));
                adjustWidth = (int) (widthSize * (imageRatio / viewRatio));
            }
        }
        // The padding centres the box. Integer halving drops an odd remainder, so with a width of
        // 1001 and a box of 800 each side gets 100 and the content is 801 wide.
        int horizontalPadding = (widthSize - adjustWidth) / 2;
        int verticalPadding = (heightSize - adjustHeight) / 2;
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // super still measures with the original specs, so the view keeps its full size and only
        // its content area shrinks.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
