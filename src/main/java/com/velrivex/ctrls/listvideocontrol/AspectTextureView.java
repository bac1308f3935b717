package com.velrivex.ctrls.listvideocontrol;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

/**
 * TextureView that shrinks one dimension to keep the video's aspect ratio within its measure
 * specs.
 */
public class AspectTextureView extends TextureView {

    private int videoWidth;
    private int videoHeight;

    public AspectTextureView(Context context) {
        super(context);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        // Relayout only when the size actually changes.
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float rotation = getRotation();
        // Rotated by 90 or 270, the specs are swapped. With video 1920x1080 and an exact 1080x1920
        // spec, it measures 1080x607 (1080*1080/1920). At 90 degrees the swapped 1920x1080 spec
        // matches the video, so it fills the rotated view.
        if (rotation == 90 || rotation == 270) {
            int temp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = temp;
        }
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        // Until a video size is known, the default measured size is used.
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            width = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            height = View.MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                // the size is fixed
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                int desiredHeight = width * videoHeight / videoWidth;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && desiredHeight > height) {
                    // couldn't match aspect ratio within the constraints
                    width = height * videoWidth / videoHeight;
                } else {
                    height = desiredHeight;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                int desiredWidth = height * videoWidth / videoHeight;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && desiredWidth > width) {
                    // couldn't match aspect ratio within the constraints
                    height = width * videoHeight / videoWidth;
                } else {
                    width = desiredWidth;
                }
            } else {
                // neither the width nor the height are fixed, try to use actual video size
                int desiredWidth = videoWidth;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && videoHeight > height) {
                    // too tall, decrease both width and height
                    desiredWidth = desiredWidth * height / videoHeight;
                } else {
                    height = videoHeight;
                }
                if (widthSpecMode == View.MeasureSpec.AT_MOST && desiredWidth > width) {
                    // too wide, decrease both width and height
                    height = videoHeight * width / videoWidth;
                } else {
                    width = desiredWidth;
                }
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void setRotation(float rotation) {
        // The measured size depends on rotation, so a changed rotation requests layout.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }
}
