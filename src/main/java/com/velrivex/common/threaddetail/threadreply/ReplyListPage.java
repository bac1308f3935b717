/*
 * Shows the replies of one thread as a pull-to-refresh list, with a bottom bar for posting a text
 * reply and optional images, and a progress bar in the title for the upload of that reply.
 * setParams or loadThread stores threadId and quanId and asks the presenter for the first page.
 * The presenter answers through showReplies and appendReplies, and lastThreadId carries the paging
 * cursor between requests. Posting goes through ThreadPublisher, and the host must forward
 * EventMessage events to onEvent so the pending PublishManager item for this thread can drive the
 * progress bar. After release() the attached flag is false and most methods return at once.
 */
package com.velrivex.common.threaddetail.threadreply;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.bean.circle.ThreadReplyInfo;
import com.velrivex.common.circle.CircleProgressBar;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.publish.PublishPopup;
import com.velrivex.common.publish.OnResultListener;
import com.velrivex.common.threaddetail.PublishManager;
import com.velrivex.common.threaddetail.TextChangeWatcher;
import com.velrivex.common.threaddetail.ThreadPublisher;
import com.velrivex.common.threaddetail.threadreply.presenter.ThreadReplyPresenter;
import com.velrivex.common.threaddetail.threadreply.presenter.ThreadReplyPresenterImpl;
import com.velrivex.common.threaddetail.threadreply.presenter.ThreadReplyView;
import com.velrivex.common.upload.MultiUploadData;
import com.velrivex.common.upload.UploadInfo;
import com.velrivex.ctrls.BottomDialog;
import com.velrivex.ctrls.CustomImageButton;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.BitmapUtils;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.CircleSdk;
import com.garnefen.circle.PermissionManager;
import com.garnefen.circle.UserPrefs;
import com.tencent.qmethod.protection.monitor.ClipboardMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The page handles clicks on its own controls and also serves as the presenter's view, so
 * presenter results come back into the ThreadReplyView methods below.
 */
public class ReplyListPage
        extends RelativeLayout
        implements View.OnClickListener, ThreadReplyView {

    /**
     * Created in init and given this page through setLoadingView, which is how showReplies,
     * appendReplies and the loading callbacks reach this page.
     */
    ThreadReplyPresenter presenter;

    // View.
    private FrameLayout titleBar;
    private TextView titleText;
    private ImageView backButton;
    private CircleProgressBar progressBar;
    private PullRefreshLayout refreshLayout;
    private PullupRefreshListview listView;
    private LinearLayout bottomLayout;
    private FrameLayout imageAddLayout;
    /**
     * thumbImage1 to thumbImage3 show the first three selected images, and thumbLayout1 and
     * thumbLayout2 wrap the first two. updateThumbnails sets which of them are visible.
     */
    private ImageView thumbImage1;
    private ImageView thumbImage2;
    private ImageView thumbImage3;
    private LinearLayout thumbLayout1;
    private LinearLayout thumbLayout2;
    private EditText replyEdit;
    private CustomImageButton sendButton;
    private ImageView addIcon;

    // publishPopup.
    private PublishPopup publishPopup;

    // 背景.
    private Bitmap placeholderBitmap;

    // Dialog.
    private ProgressDialog loadingDialog;

    private ThreadReplyAdapter adapter;
    /**
     * The adapter receives this same list instance in buildLayout, so the list is changed in place
     * with clear, addAll and remove, followed by notifyDataSetChanged. Assigning a new list would
     * leave the adapter on the old one.
     */
    private List<ThreadReplyInfo> replies = new ArrayList<ThreadReplyInfo>();

    // Data.
    private List<String> selectedImages = new ArrayList<String>();
    /**
     * Paging cursor holding the thread_id of the last reply loaded. "0" asks for the first page,
     * and every full refresh resets it to "0".
     */
    private String lastThreadId = "0";
    /**
     * Parsed with Integer.valueOf in getCurrentInfo, submitReply and the progress methods, so once
     * set it has to be a decimal integer string.
     */
    private String threadId;
    private String quanId;

    // 监听.
    private Handler handler = new Handler();
    /**
     * Passes every edit of replyEdit to updateSendButton through the listener set in
     * bindListeners.
     */
    private TextChangeWatcher textWatcher = new TextChangeWatcher();

    /**
     * Set by a successful submitReply or a retry. Cleared by SPEAK_FINISH, REFRESH_CIRCLE_SPEAKING
     * or a confirmed cancel. While it is true, submitReply returns early and the back button asks
     * for confirmation first.
     */
    private boolean posting = false;

    /**
     * Set when a reply's detail page is opened. The host calls refreshIfNeeded on return to reload
     * the list once.
     */
    public boolean needRefreshOnResume = false;

    /**
     * Cleared by release(). Guarded methods then do nothing, so presenter callbacks or events that
     * arrive late do not touch released lists or views.
     */
    private boolean attached = true;

    public ReplyListPage(Context context) {
        this(context, null);
    }

    public ReplyListPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplyListPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters. bindListeners uses views found by buildLayout, and applyThemeColors runs
     * last so it can override the white title bar and black title text set in buildLayout.
     */
    private void init(Context context) {
        setBackgroundColor(0xfff0f0f0);
        buildLayout(context);
        bindListeners();

        presenter = new ThreadReplyPresenterImpl(context);
        presenter.setLoadingView(this);

        applyThemeColors();
    }

    // ============================= Layout. ====================================================.
    private void buildLayout(Context context) {

        // This dialog is only dismissed and cleared in release; nothing in this page shows it.
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("请稍后...");

        LayoutParams params;

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The layout is inflated with no parent and added with MATCH_PARENT params, so its size in
        // this page comes from these params.
        View viewContainer = LayoutInflater.from(context).inflate(LayoutRes.page_reply_list_175, null);
        addView(viewContainer, params);

        // Top.
        titleBar = (FrameLayout) viewContainer.findViewById(ViewIds.reply_list_175_title_bar);
        titleBar.setBackgroundColor(Color.WHITE);
        // The title bar height is 100 units scaled by screen width through CommonUtils.
        titleBar.getLayoutParams().height = CommonUtils.scaleByScreenWidth(100);

        backButton = new ImageView(context);
        backButton.setImageResource(DrawableIds.framework_back_normal);
        CommonUtils.applyDefaultTint(context, backButton);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        titleBar.addView(backButton, titleParams);

        titleText = new TextView(context);
        titleText.setText("全部评论");
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleText.setTextColor(Color.BLACK);
        titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        titleBar.addView(titleText, titleParams);

        // The progress bar fills the title bar's width at its top-left. The publish progress
        // methods show and hide it.
        progressBar = new CircleProgressBar(context);
        titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.LEFT | Gravity.TOP;
        titleBar.addView(progressBar, titleParams);

        refreshLayout = (PullRefreshLayout) viewContainer.findViewById(ViewIds.reply_list_175_pull_refresh_layout);
        listView = (PullupRefreshListview) viewContainer.findViewById(ViewIds.reply_list_175_pull_refresh_listview);
        bottomLayout = (LinearLayout) viewContainer.findViewById(ViewIds.circle_topic_buttom_layout);
        imageAddLayout = (FrameLayout) viewContainer.findViewById(ViewIds.bframlayout);
        thumbImage1 = (ImageView) viewContainer.findViewById(ViewIds.bmageview01);
        thumbImage2 = (ImageView) viewContainer.findViewById(ViewIds.bimageview02);
        thumbImage3 = (ImageView) viewContainer.findViewById(ViewIds.bimageview03);
        thumbLayout1 = (LinearLayout) viewContainer.findViewById(ViewIds.bimageview01_layout);
        thumbLayout2 = (LinearLayout) viewContainer.findViewById(ViewIds.bimageview02_layout);
        addIcon = (ImageView) viewContainer.findViewById(ViewIds.thread_select_add_icon_id);
        replyEdit = (EditText) viewContainer.findViewById(ViewIds.bedittext);
        // The send button is looked up inside bottomLayout. It starts half transparent with no
        // touch listener, which is the same state updateSendButton sets when there is nothing to
        // send.
        sendButton = (CustomImageButton) bottomLayout.findViewById(ViewIds.btextView);
        sendButton.setAlpha(0.5f);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setText("发送");
        sendButton.setLabelTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sendButton.setTextColor(0xffffffff);
        sendButton.setBackgroundResource(DrawableIds.chatpage_send_btn_normal);

        bottomLayout.setVisibility(LinearLayout.VISIBLE);

        // The adapter and this page share the replies list.
        adapter = new ThreadReplyAdapter(context, replies);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
    }

    //====================================================================================
    private void applyThemeColors() {
        // An environment other than 1 shows the image add icon and, if a primary colour is set,
        // applies it to the refresh loader. A non-zero highlight colour recolours the title bar,
        // title text and back icon. A colour of 0 counts as not configured.
        if (!attached)  {
            return;
        }
        if (CircleSdk.environment != 1) {
            addIcon.setVisibility(VISIBLE);
            CommonUtils.applyDefaultTint(getContext(), addIcon);

            if (CommonUtils.getPrimaryColor() != 0) {
                refreshLayout.setLoadColor(CommonUtils.getPrimaryColor());
            }
        }

        if (CommonUtils.getHighlightColor() != 0) {
            titleBar.setBackgroundColor(CommonUtils.getHighlightColor());
            titleText.setTextColor(CommonUtils.getLinkColor());
            CommonUtils.applyConfigTint(getContext(), backButton);
        }
    }

    //============================= View Listeners. ============================================.
    private void bindListeners() {
        replyEdit.addTextChangedListener(textWatcher);
        // Returning true on ACTION_DOWN consumes the touch when the permission check fails, so the
        // field gets no focus or keyboard. Other actions, and a null event, pass through.
        replyEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null) {
                    if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
                        return !PermissionManager.isPermitted(getContext(), EventIds.秀详情_点击评论输入框);
                    }
                }
                return false;
            }
        });

        // Starts the send button with no dim-on-press effect. updateSendButton installs one once
        // there is text or an image.
        sendButton.setOnTouchListener(null);

        imageAddLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        replyEdit.setOnClickListener(this);
        backButton.setOnClickListener(this);

        CommonUtils.setCursorTint(replyEdit);

        // A long press on a reply opens showReplyMenu, and a tap opens that reply's detail page.
        adapter.setContentLongClickListener(replyActionListener);
        adapter.setReplyClickListener(replyClickListener);

        textWatcher.setTextChangeListener(new TextChangeWatcher.TextChangeListener() {
            @Override
            public void onTextChanged3(CharSequence s, int start, int before,
                                       int count) {
                updateSendButton();
            }
        });

        // Refresh.
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-down reloads from the first page. The result arrives in showReplies.
                refreshReplies();
            }

            @Override
            public void onPull(float fraction) {

            }

        });

        // 加载更多.
        listView.setOnLoadMoreListener(new PullupRefreshListview.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Load more runs only after at least one reply is loaded. Pull-down is disabled
                // while it runs and is enabled again by showReplies or appendReplies.
                if (replies != null && replies.size() > 0) {
                    listView.startLoading();
                    refreshLayout.setNotPullDownRefresh(true);
                    presenter.loadMoreReplies(threadId, UserPrefs.getUserId(getContext()), "" + lastThreadId);
                }
            }
        });


        // Cancel asks for confirmation. On confirm it marks the latest pending item for this
        // thread cancelled, then removes it and hides the bar through setProgressVisi. With no
        // pending item it hides the bar directly. In both cases it clears posting and posts
        // SPEAK_HIDE_LOADING.
        progressBar.setUploadDataClickListenr(new CircleProgressBar.UploadClickListener() {
            @Override
            public void onCancel() {
                ToastDialogs.showConfirmDialog(getContext(), "", "确定取消发言吗？", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PublishManager.PublishItem item = getCurrentInfo();
                        if (item != null) {
                            item.inProgress = false;
                            item.cancelled = true;
                            setProgressVisi(item);
                        } else {
                            progressBar.hideProgress();
                            progressBar.setVisibility(GONE);
                        }

                        posting = false;
                        EventBus.getDefault().post(new EventMessage(EventId.SPEAK_HIDE_LOADING));
                    }
                });

            }

            @Override
            public void onRetry() {
                // Retry does nothing when no item is pending for this thread.
                PublishManager.PublishItem item = getCurrentInfo();
                if (item != null) {
                    // status is reset to 0 before the retry. posting is set again so another send is
                    // blocked while it runs.
                    item.status = 0;
                    ThreadPublisher.retryPublish(getContext(), item);
                    progressBar.showSending();
                    PublishManager.getInstance(getContext().getApplicationContext()).remove(item);
                    posting = true;
                }
            }
        });
    }

    /**
     * Resets the cursor before requesting, so the presenter is asked for the first page and the
     * answer replaces the list in showReplies.
     */
    private void refreshReplies() {
        if (!attached) {
            return;
        }
        lastThreadId = "0";
        presenter.refreshReplies(threadId, UserPrefs.getUserId(getContext()));
    }

    //============================= Implements. ================================================

    @Override
    public void showReplies(List<ThreadReplyInfo> replies) {
        if (!attached) {
            return;
        }
        // Both loading indicators stop and pull-down is enabled again. A non-empty result replaces
        // the whole list, and the cursor moves to the last item: replies with ids 30, 29 and 28
        // leave lastThreadId at "28". A null or empty result leaves the list and the load-more
        // state unchanged.
        listView.finishLoading();
        refreshLayout.setRefreshing(false);
        refreshLayout.setNotPullDownRefresh(false);

        if (replies != null && replies.size() > 0) {
            lastThreadId = replies.get(replies.size() - 1).thread_id;

            this.replies.clear();
            this.replies.addAll(replies);
            adapter.notifyDataSetChanged();

            listView.setHasMore(true);
        }
    }

    @Override
    public void appendReplies(List<ThreadReplyInfo> replies) {
        if (!attached) {
            return;
        }
        // A null result means there are no more pages, so load more is switched off. Otherwise the
        // cursor moves to the last new reply and the items are added at the end.
        listView.finishLoading();
        refreshLayout.setRefreshing(false);
        refreshLayout.setNotPullDownRefresh(false);
        if (replies == null) {
            listView.setHasMore(false);
            return;
        }

        lastThreadId = replies.get(replies.size() - 1).thread_id;
        this.replies.addAll(replies);
        adapter.notifyDataSetChanged();
    }

    //============================= Public functions. ==========================================
    public void openSelectImage(List<String> selectedImages) {
        // Opened with request code 1. The result comes back through onImageResult, which replaces
        // the selection. The casts require an ArrayList and an Activity context.
        Intent intent = new Intent(getContext(), SelectImageActiviy.class);
        intent.putExtra("IMAGE_SELECTED", (ArrayList<String>) selectedImages);
        ((Activity) getContext()).startActivityForResult(intent, 1);
    }

    /**
     * The popup's listener takes only results whose source is 1 and appends them to the selection
     * without replacing it. The picker is opened with request code 33, and onImageResult passes
     * results with codes other than 1 on to this popup.
     */
    private void pickImages() {

        publishPopup = new PublishPopup(getContext());
        publishPopup.setResultListener(new OnResultListener() {
            @Override
            public void onResult(String[] pics, int from, String userId, boolean requestOriginal) {
                if (from == 1) {
                    addImages(pics, false);
                }
            }
        });
        HashMap params = new HashMap();
        params.put("choose_max_key", 9);
        params.put("choose_video_key", false);
        params.put("isContinue", false);
        params.put("isDialogAtQuite", false);
        params.put("isLimit", true);
        ActivityLoader.startActivityFrom(getContext(), "1280021111", params, 33, 0);
    }

    /**
     * The host delivers events here. REFRESH_CIRCLE_SPEAKING clears posting, reloads the list,
     * removes the item in args[0] and hides the bar. SPEAK_LOADING applies the Integer in args[0]
     * as progress to the latest pending item. SPEAK_FINISH hands the finished item in args[0] to
     * onSpeakFinish.
     */
    public void onEvent(EventMessage message) {
        EventId eventId = message.getEventId();
        Object[] args = message.getArgs();
        if (eventId == EventId.REFRESH_AFTER_LOGIN) {
            refreshReplies();
        } else if (eventId == EventId.REFRESH_CIRCLE_SPEAKING) {
            posting = false;
            lastThreadId = "0";
            refreshReplies();
            setProgressVisi((PublishManager.PublishItem) args[0]);
        } else if (eventId == EventId.SPEAK_LOADING) {
            PublishManager.PublishItem item = getCurrentInfo();
            if (item != null) {
                updateSpeakProgress((Integer) args[0], item);
            }
        } else if (eventId == EventId.SPEAK_FINISH) {
            posting = false;
            onSpeakFinish((PublishManager.PublishItem) args[0]);
        }
    }

    public void loadThread(String threadId, String quanId, boolean useSkelet) {
        // Ignored unless both ids are non-empty.
        if (TextUtils.isEmpty(threadId) || TextUtils.isEmpty(quanId)) {
            return;
        }
        this.threadId = threadId;
        this.quanId = quanId;

        // The first page is requested through loadMoreReplies with the current cursor, which
        // starts at "0", so it comes back through appendReplies. refreshSpeakProgress then
        // restores the bar for an upload still pending for this thread.
        presenter.loadMoreReplies(threadId, UserPrefs.getUserId(getContext()), "" + lastThreadId);

        refreshSpeakProgress();
    }

    /**
     * With replace set, the selection is cleared first; otherwise the paths are appended. No limit
     * on the count is applied here. The thumbnails and send button are then updated.
     */
    public void addImages(String[] pics, boolean replace) {
        if (!attached) {
            return;
        }
        if (replace) {
            this.selectedImages.clear();
        }

        int len = pics.length;
        for (int i = 0; i < len; i++) {
            this.selectedImages.add(pics[i]);
        }

        updateThumbnails();
    }

    /**
     * Returns true when a send is in progress and a confirmation dialog was shown, so the back
     * button does not close the page. A confirmed cancel marks the item cancelled and removes it
     * but leaves the page open.
     */
    public boolean confirmCancelSpeak() {
        if (posting) {
            ToastDialogs.showConfirmDialog(getContext(), "", "确定取消发言吗？", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublishManager.PublishItem item = getCurrentInfo();
                    if (item != null) {
                        item.inProgress = false;
                        item.cancelled = true;
                        setProgressVisi(item);
                    }
                    posting = false;
                }
            });
            return true;
        }
        return false;
    }

    /**
     * The presenter is disposed and attached is cleared before anything else, so later callbacks
     * return early. The text watcher, selection, dialog, reply list and adapter are then cleared
     * and set to null.
     */
    public void release() {
        presenter.dispose();
        attached = false;
        textWatcher = null;
        if (selectedImages != null) {
            selectedImages.clear();
            selectedImages = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (replies != null) {
            replies.clear();
            replies = null;
        }

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        System.gc();
    }

    //============================= Private functions. =========================================

    // 刷新当前发言的进度条.
    private void refreshSpeakProgress() {
        // Restores the bar using the item's baseProgress as the progress value.
        PublishManager.PublishItem item = getCurrentInfo();
        if (item != null) {
            updateSpeakProgress(item.baseProgress, item);
        }
    }

    // 上传发言完成回调.
    private void onSpeakFinish(PublishManager.PublishItem item) {
        // Stops when the page is released, no thread is loaded or the item is null.
        if (!attached) {
            return;
        }
        if (TextUtils.isEmpty(threadId)) {
            return;
        }
        if (item == null) {
            return;
        }

        // threadId must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException. Items whose threadId differs from it are ignored, so an upload for
        // another thread never moves this page's bar.
        if (item.threadId != Integer.valueOf(threadId))
            return;

        // When status is 0 the bar is hidden and the replies are fetched again from the presenter.
        if (item.status == 0) {
            progressBar.hideProgress();
            progressBar.setVisibility(GONE);

            // 更新评论列表.
            presenter.refreshReplies(threadId, UserPrefs.getUserId(getContext()));
        } else if (item.status != PublishManager.PublishItem.retryErrorCode && item.status != PublishManager.PublishItem.cancelErrorCode) {
            // For error codes other than retry and cancel, the bar keeps its progress and shows statusMessage
            // as the message.
            progressBar.updateProgress(item.progress, item.text, item.uploadedBytes, item.lastBytes);
            progressBar.showError(item.statusMessage);
            // Thumbnails are set only when started is set and needUpload is not. started is then cleared, and the item
            // is removed from PublishManager and added back.
            if (item.started && !item.needUpload) {
                String[] images = null;
                if (item.attachments != null && item.attachments.files != null && item.attachments.files.size() > 0) {
                    // At most three image paths are taken for the preview: five files give three.
                    int size = Math.min(3, item.attachments.files.size());
                    images = new String[size];
                    for (int i = 0; i < size; i++) {
                        images[i] = item.attachments.files.get(i).imgPath;
                    }
                }
                setProgressImage(images);
                item.started = false;
                PublishManager.getInstance(getContext().getApplicationContext()).remove(item);
                PublishManager.getInstance(getContext().getApplicationContext()).add(item);
            }
        } else {
            // A retry or cancel error code shows the item's statusMessage as a toast, drops the
            // item and hides the progress. Unlike the status 0 case, the bar's visibility is not
            // set to GONE here.
            showMessage(item.statusMessage);
            PublishManager.getInstance(getContext().getApplicationContext()).remove(item);
            progressBar.hideProgress();
        }
    }

    // 更新进度条.
    private void updateSpeakProgress(Integer progress, PublishManager.PublishItem item) {
        // A retry error code hides the progress. Otherwise the bar is shown and updated.
        // Thumbnails are set only while started is true and needUpload is false; started is then
        // cleared, so later updates go to the else branch and hide the images.
        if (!attached) {
            return;
        }
        if (TextUtils.isEmpty(threadId)) {
            return;
        }

        // Uses the same thread filter as onSpeakFinish, so progress from another thread's upload
        // is ignored.
        if (item.threadId != Integer.valueOf(threadId))
            return;

        if (item.status  == PublishManager.PublishItem.retryErrorCode) {
            progressBar.hideProgress();
        } else {
            progressBar.setVisibility(VISIBLE);
            progressBar.updateProgress(progress, item.text, item.uploadedBytes, item.lastBytes);

            if (item.started && !item.needUpload) {
                String[] images = null;
                if (item.attachments != null && item.attachments.files != null && item.attachments.files.size() > 0) {
                    // Passes the full file count only when imageCount is greater than 0, otherwise 0. Five
                    // files with imageCount of 1 give 5.
                    progressBar.setShowPhotoNum(item.imageCount > 0 ? item.attachments.files.size() : 0);
                    int size = Math.min(3, item.attachments.files.size());
                    images = new String[size];
                    for (int i = 0; i < size; i++) {
                        images[i] = item.attachments.files.get(i).imgPath;
                    }
                }
                setProgressImage(images);
                item.started = false;
            } else {
                progressBar.hideImages();
            }
        }
    }


    /**
     * Requires the page to be hosted in an Activity context.
     */
    private void closePage() {
        Activity activity = (Activity) getContext();
        activity.finish();
    }

    /**
     * A null or empty array hides the preview images instead of setting them.
     */
    private void setProgressImage(String[] images) {
        if (!attached) {
            return;
        }
        if (images != null && images.length > 0) {
            progressBar.setProgressImage(images);
        } else {
            progressBar.hideImages();
        }

    }

    /**
     * Removes the given item from PublishManager if there is one, then hides the bar. Cancel and
     * REFRESH_CIRCLE_SPEAKING both use it.
     */
    private void setProgressVisi(PublishManager.PublishItem item) {
        if (!attached) {
            return;
        }
        if (item != null) {
            PublishManager.getInstance(getContext().getApplicationContext()).remove(item);
        }
        progressBar.hideProgress();
        progressBar.setVisibility(GONE);
    }

    private PublishManager.PublishItem getCurrentInfo() {
        // The loop keeps overwriting rtnInfo, so the result is the last entry of the pending list
        // for this thread id, or null when the list is null or empty. threadId must already be set
        // to an integer string.
        ArrayList<PublishManager.PublishItem> list = PublishManager.getInstance(getContext().getApplicationContext()).getPendingListByType(Integer.valueOf(threadId));
        if (list != null && list.size() > 0) {
            PublishManager.PublishItem rtnInfo = null;
            for (PublishManager.PublishItem info : list) {
                rtnInfo = info;
            }
            return rtnInfo;
        }
        return null;
    }

    // 图片选择返回.
    protected void onImageResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The host activity forwards results here. Request code 1, from openSelectImage, replaces
        // the selection with the CHOOSE_IMAGE array. Any other code goes to publishPopup when one
        // exists.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            if (data == null)
                return;
            String[] paths = data.getStringArrayExtra("CHOOSE_IMAGE");
            selectedImages.clear();
            for (int i = 0; i < paths.length; i++) {
                selectedImages.add(paths[i]);
            }
            updateThumbnails();
        } else {
            if (publishPopup != null) {
                publishPopup.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void updateSendButton() {
        if (!attached) {
            return;
        }
        int extcount = 0;
        if (selectedImages != null) {
            extcount = selectedImages.size();
        }
        // The button looks active when the field is non-empty or an image is selected. Text of
        // only spaces counts as non-empty here, although submitReply trims it and sends nothing.
        if (TextUtils.isEmpty(replyEdit.getText().toString()) && extcount <= 0) {
            sendButton.setAlpha(0.5f);
            sendButton.setOnTouchListener(null);
        } else {
            sendButton.setAlpha(1f);
            sendButton.setOnTouchListener(CommonUtils.createDimTouchListener());
        }
    }

    // 提交评论.
    private void submitReply() {
        // Checks run in this order: released, already posting, then permission. Without permission
        // the keyboard is hidden and the typed text is discarded. With no quanId nothing is sent.
        if (!attached) {
            return;
        }
        if (posting) {
            return;
        }
        if (!PermissionManager.isPermitted(getContext(), EventIds.秀详情_点击评论输入框)) {
            CommonUtils.hideKeyboardFromContext(getContext());
            replyEdit.setText("");
            return;
        }
        if (quanId != null) {

            // 扩展图片参数.
            int extcount = selectedImages.size();
            // Each selected path becomes one UploadInfo in the upload data handed to
            // ThreadPublisher.
            ArrayList<UploadInfo> rets = new ArrayList<UploadInfo>();
            MultiUploadData uploadData = new MultiUploadData(rets);
            for (int i = 0; i < extcount; i++) {
                UploadInfo info = new UploadInfo(selectedImages.get(i));
                uploadData.files.add(info);
            }

            String content = replyEdit.getText().toString().trim();
            // The limit applies to the trimmed text. A 1001-character reply is rejected with a
            // toast and stays in the field.
            if (content.length() > 1000) {
                showMessage("字数超过限制");
                return;
            }
            // With no text and no images, the field is cleared (for example, spaces only) and the
            // button goes back to its inactive look.
            if (TextUtils.isEmpty(content) && extcount <= 0) {
                replyEdit.setText("");
                updateSendButton();
                return;
            }

            // 隐藏输入法.
            CommonUtils.hideKeyboardFromContext(getContext());

            // threadId and quanId must be integer strings here.
            ThreadPublisher.publish(getContext(), Integer.valueOf(threadId), Integer.valueOf(quanId), content, uploadData);

            replyEdit.setText("");

            if (extcount > 0) {
                selectedImages.clear();
                updateThumbnails();
            }

            // Set after publishing, so a second tap is ignored until an event or a cancel clears
            // the flag.
            posting = true;

        }
    }

    public void setParams(HashMap<String, String> params) {
        // Both thread_id and quan_id keys are required, and loadThread runs before the permission
        // is applied. A missing or non-numeric post_permission throws inside the try, is only
        // printed, and leaves the bottom bar as it was laid out.
        if (params == null)
            return;
        if (!params.containsKey("thread_id"))
            return;
        if (!params.containsKey("quan_id"))
            return;

        String thread_id = params.get("thread_id");
        String quan_id = params.get("quan_id");
        String post_permission = params.get("post_permission");
        loadThread(thread_id, quan_id, false);

        try {
            setPostPermission(Integer.valueOf(post_permission));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void refreshIfNeeded() {
        // The flag is cleared before refreshing, so each flagged resume reloads only once.
        if (needRefreshOnResume) {
            needRefreshOnResume = false;
            lastThreadId = "0";
            refreshReplies();
        }
    }

    //====================================================================================
    public void setPostPermission(int permission) {
        if (!attached) {
            return;
        }
        // 0 hides the input bar, 2 shows it without the image button, and 6 shows it with the
        // image button. Any other value changes nothing.
        switch (permission) {
            case 0: {
                bottomLayout.setVisibility(GONE);
                break;
            }

            case 2: {
                bottomLayout.setVisibility(VISIBLE);
                imageAddLayout.setVisibility(GONE);
                break;
            }

            case 6: {
                bottomLayout.setVisibility(VISIBLE);
                imageAddLayout.setVisibility(VISIBLE);
                break;
            }

            default: {
                break;
            }
        }
    }

    //====================================================================================
    private boolean hasImages = false;
    /**
     * Hand-off slots from the decoding thread to the main thread. Each is set to null once
     * applied.
     */
    Bitmap pendingThumb1 = null;
    Bitmap pendingThumb2 = null;
    Bitmap pendingThumb3 = null;

    /**
     * All three slots are cleared and hidden, then shown by count: 1 image shows thumbLayout1, 2
     * images also show thumbLayout2, and 3 or more also show thumbImage3. Five images still show
     * three. A copy of the list is decoded, so later changes to the selection do not affect this
     * thread.
     */
    protected void updateThumbnails() {
        if (!attached) {
            return;
        }
        updateSendButton();

        thumbImage1.setImageBitmap(null);
        thumbImage2.setImageBitmap(null);
        thumbImage3.setImageBitmap(null);

        thumbImage1.setBackgroundColor(0xffededed);
        thumbImage2.setBackgroundColor(0xffededed);
        thumbImage3.setBackgroundColor(0xffededed);

        thumbLayout1.setVisibility(View.GONE);
        thumbLayout2.setVisibility(View.GONE);
        thumbImage3.setVisibility(View.GONE);

        hasImages = false;
        if (selectedImages != null && selectedImages.size() > 0) {
            hasImages = true;
            thumbLayout1.setVisibility(View.VISIBLE);

            if (selectedImages.size() > 1) {
                thumbLayout2.setVisibility(View.VISIBLE);
            }

            if (selectedImages.size() > 2) {
                thumbImage3.setVisibility(View.VISIBLE);
            }

            final List<String> images = new ArrayList<String>(selectedImages);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp;
                    Bitmap bmp2;

                    // Each image is decoded from file at the 45-unit density-scaled size and then
                    // scaled to that size.
                    bmp = CommonUtils.loadBitmapFromFile(images.get(0), Math.min(CommonUtils.scaleByDensity(45), CommonUtils.scaleByDensity(45)));
                    bmp2 = BitmapUtils.scaleBitmapKeepConfig(bmp, CommonUtils.scaleByDensity(45));
                    pendingThumb1 = bmp2;
                    if (images.size() > 1) {
                        bmp = CommonUtils.loadBitmapFromFile(images.get(1), Math.min(CommonUtils.scaleByDensity(45), CommonUtils.scaleByDensity(45)));
                        bmp2 = BitmapUtils.scaleBitmapKeepConfig(bmp, CommonUtils.scaleByDensity(45));
                        pendingThumb2 = bmp2;
                    }

                    if (images.size() > 2) {
                        bmp = CommonUtils.loadBitmapFromFile(images.get(2), Math.min(CommonUtils.scaleByDensity(45), CommonUtils.scaleByDensity(45)));
                        bmp2 = BitmapUtils.scaleBitmapKeepConfig(bmp, CommonUtils.scaleByDensity(45));
                        pendingThumb3 = bmp2;
                    }

                    // The handler was created with the page, on the thread that built it, so
                    // posting through it applies the bitmaps to the views on that thread rather
                    // than on the decoding thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingThumb1 != null) {
                                thumbImage1.setImageBitmap(pendingThumb1);
                                pendingThumb1 = null;
                            }

                            if (pendingThumb2 != null) {
                                thumbImage2.setImageBitmap(pendingThumb2);
                                pendingThumb2 = null;
                            }

                            if (pendingThumb3 != null) {
                                thumbImage3.setImageBitmap(pendingThumb3);
                                pendingThumb3 = null;
                            }
                        }
                    });
                }
            }).start();
        }
    }

    //====================================================================================
    @Override
    public void onReplyCountLoaded(String thread_id) {
        // Reached after a delete is confirmed in showReplyMenu through presenter.loadReplyCount.
        // It shows a toast, then removes the replies whose thread_id matches and refreshes the
        // list.
        ToastDialogs.showToastAt(getContext(), "删除成功", 0, 1);
        for (int i = 0; i < replies.size(); i++) {
            if (replies.get(i).thread_id.equals(thread_id)) {
                replies.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastDuration(getContext(), msg, 0);
    }

    @Override
    public void showLoading() {
        // Despite its name, this stops both loading indicators rather than starting one.
        refreshLayout.setRefreshing(false);
        listView.finishLoading();
    }

    @Override
    public void hideLoading() {
        // Also switches off load more, so no further pages are requested.
        refreshLayout.setRefreshing(false);
        listView.finishLoading();
        listView.setHasMore(false);
    }

    //====================================================================================
    @Override
    public void onClick(View view) {
        if (!attached) {
            return;
        }

        // The image add button first checks permission and hides the keyboard. With no images it
        // captures a blurred snapshot of the page into placeholderBitmap, reusing it unless it was
        // recycled, and opens the picker. With images it opens the selection screen. Back closes
        // the page unless confirmCancelSpeak shows a dialog.
        if (view == sendButton) {
            submitReply();
        } else if (view == imageAddLayout) {
            if (!PermissionManager.isPermitted(getContext(), EventIds.帖子发布_点击添加图片)) {
                return;
            }
            CommonUtils.hideKeyboardFromContext(getContext());

            if (!hasImages) {
                if (placeholderBitmap == null || placeholderBitmap.isRecycled()) {
                    placeholderBitmap = CommonUtils.captureBlurredView(this, 0xdbffffff);
                }
                pickImages();
            } else {
                openSelectImage(selectedImages);
            }
        } else if (view == backButton) {
            if (!confirmCancelSpeak()) {
                CommonUtils.hideKeyboardFromContext(getContext());
                closePage();
            }
        }
    }

    //====================================================================================
    private ThreadReplyAdapter.OnContentLongClickListener replyActionListener = new ThreadReplyAdapter.OnContentLongClickListener() {
        @Override
        public void onContentLongClick(String thread_id, String content, boolean showDelete, boolean showReport) {
            // Forwards the adapter's long press with its delete and report flags unchanged.
            showReplyMenu(thread_id, content, showDelete, showReport);
        }
    };

    private void showReplyMenu(final String thread_id, final String content, boolean showDelete, boolean showReport) {
        // The keyboard is hidden first. If the permission check fails, no menu appears at all,
        // including the copy item.
        CommonUtils.hideKeyboard((Activity) getContext());
        if (!CirclePermission.isPermitted(getContext(), EventIds.圈子首页_圈子主页_帖子主页_单层楼_点更多_举报内容)) {
            return;
        }

        final BottomDialog dialog = new BottomDialog(getContext());
        dialog.addItem("复制内容", false, new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ClipboardManager cbm = (ClipboardManager) getContext().getSystemService(getContext().CLIPBOARD_SERVICE);
                // Content is copied only when it is non-empty.
                if (!TextUtils.isEmpty(content)) {
                    ClipboardMonitor.setText(cbm,content);
                }
            }
        });
        if (showDelete) {
            dialog.addItem("删除内容", false, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    ToastDialogs.showManageMemberDialog(getContext(),
                            "", "确定要删除该帖子吗？",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The delete result comes back through onReplyCountLoaded,
                                    // which removes the matching replies.
                                    presenter.loadReplyCount(thread_id);
                                }
                            }

                    );

                }
            });
        }
        if (showReport) {
            dialog.addItem("举报内容", false, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Permission is checked again through PermissionManager before the complaint
                    // page opens. That page receives a request URL built for thread_complain with
                    // this reply's thread_id, and a title string.
                    if (!PermissionManager.isPermitted(getContext(), EventIds.圈子首页_圈子主页_帖子主页_单层楼_点更多_举报内容)){
                        return;
                    }

                    HashMap params = new HashMap();
                    params.put("request", RequestBuilder2.buildCmpUrl(getContext(),
                            "thread_complain", thread_id, ""));
                    params.put("TITLE_KEY", getContext().getString(StringRes2.complain_title_text));
                    ActivityLoader.startActivity(getContext(),
                            "1280188", params);
                }
            });
        }
        dialog.show(this);
    }

    /**
     * Sets needRefreshOnResume so the list reloads when the host calls refreshIfNeeded on return,
     * then opens the detail page with the reply's thread_id.
     */
    private ThreadReplyAdapter.OnReplyClickListener replyClickListener = new ThreadReplyAdapter.OnReplyClickListener() {
        @Override
        public void onReplyClick(ThreadReplyInfo info) {
            needRefreshOnResume = true;
            HashMap params = new HashMap();
            params.put("thread_id", info.thread_id);
            ActivityLoader.startActivity(getContext(), "1280113", params);
        }
    };
}
