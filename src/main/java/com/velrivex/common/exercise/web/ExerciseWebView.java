/*
 * A drag-to-dismiss panel that renders an exercise detail as HTML in a WebView and shows action
 * buttons chosen from the detail's fields. The constructor builds the whole view tree in code: a
 * semi-transparent black mask, and over it a VerticalScrollLayout holding the WebView, a close
 * button, a join button, a status tip bar and a two-button business bar. Dragging fades the mask,
 * and once the drag ratio reaches 1 the view detaches itself and notifies the OnCloseListener; the
 * WebView's scroll offset decides whether dragging is allowed. setWebPageData loads the page,
 * installs a JavaScript bridge for image and link taps, and picks which buttons show. Fullscreen
 * video moves into a black container on the Activity's decor view.
 */
package com.velrivex.common.exercise.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.Analytics;
import app.res2.DrawableIds;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.bean.exercise.ExerciseDetail;
import com.velrivex.common.network.AppConfig;
import com.velrivex.ctrls.CustomWebview;
import com.velrivex.ctrls.VerticalScrollLayout;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.garnefen.circle.CircleSdk;

public class ExerciseWebView extends RelativeLayout {

    /**
     * MATCH_PARENT in both directions. Shared by the fullscreen container and the custom
     * video view.
     */
    protected static final FrameLayout.LayoutParams FULL_LAYOUT_PARAMS
            = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    /**
     * Holds the page content; it sits inside scrollLayout, so it moves with the drag.
     */
    private CustomWebview webView;
    private RelativeLayout joinLayout;
    private ImageView cameraIcon;
    private TextView joinText;
    /**
     * Shown in place of joinLayout when the detail is a business one; it holds shootLayout and
     * clipLayout side by side.
     */
    RelativeLayout businessLayout;
    LinearLayout shootLayout;
    LinearLayout clipLayout;
    TextView shootText;
    TextView clipText;
    /**
     * The draggable layer that every visible control except the mask is added to. Its scroll
     * callback drives the mask alpha, atTop and self-removal.
     */
    private VerticalScrollLayout scrollLayout;
    private RelativeLayout tipLayout;
    private TextView tipText;
    /**
     * A black layer under scrollLayout; its alpha is maskAlpha scaled by how far the panel has
     * been dragged.
     */
    private ImageView maskView;
    private ImageView closeButton;

    private Context context;
    /**
     * Shorthands for the layout constants used throughout initViews.
     */
    private int matchSize = FrameLayout.LayoutParams.MATCH_PARENT;
    private int wrapSize = FrameLayout.LayoutParams.WRAP_CONTENT;

    private OnJoinClickListener joinListener;
    private OnCloseListener closeListener;

    /**
     * Created on the constructing thread. JavaScript bridge callbacks arrive on a WebView
     * background thread, so they are posted here before they touch the UI.
     */
    private Handler handler = new Handler();
    /**
     * Non-null only while page video is fullscreen; showCustomView and hideCustomView use it as
     * the showing flag.
     */
    private View customView;
    /**
     * The black wrapper added to the decor view for fullscreen video, and removed by reference
     * when the video is hidden.
     */
    private FrameLayout fullscreenContainer;

    /**
     * Saved from onShowCustomView so hideCustomView can report the exit back to the WebView.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    public ExerciseWebView(Context context) {
        super(context);
        init(context);
    }

    public ExerciseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Appends " beautyCamera/" plus the device id to the default user agent, but only when
     * CircleSdk.environment equals 3. It must run after initViews has created webView.
     */
    private void applyUserAgent() {
        if (CircleSdk.environment == 3) {
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() +
                    " beautyCamera/" + AppConfig.deviceId);
        }
    }

    /**
     * Hands any download URL to an ACTION_VIEW intent. If no activity can handle it, the
     * ActivityNotFoundException is swallowed and the tap does nothing.
     */
    private class DownloadStarter implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    /**
     * A second show request while one is active is refused by calling the new callback's
     * onCustomViewHidden at once, keeping the current view. The context must be an Activity whose
     * decor view is a FrameLayout, or the casts throw. FLAG_FULLSCREEN hides the status bar while
     * the video plays.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        FrameLayout decor = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
        fullscreenContainer = new FullscreenContainer(getContext());
        fullscreenContainer.addView(view, FULL_LAYOUT_PARAMS);
        decor.addView(fullscreenContainer, FULL_LAYOUT_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * Undoes showCustomView: it restores the status bar, removes the container from the decor, and
     * clears both references before notifying the callback, so a later show is accepted again. It
     * does nothing when no view is shown.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Black backdrop for fullscreen video. Its onTouchEvent returns true, so touches that reach it
     * are consumed instead of falling through to views underneath in the decor.
     */
    static class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    /**
     * Order matters: initViews creates scrollLayout and webView, which bindListeners,
     * restoreOffset and applyUserAgent all dereference.
     */
    private void init(Context context) {
        this.context = context;
        initViews(context);
        bindListeners(context);
        scrollLayout.restoreOffset();
        applyUserAgent();
    }

    /**
     * Children are drawn in the order they are added, so the mask lies beneath scrollLayout.
     * Inside it, the close, join, tip and business controls lie over the WebView. The maskAlpha
     * and clickListener fields are already set when this runs, because field initializers execute
     * before the constructor body calls init.
     */
    private void initViews(final Context context) {
        setBackgroundColor(Color.TRANSPARENT);

        // Mask.
        RelativeLayout.LayoutParams rlps = new RelativeLayout.LayoutParams(matchSize, matchSize);
        maskView = new ImageView(context);
        maskView.setBackgroundColor(Color.BLACK);
        maskView.setAlpha(maskAlpha);
        addView(maskView, rlps);

        // Drag view.
        rlps = new RelativeLayout.LayoutParams(matchSize, matchSize);
        scrollLayout = new VerticalScrollLayout(context);
        scrollLayout.setDragable(true);
        scrollLayout.setHasFling(false);
        // The layout has not been measured yet, so getHeight() returns 0 here and the position
        // passed is 0.
        scrollLayout.setYPosition(-scrollLayout.getHeight());
        scrollLayout.setScrollConfig(300, 0.1f, 2.0f);
        addView(scrollLayout, rlps);

        // Webview.
        rlps = new RelativeLayout.LayoutParams(matchSize, matchSize);
        webView = new CustomWebview(context);
        scrollLayout.addView(webView, rlps);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setDownloadListener(new DownloadStarter());

        WebChromeClient webChromeClient = new WebChromeClient();

        // Page text is decoded as UTF-8, and JavaScript and DOM storage are on because the loaded
        // page carries its own js. Text zoom is fixed at 100 so system font scaling does not
        // resize the page.
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setTextZoom(100);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // These setters exist from API 16 on. Turning them off stops scripts on file: URLs, which
        // covers the asset base URL used below, from reading other files or any origin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // On devices whose brand upper-cases to "LEECO" no chrome client is installed, so page
        // video never goes through showCustomView.
        if (!(Build.BRAND.toUpperCase().trim().equals("LEECO"))) {
            webView.setWebChromeClient(webChromeClient);
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public View getVideoLoadingProgressView() {
                    // An empty full-size frame, so nothing is drawn as a video loading indicator.
                    FrameLayout frameLayout = new FrameLayout(context);
                    frameLayout.setLayoutParams(
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                                    .LayoutParams.MATCH_PARENT));
                    return frameLayout;
                }

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    showCustomView(view, callback);
                }

                @Override
                public void onHideCustomView() {
                    hideCustomView();
                }
            });
        }

        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView shows no text selection
                // or context menu.
                return true;
            }
        });

        // Close button
        rlps = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        // Margins are scaled by screen width, so the close button keeps its position relative to
        // the screen across devices.
        rlps.rightMargin = CommonUtils.scaleByScreenWidth(28);
        rlps.topMargin = CommonUtils.scaleByScreenWidth(28);
        rlps.addRule(ALIGN_PARENT_RIGHT);
        rlps.addRule(ALIGN_PARENT_TOP);
        closeButton = new ImageView(context);
        closeButton.setBackgroundResource(DrawableIds.arrow_close_icon_selector);
        closeButton.setOnClickListener(clickListener);
        scrollLayout.addView(closeButton, rlps);

        // The join button has a width-scaled width of 280, sits bottom-centred, and stays GONE
        // until setWebPageData decides to show it. Its click goes through the shared
        // clickListener.
        joinLayout = new RelativeLayout(context);
        rlps = new RelativeLayout.LayoutParams(
                CommonUtils.scaleByScreenWidth(280), wrapSize);
        rlps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlps.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlps.bottomMargin = CommonUtils.scaleByScreenWidth(40);
        joinLayout.setOnClickListener(clickListener);
        joinLayout.setClickable(true);
        joinLayout.setVisibility(View.GONE);

        scrollLayout.addView(joinLayout, rlps);

        // Add join icon.
        RelativeLayout.LayoutParams rllps = new RelativeLayout.LayoutParams(
                wrapSize, wrapSize);
        rllps.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView joinIcon = new ImageView(context);
        joinIcon.setImageResource(DrawableIds.circle_activity_join_selector);
        CommonUtils.setImageTint(context, joinIcon, Color.parseColor("#DCB86E"));
        joinLayout.addView(joinIcon, rllps);

        // Add text.
        rllps = new RelativeLayout.LayoutParams(
                wrapSize, wrapSize);
        rllps.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        joinLayout.addView(linearLayout, rllps);

        LinearLayout.LayoutParams rllps2 = new LinearLayout.LayoutParams(
                wrapSize, wrapSize);
        rllps2.gravity = Gravity.CENTER_VERTICAL;
        // This field keeps the join bar's camera icon; the clip section below declares a local of
        // the same name that shadows it.
        cameraIcon = new ImageView(context);
        cameraIcon.setBackgroundResource(DrawableIds.circle_activity_camera_selector);
        linearLayout.addView(cameraIcon, rllps2);

        rllps2 = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        rllps2.gravity = Gravity.CENTER_VERTICAL;
        rllps2.leftMargin = CommonUtils.scaleByScreenWidth(10);
        joinText = new TextView(context);
        joinText.setText(context.getString(StringRes2.activity_immediately_join));
        joinText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        joinText.setTextColor(Color.WHITE);
        linearLayout.addView(joinText, rllps2);

        // A bar at the bottom whose height is density-scaled from 100. Being clickable, it
        // consumes taps so they do not reach the WebView beneath it.
        tipLayout = new RelativeLayout(context);
        rlps = new RelativeLayout.LayoutParams(matchSize, CommonUtils.scaleByDensity(100));
        rlps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tipLayout.setBackgroundColor(0xfff5f5f5);
        tipLayout.setAlpha(0.96f);
        tipLayout.setVisibility(View.GONE);
        tipLayout.setClickable(true);
        scrollLayout.addView(tipLayout, rlps);

        tipText = new TextView(context);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tipText.setTextColor(0xff5a5a5a);
        rllps = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        rllps.addRule(RelativeLayout.CENTER_IN_PARENT);
        tipLayout.addView(tipText, rllps);

        // 商业化布局
        businessLayout = new RelativeLayout(context);
        rlps = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        rlps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlps.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlps.bottomMargin = CommonUtils.scaleByDensity(40);
        businessLayout.setVisibility(View.GONE);
        scrollLayout.addView(businessLayout, rlps);

        // 开始拍照
        rllps = new RelativeLayout.LayoutParams(
                CommonUtils.scaleByDensity(269), CommonUtils.scaleByDensity(77));
        shootLayout = new LinearLayout(context);
        shootLayout.setGravity(Gravity.CENTER);
        // The id is needed because clipLayout's RIGHT_OF rule names it; without the id that rule
        // has no anchor.
        shootLayout.setId(ViewIds.exercise_start_shoot_layout);
        shootLayout.setOrientation(LinearLayout.HORIZONTAL);
        shootLayout.setBackgroundResource(DrawableIds.bg_business);
        businessLayout.addView(shootLayout, rllps);

        rllps2 = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        rllps2.gravity = Gravity.CENTER;
        ImageView shootIcon = new ImageView(context);
        shootIcon.setBackgroundResource(DrawableIds.circle_activity_camera_selector);
        shootLayout.addView(shootIcon, rllps2);

        rllps2 = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        rllps2.gravity = Gravity.CENTER;
        rllps2.leftMargin = CommonUtils.scaleByDensity(10);
        shootText = new TextView(context);
        // These two button labels use SP, so they follow the user's font-size setting, while the
        // join and tip labels use DIP and do not.
        shootText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        shootText.setTextColor(0xFFFFFFFF);
        shootLayout.addView(shootText, rllps2);

        // Clip button, placed right of the shoot button.
        rlps = new RelativeLayout.LayoutParams(
                CommonUtils.scaleByDensity(269), CommonUtils.scaleByDensity(77));
        // The clip button is anchored to the shoot button's id, with a 37 density-scaled gap
        // between them.
        rlps.addRule(RelativeLayout.RIGHT_OF, ViewIds.exercise_start_shoot_layout);
        rlps.leftMargin = CommonUtils.scaleByDensity(37);
        clipLayout = new LinearLayout(context);
        clipLayout.setGravity(Gravity.CENTER);
        clipLayout.setOrientation(LinearLayout.HORIZONTAL);
        clipLayout.setBackgroundResource(DrawableIds.bg_business);
        businessLayout.addView(clipLayout, rlps);

        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        lps.gravity = Gravity.CENTER;
        ImageView cameraIcon = new ImageView(context);
        cameraIcon.setBackgroundResource(DrawableIds.circle_activity_clip_selector);
        clipLayout.addView(cameraIcon, lps);

        lps = new LinearLayout.LayoutParams(wrapSize, wrapSize);
        lps.gravity = Gravity.CENTER;
        lps.leftMargin = CommonUtils.scaleByDensity(10);
        clipText = new TextView(context);
        clipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        clipText.setTextColor(0xFFFFFFFF);
        clipLayout.addView(clipText, lps);
    }

    /**
     * Mask alpha with no drag; onScroll scales it down by the drag ratio.
     */
    private float maskAlpha = 0.3f;
    /**
     * Written on every scroll callback; while false, the WebView's touch listener swallows all
     * touches.
     */
    private boolean atTop = true;

    /**
     * The mask argument limits the change to the fullscreen bit: passing 0 clears it and shows the
     * status bar, and passing the flag sets it and hides the status bar.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible
                ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        ((Activity) getContext()).getWindow().setFlags(flag,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Couples three scroll sources: scrollLayout's drag position, the WebView's content offset and
     * the WebView's touch stream. The content offset enables or disables dragging, and the drag
     * position in turn blocks WebView touches.
     */
    void bindListeners(final Context context) {
        scrollLayout.setOnScrollListener(new VerticalScrollLayout.OnScrollListener() {

            @Override
            public void onScroll(int position, int yRange, float ratio) {
                // Example for the mask: ratio 0.5 gives an alpha of 0.3 * (1 - 0.5) = 0.15, and
                // ratio 1 gives 0. At ratio 1 or more the view removes itself from its parent, but
                // only when that parent is a ViewGroup, and then calls onClose.
                atTop = position >= 0;
                maskView.setAlpha(maskAlpha * (1 - ratio));
                if (ratio >= 1 && (getParent() instanceof ViewGroup)) {
                    ((ViewGroup) getParent()).removeView(ExerciseWebView.this);
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                }
            }
        });

        webView.setCustomOnScrollListener(new CustomWebview.ScrollListener() {

            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                // Dragging is allowed only while the page is scrolled to its very top, so a
                // gesture in mid-page scrolls the content instead of moving the panel.
                scrollLayout.setDragable(t == 0);
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event before the WebView handles it. When the last
                // reported drag position was negative, the page receives no touches.
                return !atTop;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnClickActivityJoinBtn(OnJoinClickListener listener) {
        this.joinListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * A null detail only hides the join button; every other control keeps its current state. Each
     * call installs a fresh bridge under "clickOnAndroid", replacing the previous one. The bridge
     * is added before loadDataWithBaseURL because a JavaScript interface becomes visible to the
     * page only from the next load.
     */
    public void setWebPageData(final ExerciseDetail.DetailBean detail) {
        if (detail == null) {
            joinLayout.setVisibility(GONE);
            return;
        }
        WebClickBridge webClickBridge = new WebClickBridge();
        webClickBridge.setListener(new WebClickBridge.WebClickListener() {

            @Override
            public void onImageClicked(final int index) {
                CommonUtils.hideKeyboardFromContext(getContext());
                // Image taps are ignored when img_source is null or empty. Otherwise the list is
                // copied into an array, and the index from the page is passed to the browser
                // unchanged.
                if (detail.getImg_source() != null && detail.getImg_source().size() > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String[] args = new String[detail.getImg_source().size()];
                            detail.getImg_source().toArray(args);
                            CommonUtils.openImageBrowser(getContext(), args, index, true);
                        }
                    });
                }
            }

            @Override
            public void onLinkClicked(final String url) {
                CommonUtils.hideKeyboardFromContext(getContext());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LinkOpener.getInstance().openUrl(context, url.trim());
                    }
                });
            }
        });
        webView.addJavascriptInterface(webClickBridge, "clickOnAndroid");
        // A page is built only when both content and css are non-empty; title_content is placed
        // before content. The asset base URL makes relative references resolve against the app's
        // assets.
        if (!TextUtils.isEmpty(detail.getContent()) && !TextUtils.isEmpty(detail.getCss())) {
            String htmlData = CommonUtils.buildHtmlPage(detail.getTitle_content()
                    + detail.getContent(), detail.getCss(), detail.getJs());
            if (!TextUtils.isEmpty(htmlData)) {
                webView.loadDataWithBaseURL("file:///android_asset/",
                        htmlData, "text/html", "utf-8", "");
            }
        }

        // An empty button_text leaves the label set in initViews.
        if (!TextUtils.isEmpty(detail.getButton_text())) {
            joinText.setText(detail.getButton_text());
        }

        // Only two combinations change the buttons. Attend 1 with status code 1 hides the tip and
        // shows either the business bar or the join button. Attend 0 with any status code other
        // than 1 hides both and shows the tip, but only when status_text is non-empty. Any other
        // combination, such as attend 1 with code 2 or a null status, leaves the visibility from
        // before.
        if (detail.getAttend_button() == 1 && detail.getStatus() != null
                && detail.getStatus().getStatus_code() == 1) {
            tipLayout.setVisibility(View.GONE);
            if (detail.getIs_business() == 1) {
                joinLayout.setVisibility(GONE);
                businessLayout.setVisibility(VISIBLE);
                // Requires business_info to be non-null whenever is_business is 1. A flag other
                // than 1 hides the label but leaves the button's background and icon visible.
                if (detail.getBusiness_info().getShoot_botton() == 1) {
                    shootText.setVisibility(VISIBLE);
                    shootText.setText(detail.getBusiness_info().getShoot_text());
                } else {
                    shootText.setVisibility(GONE);
                }
                if (detail.getBusiness_info().getClip_botton() == 1) {
                    clipText.setVisibility(VISIBLE);
                    clipText.setText(detail.getBusiness_info().getClip_text());
                } else {
                    clipText.setVisibility(GONE);
                }
            } else {
                joinLayout.setVisibility(VISIBLE);
                businessLayout.setVisibility(GONE);
            }
        } else if (detail.getAttend_button() == 0 && detail.getStatus() != null
                && detail.getStatus().getStatus_code() != 1) {
            joinLayout.setVisibility(GONE);
            businessLayout.setVisibility(GONE);
            if (!TextUtils.isEmpty(detail.getStatus().getStatus_text())) {
                tipText.setText(detail.getStatus().getStatus_text());
                tipLayout.setVisibility(VISIBLE);
            }
        }
        clipLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is reported only when business_info has a non-empty clip_uri and a join
                // listener is set; otherwise it is silently dropped.
                if (context != null && detail != null && detail.getBusiness_info() != null &&
                        !TextUtils.isEmpty(detail.getBusiness_info().getClip_uri()) &&
                        joinListener != null) {
                    joinListener.onJoinClick(detail.getBusiness_info().getClip_uri());
                }
            }
        });
        shootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the clip button, using shoot_uri instead.
                if (context != null && detail != null && detail.getBusiness_info() != null &&
                        !TextUtils.isEmpty(detail.getBusiness_info().getShoot_uri()) &&
                        joinListener != null) {
                    joinListener.onJoinClick(detail.getBusiness_info().getShoot_uri());
                }
            }
        });
    }

    /**
     * A field initializer, so it exists before init runs and initViews can attach it. It tells the
     * close and join taps apart by identity.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == closeButton) {
                Analytics.startPageById(context, StringRes2.活动模块_活动页面_详情页面_点击返回);
                // Snaps the drag layer back before onClose is called.
                scrollLayout.snapToCurrent();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
            if (v == joinLayout) {
                Analytics.startPageById(context, StringRes2.活动模块_活动页面_详情页面_点击立即参与);
                if (joinListener != null) {
                    // A null uri marks a tap on the plain join button, while the business buttons
                    // pass their own uri.
                    joinListener.onJoinClick(null);
                }
            }
        }
    };

    public interface OnJoinClickListener {

        /**
         * Receives null for the plain join button, or the clip or shoot uri from the business bar.
         */
        void onJoinClick(String uri);
    }

    public interface OnCloseListener {

        /**
         * Called after a close-button tap, and also after a full drag, once the view has already
         * removed itself from its parent.
         */
        void onClose();
    }
}
