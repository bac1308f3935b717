/*
 * Sizes a SurfaceView to the largest box that fits the offered bounds while keeping the video's
 * aspect ratio.
 */
package com.elnenor.socialitylib.ui.widget.cutvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

public class VideoSurface extends SurfaceView {
    private int videoWidth;
    private int videoHeight;

    public VideoSurface(Context context) {
        super(context);
    }

    public VideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSurface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //在视频播放前，先设置好videoWidth和videoHeight，根据这个参数重绘
    public void setVideoMeasuredDimension(int videoWidth, int videoHeight){
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before setVideoMeasuredDimension both sizes are zero, so the ratio is NaN, the test
        // fails and default measuring applies.
        float aspectRatio = videoWidth*1.0f / videoHeight;
        if(aspectRatio>0){
            //重新计算预览区域宽高
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // When the video is wider than the bounds, keep the width and shrink the height:
            // bounds 1080x1920 and a 1920x1080 video give 1080x607.
            if(aspectRatio>1.0f*width/height){
                height = (int) (width / aspectRatio);
            }else{
                // Otherwise keep the height and shrink the width to match.
                width = (int) (height * aspectRatio);
            }
            //测量并设置宽高
            setMeasuredDimension(width, height);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
