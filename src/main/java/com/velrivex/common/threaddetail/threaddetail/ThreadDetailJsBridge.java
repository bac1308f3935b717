/*
 * Exposes clickImage and clickLink to JavaScript in a WebView and relays them to a
 * JsClickListener; calls made while no listener is set are dropped.
 */
package com.velrivex.common.threaddetail.threaddetail;

import android.webkit.JavascriptInterface;

public class ThreadDetailJsBridge {
    private JsClickListener listener;

    public interface JsClickListener {
        void onImageClicked(int index);
        void onLinkClicked(String link);
    }

    public void setListener(JsClickListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void clickImage(String index) {
        if (listener != null) {
            // The index arrives as text and is parsed with Integer.valueOf, which throws
            // NumberFormatException for non-numeric input.
            listener.onImageClicked(Integer.valueOf(index));
        }
    }

    @JavascriptInterface
    public void clickLink(String link) {
        if (listener != null) {
            listener.onLinkClicked(link);
        }
    }
}
