/*
 * Shows one web page in an embedded WebView with a title bar, a progress bar and a back button.
 * initView binds the views and reads the address from the launching intent into webUrl. initData
 * then attaches the page clients, turns on JavaScript and loads webUrl, so it relies on both
 * having been set first. Plain http and https links keep loading in place, while other schemes are
 * offered to other apps through an ACTION_VIEW intent. Both the back key and the back button walk
 * the page history before leaving.
 */
package com.elnenor.beautymall.ui.activities.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenor.beautymall.constant.KeyConstant;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.utils.BLog;

public class BMInnerWebActivity extends BeautyMallBaseActivity implements View.OnClickListener {


    private String webUrl;
    private WebView webView;
    private ImageView backButton;
    private TextView titleView;
    private ProgressBar progressBar;

    private boolean isWebPageUrl(String url) {
        return (url != null && !url.equals("") && url.contains("http") && !url.contains("tbopen") && !url.contains("beautymall"));
    }

    private void readIntentArgs() {
        Intent intent = getIntent();
        // When the extra is absent, webUrl stays null and that null is what initData later passes
        // to loadUrl.
        if (intent.hasExtra(KeyConstant.KEY_BM_2TAOBAO)) {
            webUrl = intent.getStringExtra(KeyConstant.KEY_BM_2TAOBAO);
            BLog.i("webUrl", "getArgs: " + webUrl);
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initData() {

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar stays visible while the reported progress is below 100 and is hidden
                // once it reaches 100.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        };

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The title bar shows the document title of each finished page, including pages
                // reached by following links.
                String title = view.getTitle();
                titleView.setText(title);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                BLog.i("InnerWeb", "shouldOverrideUrlLoading: " + url);
                // Returning false lets the WebView load http and https addresses itself instead of
                // handing them off.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // Non-http schemes (e.g. app deep links) are handed to the system
                if (!isWebPageUrl(url)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing component and selector leaves only action, category and data
                        // for the system to match an app against.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        BLog.e("TaobaoClick", "shouldOverrideUrlLoading: " + e.getMessage() + "\t请输入正确的url");
                    }
                }
                return true;
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(webUrl);
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setActivityContentView(LayoutRes2.activity_bminner);
        webView = (WebView) findViewById(IdRes2.web_inner_bm);
        backButton = (ImageView) findViewById(IdRes2.im_project_detail_back);
        titleView = (TextView) findViewById(IdRes2.tv_inner_web_title);
        progressBar = (ProgressBar) findViewById(IdRes2.progress_inner_web);
        readIntentArgs();
    }

    @Override
    public void onBackPressed() {
        // A page opened by an in-place link is left first, so the activity closes only from the
        // first loaded page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.im_project_detail_back) {
            // The back button mirrors the back key, but leaves through exitFinish rather than the
            // default back handling.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                exitFinish();
            }
        }
    }
}
