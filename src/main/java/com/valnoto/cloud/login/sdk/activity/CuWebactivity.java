/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript on, caching off and
 * pinch zoom without on-screen controls; the back arrow only finishes the activity.
 */
package com.valnoto.cloud.login.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnoto.cloud.login.sdk.YxAuthHelper;
import com.valnoto.cloud.sdk.R;

public class CuWebactivity extends Activity {
    private ImageView backImage;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cu_webactivity);
        webView = findViewById(R.id.webView);
        backImage = findViewById(R.id.ivBack);
        RelativeLayout titleLayout = findViewById(R.id.titleLayout);

        String url = getIntent().getStringExtra("url");

        YxAuthHelper.getInstance(this).getYxAuthPageConfig().getCuAuthPageConfig();

        // 配置 WebView 设置
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  // 启用 JavaScript
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  // 禁用缓存
        webSettings.setSupportZoom(true);  // 启用缩放支持
        webSettings.setBuiltInZoomControls(true);  // 启用内置缩放控件
        webSettings.setDisplayZoomControls(false);  // 隐藏缩放按钮

        // 加载网页
        webView.loadUrl(url);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the page directly instead of stepping back through the WebView's history.
                finish();
            }
        });
    }
}
