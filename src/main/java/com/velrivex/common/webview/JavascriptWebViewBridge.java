/*
 * Connects a WebView page and native code in both directions. The constructor installs a
 * WebViewClient that serves cached resources, rewrites cookies when a page starts, and turns
 * custom-scheme navigations into bridge actions instead of loads. Calls from the page come in as
 * JSON, either one at a time through execute or as a queue through fetchQueue. Each call is
 * reposted to the main thread and handed to the CallHandler together with its callback id. Replies
 * go back through callback and dispatchMessage as escaped javascript: URLs, and getJsValue reads
 * values from the page through window.callApp, the INTERFACE_NAME.
 */
package com.velrivex.common.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrivex.common.friendpage.OnSomethingClickListener;
import com.velrivex.common.webpage.WebCache;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;
import com.garnefen.circle.PLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 webview 与 js 的交互桥接
 通过 addJavascriptInterface 增加 window 方法的方式供 js 调用
 */

public class JavascriptWebViewBridge {
    private static final String TAG = "JavascriptWebViewBridge";
    private static final String kCustomProtocolScheme = "wvjbscheme";
    private static final String kQueueHasMessage = "__WVJB_QUEUE_MESSAGE__";

    private Context mContext;
    private WebView mWebView;
    public static final String INTERFACE_NAME = "callApp";
    /**
     * Bound to the main looper, so posted handler and listener calls run on the UI thread even
     * though JavascriptInterface methods are called on a WebView background thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private WebCache mWebResourceCache;
    private CallHandler mCallListener;
    private GetJsValueListener mGetJsValueCb = null;
    private OnPageLoadListener mOnPageFinishListener;
    private OnSomethingClickListener mOnLinkClickListener;
    /**
     * Gives the pending getJsValue listener a null value; shenceMessageNotice removes this
     * runnable from the handler before it delivers a real value.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            shenceMessageNotice(null);
        }
    };

    public JavascriptWebViewBridge(Context context, WebView webView) {
        mWebResourceCache = WebCache.getInstance();
        mContext = context;
        mWebView = webView;

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "onPageFinished " + url);
                if (mOnPageFinishListener != null)
                    mOnPageFinishListener.onPageFinish(url);
            }

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.i(TAG, "shouldInterceptRequest " + url);
                if (Configure.getConfigInfo().boolDebugMode && !Configure.getConfigInfo().boolDebugCacheOnOff) {//调试时不使用缓存
                    return super.shouldInterceptRequest(view, url);
                }
                // When the cache has a response for this URL it replaces the network load; when it
                // returns null the default handling loads the URL normally.
                WebResourceResponse respon = mWebResourceCache.getResponse(mContext, url);
                if (respon != null) {
                    PLog.out("cache:" + url);
                    return respon;
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Both capitalisations of the circle scheme go only to the listener, with no super
                // call and no cookie handling.
                if (url.startsWith("Circle://") || url.startsWith("circle://")) {
                    if (mOnPageFinishListener != null)
                        mOnPageFinishListener.onPageStarted(url);
                } else {
                    super.onPageStarted(view, url, favicon);
                    CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mContext);
                    CookieManager cookieManager = CookieManager.getInstance();
                    String oldCookie = cookieManager.getCookie(url);
                    cookieManager.setAcceptCookie(true);        // accept cookies
                    // Acceptance is turned on, the existing cookie for the URL is written back,
                    // and sync then flushes the in-memory cookies to storage.
                    cookieManager.setCookie(url, oldCookie);
                    CookieSyncManager.getInstance().sync();

                    Log.i(TAG, "onPageStarted " + url);

                    if (mOnPageFinishListener != null)
                        mOnPageFinishListener.onPageStarted(url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "shouldOverrideUrlLoading " + url);
                // The order of the checks matters: every branch that returns true stops the
                // WebView from loading the URL, and only the last case falls back to default
                // loading.
                if (url.startsWith("Circle://") || url.startsWith("circle://")) {
                    if (mOnPageFinishListener != null)
                        mOnPageFinishListener.onPageStarted(url);
                    return true;
                } else if (url.startsWith(kCustomProtocolScheme + "://" + kQueueHasMessage)) {
                    // Runs the page's bridge flush function in place of the signal navigation.
                    view.loadUrl("javascript: PocoWebViewJavascriptBridge._fetchQueue();");
                    return true;
                } else if(url.startsWith("circle520://")){
                    CommunityLayout.main.openLink(url);
                    return true;
                } else if (url.startsWith("openapp")) {
                    if (mOnLinkClickListener != null) {
                        mOnLinkClickListener.onClick(view,url);
                    }
                    return true;
                } else
                    return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    public void setCallHandler(CallHandler handler) {
        mCallListener = handler;
    }

    //资源回收处理
    public void close() {
        // Only these three references are cleared, so later JS values and page events are dropped,
        // while mCallListener and the link listener stay set.
        mGetJsValueCb = null;
        mWebView = null;
        mOnPageFinishListener = null;
    }

    public void setPageLoadListener(OnPageLoadListener listener) {
        mOnPageFinishListener = listener;
    }

    public void fetchQueue(String messageQueueString) throws JSONException {
        Log.i(TAG, "fetchQueue"+messageQueueString);

        // Each entry must have callbackId, handlerName and data; a missing key makes getString or
        // getJSONObject throw JSONException to the caller and ends the loop.
        final JSONArray messages = deserializeMessageJSON(messageQueueString);
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = (JSONObject) messages.get(i);

            final String responseId = message.getString("callbackId");

            final String call = message.getString("handlerName");
            final JSONObject val = message.getJSONObject("data");

            if (mCallListener != null && call != null) {
                // Handler calls are posted to the main thread in queue order, and each carries its
                // own callbackId for the reply.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallListener.callHandler(call, val, responseId);
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void execute(String data) throws JSONException {
        // The data is expected to look like {"call":"share","val":{}}. A missing call or val key
        // throws JSONException out of this method, and the callback id passed on is empty.
        if (!TextUtils.isEmpty(data) && mCallListener != null) {
            JSONObject datas = new JSONObject(data);
            final String call = datas.getString("call");
            final JSONObject val = datas.getJSONObject("val");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallListener.callHandler(call, val, "");
                }
            });
        }
    }

    /**
     * @param script 要取值的js表达式
     * @param listener 取值结果回调
     */
    public void getJsValue(String script, GetJsValueListener listener) {
        // Only one listener is held, so a later call replaces it and any still-pending earlier
        // result goes to the newer listener.
        mGetJsValueCb = listener;

        // The expression is wrapped so its value is turned into a string by adding "", and any
        // exception yields ''. For the script document.title, the page calls shenceMessageNotice
        // with the title text.
        String javascript = "javascript:window.callApp.shenceMessageNotice((function(){try{return "
                + script + "+\"\";}catch(js_eval_err){return '';}})());";
        if (mWebView != null) {
            mWebView.loadUrl(javascript);
        }
    }

    @JavascriptInterface
    public void shenceMessageNotice(final String value) {
            // The value arrives off the UI thread and is handed to the listener on the main
            // thread; the listener stays set and is called again for each later value.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mHandler.removeCallbacks(mTimeoutRunnable);
                    if (mGetJsValueCb != null) {
                        mGetJsValueCb.onGetJsValue(value);
                    }
                }
            });
    }

    public void setOnLinkClickListener(OnSomethingClickListener listener){
        mOnLinkClickListener = listener;
    }

    public interface OnPageLoadListener {
        void onPageFinish(String url);

        void onPageStarted(String url);
    }

    public interface GetJsValueListener {
        void onGetJsValue(String value);
    }

    public interface CallHandler {
        void callHandler(String method, JSONObject data, String callbackId);
    }

    private void dispatchMessage(JSONObject message) {
        String messageJSON = message.toString();
        // Backslashes are doubled first so that the escapes added by the later replacements are
        // not escaped a second time. For example, {"a":"it's"} becomes {\"a\":\"it\'s\"}, which
        // fits inside the single-quoted JavaScript string below.
        messageJSON = messageJSON.replace("\\", "\\\\");
        messageJSON = messageJSON.replace("\"", "\\\"");
        messageJSON = messageJSON.replace("'", "\\'");
        messageJSON = messageJSON.replace("\n", "\\n");
        messageJSON = messageJSON.replace("\r", "\\r");
        messageJSON = messageJSON.replace("\f", "\\f");

        final String javascriptCommand = String.format("javascript:PocoWebViewJavascriptBridge._handleMessageFromObjC('%s');", messageJSON);
        // 在主线程中执行
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is checked on the UI thread because close may have cleared it after the
                // command was queued.
                if (null != mWebView) {
                    mWebView.loadUrl(javascriptCommand);
                }
            }
        });
    }

    /**
     * Returns null when the text is not a JSON array, after printing the stack trace.
     */
    private JSONArray deserializeMessageJSON(String messageJSON) {
        JSONArray messages = null;

        try {
            messages = new JSONArray(messageJSON);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return messages;
    }

    /**
     * Builds {"responseId":id,"responseData":{"code":code,...}}, for example
     * callback("cb1","0",null) sends responseData {"code":"0"}. Map entries are put after code, so
     * a data key named code overwrites it.
     */
    public void callback(String responseId, String code, HashMap<String, Object> data) {
        try {
            JSONObject responseData = new JSONObject();
            responseData.put("code", code);
            if (null != data) {
                Set<Map.Entry<String, Object>> set = data.entrySet();
                Iterator<Map.Entry<String, Object>> iterator = set.iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    responseData.put(entry.getKey(), entry.getValue());
                }
            }

            JSONObject message = new JSONObject();
            message.put("responseId", responseId);
            message.put("responseData", responseData);

            this.dispatchMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
