/*
 * Hosts a single WebView that fills this page, configures it with caching, storage, geolocation
 * and JavaScript, and hands downloads to FileUtils2.openUrl. FullscreenChromeClient works with the
 * container to show a page's fullscreen view: it hides the WebView, forces landscape and adds the
 * supplied view to the container, then reverses all of this on hide. onBack ends that fullscreen
 * state. onClose stops the WebView and destroys it one second later, after which m_webView is null
 * and the null-checked methods do nothing.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import cn.garmevio.framework.KeyHandlingPage;

import java.util.HashMap;

public class WebViewContainer extends KeyHandlingPage
{
    /**
     * Names of app-private directories from Context.getDir, used for the app cache and the
     * geolocation database.
     */
    public static final String CACHE_FILE_NAME = "webview_cache";
    public static final String GPS_DB_FILE_NAME = "webview_gps";

    /**
     * Null once the delayed release in onClose has run; each method here that uses it checks for
     * that first.
     */
    public WebView m_webView;
    /**
     * Kept so that onBack and onClose can end a fullscreen view; set only through
     * setWebChromeClient.
     */
    protected FullscreenChromeClient chromeClient;

    public WebViewContainer(Context context, BaseSite site)
    {
        super(context, site);

        // Runs during construction, so an override of initWebView or configureSettings in a
        // subclass executes before that subclass's own field initialisers.
        initWebView();
    }

    @Override
    public void SetData(HashMap<String, Object> params)
    {
    }

    /**
     * Protected hook called once from initWebView; getDir creates each directory if it does not
     * exist yet.
     */
    protected void configureSettings(WebSettings settings)
    {
        settings.setAppCachePath(getContext().getDir(CACHE_FILE_NAME, Context.MODE_PRIVATE).getPath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationDatabasePath(getContext().getDir(GPS_DB_FILE_NAME, Context.MODE_PRIVATE).getPath());
        settings.setGeolocationEnabled(true);
        // setMixedContentMode exists only from API 21, so older devices keep their default
        // mixed-content handling.
        if(Build.VERSION.SDK_INT >= 21)
        {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSaveFormData(true);
    }

    public boolean canGoBack()
    {
        if(m_webView != null)
        {
            return m_webView.canGoBack();
        }

        return false;
    }

    protected void initWebView()
    {
        m_webView = new WebView(getContext().createConfigurationContext(new Configuration()));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        m_webView.setLayoutParams(lp);
        addView(m_webView);

        //webview基本设置
        WebSettings ws = m_webView.getSettings();
        configureSettings(ws);

        //下载监听
        m_webView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
            {
                // Every download URL goes to FileUtils2.openUrl with this page's context until
                // setDownloadListener replaces the listener.
                FileUtils2.openUrl(WebViewContainer.this.getContext(), url);
            }
        });
    }

    public int getRequestedOrientation()
    {
        Context context = getContext();
        if(context instanceof Activity)
        {
            return ((Activity)context).getRequestedOrientation();
        }

        // Without an Activity, the orientation is reported as portrait and setRequestedOrientation
        // below does nothing, so the fullscreen client cannot rotate the screen.
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public void goBack()
    {
        if(m_webView != null)
        {
            // Stops the current load before stepping back in history.
            m_webView.stopLoading();
            m_webView.goBack();
        }
    }

    public void loadUrl(String url)
    {
        if(m_webView != null)
        {
            m_webView.loadUrl(url);
        }
    }

    @Override
    public void onBack()
    {
        if(m_webView == null) return;

        // GONE is the state onShowCustomView leaves the WebView in, so back during fullscreen only
        // ends the fullscreen view; this method never navigates history.
        if(m_webView.getVisibility() == View.GONE)
        {
            if(chromeClient != null)
            {
                chromeClient.onHideCustomView();
            }
        }
    }

    @Override
    public void onClose()
    {
        if(m_webView != null)
        {
            // Ends any fullscreen view first, restoring the saved orientation and notifying the
            // page's callback.
            if(chromeClient != null)
            {
                chromeClient.onHideCustomView();
            }

            //先停止载入页面
            m_webView.stopLoading();
            // The blank page and the cleared listeners and clients keep the page from running or
            // calling back during the second before destroy.
            m_webView.loadUrl("about:blank");
            m_webView.setOnClickListener(null);
            m_webView.setOnTouchListener(null);
            m_webView.setWebViewClient(null);
            m_webView.setWebChromeClient(null);

            //延时释放
            postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if(m_webView != null)
                    {
                        removeAllViews();
                        m_webView.removeAllViews();
                        m_webView.stopLoading();
                        m_webView.destroy();
                        m_webView = null;
                    }
                }
            }, 1000);
        }

        // Called whether or not a WebView still exists.
        super.onClose();
    }

    public void setDownloadListener(DownloadListener downloadListener)
    {
        if(m_webView != null)
        {
            m_webView.setDownloadListener(downloadListener);
        }
    }

    public void setRequestedOrientation(int requestedOrientation)
    {
        Context context = getContext();
        if(context instanceof Activity)
        {
            ((Activity)context).setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Ignored after release. client must not be null, since setHost is called on it, and the host
     * is set before attaching so the client's callbacks can reach this container.
     */
    public void setWebChromeClient(FullscreenChromeClient client)
    {
        if(m_webView != null)
        {
            chromeClient = client;
            chromeClient.setHost(this);
            m_webView.setWebChromeClient(chromeClient);
        }
    }

    public void setWebViewClient(ErrorWebViewClient errorWebViewClient)
    {
        if(m_webView != null)
        {
            m_webView.setWebViewClient(errorWebViewClient);
        }
    }

    /**
     * Only forwards to the default WebViewClient behaviour; a subclass can override
     * onReceivedError to react to load failures.
     */
    public static class ErrorWebViewClient extends WebViewClient
    {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            super.onReceivedError(view, request, error);
        }
    }

    /**
     * Both fullscreen callbacks use host without a null check, so setHost, which
     * WebViewContainer.setWebChromeClient performs, must run first.
     */
    public static class FullscreenChromeClient extends WebChromeClient
    {
        protected WebViewContainer host;
        /**
         * Orientation in effect before the custom view was shown, put back by onHideCustomView.
         */
        protected int savedOrientation;
        protected View customView;
        protected CustomViewCallback customViewCallback;

        public void setHost(WebViewContainer host)
        {
            this.host = host;
        }

        /**
         * Supplies a blank 1x1 bitmap as the poster shown before a video plays.
         */
        @Override
        public Bitmap getDefaultVideoPoster()
        {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        @Override
        public void onHideCustomView()
        {
            // customView being set marks fullscreen as active, so repeated hide calls from onBack,
            // onClose or the WebView do nothing.
            if(customView != null)
            {
                if(savedOrientation != host.getRequestedOrientation())
                {
                    host.setRequestedOrientation(savedOrientation);
                }
                host.removeView(customView);
                customView = null;
                if(customViewCallback != null)
                {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                if(host.m_webView != null)
                {
                    host.m_webView.setVisibility(VISIBLE);
                }
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback)
        {
            // Only one custom view at a time: a second request is refused by telling its callback
            // that the view is already hidden.
            if(customView != null)
            {
                callback.onCustomViewHidden();
            }
            else
            {
                // The current orientation is saved before landscape is forced so that hide can
                // restore it.
                savedOrientation = host.getRequestedOrientation();
                if(savedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                {
                    host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                if(host.m_webView != null)
                {
                    host.m_webView.setVisibility(GONE);
                }

                customView = view;
                customViewCallback = callback;
                if(customView != null)
                {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    customView.setLayoutParams(lp);
                    host.addView(customView);
                }
            }
        }
    }
}
