/*
 * A FrameLayout that creates a full-size WebView and fills itself with it. The WebView is set up
 * for JavaScript, DOM storage, databases, app cache, file access and geolocation. Download
 * listeners and page clients are forwarded to the inner WebView. A ChromeClient is kept and handed
 * this view through attachTo. The requested screen orientation of the hosting Activity can be read
 * and changed, for example around fullscreen video.
 */
package cn.garmevio.tianutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class VideoWebView extends FrameLayout
{
	public static class ChromeClient extends WebChromeClient
	{
		public void attachTo(VideoWebView view) {
			throw null;
		}
	}
	
	public static class PageClient extends WebViewClient
	{
	}
	
	protected void initWebView() {
		this.webView = new WebView(this.getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.webView.setLayoutParams(params);
		this.addView(this.webView);
		
		WebSettings webSettings = this.webView.getSettings();
		// Cache and geolocation data go to app-private directories that getDir creates on demand.
		String dir = this.getContext().getDir("ie_cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(dir);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationDatabasePath(this.getContext().getDir("gps_db", Context.MODE_PRIVATE).getPath());
		webSettings.setGeolocationEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setSaveFormData(true);
		// Caps the app cache at 20 MiB.
		webSettings.setAppCacheMaxSize(20 * 1024 * 1024);
		
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	}
	
	public VideoWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initWebView();
	}
	
	/**
	 * Created by initWebView during construction, so the null checks below pass once the
	 * constructor has run.
	 */
	public WebView webView;
	protected ChromeClient chromeClient;
	
	public int getRequestedOrientation() {
		// Falls back to portrait when the view's context is not itself an Activity.
		int val = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		Context ctx = this.getContext();
		if(ctx instanceof Activity) {
			val = ((Activity)ctx).getRequestedOrientation();
		}
		return val;
	}
	
	public void setDownloadListener(DownloadListener listener)
	{
		if(this.webView != null) {
			this.webView.setDownloadListener(listener);
		}
	}
	
	/**
	 * Does nothing when the context is not an Activity.
	 */
	public void setRequestedOrientation(int val) {
		Context ctx = this.getContext();
		if(ctx instanceof Activity) {
			((Activity)ctx).setRequestedOrientation(val);
		}
	}
	
	/**
	 * Stores the client and calls attachTo with this view rather than registering it on webView
	 * directly.
	 */
	public void setWebChromeClient(ChromeClient client)
	{
		if(this.webView != null) {
			this.chromeClient = client;
			client.attachTo(this);
		}
	}
	
	public void setWebViewClient(PageClient client)
	{
		if(this.webView != null) {
			this.webView.setWebViewClient(client);
		}
	}
	
}
