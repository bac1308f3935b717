/*
 * HorizontalScrollView that reports each scroll change to at most one registered listener, which
 * the activity uses to move its scroll indicator. release drops that listener when the screen is
 * torn down.
 */
package com.velrivex.common.interestcategory;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import androidx.annotation.RequiresApi;

public class CategoryScrollView extends HorizontalScrollView
{
    private OnScrollChangedListener scrollListener;

    public CategoryScrollView(Context context)
    {
        super(context);
    }

    public CategoryScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CategoryScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CategoryScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void release()
    {
        // Clearing the listener lets go of whatever it captured; System.gc below is only a request
        // that the runtime may ignore.
        scrollListener = null;

        // 垃圾回收
        System.gc();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // The listener sees the new offsets before the base class handles them; with none set,
        // scrolling works as usual.
        if(scrollListener != null)
        {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setScrollChangedListener(final OnScrollChangedListener listener)
    {
        // Replaces any earlier listener; null turns reporting off.
        scrollListener = listener;
    }

    public interface OnScrollChangedListener
    {
        void onScrolled(int l, int t, int oldl, int oldt);
    }
}
