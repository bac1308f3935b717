/*
 * Shows its drawable scaled to cover the whole view and centred, then cuts the corners with a
 * rounded-rectangle mask. onDraw draws the image into an offscreen layer and composites a second
 * layer holding the mask path with DST_IN. The four radii are read once from XML attributes. In
 * the layout editor, or when there is no drawable or its bounds are empty, drawing falls back to
 * the plain ImageView.
 */
package cn.garmevio.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.utils.BitmapUtils;

/**
 * 圆角矩形
 */
public class CornerRoundImageView extends AppCompatImageView {

    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    private final Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public CornerRoundImageView(Context context) {
        this(context, null);
    }

    public CornerRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Radii are read by styleable index: 0 is top-left, 1 top-right, 2 bottom-right and 3
        // bottom-left; a missing attribute gives 0.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CornerRoundImageView);
        topRightRadius = array.getDimension(1, 0);
        bottomLeftRadius = array.getDimension(3, 0);
        topLeftRadius = array.getDimension(0, 0);
        bottomRightRadius = array.getDimension(2, 0);
        array.recycle();
    }

    private void drawRoundMask(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
        int width = getWidth();
        int height = getHeight();
        // The radii are passed to createRoundRectPath in the order top-right, bottom-left,
        // top-left, bottom-right.
        Path maskPath = BitmapUtils.createRoundRectPath(new RectF(0, 0, width, height), topRightRadius, bottomLeftRadius, topLeftRadius, bottomRightRadius);
        canvas.drawPath(maskPath, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInEditMode()) {
            // The finally block restores to this count even when drawing throws, so the canvas is
            // left balanced.
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            try {
                Drawable d = getDrawable();
                if (d == null) {
                    super.onDraw(canvas);
                } else {
                    Rect paddingRect = d.getBounds();
                    // Zero-sized bounds fall back to the default draw, which also keeps the scale
                    // division below from dividing by zero.
                    if (paddingRect.height() == 0 || paddingRect.width() == 0) {
                        super.onDraw(canvas);
                    } else {
                        matrix.reset();
                        float scaleX = (float) getWidth() / (float) paddingRect.width();
                        float scaleY = (float) getHeight() / (float) paddingRect.height();
                        float offsetX = (getWidth() - paddingRect.width()) / 2;
                        float offsetY = (getHeight() - paddingRect.height()) / 2;
                        // Taking the larger scale makes the image cover both dimensions. A 200x100
                        // view with a 100x100 drawable gives scale 2, so the image is 200x200 and
                        // is cropped top and bottom.
                        float scale = scaleX > scaleY ? scaleX : scaleY;
                        matrix.postTranslate(offsetX, offsetY);
                        // The drawable is first moved so its centre sits on the view's centre,
                        // then scaled about that point.
                        matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
                        canvas.save();
                        canvas.concat(matrix);
                        d.draw(canvas);
                        canvas.restore();
                        paint.reset();
                        paint.setXfermode(xfermode);
                        // When restored, this DST_IN layer keeps the image only where the mask
                        // path is painted, which clears the corners.
                        canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
                        // The layer starts transparent, so only the mask path decides what
                        // survives.
                        canvas.drawColor(0);
                        drawRoundMask(canvas);
                        canvas.restore();
                    }
                }
            } catch (Exception e) {
                // A drawing failure is swallowed after asking for garbage collection; the finally
                // block still restores the canvas.
                System.gc();
            } finally {
                canvas.restoreToCount(count);
            }
        } else {
            super.onDraw(canvas);
        }
    }
}
