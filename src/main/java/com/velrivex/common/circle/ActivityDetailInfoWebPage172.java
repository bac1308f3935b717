/*
 * Full-screen overlay page that shows an activity's HTML detail in a WebView inside a vertically
 * draggable layout over a translucent black backdrop, with a close button, a join button and a
 * "cannot join" bar. Construction builds the views, wires scroll and touch coordination, restores
 * the drag offset and applies per-app tweaks; setWebPageData then loads the HTML and picks which
 * bottom bar to show. Dragging the layout fades the backdrop and goes back once it is fully
 * dragged away, while the WebView's scroll position decides whether the outer layout may drag.
 * HTML5 video full screen moves the video view into a holder on the window's decor view. onClose
 * tears down the WebView and drops pending handler posts.
 */
package com.velrivex.common.circle;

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
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.serverapi.ProtocolParams;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.ctrls.CustomWebview;
import com.velrivex.ctrls.VerticalScrollLayout;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.Event;
import com.velrivex.framework.EventId;
import com.velrivex.utils.Utils;
import com.garnefen.circle.Community;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.ViewOnClickAction;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ActivityDetailInfoWebPage172 extends BasePage {
    /**
     * Fill-parent params shared by the fullscreen holder and the video view placed inside it.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private CustomWebview webView;
    private VerticalScrollLayout webViewLayout;
    private ImageView bgColor;
    private int MP = ViewGroup.LayoutParams.MATCH_PARENT;
    private int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    private RelativeLayout canJoinLayout;
    private TextView joinTv;
    private ImageView joinCameraIcon;
    /**
     * Bound to the looper of the thread that builds the page; JavaScript bridge callbacks post
     * through it so their UI work runs there, and onClose drops anything still queued.
     */
    private Handler handler = new Handler();
    private ImageView closeIcon;
    private RelativeLayout unableJoinLayout;
    private TextView unableJoinTv;
    /**
     * Set from the outer layout's scroll x; while false, the WebView's touch listener swallows
     * every touch.
     */
    private boolean canWebViewScroll = true;
    /**
     * Backdrop alpha at rest; the scroll listener scales it down as the page is dragged out.
     */
    private float baAlpha = 0.3f;
    private FrameLayout fullscreenContainer;
    /**
     * Non-null only while a video is shown full screen; showCustomView and hideCustomView use it
     * as the "is fullscreen" flag.
     */
    private View webVideocustomView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private OnClickActivityJoinBtn onClickActivityJoinBtn;

    public ActivityDetailInfoWebPage172(Context context) {
        super(context);
        init(context);
    }

    public ActivityDetailInfoWebPage172(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActivityDetailInfoWebPage172(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: initListener and restoreOffset use the layout and WebView created in
     * initView, and checkApp uses joinCameraIcon.
     */
    private void init(Context context) {
        initView(context);
        initListener(context);
        this.webViewLayout.restoreOffset();
        checkApp();
    }




    private void initView(final Context context) {
        this.setBackgroundColor(Color.TRANSPARENT);
        //背景
        RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(MP, MP);
        bgColor = new ImageView(context);
        // Opaque black made translucent through alpha, so the scroll listener can fade it by
        // changing alpha alone.
        bgColor.setBackgroundColor(0xff000000);
        bgColor.setAlpha(baAlpha);
        this.addView(bgColor, bgLp);
        //WevbviewLayout
        RelativeLayout.LayoutParams webViewLayoutLp = new RelativeLayout.LayoutParams(MP, MP);
        webViewLayout = new VerticalScrollLayout(context);
        webViewLayout.setDragable(true);
        webViewLayout.setHasFling(false);
        // The layout has not been measured yet, so getHeight() returns 0 and this sets the
        // position to 0.
        webViewLayout.setYPosition(-webViewLayout.getHeight());
        webViewLayout.setScrollConfig(300, 0.1f, 2);
        this.addView(webViewLayout, webViewLayoutLp);
        //Webview
        RelativeLayout.LayoutParams webViewLp = new RelativeLayout.LayoutParams(MP, MP);
        webView = new CustomWebview(context);
        webViewLayout.addView(webView, webViewLp);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setDownloadListener(new VideoDownLoadListener());
        WebChromeClient wvcc = new WebChromeClient();
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setTextZoom(100);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // The custom chrome client is installed only when the upper-cased, trimmed brand string
        // differs from the one compared; on that brand, video fullscreen requests never reach
        // showCustomView.
        if (!Build.BRAND.toUpperCase().trim().equals("LEECO")) {
            webView.setWebChromeClient(wvcc);
            // Replaces the plain client set just above, so only this subclass is active.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public View getVideoLoadingProgressView() {
                    // An empty frame is returned as the video loading view, so no default progress
                    // indicator is drawn.
                    FrameLayout frameLayout = new FrameLayout(context);
                    frameLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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

        // Consuming the long press stops the WebView's default long-press handling.
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        //关闭按钮
        RelativeLayout.LayoutParams closeIconLp = new RelativeLayout.LayoutParams(WC, WC);
        closeIconLp.rightMargin = Utils.getRealPixel2(28);
        closeIconLp.topMargin = Utils.getRealPixel2(28);
        closeIconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeIconLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeIcon = new ImageView(context);
        closeIcon.setBackgroundResource(R.drawable.arrow_close_icon_selector);
        closeIcon.setOnClickListener(onClickListener);
        webViewLayout.addView(closeIcon, closeIconLp);
        //立即参与
        canJoinLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams joinLayoutLp = new RelativeLayout.LayoutParams(Utils.getRealPixel2(280), WC);
        joinLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        joinLayoutLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        joinLayoutLp.bottomMargin = Utils.getRealPixel2(40);
        canJoinLayout.setOnClickListener(onClickListener);
        canJoinLayout.setClickable(true);
        // Hidden until setWebPageData decides from the activity's attend and status fields.
        canJoinLayout.setVisibility(GONE);
        webViewLayout.addView(canJoinLayout, joinLayoutLp);

        RelativeLayout.LayoutParams joinBgLp = new RelativeLayout.LayoutParams(WC, WC);
        joinBgLp.addRule(RelativeLayout.CENTER_IN_PARENT);

        ImageView joinBg = new ImageView(context);
        joinBg.setImageResource(R.drawable.circle_activity_join_selector);
        Utils.AddSkin(context, joinBg);
        canJoinLayout.addView(joinBg, joinBgLp);

        RelativeLayout.LayoutParams linearLp = new RelativeLayout.LayoutParams(WC, WC);
        linearLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        canJoinLayout.addView(linearLayout, linearLp);

        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(WC, WC);
        iconLp.gravity = Gravity.CENTER_VERTICAL;
        joinCameraIcon = new ImageView(context);
        joinCameraIcon.setBackgroundResource(R.drawable.circle_activity_camera_selector);
        linearLayout.addView(joinCameraIcon, iconLp);

        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(WC, WC);
        tvLp.gravity = Gravity.CENTER_VERTICAL;
        tvLp.leftMargin = Utils.getRealPixel2(10);
        joinTv = new TextView(context);
        joinTv.setText(context.getString(R.string.activity_immediately_join));
        joinTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        joinTv.setTextColor(0xffffffff);
        linearLayout.addView(joinTv, tvLp);
        //不可参与提示
        unableJoinLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams unableJoinLayoutLp = new RelativeLayout.LayoutParams(MP, Utils.getRealPixel(100));
        unableJoinLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        unableJoinLayout.setBackgroundColor(0xfff5f5f5);
        unableJoinLayout.setAlpha(0.96f);
        unableJoinLayout.setVisibility(GONE);
        // Clickable so that taps on the bar are consumed here and do not reach the WebView
        // underneath.
        unableJoinLayout.setClickable(true);
        webViewLayout.addView(unableJoinLayout, unableJoinLayoutLp);
        //不可参与提示
        unableJoinTv = new TextView(context);
        unableJoinTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        unableJoinTv.setTextColor(0xff5a5a5a);
        RelativeLayout.LayoutParams tvlp = new RelativeLayout.LayoutParams(WC, WC);
        tvlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        unableJoinLayout.addView(unableJoinTv, tvlp);
    }

    void initListener(final Context context) {
        webViewLayout.setOnScrollListener(new VerticalScrollLayout.OnScrollListener() {
            @Override
            public void onScroll(int x, int y, float per) {
                // Non-negative x re-enables WebView touches; negative x makes the touch listener
                // below swallow them.
                canWebViewScroll = x >= 0 ? true : false;
                // per is the drag fraction: at 0 the alpha is 0.3, at 0.5 it is 0.15, and at 1 it
                // is 0 and the page goes back.
                bgColor.setAlpha(baAlpha * (1 - per));
                if (per >= 1) {
                    CommunityLayout.main.onBack();
                }
            }
        });
        webView.setCustomOnScrollListener(new CustomWebview.ScrollListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                // The outer layout may drag only while the WebView is scrolled to its top (t ==
                // 0), so a downward swipe inside scrolled content scrolls the page instead of
                // moving the overlay.
                webViewLayout.setDragable(t == 0 ? true : false);
            }
        });
        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event before the WebView can handle it.
                return canWebViewScroll ? false : true;
            }
        });
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == closeIcon) {
                CircleShenCeStat.onClickByRes(R.string.活动_活动详情_详情页面_点击返回);
                webViewLayout.snapToCurrent();
            }
            if (v == canJoinLayout) {
                // When the click gate returns false, neither the statistic nor the join callback
                // runs.
                if (!ViewOnClickAction.viewOnClick(R.integer.活动详情页_点击立即参与)) {
                    return;
                }
                CircleShenCeStat.onClickByRes(R.string.活动_活动详情_详情页面_点击立即参与);
                if (onClickActivityJoinBtn != null) {
                    onClickActivityJoinBtn.onClick();
                }
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second show request while one video is already full screen is refused at once through
        // its callback, and the current view stays.
        if (webVideocustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // Requires the page's context to be an Activity whose decor view is a FrameLayout; the
        // cast fails otherwise.
        FrameLayout decor = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(getContext());
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        webVideocustomView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    private void hideCustomView() {
        // Nothing is shown, so there is nothing to remove; this also means customViewCallback
        // below is set.
        if (webVideocustomView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        webVideocustomView = null;
        // The WebView is notified only after the holder has left the decor view.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags with FLAG_FULLSCREEN as the mask: a flag value of 0 clears it and
        // FLAG_FULLSCREEN sets it, leaving other window flags untouched.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        ((Activity) getContext()).getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Swallows every touch so nothing falls through to the page beneath the fullscreen
            // video.
            return true;
        }
    }

    private class VideoDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            //url就是播放视频的地址
            Uri uri = Uri.parse(url);
            // Downloads are handed to another app through ACTION_VIEW; if none can handle the URI,
            // the exception is ignored and nothing happens.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }


    public void setWebPageData(final CircleInfo.ActivityDetailInfo activityDetailInfo) {
        // Null data only hides the join button; the WebView content and the "cannot join" bar stay
        // as they were.
        if (activityDetailInfo == null) {
            canJoinLayout.setVisibility(GONE);
            return;
        }
        // JavaScript bridge methods run on a WebView background thread, which is why both
        // callbacks post their UI work through handler.
        JsToAndroidInterface jtai = new JsToAndroidInterface();
        jtai.setOnClickListener(new JsToAndroidInterface.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(final int position) {
                Utils.hideInput(getContext());
                // Photo clicks are ignored when the activity has no image sources to browse.
                if (activityDetailInfo.imgSource != null && activityDetailInfo.imgSource.length > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Utils.openImageBrowser(getContext(), activityDetailInfo.imgSource, position, true);
                        }
                    });
                }
            }

            @Override
            public void onLinkClick(final String protocol) {//自定义协议
                Utils.hideInput(getContext());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CommunityLayout.main.openLink(protocol.trim());
                    }
                });
            }
        });
        // Page scripts reach the bridge under the global name "clickOnAndroid", so the HTML must
        // call that object.
        webView.addJavascriptInterface(jtai, "clickOnAndroid");
        // Content is loaded only when both content and css are non-empty; title_content is put in
        // front of the body before wrapping with css and js.
        if (!TextUtils.isEmpty(activityDetailInfo.content) && !TextUtils.isEmpty(activityDetailInfo.css)) {
            final String data = activityDetailInfo.title_content + activityDetailInfo.content;
            final String fData = Utils.getFullHtmlData(data, activityDetailInfo.css, activityDetailInfo.js);
            if (!TextUtils.isEmpty(fData)) {
                // The asset base URL lets relative references in the HTML resolve against the
                // app's bundled assets.
                webView.loadDataWithBaseURL("file:///android_asset/", fData, "text/html", "utf-8", "");
            }
        }
        if (!TextUtils.isEmpty(activityDetailInfo.button_text)) {
            joinTv.setText(activityDetailInfo.button_text);
        }
        // attend 1 with status 1 shows the join button and hides the bar; attend 0 with any other
        // status hides the button and shows the bar only if status_text is non-empty; any other
        // pair, such as attend 1 with status 2, changes neither view.
        if (activityDetailInfo.attend_button == 1 && activityDetailInfo.status_code == 1) {
            unableJoinLayout.setVisibility(GONE);
            canJoinLayout.setVisibility(VISIBLE);
        } else if (activityDetailInfo.attend_button == 0 && activityDetailInfo.status_code != 1) {
            canJoinLayout.setVisibility(GONE);
            if (!TextUtils.isEmpty(activityDetailInfo.status_text)) {
                unableJoinTv.setText(activityDetailInfo.status_text);
                unableJoinLayout.setVisibility(VISIBLE);
            }
        }
    }


    /**
     * 通过反射清空 WebView 内部静态的 sConfigCallback 引用
     */
    public void releaseAllWebViewCallback() {
        // Below API 16 the static field is reached through the types of mWebViewCore and
        // mBrowserFrame; from 16 on, BrowserFrame is looked up by name. Setting it with a null
        // receiver clears the static reference, and a missing class or field is caught so the call
        // does nothing.
        if (android.os.Build.VERSION.SDK_INT < 16) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            } catch (NoSuchFieldException e) {

            } catch (IllegalAccessException e) {

            }
        } else {
            try {
                Class<?> sConfigCallback = Class.forName("android.webkit.BrowserFrame");
                Field sConfigCallbackField = sConfigCallback.getDeclaredField("sConfigCallback");

                if (sConfigCallbackField != null) {
                    sConfigCallbackField.setAccessible(true);
                    sConfigCallbackField.set(null, null);
                }
            } catch (NoSuchFieldException e) {

            } catch (ClassNotFoundException e) {

            } catch (IllegalAccessException e) {

            }
        }

    }
    private void checkApp() {
        // App code 2 appends a token with the main app version to the WebView's default user
        // agent.
        if (Community.APP_CODE == 2) {
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " beautyCamera/" + ProtocolParams.sMainAppVersion);
        }
        if (Community.APP_CODE == 3) {
            // App code 3 swaps in a different camera icon drawable on the join button.
            joinCameraIcon.setBackgroundResource(R.drawable.circle_activity_camera_selector_jane);
        }
    }

    public void setOnClickActivityJoinBtn(OnClickActivityJoinBtn onClickActivityJoinBtn) {
        this.onClickActivityJoinBtn = onClickActivityJoinBtn;
    }

    @Override
    public void onPageResult(int requestCode, String[] args, HashMap<String, Object> params) {
        super.onPageResult(requestCode, args, params);
        // args must be non-null; an empty result array is not forwarded as an event.
        if (args.length <= 0) return;
        Event.sendEvent(EventId.ACTIVITY_OUTSIDE_CAMERA_RESULT, requestCode, args, params);
    }

    @Override
    public void onClose() {
        super.onClose();
        // The WebView's children are removed before it is destroyed, then the static WebView
        // callback is cleared and queued bridge posts are dropped so none runs against the
        // destroyed WebView.
        webView.removeAllViews();
        webView.destroy();
        releaseAllWebViewCallback();
        handler.removeCallbacksAndMessages(null);
    }

    public interface OnClickActivityJoinBtn {
        void onClick();
    }
}
