package com.velrivex.common.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.friendbytag.ShareMorePage;
import com.velrivex.common.friendpage.OnSomethingClickListener;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.ProtocolParams;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.ctrls.ImageButton;
import com.velrivex.ctrls.StatusTips;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.Utils;
import com.velrivex.utils.dn.DnImg;
import com.garnefen.circle.Community;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Constant;
import com.garnefen.circle.PLog;
import com.garnefen.circle.TongJi;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BasePage subclass whose views are all created in code inside initialize; it overrides the
 * BasePage hooks onBack, onActivityResult_2, onClose and onPause.
 */
public class WebViewPage extends BasePage
{
    /**
     * Handler name that page scripts pass through the bridge to set an alarm clock; it is matched
     * in mCallHandler.
     */
    public static final String ACTION_ALARM = "alarm";
    private static final int ALIPAY_RESULT = 10;
    private static final int ALIPAY_RESULT_WAP = 11;

    public ProgressDialog  mProgressDialog;
    /**
     * Created and shown by shareTo when the share has an image; onPause dismisses it, and together
     * with isSharing it blocks a second image share in between.
     */
    public ProgressDialog mShareDialog; // 分享加载对话框
    private StatusTips mTips;

    private WebView mWebView;
    private JavascriptWebViewBridge mBridge;
    private RelativeLayout mTopBar;
    private ImageView mBackBtn;
    private ImageButton mMoreBtn;
    private View mCloseBtn;
    private TextView mTitle;
    /**
     * Updated only by the one-argument loadUrl, and only for URLs starting with "http"; navigation
     * inside the page does not change it. The share button sends this value as share_url.
     */
    String s_Url; // 被分享的网页的URL地址
    /**
     * Set from onReceivedTitle, and used as the share title when it is not empty.
     */
    String s_Title; // 被分享的网页的标题
    /**
     * Stays null until the share button is first tapped; the first empty check then fills it with
     * the default text for the current Community.APP_CODE, and later shares reuse that value.
     */
    String s_Content;
    private LinearLayout mNoNetContainer;
    private ImageView mNoNetIcon;
    private TextView mNoNetText;

    /**
     * Share icon bitmap that the share button decodes and scales; onClose recycles it.
     */
    Bitmap	bmp;

    private DnImg mDnImg = new DnImg();
    private OnNavigateListener mOnNavigateListener;
    /**
     * Set through setPopupPage; onClose closes the bridge and drops the WebView only when this is
     * true.
     */
    private boolean mIsPopupPage = false;

    /**
     * Set to false while a share dialog is up and back to true in onPause; shareTo returns early
     * for image shares while it is false.
     */
    boolean isSharing = true;// 为true时可以发起分享

    private String CAMERA_TEMPIMG = Utils.getSdcardPath() + Constant.PATH_CACHE + "/webtemp.img";

    /**
     * Set to false once in initialize when there is no network at construction. After that, both
     * loadUrl overloads skip loading and onReceivedTitle stops replacing the error title.
     */
    private boolean mHasNet = true;
    /**
     * Set when the close button is tapped; nothing in this class clears it, so every later tap on
     * these top-bar buttons is ignored and the page is not closed twice.
     */
    private boolean UILock = false;

    /**
     * Pending file-chooser callback, set by each ChromeClient chooser method and answered once in
     * onActivityResult_2, which then clears it.
     */
    public ValueCallback<Uri> mUploadMessage;
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int QRCODESCAN_RESULTCODE = 2;
    public static final int CAMERA_RESULTCODE = 3;
    public static final int UPLOAD_RESULTCODE = 4;

    /**
     * Shared by the back button, the close text and the more button. It compares by identity
     * against the current fields, and showTopBar swaps those views, so a view replaced there stops
     * matching.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if(UILock)
            {
                return;
            }

            if(v == mCloseBtn)
            {
                UILock = true;
                CommunityLayout.main.closePopupPage(WebViewPage.this);
            }
            else if(v == mBackBtn)
            {
                // The statistics event is sent only when the title text is exactly this
                // message-management string; the back press happens either way.
                if(null != mTitle && "消息管理".equals(mTitle.getText())) {
                	CircleShenCeStat.onClickByRes(R.string.社区设置_我的_社区设置_消息管理页面_点击返回);
	            }
                ((Activity)getContext()).onBackPressed();
            }
            else if(v == mMoreBtn)
            {
                // With null params, callJs builds
                // "javascript:_AppCallJSFunc('__showTopBarMenu');", so the page's own script draws
                // the menu.
                callJs("__showTopBarMenu", null);
            }
        }
    };

    /**
     * Latest bridge callback id and payload for each handler name; a repeated call with the same
     * name overwrites the earlier entry.
     */
    private HashMap<String, String> mMapCbId = new HashMap<String, String>();
    private HashMap<String, JSONObject> mMapData = new HashMap<String, JSONObject>();

    // 网页通过桥接调用原生功能
    private JavascriptWebViewBridge.CallHandler mCallHandler = new JavascriptWebViewBridge.CallHandler()
    {
        @Override
        public void callHandler(String handlerName, JSONObject data, String callbackId)
        {
            // Records every call before dispatching, so handlers other than alarm are still stored
            // even though only ACTION_ALARM acts here.
            PLog.out(handlerName);
            mMapCbId.put(handlerName, callbackId);
            mMapData.put(handlerName, data);
            if(handlerName.equals(ACTION_ALARM))
            {
                try {
                    // Missing keys fall back to hour 0, minute 0 and empty text; a key holding a
                    // non-number makes getInt throw, which is caught and logged, and no alarm is
                    // set.
                    int hour = data.has("h") ? data.getInt("h") : 0;
                    int minute = data.has("m") ? data.getInt("m") : 0;
                    String text = data.has("text") ? data.getString("text") : "";
                    Utils.setAlarmClockTime(text, hour, minute, getContext());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Every constructor runs the same initialize, so the page is fully built whichever way it is
     * inflated or created.
     */
    public WebViewPage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public WebViewPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }

    public WebViewPage(Context context)
    {
        super(context);
        initialize(context);
    }

    /**
     * Builds the view tree in a fixed order: layoutMain holds the top bar, then the no-network
     * container, then the WebView, while mTips sits directly on the page above them. The WebView
     * is set up and bridged, showTopBar(2) rebuilds the right side of the bar, and only then are
     * network state and skin applied.
     */
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    private void initialize(Context context)
    {
        TongJi.add_using_count_id(R.integer.内置浏览器页);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        LinearLayout layoutMain = new LinearLayout(context);
        layoutMain.setOrientation(LinearLayout.VERTICAL);
        layoutMain.setBackgroundColor(android.graphics.Color.WHITE);
        addView(layoutMain, lp);

        // Height comes from the custom_titlebar_height dimension. The bar starts hidden, and
        // showTopBar makes it visible.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.custom_titlebar_height));
        lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mTopBar = new RelativeLayout(context);
        mTopBar.setBackgroundResource(R.drawable.framework_top_bar_bg);
        layoutMain.addView(mTopBar, lp2);
        mTopBar.setVisibility(GONE);

        RelativeLayout.LayoutParams lpBack = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lpBack.addRule(RelativeLayout.CENTER_VERTICAL);
        mBackBtn = new ImageView(getContext());
        mBackBtn.setImageResource(R.drawable.framework_back_normal);
        Utils.AddSkin(context, mBackBtn);
        mBackBtn.setOnClickListener(mOnClickListener);
        mTopBar.addView(mBackBtn, lpBack);

        RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp7.addRule(RelativeLayout.CENTER_VERTICAL);
        // This close ImageButton is temporary: the showTopBar(2) call at the end of initialize
        // removes it and puts the close text in its place.
        mCloseBtn = new ImageButton(getContext());
        ((ImageButton)mCloseBtn).loadBitmaps(R.drawable.framework_close_normal, R.drawable.framework_close_hover);
        mCloseBtn.setOnClickListener(mOnClickListener);
        mTopBar.addView(mCloseBtn, lp7);

        // Starts 500 scaled pixels wide; showTopBar(2) narrows it to 300 to leave room for the
        // right-side controls.
        RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(Utils.getRealPixel2(500), RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp6.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitle = new TextView(context);
        mTitle.setSingleLine();
        mTitle.setTextColor(getResources().getColor(R.color.topbar_title_color));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        mTitle.setText("");
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTopBar.addView(mTitle, lp6);

        // Placeholder shown instead of the WebView when there is no network at construction; it
        // fills the space under the top bar.
        mNoNetContainer = new LinearLayout(context);
        RelativeLayout.LayoutParams showFailedPageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mNoNetContainer.setOrientation(LinearLayout.VERTICAL);
        mNoNetContainer.setGravity(Gravity.CENTER);
        mNoNetContainer.setBackgroundColor(0xfff0f0f0);
        mNoNetContainer.setVisibility(View.GONE);
        layoutMain.addView(mNoNetContainer, showFailedPageParams);

        mNoNetIcon = new ImageView(context);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mNoNetIcon.setImageResource(R.drawable.web_nonet_icon);
        mNoNetContainer.addView(mNoNetIcon, iconParams);

        mNoNetText = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(Utils.getRealPixel(230), RelativeLayout.LayoutParams.WRAP_CONTENT);
        mNoNetText.setTextColor(Color.BLACK);
        mNoNetText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mNoNetText.setText("当前网络不可用请检查网络连接");
        mNoNetText.setLineSpacing((float)Utils.getRealPixel(20), 1);
        mNoNetContainer.addView(mNoNetText, textParams);


        RelativeLayout.LayoutParams lpTips = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lpTips.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added to the page itself rather than to layoutMain, so the loading tip is centred over
        // the whole page; showLoading shows it and onPageFinish hides it.
        mTips = new StatusTips(context);
        addView(mTips, lpTips);
        mTips.setVisibility(GONE);

        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        mWebView = new WebView(context);
        layoutMain.addView(mWebView, lp);

        // Cache and database files live in app-private directories obtained through getDir.
        String path = context.getDir("webcache", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setAppCachePath(path);
        // 1024*1024*20 = 20,971,520 bytes, so the app cache is capped at 20 MB.
        mWebView.getSettings().setAppCacheMaxSize(1024*1024*20);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        String dbPath = context.getDir("webdatabase", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setDatabasePath(dbPath);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setSaveFormData(true);
        mWebView.getSettings().setSavePassword(true);
        
        mWebView.getSettings().setUseWideViewPort(true);
        
        String userAgent = mWebView.getSettings().getUserAgentString();
        // Adds " circle/<app version>" to the WebView's default agent so the site can detect the
        // app. When APP_CODE is 2 it also adds a token carrying ProtocolParams.sMainAppVersion.
        userAgent = userAgent + " circle/" + Utils.getAppVersion(context);
        if(Community.APP_CODE == 2)  {
        	userAgent += " beautyCamera/" + ProtocolParams.sMainAppVersion;
        }

        mWebView.getSettings().setUserAgentString(userAgent);
        // Requests focus so the WebView can take keyboard input, such as typing into page inputs,
        // without an extra tap.
        mWebView.requestFocus();

        // The bridge takes the WebView and mCallHandler, and the page-load and link-click
        // listeners set below route its events back into this class.
        mBridge = new JavascriptWebViewBridge(context, mWebView);
        mBridge.setCallHandler(mCallHandler);
        mBridge.getJsValue("", new JavascriptWebViewBridge.GetJsValueListener() {
            @Override
            public void onGetJsValue(String url) {
                // Every value the bridge reports through this listener is forwarded as a
                // statistics click.
                CircleShenCeStat.onClick(url);
            }
        });
        mBridge.setPageLoadListener(new JavascriptWebViewBridge.OnPageLoadListener() {
            @Override
            public void onPageFinish(String url) {
                mTips.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(String url) {
                if(url.startsWith("Circle://") || url.startsWith("circle://")){
                    ParseCommand(url);
                }else{
                    showLoading();
                }
            }

        });

        mBridge.setOnLinkClickListener(new OnSomethingClickListener() {
            @Override
            public void onClick(View view, Object... obj) {
                // A link click with no arguments is ignored; otherwise the first argument must be
                // the URL string.
                if (obj.length <= 0) {
                    return;
                }
                String url = (String) obj[0];
                openUrl(url);
            }
        });

        // Exposes the bridge to page scripts under the global name callApp.
        mWebView.addJavascriptInterface(mBridge,"callApp");

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebChromeClient(new ChromeClient());
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not fetched here: the URL is handed to whatever activity handles
                // ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getContext().startActivity(intent);
            }
        });
        
		// Runs after the WebView exists so the bar's final controls are in place before any page
		// loads.
		showTopBar(2);
		
        //检查当前网络状态
        if(Utils.hasNetwork(getContext()) == false)
        {
            // Checked only once here. Hiding the WebView and setting the error title leaves the
            // placeholder visible, and mHasNet stops later loads.
            mHasNet = false;
            mWebView.setVisibility(GONE);
            mNoNetContainer.setVisibility(VISIBLE);
            mTitle.setText("网络错误");
        }


        ChangeSkin(); // 换肤

    }
    
    /**
     * 换肤
     */
    private void ChangeSkin(){
    	Utils.AddSkin(getContext(), mBackBtn);
        // The title bar and title text are recoloured only when the title-background skin has
        // changed; the back button is skinned either way.
        if(Utils.isTitleBgSkinChanged()){ // 换肤了
        	mTopBar.setBackgroundColor(Utils.GetTitleBgSkinColor());
        	mTitle.setTextColor(Utils.GetTitleProSkinColor());
        	Utils.AddTitleProSkin(getContext(), mBackBtn);
        }
        // CommunityLayout.main may be null here, so the state bar is shown only when it exists.
        if(null != CommunityLayout.main) {
        	CommunityLayout.main.showStateBar();
        }
        
    }
    
    
    
    
    /**
     * Passes the page id to BasePage's setCurPidShence.
     */
    public void setPidShence(int p_id){
    	setCurPidShence(p_id);
    }
    

    // 打开其他应用，未安装时跳转到下载地址
    private void openUrl(String url){
        CmdStruct cmd = GetCmdStruct(url);
        if (null == cmd) return;
        //执行平台命令
        if (null != cmd.m_cmd){
            if("openapp".equals(cmd.m_cmd) && cmd.m_params.length>0){
                String appurl = "";
                String pkgname = "";
                for (int i = 0; i < cmd.m_params.length; i++){
                    // Pairs must split into exactly two parts. A value holding a raw "=" is
                    // dropped, which is why both values are percent-decoded before use.
                    String sub[] = cmd.m_params[i].split("=");
                    if (sub.length == 2){
                        if ("pkgname".equals(sub[0])) {
                            pkgname = sub[1];
                        }else if ("appurl".equals(sub[0])){
                            appurl = sub[1];
                        }
                    }
                }
                try{
                    pkgname = URLDecoder.decode(pkgname, "UTF-8");
                }catch (Exception e){
                	e.printStackTrace();
                }

                PackageManager pm = ((Activity) getContext()).getPackageManager();
                // getLaunchIntentForPackage returns null when no launchable app with that package
                // is installed, and that case sends the user to appurl instead.
                Intent intent = pm.getLaunchIntentForPackage(pkgname);
                if(intent != null){
                	((Activity)getContext()).startActivity(intent);
                } else {
                	toDownLoadApp(getContext(), appurl);
                }
            }
        }
    }

    // 解析网页发出的 Circle:// 分享命令
    protected void ParseCommand(String action){


        CmdStruct cmd = GetCmdStruct(action);
        if (cmd == null)	return;

        //执行平台命令
        if (null != cmd.m_cmd){
            if(cmd.m_cmd.equals("action_share")){
            	ArrayList<String> arr = new ArrayList<String>();
                if(cmd.m_params != null)
                    for(int i = 0; i < cmd.m_params.length; ++i){
                        arr.add(cmd.m_params[i]);
                    }

                if(arr.size() > 0){
                    String shareplatform = "";
                    String weixinuser = "";
                    String sharetxt = "";
                    String sharelink = "";
                    String shareimg = "";
                    String tj_id = null;

                    for(int i = 0; i < arr.size(); ++i){
                        // The same key=value rule as openUrl applies here: entries that do not
                        // split into exactly two parts are skipped, and unknown keys are ignored.
                        String subarr[] = arr.get(i).split("=");
                        if(subarr.length == 2){
                            if(subarr[0].equals("shareplatform")){
                                shareplatform = subarr[1];
                            }else if(subarr[0].equals("sharetxt")){
                                sharetxt = subarr[1];
                            }else if(subarr[0].equals("sharelink")){
                                sharelink = subarr[1];
                            }else if(subarr[0].equals("shareimg")){
                                shareimg = subarr[1];
                            }else if(subarr[0].equals("weixinuser")){
                                weixinuser = subarr[1];
                            }
                            else if(subarr[0].equals("tj_id")){
                                tj_id = subarr[1];
                            }
                        }
                    }

                    // A "weixin" share with weixinuser=1 is turned into the single platform name
                    // "weixinuser" before it reaches shareTo.
                    if(shareplatform.equals("weixin") && weixinuser.equals("1")){
                        shareplatform = "weixinuser";
                    }

                    // Every field except tj_id defaults to "", so shareTo gets non-null values
                    // apart from tj_id.
                    shareTo(shareplatform, sharetxt, shareimg, sharelink, tj_id);

                }
            }
        }
    }



    /**
     * Returns null only for a null input; any other string gives a CmdStruct, whose m_cmd and
     * m_params may each be null.
     */
    public static CmdStruct GetCmdStruct(String str)
    {
        CmdStruct ret = null;
        if (str != null)
        {
            String bridge = null;
            String[] params = null;
            int start_pos = -1;
            int end_pos = str.indexOf("://");
            if (end_pos > -1)
            {
                int pos = str.indexOf("/?", end_pos + 3);
                if(pos > -1) {
                    bridge = str.substring(end_pos + 3, pos);
                    start_pos = pos + 1;
                }else{
                    bridge = str.substring(0, end_pos);
                    start_pos = end_pos + 3;
                }

            }

            // When no "://" was found, start_pos is -1, which indexOf treats as 0. So "a?b=1"
            // gives m_cmd null and params ["b=1"], while a string with neither "://" nor "?" gets
            // params only if it has no "?" and "://" was found.
            end_pos = str.indexOf("?", start_pos);
            if (end_pos > -1) start_pos = end_pos + 1;

            // A "?" at the very end leaves start_pos equal to the length, so params stay null
            // rather than becoming an empty array.
            if (start_pos > -1 && start_pos < str.length()) {
                String qcon = str.substring(start_pos);
                if (qcon != null) {
                    params = qcon.split("&");
                }
            }

            ret = new CmdStruct();
            ret.m_cmd = bridge;
            ret.m_params = params;
        }
        return ret;
    }
    /**
	 * 分享；上一次分享尚未返回时不再处理
	 */
	private void shareTo(String platform, String strtxt, String strimg, String strlink,String tj_id){
		// The text, image and link arrive percent-encoded, so they are decoded before use.
		// ParseCommand passes "" for absent fields, and that decodes to "".
		String shareText = null;
		if (strtxt!=null) {
			shareText = URLDecoder.decode(strtxt);
		}
		String sharePicUrl = URLDecoder.decode(strimg);
		String shareUrl = URLDecoder.decode(strlink);
		
		// tj_id may be null when the command had no tj_id entry.
		TongJi.add_using_id_count(tj_id);
		new DnImg();
		// Only shares that carry an image go through the busy check and the progress dialog.
		// isSharing is cleared after the dialog is shown, so a second image share before onPause
		// returns here.
		if(sharePicUrl!=null && sharePicUrl.length()>0){
			if(!isSharing){
				return;
			}
			mShareDialog = new ProgressDialog(getContext());
			mShareDialog.setMessage("加载分享界面...");
			mShareDialog.setCancelable(true);
			mShareDialog.show();
			isSharing = false;
		}
	}

	/**
	 * 显示顶栏；type为2时显示关闭文字和更多按钮，否则显示原生分享按钮
	 */
	public void showTopBar(int type)
	{
        
        // Visibility is set first so the bar appears whichever layout type is chosen. Both
        // branches first remove the current close and more controls, so calling this again does
        // not stack duplicates.
        mTopBar.setVisibility(VISIBLE);



		if(type==2){
			
			try {
				mTopBar.removeView(mCloseBtn);
				if(null != mMoreBtn) {
					mTopBar.removeView(mMoreBtn);
					mMoreBtn = null;
				}
			} catch(Exception e) {
				// If removing the old views throws, both references are dropped and the page asks
				// to close itself, although the branch then carries on building new controls.
				mMoreBtn = null;
				mCloseBtn = null;
				CommunityLayout.main.closePopupPage(WebViewPage.this);
			}
			
			// Narrows the title from the 500 set in initialize to 300 so it fits beside the
			// right-side controls.
			mTitle.getLayoutParams().width = Utils.getRealPixel2(300);
			
			RelativeLayout.LayoutParams lpCloseText = new RelativeLayout.LayoutParams(Utils.getRealPixel2(100), RelativeLayout.LayoutParams.MATCH_PARENT);
			lpCloseText.addRule(RelativeLayout.RIGHT_OF, 1);
			lpCloseText.addRule(RelativeLayout.CENTER_VERTICAL);
			TextView closeText = new TextView(getContext());
			closeText.setText("关闭");
			closeText.setGravity(Gravity.CENTER);
			closeText.setVisibility(View.GONE);
			closeText.setTextColor(0xff333333);
	        closeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			mTopBar.addView(closeText, lpCloseText);
			closeText.setOnClickListener(mOnClickListener);
			// Becoming mCloseBtn lets the shared listener's identity check treat this text as the
			// close button. It starts hidden, as does the more button below.
			mCloseBtn = closeText;
			
			RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp7.addRule(RelativeLayout.CENTER_VERTICAL);
			mMoreBtn = new ImageButton(getContext());
			mMoreBtn.setVisibility(View.GONE);
			mMoreBtn.loadBitmaps(R.drawable.webview_morebtn_normal, R.drawable.webview_morebtn_press);
			mMoreBtn.setOnClickListener(mOnClickListener);
			mTopBar.addView(mMoreBtn, lp7);
		} else {
			try {
				mTopBar.removeView(mCloseBtn);
				if(null != mMoreBtn) {
					mTopBar.removeView(mMoreBtn);
					mMoreBtn = null;
				}
			} catch(Exception e) { 
				mCloseBtn = null;
				mMoreBtn = null;
				CommunityLayout.main.closePopupPage(WebViewPage.this);
			}
			
			// Any other type replaces the right side with a share icon that has its own listener,
			// so the shared click listener no longer closes the page from there.
			RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp7.addRule(RelativeLayout.CENTER_VERTICAL);
			mCloseBtn = new ImageView(getContext());
			((ImageView)mCloseBtn).setImageResource(R.drawable.activity_share_icon_selector);
			mCloseBtn.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {
	            	// The icon and default text depend on Community.APP_CODE, with 2, 3 and 5 each
	            	// having their own and every other value using the last pair. A text already
	            	// in s_Content is kept.
	            	PageDataInfo.ShareInfo2 shareInfo =  new PageDataInfo.ShareInfo2();
	            	if(Community.APP_CODE==2){// 美人相机
	            		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.beauty_share_icon);	
		            	if(TextUtils.isEmpty(s_Content)) {
		            		s_Content = "#美人相机# 发现个性的世界很精彩。阅读全文：";
		            	}
	            	}else if(Community.APP_CODE == 3){//简拼
		            	bmp = BitmapFactory.decodeResource(getResources(), R.drawable.jane_share_icon);	
		            	if(TextUtils.isEmpty(s_Content)) {
		            		s_Content = "用#简拼#拼照片，还能拼视频哦！阅读全文：";
		            	}
	            	}else if(Community.APP_CODE == 5) {//合成器
		            	bmp = BitmapFactory.decodeResource(getResources(), R.drawable.complex_share_icon);	
		            	if(TextUtils.isEmpty(s_Content)) {
		            		s_Content = "用#合成器#拼照片！阅读全文：";
		            	}
	            	} else {// 社区
	            		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.circle_share_icon);
	            		if(TextUtils.isEmpty(s_Content)) {
	            			s_Content = "#我最好的作品就是我的生活# 打破你原有的社交圈，开启另一个新世界。阅读全文：";
	            		}
	            		
	            	}
    				// The decoded icon is scaled with 150 and written to a temporary file, and
    				// that file path becomes share_img_url.
    				bmp = Utils.scaleBitmap(bmp, 150);
    				
    				String imgPath = Utils.saveTempImageDefault(bmp);
    				
    				shareInfo.other_text = s_Content;
    				shareInfo.other_title = s_Content;
    				// Falls back to s_Content when the page has not reported a title yet.
    				shareInfo.title = TextUtils.isEmpty(s_Title) ? s_Content : s_Title ;// 分享带上浏览的网页的标题
    				shareInfo.content = s_Content;
    				shareInfo.share_url = s_Url;
    				shareInfo.share_img_url = imgPath;
    				
    				// The page created for this id is cast to ShareMorePage, filled with shareInfo
    				// and popped up over this page.
    				ShareMorePage page = (ShareMorePage) PageLoader.loadPage(1280187, getContext());
    				page.setInfo(shareInfo);
    				page.setPageIn(7);
    				CommunityLayout.main.popupPage(page, false, false);
	            }
	        });
			Utils.AddSkin(getContext(), (ImageView)mCloseBtn);
			if(Utils.isTitleBgSkinChanged())
				Utils.AddTitleProSkin(getContext(), (ImageView)mCloseBtn);
			mTopBar.addView(mCloseBtn, lp7);
		}
	}



		
	private void showLoading()
    {
        mTips.showLoading();
    }

    public void setPopupPage(boolean popup)
    {
        mIsPopupPage = popup;
    }

    /**
     * Callback for onNavigateComplete, which calls it at most once per listener.
     */
    public interface OnNavigateListener
    {
        void onNavigateComplete(String url);
    }

    /**
     * 命令结构
     */
    public static class CmdStruct
    {
        /**
         * Command name parsed by GetCmdStruct: the text between "://" and "/?", or the scheme when
         * there is no "/?", or null when there is no "://".
         */
        public String m_cmd;
        /**
         * Raw "key=value" pieces split on "&", still percent-encoded; null when the string has no
         * query part.
         */
        public String[] m_params;
    }

    public void toDownLoadApp(Context context, String url){
    	try {
    		// The URL arrives percent-encoded from openUrl. A decoding error, or the lack of any
    		// activity to view it, ends in the same failure toast.
    		url = URLDecoder.decode(url,"UTF-8");
    		Uri uri = Uri.parse(url);
    		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    		((Activity)context).startActivity(intent);
    	} catch (Exception e) {
    		ToastDialogs.showToastDuration(context, "无法打开下载链接", 0);
    	}
    }
    
    /**
     * 加载网页的url
     * @param url
     */
    public void loadUrl(String url)
    {
    	// Only URLs starting with "http" are remembered as the share URL; other schemes still load
    	// but leave s_Url unchanged.
    	PLog.out("loadUrl:" + url);
        if(url != null) {
        	if(url.startsWith("http")) {
        		s_Url = url;
        	}
        }
        // Loading is skipped entirely when there was no network at construction, and the
        // no-network placeholder stays visible.
        if(mWebView != null && mHasNet) {
            mWebView.loadUrl(url);
        }
        
    }
    
    /**
     * 加载网页的url
     * @param url
     * @param title
     */
    public void loadUrl(String url, String title) {
    	// Unlike the one-argument form, this does not update s_Url. The given title is shown only
    	// when the load is skipped, since otherwise onReceivedTitle supplies it.
    	PLog.out("loadUrl:" + url);
    	if(mWebView != null && mHasNet) {
    		mWebView.loadUrl(url);
    	}
    	else {
    		mTitle.setText(title);
    	}
	}

    /**
     * The listener is cleared after it fires, so a second result is not delivered unless a new
     * listener is set.
     */
    private void onNavigateComplete(String result)
    {
        if(mOnNavigateListener != null)
        {
            mOnNavigateListener.onNavigateComplete(result);
            mOnNavigateListener = null;
        }
    }


    /**
     * 调用js的方法
     * @param js
     * @param value
     */
    public void callJs(String js, Map<String, Object> value)
    {
        // Builds a JavaScript object literal from the map. For {a="x", b=2} params becomes
        // "a:'x',b:2": strings get single quotes and other values use their string form, in the
        // map's iteration order.
        String params = "";
        if(value != null)
        {
            for(Map.Entry<String, Object> item : value.entrySet())
            {
                if(params.length() > 0)
                {
                    params += ",";
                }

                Object val = item.getValue();
                String value_string = "" + item.getValue();

                if(val instanceof String)
                {
                    value_string = "'" + value_string + "'";
                }

                params += item.getKey() + ":" + value_string;
            }
        }

        String str;
        if(params.length() > 0)
        {
            // For example callJs("f", {b=2}) loads "javascript:_AppCallJSFunc('f',{b:2});". An
            // empty or null map uses the one-argument form below.
            str = "javascript:_AppCallJSFunc('" + js + "',{" + params + "});";
        }
        else
        {
            str = "javascript:_AppCallJSFunc('" + js + "');";
        }

        PLog.out("callJs:" + str);

        // Loading a javascript: URL runs the snippet in the current page instead of navigating
        // away.
        mWebView.loadUrl(str);
    }

    public void logOut(){
        // Asks the page's own script to log out, with no arguments.
        callJs("web_logout", null);
    }

    /**
     * 清除历史记录
     */
    public void clearHistory(){
        if (mWebView != null){
            mWebView.clearHistory();
        }
    }

    /**
     * WebChromeClient that feeds page titles, JavaScript dialogs and file pickers into this page.
     */
    private class ChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            // Once the page started without a network, incoming titles are ignored so the error
            // title stays.
            if(mTitle != null && mHasNet) {
                mTitle.setText(title);
                s_Title = title;
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
        {
            // Returning true tells WebView the app shows the dialog itself. Each path then ends
            // the page's wait through result: OK confirms and dismissing cancels.
            AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setTitle("提示");
            dialog.setMessage(message);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.ensure), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    result.confirm();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    result.cancel();
                }
            });
            dialog.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
        {
            PLog.out("onJsConfirm:" + message);
            // Same pattern as onJsAlert, plus a cancel button. Both the cancel button and
            // dismissal cancel, so the page's confirm() gets false.
            AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setTitle("提示");
            dialog.setMessage(message);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.ensure), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    result.confirm();
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    result.cancel();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    result.cancel();
                }
            });
            dialog.show();
            return true;
        }


        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
        {
            PLog.out("onJsPrompt:" + message);

            // Prompts, unload checks and timeouts are only logged and then left to
            // WebChromeClient's default handling.
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
        {
            PLog.out("onJsBeforeUnload:" + message);

            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsTimeout()
        {
            PLog.out("onJsTimeout");
            return super.onJsTimeout();
        }

        // 网页中 type=file 的 input 选择文件
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // The older chooser entry points without @Override. This one filters the picker by
            // acceptType and ignores capture, and all three store the callback and use
            // FILECHOOSER_RESULTCODE.
            PLog.out("openFileChooser:" + acceptType);
            mUploadMessage = uploadMsg;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(acceptType);

            ((Activity)getContext()).startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);
        }

        /**
         * Same as the three-argument form, filtering the picker by acceptType.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            PLog.out("openFileChooser:" + acceptType);
            mUploadMessage = uploadMsg;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(acceptType);

            ((Activity)getContext()).startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);
        }

        /**
         * With no type given, the picker is limited to images.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            PLog.out("openFileChooser");
            mUploadMessage = uploadMsg;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            ((Activity)getContext()).startActivityForResult(
                    Intent.createChooser(i, "File Chooser"),
                    FILECHOOSER_RESULTCODE);
        }

        /**
         * The newer chooser API expects a Uri array. Wrapping it in a single-Uri mUploadMessage
         * lets onActivityResult_2 answer both APIs the same way, and a null result is passed on as
         * a null array.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mUploadMessage = new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri value) {
                    filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                }
            };

            ((Activity)getContext()).startActivityForResult(
                    Intent.createChooser(fileChooserParams.createIntent(), "File Chooser"),
                    FILECHOOSER_RESULTCODE);
            return true;
        }


    } // end of ChromeClient

    /**
     * 网页后退
     */
    @Override
    public boolean onBack()
    {
        // Returns true only when WebView history allowed a goBack. Otherwise it returns false so
        // the host can close or leave the page.
        if(mWebView != null) {
            boolean bIntercept = false;

            if(mWebView.canGoBack())
            {
                mWebView.goBack();
                bIntercept = true;
            } else {
                mCanBack = false;
            }
            return bIntercept;
        }

        mCanBack = false;
        return false;
    }
    private boolean mCanBack = false;

    // 文件选择的返回结果
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent intent) {
        // Only file-chooser results are consumed here; other request codes return false. A chooser
        // result with no pending callback also returns false.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return false;
            // A cancelled pick, or one with no returned intent, is delivered as null so the page's
            // chooser is told no file was chosen.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // Clearing the callback after one delivery keeps a later result from answering a
            // chooser that has already been answered.
            mUploadMessage = null;
            return true;
        }

        return false;
    }

    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event)
    {
        // Key events are not consumed here.
        return false;
    }

    @Override
    public boolean onActivityKeyUp(int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public void onRestore()
    {

    }

    @Override
    public void onClose()
    {
        // Recycling the share icon frees its pixels; bmp is then cleared so a later share decodes
        // a new one.
        super.onClose();
        if(bmp!=null){
        	bmp.recycle();
        	bmp=null;	
        }
        
        // Only popup pages close the bridge and drop their WebView reference here.
        if(mWebView != null && mIsPopupPage) {
        	mBridge.close();
            mWebView = null;
        }
        Utils.hideInput(getContext());
    }

    @Override
    public void onPause() {
		// An open share dialog is dismissed when the page pauses, and isSharing is reset so the
		// next image share can show it again.
		if (mShareDialog != null && !isSharing) {
			mShareDialog.dismiss();
			isSharing = true;
		}
    	super.onPause();
    }
    
}
