/*
 * Builds a full-screen in-app browser: a vertical stack of top bar, load progress bar, no-network
 * panel and WebView, with the WebView configured and bridged to page JavaScript. Pages reach
 * native code through the objects registered as "callApp" and "clickOnAndroid". Native code
 * reaches the page through callJsFunction. URLs the bridge intercepts are split by parseUrl and
 * then routed to handleShareAction or openApp. File uploads store a pending callback and start a
 * chooser with request code 1, so the host Activity must forward results to onActivityResult_2.
 * The share fields shareUrl, pageTitle, shareText and shareIcon are filled by loading and title
 * callbacks and read by the share buttons, and release frees them.
 */
package com.velrivex.common.webpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.MipmapIds;
import app.res2.ResDimen;
import app.res2.StringRes2;

import com.velrivex.common.bean.ShareInfo;
import com.velrivex.common.listener.VarargsClickListener;
import com.velrivex.common.network.AppConfig;
import com.velrivex.common.notice.NoticeManager;
import com.velrivex.common.share.SharePopup;
import com.velrivex.common.threaddetail.threaddetail.ThreadDetailJsBridge;
import com.velrivex.ctrls.ImageButton;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.CircleSdk;
import com.garnefen.circle.DebugLog;
import com.garnefen.circle.StoragePaths;
import com.garnefen.circle.UserPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPage extends RelativeLayout{
	private WebView webView;
	private ProgressBar progressBar;
	private JsBridge jsBridge;
	private RelativeLayout topBar;
	private ImageView backButton;
	private View closeButton;
	private TextView titleView;
	private LinearLayout noNetworkLayout;
	private ImageView noNetworkIcon;
	private TextView noNetworkText;
	public ProgressDialog loadingDialog;
	private ImageButton moreButton;
	/**
	 * False while loadingDialog is showing; showLoadingDialog sets it and dismissLoadingDialog
	 * restores it, so at most one loading dialog is opened at a time.
	 */
	boolean canShowLoading=true;
	private String tempPath = StoragePaths.cacheDir + "/webtemp.img";
	/**
	 * Pending single-URI upload callback, kept between starting the chooser and
	 * onActivityResult_2, which delivers a value and clears it.
	 */
	public  ValueCallback<Uri> fileChooserCallback;
	/**
	 * Decided once in initViews; when false, loadUrl skips loading and onReceivedTitle leaves the
	 * network-error title in place.
	 */
	private boolean networkOk = true;

	/**
	 * Set by the close tap so that further taps are ignored while the Activity finishes.
	 */
	private boolean closing = false;
	/**
	 * release destroys the WebView only when this is true, as set through setPopupPage.
	 */
	private boolean popupPage = false;
		
	/**
	 * Picks the action by comparing the view's identity. closeButton and moreButton are replaced
	 * by setTopBarMode, so only the instances given this listener reach these branches.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(closing)
				return;
			if(v==closeButton)
			{
				closing = true;
				((Activity)getContext()).finish();
			}
			else if(v==backButton)
			{
				((Activity)getContext()).onBackPressed();
			}
			else if(v==moreButton)
			{
				//方法__showTopBarMenu，无参数
				callJsFunction("__showTopBarMenu", null);
			}	
		}
	};
	/**
	 * Last string value passed with each bridge function name; a repeated name overwrites the
	 * earlier entry.
	 */
	private HashMap<String,String> jsValues = new HashMap<String,String>();
	private HashMap<String,JSONObject> jsonValues = new HashMap<String,JSONObject>();
	/**
	 * Records every bridge call in the two maps, then acts on "alarm" only.
	 */
	private JsBridge.CallHandler jsCallback = new JsBridge.CallHandler(){

		@Override
		public void onCall(String funcname,JSONObject json,String strval) {	
			DebugLog.print(funcname);
			jsValues.put(funcname, strval);
			jsonValues.put(funcname, json);
			if(funcname.equals("alarm"))
			{
				try {
					// A missing h or m becomes 0 and a missing text becomes "", so {"h":7} sets an
					// alarm at 7:00 with empty text.
					int h = json.has("h")?json.getInt("h"):0;
					int m = json.has("m")?json.getInt("m"):0;
					String text = json.has("text")?json.getString("text"):"";
					CommonUtils.setSystemAlarm(text, h, m,getContext());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
		
	};

	public WebViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);	
	}
	
	public  WebViewPage(Context context)
	{
		super(context);
		initViews(context);
	}
	
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	private void initViews(Context context)
	{
		setFitsSystemWindows(true);
		LayoutParams owplp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		LinearLayout wrapper = new LinearLayout(context);
		wrapper.setOrientation(LinearLayout.VERTICAL);
		wrapper.setBackgroundColor(Color.WHITE);
		// The LinearLayout stacks its children in the order they are added: top bar, progress bar,
		// no-network panel, then WebView.
		addView(wrapper,owplp);
		LayoutParams tblp = new LayoutParams(LayoutParams.MATCH_PARENT,(int)getResources().getDimension(ResDimen.custom_titlebar_height));
		tblp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topBar = new RelativeLayout(context);
		topBar.setBackgroundColor(Color.parseColor("#fafafa"));
		wrapper.addView(topBar,tblp);
		// Hidden here and made visible by the setTopBarMode call at the end of initViews.
		topBar.setVisibility(View.GONE);
		int progH = CommonUtils.scaleByDensity(4);
		
		progressBar = new ProgressBar(getContext(),null,android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgressDrawable(getResources().getDrawable(DrawableIds.web_load_progress));
		// Max 100 matches the 0–100 values given to onProgressChanged.
		progressBar.setMax(100);
		progressBar.setMinimumHeight(progH);
		LayoutParams pblp = new LayoutParams(LayoutParams.MATCH_PARENT,progH);
		wrapper.addView(progressBar, pblp);
		progressBar.setVisibility(View.GONE);
		
		
		LayoutParams backbtnlp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		backbtnlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backbtnlp.addRule(RelativeLayout.CENTER_VERTICAL);
		backButton = new ImageView(getContext());
		backButton.setImageResource(DrawableIds.framework_back_normal);
		CommonUtils.applyDefaultTint(context, backButton);
		backButton.setOnClickListener(clickListener);
		
		topBar.addView(backButton,backbtnlp);
		
		LayoutParams closebtnlp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		closebtnlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closebtnlp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		closeButton = new ImageButton(getContext());
		((ImageButton)closeButton).loadBitmaps(DrawableIds.framework_close_normal,DrawableIds.framework_close_hover);
		closeButton.setOnClickListener(clickListener);
		topBar.addView(closeButton,closebtnlp);
		
		// 500 screen-width units; setTopBarMode(2) narrows this to 300 to leave room for the
		// right-hand buttons.
		LayoutParams titlelp = new LayoutParams(CommonUtils.scaleByScreenWidth(500),LayoutParams.WRAP_CONTENT);
		titlelp.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView = new TextView(context);
		titleView.setSingleLine();
		titleView.setTextColor(getResources().getColor(ColorRes.topbar_title_color));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleView.setText("");
		titleView.setGravity(Gravity.CENTER);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		topBar.addView(titleView,titlelp);
		
		View line = new View(getContext());
		LayoutParams llp = new LayoutParams(LayoutParams.MATCH_PARENT,1);
		llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		line.setBackgroundColor(0xffe5e5e5);
		topBar.addView(line,llp);
		
		//nonetwork
		noNetworkLayout = new LinearLayout(context);
		LayoutParams lplp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		noNetworkLayout.setOrientation(LinearLayout.VERTICAL);
		noNetworkLayout.setGravity(Gravity.CENTER);

		noNetworkLayout.setBackgroundColor(0xfff0f0f0);
		noNetworkLayout.setVisibility(View.GONE);
		// Shares the area below the bar with the WebView; when no network is found only this panel
		// is shown and the WebView is set to GONE.
		wrapper.addView(noNetworkLayout,lplp);
		
		noNetworkIcon  = new ImageView(context);
		LinearLayout.LayoutParams nniLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		noNetworkIcon.setImageResource(DrawableIds.web_nonet_icon);
		noNetworkLayout.addView(noNetworkIcon,nniLp);
		
		noNetworkText = new TextView(context);
		LinearLayout.LayoutParams nntLp = new LinearLayout.LayoutParams(CommonUtils.scaleByDensity(230),LayoutParams.WRAP_CONTENT);
		noNetworkText.setTextColor(Color.BLACK);
		noNetworkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		noNetworkText.setText("当前网络不可用请检查网络连接");
		noNetworkText.setLineSpacing(CommonUtils.scaleByDensity(20), 1.0f);
		noNetworkLayout.addView(noNetworkText,nntLp);
		
		LayoutParams nnClp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		nnClp.addRule(CENTER_IN_PARENT);
		
		LayoutParams wvlp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		// fall back to the application context if the WebView cannot be created
		try {
			webView = new WebView(context);
		} catch (Exception e) {
			webView = new WebView(context.getApplicationContext());
		}
		
		wrapper.addView(webView,wvlp);

		// Mode 0 is Context.MODE_PRIVATE, so the cache directory is private to the app and is
		// created if missing.
		String cacheDirPath = context.getDir("webcache", 0).getPath(); 
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 1024 * 1024 * 20 = 20,971,520 bytes.
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 20); // 20MB
		webView.getSettings().setAppCacheEnabled(true);

		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setBlockNetworkImage(false);
		String appDbDir = context.getDir("webdatabase", 0).getPath();
		webView.getSettings().setDatabasePath(appDbDir);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setSavePassword(true);
		webView.getSettings().setUseWideViewPort(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// block http scripts and frames on https pages; http images still load
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Each later step reads the current agent string, so the tokens build up; with environment
		// 3 it becomes default + " circle/<version>" + a second token carrying AppConfig.deviceId,
		// while environment 4 prefixes a token instead.
		webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " circle/" + CommonUtils.getAppVersionName(context));

		if (CircleSdk.environment == 3) {
			webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " beautyCamera/" + AppConfig.deviceId);
		}else if(CircleSdk.environment == 4){
			webView.getSettings().setUserAgentString("InterPhoto " + webView.getSettings().getUserAgentString());
		}

		webView.requestFocus();

		// The callback passed to sendResult ignores messages and finishes the host Activity on
		// onFinish, but only when the context is an Activity.
		jsBridge = new JsBridge(context,webView);
		jsBridge.setCallHandler(jsCallback);
		jsBridge.sendResult("", new JsBridge.MessageCallback(){
			@Override
			public void onMessage(String result) {
			}

			@Override
			public void onFinish() {
				if(getContext() instanceof  Activity){
					(( Activity)getContext()).finish();
				}
			}

		});
		// Finished pages trigger a background notice refresh, and intercepted URLs whose scheme is
		// circle or Circle go to handleShareAction.
		jsBridge.setPageListener(new JsBridge.PageListener(){

			@Override
			public void onPageFinished2(String url) {
				NoticeManager.getInstance().refreshInBackground(getContext());
			}

			@Override
			public void onUrlIntercepted(String url) {
				if(url.startsWith("Circle://") || url.startsWith("circle://")) {
					WebViewPage.this.handleShareAction(url);
                } 
			}
		});
		jsBridge.setOpenAppListener(new VarargsClickListener(){
			@Override
			public void onClick(View v,Object... args) {
                // An empty argument list is ignored; otherwise only the first argument is used, as
                // the URL for openApp.
                if(args.length<=0)
                    return;
                String str = (String) args[0];
                openApp(str);
			}
		});
		// Registered before any URL is loaded, so the first page already sees window.callApp.
		webView.addJavascriptInterface(jsBridge, "callApp");
		webView.setVerticalScrollBarEnabled(false);

		webView.setWebChromeClient(new WebChromeHandler());
		// Downloads are handed to whatever app handles ACTION_VIEW for the URL; a toast is shown
		// when none does.
		webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ToastDialogs.showToastDuration(getContext(), "无法打开下载链接", 0);
				}
			}
		});
		
		// Links reported through window.clickOnAndroid open through LinkOpener after trimming;
		// null and javascript links are dropped, and image clicks do nothing.
		ThreadDetailJsBridge jjs = new ThreadDetailJsBridge();
		webView.addJavascriptInterface(jjs, "clickOnAndroid");
		jjs.setListener(new ThreadDetailJsBridge.JsClickListener() {
			
			@Override
			public void onLinkClicked(String link) {
				if(link==null||link.startsWith("javascript"))
					return;
				LinkOpener.getInstance().openUrl(getContext(), link.trim());
			}

			@Override
			public void onImageClicked(int position) {
				
			}
		});
		
		// Mode 2 gives a hidden text close button and a hidden more button; showShareButton can
		// later reveal the more button.
		setTopBarMode(2);
		// Connectivity is checked only here; a later reconnect does not hide the panel or reset
		// networkOk.
		if (!CommonUtils.isNetworkAvailable(getContext())) {
			networkOk = false;
			webView.setVisibility(View.GONE);
			noNetworkLayout.setVisibility(View.VISIBLE);
			titleView.setText("网络错误");
		}

		// Runs after the bar exists because it tints backButton.
		applyTheme();
		
	}

	/**
	 * The show decision rests only on the decoded share_img. For example, shareimg=abc opens the
	 * dialog once; a second call before dismissLoadingDialog does nothing because canShowLoading
	 * is false. share_link must be non-null for URLDecoder.decode.
	 */
	private void showLoadingDialog(String share_platform,String share_txt,String share_img,String share_link,String tj_id)
	{
		if(share_txt!=null)
			URLDecoder.decode(share_txt);
		final String t3 = URLDecoder.decode(share_img);
		URLDecoder.decode(share_link);
		if(t3!=null&&t3.length()>0&&canShowLoading)
		{
			loadingDialog = new ProgressDialog(getContext());
			loadingDialog.setMessage("加载分享界面...");
			loadingDialog.setCancelable(true);
			loadingDialog.show();
			canShowLoading = false;
		}

	}

	/**
	 * Result of parseUrl; host or params may each be null.
	 */
	public  static class ParsedUrl
	{
		public String host;
		public String[] params;
	}

	public static ParsedUrl parseUrl(String url)
	{
		if(url==null)
			return null;
		String host = null;
		int idx = url.indexOf("://");
		int param_idx = -1;
		int start_param_idx = -1;
		if(idx>-1)
		{
			start_param_idx = idx+3;
			param_idx = url.indexOf("/?", start_param_idx);
			if(param_idx>-1)
			{
				host = url.substring(start_param_idx,param_idx);
				start_param_idx = param_idx+1;
			}
			else 
			{
				host = url.substring(0,idx);
			}
		}
	
		// When "://" was absent, start_param_idx is -1, and indexOf treats it as 0, so the whole
		// string is searched for "?".
		param_idx = url.indexOf("?", start_param_idx);
		if(param_idx>-1)
		{
			start_param_idx = param_idx+1;
		}
		String[] params = null;
		if(start_param_idx>-1&&start_param_idx<url.length())
		{
			String auth_str = url.substring(start_param_idx);
			if(auth_str!=null)
			{
				params = auth_str.split("&");
			}
		}
		ParsedUrl result = new ParsedUrl();
		result.host = host;
		result.params = params;
		return result;
	}

	private void openApp(String str)
	{
		ParsedUrl action = parseUrl(str);
		if(action==null)
			return;
		if(action.host!=null)
		{
			if("openapp".equals(action.host))
			{
				if(action.params.length>0)
				{
					String pkgname = "";
					String appurl = "";
					for (int i = 0; i < action.params.length;i++) 
					{
						String param = action.params[i];
						String[] keyvalue = param.split("=");
						if(keyvalue.length==2)
						{
							if("pkgname".equals(keyvalue[0]))
								pkgname = keyvalue[1];
							else if("appurl".equals(keyvalue[0]))
								appurl = keyvalue[1];
						}
					}		
					try {
						// A decode failure keeps the raw pkgname; appurl is decoded later inside
						// openExternalLink.
						pkgname = URLDecoder.decode(pkgname,"UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent it = ((Activity)getContext()).getPackageManager().getLaunchIntentForPackage(pkgname);
					if(it!=null)
					{
						((Activity) getContext()).startActivity(it);
					}
					else 
					{
						openExternalLink(getContext(), appurl);
					}
				}
			}
		}
	}
	
	/**
	 * Applies the default tint first and overrides it only when a highlight color is configured,
	 * which also recolors the title.
	 */
	private void applyTheme()
	{
		CommonUtils.applyDefaultTint(getContext(), backButton);
		if(CommonUtils.hasHighlightColor())
		{
			titleView.setTextColor(CommonUtils.getLinkColor());
			CommonUtils.applyConfigTint(getContext(), backButton);
		}
	}
	
	/**
	 * Both branches first remove the current close and more buttons so repeated calls do not stack
	 * views; if removal throws, the Activity is finished. Mode 2 installs a hidden text close
	 * button that uses clickListener and a hidden more button. Any other mode turns closeButton
	 * into a share icon and leaves moreButton null, so showShareButton then does nothing.
	 */
	public  void setTopBarMode(int mode)
	{
		LayoutParams closelp = null;
		topBar.setVisibility(View.VISIBLE);
		if(mode==2)
		{
			try {
				topBar.removeView(closeButton);
				if(moreButton!=null)
				{
					topBar.removeView(moreButton);
					moreButton = null;
				}
			} catch (Exception e) {
				moreButton = null;
				closeButton = null;
				((Activity)getContext()).finish();
			}
			titleView.getLayoutParams().width = CommonUtils.scaleByScreenWidth(300);
			closelp  = new LayoutParams(CommonUtils.scaleByScreenWidth(100),LayoutParams.MATCH_PARENT);
			closelp.addRule(RelativeLayout.RIGHT_OF,1);
			closelp.addRule(RelativeLayout.CENTER_VERTICAL);
			TextView closeTxt = new TextView(getContext());
			closeTxt.setText("关闭");
			closeTxt.setGravity(Gravity.CENTER);
			closeTxt.setVisibility(View.GONE);
			closeTxt.setTextColor(0xff333333);
			closeTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			topBar.addView(closeTxt,closelp);
			closeTxt.setOnClickListener(clickListener);
			closeButton = closeTxt;

			closelp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			closelp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closelp.addRule(RelativeLayout.CENTER_VERTICAL);
			moreButton = new ImageButton(getContext());
			moreButton.setVisibility(View.GONE);
			moreButton.loadBitmaps(DrawableIds.webview_morebtn_normal, DrawableIds.webview_morebtn_press);
			moreButton.setOnClickListener(clickListener);

			topBar.addView(moreButton, closelp);
		}
		else{
			try {
				topBar.removeView(closeButton);
				if(moreButton!=null)
				{
					topBar.removeView(moreButton);
					moreButton = null;
				}
			} catch (Exception e) {
				closeButton = null;
				moreButton = null;
				((Activity)getContext()).finish();
			}

			closelp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			closelp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closelp.addRule(RelativeLayout.CENTER_VERTICAL);
			closeButton = new ImageView(getContext());
			((ImageView)closeButton).setImageResource(DrawableIds.activity_share_icon_selector);
			closeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Icon and default text depend on CircleSdk.environment (3, 2, 5 or anything
					// else). The text is filled only when shareText is empty, so a value set
					// earlier is kept. The title falls back to shareText when pageTitle is empty.
					ShareInfo shareInfo = new ShareInfo();
					if(CircleSdk.environment==3) {
						shareIcon = BitmapFactory.decodeResource(getResources(), DrawableIds.beauty_share_icon);
						if(TextUtils.isEmpty(shareText))
							shareText = "#美人相机# 发现个性的世界很精彩。阅读全文：";
					}
					else if(CircleSdk.environment==2)
					{
						shareIcon = BitmapFactory.decodeResource(getResources(), DrawableIds.jane_share_icon);
						if(TextUtils.isEmpty(shareText))
							shareText = "用#简拼#拼照片，还能拼视频哦！阅读全文：";
					}else if(CircleSdk.environment==5) {
						shareIcon = BitmapFactory.decodeResource(getResources(), DrawableIds.complex_share_icon);
						if(TextUtils.isEmpty(shareText))
							shareText = "用#合成器#拼照片！阅读全文：";
					} else {
						shareIcon = BitmapFactory.decodeResource(getResources(), DrawableIds.circle_share_icon);
						if(TextUtils.isEmpty(shareText))
							shareText = "#我最好的作品就是我的生活# 打破你原有的社交圈，开启另一个新世界。阅读全文：";
					}
					// The bitmap is scaled with argument 150 and saved to a temporary file, and
					// that path is passed to the popup. The scaled bitmap stays in shareIcon until
					// release recycles it.
					shareIcon = CommonUtils.scaleBitmap(shareIcon, 150);
					String shareIconPath = CommonUtils.saveShareTemp(shareIcon);
					shareInfo.other_title = shareInfo.other_text = shareText;
					shareInfo.title = TextUtils.isEmpty(pageTitle)? shareText  : pageTitle;
					shareInfo.content = shareText;
					shareInfo.share_url = shareUrl;
					shareInfo.share_img_url = shareIconPath;
					SharePopup popup = new SharePopup(getContext());
					popup.setShareInfo(shareInfo);
					popup.show(WebViewPage.this);
				}
			});
			CommonUtils.applyDefaultTint(getContext(), (ImageView)closeButton);
			if(CommonUtils.hasHighlightColor()) {
				CommonUtils.applyConfigTint(getContext(), (ImageView)closeButton);
			}
			topBar.addView(closeButton, closelp);
		}
	}
	
	/**
	 * Decodes the URL as UTF-8 and opens it with ACTION_VIEW. Any failure, such as a bad escape,
	 * no handling app or a non-Activity context, is swallowed with no message.
	 */
	public void openExternalLink(Context ct,String url)
	{
		try {
			Uri uri = Uri.parse(URLDecoder.decode(url,"UTF-8"));
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			((Activity)ct).startActivity(it);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Acts only on host "action_share". Each key=value pair fills its variable, and unknown keys
	 * or malformed pairs are ignored. A repeated key keeps the last value.
	 */
	protected void handleShareAction(String url)
	{
		ParsedUrl act = parseUrl(url);
		if(act!=null&&act.host!=null&&act.host.equals("action_share"))
		{
			ArrayList<String> list = new ArrayList<String>();
			if(act.params!=null)
			{
				for (int i = 0; i < act.params.length;i++) {
					list.add(act.params[i]);
				}
			}
			if(list.size()>0)
			{
				String share_link ="";
				String share_platform = "";
				String share_txt = "";
				String share_img = "";
				String weixinuser = "";
				String tj_id = null;
				for (int i = 0; i < list.size();i++) {
					String[] keyvalue = list.get(i).split("=");
					if(keyvalue.length==2)
					{
						if(keyvalue[0].equals("shareplatform"))
						{
								share_platform = keyvalue[1];
						}
						else if(keyvalue[0].equals("sharetxt")){
							share_txt = keyvalue[1];
						}else if(keyvalue[0].equals("sharelink")){
							share_link = keyvalue[1];
						}
						else if(keyvalue[0].equals("shareimg")){
							share_img = keyvalue[1];
						}
						else if(keyvalue[0].equals("weixinuser")){
							weixinuser = keyvalue[1];
						}
						else if(keyvalue[0].equals("tj_id")){
							tj_id = keyvalue[1];
						}
					}
				}
				// Example: shareplatform=weixin&weixinuser=1 becomes "weixinuser"; any other
				// combination keeps the given platform.
				share_platform = share_platform.equals("weixin")&&weixinuser.equals("1") ?"weixinuser":share_platform;
				showLoadingDialog(share_platform,share_txt,share_img,share_link,tj_id);
			}
			
		}
	}
	/**
	 * pageTitle is set after loading starts; a later onReceivedTitle may overwrite it and the
	 * shown title while networkOk is true.
	 */
	public void loadUrlWithTitle(String url,String title) {
		DebugLog.print("loadUrl:"+url);
		loadUrl(url);
		pageTitle = title;
		if(!TextUtils.isEmpty(title))
			titleView.setText(title);
	}
	/**
	 * Builds a JavaScript object literal from the map. String values are wrapped in single quotes
	 * and other values use their string form. Example: {a="x", n=2} gives
	 * javascript:_AppCallJSFunc('f',{a:'x',n:2}). Entry order follows the map's iteration order. A
	 * null or empty map uses the one-argument form.
	 */
	public void callJsFunction(String funcName,Map<String,Object> param)
	{
		String pstr = "";
		if(param!=null)
		{
			for(Map.Entry<String, Object> it : param.entrySet())
			{
				if(pstr.length()>0)
					pstr += ",";
				Object val1 = it.getValue();
				String val2 = "" + it.getValue();
				if(val1 instanceof String)
				{
					val2 = "'"+val2+"'";
				}
				pstr += it.getKey()+":"+val2;
			}
		}
		String cmd;
		if(pstr.length()>0)
			cmd = "javascript:_AppCallJSFunc('"+funcName+"',{"+pstr+"});";
		else 
			cmd = "javascript:_AppCallJSFunc('"+funcName+"');";
		DebugLog.print("callJs:"+cmd);
		// Loading a javascript: URL runs the command in the current page rather than navigating.
		webView.loadUrl(cmd);
	}
	
	private class WebChromeHandler extends WebChromeClient {
		
		
		/**
		 * Replaces the default alert with a native dialog. Returning true means the app must
		 * settle result: OK confirms and back-cancel cancels, so the page is not left waiting.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog builder = new AlertDialog.Builder(getContext()).create();
			builder.setTitle("提示");
			builder.setMessage(message);
			builder.setButton(DialogInterface.BUTTON_POSITIVE,
					getContext().getString(StringRes2.ensure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							result.confirm();
						}
					});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			builder.show();
			return true;
		}
		
		@Override
		public boolean onJsBeforeUnload(WebView view, String url,
				String message, JsResult result) {
			DebugLog.print("onJsBeforeUnload:"+message);
			return super.onJsBeforeUnload(view, url, message, result);
		}
		/**
		 * Every way out of the dialog, whether OK, Cancel or back, settles result.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			DebugLog.print("onJsConfirm:"+message);
			AlertDialog builder = new AlertDialog.Builder(getContext()).create();
			builder.setTitle("提示");
			builder.setMessage(message);
			builder.setButton(DialogInterface.BUTTON_POSITIVE,
					getContext().getString(StringRes2.ensure), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							result.confirm();
						}
					});
			builder.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(StringRes2.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});

			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			builder.show();
			return true;
		}
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			DebugLog.print("onJsPrompt:"+message);
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}
		@Override
		public boolean onJsTimeout() {
			DebugLog.print("onJsTimeout");
			return super.onJsTimeout();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The bar shows during loading and hides once progress reaches 100.
			if (newProgress < 100) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);

			} else {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// While networkOk is false, page titles are ignored so the network-error title stays
			// visible.
			if (titleView != null) {
				if(networkOk)
				{
					titleView.setText(title);
					pageTitle = title;
				}
			}
			super.onReceivedTitle(view, title);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			DebugLog.print("openFileChooser");
			fileChooserCallback = uploadMsg;
			Intent intentFile = new Intent(Intent.ACTION_GET_CONTENT);
			intentFile.addCategory(Intent.CATEGORY_OPENABLE);
			intentFile.setType("image/*");	
			((Activity)getContext()).startActivityForResult(Intent.createChooser(intentFile, "File Chooser"), 1);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {            
			DebugLog.print("openFileChooser:"+acceptType);
			fileChooserCallback = uploadMsg;
			Intent intentFile = new Intent(Intent.ACTION_GET_CONTENT);
			intentFile.addCategory(Intent.CATEGORY_OPENABLE);
			intentFile.setType(acceptType);
			((Activity)getContext()).startActivityForResult(Intent.createChooser(intentFile, "File Chooser"), 1);
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			DebugLog.print("openFileChooser:"+acceptType);
			fileChooserCallback = uploadMsg;
			Intent intentFile = new Intent(Intent.ACTION_GET_CONTENT);
			intentFile.addCategory(Intent.CATEGORY_OPENABLE);
			intentFile.setType(acceptType);
			((Activity)getContext()).startActivityForResult(Intent.createChooser(intentFile, "File Chooser"), 1);
		}

		/**
		 * Wraps the array callback in a single-URI callback so onActivityResult_2 serves both
		 * paths; a null result is passed on as null and at most one file is returned. The intent
		 * comes from the page's accept settings.
		 */
		@Override
		public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			DebugLog.print("onShowFileChooser");
			fileChooserCallback = new ValueCallback<Uri>() {
				@Override
				public void onReceiveValue(Uri value) {
					filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
				}
			};
			Intent intentFile = fileChooserParams.createIntent();
			((Activity)getContext()).startActivityForResult(Intent.createChooser(intentFile, "File Chooser"), 1);
			return true;
		}
	}

	/**
	 * Returns true when the WebView consumed the back step, so the caller knows whether to handle
	 * back itself.
	 */
	public boolean goBack()
	{
		if(webView!=null&&webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		return false;
	}
	
	/**
	 * The host Activity must forward its results here. Only request code 1 is handled, and false
	 * is returned when no upload is pending. A cancelled pick or missing data still delivers null,
	 * which closes the page's pending request. Clearing the field afterwards keeps a second result
	 * from reaching a stale callback.
	 */
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		if(requestCode ==1)
		{
			if(fileChooserCallback==null)
					return false;
			Uri result = data == null || resultCode != Activity.RESULT_OK?null:data.getData();
			fileChooserCallback.onReceiveValue(result);
			fileChooserCallback = null;
			return true;
		}	
		return false;
	}

	/**
	 * Recycles the share bitmap and always hides the keyboard. Only popup pages detach, reset and
	 * destroy the WebView; after that webView is null, which goBack and loadUrl check for.
	 */
	public void release(){
		if(shareIcon!=null){
			shareIcon.recycle();
			shareIcon=null;
		}
		if(webView!=null && popupPage) {
			ViewParent parent = webView.getParent();
			if (parent!=null)
				((ViewGroup) parent).removeView(webView);
			jsBridge.reset();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		CommonUtils.hideKeyboardFromContext(getContext());
	}

	/**
	 * Decoded form of the last http URL passed to loadUrl; used as the share link.
	 */
	String shareUrl;
	/**
	 * Set by loadUrlWithTitle and by received page titles.
	 */
	String pageTitle;
	/**
	 * Filled with a default only by the share-icon click when it is empty.
	 */
	String shareText;
	Bitmap shareIcon;
	public void loadUrl(String url) {
		if(!TextUtils.isEmpty(url) && url.startsWith("http")){
			try {
				shareUrl = URLDecoder.decode(url,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				shareUrl = url;
			}
			if (webView!=null && networkOk){
				Map<String,String> extraHeaders = new HashMap<String,String>();
				// Each load carries the user id in a communityuserid request header.
				extraHeaders.put("communityuserid", UserPrefs.getUserId(getContext()));
				webView.loadUrl(shareUrl,extraHeaders);
			}
		}else{
			// A rejected URL shows a toast and finishes the host Activity when the context is one.
			ToastDialogs.showToastDuration(getContext(), "链接不合法", 0);
			if(getContext() instanceof  Activity){
				((Activity)getContext()).finish();
			}
		}
	}


	
	public void dismissLoadingDialog()
	{
		// Acts only while a dialog opened by showLoadingDialog is showing, then allows the next
		// one.
		if(loadingDialog!=null&&!canShowLoading)
		{
			loadingDialog.dismiss();
			canShowLoading = true;
		}
	}

	/**
	 * Has an effect only in mode 2, the only mode that creates moreButton. It reveals the button
	 * and replaces its __showTopBarMenu listener with a web share that uses the launcher icon.
	 * Clicks do nothing until both shareUrl and pageTitle are non-empty.
	 */
	public void showShareButton(){
		if (moreButton != null) {
			moreButton.setVisibility(View.VISIBLE);
			moreButton.setImageDrawable(getResources().getDrawable(DrawableIds.ic_webview_share) );
			moreButton.loadBitmaps(DrawableIds.ic_webview_share,DrawableIds.ic_webview_share);
			moreButton.setColorFilter(Color.parseColor("#333333"));
			moreButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(pageTitle)){
						SharePopup popup = new SharePopup(getContext());
						ShareInfo shareInfo = new ShareInfo();
						shareInfo.type = "web";
						shareInfo.share_url = shareUrl;
						shareInfo.title = shareInfo.content = pageTitle;
						shareInfo.shareType = 1;
						String shareIconPath = CommonUtils.saveShareImage(BitmapFactory.decodeResource(getResources(), MipmapIds.ic_launcher_rect));
						shareInfo.share_img_url = shareIconPath;
						popup.setShareInfo(shareInfo);
						popup.show(WebViewPage.this);
					}
				}
			});
		}
	}

	/**
	 * Must be set before release for the WebView to be destroyed there.
	 */
	public void setPopupPage(boolean popupPage) {
		this.popupPage = popupPage;
	}
}
