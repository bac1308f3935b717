/*
 * ImageView that sizes itself to a video's aspect ratio given through setVideoSize, which
 * TemplateVideoPlayer calls whenever its own video or cover size changes. Until both sizes are
 * positive, it takes the sizes offered by its parent.
 */
package com.elnenor.musictemplate.templateList.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MaskImageView extends AppCompatImageView {
    public MaskImageView(Context context) {
        super(context);
    }

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int videoWidth,videoHeight;

    public void setVideoSize(int width,int height){
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets the measured size directly without calling the superclass, so neither the
        // drawable's size nor the spec modes affect the result.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if(videoWidth > 0 && videoHeight > 0){
            width = width - this.getPaddingLeft() - getPaddingRight();
            // When a video size is known, height starts from the view's max height and width
            // starts from the offered width minus horizontal padding. For example, with max height
            // 600 and a 720x1280 video, width = 720*600/1280 = 337. With a 1280x720 video and 1000
            // px of width, height = 720*1000/1280 = 562.
            height = this.getMaxHeight();
            if(videoHeight > videoWidth){
                width = videoWidth * height/videoHeight;
            }else{
                height = videoHeight * width/videoWidth;
            }
        }
        setMeasuredDimension(width,height);
    }
}
