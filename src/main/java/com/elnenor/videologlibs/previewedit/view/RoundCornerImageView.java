/*
 * Displays a bitmap rotated by a given number of degrees and can stroke a rounded-corner outline
 * over it in the theme accent colour. onLayout caches the view size, and onDraw rebuilds the
 * outline path from that size and strokes it after the image only while setShowRoundAngle has
 * turned it on.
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

import cn.garmevio.tianutils.ScreenUtils2;

@SuppressLint("AppCompatCustomView")
public class RoundCornerImageView  extends ImageView {


    private float viewWidth,viewHeight;


    private Path path = new Path();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showRoundAngle = false;

    public RoundCornerImageView(Context context) {
        super(context);
        initPaint();
    }

    /**
     * Returns a new bitmap made by Bitmap.createBitmap with a rotation matrix. For 90 or 270
     * degrees its width and height are swapped relative to the input. A null input returns null.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, float degree) {

        if (bitmap == null) return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.setRotate(degree);

        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
    }


    @SuppressLint("ObsoleteSdkInt")
    private void initPaint() {
        paint.setColor(ThemeColors.getAccentColor());
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 scaled units, centred on the path, so about half of it lies along the
        // view's edges.
        paint.setStrokeWidth(ScreenUtils2.scaleLength(4));
    }

    public void setRotatedBitmap(Bitmap bmp, int degree) {
        Bitmap rotatedBmp = rotateBitmap(bmp, degree);
        super.setImageBitmap(rotatedBmp);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt only when the view is at least 12 px wide and more than 12 px tall;
        // smaller views keep the previous path, which starts empty. Each corner is a quadratic
        // curve with its control point at the corner, cut in by 2 scaled units on both edges.
        if (viewWidth >= 12 && viewHeight > 12) {
            path.reset();
            path.moveTo(ScreenUtils2.scaleLength(2), 0);
            path.lineTo(viewWidth - ScreenUtils2.scaleLength(2), 0);//亮筋顶部
            path.quadTo(viewWidth, 0, viewWidth, ScreenUtils2.scaleLength(2));

            path.lineTo(viewWidth, viewHeight - ScreenUtils2.scaleLength(2));
            path.quadTo(viewWidth, viewHeight, viewWidth - ScreenUtils2.scaleLength(2), viewHeight);
            path.lineTo(ScreenUtils2.scaleLength(2), viewHeight);//亮筋底部
            path.quadTo(0, viewHeight, 0, viewHeight - ScreenUtils2.scaleLength(2));

            path.lineTo(0, ScreenUtils2.scaleLength(2));//左
            path.quadTo(0, 0, ScreenUtils2.scaleLength(2), 0);
        }
        // The image is drawn first, so the outline sits on top of it.
        super.onDraw(canvas);
        if (showRoundAngle) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is cached here for onDraw's path, so the path follows the latest layout.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }


    public void setShowRoundAngle(boolean showRoundAngle) {
        this.showRoundAngle = showRoundAngle;
        invalidate();
    }
}
