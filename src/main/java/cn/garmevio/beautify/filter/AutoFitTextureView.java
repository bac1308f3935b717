/*
 * A GL texture view that is given a width-to-height ratio and measures itself to the largest size
 * of that ratio that fits in the space offered. It also asks for a frame as soon as its surface is
 * available.
 */
package cn.garmevio.beautify.filter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

import com.elnenor.videosupportlibs.glview.GLTextureView;

/**
 * description ：自适应大小的 TextureView
 */
public class AutoFitTextureView extends GLTextureView {

    /**
     * Width divided by height. Zero means no ratio has been set, and measuring falls back to the
     * parent class.
     */
    private float aspectRatio = 0.0f;

    public AutoFitTextureView(Context context) {
        super(context);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int smallSize;
            // Example: ratio 1.5 in a 1000x1000 space is greater than 1.0, so the view is 1000
            // wide and 666 high. Ratio 0.5 takes the else branch and gives 500x1000.
            if (aspectRatio > (1.0f * width / height)) {
                smallSize = (int) (width / aspectRatio);
                setMeasuredDimension(width, smallSize);
            } else {
                smallSize = (int) (height * aspectRatio);
                setMeasuredDimension(smallSize, height);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        super.onSurfaceTextureAvailable(surfaceTexture, width, height);
        requestRender();
    }

    /**
     * Stores the ratio and requests layout so onMeasure runs again with it. Passing 0 restores the
     * default measuring.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }
}
