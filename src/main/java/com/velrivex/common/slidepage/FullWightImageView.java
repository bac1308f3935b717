/*
 * Sizes the image view to the full width it is offered and derives the height from the drawable's
 * aspect ratio. It falls back to normal ImageView measuring when no drawable is set.
 */
package com.velrivex.common.slidepage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 多条动态浏览详情
 * 图片全屏宽铺满高度自适应imageView
 */
public class FullWightImageView extends ImageView {

    public FullWightImageView(Context context) {
        super(context);
    }

    public FullWightImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullWightImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is the width times the intrinsic height over the intrinsic width, rounded up:
            // a 400x300 drawable in a 1080 px width gives ceil(810.0) = 810.
            int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
