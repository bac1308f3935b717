/*
 * Hosts a single full-size WebView configured for JavaScript, DOM and database storage, app cache,
 * geolocation and mixed content, with downloads passed to DrawableUtils.openUrl. The navigation
 * helpers forward to the WebView and do nothing once it is gone. MyWebChromeClient shows
 * fullscreen custom views, such as video, by hiding the WebView, adding the custom view to this
 * page and switching to landscape, and it undoes all of this on hide. onBack and onClose both call
 * that hide step. onClose first blanks and detaches the WebView, then destroys it and clears the
 * page one second later, after which m_webView is null.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import java.util.HashMap;

/**
 * 网页基类
 */
public class MyWebView extends IPage {

    /**
     * Both names go to Context.getDir with MODE_PRIVATE in configureSettings, so the directories
     * sit in the app's private storage.
     */
    public static final String CACHE_FILE_NAME = "webview_cache";// 缓存目录名
    public static final String GPS_DB_FILE_NAME = "webview_gps";// 定位数据库目录名

    /**
     * Becomes null after the delayed teardown in onClose, which is why the methods here check it
     * before use.
     */
    public WebView m_webView;
    /**
     * Set only through setWebChromeClient; onBack and onClose use it to close a custom view that
     * is showing.
     */
    protected MyWebChromeClient chromeClient;

    public MyWebView(Context context, BaseSite site) {
        super(context, site);
        initWebView();
    }

    protected void initWebView() {
        m_webView = new WebView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        m_webView.setLayoutParams(params);
        // Added as a direct child of this page so MyWebChromeClient can add a custom view beside
        // it and toggle its visibility.
        addView(m_webView);

        WebSettings settings = m_webView.getSettings();
        // Settings are applied before any URL can be loaded; subclasses can override
        // configureSettings to change them.
        configureSettings(settings);

        m_webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // By default, downloads are handed to DrawableUtils.openUrl.
                // setDownloadListener replaces this behaviour.
                cn.garmevio.tianutils.DrawableUtils.openUrl(getContext(), url);
            }
        });
    }

    /**
     * getDir creates each directory if it does not exist yet, so the paths are valid before they
     * are handed to the settings.
     */
    protected void configureSettings(WebSettings settings) {
        // 设置缓存目录
        settings.setAppCachePath(getContext().getDir(CACHE_FILE_NAME, Context.MODE_PRIVATE).getPath());
        // 缓存有效时使用缓存，否则从网络加载
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 启用应用程序cache API
        settings.setAppCacheEnabled(true);
        //设置地理位置信息数据库路径
        settings.setGeolocationDatabasePath(getContext().getDir(GPS_DB_FILE_NAME, Context.MODE_PRIVATE).getPath());
        // 启用定位和地理位置api
        settings.setGeolocationEnabled(true);
        // 允许https页面加载http图片、媒体等资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from Lollipop on, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 启用数据库存储api
        settings.setDatabaseEnabled(true);
        // 启用dom存储api
        settings.setDomStorageEnabled(true);
        // 允许访问文件
        settings.setAllowFileAccess(true);
        // 启用javascript执行
        settings.setJavaScriptEnabled(true);
        // 启用webview宽视图port模式
        settings.setUseWideViewPort(true);
        // 启用将表单数据保存起来
        settings.setSaveFormData(true);
    }

    /**
     * 判断是否存在上一步
     */
    public boolean canGoBack() {
        if (m_webView != null) {
            return m_webView.canGoBack();
        } else {
            return false;
        }
    }

    public void goBack() {
        if (m_webView != null) {
            m_webView.stopLoading();
            m_webView.goBack();
        }
    }

    public void loadUrl(String url) {
        if (m_webView != null) {
            m_webView.loadUrl(url);
        }
    }

    /**
     * A page hosted in a non-Activity context reports portrait, and setRequestedOrientation does
     * nothing there, so the custom-view orientation switch has no effect in that case.
     */
    public int getRequestedOrientation() {
        Context context = getContext();
        if (context instanceof Activity) {
            return ((Activity) context).getRequestedOrientation();
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public void setRequestedOrientation(int requestedOrientation) {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(requestedOrientation);
        }
    }

    public void setWebViewClient(MyWebViewClient client) {
        if (m_webView != null) {
            m_webView.setWebViewClient(client);
        }
    }

    /**
     * The client is attached to this page before it is installed, so its custom-view callbacks can
     * reach the page; client must not be null. With no WebView the call is ignored and
     * chromeClient stays unchanged.
     */
    public void setWebChromeClient(MyWebChromeClient client) {
        if (m_webView != null) {
            chromeClient = client;
            chromeClient.attach(this);
            m_webView.setWebChromeClient(client);
        }
    }

    public void setDownloadListener(DownloadListener listener) {
        if (m_webView != null) {
            m_webView.setDownloadListener(listener);
        }
    }

    /**
     * Takes no data; params are ignored.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {

    }

    @Override
    public void onBack() {
        // A GONE WebView means MyWebChromeClient is showing a custom view, so back closes that
        // view; otherwise back does nothing here.
        if (m_webView != null && m_webView.getVisibility() == View.GONE && chromeClient != null) {
            chromeClient.onHideCustomView();
        }
    }

    @Override
    public void onClose() {
        if (m_webView != null) {
            if (chromeClient != null) {
                // Any fullscreen custom view is closed first so the orientation is restored and
                // its callback is told.
                chromeClient.onHideCustomView();
            }
            m_webView.stopLoading();
            // Loading about:blank and removing the listeners and clients stops page content and
            // callbacks before the delayed destroy.
            m_webView.loadUrl("about:blank");
            m_webView.setOnClickListener(null);
            m_webView.setOnTouchListener(null);
            m_webView.setWebViewClient(null);
            m_webView.setWebChromeClient(null);
            // The destroy runs one second later, while super.onClose runs right away, before it.
            // The null check inside makes a second scheduled run do nothing.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (m_webView != null) {
                        m_webView.stopLoading();
                        m_webView.destroyDrawingCache();
                        m_webView.destroy();
                        m_webView = null;

                        removeAllViews();
                    }
                }
            }, 1000);
        }
        super.onClose();
    }

    public static class MyWebChromeClient extends WebChromeClient {

        protected MyWebView webView;
        protected View customView;
        protected WebChromeClient.CustomViewCallback customViewCallback;
        protected int originalOrientation;

        public void attach(MyWebView view) {
            webView = view;
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // A 1x1 bitmap is returned as the poster for video elements that have none.
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        // 显示自定义视图时切换为横屏
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is kept at a time: a second request is declined at once through
            // its own callback.
            if (customView != null) {
                callback.onCustomViewHidden();
            } else {
                // The orientation is saved before switching so onHideCustomView can restore it;
                // attach must have run before this, since webView is read here.
                originalOrientation = webView.getRequestedOrientation();
                if (originalOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // 强制切换为横向播放
                    webView.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                if (webView.m_webView != null) {
                    webView.m_webView.setVisibility(View.GONE);
                }
                customView = view;
                customViewCallback = callback;
                if (customView != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    customView.setLayoutParams(params);
                    webView.addView(customView);
                }
            }
        }

        @Override
        public void onHideCustomView() {
            // Does nothing when no custom view is shown, so onBack and onClose can call it without
            // checking first.
            if (customView != null) {
                // Example: a view opened from portrait was switched to landscape, so here the page
                // is set back to portrait.
                if (originalOrientation != webView.getRequestedOrientation()) {
                    webView.setRequestedOrientation(originalOrientation);
                }
                webView.removeView(customView);
                customView = null;
                if (customViewCallback != null) {
                    // The callback is told once and then cleared, so a later hide does not repeat
                    // it.
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                if (webView.m_webView != null) {
                    webView.m_webView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * onReceivedError only forwards to the default handling; subclasses can extend it.
     */
    public static class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }
}
