/*
 * Measures a SurfaceView so that it keeps the video's aspect ratio once setVideoDimension has
 * supplied a positive width and height. Until then it falls back to getDefaultSize. When both
 * dimensions are fixed, it fits the video inside the box. When only one dimension is fixed, it
 * derives the other from the ratio.
 */
package cn.garmevio.video.view;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

public class RatioKeptSurfaceView extends SurfaceView {

    private int videoWidth;
    private int videoHeight;

    public RatioKeptSurfaceView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = getDefaultSize(videoWidth, widthMeasureSpec);
        int defaultHeight = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                // Cross-multiplying compares the two ratios without division. Example: a 1080x1920
                // box and 1920x1080 video give 3,686,400 > 1,166,400, so the else-if branch sets
                // 1080 wide by 1080*1080/1920 = 607 tall.
                if (videoWidth * heightSpecSize < videoHeight * widthSpecSize) {
                    // The video is narrower than the box, so it fills the height and the width
                    // shrinks.
                    defaultWidth = videoWidth * heightSpecSize / videoHeight;
                    defaultHeight = heightSpecSize;
                } else if (videoWidth * heightSpecSize > videoHeight * widthSpecSize) {
                    defaultWidth = widthSpecSize;
                    defaultHeight = videoHeight * widthSpecSize / videoWidth;
                } else {
                    defaultWidth = widthSpecSize;
                    defaultHeight = heightSpecSize;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                defaultWidth = widthSpecSize;
                // The height follows the ratio from the fixed width and is capped when the parent
                // gives an upper bound.
                defaultHeight = videoHeight * widthSpecSize / videoWidth;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && defaultHeight > heightSpecSize) {
                    defaultHeight = heightSpecSize;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                // This mirrors the width-fixed case, deriving the width from the fixed height.
                defaultWidth = videoWidth * heightSpecSize / videoHeight;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && defaultWidth > widthSpecSize) {
                    defaultWidth = widthSpecSize;
                }
                defaultHeight = heightSpecSize;
            } else {
                // Neither side is fixed, so the video's own size is the starting point.
                defaultWidth = videoWidth;
                defaultHeight = widthMeasureSpec == View.MeasureSpec.AT_MOST && defaultWidth > widthSpecSize
                        ? videoHeight * defaultWidth / defaultWidth : videoHeight;
                if (heightMeasureSpec == View.MeasureSpec.AT_MOST && defaultHeight > heightSpecSize) {
                    defaultWidth = videoWidth * defaultHeight / videoHeight;
                }
            }
        }

        setMeasuredDimension(defaultWidth, defaultHeight);
    }

    /**
     * Stores the values only; they take effect on the next measure pass.
     */
    public void setVideoDimension(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }
}
