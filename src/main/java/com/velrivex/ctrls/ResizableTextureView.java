/*
 * A TextureView that keeps a width-to-height ratio set through setAspectRatio. It measures the
 * same way as ResizableImageView: CommonUtils.isNarrowRatio picks whether the height or the width
 * comes from the parent's spec, and the other side is derived and rounded up.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.velrivex.utils.CommonUtils;

public class ResizableTextureView extends TextureView {
    private int aspectWidth, aspectHeight;

    public ResizableTextureView(Context context) {
        super(context);
    }

    public ResizableTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int widthRatio, int heightRatio) {
        aspectWidth = widthRatio;
        aspectHeight = heightRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With either ratio part at 0, the initial state, it measures as a plain TextureView.
        // Example: a 3:4 ratio in the narrow branch with a height of 1000 gives a width of
        // ceil(1000 * 3 / 4) = 750.
        if (aspectWidth != 0 && aspectHeight != 0) {
            if (CommonUtils.isNarrowRatio(aspectWidth, aspectHeight)) {
                int heightSize = MeasureSpec.getSize(heightMeasureSpec);
                int widthSize = (int) Math.ceil((float) heightSize * aspectWidth / aspectHeight);
                setMeasuredDimension(widthSize, heightSize);
            } else {
                int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                int heightSize = (int) Math.ceil((float) widthSize * aspectHeight / aspectWidth);
                setMeasuredDimension(widthSize, heightSize);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
