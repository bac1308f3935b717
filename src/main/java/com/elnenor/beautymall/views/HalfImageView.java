/*
 * An image view that keeps the width its parent grants and forces its height to half of it with
 * integer division, so a 301-pixel width gives a 150-pixel height.
 */
package com.elnenor.beautymall.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class HalfImageView extends AppCompatImageView
{
    public HalfImageView(Context context) {
        super(context);
    }

    public HalfImageView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(),getMeasuredWidth()/2);
    }
}
