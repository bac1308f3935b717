/*
 * An ImageView that sizes itself to a fixed aspect ratio, taken from setAspectRatio or, when none
 * is set, from the drawable's intrinsic size. onMeasure keeps one side from the parent's measure
 * spec and derives the other, with CommonUtils.isNarrowRatio choosing which side is kept.
 * onSizeChanged records the resulting height for getShowHeight.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.velrivex.utils.CommonUtils;

public class ResizableImageView extends AppCompatImageView {

    /**
     * Height from the latest onSizeChanged; 0 until the view has been laid out.
     */
    private int showHeight;
    /**
     * A 0 in either ratio field means no ratio is set, and the drawable's intrinsic size decides
     * instead.
     */
    private int aspectWidth;
    private int aspectHeight;

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int widthRatio, int heightRatio) {
        aspectWidth = widthRatio;
        aspectHeight = heightRatio;
        // requestLayout makes onMeasure run again with the new ratio.
        requestLayout();
    }

    public int getShowHeight() {
        return showHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec size is read, not its mode. Example for a ratio that isNarrowRatio
        // rejects: 16:9 with a width of 1080 gives a height of ceil(1080 * 9 / 16) = ceil(607.5) =
        // 608, since rounding up keeps the height from falling short of the ratio.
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
            final Drawable drawable = getDrawable();
            if (drawable != null) {
                if (CommonUtils.isNarrowRatio(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())) {
                    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
                    int widthSize = (int) Math.ceil((float) heightSize * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight());
                    setMeasuredDimension(widthSize, heightSize);
                } else {
                    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
                    int heightSize = (int) Math.ceil((float) widthSize * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
                    setMeasuredDimension(widthSize, heightSize);
                }
            } else {
                // With neither a ratio nor a drawable, normal ImageView measuring applies.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.showHeight = h;
    }
}
