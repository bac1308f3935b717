/*
 * WebView subclass adding no behaviour; it has only the XML inflation constructor.
 */
package cn.garmevio.blogcore;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 微博webview
 */
public class WeiboWebView extends WebView {
    public WeiboWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
