/*
 * Builds the page in code: a 48 dp bar with a back button and title, a 2 dp progress line, and a
 * web view that takes the remaining height. SetData applies the params and starts loading; the two
 * web clients then drive the progress line and, when titleByUrl is set, the title. Back steps
 * through the web history before handing the exit to the site.
 */
package cn.garmevio.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.webview.site.WebSite;

/**
 * In-app web page: a title bar with a back button, a load progress bar and the web view. SetData
 * takes "url", "title" and "title_by_url" (show the page's own title). Back goes back in the web
 * history first, then leaves through the site.
 */
public class WebViewPage extends KeyHandlingPage {
    private final WebSite site;
    private final TextView titleView;
    private final ProgressBar progressBar;
    private final WebView webView;
    /**
     * Set by each SetData call; only while it is true does the page's reported title replace the
     * bar text.
     */
    private boolean titleByUrl;
    /**
     * The last url SetData loaded; pages reached by links inside the web view do not change it.
     */
    private String url;

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewPage(Context context, WebSite site) {
        super(context, site);
        this.site = site;
        setBackgroundColor(0xffffffff);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        FrameLayout bar = new FrameLayout(context);
        ImageView back = new ImageView(context);
        back.setId(R.id.web_back);
        back.setImageResource(R.drawable.framework_back_btn);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        bar.addView(back, new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setId(R.id.web_title);
        titleView.setSingleLine();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setTextColor(0xff333333);
        bar.addView(titleView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(R.id.web_progress);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(2)));

        webView = new WebView(context);
        webView.setId(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The progress line shows from the start of each page load until that load
                // finishes, and the chrome client fills it in 0..100 steps, matching setMax(100).
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A null title, or titleByUrl being false, leaves the bar's current text, such as
                // a title given in SetData.
                if (titleByUrl && title != null) {
                    titleView.setText(title);
                }
            }
        });
        // Height 0 with weight 1 gives the web view all the height left after the bar and the
        // progress line.
        root.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(int v) {
        // Rounds to the nearest pixel: at density 2.75, 2 dp gives 5.5 + 0.5 = 6 px.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The url with what the app's web pages read added to its query: the language, the platform,
     * and the signed-in user's id. A url that already has one of these keeps its own.
     */
    public static String buildUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder b = uri.buildUpon();
        // Each key is checked on the parsed original, so a url that already has lang keeps its
        // value and only os, plus uid when signed in, is appended.
        if (uri.getQueryParameter("lang") == null) {
            b.appendQueryParameter("lang", Locale.getDefault().getLanguage());
        }
        if (uri.getQueryParameter("os") == null) {
            b.appendQueryParameter("os", "android");
        }
        String userId = SettingManager.getInstance(context).getUserId(true);
        // uid is added only when the settings hold a non-empty user id.
        if (!TextUtils.isEmpty(userId) && uri.getQueryParameter("uid") == null) {
            b.appendQueryParameter("uid", userId);
        }
        return b.build().toString();
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params == null) {
            return;
        }
        Object title = params.get("title");
        if (title instanceof String) {
            titleView.setText((String) title);
        }
        // An absent or non-Boolean value makes this false, so each call resets the flag.
        titleByUrl = Boolean.TRUE.equals(params.get("title_by_url"));
        Object u = params.get("url");
        // A missing or empty url leaves the previous page loaded and starts nothing; the title and
        // flag above are still applied, and they are set before loading starts.
        if (u instanceof String && !TextUtils.isEmpty((String) u)) {
            url = (String) u;
            webView.loadUrl(url);
        }
    }

    public String getUrl() {
        return url;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onBack() {
        // Moving back in the history keeps the page open; only at the first history entry does the
        // site's onBack run.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            site.onBack(getContext());
        }
    }
}
