/*
 * Darkens everything outside a rectangle, the mask, by painting up to four bands around it in
 * maskColor, and can flash a highlight over the rectangle itself. The mask starts as the full
 * screen size from ScreenUtils2 and is returned as a live Rect by getMask. onSizeChanged records
 * the view size, which the right and bottom bands and the getters measure against.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import ui.touch.layout.EmptyHelper;

import cn.garmevio.tianutils.ScreenUtils2;

public class RatioMaskViewV2 extends View {
    public interface OnRatioChangeListener {
    }

    //画笔
    private Paint maskPaint;
    //区域范围
    private Rect mask;
    //画布背景和遮罩颜色
    private int maskColor;
    //画布高和宽
    private int viewHeight, viewWidth;
    //高亮颜色和透明度，透明度为负时不绘制
    private int highlightColor;
    private int highlightAlpha;



    public RatioMaskViewV2(Context context) {
        this(context, null);
    }

    public RatioMaskViewV2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioMaskViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        maskPaint = new Paint();

        //画布背景和遮罩颜色
        maskColor = 0xFF000000;
        //透明度和高亮颜色
        highlightColor = 0xFFFFFFFF;
        // As an int, 0xFFFFFFFF is -1, so the highlight starts disabled.
        highlightAlpha = 0xFFFFFFFF;

        // With the mask covering the whole screen, no band is drawn until the rectangle is moved
        // or resized through getMask.
        mask =  new Rect(0, 0, ScreenUtils2.screenWidth, ScreenUtils2.screenHeight);
        new Rect();

    }

    public int getBottomMaskHeight() {
        // Distance from the mask's bottom edge to the view's bottom edge.
        return viewHeight - mask.bottom;
    }

    public int getBottomMaskTop() {
        return mask.bottom;
    }

    public Rect getMask() {
        return mask;
    }

    public int getTopMaskBottom() {
        return mask.top;
    }

    public int getTopMaskHeight() {
        // The top band starts at 0, so its height equals the mask's top edge.
        return mask.top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        //绘制左侧遮罩
        if (mask.left > 0) {
            maskPaint.reset();
            maskPaint.setColor(maskColor);
            // Left and right bands span the full view height and overlap the top and bottom bands
            // at the corners, which does not matter for a single solid colour.
            canvas.drawRect(0, 0, mask.left, viewHeight, maskPaint);
        }

        //绘制顶部遮罩
        if (mask.top > 0) {
            maskPaint.reset();
            maskPaint.setColor(maskColor);
            canvas.drawRect(0, 0, viewWidth, mask.top, maskPaint);
        }


        //绘制右侧遮罩
        if (mask.right < viewWidth) {
            maskPaint.reset();
            maskPaint.setColor(maskColor);
            canvas.drawRect(mask.right, 0, viewWidth, viewHeight, maskPaint);
        }

        //绘制底部遮罩
        if (mask.bottom < viewHeight) {
            maskPaint.reset();
            maskPaint.setColor(maskColor);
            //底部遮罩向上多绘制1像素
            canvas.drawRect(0, mask.bottom - 1, viewWidth, viewHeight, maskPaint);
        }

        // Any alpha from 0 up draws the highlight; once an alpha of 0 has been drawn it is set to
        // -1, so later frames skip this step until a new value is assigned.
        if (highlightAlpha >= 0) {
            maskPaint.reset();
            maskPaint.setColor(highlightColor);
            maskPaint.setAlpha(highlightAlpha);
            canvas.drawRect(mask, maskPaint);
            if(highlightAlpha == 0){
                highlightAlpha = -1;
            }
        }


        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //高宽
        viewWidth = w;
        viewHeight = h;
    }

    public void setOnRatioChangeListener(OnRatioChangeListener listener) {

    }

    /**
     * Only forwards the ratio to EmptyHelper.applyScale; neither the mask nor the stored size is
     * changed here.
     */
    public void setViewRatio(float ratio) {
        EmptyHelper.applyScale(ratio);

    }
}
