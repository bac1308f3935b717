package cn.garmevio.member;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.album.utils.CacheDirs;
import cn.garmevio.album.utils.ToastUtils;
import cn.garmevio.camera2.bean.ImageBean;
import cn.garmevio.community.CommunityManager;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework2.permission.PermissionResultUtils;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.member.pay.PayLayout;
import cn.garmevio.member.site.ImmersivePaySite;
import cn.garmevio.member.site.PaySite;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.MyWebView;
import cn.garmevio.tianutils.ScreenUtils;

import com.velrivex.utils.StatusBarUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class MemberPayPageVer228 extends IPage {
    /**
     * Image path returned with siteID 2 in onPageResult; onClose deletes that file and clears the
     * field.
     */
    @Nullable
    private String cameraImagePath;
    private Context context;
    /**
     * Single-Uri callback from the older openFileChooser overloads; showFileChooser sets this or
     * filePathCallbacks and the other to null.
     */
    @Nullable
    private ValueCallback<Uri> filePathCallback;
    /**
     * Array callback from onShowFileChooser; onPageResult fills it before filePathCallback when
     * both are set.
     */
    @Nullable
    private ValueCallback<Uri[]> filePathCallbacks;
    private FrameLayout container;
    /**
     * Set on every page start and read by updateStyleByUrl to choose the bar style.
     */
    private String currentUrl;
    /**
     * False only while PayLayout checkout is open (set by the memberpay link or a login result);
     * onBack ignores back presses until the dismiss listener or SetData sets it true again.
     */
    private boolean waitingPayResult;
    private String version;
    /**
     * Goods id sent as goodsid in the page URL, taken from MemberManager in SetData only for a
     * logged-in user.
     */
    private String goodsId;
    private String pageTitle;
    private ImageView backButton;
    private TextView titleView;
    private int titleBarHeight;
    private int statusBarHeight;
    private PaySite site;
    private MyWebView webView;
    private ProgressBar progressBar;
    /**
     * These three values come from the last memberpay link and let onPageResult reopen checkout
     * after login.
     */
    private String payGoodsId;
    private PayLayout payLayout;
    private String goodsTitle;
    private String goodsPrice;

    public MemberPayPageVer228(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (PaySite) site;
        MyBeautyStat.onPageStartByRes(context, R.string.会员购买页);
        // initPage must run here because SetData loads the URL into the web view that initViews
        // creates.
        initPage();
    }

    private void updateStyleByUrl() {
        // The full-screen look is used for both membership page URLs, production and test; an
        // empty or unrelated URL gets the titled look.
        if (!TextUtils.isEmpty(this.currentUrl) && (this.currentUrl.contains("http://vip-test.example:8201/meiren-php/interwap/materia-vip") || this.currentUrl.contains("http://vip.example/index.php?r=wap/interphoto/appstore_vip/default/index"))) {
            applyFullScreenStyle();
        } else {
            applyTitleStyle();
        }
    }

    private void applyTitleStyle() {
        StatusBarUtils.setLightStatusBar((Activity) getContext());
        this.backButton.setColorFilter(Color.parseColor("#000000"));
        // The web view fills the page under the overlaid bar, so top padding of status bar plus
        // title bar height keeps content clear of it.
        this.webView.setPadding(0, this.titleBarHeight + this.statusBarHeight, 0, 0);
        this.titleView.setVisibility(View.VISIBLE);
        // The title is refreshed on each call because onReceivedTitle updates pageTitle after the
        // page starts.
        this.titleView.setText(this.pageTitle);
    }

    private void applyFullScreenStyle() {
        CommunityManager.getInstance().showStatusBar((Activity) getContext());
        ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(1280);
        this.backButton.clearColorFilter();
        // With no padding the page draws under the status bar and the hidden title.
        this.webView.setPadding(0, 0, 0, 0);
        this.titleView.setVisibility(View.GONE);
    }

    /**
     * Returns 1 for simplified Chinese (China), 2 for traditional Chinese (Taiwan), 3 for anything
     * else or a null locale; prefix matching also catches variants, e.g. a locale string of
     * zh_CN_#Hans starts with zh_CN and gives 1.
     */
    private int getLanguage() {
        Locale locale = Build.VERSION.SDK_INT >= 24 ? getResources().getConfiguration().getLocales().get(0) : getResources().getConfiguration().locale;
        int language = 3;
        if (locale != null) {
            String lang = locale.toString();
            if (Locale.CHINA.equals(locale) || lang.startsWith(Locale.CHINA.toString())) {
                language = 1;
            } else if (Locale.TAIWAN.equals(locale) || lang.startsWith(Locale.TAIWAN.toString())) {
                language = 2;
            }
        }
        return language;
    }

    /**
     * Builds the query onto the production or test base; e.g. production with language 1 and no
     * goods id ends in "&lang=1&version=<app version>&full_screen=0&remove_title=1" when
     * screenRatio is 0.5625 or more, and full_screen=1 below that.
     */
    private String getWebUrl() {
        String webUrl = "http://vip.example/index.php?r=wap/interphoto/appstore_vip/default/index";
        if (ThemeColors.isTestServer()) {
            webUrl = "http://vip-test.example:8201/meiren-php/interwap/materia-vip";
        }
        StringBuilder sb = new StringBuilder(webUrl);
        // The production base already has a query, so parameters join with "&"; the test base has
        // none and needs "?".
        if (webUrl.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        sb.append("lang=").append(getLanguage()).append("&");
        if (this.goodsId != null) {
            sb.append("goodsid=").append(this.goodsId).append("&");
        }
        sb.append("version=").append(this.version);
        if (ScreenUtils.screenRatio < 0.5625f) {
            sb.append("&full_screen=1");
        } else {
            sb.append("&full_screen=0");
        }
        sb.append("&remove_title=1");
        return sb.toString();
    }

    private void initPage() {
        this.version = ThemeColors.getAppVersion(this.context);
        // Bar height is 132 scaled pixels; it also sizes the back button square and the title bar
        // container.
        this.titleBarHeight = ScreenUtils.toScaledPx(132);
        this.statusBarHeight = ScreenUtils.statusBarHeight;
        CommunityManager.getInstance().showStatusBar((Activity) getContext());
        ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(1280);
        initViews();
    }

    private void initViews() {
        this.container = new FrameLayout(this.context);
        // The title bar sits below the status bar via topMargin, so statusBarHeight must be read
        // first in initPage.
        FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.titleBarHeight);
        fl_params.topMargin = this.statusBarHeight;
        addView(this.container, fl_params);
        ImageView imageView = new ImageView(this.context);
        this.backButton = imageView;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.backButton.setImageResource(R.drawable.framework_back_btn);
        FrameLayout.LayoutParams fl_params2 = new FrameLayout.LayoutParams(this.titleBarHeight, this.titleBarHeight);
        this.container.addView(this.backButton, fl_params2);
        this.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                MemberPayPageVer228.this.onBack();
            }
        });
        this.titleView = new TextView(getContext());
        this.titleView.setTextColor(-16777216);
        this.titleView.setSingleLine();
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setGravity(17);
        this.titleView.setTextSize(1, 16.0f);
        // Width is screen width minus toPx(300), centered, so a long title ellipsizes before
        // reaching the back button area on either side.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.screenWidth - ScreenUtils.toPx(300), FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = 17;
        this.container.addView(this.titleView, params);
        this.webView = new MyWebView(this.context, null);
        this.webView.setBackgroundColor(-1);
        // Appending " interphoto/<version>" to the user agent lets the page see which app version
        // is calling.
        this.webView.m_webView.getSettings().setUserAgentString(this.webView.m_webView.getSettings().getUserAgentString() + " interphoto/" + this.version);
        this.webView.m_webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.webView.m_webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.m_webView.getSettings().setUseWideViewPort(true);
        this.webView.m_webView.getSettings().setBuiltInZoomControls(true);
        this.webView.setWebChromeClient(new WebChromeHandler());
        this.webView.setWebViewClient(new WebViewHandler());
        FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Index 0 puts the web view underneath the title bar, progress bar and PayLayout, which
        // are added later and draw above it.
        addView(this.webView, 0, webViewParams);
        ProgressBar progressBar = new ProgressBar(this.context, null, 16842872);
        this.progressBar = progressBar;
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.web_load_progress));
        this.progressBar.setMax(100);
        this.progressBar.setMinimumHeight(5);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 5);
        // A 5-pixel bar along the very top; onProgressChanged shows and fills it.
        addView(this.progressBar, params2);
        this.progressBar.setVisibility(View.GONE);
        this.payLayout = new PayLayout(this.context);
        // Dismissal re-enables back navigation; only a successful payment also leaves the page,
        // with a null result.
        this.payLayout.setOnDismissListener(new PayLayout.OnDismissListener2() {
            @Override
            public void onDismiss(boolean paySuccess) {
                MemberPayPageVer228.this.waitingPayResult = true;
                if (paySuccess) {
                    MemberPayPageVer228.this.site.onBack(MemberPayPageVer228.this.context, null);
                }
            }
        });
        this.payLayout.setOnLoginListener(new PayLayout.OnLoginListener() {
            @Override
            public void onLoginRequired() {
                MemberPayPageVer228.this.site.openLogin(MemberPayPageVer228.this.context);
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Added last so it covers the whole page; it starts invisible until showForVip.
        addView(this.payLayout, layoutParams);
        this.payLayout.setVisibility(View.INVISIBLE);
    }

    private class WebViewHandler extends MyWebView.MyWebViewClient {
        // interphoto://memberpay links carry goods_id, title and price of the item to buy
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (!"interphoto".equals(uri.getScheme()) || !"memberpay".equals(uri.getHost())) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            String goodsId = uri.getQueryParameter("goods_id");
            String title = uri.getQueryParameter("title");
            String price = uri.getQueryParameter("price");
            if (TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(title) || TextUtils.isEmpty(price)) {
                return false;
            }
            // A VIP user gets a tip instead of checkout and the link is consumed.
            if (MemberManager.getInstance(MemberPayPageVer228.this.getContext()).isVip()) {
                ToastUtils.show(MemberPayPageVer228.this.context, R.string.material_store_vip_tip);
                return true;
            }
            MemberPayPageVer228.this.payGoodsId = goodsId;
            MemberPayPageVer228.this.goodsPrice = price;
            MemberPayPageVer228.this.goodsTitle = title;
            if (LoginHelper.isLogin(MemberPayPageVer228.this.context, (LoginHelper.LoginCallback) null)) {
                // Checkout opens at once for a logged-in user; otherwise login opens and
                // onPageResult shows checkout from the values stored just above.
                MemberPayPageVer228.this.waitingPayResult = false;
                MemberPayPageVer228.this.payLayout.showForVip(title, goodsId, price);
            } else {
                MemberPayPageVer228.this.site.openLogin(MemberPayPageVer228.this.context);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            MemberPayPageVer228.this.currentUrl = url;
            // Restyling on page start keeps the bar matched to the page as the user navigates
            // inside the web view.
            MemberPayPageVer228.this.updateStyleByUrl();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private class WebChromeHandler extends MyWebView.MyWebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            MemberPayPageVer228.this.showFileChooser(null, filePathCallback);
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar shows during loading and hides once progress reaches 100.
            if (newProgress < 100) {
                MemberPayPageVer228.this.progressBar.setVisibility(View.VISIBLE);
                MemberPayPageVer228.this.progressBar.setProgress(newProgress);
                return;
            }
            MemberPayPageVer228.this.progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            MemberPayPageVer228.this.pageTitle = title;
            // Restyle again so the titled look shows the newly received title.
            MemberPayPageVer228.this.updateStyleByUrl();
        }

        /**
         * Older single-Uri variants; each answers through the same dialog with the array callback
         * null, and the acceptType and capture values go unused.
         */
        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            MemberPayPageVer228.this.showFileChooser(filePathCallback, null);
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
            MemberPayPageVer228.this.showFileChooser(filePathCallback, null);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            MemberPayPageVer228.this.showFileChooser(filePathCallback, null);
        }
    }

    private void requestCameraPermission() {
        // Both permissions are requested, but only the camera grant is needed to open the camera
        // page.
        String[] permissions = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        PageNavigator.requestPermissions(this.context, permissions, new BaseFwActivity.PermissionResultHandler() {
            @Override
            public void checkPermissions(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults) {
                if (PermissionResultUtils.isGranted(permissions, grantResults, new String[]{"android.permission.CAMERA"})) {
                    MemberPayPageVer228.this.site.openCamera(MemberPayPageVer228.this.context);
                } else {
                    // On denial the pending callbacks get null so the page's file input is not
                    // left waiting and can be used again.
                    if (MemberPayPageVer228.this.filePathCallback != null) {
                        MemberPayPageVer228.this.filePathCallback.onReceiveValue(null);
                        MemberPayPageVer228.this.filePathCallback = null;
                    }
                    if (MemberPayPageVer228.this.filePathCallbacks != null) {
                        MemberPayPageVer228.this.filePathCallbacks.onReceiveValue(null);
                        MemberPayPageVer228.this.filePathCallbacks = null;
                    }
                }
            }
        });
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        // The params argument goes unused; the goods id comes from MemberManager and is kept only
        // when it is non-empty and the user is logged in.
        String id = MemberManager.getInstance(this.context).getGoodsId();
        if (!TextUtils.isEmpty(id) && LoginHelper.isLogin(this.context, (LoginHelper.LoginCallback) null)) {
            this.goodsId = id;
        }
        // Marks no checkout open so back works before any purchase starts.
        this.waitingPayResult = true;
        this.webView.loadUrl(getWebUrl());
    }

    protected void showFileChooser(ValueCallback<Uri> callback, ValueCallback<Uri[]> callbacks) {
        // Each call replaces the stored callbacks; the dialog choice or its cancel answers them
        // later.
        this.filePathCallback = callback;
        this.filePathCallbacks = callbacks;
        String[] title = {getResources().getString(R.string.album), getResources().getString(R.string.xiangji)};
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle(getResources().getString(R.string.selectSources)).setItems(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 opens the album page and item 1 asks for camera permission; the result
                // comes back through onPageResult.
                if (which != 0) {
                    if (which == 1) {
                        MemberPayPageVer228.this.requestCameraPermission();
                    }
                    return;
                }
                MemberPayPageVer228.this.site.openAlbum(MemberPayPageVer228.this.context);
            }
        }).create();
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling answers both callbacks with null so WebView can offer the chooser
                // again.
                ValueCallback<Uri> valueCallback = MemberPayPageVer228.this.filePathCallback;
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(null);
                    MemberPayPageVer228.this.filePathCallback = null;
                }
                ValueCallback<Uri[]> valueCallback2 = MemberPayPageVer228.this.filePathCallbacks;
                if (valueCallback2 != null) {
                    valueCallback2.onReceiveValue(null);
                    MemberPayPageVer228.this.filePathCallbacks = null;
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        PayLayout payLayout = this.payLayout;
        // Results go to PayLayout only while it is visible; super is still called either way.
        if (payLayout != null && payLayout.getVisibility() == View.VISIBLE) {
            this.payLayout.onActivityResult(requestCode, resultCode, data);
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onBack() {
        PayLayout payLayout = this.payLayout;
        if (payLayout != null && payLayout.onBackPressed()) {
            return;
        }
        if (!this.waitingPayResult) {
            return;
        }
        MyWebView myWebView = this.webView;
        if (myWebView != null && myWebView.canGoBack()) {
            this.webView.goBack();
            return;
        }
        // Restores full screen before returning to the previous site.
        CommunityManager.getInstance().enterFullScreen((Activity) getContext());
        this.site.onBack(this.context, null);
    }

    @Override
    public void onClose() {
        PayLayout payLayout = this.payLayout;
        if (payLayout != null) {
            payLayout.onDestroy();
        }
        MyWebView myWebView = this.webView;
        if (myWebView != null) {
            // The web view is released and the field nulled, so later calls that check webView for
            // null skip it.
            myWebView.onClose();
            this.webView = null;
        }
        if (this.cameraImagePath != null) {
            // Only the camera image is deleted here; album images are not removed.
            CacheDirs.deleteFile(this.cameraImagePath);
            this.cameraImagePath = null;
        }
        MyBeautyStat.onPageEndByRes(getContext(), R.string.会员购买页);
    }

    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {
        ImageBean[] images = null;
        if (LoginHelper.isLoginResult(siteID)) {
            // After a login page returns, an ImmersivePaySite gets its system UI flags set again
            // on API 19 and above.
            if ((this.site instanceof ImmersivePaySite) && Build.VERSION.SDK_INT >= 19) {
                ((Activity) this.context).getWindow().getDecorView().setSystemUiVisibility(5890);
            }
            // Checkout opens only if login succeeded and PayLayout is not already showing.
            if (LoginHelper.isLogin(getContext(), (LoginHelper.LoginCallback) null) && this.payLayout.getVisibility() != 0) {
                // A user who is VIP after login leaves with key_is_vip set to true instead of
                // paying.
                if (MemberManager.getInstance(getContext()).isVip()) {
                    this.payLayout.hide();
                    HashMap<String, Object> result = new HashMap<>();
                    result.put("key_is_vip", true);
                    ToastUtils.show(this.context, R.string.material_store_vip_tip);
                    this.site.onBack(this.context, result);
                    return;
                }
                this.waitingPayResult = false;
                this.payLayout.showForVip(this.goodsTitle, this.payGoodsId, this.goodsPrice);
            }
        } else if (siteID == 25 || siteID == 2) {
            // The first ImageBean's path becomes a file Uri, delivered to the array callback if
            // pending, else to the single one; each is nulled once answered.
            if (params != null) {
                Object obj = params.get("imgs");
                if (obj != null) {
                    if (obj instanceof ImageBean[]) {
                        images = (ImageBean[]) obj;
                    }
                    String path = images != null ? images[0].path : null;
                    if (!TextUtils.isEmpty(path)) {
                        // Only siteID 2 keeps the path for deletion in onClose.
                        if (siteID == 2) {
                            this.cameraImagePath = path;
                        }
                        File file = new File(path);
                        Uri uri = Uri.fromFile(file);
                        if (uri != null) {
                            ValueCallback<Uri[]> valueCallback = this.filePathCallbacks;
                            if (valueCallback != null) {
                                valueCallback.onReceiveValue(new Uri[]{uri});
                                this.filePathCallbacks = null;
                            } else {
                                ValueCallback<Uri> valueCallback2 = this.filePathCallback;
                                if (valueCallback2 != null) {
                                    valueCallback2.onReceiveValue(uri);
                                    this.filePathCallback = null;
                                }
                            }
                        }
                    }
                }
            }
            // Any callback still pending, e.g. when params has no "imgs" or the path is empty,
            // gets null so the page is not left waiting.
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
            }
            if (this.filePathCallbacks != null) {
                this.filePathCallbacks.onReceiveValue(null);
                this.filePathCallbacks = null;
            }
        }
    }
}
