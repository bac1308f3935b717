/*
 * Connects a WebView to the app. It installs a WebViewClient that serves locally cached responses
 * from WebCache, sends custom URL schemes to listeners or to LinkOpener, and reports page events
 * to PageListener. The @JavascriptInterface methods post their work to a main-thread handler, so
 * CallHandler and MessageCallback always run on the main thread. sendResult stores a callback and
 * calls two page functions, and shenceMessageNotice and supermanCertificatioComplete later deliver
 * to that callback. reset drops the WebView, the page listener and the callback, after which those
 * paths do nothing.
 */
package com.velrivex.common.webpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrivex.common.listener.VarargsClickListener;
import com.velrivex.utils.LinkOpener;
import com.garnefen.circle.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js注入
 */
public class JsBridge {
	/**
	 * Bound to the main looper, so callbacks that arrive on the JavaScript bridge thread reach
	 * listeners on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private WebView webView;
	private WebCache webCache = WebCache.getInstance();
	private CallHandler callHandler;
	private VarargsClickListener openAppListener;
	private PageListener pageListener;
	private MessageCallback messageCallback = null;

	public JsBridge(final Context context, WebView webView) {
		this.context = context;
		this.webView = webView;
		
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(pageListener != null) {
					pageListener.onPageFinished2(url);
				}
			}
			
			// Circle URLs in either case are only reported, skipping the super call and the cookie
			// step. Every other URL has its cookie written back and synced, and is then also
			// passed to onUrlIntercepted.
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (url.startsWith("Circle://") || url.startsWith("circle://")) {
					if(pageListener != null) {
						pageListener.onUrlIntercepted(url);
					}
					return;
				}

				super.onPageStarted(view, url, favicon);
				//添加cookie
				CookieSyncManager.createInstance(context);
				CookieManager cookieManager = CookieManager.getInstance();
				// Reads the cookie already stored for this URL and sets it again with cookies
				// accepted, then syncs the store.
				String cookieStr = cookieManager.getCookie(url);
				cookieManager.setAcceptCookie(true);
				cookieManager.setCookie(url, cookieStr);
				CookieSyncManager.getInstance().sync();
				
				if(pageListener != null) {
					pageListener.onUrlIntercepted(url);
				}
			}
			
			// When WebCache has a local copy mapped for this URL, that copy is returned; otherwise
			// the WebView loads the resource normally.
			@Override
			@SuppressLint("NewApi")
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				WebResourceResponse response = webCache.getResponse(context, url);
				if(response != null) {
					DebugLog.print("cache:" + url);
					return response;
				}
				return super.shouldInterceptRequest(view, url);
			}
			
			// The checks run in this order, and returning true stops the WebView from loading the
			// URL. URLs that match none of them are left to the default handling.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("Circle://") || url.startsWith("circle://")) {
					if(pageListener != null) {
						pageListener.onUrlIntercepted(url);
					}
					return true;
				}
				
				// A queued-message signal from the page; the page is asked to flush its message
				// queue.
				if(url.startsWith("wvjbscheme://__WVJB_QUEUE_MESSAGE__")) {
					view.loadUrl("javascript: PocoWebViewJavascriptBridge._fetchQueue();");
					return true;
				}

				if(url.startsWith("circle520://")) {
					LinkOpener.getInstance().openUrl(view.getContext(), url);
					return true;
				}

				if(url.startsWith("openapp")) {
					if(openAppListener != null) {
						openAppListener.onClick(view, url);
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

		});
	}

	public void reset() {
		this.messageCallback = null;
		this.webView = null;
		this.pageListener = null;
	}

	public void setOpenAppListener(VarargsClickListener openAppListener) {
		this.openAppListener = openAppListener;
	}

	public void setCallHandler(CallHandler callHandler) {
		this.callHandler = callHandler;
	}
	
	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * response is inserted into the JavaScript source as an expression. If evaluating it throws,
	 * the page function receives an empty string. Both page functions receive the same value.
	 */
	public void sendResult(String response, MessageCallback callback) {
		this.messageCallback = callback;
		// 调用网页回调函数
		String url = "javascript:window.callApp.shenceMessageNotice((function(){"
					+ "try{return " + response + ";}"
					+ "catch(js_eval_err){return '';}"
					+ "})());";
		if (webView != null) {
			webView.loadUrl(url);
		}

		String url2 = "javascript:window.callApp.supermanCertificatioComplete((function(){"
					+ "  try  {"
					+ "    return " + response + ";"
					+ "  }catch(js_eval_err)"
					+ "  { return '';}"
					+ "})());";
		if (webView != null) {
			webView.loadUrl(url2);
		}

	}

	public interface CallHandler {
		void onCall(String topic, JSONObject p, String traceId);
	}
	
	public interface PageListener {
		void onPageFinished2(String url);
		void onUrlIntercepted(String url);
	}

	public interface MessageCallback {
		/**
		 * 完成消息回调
		 */
		void onFinish();
		void onMessage(String message);
	}

	/**
	 * Delivers a null message through shenceMessageNotice. Both result callbacks remove it from
	 * the handler before notifying.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			shenceMessageNotice(null);
		}
	};

	/**
	 * Expects JSON shaped like {"call": string, "val": object}; a missing key throws JSONException
	 * back to the caller. An empty message, or a missing handler, is ignored. The trace id passed
	 * on is always empty.
	 */
	@JavascriptInterface
	public void execute(String message) throws JSONException {
		if (TextUtils.isEmpty(message)) {
			return;
		}
		if(callHandler == null) {
			return;
		}
		
		JSONObject msg = new JSONObject(message);
		final String call = msg.getString("call");
		final JSONObject val = msg.getJSONObject("val");
		handler.post(new Runnable() {
			@Override
			public void run() {
				callHandler.onCall(call, val, "");
			}
		});
	}

	/**
	 * message may be null, as it is when timeoutRunnable fires.
	 */
	@JavascriptInterface
	public void shenceMessageNotice(final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				handler.removeCallbacks(timeoutRunnable);
				if (messageCallback != null) {
					messageCallback.onMessage(message);
				}
			}
		});
	}

	@JavascriptInterface
	public void supermanCertificatioComplete() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				handler.removeCallbacks(timeoutRunnable);
				if (messageCallback != null) {
					messageCallback.onFinish();
				}
			}
		});
	}

}
