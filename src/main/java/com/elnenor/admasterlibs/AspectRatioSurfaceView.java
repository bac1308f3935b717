package com.elnenor.admasterlibs;

import android.view.SurfaceView;

public class AspectRatioSurfaceView extends SurfaceView {
    private float aspectRatio;

    protected AspectRatioSurfaceView() {
        super(null);
    }

    /**
     * Fits the largest width/height box of aspectRatio inside the spec sizes. Example: 1080x1920
     * at 16/9 gives 1080x608. A zero ratio uses the spec sizes unchanged, whatever the mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Work out view size based on max width and view aspect ratio
        if (aspectRatio!=0) {
            int viewWidth = maxWidth;
            int viewHeight = Math.round(viewWidth/aspectRatio);
            if (viewHeight > maxHeight) {
                viewHeight = maxHeight;
                viewWidth = Math.round(viewHeight * aspectRatio);
            }
            maxWidth = viewWidth;
            maxHeight = viewHeight;
        }
        setMeasuredDimension(maxWidth, maxHeight);
    }

    /**
     * Set the view aspect ratio. This forces the view to be measured according to this value
     * instead of simply using the parent's limits.
     *
     * @param aspectRatio the desired aspect ratio
     */
    public void setAspectRatio(float aspectRatio) {
        // Absolute value keeps measured sizes from going negative.
        this.aspectRatio = Math.abs(aspectRatio);
        requestLayout();
    }

}
