/*
 * An invisible view that records, in static fields shared by all instances, the largest width and
 * height it has ever been measured with. The static getters return these values, or the screen
 * width and the screen height plus navigation bar until a nonzero size has been measured.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.view.View;

import cn.garmevio.tianutils.ScreenUtils;

public class WHView extends View {
    public static float measuredHeight = 0;
    public static float measuredWidth = 0;

    public WHView(Context context) {
        super(context);
        this.setBackgroundColor(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec size is used whatever the measure mode is, so an AT_MOST or UNSPECIFIED pass
        // can also raise the stored maximum.
        float widthSize = (float) MeasureSpec.getSize(widthMeasureSpec);
        float heightSize = (float) MeasureSpec.getSize(heightMeasureSpec);
        // keep the largest size measured so far
        if (widthSize > measuredWidth) {
            measuredWidth = widthSize;
        }
        if (heightSize > measuredHeight) {
            measuredHeight = heightSize;
        }
    }

    public static float getViewWidth() {
        // Before any measurement, or if every measured width was 0, this falls back to the screen
        // width.
        return measuredWidth == 0 ? ScreenUtils.screenWidth : measuredWidth;
    }

    public static float getViewHeight(Context context) {
        // The fallback adds the navigation bar height to the screen height, to stand in for the
        // full display height.
        return measuredHeight == 0 ? ScreenUtils.screenHeight + ScreenUtils.getNavigationBarHeight(context) : measuredHeight;
    }
}
