/*
 * Forwards click calls made from page JavaScript, through its two @JavascriptInterface methods, to
 * one optional listener; calls made while no listener is set are dropped.
 */
package com.velrivex.common.exercise.web;

import android.webkit.JavascriptInterface;

public class WebClickBridge {
    private WebClickListener listener;

    WebClickBridge() {
    }

    public void setListener(WebClickListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void clickImage(String src) {
        if (listener != null) {
            // Integer.valueOf throws NumberFormatException unless src is a decimal integer string.
            listener.onImageClicked(Integer.valueOf(src));
        }
    }

    @JavascriptInterface
    public void clickLink(String href) {
        if (listener != null) {
            listener.onLinkClicked(href);
        }
    }

    public interface WebClickListener {

        public void onImageClicked(int realIndex);

        public void onLinkClicked(String url);
    }
}
