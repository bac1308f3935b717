/*
 * Shows a web page in a full-screen WebView under a title bar with a back button. onCreate finds
 * the views, wires the back click and configures the WebView with a default title. It then applies
 * the title and URL from the launching Intent, so Intent values override those defaults.
 * Page-start and page-finish callbacks show and hide a spinning loading overlay. On destroy, the
 * title still on screen decides which SocialityShenCeStat event, if any, is sent.
 */
package com.elnenor.socialitylib.toolspage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.Utils;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    WebView mWebView;
    TextView tvTitle;
    ImageView ivBack;
    View titleBar;
    RelativeLayout rlLoading;
    ImageView ivLoading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: initView must run first because every later step uses the view fields.
        // praseIntent runs after initData so that an Intent title replaces the default title set
        // there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_main);
        StatusBarUtil.setSocialityStatusBar(this);
        initView();
        initListener();
        initData();
        praseIntent(getIntent());
    }

    /**
     * Each extra is applied only when it is non-empty. A null Intent or missing extras keep the
     * default title and load no page.
     */
    private void praseIntent(Intent intent) {
        if (intent != null) {
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title))
                tvTitle.setText(title);
            String loadUrl = intent.getStringExtra("loadUrl");
            if (!TextUtils.isEmpty(loadUrl))
                mWebView.loadUrl(loadUrl);
        }
    }

    /**
     * Sets the default title and all WebView settings before any URL is loaded, so the first page
     * already runs with JavaScript, DOM storage and caching enabled.
     */
    private void initData() {
        titleBar.setBackgroundColor(Color.WHITE);
        tvTitle.setText("什么是VIP");
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setSaveFormData(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setTextZoom(100);
        // Together with the wide viewport set above, overview mode lays the page out to fit the
        // screen width.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Returning true consumes long presses, so the WebView's own long-press handling, such as
        // text selection, never starts.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        JsToAndroidInterface jtai = new JsToAndroidInterface();
        jtai.setOnClickListener(new JsToAndroidInterface.OnWebClickListener() {
            @Override
            public void onClick(int id) {

            }
        });
        // Page scripts reach this object under the global name clickOnAndroid.
        mWebView.addJavascriptInterface(jtai, "clickOnAndroid");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("WebViewClient", "onPageStarted");
                starLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("WebViewClient", "onPageFinished");
                finishLoading();
            }
        });
    }

    /**
     * Undoes starLoading by hiding the overlay and stopping the spinner; it is called from
     * onPageFinished.
     */
    private void finishLoading() {
        rlLoading.setVisibility(View.INVISIBLE);
        ivLoading.clearAnimation();
    }

    /**
     * Shows the overlay and starts a new rotation from Utils.doRotateAnimation each time a page
     * starts loading.
     */
    private void starLoading() {
        rlLoading.setVisibility(View.VISIBLE);
        RotateAnimation rotateAnimation = Utils.doRotateAnimation();
        ivLoading.startAnimation(rotateAnimation);
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
    }

    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        tvTitle = findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);
        mWebView = findViewById(R.id.wvMainContent);
        rlLoading = findViewById(R.id.rlLoading);
        ivLoading = findViewById(R.id.ivLoading);
    }

    /**
     * The back icon behaves like the system back action.
     */
    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exit event is chosen by the title still displayed. One event is for the default
        // title set in initData, and one is for a second title that can arrive through the Intent.
        // Any other title sends nothing.
        if ("什么是VIP".equals(tvTitle.getText())){
            SocialityShenCeStat.onClickByRes(WebViewActivity.this, R.string.社交模块_个人中心_等级_VIP说明页_退出VIP说明);
        }else if ("等级特权声明".equals(tvTitle.getText())){
            SocialityShenCeStat.onClickByRes(WebViewActivity.this, R.string.社交模块_个人中心_等级_等级权限说明_退出等级权限说明页);
        }

    }
}
