/*
 * A WebView whose touch handler consumes every touch event without calling the WebView's own
 * handling, so touches neither scroll, zoom nor click inside the page.
 */
package com.elnenor.beautymall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class ProjectWebView extends WebView {

    public ProjectWebView(Context context) {
        super(context);
    }

    public ProjectWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProjectWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return true;
    }
}
