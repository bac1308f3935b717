/*
 * Builds and runs a thread detail screen entirely in code: a pull-to-refresh WebView that renders
 * the thread's HTML, a circle bar that slides in while scrolling, a bottom comment bar with
 * comment, collect and share icons, a thin publish progress bar, a deleted-thread layer, a loading
 * GIF and a back button. The constructor runs initPresenter, which creates the presenter and then
 * calls initViews, applyConfig and initListeners in that order, because the last two use views the
 * first one creates. setThreadId asks the presenter to load the thread, and the presenter answers
 * through showThreadDetail and the other interface callbacks, which fill detailBean, mainThread,
 * threadId and quanId for the click handlers. Publish progress arrives as EventMessage objects in
 * onEvent and is matched to this thread through PublishManager's pending items. The attached flag,
 * cleared by release, makes late callbacks, animation listeners and delayed runnables return
 * without touching views.
 */
package com.velrivex.common.threaddetail.threaddetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.Analytics;
import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.ResDimen;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.circle.ThreadDetailBean;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.network.AppConfig;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.publish.OnResultListener;
import com.velrivex.common.publish.PublishPopup;
import com.velrivex.common.share.SharePopup;
import com.velrivex.common.threaddetail.GifView;
import com.velrivex.common.threaddetail.PublishManager;
import com.velrivex.common.threaddetail.threaddetail.presenter.ThreadDetailPresenter;
import com.velrivex.common.threaddetail.threaddetail.presenter.ThreadDetailPresenterImpl;
import com.velrivex.ctrls.ObservableWebView;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.LinkOpener;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.CircleSdk;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ThreadDetailView extends RelativeLayout implements com.velrivex.common.threaddetail.threaddetail.presenter.ThreadDetailView {

    /**
     * One shared LayoutParams instance, used in showCustomView both for the full-screen video view
     * inside its container and for the container inside the window's decor view.
     */
    protected static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * Created in initPresenter before any view exists; its results come back through the interface
     * methods this class overrides (showThreadDetail, onPraiseSuccess, onCancelPraiseSuccess,
     * onCollectSuccess and the loading and message hooks).
     */
    private ThreadDetailPresenter presenter;
    private PullRefreshLayout refreshLayout;
    /**
     * Created lazily on the first qualifying touch of the comment input and then reused: it is
     * added to this layout each time a reply opens and removed when it closes. release() sets it
     * back to null.
     */
    private ReplyInputView replyView;
    /**
     * Assigned by openImagePicker; onPickResult forwards to it every OK result whose request code
     * is not 1, and skips that step while this is still null.
     */
    private PublishPopup imagePicker;
    private ProgressDialog progressDialog;
    private String threadId, quanId;
    private EditText commentInput;
    private ImageView commentIcon, collectIcon, shareIcon;
    private ImageView backButton;
    private TextView replyCountText, circleNameText, deletedTipText;
    /**
     * One listener shared by the circle bar, comment input, comment, collect and share icons, the
     * loading GIF and the back button; it picks a branch by comparing the clicked view with these
     * fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // After release() the views are detached and the handler is gone, so a click still
            // queued at that point does nothing.
            if (!attached) {
                return;
            }
            // Tapping the circle bar needs permission first; then, if the thread belongs to a
            // circle and showThreadDetail found no circle icon (circleClosed), a toast is shown.
            // No other action is taken here.
            if (view == topBar) {
                if (!CirclePermission.isPermitted(getContext(), EventIds.帖子详情_点击进入圈子)) {
                    return;
                }
                // circleClosed starts as true and is set only in showThreadDetail, so before the
                // first load quanId is null and this branch does nothing.
                if (quanId != null && circleClosed) {
                    ToastDialogs.showToastAt(getContext(), getResources().getString(StringRes2.this_circle_has_closed), 0, 0);
                }
            } else if (view == backButton) {
                // While a publish is in progress, back asks for confirmation instead of leaving;
                // confirming marks the newest pending item as cancelled and no longer in progress,
                // removes it and hides the progress bar after a delay.
                if (speaking) {
                    ToastDialogs.showConfirmDialog(
                            getContext(),
                            "",
                            "确定取消发言吗？",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // getCurrentInfo parses threadId, so threadId must be a
                                    // numeric string by the time this dialog is confirmed.
                                    PublishManager.PublishItem currentInfo = getCurrentInfo();
                                    if (currentInfo != null) {
                                        currentInfo.inProgress = false;
                                        currentInfo.cancelled = true;
                                        setProgressVisi(currentInfo);
                                    }
                                    speaking = false;
                                }
                            });
                } else {
                    // The keyboard is hidden before finishing so it does not stay up over the
                    // previous screen.
                    Analytics.startPageById(getContext(), StringRes2.帖子模块_帖子详情页面_点击返回);
                    CommonUtils.hideKeyboardFromContext(getContext());
                    finishActivity();
                }

            } else if (view == collectIcon) {
                // mainThread stays null until the first showThreadDetail, so icon taps before
                // loading completes are ignored.
                if (mainThread == null) {
                    return;
                }
                // The branch depends on the current collect state: when is_collect is 1 the
                // presenter's praise call is made and onPraiseSuccess later sets is_collect to 0
                // and swaps the icon. Example: is_collect 1, tap, praise, callback sets 0, and the
                // next tap takes the else branch.
                if (mainThread.actions.is_collect == 1) {
                    Analytics.startPageById(getContext(), StringRes2.帖子模块_帖子详情页面_取消收藏);
                    presenter.praise(threadId);
                } else {
                    Analytics.startPageById(getContext(), StringRes2.帖子模块_帖子详情页面_点击收藏);
                    // Only this direction is gated by the permission check; if it fails nothing is
                    // sent and the icon stays unchanged. On success onCancelPraiseSuccess sets
                    // is_collect to 1.
                    if (CirclePermission.isPermitted(getContext(), EventIds.圈子首页_圈子主页_帖子主页_右上角____收藏)) {
                        presenter.cancelPraise(threadId);
                    }
                }
            } else if (view == shareIcon) {
                if (mainThread == null) {
                    return;
                }
                showShareMenu();

            } else if (view == commentIcon) {
                // The comment icon opens a separate page instead of the inline reply overlay; the
                // same null guard protects the detailBean and mainThread reads below.
                if (mainThread == null) {
                    return;
                }
                // detailBean and mainThread are assigned together in showThreadDetail, so a
                // non-null mainThread means detailBean.quan_info is also available here.
                // post_permission is passed as a string via string concatenation.
                HashMap<String, Object> inputHashMap = new HashMap<>();
                inputHashMap.put("thread_id", threadId);
                inputHashMap.put("quan_id", detailBean.quan_info.quan_id);
                inputHashMap.put("post_permission", mainThread.actions.post_permission + "");
                inputHashMap.put("show_input", true);
                ActivityLoader.startActivity(getContext(), "1000057", inputHashMap);

            } else if (view == loadingView) {
                // canGoBack is set three seconds after construction by initPresenter, so taps on
                // the loading GIF during that window are ignored; after it, a tap behaves like
                // back, closing an open reply or prompting during a publish before finishing the
                // activity.
                if (canGoBack) {
                    Analytics.startPageById(getContext(), StringRes2.帖子模块_帖子详情页面_点击返回);
                    CommonUtils.hideKeyboardFromContext(getContext());
                    // onBackPressed returns true when it consumed the press (reply overlay closed
                    // or cancel prompt shown); only a false result finishes the activity.
                    if (!onBackPressed()) {
                        finishActivity();
                    }
                }
            }
        }
    };
    /**
     * bottomBar is the strip with the comment input and icons; topBar is the circle bar, which
     * starts GONE and is shown and hidden by scroll animations.
     */
    private FrameLayout bottomBar, topBar;
    private LinearLayout bottomContainer;
    private RoundedImageView circleIcon;
    private FrameLayout customViewContainer;
    /**
     * Held between showCustomView and hideCustomView so the WebView can be told when the
     * full-screen view goes away.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private RelativeLayout deletedLayer;
    private View customView;
    /**
     * Short aliases for the two LayoutParams size constants used throughout initViews.
     */
    int matchSize = ViewGroup.LayoutParams.MATCH_PARENT, wrapSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * 页号
     */
    private int pageIndex;
    /**
     * Its scroll callback drives the bar animations, and its JavaScript bridge reports image and
     * link taps.
     */
    private ObservableWebView webView;
    private GifView loadingView;
    /**
     * A thin bar above the bottom bar that shows the progress of a pending publish for this
     * thread; it starts GONE and is hidden again by reset plus GONE on finish, failure or cancel.
     */
    private ProgressBarView speakProgressView;
    /**
     * Main-thread handler for delayed UI work; release() clears its queue and sets it to null, so
     * every use checks for null first.
     */
    private Handler handler = new Handler();
    /**
     * 刷新标记
     */
    private boolean refreshing = false;
    /**
     * Set by showThreadDetail from the loaded bean; incrementPostCount and the collect callbacks
     * change its fields in place so the UI reflects local actions without a reload.
     */
    private ThreadDetailBean.MainThreadBean mainThread = null;
    private boolean canDelete = false;
    /**
     * Cleared only when the loaded circle has a non-empty icon URL; it decides whether tapping the
     * circle bar shows the closed-circle toast.
     */
    private boolean circleClosed = true;
    // 累计的滚动偏移
    private int scrollOffset = 0;
    /**
     * Becomes false in release() and never returns to true; every asynchronous path checks it
     * before touching views.
     */
    private boolean attached = true;
    /**
     * True while the reply overlay is added to this layout; touches on the comment input are
     * ignored while it is set.
     */
    private boolean replying = false;
    /**
     * True between the reply overlay closing toward a publish and the publish finishing, failing,
     * hiding or being cancelled; it makes back ask for confirmation.
     */
    private boolean speaking = false;
    /**
     * Becomes true only through the three-second delayed runnable posted in initPresenter.
     */
    private boolean canGoBack = false;
    /**
     * Flipped at the end of every circle-bar animation by ContentAnimationListener: after
     * showTopBar it is true and the bar stays VISIBLE, after hideTopBar it is false and the bar is
     * set GONE. The scroll and pull handlers read it with that meaning.
     */
    private boolean topBarHidden = false;
    private boolean topBarAnimating = false;
    /**
     * Tracks the back button, which is what hideBottomBar and showBottomBar animate; it starts
     * true because the button is visible, and TopBarAnimationListener flips it when each animation
     * ends.
     */
    private boolean bottomBarVisible = true;
    private boolean bottomBarAnimating = false;
    /**
     * The whole loaded bean, kept for the share menu's is_top check and the quan_id used by the
     * comment icon.
     */
    private ThreadDetailBean detailBean = null;

    public ThreadDetailView(Context context) {
        this(context, null);
    }

    public ThreadDetailView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * All constructors end here, so every instance builds its views and listeners during
     * construction, before any threadId is known.
     */
    public ThreadDetailView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        // Creates the presenter, then the views, then applies configuration and listeners; nothing
        // is loaded until setThreadId is called.
        initPresenter(context);
    }

    private void sendThreadIdInBackground() {//后台利用线程发送Id
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("thread_id", threadId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Shows the WebView's full-screen (typically video) view on top of the whole window instead of
     * inside this layout.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {// 进入全屏
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // Only one full-screen view is kept at a time; a second request is rejected by telling
            // its callback it is already hidden.
            callback.onCustomViewHidden();
            return;
        }
        // Add the custom view to the view hierarchy
        FrameLayout decor = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
        // The black container swallows touches so they do not reach the activity content
        // underneath while full screen.
        customViewContainer = new CustomViewContainer(getContext());
        customViewContainer.addView(view, MATCH_PARENT_PARAMS);
        // Adding to the activity's decor view requires getContext() to be an Activity; the same
        // cast appears in finishActivity and setStatusBarVisibility.
        decor.addView(customViewContainer, MATCH_PARENT_PARAMS);
        customView = view;
        // Clears the status bar for full-screen playback; hideCustomView restores it.
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * Receives app-wide EventMessage notifications; the handled ids are login refresh, publish
     * success, publish progress, publish finish and hide progress, and anything else is ignored.
     */
    public void onEvent(EventMessage message) {
        EventId eventId = message.getEventId();
        Object[] args = message.getArgs();
        if (eventId == EventId.REFRESH_AFTER_LOGIN) {
            // Marking refreshing makes the next showThreadDetail re-show the circle bar and
            // re-enable pull-down refresh.
            refreshing = true;
            presenter.loadThreadDetail(threadId);
        } else if (eventId == EventId.REFRESH_CIRCLE_SPEAKING) {// 发言成功
            showMessage("发布成功");
            speaking = false;
            // args[0] is expected to hold the posted PublishItem; setProgressVisi removes it from
            // PublishManager and hides the progress bar one second later.
            PublishManager.PublishItem postedItem = (PublishManager.PublishItem) args[0];
            setProgressVisi(postedItem);
            // The reply count is bumped only when the posted item belongs to the thread being
            // viewed. Example: threadId "512" and postedItem.threadId 512 increments, while 513
            // leaves the count alone.
            if (postedItem != null && !TextUtils.isEmpty(threadId)
                    && postedItem.threadId == Integer.valueOf(threadId).intValue()) {
                incrementPostCount();
            }
            if (replyView != null) {
                replyView.clearInput();
            }
        } else if (eventId == EventId.SPEAK_LOADING) {// 发言上传进度动画
            // Progress events do not carry the item itself; the newest pending item for this
            // thread is looked up and args[0] is passed along as an Integer.
            PublishManager.PublishItem currentInfo = getCurrentInfo();
            if (currentInfo != null) {
                handleSpeakLoading((Integer) args[0], currentInfo);
            }
        } else if (eventId == EventId.SPEAK_FINISH) {// 后台发言结束时的通知
            // The publish is over whichever way it ended, so back no longer prompts;
            // handleSpeakResult decides whether the bar stays visible.
            speaking = false;
            handleSpeakResult((PublishManager.PublishItem) args[0]);
        } else if (eventId == EventId.SPEAK_HIDE_LOADING) {
            // Hides the progress bar at once, unlike setProgressVisi's one-second delay, and
            // without removing any pending item.
            speaking = false;
            speakProgressView.reset();
            speakProgressView.setVisibility(GONE);
        }
    }

    /**
     * Decides the progress bar's final state from the finished item's status: status 0 hides it,
     * statuses 10009 and -1 show the item's message and hide it, and any other status keeps the
     * bar visible with its progress.
     */
    private void handleSpeakResult(PublishManager.PublishItem currentInfo) { // 根据发言结果处理进度条
        if (!attached) {
            return;
        }
        // Notifications for other threads, or with no item, still clear the bar, since a progress
        // bar shown here can only belong to this thread.
        if (TextUtils.isEmpty(threadId) ||                              // 没有帖子ID不能接收通知
                currentInfo == null ||                                      // 没有发布信息不能接收通知
                currentInfo.threadId != Integer.valueOf(threadId).intValue()) {        // 非同一帖子下的发言不接收通知
            speakProgressView.reset();
            speakProgressView.setVisibility(GONE);
            return;
        }
        // Cases 0, 10009 and -1 break out of the switch to the reset and hide after it; only the
        // default case returns early and keeps the bar showing.
        switch (currentInfo.status) {
            case 0:
                break;
            case 10009:
            case -1:
                showMessage(currentInfo.statusMessage);
                break;
            default:
                speakProgressView.setVisibility(VISIBLE);
                // True only when an attachment list exists and is empty; a null attachments object
                // or null file list counts as having attachments and shows byte progress.
                boolean noAttachments = currentInfo.attachments != null
                        && currentInfo.attachments.files != null
                        && currentInfo.attachments.files.size() == 0;
                // With no attachments and a negative maximum from the bar, the byte counts are
                // passed through instead of the fixed full value. Example: no files and max -1
                // calls setProgress(uploadedBytes, lastBytes); no files and max 10 calls
                // setProgress(1, 1).
                if (noAttachments && speakProgressView.getProgressMaxValue() < 0) {
                    speakProgressView.setProgress(currentInfo.uploadedBytes, currentInfo.lastBytes);
                    return;
                }
                if (noAttachments) { // 没有附件时直接显示满进度
                    speakProgressView.setProgress(1, 1);
                } else {
                    speakProgressView.setProgress(currentInfo.uploadedBytes, currentInfo.lastBytes);
                }
                return;
        }
        speakProgressView.reset();
        speakProgressView.setVisibility(GONE);
    }

    /**
     * Updates the progress bar while an upload runs; it repeats handleSpeakResult's attachment
     * rule without ending the publish. totalToken is received but not read.
     */
    private void handleSpeakLoading(Integer totalToken, PublishManager.PublishItem currentInfo) { // 发言进度条的变化
        if (!attached) {
            return;
        }
        if (TextUtils.isEmpty(threadId) ||                              // 没有帖子ID不能接收通知
                currentInfo.threadId != Integer.valueOf(threadId).intValue()) {        // 非同一帖子下的发言不接收通知
            return;
        }
        // Status 10009 hides the bar here as well, matching handleSpeakResult's handling of that
        // status.
        if (currentInfo.status == 10009) {
            speakProgressView.reset();
            speakProgressView.setVisibility(GONE);
            return;
        }
        speakProgressView.setVisibility(View.VISIBLE);
        // Same rule as in handleSpeakResult: an existing but empty file list means no attachments;
        // null lists count as having attachments.
        boolean noAttachments = currentInfo.attachments != null
                &&  currentInfo.attachments.files != null
                && currentInfo.attachments.files.size() == 0;
        if (noAttachments && speakProgressView.getProgressMaxValue() < 0) {
            speakProgressView.setProgress(currentInfo.uploadedBytes, currentInfo.lastBytes);
            return;
        }
        if (noAttachments) { // 没有附件时直接显示满进度
            speakProgressView.setProgress(1, 1);
        } else {
            speakProgressView.setProgress(currentInfo.uploadedBytes, currentInfo.lastBytes);
        }
    }

    /**
     * Loads a square circle icon through the project's image request builder; width is used for
     * both dimensions, so showThreadDetail's 100 requests a 100 by 100 bitmap.
     */
    private void loadCircleIcon(String out, RoundedImageView into, int width) {
        if (!attached) {
            return;
        }
        // Clearing the bitmap first keeps the previous circle's icon from showing while the new
        // one loads.
        into.setImageBitmap(null);
        ImageRequestBuilder builder = ImageRequestBuilder.with(this.getContext());
        builder.load2(out);
        builder.asBitmap2();
        builder.override(width, width);
        builder.into(into);
    }

    /**
     * Requests a 150 by 150 bitmap of the share image before the share menu opens; the callback
     * receives the bitmap but does nothing with it. thumbType is not read.
     */
    private void loadThumbnail(String url, int thumbType) {
        if (!attached) {
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            ImageRequestBuilder builder = ImageRequestBuilder.with(getContext());
            builder.load2(url);
            builder.asBitmap2();
            builder.override(150, 150);
            builder.into(new SimpleImageCallback<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource) {
                }
            });
        }
    }

    /**
     * Returns the last item of the pending list for this thread, or null when the list is null or
     * empty. Example: pending items A, B, C give C. Integer.valueOf throws NumberFormatException
     * if threadId is null or not numeric.
     */
    private PublishManager.PublishItem getCurrentInfo() {
        ArrayList<PublishManager.PublishItem> pendingList = PublishManager
                .getInstance(getContext().getApplicationContext())
                .getPendingListByType(Integer.valueOf(threadId));
        PublishManager.PublishItem currentInfo = null;
        if (pendingList != null && pendingList.size() > 0) {
            // The loop overwrites currentInfo on every pass, which is how the last element is
            // picked.
            for (PublishManager.PublishItem item : pendingList) {
                currentInfo = item;
            }
        }
        return currentInfo;
    }

    /**
     * Keeps the shown reply count in step after a successful publish without reloading the thread.
     */
    private void incrementPostCount() { // 发言个数递增1
        try {
            // Empty, null and the literal text "null" all count as zero, so the result is "1".
            if (TextUtils.isEmpty(mainThread.post_count)
                    || "null".equals(mainThread.post_count)) {
                mainThread.post_count = "1";
            } else {
                // Example: "12" becomes "13". Text that does not parse, such as "12+", throws and
                // is caught below.
                int count = Integer.parseInt(mainThread.post_count);
                count++;
                mainThread.post_count  = "" + count;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including NumberFormatException, resets the count to "1" rather than
            // leaving the previous text. mainThread must be non-null, since the catch block
            // dereferences it too.
            mainThread.post_count = "1";
        }
        // The count label is refreshed from the stored string after either branch.
        replyCountText.setText(mainThread.post_count);
    }

    /**
     * Adjusts the screen to CircleSdk's environment value: any value other than 1 hides
     * bottomContainer, which holds the circle bar, and a non-zero primary color recolors the
     * refresh indicator.
     */
    private void applyConfig() { // 应用外部各种配置
        if (CircleSdk.environment != 1) {
            bottomContainer.setVisibility(GONE);
            // getPrimaryColor() is treated as unset when it returns 0, so the default indicator
            // color is kept.
            if (CommonUtils.getPrimaryColor() != 0) {
                refreshLayout.setLoadColor(CommonUtils.getPrimaryColor());
            }
        }
        if (CircleSdk.environment == 3) { // 美颜相机判断
            // Extends the existing user agent string instead of replacing it, appending a token
            // and AppConfig.appVersion.
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " beautyCamera/" + AppConfig.appVersion);
        }
    }

    /**
     * getContext() must be the hosting Activity; the cast fails for any other context.
     */
    private void finishActivity() {
        ((Activity) getContext()).finish();
    }

    /**
     * Undoes showCustomView: restores the status bar, removes the container from the decor view
     * and notifies the WebView. With no custom view showing it returns at once.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        // Hide the custom view.
        setStatusBarVisibility(true);
        // The container is removed from the decor view before the fields are cleared so no
        // reference to it remains.
        FrameLayout decor = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
        decor.removeView(customViewContainer);
        customViewContainer = null;
        customView = null;
        // The fields are cleared before the callback so a new onShowCustomView triggered by it is
        // not rejected by showCustomView's existing-view check.
        customViewCallback.onCustomViewHidden();
        // Show the content view.
        webView.setVisibility(VISIBLE);
    }

    /**
     * Slides the circle bar up by its own height (80 scaled units, its height in initViews) while
     * fading it out over 300 ms.
     */
    private void hideTopBar() {
        if (topBar == null) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        // The end Y offset is negative, moving the bar upward out of view.
        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -CommonUtils.scaleByScreenWidth(80));
        translate.setDuration(300);
        // fillAfter keeps the bar at the end position until ContentAnimationListener clears the
        // animation and sets GONE.
        translate.setFillAfter(true);
        // Each run gets a new listener, and that listener flips topBarHidden when the animation
        // ends.
        translate.setAnimationListener(new ContentAnimationListener());
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(300);
        alpha.setFillAfter(true);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        topBar.startAnimation(set);
    }

    /**
     * Removes a finished or cancelled publish item from PublishManager right away and hides the
     * progress bar one second later.
     */
    private void setProgressVisi(PublishManager.PublishItem currentInfo) { // 移除发布信息并延迟隐藏进度条
        if (!attached) {
            return;
        }
        if (currentInfo != null) {
            // The PublishManager is obtained with the application context, so the pending list it
            // keeps is not tied to this activity.
            PublishManager.getInstance(getContext().getApplicationContext()).remove(currentInfo);
        }
        // handler is null after release(); in that case nothing is scheduled.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed runnable checks attached again because release may have run
                    // during the one-second wait.
                    if (!attached) {
                        return;
                    }
                    speakProgressView.reset();
                    speakProgressView.setVisibility(GONE);
                }
            }, 1000);
        }
    }

    /**
     * setFlags with FLAG_FULLSCREEN as the mask changes only that flag: passing 0 clears it and
     * shows the status bar, passing the flag sets it.
     */
    private void setStatusBarVisibility(boolean visible) { // 设置状态栏的可见性
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        ((Activity) getContext()).getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Slides the back button up by 120 scaled units and fades it out over 300 ms; the bottomBar*
     * state fields track this button.
     */
    private void hideBottomBar() {
        if (backButton == null) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        // The negative end offset moves the button upward out of view.
        TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -CommonUtils.scaleByScreenWidth(120));
        translate.setDuration(300);
        translate.setFillAfter(true);
        // TopBarAnimationListener flips bottomBarVisible at the end and sets the button GONE once
        // it is hidden.
        translate.setAnimationListener(new TopBarAnimationListener());
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(300);
        alpha.setFillAfter(true);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        backButton.startAnimation(set);
    }

    /**
     * Builds the share popup: the share info, an optional pin item for users allowed to pin, a
     * report item, and a delete item when canDelete is set.
     */
    private void showShareMenu() {
        loadThumbnail(mainThread.share_detail.share_img_url, 1);

        SharePopup sharePopup = new SharePopup(getContext());
        sharePopup.setPageIndex(9);
        sharePopup.setShareInfo(mainThread.share_detail);
        // The pin item appears only when can_top is 1; its label and action depend on whether
        // is_top is the string "1".
        if (mainThread.actions.can_top == 1) {
            int iconId;
            String notice;
            OnClickListener clickListener;
            // A pinned thread (is_top "1") gets the cancel label, which calls presenter.praise;
            // otherwise the set-pin label runs sendThreadIdInBackground and then
            // presenter.release.
            if ("1".equals(detailBean.main_thread.is_top)) {
                iconId = DrawableIds.circle_thread_top;
                notice = getResources().getString(StringRes2.thread_detail_cancel_set_top);
                clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.praise(threadId);
                    }
                };
            } else {
                iconId = DrawableIds.top_img_selector;
                notice = getResources().getString(StringRes2.circle_set_top);
                clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendThreadIdInBackground();//后台利用线程发送Id
                        presenter.release(threadId);
                    }
                };
            }
            sharePopup.addCustomItem(iconId, notice, clickListener);
        }
        // The report item is added for every thread; its tap needs permission and then opens a
        // page with the complaint request URL and a title.
        sharePopup.addActionItemWithFlag(DrawableIds.report_img_selector, "举报", false, new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CirclePermission.isPermitted(getContext(), EventIds.圈子首页_圈子主页_帖子主页_点击右上角___)) {
                    HashMap<String, Object> reportHashMap = new HashMap<>();
                    // The complaint URL is built from the current threadId, so it targets whatever
                    // thread is loaded when the item is tapped.
                    reportHashMap.put("request", RequestBuilder2.buildCmpUrl(getContext(), "thread_complain", threadId, null));
                    reportHashMap.put("TITLE_KEY", "举报");
                    ActivityLoader.startActivity(getContext(), "1280188", reportHashMap);
                }
            }
        });
        // Deleting goes through a confirmation dialog; the confirm calls presenter.collect, and
        // onCollectSuccess then broadcasts the deletion and closes the screen.
        if (canDelete) {
            sharePopup.addCustomItem(DrawableIds.delete_img_selector, getResources().getString(StringRes2.community_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastDialogs.showManageMemberDialog(getContext(), "", getResources().getString(StringRes2.thread_detail_sure_delete_thread),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.collect(threadId);
                                }
                            });
                }
            });
        }
        // The popup is anchored to this view.
        sharePopup.show(this);
    }

    /**
     * Mirror of hideTopBar: starts 80 scaled units above and slides down to place while fading in;
     * onAnimationStart makes the bar VISIBLE so the slide can be seen.
     */
    private void showTopBar() {
        if (topBar == null) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        // The start Y offset is negative, so the bar enters from above.
        TranslateAnimation translate = new TranslateAnimation(0, 0, -CommonUtils.scaleByScreenWidth(80), 0);
        translate.setDuration(300);
        translate.setFillAfter(true);
        translate.setAnimationListener(new ContentAnimationListener());
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(300);
        alpha.setFillAfter(true);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        topBar.startAnimation(set);
    }

    /**
     * Mirror of hideBottomBar for the back button, sliding it down from 120 scaled units above
     * while fading in.
     */
    private void showBottomBar() {
        if (backButton == null) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translate = new TranslateAnimation(0, 0, -CommonUtils.scaleByScreenWidth(120), 0);
        translate.setDuration(300);
        translate.setFillAfter(true);
        translate.setAnimationListener(new TopBarAnimationListener());
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(300);
        alpha.setFillAfter(true);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        backButton.startAnimation(set);
    }

    @Override
    public void onCollectSuccess() {
        // The thread id is broadcast before finishing so listeners can refresh their lists.
        EventBus.getDefault().post(new EventMessage(EventId.DELETE_NOTE_REFRESH_NOTE_LIST, threadId));
        finishActivity();
    }

    /**
     * Runs after the presenter's praise call from the collect icon: it records the thread as not
     * collected so the next tap goes to the other branch.
     */
    @Override
    public void onPraiseSuccess() {
        showMessage("取消收藏成功");
        // mainThread must already be loaded; the collect icon click is the shown caller path and
        // it checks for null first.
        mainThread.actions.is_collect = 0;
        collectIcon.setImageResource(DrawableIds.detailinfo_collection_icon);
    }

    @Override
    public void onCancelPraiseSuccess() {
        showMessage("收藏成功");
        mainThread.actions.is_collect = 1;
        collectIcon.setImageResource(DrawableIds.detailinfo_collection_finish_icon);
    }

    /**
     * Routes activity results: request code 1 delivers image paths under "CHOOSE_IMAGE" to the
     * reply overlay, and any other request code is forwarded to the PublishPopup, if one exists.
     */
    protected void onPickResult(int requestCode, int resultCode, @Nullable Intent data) { // 图片选择页面回调
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Non-OK results are already filtered out above, so a cancelled picker adds nothing.
        if (requestCode == 1) {
            String[] resultImages;
            if (data == null) {
                return;
            }
            // The array may be null if the extra is missing; it is passed to addImages unchanged.
            resultImages = data.getStringArrayExtra("CHOOSE_IMAGE");
            if (replyView != null) {
                replyView.addImages(resultImages, true);
            }
        } else if (imagePicker != null) {
            // Nothing happens when openImagePicker has never run, because imagePicker is still
            // null.
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Wires the JavaScript bridge, pull-to-refresh, scroll-driven bar animations and the
     * WebChromeClient; it must run after initViews because it dereferences webView and
     * refreshLayout.
     */
    public void initListeners(Context context) {
        // The bridge reports image and link taps made inside the rendered thread HTML.
        ThreadDetailJsBridge exposeObj = new ThreadDetailJsBridge();
        exposeObj.setListener(new ThreadDetailJsBridge.JsClickListener() {
            @Override
            public void onImageClicked(final int index) {
                CommonUtils.hideKeyboardFromContext(getContext());
                // Both image taps and link taps dismiss the keyboard first; an image tap opens the
                // browser only when the thread has image sources.
                if (mainThread.img_source != null && mainThread.img_source.size() > 0) {
                    // JavaScript interface methods are called on a WebView background thread, so
                    // opening the image browser is posted to the main-thread handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.openImageBrowser(getContext(), mainThread.img_source.toArray(new String[mainThread.img_source.size()]), index, true);
                        }
                    });
                }
            }

            @Override
            public void onLinkClicked(String src) {
                CommonUtils.hideKeyboardFromContext(getContext());
                // A null source or one starting with "javascript" is ignored; anything else is
                // trimmed and opened by LinkOpener.
                if (src == null || src.startsWith("javascript")) {
                    return;
                }
                LinkOpener.getInstance().openUrl(getContext(), src.trim());
            }
        });

        // The page's scripts reach the bridge through the global name "clickOnAndroid".
        webView.addJavascriptInterface(exposeObj, "clickOnAndroid");

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onPull(float scrollDistance) {
                // Pulling down more than the circle bar's height while the bar is showing and not
                // animating hides it.
                if (scrollDistance > CommonUtils.scaleByScreenWidth(80) && topBarHidden && !topBarAnimating) {
                    hideTopBar();
                }
            }

            @Override
            public void onRefresh() {
                // A pull refresh resets the page index and reloads; refreshing makes
                // showThreadDetail restore the circle bar afterwards.
                pageIndex = 0;
                refreshing = true;
                presenter.loadThreadDetail(threadId);
            }
        });
        // currentY is used as a signed scroll step: positive moves down the page, negative moves
        // back up.
        webView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {

            @Override
            public void onScrollChanged(int lastY, int currentY) {
                // Summing the steps gives the total offset from the top. Example: steps +30 and
                // +20 give 50 and hide the circle bar; a step of -10 gives 40 and, with the bar
                // hidden, shows it again.
                scrollOffset += currentY;
                // Moving down, or being back at offset 0, hides the circle bar; the animating flag
                // stops a second animation from starting mid-run.
                if (currentY > 0 || scrollOffset == 0) {
                    if (topBarHidden && !topBarAnimating) {
                        hideTopBar();
                    }
                } else if (currentY < 0 && scrollOffset > 0 && !topBarHidden && !topBarAnimating) {
                    // Moving up while still below the top reveals the circle bar.
                    showTopBar();
                }

                // The back button is animated on the step direction alone: moving down hides it
                // and moving up shows it, whatever the offset.
                if (currentY > 0) {
                    if (bottomBarVisible && !bottomBarAnimating) {
                        hideBottomBar();
                    }
                } else if (currentY < 0) {
                    // A zero step changes neither bar.
                    if (!bottomBarVisible && !bottomBarAnimating) {
                        showBottomBar();
                    }
                }
            }
        });

        // The chrome client hides the loading GIF when the page finishes and routes full-screen
        // requests.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress callback can reach 100 several times; the visibility check releases
                // the GIF only once, and attached keeps it from touching a released view.
                if (newProgress == 100 && attached && loadingView.getVisibility() != GONE) {
                    loadingView.releaseMovie();
                    loadingView.setVisibility(GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // When Build.BRAND matches one specific value the default WebChromeClient handling
                // is used; every other device uses showCustomView's decor-view overlay.
                if (Build.BRAND.toUpperCase().trim().equals("LEECO")) {
                    super.onShowCustomView(view, callback);
                } else {
                    showCustomView(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }


        });

    }

    @Override
    public void showThreadDetail(ThreadDetailBean threadDetail) {
        // Any running refresh indicator is stopped as soon as data arrives.
        refreshLayout.setRefreshing(false);
        detailBean = threadDetail;
        ThreadDetailBean.MainThreadBean mainThreadBean = threadDetail.main_thread;
        // threadId is replaced with the id returned by the server, which all later requests and
        // publish matching use.
        threadId = mainThreadBean.thread_id;
        mainThread = mainThreadBean;
        quanId = threadDetail.quan_info.quan_id;
        deletedLayer.setVisibility(GONE);
        circleNameText.setText(threadDetail.quan_info.name);
        // A non-empty icon URL marks the circle as open and loads the icon; an empty one marks it
        // closed and shows the default background.
        if (!TextUtils.isEmpty(threadDetail.quan_info.quan_icon)) {
            circleClosed = false;
            loadCircleIcon(threadDetail.quan_info.quan_icon, circleIcon, 100);
        } else {
            circleClosed = true;
            circleIcon.setBackgroundResource(DrawableIds.default_circle_icon_bg);
        }

        if (mainThread.actions.is_collect == 1) {
            collectIcon.setImageResource(DrawableIds.detailinfo_collection_finish_icon);

        } else {
            collectIcon.setImageResource(DrawableIds.detailinfo_collection_icon);

        }
        // Missing or empty post_count clears the label instead of showing text.
        if (mainThread.post_count != null && mainThread.post_count.length() > 0) {
            replyCountText.setText(mainThread.post_count);
        } else {
            replyCountText.setText("");
        }
        if (!TextUtils.isEmpty(mainThread.content)) {
            // The asset base URL lets relative links in the thread HTML resolve to app assets;
            // asset URLs stay readable even with file access disabled. Empty content leaves the
            // previous page in place.
            webView.loadDataWithBaseURL("file:///android_asset/", mainThread.content, "text/html", "utf-8", "");
        }
        // Only a refresh started by pull or login runs this block, which re-shows the circle bar
        // and re-enables pull-down refresh.
        if (refreshing) {
            refreshing = false;
            showTopBar();
            refreshLayout.setRefreshing(false);
            refreshLayout.setNotPullDownRefresh(false);
        }

    }

    /**
     * Returns true when the back press was consumed here and false when the caller should go ahead
     * and leave.
     */
    public boolean onBackPressed() {
        // An open reply overlay is closed first; if the overlay reports its own reply UI open, the
        // press is consumed without closing anything.
        if (replyView != null && replying) {
            if (replyView.isReplyOpen()) {
                return true;
            }
            CommonUtils.hideKeyboardFromContext(getContext());
            // Removing the overlay does not discard it; replyView is kept and re-added on the next
            // tap.
            removeView(replyView);
            replying = false;
            return true;
        } else if (speaking) {
            // During a publish, back shows the same cancel confirmation as the back button and
            // always consumes the press.
            ToastDialogs.showConfirmDialog(
                    getContext(),
                    "",
                    "确定取消发言吗？",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PublishManager.PublishItem currentInfo = getCurrentInfo();
                            if (currentInfo != null) {
                                currentInfo.inProgress = false;
                                currentInfo.cancelled = true;
                                setProgressVisi(currentInfo);
                            }
                            speaking = false;
                        }
                    });
            // The press counts as consumed whether or not the user confirms.
            return true;
        }
        // Nothing to close, so the caller handles back.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initViews(final Context context) {
        // Builds the whole hierarchy in code: a FrameLayout holding the refresh layout with the
        // WebView, a bottomContainer for the circle bar, an input area pinned to the bottom, the
        // loading GIF and the back button, in that drawing order; the deleted layer is added to
        // this view above all of them.
        setBackgroundColor(0xfff0f0f0);
        progressDialog = new ProgressDialog(context);
        progressDialog.setIcon(DrawableIds.progressbar_anim_dark);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getResources().getString(StringRes2.thread_detail_dialog_wait));
        // The FrameLayout added here is the root of everything except the deleted layer; later
        // children draw over earlier ones.
        LayoutParams params = new LayoutParams(matchSize, wrapSize);
        FrameLayout relativeLayout = new FrameLayout(context);
        // wrapSize height here means the root's height follows its content.
        addView(relativeLayout, params);

        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(matchSize, matchSize);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(ViewIds.ciecle_replay_topic_layout);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        relativeLayout.addView(linearLayout, rootParams);

        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(matchSize, wrapSize);
        bottomContainer = new LinearLayout(context);
        bottomContainer.setOrientation(LinearLayout.VERTICAL);
        // bottomContainer sits at the top of the FrameLayout despite its name and holds the circle
        // bar; applyConfig hides it for some environments.
        relativeLayout.addView(bottomContainer, containerParams);

        // The circle bar's height of 80 scaled units matches the slide distance used by showTopBar
        // and hideTopBar and the pull threshold in onPull.
        LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(matchSize, CommonUtils.scaleByScreenWidth(80));
        topBar = new FrameLayout(context);
        topBar.setBackgroundColor(0xffffffff);
        topBar.setOnClickListener(clickListener);
        // Starts GONE; the first showTopBar animation makes it visible.
        topBar.setVisibility(GONE);
        bottomContainer.addView(topBar, topBarParams);

        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(CommonUtils.scaleByScreenWidth(48), CommonUtils.scaleByScreenWidth(48));
        iconParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        iconParams.leftMargin = CommonUtils.scaleByScreenWidth(28);
        circleIcon = new RoundedImageView(context);
        circleIcon.setCornerRadius(CommonUtils.scaleByScreenWidth(6));
        circleIcon.setBorderWidth(CommonUtils.scaleByScreenWidth(1));
        circleIcon.setBorderColor(0xffe5e5e5);
        circleIcon.setBackgroundResource(DrawableIds.default_circle_icon_bg);
        topBar.addView(circleIcon, iconParams);

        FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams(wrapSize, wrapSize);
        nameParams.leftMargin = CommonUtils.scaleByScreenWidth(96);
        nameParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        circleNameText = new TextView(context);
        circleNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        circleNameText.setTextColor(0xff4c4c4c);
        circleNameText.setMaxEms(12);
        circleNameText.setSingleLine();
        circleNameText.setEllipsize(TextUtils.TruncateAt.END);
        topBar.addView(circleNameText, nameParams);

        // The replay icon is sized with scaleByDensity while its neighbours use
        // scaleByScreenWidth.
        FrameLayout.LayoutParams replayParams = new FrameLayout.LayoutParams(CommonUtils.scaleByDensity(76), CommonUtils.scaleByDensity(76));
        replayParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        ImageView replayIcon = new ImageView(context);
        replayIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        replayIcon.setImageResource(DrawableIds.circle_replay_selector);
        topBar.addView(replayIcon, replayParams);

        // A hairline at the bottom edge of the circle bar, its height taken from a dimension
        // resource.
        FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(matchSize, (int) getResources().getDimension(ResDimen.thread_comment_line));
        lineParams.gravity = Gravity.BOTTOM;
        View topLine = new View(context);
        topLine.setBackgroundColor(0xffe5e5e5);
        topBar.addView(topLine, lineParams);

        // This LayoutParams object goes to the refresh layout; a new one is created for the
        // WebView below.
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(matchSize, wrapSize);

        refreshLayout = new PullRefreshLayout(context);
        // The bottom margin equals the bottom bar's 100 scaled units height, so the end of the
        // page is not covered by the comment bar.
        webParams.bottomMargin = CommonUtils.scaleByScreenWidth(100);
        linearLayout.addView(refreshLayout, webParams);
        webParams = new LinearLayout.LayoutParams(matchSize, wrapSize);
        webParams.gravity = Gravity.TOP | Gravity.LEFT;
        // If creating the WebView with the given context throws, it is retried with the
        // application context.
        try {
            webView = new ObservableWebView(context);
        } catch (Exception e) {
            webView = new ObservableWebView(context.getApplicationContext());
        }
        // Images load as part of the page; setBlockNetworkImage(false) below keeps network images
        // allowed too.
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setDownloadListener(new ThreadDownloadListener());
        refreshLayout.addView(webView, webParams);
        // Hardware layer rendering for the WebView.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setTextZoom(100);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // The thread's HTML is written by users: no file access beyond the page's assets.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBlockNetworkImage(false);
        // Remote debugging of web contents is on only when the app is built with the debuggable
        // flag.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images, that
        // the strictest mode would block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 屏蔽长按
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // The input area is pinned to the bottom of the root FrameLayout and stacks the progress
        // bar above the bottom bar.
        FrameLayout.LayoutParams inputParams = new FrameLayout.LayoutParams(matchSize, wrapSize);
        inputParams.gravity = Gravity.START | Gravity.BOTTOM;
        LinearLayout allInputArea = new LinearLayout(context);
        allInputArea.setOrientation(LinearLayout.VERTICAL);
        relativeLayout.addView(allInputArea, inputParams);

        // The progress bar is 4 scaled units tall.
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(matchSize, CommonUtils.scaleByScreenWidth(4));
        speakProgressView = new ProgressBarView(context);

        // Reset and hidden before it is added, so nothing shows until a publish begins.
        speakProgressView.reset();
        speakProgressView.setVisibility(GONE);
        allInputArea.addView(speakProgressView, progressParams);

        // The bottom bar's 100 scaled units height is the same value used for the refresh layout's
        // bottom margin.
        LinearLayout.LayoutParams commentParams = new LinearLayout.LayoutParams(matchSize, CommonUtils.scaleByScreenWidth(100));
        commentParams.gravity = Gravity.START | Gravity.TOP;
        bottomBar = new FrameLayout(context);
        bottomBar.setBackgroundColor(0xfffafafa);
        allInputArea.addView(bottomBar, commentParams);
        FrameLayout.LayoutParams editTextParams = new FrameLayout.LayoutParams(CommonUtils.scaleByScreenWidth(350), wrapSize);
        editTextParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        editTextParams.leftMargin = CommonUtils.scaleByScreenWidth(20);
        // The input is inflated from a shared layout without a parent, so editTextParams supplies
        // its layout.
        commentInput = (EditText) LayoutInflater.from(getContext()).inflate(LayoutRes.base_edittext, null);
        commentInput.setHint(getResources().getString(StringRes2.thread_detail_quick_comment_hint));
        commentInput.setHintTextColor(0xff999999);
        commentInput.setOnClickListener(clickListener);
        bottomBar.addView(commentInput, editTextParams);
        // Every touch is consumed (true), so the EditText never takes focus or opens the keyboard
        // itself; a qualifying ACTION_DOWN opens the reply overlay instead.
        commentInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Ignored while released, while a reply is open, during a publish, or before the
                // thread has loaded.
                if (attached && !replying && !speaking && mainThread != null) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // Without permission the input is cleared and the touch consumed.
                        if (!CirclePermission.isPermitted(getContext(), EventIds.秀详情_点击发送评论)) {
                            commentInput.setText("");
                            return true;
                        }
                        // A post_permission of 0 blocks replying; the touch is consumed with no
                        // overlay.
                        if (mainThread.actions.post_permission == 0) {
                            return true;
                        }
                        // Set before the overlay is added so further touches on the input are
                        // ignored until it closes.
                        replying = true;
                        // The overlay gets the thread and circle ids and permission only on
                        // creation; a later reload does not update an existing overlay.
                        if (replyView == null) {
                            replyView = new ReplyInputView(getContext());
                            replyView.setThreadInfo(threadId, quanId);
                            replyView.setPostPermission(mainThread.actions.post_permission);
                            replyView.setParent(ThreadDetailView.this);
                        }
                        LayoutParams params = new LayoutParams(matchSize, matchSize);
                        // The overlay covers this whole view, above the deleted layer and
                        // everything else.
                        addView(replyView, params);
                        if (mainThread.actions.post_permission != 0) {
                            replyView.focusInput();
                        }
                        // The close listener is set again on every open; it removes the overlay
                        // and, when isToDark is true and no publish is running yet, starts the
                        // publishing state and shows the progress bar.
                        replyView.setReplyCloseListener(new ReplyInputView.ReplyCloseListener() {
                            @Override
                            public void onReplyToggle(boolean isToDark) {
                                CommonUtils.hideKeyboardFromContext(getContext());
                                removeView(replyView);
                                replying = false;
                                // This is where speaking becomes true, and with it the back
                                // button's and onBackPressed's cancel prompt.
                                if (isToDark && !speaking) {
                                    speaking = true;
                                    speakProgressView.reset();
                                    speakProgressView.setVisibility(View.VISIBLE);
                                    speakProgressView.setProgress(1, 0);
                                }
                            }
                        });
                    }

                }
                // Returned for every touch, including ones ignored by the guard above.
                return true;
            }
        });
        FrameLayout.LayoutParams replyLayoutParams = new FrameLayout.LayoutParams(wrapSize, wrapSize);
        replyLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        replyLayoutParams.rightMargin = CommonUtils.scaleByScreenWidth(22);
        FrameLayout replyLayout = new FrameLayout(context);
        // Holds the comment, count, collect and share views in one FrameLayout, placed by left
        // margins.
        bottomBar.addView(replyLayout, replyLayoutParams);
        FrameLayout.LayoutParams commentIconParams = new FrameLayout.LayoutParams(wrapSize, wrapSize);
        commentIconParams.gravity = Gravity.START | Gravity.TOP;
        commentIcon = new ImageView(context);
        commentIcon.setImageResource(DrawableIds.detailinfo_comment_icon);
        commentIcon.setOnClickListener(clickListener);
        replyLayout.addView(commentIcon, commentIconParams);
        FrameLayout.LayoutParams replyCountParams = new FrameLayout.LayoutParams(wrapSize, wrapSize);
        replyCountParams.gravity = Gravity.START | Gravity.TOP;
        replyCountParams.leftMargin = CommonUtils.scaleByScreenWidth(54);
        replyCountText = new TextView(context);
        replyCountText.setTextColor(0xff6b6b6b);
        replyCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        replyLayout.addView(replyCountText, replyCountParams);
        FrameLayout.LayoutParams collectIconParams = new FrameLayout.LayoutParams(wrapSize, wrapSize);
        collectIconParams.gravity = Gravity.START | Gravity.TOP;
        // Left margins of 54, 112 and 211 scaled units lay out the count, collect and share views
        // along the right-aligned row.
        collectIconParams.leftMargin = CommonUtils.scaleByScreenWidth(112);
        collectIcon = new ImageView(context);
        collectIcon.setOnClickListener(clickListener);
        replyLayout.addView(collectIcon, collectIconParams);
        FrameLayout.LayoutParams shareIconParams = new FrameLayout.LayoutParams(wrapSize, wrapSize);
        shareIconParams.gravity = Gravity.START | Gravity.TOP;
        shareIconParams.leftMargin = CommonUtils.scaleByScreenWidth(211);
        shareIcon = new ImageView(context);
        shareIcon.setImageResource(DrawableIds.detailinfo_share_icon);
        shareIcon.setOnClickListener(clickListener);
        replyLayout.addView(shareIcon, shareIconParams);
        TextView line = new TextView(context);
        line.setBackgroundColor(0xffe5e5e5);
        FrameLayout.LayoutParams bottomLineParams = new FrameLayout.LayoutParams(matchSize, 1);
        bottomLineParams.gravity = Gravity.START | Gravity.TOP;
        bottomBar.addView(line, bottomLineParams);

        // A full-size layer with an icon and a "deleted" message; it starts GONE, and
        // showThreadDetail hides it again on each load.
        deletedLayer = new RelativeLayout(context);
        RelativeLayout.LayoutParams deletedParams = new RelativeLayout.LayoutParams(matchSize, matchSize);
        deletedParams.addRule(ALIGN_PARENT_RIGHT);
        deletedLayer.setLayoutParams(deletedParams);
        deletedLayer.setBackgroundColor(0xffededed);
        deletedLayer.setVisibility(GONE);
        // Added directly to this view, after the root FrameLayout, so when visible it covers the
        // thread content.
        addView(deletedLayer);
        RelativeLayout.LayoutParams degetedIconParams = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        degetedIconParams.addRule(CENTER_IN_PARENT);
        ImageView deletedIcon = new ImageView(context);
        deletedIcon.setImageResource(DrawableIds.delete_thread_default_icon);
        deletedIcon.setId(ViewIds.ciecle_replay_topic_icon);
        deletedLayer.addView(deletedIcon, degetedIconParams);
        RelativeLayout.LayoutParams deletedTextParams = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
        deletedTextParams.topMargin = CommonUtils.scaleByScreenWidth(42);
        deletedTextParams.addRule(BELOW, deletedIcon.getId());
        deletedTextParams.addRule(CENTER_HORIZONTAL);
        deletedTipText = new TextView(context);
        deletedTipText.setText(getResources().getString(StringRes2.thread_detail_deleted));
        deletedTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        deletedLayer.addView(deletedTipText, deletedTextParams);

        // The loading GIF covers the top of the content with a white background until the page
        // reaches 100 percent.
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(matchSize, wrapSize);
        loadingParams.gravity = Gravity.TOP | Gravity.LEFT;
        loadingView = new GifView(context);
        loadingView.setBackgroundColor(0xffffffff);
        loadingView.setOnClickListener(clickListener);
        // The GIF has the shared click listener, where tapping it acts as back once canGoBack is
        // set.
        relativeLayout.addView(loadingView, loadingParams);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(wrapSize, wrapSize);
        backParams.gravity = Gravity.START | Gravity.TOP;
        backParams.topMargin = CommonUtils.scaleByScreenWidth(24);
        backButton = new ImageView(context);
        backButton.setImageResource(DrawableIds.detailinfo_back);
        backButton.setPadding(CommonUtils.scaleByDensity(27), CommonUtils.scaleByDensity(27), CommonUtils.scaleByDensity(27), CommonUtils.scaleByDensity(27));
        backButton.setOnClickListener(clickListener);
        // Added last to the root FrameLayout, so the back button draws above the loading GIF and
        // the WebView.
        relativeLayout.addView(backButton, backParams);

        // 加载动画
        post(new Runnable() {
            @Override
            public void run() {
                // Loading the GIF is posted so it runs after this view's current layout pass, when
                // the GifView is attached.
                loadingView.loadMovie("webview_loading_anime1080p.gif", context.getResources());
            }
        });
    }

    /**
     * Tears the screen down: stops the presenter, flips attached, clears Glide's memory cache and
     * destroys the WebView and GIF. The view cannot be used after this call.
     */
    public void release() {
        presenter.dispose();
        // Cleared right after the presenter is disposed so that any callback still in flight
        // returns at its attached check.
        attached = false;
        try {
            // Clearing Glide's memory cache is best effort; a failure is only printed.
            Glide.get(getContext()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views are removed before the WebView is destroyed, so it is detached when destroy runs.
        removeAllViews();
        if (replyView != null) {
            replyView.release();
            replyView = null;
        }
        if (webView != null) {
            webView.removeAllViews();
            // webView keeps pointing to the destroyed instance; onPause and onResume check only
            // for null.
            webView.destroy();
        }
        if (loadingView != null) {
            loadingView.releaseMovie();
            loadingView = null;
        }
        // Runs the reflection cleanup of the WebView static callback; on platforms without that
        // field the exceptions are swallowed.
        clearWebViewCallbacks();
        if (handler != null) {
            // Drops pending runnables such as setProgressVisi's delayed hide and the canGoBack
            // timer before the handler is cleared.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Set to null only after the handler is cleared, since queued runnables read it.
        speakProgressView = null;
    }

    /**
     * Performs setup in a fixed order: presenter, views, config, listeners, then the three-second
     * back timer.
     */
    public void initPresenter(final Context context) {
        presenter = new ThreadDetailPresenterImpl(context);
        presenter.setLoadingView(this);
        // initViews must come first; applyConfig and initListeners dereference the views it
        // creates.
        initViews(context);
        // Runs after initViews because it reads bottomContainer, refreshLayout and webView.
        applyConfig();
        initListeners(getContext());
        if (handler != null) {
            // Three seconds after construction, taps on the loading GIF start acting as back.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canGoBack = true;

                }
            }, 3000);
        }
    }

    /**
     * Forwards the host's lifecycle to the WebView so page timers and media pause with the screen.
     */
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Listener for the back button's show and hide animations; it keeps bottomBarVisible and
     * bottomBarAnimating in step with the button.
     */
    private class TopBarAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            if (!attached) {
                return;
            }
            backButton.clearAnimation();
            // The flag is toggled instead of set, so each end event must pair with exactly one
            // started animation; the animating guard in the scroll callback ensures that.
            bottomBarVisible = !bottomBarVisible;
            bottomBarAnimating = false;
            // Only the hide direction ends with GONE; after clearAnimation drops fillAfter, the
            // button would otherwise reappear at its layout position.
            if (!bottomBarVisible) {
                backButton.setVisibility(GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        /**
         * Making the button VISIBLE at start lets the show animation be seen after an earlier hide
         * left it GONE.
         */
        @Override
        public void onAnimationStart(Animation animation) {
            if (!attached) {
                return;
            }
            bottomBarAnimating = true;
            backButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Listener for the circle bar's show and hide animations; it keeps topBarHidden and
     * topBarAnimating in step with topBar.
     */
    private class ContentAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            if (!attached) {
                return;
            }
            topBar.clearAnimation();
            // Toggling rather than setting means topBarHidden is true after showTopBar ends and
            // false after hideTopBar ends.
            topBarHidden = !topBarHidden;
            topBarAnimating = false;
            // When the flag is false after the toggle, the hide animation has just finished, so
            // the bar is set GONE.
            if (!topBarHidden) {
                topBar.setVisibility(GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (!attached) {
                return;
            }
            // The bar is made VISIBLE at the start of either animation, since it begins as GONE.
            topBarAnimating = true;
            topBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Black full-screen holder for the WebView's custom view in the decor view.
     */
    static class CustomViewContainer extends FrameLayout {

        public CustomViewContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Consumes every touch that reaches it so the activity content below receives nothing
            // while full screen.
            return true;
        }
    }

    /**
     * 清除webView中的静态变量
     */
    public void clearWebViewCallbacks(){
        // Below JELLY_BEAN the static field is reached through WebView's core and browser frame
        // fields; from JELLY_BEAN on, BrowserFrame is loaded by name. In both cases
        // sConfigCallback is set to null.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                Field webViewCoreField = WebView.class.getDeclaredField("mWebViewCore");
                Class webViewCoreClass = webViewCoreField.getType();
                Field browserFrameField = webViewCoreClass.getDeclaredField("mBrowserFrame");
                Class broserFrameClass = browserFrameField.getType();
                Field sConfigCallbackField = broserFrameClass.getDeclaredField("sConfigCallback");
                sConfigCallbackField.setAccessible(true);
                sConfigCallbackField.set(null, null);
            } else {
                Class browserFrameCls = Class.forName("android.webkit.BrowserFrame");
                Field sConfigCallbackField = browserFrameCls.getDeclaredField("sConfigCallback");
                // getDeclaredField throws NoSuchFieldException rather than returning null, and
                // that case is caught below.
                if (sConfigCallbackField != null) {
                    sConfigCallbackField.setAccessible(true);
                    sConfigCallbackField.set(null, null);
                }
            }
        } catch (NoSuchFieldException e) {
            // 忽略
        } catch (ClassNotFoundException e) {
            // 忽略
        } catch (IllegalAccessException e) {
            // 忽略
        }
    }
    /**
     * Downloads started by the page are handed to the system with an ACTION_VIEW intent instead of
     * being saved here.
     */
    private class ThreadDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                // If no app can handle the URL the exception is swallowed and nothing happens.
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }
    /**
     * Creates a new PublishPopup on every call, replacing the previous one that onPickResult
     * forwards to.
     */
    public void openImagePicker() {
        imagePicker = new PublishPopup(getContext());
        imagePicker.setResultListener(new OnResultListener() {
            @Override
            public void onResult(String[] images, int type, String content, boolean isFromCamera) {
                // Only results of type 1 are added to the reply overlay, and only when it exists;
                // this path passes false as the second argument where onPickResult passes true.
                if (type == 1) {
                    if (replyView != null) {
                        replyView.addImages(images, false);
                    }
                }
            }
        });
        // Options for the picker page: up to 9 items, no video, and the remaining flags as shown.
        HashMap<String, Object> inputHashMap = new HashMap<>();
        inputHashMap.put("choose_max_key", 9);
        inputHashMap.put("choose_video_key", false);
        inputHashMap.put("isContinue", false);
        inputHashMap.put("isDialogAtQuite", false);
        inputHashMap.put("isLimit", true);
        // The result returns through the host activity, which is expected to call onPickResult.
        ActivityLoader.startActivityFrom(getContext(), "1280021111", inputHashMap, 33, 0);
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(getContext(), msg);
    }

    @Override
    public void showLoading() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Starts the first load; showThreadDetail later replaces this id with the one from the
     * response.
     */
    public void setThreadId(String threadId) {
        this.threadId = threadId;
        presenter.loadThreadDetail(threadId);
    }

    /**
     * Both loading hooks only stop the pull-to-refresh indicator; the initial loading display is
     * the GIF, hidden by onProgressChanged.
     */
    @Override
    public void hideLoading() {
        refreshLayout.setRefreshing(false);
    }
}
