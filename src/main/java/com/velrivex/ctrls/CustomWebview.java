/*
 * A WebView that can cap its measured height and forwards each scroll change, with new and old
 * offsets, to one registered ScrollListener.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

public class CustomWebview extends WebView {
    private ScrollListener scrollListener;
    /**
     * Starts as WRAP_CONTENT, a negative constant, which fails the positive check in onMeasure, so
     * no cap applies until setMaxHeight gives a positive pixel value.
     */
    private int maxHeight = ViewGroup.LayoutParams.WRAP_CONTENT ;

    public CustomWebview(Context context) {
        super(context);
        init(context);
    }

    public CustomWebview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The cap is applied after the normal measure and keeps the width: with maxHeight 600, a
        // measured 900 becomes 600, while 400 stays 400.
        if(maxHeight > 0 && getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
        if(getContentHeight() * getScale() - (getHeight() + t) > 0){
            //尚未滚动到底部
        }else{
            //已滚动到底部
        }
    }

    public void setCustomOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setCustomTouchListener(TouchListener listener) {

    }

    public void setMaxHeight(int height) {
        // No relayout is requested, so a new cap takes effect on the next measure pass.
        maxHeight = height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public static interface TouchListener {

    }

    public static interface ScrollListener {
        //l、t为当前滚动位置，oldl、oldt为之前的滚动位置
        void onScrolled(int l, int t, int oldl, int oldt);
    }
}
