/*
 * Thumbnail cell for the split strip: a FrameLayout with a fixed-size ImageView at the top left
 * and a left and a right TimeMarkView at the bottom corners, both hidden at the start. layoutCell
 * stores a new width, and updateLayout applies it to the image, hides both markers and requests a
 * layout; the width in use is returned. reset runs the same path with the current width.
 */
package com.elnenor.videosupportlibs.videosplit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils2;
import com.elnenor.videosupportlibs.g.TimeFormatUtils;

/**
 * 视频分割单元格
 */
public class VideoSplitCell extends FrameLayout {
    //ImageView
    protected ImageView imageView;
    //左时间标签
    private TimeMarkView leftMarker;
    //右时间标签
    private TimeMarkView rightMarker;
    /**
     * Image height, 181 scaled units, set once.
     */
    private int cellHeight;
    /**
     * Starts at 91 scaled units and is replaced on each layoutCell call.
     */
    private int cellWidth;
    /**
     * Width last applied to the image; this is what layoutCell returns.
     */
    protected int currentWidth;
    private Context context;
    private Paint paint;

    public enum LayoutStyle {
        //第一个跟最后一个
        ALIGN_LEFT, ALIGN_RIGHT, NORMAL
    }

    public VideoSplitCell(@NonNull Context context) {
        super(context);
        LayoutStyle style = LayoutStyle.NORMAL;
        this.context = context;
        initDimensions();
        initChildViews();
    }

    private void initDimensions() {
        cellHeight = ScreenUtils2.scaleSize(181);
        cellWidth = ScreenUtils2.scaleSize(91);
        int l = ScreenUtils2.scaleSize(70);
        //paint
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
    }

    private void initChildViews() {
        // Children are added as left marker, image, right marker, so where they overlap the right
        // marker is drawn over the image and the left marker under it.
        leftMarker = new TimeMarkView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT
        );
        leftMarker.setLayoutParams(layoutParams);
        addView(leftMarker);
        leftMarker.setVisibility(View.GONE);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Only the width of these params changes later, in updateLayout; the height stays
        // cellHeight.
        FrameLayout.LayoutParams params = new LayoutParams(
                cellWidth, cellHeight, Gravity.TOP | Gravity.LEFT
        );
        imageView.setLayoutParams(params);
        addView(imageView);
        rightMarker = new TimeMarkView(context);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT
        );
        rightMarker.setLayoutParams(layoutParams2);
        addView(rightMarker);
        rightMarker.setVisibility(View.GONE);
    }

    //更新界面
    private void updateLayout() {
        // The width is set on the image's existing params object, and the requestLayout below
        // makes it take effect.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = cellWidth;
        currentWidth = cellWidth;
        //隐藏时间
        if (leftMarker.getVisibility() == VISIBLE) {
            leftMarker.setVisibility(View.GONE);
        }
        if (rightMarker.getVisibility() == VISIBLE) {
            rightMarker.setVisibility(View.GONE);
        }
        requestLayout();
    }

    /**
     * 布局
     *
     * @param needFixedDimension 布局样式
     * @param cellWidth          格子宽度
     * @param length             时间长度
     * @return 实际布局像素
     */
    public int layoutCell(LayoutStyle needFixedDimension, int cellWidth, long length) {
        // The new width becomes the image width and the return value; layoutCell(NORMAL, 120, 5)
        // makes the image 120 wide and returns 120.
        this.cellWidth = cellWidth;
        TimeFormatUtils.formatSeconds(length);
        //提交变更
        updateLayout();
        return currentWidth;
    }

    /**
     * Runs layoutCell again with the current width, which also hides both time markers.
     */
    public void reset() {
        //清空时间显示
        layoutCell(LayoutStyle.NORMAL, cellWidth, 0);
    }

    /**
     * The color shows behind the image, and fills the whole image area when no bitmap is set.
     */
    public void setImgBackgroundColor(int color) {
        imageView.setBackgroundColor(color);
    }
}
