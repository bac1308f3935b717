/*
 * Draws two mask bars that letterbox or pillarbox a preview to a chosen picture ratio.
 * setPictureRatio works out the visible area from the stored view size and turns the leftover
 * space into two rectangles: top and bottom for a view taller than the ratio, left and right for a
 * wider one. onDraw then fills both with the mask color. The size comes first from the constructor
 * and is replaced by onMeasure, but the rectangles change only when setPictureRatio runs again.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

@SuppressLint("ViewConstructor")
public class VideoAdjustmentMaskView extends View {

    private Paint paint;//画笔
    private RectF topRect; //顶部矩形
    private RectF bottomRect; // 底部矩形
    private int viewWidth;  // 控件宽度
    private int viewHeight; // 控件高度
    private int maskColor = 0xC2171717; //遮罩颜色

    /**
     * maxPause and pause seed viewWidth and viewHeight, truncated to int, so setPictureRatio can
     * work before the first measure pass.
     */
    public VideoAdjustmentMaskView(Context context, float maxPause, float pause) {
        super(context);
        viewWidth = 0;
        viewHeight = 0;
        paint = new Paint();
        topRect = new RectF(0, 0, 0, 0);
        bottomRect = new RectF(0, 0, 0, 0);

        this.viewWidth = (int) maxPause;
        this.viewHeight = (int) pause;

    }

    /**
     * 设置上边框
     */
    private void setTopRect(float top, float left, float right, float bottom) {
        // Arguments come as top, left, right, bottom, which is not RectF's left, top, right,
        // bottom order, so callers must pass them in this order.
        topRect.top = top;
        topRect.bottom = bottom;
        topRect.left = left;
        topRect.right = right;

    }

    /**
     * 设置下边框
     */
    private void setBottomRect(float top, float left, float right, float bottom) {
        bottomRect.top = top;
        bottomRect.bottom = bottom;
        bottomRect.left = left;
        bottomRect.right = right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clears earlier paint state, then sets the color and anti-alias flag again on each draw.
        paint.reset();
        paint.setColor(maskColor);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        //画遮罩的两个矩形
        canvas.drawRect(topRect, paint);
        canvas.drawRect(bottomRect, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the raw spec sizes rather than the measured dimensions; a spec size of 0 makes
        // setPictureRatio return early.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * 改变遮罩
     *
     * @param pictureRatio picture ratio
     */
    public void setPictureRatio(PictureRatio pictureRatio) {
        //viewWidth 和viewHeight还没初始化时不处理
        if (viewWidth == 0 || viewHeight == 0) {
            // Returning here also skips invalidate, so the old bars stay on screen.
            return;
        }
        // Width over height, e.g. 1080x1920 gives 0.5625; each case compares it with its target
        // ratio to choose top and bottom bars or side bars.
        float layoutRatio = (float) viewWidth / (float) viewHeight;
        switch (pictureRatio) {
            case RATIO_WH_16_9:
                // For a 1080x1920 view, 0.5625 <= 1.78, so materialHeight = 1080/16*9 = 607.5, the
                // top bar spans 0 to 656.25 and the bottom bar spans 1263.75 to 1920.
                if (layoutRatio <= (16f / 9f)) {
                    float materialHeight = viewWidth / 16.00f * 9;
                    setTopRect(0, 0, viewWidth, (viewHeight - materialHeight) / 2);
                    setBottomRect(viewHeight - ((viewHeight - materialHeight) / 2), 0, viewWidth, viewHeight);
                } else {
                    // For a view wider than 16:9 the bars go left and right; bottomRect gets left
                    // = viewWidth minus the bar width, so it becomes the right bar.
                    float materialWidth = viewHeight / 9.00f * 16;
                    setTopRect(0, 0, (viewWidth - materialWidth) / 2, viewHeight);
                    setBottomRect(0, viewWidth - ((viewWidth - materialWidth) / 2), viewWidth, viewHeight);
                }
                break;
            case RATIO_WH_1_1: // 1:1
                if (layoutRatio <= 1) {
                    float height = viewWidth;
                    setTopRect(0, 0, viewWidth, (viewHeight - height) / 2);
                    setBottomRect(viewHeight - ((viewHeight - height) / 2), 0, viewWidth, viewHeight);
                } else {
                    // E.g. 1920x1080: width = 1080, the left bar ends at 420 and the right bar
                    // starts at 1500; at exactly 1:1 both bars have zero size.
                    float width = viewHeight;
                    setTopRect(0, 0, (viewWidth - width) / 2, viewHeight);
                    setBottomRect(0, viewWidth - ((viewWidth - width) / 2), viewWidth, viewHeight);
                }
                break;
            case RATIO_WH_3_4:// 3:4
                if (layoutRatio <= 0.75f) {
                    float height = viewWidth / 3.00f * 4.00f;
                    setTopRect(0, 0, viewWidth, (viewHeight - height) / 2);
                    setBottomRect(viewHeight - ((viewHeight - height) / 2), 0, viewWidth, viewHeight);
                } else {
                    float width = viewHeight / 4.00f * 3.00f;
                    setTopRect(0, 0, (viewWidth - width) / 2, viewHeight);
                    setBottomRect(0, viewWidth - ((viewWidth - width) / 2), viewWidth, viewHeight);
                }
                break;
            case RATIO_WH_9_16: // 9:16
                if (layoutRatio <= 0.5625f) {
                    float height = viewWidth / 9.00f * 16.00f;
                    setTopRect(0, 0, viewWidth, (viewHeight - height) / 2);
                    setBottomRect(viewHeight - ((viewHeight - height) / 2), 0, viewWidth, viewHeight);
                } else {
                    float width = viewHeight / 16.00f * 9.00f;
                    setTopRect(0, 0, (viewWidth - width) / 2, viewHeight);
                    setBottomRect(0, viewWidth - ((viewWidth - width) / 2), viewWidth, viewHeight);
                }
                break;
            case RATIO_WH_235_1: // 2.35 :1
                if (layoutRatio <= 2.35f) {
                    float height = viewWidth / 2.35f;
                    setTopRect(0, 0, viewWidth, (viewHeight - height) / 2);
                    setBottomRect(viewHeight - ((viewHeight - height) / 2), 0, viewWidth, viewHeight);
                } else {
                    float width = viewHeight * 2.35f;
                    setTopRect(0, 0, (viewWidth - width) / 2, viewHeight);
                    setBottomRect(0, viewWidth - ((viewWidth - width) / 2), viewWidth, viewHeight);
                }
                break;
        }
        // A value that matches no case leaves both rectangles unchanged, yet the view still
        // redraws.
        invalidate();
    }

}
