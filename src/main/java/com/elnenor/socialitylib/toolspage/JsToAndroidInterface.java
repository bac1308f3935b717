/*
 * Bridge object whose clickWeb method can be called from WebView JavaScript. It parses the clicked
 * id and passes it to the registered listener.
 */
package com.elnenor.socialitylib.toolspage;

import android.webkit.JavascriptInterface;

public class JsToAndroidInterface {

    public final static String INTERFACE_NAME = "clickOnAndroid";

    //不接受此方法
    @Deprecated
    JsToAndroidInterface() {

    }

    private OnWebClickListener mClickListener;

    @JavascriptInterface
    public void clickWeb(String id) {
        // An id that is not numeric makes Integer.valueOf throw NumberFormatException.
        if (mClickListener != null)
            mClickListener.onClick(Integer.valueOf(id));
    }

    public void setOnClickListener(OnWebClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    public interface OnWebClickListener {
        void onClick(int clickId);
    }
}
