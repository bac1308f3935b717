/*
 * Covers the camera preview with three horizontal bands: top and bottom bands painted in bgColor,
 * and the band between them painted in maskColor at maskAlpha. setRatio gets the band heights from
 * ScreenLayout, and onSizeChanged supplies the view height and the rectangle reused for every
 * band, so a size change must happen before the first draw. Only when maskAlpha is 0 does it also
 * draw a touch indicator and red debug text over the preview. Touches are consumed while the
 * middle band is not fully transparent, or when they fall in the bottom band.
 */
package com.elnenor.videologlibs.camera.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import ui.touch.layout.ScreenLayout;

import cn.garmevio.tianutils.DeviceUtils;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.render.DebugInfo;
import com.elnenor.videologlibs.utils.DimensionUtils;

//放于相机预览的上层，用于显示掩膜
public class RatioMaskView extends View {
    /*********提供给外部的接口********/
    public interface OnRatioChangeListener {

    }

    private Paint maskPaint;
    private Matrix bitmapMatrix;
    private RectF maskRect;

    /**
     * Set in onSizeChanged; the bottom band is placed by counting up from this height.
     */
    private int viewHeight;//View自身的高度
    private int topMaskHeight;
    private int bottomMaskHeight;

    private int bgColor;//画布底色，避免显示额外区域
    private int maskColor;
    private int maskAlpha;

    private boolean showMsg;
    private String[] debugLines;
    private StringBuffer msgBuffer;
    private TextPaint textPaint;
    private StaticLayout textLayout;
    /**
     * Debug text size in pixels, reduced to 26 on screens narrower than 1080 pixels.
     */
    private int textSize = 36;
    private int textTop = 10;

    //位置指示器
    private int indicatorSize;
    private float touchX;
    private float touchY;
    private Bitmap indicatorBitmap;
    private boolean showIndicator = false;

    public RatioMaskView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        initMatrix();

        if (ScreenUtils2.screenWidth < 1080) {
            textSize = 26;
        }

        // On notched devices the text starts below the status bar; this cast requires the view to
        // be created with an Activity context.
        if (DeviceUtils.hasNotch(context)) {
            textTop = ScreenUtils2.getStatusBarHeight((Activity) context);
        }
    }

    private float clamp(float x, float min, float max) {
        if (x < min) {
            return min;
        } else if (x > max) {
            return max;
        }
        return x;
    }

    private void initMatrix() {
        bitmapMatrix = new Matrix();
        DimensionUtils.scaleFromWidth720(110);
        DimensionUtils.scaleFromWidth720(150);
    }

    private void initPaint() {
        maskPaint = new Paint();

        bgColor = 0xFF000000;
        maskAlpha = 0xFF;

        maskColor = 0xFF000000;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        //绘制上方掩膜
        if (topMaskHeight > 0) {
            // Only top and bottom are rewritten per band; left stays 0 and right follows the
            // latest view width.
            maskRect.top = 0;
            maskRect.bottom = topMaskHeight;
            maskPaint.reset();
            maskPaint.setColor(bgColor);
            canvas.drawRect(maskRect, maskPaint);
        }

        //绘制下方掩膜
        if (bottomMaskHeight > 0) {
            // The bottom band runs from viewHeight - bottomMaskHeight down to the view's bottom
            // edge.
            maskRect.top = viewHeight - bottomMaskHeight;
            maskRect.bottom = viewHeight;
            maskPaint.reset();
            maskPaint.setColor(bgColor);
            canvas.drawRect(maskRect, maskPaint);
        }
        //绘制镜头部分
        maskRect.top = topMaskHeight;
        maskRect.bottom = viewHeight - bottomMaskHeight;
        maskPaint.reset();
        maskPaint.setColor(maskColor);
        maskPaint.setAlpha(maskAlpha);
        canvas.drawRect(maskRect, maskPaint);

        canvas.restore();

        if (showIndicator && maskAlpha == 0 && indicatorBitmap != null) {
            canvas.save();
            maskPaint.reset();
            maskPaint.setAntiAlias(true);
            maskPaint.setFilterBitmap(true);
            bitmapMatrix.reset();
            // Scales the bitmap to indicatorSize by indicatorSize whatever its own size; the
            // translate below then places that square.
            bitmapMatrix.postScale(indicatorSize * 1f / indicatorBitmap.getWidth(), indicatorSize * 1f / indicatorBitmap.getHeight());
            // Clamping keeps the whole indicator inside the view and the horizontal clamp of y
            // keeps it out of both bands. Example: indicatorSize 100 and touchX 10 give x = 50, so
            // the square is drawn from 0 to 100.
            float x = clamp(touchX, indicatorSize / 2f, getMeasuredWidth() - indicatorSize / 2f);
            float y = clamp(touchY, topMaskHeight + indicatorSize / 2f, getMeasuredHeight() - bottomMaskHeight - indicatorSize / 2f);
            canvas.translate(x - indicatorSize / 2f, y - indicatorSize / 2f);
            canvas.drawBitmap(indicatorBitmap, bitmapMatrix, maskPaint);
            canvas.restore();
        }

        if (maskAlpha == 0 && showMsg && debugLines != null && debugLines.length > 0) {
            maskPaint.reset();
            maskPaint.setColor(Color.RED);
            maskPaint.setTextSize(textSize);
            for (int i = 0; i < debugLines.length; i++) {
                // Each line's baseline is one text height plus 10 pixels below the last: with
                // textSize 36 and textTop 10, baselines fall at 56, 102, 148 and so on.
                canvas.drawText(debugLines[i], 20, textTop + (textSize + 10) * (i + 1), maskPaint);
            }
        }

        if (maskAlpha == 0 && showMsg && msgBuffer != null && msgBuffer.length() > 0) {
            if (textPaint == null) {
                textPaint = new TextPaint();
            }
            textPaint.setColor(Color.RED);
            textPaint.setTextSize(textSize);

            // StaticLayout wraps the buffered message to the view width; it is rebuilt on every
            // draw, so text changes show on the next invalidate.
            textLayout = new StaticLayout(msgBuffer.toString(),
                    textPaint, getWidth(),
                    Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);

            canvas.save();
            canvas.translate(20, textTop);
            textLayout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // maskRect is created only on the first size change; later changes update viewHeight and
        // its right edge.
        viewHeight = h;
        if (maskRect == null) {
            maskRect = new RectF(0, 0, w, 0);
        }
        maskRect.right = w;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean ret = false;
        // An opaque or partly opaque middle band blocks all touches from reaching views below.
        if (maskAlpha > 0) {
            //遮罩未完全透明时拦截点击
            ret = true;
        } else if (bottomMaskHeight > 0) {
            //拦截下方掩膜区域内的点击
            if (event.getY() > getMeasuredHeight() - bottomMaskHeight) {
                ret = true;
            }
        }
        return ret;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setDebugMsg(DebugInfo debugMsg) {
        if (debugMsg != null) {
            if (debugLines == null) {
                // The array is made once with five slots, and each call overwrites all five lines
                // before redrawing.
                debugLines = new String[5];
            }
            debugLines[0] = "hardware:" + debugMsg.hardware;
            debugLines[1] = "renderer:" + debugMsg.renderer;
            debugLines[2] = "surfaceSize:" + debugMsg.surfaceWidth + "x" + debugMsg.surfaceHeight + ", cameraSize:" + debugMsg.cameraWidth + "x" + debugMsg.cameraHeight;
            debugLines[3] = "cpu:" + debugMsg.cpu + ", gpu:" + debugMsg.gpu + ", scale:" + debugMsg.scale;
            debugLines[4] = "fps:" + debugMsg.fps + ", drawTime:" + debugMsg.drawTime + ", trackerTime:" + debugMsg.trackerTime;
            invalidate();
        }
    }

    public void setOnRatioChangeListener(OnRatioChangeListener listener) {
    }

    public void setRatio(float ratio) {
        // Both heights come from ScreenLayout for the given ratio; the view only stores them and
        // redraws.
        topMaskHeight = ScreenLayout.getTopMaskHeight(ratio);
        bottomMaskHeight = ScreenLayout.getBottomMaskHeight(ratio);
        invalidate();
    }

    public void setShowMsg(boolean showMsg) {
        this.showMsg = showMsg;
        // Redraws only on hiding so the old text disappears; showing waits for the next redraw
        // from elsewhere.
        if (!showMsg) {
            invalidate();
        }
    }
}
