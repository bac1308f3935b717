/*
 * A plain View whose constructors all lead into the three-argument form with null attributes and
 * no default style, and whose layout and drawing defer entirely to View.
 */
package com.elnenor.beautymall.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class LocationView extends View
{
    public LocationView(Context context)
    {
        // Chains through the two-argument constructor, so every path reaches super with the same
        // defaults.
        this(context,null);
    }

    public LocationView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs,0);
    }

    public LocationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

    }

    public void setPosition( int scalePosition )
    {

    }
    public void setNoceViewListener( OnNoceViewListener listener )
    {}

    public static interface OnNoceViewListener
    {}

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }
}
