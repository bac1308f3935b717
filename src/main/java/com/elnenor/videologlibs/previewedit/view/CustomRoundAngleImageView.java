/*
 * An ImageView that rotates bitmaps as they are set and can draw a theme-coloured outline with
 * small rounded corners over the image. onLayout records the size, and onDraw rebuilds the outline
 * path from that size before drawing the image. The outline is stroked on top only while
 * setShowRoundAngle(true) is in effect.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import com.elnenor.videologlibs.utils.ThemeColors;

import cn.garmevio.tianutils.ScreenUtils;

@SuppressLint("AppCompatCustomView")
public class CustomRoundAngleImageView extends ImageView {

    private Path path = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Copied from getWidth/getHeight in onLayout; zero until the first layout.
     */
    private float viewWidth;
    private float viewHeight;

    private boolean roundAngleEnabled = false;

    public CustomRoundAngleImageView(Context context) {
        super(context);
        initPaint();
    }

    /**
     * createBitmap applies the rotation and returns a new bitmap sized to the rotated bounds, so
     * turning a 200x100 bitmap by 90 degrees yields 100x200. Null input returns null.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix m = new Matrix();
        m.setRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
        return bitmap;
    }

    @SuppressLint("ObsoleteSdkInt")
    private void initPaint() {
        paint.setColor(ThemeColors.getThemeColor());
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the path, which runs along the view's edges, so about half its
        // width falls outside the view.
        paint.setStrokeWidth(ScreenUtils.scaledLength(4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Below these sizes the path is not rebuilt and keeps its last outline, or stays empty.
        if (viewWidth >= 12 && viewHeight > 12) {
            // Rebuild the outline for the current size instead of appending to the previous one
            path.reset();
            // Each corner is a quadratic curve through the corner point, with its ends set in by
            // scaledLength(2) along both edges.
            path.moveTo(ScreenUtils.scaledLength(2), 0);
            path.lineTo(viewWidth - ScreenUtils.scaledLength(2), 0);
            //右上角的圆角。
            path.quadTo(viewWidth, 0, viewWidth, ScreenUtils.scaledLength(2));
            path.lineTo(viewWidth, viewHeight - ScreenUtils.scaledLength(2));
            //右下角的圆角。
            path.quadTo(viewWidth, viewHeight, viewWidth - ScreenUtils.scaledLength(2), viewHeight);
            path.lineTo(ScreenUtils.scaledLength(2), viewHeight);
            //左下角的圆角。
            path.quadTo(0, viewHeight, 0, viewHeight - ScreenUtils.scaledLength(2));
            path.lineTo(0, ScreenUtils.scaledLength(2));
            //左上角的圆角。
            path.quadTo(0, 0, ScreenUtils.scaledLength(2), 0);
        }
        // The image is drawn first so the outline sits over it.
        super.onDraw(canvas);
        if (roundAngleEnabled) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    /**
     * rotate is in degrees and is applied by rotateBitmap before the bitmap is handed to
     * ImageView.
     */
    public void setImageBitmap(Bitmap bitmap, int rotate) {
        super.setImageBitmap(rotateBitmap(bitmap, rotate));
    }

    public void setShowRoundAngle(boolean show) {
        roundAngleEnabled = show;
        invalidate();
    }
}
