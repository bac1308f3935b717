/*
 * Shows one image across the whole view, either stretched to the view's exact size or scaled
 * uniformly to cover it and centred. setImage decodes and, if needed, downsizes the image, then
 * clears the cached paint and matrix. onDraw rebuilds them lazily from the current view size, and
 * onSizeChanged clears them again so they are recomputed.
 */
package com.elnenor.admasterlibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.garmevio.imagecore.Utils;
import cn.garmevio.tianutils.BitmapScaler;
import cn.garmevio.tianutils.ScreenUtils2;

public class FullScreenView extends View {
    protected Bitmap bitmap;
    protected Matrix matrix;
    protected Paint paint;
    protected boolean fillScreen;

    public FullScreenView(Context context) {
        super(context);
    }

    public FullScreenView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Object img) {
        setImage(img, false);
    }

    public void setImage(Object img, boolean fillScreen) {
        this.fillScreen = fillScreen;
        // If decoding yields null, the previous bitmap is kept and simply redrawn.
        Bitmap bmp = Utils.DecodeImage(getContext(), img, 0, -1f, ScreenUtils2.screenWidth, ScreenUtils2.screenHeight);
        if (bmp != null) {
            // Downscales only when both sides exceed the screen; an image wider but not taller
            // than the screen is kept as decoded.
            if (bmp.getWidth() > ScreenUtils2.screenWidth && bmp.getHeight() > ScreenUtils2.screenHeight) {
                bitmap = BitmapScaler.scaleBitmap(bmp, ScreenUtils2.screenWidth, ScreenUtils2.screenHeight, -1f, 0, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = bmp;
            }
            // The decoded bitmap is recycled only when scaling produced a separate copy, so the
            // kept bitmap is never the recycled one.
            if (bitmap != bmp) {
                bmp.recycle();
            }
            if (bitmap != null) {
                if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                    paint = null;
                    matrix = null;
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            if (paint == null) {
                paint = new Paint();
                paint.setFilterBitmap(true);
                paint.setAntiAlias(true);
            }
            if (matrix == null) {
                matrix = new Matrix();
                if (fillScreen) {
                    float xScale = (float) getWidth() / (float) bitmap.getWidth();
                    float yScale = (float) getHeight() / (float) bitmap.getHeight();
                    matrix.postScale(xScale, yScale);
                } else {
                    matrix.postTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
                    float xScale = (float) getWidth() / (float) bitmap.getWidth();
                    float yScale = (float) getHeight() / (float) bitmap.getHeight();
                    // Uses the larger factor so the image covers the view. View 1080x1920, bitmap
                    // 1080x1080: translated by (0, 420), then scaled by about 1.778 around (540,
                    // 960), giving 1920x1920 with the sides cropped.
                    if (!(xScale > yScale)) {
                        xScale = yScale;
                    }
                    matrix.postScale(xScale, xScale, getWidth() / 2f, getHeight() / 2f);
                }
            }
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        paint = null;
        matrix = null;
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
