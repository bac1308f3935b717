package com.velrivex.common.circle;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

/**
 * The "clickOnAndroid" object of the circle pages' web content: the page's script calls
 * clickImage(pos) for a tapped picture and clickLink(href) for a tapped link (the script that
 * CommonUtils puts into the page). Calls arrive on the web view's script thread.
 */
public class JsToAndroidInterface {
    private OnPhotoClickListener mListener;

    public void setOnClickListener(OnPhotoClickListener listener) {
        mListener = listener;
    }

    @JavascriptInterface
    public void clickImage(String pos) {
        if (mListener != null && !TextUtils.isEmpty(pos) && TextUtils.isDigitsOnly(pos)) {
            mListener.onPhotoClick(Integer.parseInt(pos));
        }
    }

    @JavascriptInterface
    public void clickLink(String protocol) {
        if (mListener != null && !TextUtils.isEmpty(protocol)) {
            mListener.onLinkClick(protocol);
        }
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(int position);

        void onLinkClick(String protocol);
    }
}
