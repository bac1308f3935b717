/*
 * Runs a one-to-one chat screen. It builds the message list from locally stored history, pages in
 * older stored history on pull-to-refresh, and appends incoming messages delivered to the
 * registered ImClient listener. Outgoing text, sticker, voice and image messages are built here as
 * ImMessage objects carrying the sender's nickname, avatar and sex as JSON in extra. Each is added
 * to the list at once and handed to ChatPresenter to send, and MessageResender callbacks then
 * update the visible row with the same localId. The messages, imageMessages and timeSeparatorIds
 * lists are shared by the list-building methods and ChatAdapter, so every change is followed by
 * notifyDataSetChanged. handleIntent needs the view created in getLayout and the presenter created
 * in initData; onDestroy removes the listeners that handleIntent, initListeners and initChatData
 * register.
 */
package com.velrivex.common.news.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;
import cn.garmevio.utils.BitmapUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.browser.ImageBrowserActivity;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.mqtt.MqttConnector;
import com.velrivex.common.mqtt.MqttHelper;
import com.velrivex.common.mqtt.MqttManager;
import com.velrivex.common.mqtt.MqttSender;
import com.velrivex.common.mqtt.ThumbnailHelper;
import com.velrivex.common.news.chat.adapter.ChatAdapter;
import com.velrivex.common.news.chat.callback.ChatImageItemView;
import com.velrivex.common.news.chat.callback.ChatItemView;
import com.velrivex.common.news.chat.callback.OnTopicClickListener;
import com.velrivex.common.news.chat.callback.Releasable;
import com.velrivex.common.news.chat.callback.SoundItemView;
import com.velrivex.common.news.chat.module.AudioCache;
import com.velrivex.common.news.chat.module.ChooseMoreList;
import com.velrivex.common.news.chat.module.EmotIconPage;
import com.velrivex.common.news.chat.module.MessageManager;
import com.velrivex.common.news.chat.module.MessageResender;
import com.velrivex.common.news.chat.module.MessageState;
import com.velrivex.common.news.chat.module.ModuleHelper;
import com.velrivex.common.news.chat.module.ProgressInfo;
import com.velrivex.common.news.chat.module.PullToRefreshListView;
import com.velrivex.common.news.chat.module.UiHandler;
import com.velrivex.common.news.chat.presenter.ChatContract;
import com.velrivex.common.news.chat.presenter.ChatPresenter;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.permission.PermissionRequester;
import com.velrivex.common.smiley.SmileyChooseListener;
import com.velrivex.common.smiley.data.SmileyItem;
import com.velrivex.common.emoji.SmileyParser;
import com.velrivex.ctrls.ActionDialog;
import com.velrivex.ctrls.CustomGenericDialog;
import com.velrivex.ctrls.RecordView;
import com.velrivex.framework.EventId;
import com.velrivex.utils.DisplayUtils;
import com.velrivex.utils.NavigationHelper;
import com.velrivex.utils.PageHelper;
import com.velrivex.utils.RouterManager;
import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.statistics.CircleShenCeStat;
import com.taltabex.core.ImClient;
import com.taltabex.core.ImSender;
import com.taltabex.core.audio.ImRecorder;
import com.taltabex.core.model.ImMessage;
import com.taltabex.core.model.ImUserInfo;
import com.taltabex.core.model.SendResult;
import com.garnefen.circle.AppConfig;
import com.garnefen.circle.LogUtils;
import com.garnefen.circle.PathConfig;
import com.garnefen.circle.PermissionChecker;
import com.garnefen.circle.UserSession;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yueus.audio.AudioRecordHandler;
import com.yueus.audio.SpeexPlayer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.apache.commons.lang.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信
 */
public class ChatActivity extends BaseActivity implements ChatContract.View {

    /**
     * Attached to this activity in initData and released and cleared in onDestroy.
     */
    private PageHelper pageHelper;
    /**
     * Created and attached in initData. Sending, follow, block and relation loading go through it,
     * and it also holds the disposables of message deletions so they end with the presenter.
     */
    private ChatPresenter presenter;

    private Context context;
    private InputMethodManager inputMethodManager;
    private ChatView chatView;
    /**
     * Target file of the last camera capture, set by openCamera and checked for request code 99 in
     * onActivityResult; it stays null if the camera was never opened, and then the result is
     * ignored.
     */
    private String pendingPhotoPath;

    /**
     * Set when a user-info update for the peer reports onlineState 1, and exposed through
     * isPeerOnline().
     */
    private boolean isPeerOnline;
    private boolean recordCancelled; // 标记语音录制是否已取消
    private boolean isVerified;
    /**
     * The voice flags isRecording, recordCancelled, recordTimedOut, isVoiceLocked and
     * isRecordTooShort are reset in the RecordView press handler and changed by release, the
     * cancel gesture, timeout, closing the panel and onStop; together they keep a timed-out
     * recording from being stopped or cancelled a second time.
     */
    private boolean isRecording; // 标记是否正在录制语音
    private boolean recordTimedOut; // 标记语音录制是否已超时
    private boolean isVoiceLocked; // 录音期间拦截点击
    private boolean isRecordTooShort; // 标记语音是否太短
    private boolean hasShownPermissionTip; // 标记是否已显示过权限提示,避免重复弹出
    /**
     * Chooses the pull-to-refresh path: while false another local page is loaded by
     * loadRecentHistory, once true older history is paged through loadMoreHistory.
     */
    private boolean isHistoryExhausted; // 标记本地记录是否已取完
    private boolean isAtBottom; // 标记是否位于底部
    private boolean isFollowed;
    /**
     * Once set, because loadOlderHistory returned nothing, loadMoreHistory only hides the progress
     * bar and, unless fromServer is set, shows a toast.
     */
    private boolean isAllLoaded; // 标记聊天记录是否已经全部加载完毕
    private boolean isInBackground; // 标记是否在后台
    private boolean sayHello; // 打招呼模式,显示提示消息
    /**
     * Set before the worker thread of loadMoreHistory starts and cleared on the UI thread after
     * the list update, so overlapping pull-to-refresh calls return at once.
     */
    private boolean isLoadingHistory; // 标记是否正在加载历史聊天数据
    private boolean isBlocked; // 标记是否已拉黑对方
    /**
     * The block-tips view opens its explanation dialog only while this is true.
     */
    private boolean isBlockEnabled; // 标记是否显示拉黑提示

    private String voiceFilePath; // 当前录制的语音消息路径
    private String myAvatarUrl;
    private String peerAvatarUrl;
    private Bitmap peerAvatar;
    private Bitmap myAvatar;

    /**
     * Read from the "receiver_id" extra. It is used as both receiverId and sessionId of every
     * outgoing message, and as the key for drafts, stored history, active-chat state and user-info
     * matching.
     */
    private String receiverId;
    /**
     * Rebuilt by findImageIndex on every image click, one slot per imageMessages entry, and handed
     * to the image browser together with the chosen index.
     */
    private String[] imagePaths;
    private String clientId;
    private String peerName;

    /**
     * Number of older messages already merged by loadMoreHistory; it is passed as the offset of
     * the next loadOlderHistory call and grows only by the count of messages that were not already
     * listed.
     */
    private int historyOffset; // 历史消息查询偏移量
    private EmotIconPage emoticonPage;
    private RecordView recordView;

    private ImRecorder recorder; // 录音器

    private ChatAdapter adapter;
    private ImMessage voiceMessage; // 当前录制语音对应的消息

    /**
     * Handed to ChatAdapter in handleIntent. The code changes it in place with add, remove, clear
     * and addAll and then calls notifyDataSetChanged.
     */
    private List<ImMessage> messages = new ArrayList<>(); // 消息列表
    private List<ImMessage> imageMessages = new ArrayList<>(); // 图片消息列表
    /**
     * Each msgId listed here is shown with a time separator. A message gets one when it is the
     * first of a batch or when more than 240 seconds separate it from the message before it.
     */
    private List<String> timeSeparatorIds = new ArrayList<>(); // 消息时间分割线 ID列表
    /**
     * Created lazily in addItemListener; every access is inside synchronized(this).
     */
    private List<Releasable> listeners; // 资源释放监听器列表

    private ModuleHelper moduleHelper = new ModuleHelper();
    private AudioCache fileNameCache = new AudioCache(); // 语音缓存

    /**
     * Keyed by localId: onProgress stores the current/total counts of an image upload, and
     * onSendComplete removes the entry whether or not the send succeeded.
     */
    private HashMap<Long, ProgressInfo> progressMap = new HashMap<>(); // 消息上传进度信息映射表

    private SpeexPlayer speexPlayer = new SpeexPlayer(); // 语音播放器
    /**
     * Anchor time in seconds for loadOlderHistory. It stays 0 until the first loadMoreHistory call
     * sets it, and then it doesn't change; later pages move by historyOffset.
     */
    private long lastMessageTime;
    /**
     * Local loads ask the store for pageSize * 2 = 40 messages but display at most the newest 20
     * of them; a local result below 20 marks local history as exhausted.
     */
    private int pageSize = 20; // 每次拉取的消息数量
    /**
     * Handles amplitude messages with what == 1 that onAmplitudeChanged sends from the recorder's
     * thread, so the record view is only drawn on the handler's thread. It also carries the
     * runOnUi and runOnUiDelayed tasks that onDestroy cancels.
     */
    private UiHandler uiHandler = new UiHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // arg1 is the amplitude scaled in onAmplitudeChanged. Only levels 3 to 10 are drawn,
            // and nothing is drawn once the recording is cancelled or before the record view
            // exists.
            if (msg.what == 1) {
                if (!recordCancelled && recordView != null) {
                    if (msg.arg1 > 2 && msg.arg1 <= 10) { // 有效音量范围
                        recordView.updateAmplitude(true, msg.arg1);
                    }
                }
            }
        }
    };

    /**
     * Callbacks from the voice cache: onReady adds a message whose audio was cached, and onCached
     * marks the matching visible voice row as normal and shows its duration.
     */
    private AudioCache.CacheListener voiceStateListener = new AudioCache.CacheListener() {
        @Override
        public void onReady(ImMessage message, boolean success) {
            addChatItem(message, isAtBottom);
        }

        @Override
        public void onCached(final ImMessage message, boolean success) {
            uiHandler.runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Only rows attached to the list view are scanned, and the scan stops at the
                    // first match.
                    int childCount = chatView.listView.getChildCount();

                    for (int i = 0; i < childCount; i++) {
                        View child = chatView.listView.getChildAt(i);

                        if (child instanceof SoundItemView
                                && child instanceof ChatItemView) {
                            ImMessage info = ((ChatItemView) child).getItemInfo();

                            // A row matches when its soundUrl equals either the original url or
                            // the cached file path of that url, since the row may hold either
                            // form.
                            if (info != null
                                    && info.soundUrl != null && info.soundUrl.length() > 0
                                    && (info.soundUrl.equals(message.soundUrl)
                                    || info.soundUrl.equals(fileNameCache.getCachePath(message.soundUrl)))) {
                                ((ChatItemView) child).setMessageState(MessageState.NORMAL);
                                ((SoundItemView) child).setDuration(info.soundLength);
                                break;
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Handles the extension menu. Both entries first pass PermissionChecker with a feature
     * resource id and return silently if it refuses; the camera also needs the runtime CAMERA
     * permission, and a denial is only logged.
     */
    private ChooseMoreList.ItemChooseListener moreListListener = new ChooseMoreList.ItemChooseListener() {

        @Override
        public void onItemChoose(int type) {
            switch (type) {
                case 1: // 相册
                    if (!PermissionChecker.check(context,
                            R.integer.聊天页_聊天窗口_相册)) {
                        return;
                    }
                    openAlbum();
                    break;
                case 2: // 相机
                    if (!PermissionChecker.check(context,
                            R.integer.聊天页_聊天窗口_相机)) {
                        return;
                    }
                    PermissionRequester.request(getContext(),
                            Permission.CAMERA, new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode,
                                                      @NonNull List<String> grantPermissions) {
                                    openCamera();
                                }

                                @Override
                                public void onFailed(int requestCode,
                                                     @NonNull List<String> deniedPermissions) {
                                    Log.v("permissiontag",
                                            "requestCode--->" + requestCode);
                                }
                            });

                    break;
                default:
                    break;
            }
        }

    };
    private PullToRefreshListView.RefreshListener refreshListener = new PullToRefreshListView.RefreshListener() {

        @Override
        public void onRefresh() {

            // Once local history is used up, older pages come from loadMoreHistory with toasts
            // enabled; before that loadRecentHistory merges another local page.
            if (isHistoryExhausted) {
                loadMoreHistory(false);
            } else {
                loadRecentHistory();
            }
        }
    };
    private PullToRefreshListView.ScrollListener scrollListener = new PullToRefreshListView.ScrollListener() {

        @Override
        public void onScrollStateChanged2(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll2(AbsListView view, int firstVisibleItem,
                              int visibleItemCount, int totalItemCount) {

            // Counts as at the bottom when the last visible item is within two rows of the end.
            // Example: 30 items, first 20, 8 visible gives 30 >= 30 (bottom); first 19 gives 29 <
            // 30 (not bottom). Incoming messages scroll the list only while this holds.
            if ((firstVisibleItem + visibleItemCount + 2) >= totalItemCount) {
                isAtBottom = true;
            } else {
                isAtBottom = false;
            }
        }
    };
    /**
     * One listener for every button of the chat view, which compares v against the chat view's
     * fields to find the pressed control.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (isVoiceLocked) { // 录制语音时拦截所有动作
                return;
            }

            if (v == chatView.recordButton) { // 语音输入
                // The record panel opens only after the microphone permission is granted; the
                // record view is created on first use and the button then toggles the panel open
                // or closed.
                PermissionRequester.request(getContext(), Permission.MICROPHONE,
                        new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode,
                                                  @NonNull List<String> grantPermissions) {
                                CircleShenCeStat.onEventById(context,
                                        R.string.聊天_聊天窗口_聊天_聊天窗口页面_点击发语音);

                                if (recordView == null) {
                                    initRecordView();
                                }

                                toggleRecordPanel(recordView.getVisibility() != View.VISIBLE);
                            }

                            @Override
                            public void onFailed(int requestCode,
                                                 @NonNull List<String> deniedPermissions) {
                                Log.v("permissiontag",
                                        "requestCode--->" + requestCode);
                            }
                        });

            } else if (v == chatView.recordPressedButton) { // 收起录音面板
                toggleRecordPanel(false);
            } else if (v == chatView.addMoreButton) { // 扩展菜单

                toggleMorePanel(chatView.moreList.getVisibility() != View.VISIBLE);

            } else if (v == chatView.moreCancelButton) { // 扩展菜单取消按钮

                toggleMorePanel(false);

            } else if (v == chatView.sendButton) {
                CircleShenCeStat.onEventById(context, R.string.聊天_聊天窗口_聊天_聊天窗口页面_点击发送信息);
                String content = chatView.inputEdit.getText().toString();

                // Text longer than 1000 characters is refused with a toast and left in the input
                // for editing.
                if (!TextUtils.isEmpty(content) && content.length() > 1000) {
                    ToastUtils.showToast(getContext(),
                            getString(R.string.word_limit), 0, 0);
                    return;
                }

                // Only a truly empty string counts as empty, so whitespace-only text is sent; the
                // else branch just resets the field.
                if (!TextUtils.isEmpty(content)) { // 发送消息

                    // Time is in whole seconds. chatType and receiverType are "client" for
                    // one-to-one chat, and the receiver id doubles as the session id.
                    final ImMessage message = new ImMessage();
                    message.time = System.currentTimeMillis() / 1000;
                    message.senderId = UserSession.getUserId(getContext());
                    message.chatType = "client";
                    message.content = content;
                    message.receiverId = receiverId;
                    message.sessionId = receiverId;
                    message.receiverType = "client";
                    message.type = "text";

                    // The extra JSON carries the sender's nickname, avatar and sex from the
                    // session; a JSONException is only printed, and the message is still sent with
                    // whatever keys were added.
                    JSONObject extra = new JSONObject();

                    try {
                        extra.put("nickname",
                                UserSession.getNickname(getContext()));
                        extra.put("avatar",
                                UserSession.getAvatar(getContext()));
                        extra.put("sex", UserSession.getSex(getContext()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    message.extra = StringEscapeUtils.unescapeJava(extra.toString());

                    // The row is added and scrolled into view before sending, so the user sees it
                    // at once; this same object reaches the presenter, and MessageResender
                    // callbacks later find its row by localId.
                    addChatItem(message, true);
                    chatView.inputEdit.setText("");
                    // isFollowed is passed with every send; setFollowed keeps it up to date from
                    // the presenter.
                    presenter.sendMessage(isFollowed, receiverId, message);
                } else { // 内容为空

                    chatView.inputEdit.setText("");
                }

            } else if (v == chatView.emojiButton) { // 切换表情面板

                if (emoticonPage == null) {
                    initEmoticonPage();
                }

                // The emoticon page is built on first use; the button then opens it when hidden
                // and closes it when shown.
                toggleEmoticonPanel(emoticonPage.getVisibility() != View.VISIBLE);

            } else if (v == chatView.emojiSelectedButton) { // 收起表情窗口
                toggleEmoticonPanel(false);

            } else if (v == chatView.backButton) {
                CircleShenCeStat.onEventById(context, R.string.聊天_聊天窗口_聊天_聊天窗口页面_点击返回);
                // All open panels are closed before leaving. The user-info listener is removed
                // here as well as in onDestroy, so no updates reach this screen while it finishes.
                hideKeyboard();

                if (chatView.moreList.getVisibility() == View.VISIBLE) {
                    toggleMorePanel(false);
                }

                if (emoticonPage != null && emoticonPage.getVisibility() == View.VISIBLE) {
                    toggleEmoticonPanel(false);
                }

                if (recordView != null && recordView.getVisibility() == View.VISIBLE) {
                    toggleRecordPanel(false);
                }

                MessageManager.removeListener(blacklistListener);
                finish();

            } else if (v == chatView.blockTipsView) {

                // The explanation dialog shows the current title text in the block-tips string and
                // has only a confirm button that dismisses it.
                if (isBlockEnabled) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(String.format(
                            getString(R.string.dialog_block_tips),
                            chatView.titleText.getText()));
                    builder.setPositiveButton(
                            getContext().getString(R.string.ensure),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            } else if (v == chatView.moreButton) {
                // The soft keyboard is hidden before the action sheet is shown.
                DisplayUtils.hideInput((Activity) getContext());
                CircleShenCeStat.onEventById(context, R.string.聊天_聊天窗口_聊天_聊天窗口页面_点击更多);
                final ActionDialog moreDialog = new ActionDialog(getContext());
                moreDialog.addItem(
                        getContext().getString(R.string.community_report),
                        true, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CircleShenCeStat.onEventById(context, R.string.消息_消息窗口页面_点击举报);
                                moreDialog.dismiss();
                                reportUser("user_complain", receiverId);
                            }
                        });
                // The second entry reflects isBlocked: unblocking runs at once, while blocking
                // first asks in a second action sheet and calls presenter.block only on confirm.
                moreDialog.addItem(isBlocked ? getString(R.string.unblock) : getString(R.string.block),
                        false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moreDialog.dismiss();
                                if (isBlocked) {
                                    presenter.unblock(receiverId);
                                } else {
                                    CircleShenCeStat.onEventById(context, R.string.消息_消息窗口页面_点击拉黑);
                                    final ActionDialog confirmDialog = new ActionDialog(getContext());
                                    confirmDialog.setMessage(
                                            getString(R.string.block_tips),
                                            14, 168
                                    );
                                    confirmDialog.addItem(
                                            getContext().getString(R.string.ensure),
                                            true, new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    confirmDialog.dismiss();
                                                    presenter.block(receiverId);
                                                }
                                            });
                                    confirmDialog.show(ChatActivity.this);
                                }
                            }
                        });
                // The dismiss listener records a cancel statistics event.
                moreDialog.setOnDismissListener(new ActionDialog.DismissListener() {

                    @Override
                    public void onDismiss() {
                        CircleShenCeStat.onEventById(context, R.string.消息_消息窗口页面_点击取消);
                    }
                });
                moreDialog.show(ChatActivity.this);

            } else if (v == chatView.followButton) {
                // Following is gated by PermissionChecker with a feature resource id before the
                // presenter is asked to follow the peer.
                if (!PermissionChecker.check(context,
                        R.integer.遇见页_用户秀_点击发布人的头像)) {
                    return;
                }
                CircleShenCeStat.onEventById(context, R.string.消息_陌生人消息_消息窗口页面_点击关注ta);
                presenter.follow(receiverId);
            }
        }
    };
    /**
     * Receives upload progress and send results from MessageResender; it is registered in
     * handleIntent after the delay and removed in onDestroy.
     */
    private MessageResender.ResendListener messageListener = new MessageResender.ResendListener() {

        @Override
        public void onProgress(final ImMessage message, final int total, final int count) {
            if (message == null) {
                return;
            }

            // Progress is drawn only while total > count. Example: total 100, count 40 updates the
            // image row; count 100 is skipped, and the finished state arrives through
            // onSendComplete.
            if (total > count) {
                // 上传中,更新图片进度

                uiHandler.runOnUi(new Runnable() {

                    @Override
                    public void run() {
                        int childCount = chatView.listView.getChildCount();

                        for (int i = 0; i < childCount; i++) {
                            View child = chatView.listView.getChildAt(i);

                            if (child instanceof ChatImageItemView) {
                                // The counts are recorded in progressMap keyed by localId, but
                                // only while at least one image row is attached.
                                ProgressInfo info = new ProgressInfo();
                                info.current = count;
                                info.total = total;
                                progressMap.put(message.localId, info);
                                ImMessage childInfo = ((ChatItemView) child)
                                        .getItemInfo();

                                // A row is updated only when the message is an image and its
                                // localId matches the row's item.
                                if (message.type.equals("image")
                                        && message.localId == childInfo.localId) {
                                    ((ChatImageItemView) child).updateProgress(
                                            message, count, total);

                                    break;
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onSendComplete(final SendResult sendResult, final ImMessage message,
                                   final boolean succeeded) {

            if (message == null) {
                return;
            }

            // The progress entry is dropped before the UI update, on success and on failure alike.
            progressMap.remove(message.localId);
            uiHandler.runOnUi(new Runnable() {
                @Override
                public void run() {
                    int childCount = chatView.listView.getChildCount();

                    for (int i = 0; i < childCount; i++) {
                        View child = chatView.listView.getChildAt(i);

                        if (child instanceof ChatItemView
                                && ((ChatItemView) child).getItemInfo() != null
                                && message.localId == ((ChatItemView) child)
                                .getItemInfo().localId) {

                            // The list model and the row are both updated: sendState becomes 0 on
                            // failure or 1 on success, and the row shows SEND_FAIL or NORMAL.
                            if (!succeeded) {
                                // 发送失败
                                updateItemStatus(message.localId, 0);
                                ((ChatItemView) child)
                                        .setMessageState(MessageState.SEND_FAIL);
                            } else {
                                // 发送成功
                                updateItemStatus(message.localId, 1);
                                ((ChatItemView) child)
                                        .setMessageState(MessageState.NORMAL);
                            }

                            // Only a successful image send tells the image row that its upload
                            // finished.
                            if (child instanceof ChatImageItemView) { // 图片上传回调
                                if (message.type.equals("image")) {
                                    if (succeeded) {
                                        ((ChatImageItemView) child)
                                                .onSendFinished(message);
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            });
        }
    };
    /**
     * Returns the text unchanged for every session; it is set on MessageResender in initListeners
     * and removed in onDestroy.
     */
    private MessageResender.TextProcessor textProcessor = new MessageResender.TextProcessor() {

        @Override
        public String process(String clientId, String originMsg,
                              ImClient.Session session) {
            return originMsg;
        }
    };
    /**
     * Applies user-info changes for the current peer only: title, online flag, avatar and block
     * state. Updates for other user ids are ignored.
     */
    private MessageManager.MessageListener blacklistListener = new MessageManager.MessageListener() {

        @Override
        public void onUserInfoChanged(final ImUserInfo userInfo) {
            uiHandler.runOnUi(new Runnable() {

                @Override
                public void run() {
                    // The nickname becomes the title unless it is null, the literal text "null" or
                    // empty; in those cases the peer's user id is shown.
                    if (userInfo != null
                            && userInfo.userId.equals(receiverId)
                            && userInfo.nickname != null
                            && !"null".equals(userInfo.nickname)
                            && chatView.titleText != null && userInfo.nickname.length() > 0) {
                        chatView.titleText.setText(userInfo.nickname);
                    } else if (userInfo != null
                            && userInfo.userId.equals(receiverId)
                            && chatView.titleText != null) {
                        chatView.titleText.setText(userInfo.userId);
                    }

                    // An online report sets the flag and redraws avatars on visible rows; nothing
                    // here sets the flag back to false.
                    if (userInfo != null && userInfo.userId.equals(receiverId)
                            && userInfo.onlineState == 1) {
                        isPeerOnline = true;
                        refreshAvatars();
                    }

                    // The peer avatar url is replaced before loading, so loadAvatar's callback
                    // recognises the bitmap as the peer's.
                    if (userInfo != null && userInfo.userId.equals(receiverId)) {
                        peerAvatarUrl = userInfo.avatar;
                        loadAvatar(peerAvatarUrl);
                    }

                    if (userInfo != null && userInfo.userId.equals(receiverId)) {
                        // blocked == 1 means blocked; any other value clears isBlocked.
                        isBlocked = userInfo.blocked == 1;
                    }
                }
            });
        }
    };
    /**
     * Receives live and history messages for this chat from MqttManager; registered for receiverId
     * in initChatData and removed in unregisterMqtt.
     */
    private ImClient.MessageListener mqttListener = new ImClient.MessageListener() {

        @Override
        public void onMessageReceived(ImMessage message) {
            // Messages that are not one-to-one content types are dropped. While the screen is in
            // the background the connector is also told to notify about a new message.
            if (isSendableMessage(message)) {
                if (isInBackground) {
                    MqttConnector.getInstance().notifyNewMessage();
                }
                addChatItem(message, isAtBottom);
            }
        }

        @Override
        public void onHistoryReceived(ImMessage[] messages) {
            Log.d("cgfstag", "onReceivedHistoryMsg");

            // History messages are marked read. Those without a soundUrl are listed at once, while
            // voice messages go to the cache, whose onReady callback lists them after caching.
            if (messages != null && messages.length > 0) {
                for (int i = 0; i < messages.length; i++) {
                    if (isSendableMessage(messages[i])) {
                        messages[i].readState = 1;

                        if (TextUtils.isEmpty(messages[i].soundUrl)) { // 直接添加内容消息
                            addChatItem(messages[i], isAtBottom);
                        } else { // 缓存语音消息
                            fileNameCache.cacheMessage(
                                    messages[i],
                                    MqttManager.getInstance().getLoginId());
                        }

                    }
                }
                // Receipt is reported for the whole received array, including entries filtered out
                // above.
                uploadMessages(messages);
            }
        }

        @Override
        public void onSyncDone() {

        }
    };

    /**
     * A single reusable DEL key-down event that onDeleteClick feeds to the input to delete like a
     * backspace.
     */
    private final KeyEvent deleteKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN,
            KeyEvent.KEYCODE_DEL);
    private SmileyChooseListener emojiListener = new SmileyChooseListener() {

        @Override
        public void onSmileyChoose(SmileyItem emoji) {
            CircleShenCeStat.onEventById(context, R.string.聊天_聊天窗口_聊天_聊天窗口页面_添加emoji);
            // The emoji text is inserted at the cursor and the whole text is re-run through
            // SmileyParser. Example: "ab|cd" with the cursor at 2 and emoji text "[x]" becomes
            // "ab[x]cd" with the cursor at 2 + 3 = 5.
            int index = chatView.inputEdit.getSelectionEnd();
            Editable text = chatView.inputEdit.getText();

            if (index < text.length()) {
                SmileyParser parser = new SmileyParser(getContext());
                chatView.inputEdit.setText(parser.replaceEmoji(text.subSequence(0, index) + emoji.text
                        + text.subSequence(index, text.length()), 50));
                chatView.inputEdit.setSelection(index + emoji.text.length());
            } else {
                SmileyParser parser = new SmileyParser(getContext());
                chatView.inputEdit
                        .setText(parser.replaceEmoji(chatView.inputEdit.getText()
                                + emoji.text, 50));
                chatView.inputEdit.setSelection(chatView.inputEdit.getText()
                        .length());
            }
        }

        @Override
        public void onDeleteClick() {
            String content = chatView.inputEdit.getText().toString();

            // One simulated DEL key press removes whatever sits before the cursor, so an emoji
            // span is deleted the way the edit text handles a backspace.
            if (content != null && content.length() > 0) {
                chatView.inputEdit.onKeyDown(
                        KeyEvent.KEYCODE_DEL, deleteKeyEvent);
            }
        }
    };
    /**
     * Sends the chosen animated sticker at once as a "text" message whose content is the sticker's
     * text, gated by PermissionChecker; it also clears the input field.
     */
    private SmileyChooseListener gifListener = new SmileyChooseListener() {

        @Override
        public void onSmileyChoose(SmileyItem gif) {

            if (!PermissionChecker.check(context,
                    R.integer.聊天页_聊天窗口_表情_发形象物表情)) {
                return;
            }
            CircleShenCeStat.onEventById(context,
                    R.string.聊天_聊天窗口_聊天_聊天窗口页面_点击发送人物表情);
            final ImMessage message = new ImMessage();
            message.time = System.currentTimeMillis() / 1000;
            message.senderId = UserSession.getUserId(getContext());
            message.chatType = "client";
            message.content = gif.text;
            message.receiverId = receiverId;
            message.sessionId = receiverId;
            message.receiverType = "client";
            message.type = "text";

            JSONObject extra = new JSONObject();

            try {
                extra.put("nickname", UserSession.getNickname(getContext()));
                extra.put("avatar", UserSession.getAvatar(getContext()));
                extra.put("sex", UserSession.getSex(getContext()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            message.extra = StringEscapeUtils.unescapeJava(extra.toString());

            addChatItem(message, true);
            chatView.inputEdit.setText("");
            presenter.sendMessage(isFollowed, receiverId, message);
        }

        @Override
        public void onDeleteClick() {
        }
    };
    private AudioRecordHandler.OnRecordListener recordListener = new AudioRecordHandler.OnRecordListener() {

        // Recording length updates find the voice row whose soundPath equals the one being
        // recorded and show the growing duration there.
        @Override
        public void onRecordLengthChanged(final float length) {

            uiHandler.runOnUi(new Runnable() {
                @Override
                public void run() {

                    int childCount = chatView.listView.getChildCount();

                    for (int i = 0; i < childCount; i++) {
                        View child = chatView.listView.getChildAt(i);

                        // 语音条发送效果
                        if (child instanceof SoundItemView
                                && child instanceof ChatItemView) {
                            ImMessage info = ((ChatItemView) child)
                                    .getItemInfo();

                            if (info != null
                                    && !TextUtils.isEmpty(info.soundPath)
                                    && info.soundPath.equals(voiceMessage.soundPath)) {
                                info.soundLength = (int) length;
                                ((SoundItemView) child).setDuration(info.soundLength);

                                // Once the length passes 50 while recording, the timeout warning
                                // fades in; the GONE check keeps it from restarting its animation
                                // on later updates.
                                if (isRecording
                                        && length > 50
                                        && chatView.recordTimeoutToast
                                        .getVisibility() == View.GONE) {
                                    chatView.recordTimeoutToast
                                            .setVisibility(View.VISIBLE);
                                    chatView.recordTimeoutToast.clearAnimation();
                                    chatView.recordTimeoutToast
                                            .startAnimation(AnimationUtils
                                                    .loadAnimation(getContext(),
                                                            R.anim.anim_alpha_in));
                                }

                                break;
                            }
                        }
                    }

                }
            });
        }

        @Override
        public void onTimeout() {
            recordTimedOut = true;
            uiHandler.runOnUi(new Runnable() {
                @Override
                public void run() {
                    finishVoiceRecord();
                }
            });
        }

        @Override
        public void onAmplitudeChanged(int amplitude) {
            Message msg = new Message();
            msg.what = 1;
            // Raw amplitude is scaled to a level by amplitude * 60 / 16000. Example: 1600 gives 6,
            // which is drawn; 16000 gives 60, above the drawn range of 3 to 10.
            msg.arg1 = (amplitude * 60) / 16000;
            uiHandler.sendMessage(msg);
        }
    };
    /**
     * Row callbacks for profile and link taps; the row views reach it through
     * getItemActionListener.
     */
    private OnTopicClickListener topicListener = new OnTopicClickListener() {

        @Override
        public void onOpenZone(String userId) {
            openZone(userId);
        }

        @Override
        public void onOpenUrl(String url) {
            openUrl(url);
        }
    };

    /**
     * Clears the view's keyboardShown flag and hides the cursor even when no window token is
     * available yet; HIDE_NOT_ALWAYS leaves an explicitly requested keyboard alone.
     */
    private void hideKeyboard() {
        // 隐藏键盘
        chatView.keyboardShown = false;
        chatView.inputEdit.setCursorVisible(false);

        if (inputMethodManager != null && chatView.inputEdit != null) {
            IBinder focusToken = chatView.inputEdit.getWindowToken();

            if (focusToken != null) {
                inputMethodManager.hideSoftInputFromWindow(focusToken,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Called from onDestroy: sets the active chat the same way onStart does and then removes the
     * live-message listener.
     */
    private void unregisterMqtt() {
        if (MqttManager.getInstance() != null) {
            MqttManager.getInstance().setActiveChat(receiverId, "client");
            MqttManager.getInstance().removeListener(mqttListener);
        }
    }

    /**
     * Called from onPause. Existing drafts are deleted before the current input is stored, so this
     * method leaves at most one draft per conversation, saved as a "draft" type message keyed by
     * receiverId.
     */
    private void saveDraft() {
        // 保存最新草稿
        if (chatView.inputEdit != null) {
            String content = chatView.inputEdit.getText().toString();
            clearDrafts();

            // Blank or whitespace-only input saves nothing. Stored drafts have just been cleared.
            if (!TextUtils.isEmpty(content.trim())) {
                final ImMessage message = new ImMessage();
                message.time = System.currentTimeMillis() / 1000;
                message.senderId = UserSession.getUserId(getContext());
                message.chatType = "client";
                message.content = content;
                message.receiverId = receiverId;
                message.sessionId = receiverId;
                message.receiverType = "client";
                message.type = "draft";

                MqttManager.getInstance().saveMessage(message, receiverId);
            }
        }
    }

    /**
     * Puts the current bitmaps on visible rows: direction 2 rows get the peer's avatar, direction
     * 1 rows get the user's own, other directions are left alone.
     */
    private void refreshAvatars() {
        int childCount = chatView.listView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = chatView.listView.getChildAt(i);
            if (child instanceof ChatItemView) {
                ImMessage msgInfo = ((ChatItemView) child).getItemInfo();
                if (msgInfo != null) {
                    if (msgInfo.direction == 2) {
                        ((ChatItemView) child).setIcon(peerAvatar);
                    } else if (msgInfo.direction == 1) {
                        ((ChatItemView) child).setIcon(myAvatar);
                    }
                }
            }
        }
    }

    /**
     * Expects recorder to be set, since it is only reached after startVoiceRecord. The voice row
     * added at the start of recording is removed from messages, and a visible timeout warning
     * fades out.
     */
    private void cancelVoiceRecord() {
        // 取消录音时移除列表中的语音消息
        recorder.cancel();

        if (voiceMessage != null
                && messages.contains(voiceMessage)) {
            messages.remove(voiceMessage);
            adapter.notifyDataSetChanged();
        }

        if (chatView.recordTimeoutToast.getVisibility() == View.VISIBLE) {
            chatView.recordTimeoutToast.setVisibility(View.GONE);
            chatView.recordTimeoutToast.clearAnimation();
            chatView.recordTimeoutToast
                    .startAnimation(AnimationUtils.loadAnimation(getContext(),
                            R.anim.anim_alpha_out));
        }
    }

    /**
     * Built on first use and attached to the bottom content below the bottom bar with a scaled
     * height of 502, hidden until toggleEmoticonPanel shows it.
     */
    private void initEmoticonPage() {
        emoticonPage = new EmotIconPage(getContext());
        emoticonPage.setEmojiOnItemChooseListener(emojiListener);
        emoticonPage.setGifOnItemChooseListener(gifListener);
        emoticonPage.setMyOnClickListener(new EmotIconPage.SendClickListener() {

            @Override
            public void onSend() {

                // The page's own send button sends the input the same way as the main send button
                // whenever the input is not empty.
                if (chatView.inputEdit.getText().toString().length() > 0) { // 发送消息
                    String content = chatView.inputEdit.getText().toString();
                    final ImMessage message = new ImMessage();
                    message.time = System.currentTimeMillis() / 1000;
                    message.senderId = UserSession.getUserId(getContext());
                    message.chatType = "client";
                    message.content = content;
                    message.receiverId = receiverId;
                    message.sessionId = receiverId;
                    message.receiverType = "client";
                    message.type = "text";

                    JSONObject extra = new JSONObject();

                    try {
                        extra.put("nickname",
                                UserSession.getNickname(getContext()));
                        extra.put("avatar",
                                UserSession.getAvatar(getContext()));
                        extra.put("sex", UserSession.getSex(getContext()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    message.extra = StringEscapeUtils.unescapeJava(extra.toString());
                    addChatItem(message, true);
                    chatView.inputEdit.setText("");
                    presenter.sendMessage(isFollowed, receiverId, message);
                }
            }
        });
        emoticonPage.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.scaleSize(502));
        layoutParams.addRule(RelativeLayout.BELOW, chatView.bottomBar.getId());
        chatView.bottomContent.addView(emoticonPage, layoutParams);
    }

    /**
     * Built on first use and added hidden below the bottom bar; its press, release and
     * cancel-gesture events drive recording.
     */
    private void initRecordView() {
        recordView = new RecordView(getContext());
        recordView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.scaleSize(502));
        layoutParams.addRule(RelativeLayout.BELOW, chatView.bottomBar.getId());
        chatView.bottomContent.addView(recordView, layoutParams);

        recordView.setOnEventListener(new RecordView.OnEventListener() {

            @Override
            public void onRelease() {

                // A release finishes the recording unless it timed out, and a release after a
                // cancel gesture cancels it unless it timed out; either way the voice flags are
                // reset for the next press.
                if (!recordCancelled) {
                    if (!recordTimedOut) {
                        finishVoiceRecord();
                    }
                } else { // 取消录音
                    if (!recordTimedOut) { // 超时已结束录音,避免再次结束一次
                        cancelVoiceRecord();
                    }
                }

                isRecording = false;
                recordCancelled = false;
                isVoiceLocked = false;
            }

            @Override
            public void onPress() {

                // 重置标志位
                isRecordTooShort = false;
                hasShownPermissionTip = false;
                recordTimedOut = false;
                recordCancelled = false;
                isRecording = true;
                startVoiceRecord();
                isVoiceLocked = true;
            }

            @Override
            public void onCancelGesture() {

                // The gesture marks the recording cancelled; a recording that already timed out
                // was finished by the timeout, so it is not cancelled again.
                recordCancelled = true;
                isRecording = false;

                if (!recordTimedOut) { // 超时自动取消录音,避免重复执行
                    cancelVoiceRecord();
                }

                isVoiceLocked = false;
            }
        });
    }

    /**
     * Called on release and, through the UI handler, when the recorder times out. Stops the
     * recorder, then either sends the voice row's message or treats the recording as too short,
     * and hides a visible timeout warning.
     */
    private void finishVoiceRecord() {

        if (recorder != null) {
            recorder.stop();
        }

        // A length of at least 1 from a recorder that did not fail is sent, using the placeholder
        // already in the list. A failed recording or a length under 1 is treated as too short: the
        // placeholder is removed and recordCancelled is set, so amplitude updates stop.
        if (!recorder.isFailed() && recorder.getLength() >= 1) {
            // 录制结束

            if (voiceMessage != null) {
                // The final length comes from the stopped recorder, and the message sent is the
                // same object already shown in the list, so send callbacks match its row.
                voiceMessage.soundLength = recorder.getLength();
                presenter.sendMessage(isFollowed, receiverId, voiceMessage);
            }
        } else {
            // 录音时间过短
            recordCancelled = true;
            cancelVoiceRecord();
            isRecordTooShort = true;

            // When the permission-error toast was shown for this recording, the too-short toast is
            // suppressed.
            if (!hasShownPermissionTip) { // 权限提示已显示过,此处屏蔽时间过短提示
                ToastUtils.showToast(getContext(),
                        getString(R.string.record_too_short_tips),
                        0, 0);
            }

        }

        if (chatView.recordTimeoutToast.getVisibility() == View.VISIBLE) {
            chatView.recordTimeoutToast.setVisibility(View.GONE);
            chatView.recordTimeoutToast.clearAnimation();
            chatView.recordTimeoutToast
                    .startAnimation(AnimationUtils.loadAnimation(getContext(),
                            R.anim.anim_alpha_out));
        }
    }

    /**
     * Every press gets a new ImRecorder writing to a new file. A voice message carrying that file
     * path is listed before recording starts, so the length callbacks can find its row.
     */
    private void startVoiceRecord() {
        recorder = new ImRecorder();
        recorder.setListener(recordListener);
        voiceFilePath = createVoicePath();
        recorder.setStateListener(new ImRecorder.StateListener() {
            @Override
            public void onError() {
                // Recorder errors are posted to the UI thread. The permission toast appears only
                // when the recording was not already judged too short or cancelled, and it sets
                // hasShownPermissionTip so finishing shows no second toast.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 错误为无录音权限时提示

                        if (!isRecordTooShort) {

                            if (!recordCancelled) {
                                hasShownPermissionTip = true;
                                ToastUtils.showToast(
                                        getContext(),
                                        getString(R.string.record_permission_tips),
                                        1, 0);
                            }
                        }
                    }
                });
            }
        });

        final ImMessage message = new ImMessage();
        message.time = System.currentTimeMillis() / 1000;
        message.receiverId = receiverId;
        message.senderId = UserSession.getUserId(getContext());
        message.sessionId = receiverId;
        message.chatType = "client";
        message.receiverType = "client";
        message.soundLength = recorder.getLength();
        message.type = "sound";
        message.soundPath = voiceFilePath;
        // New outgoing voice and image messages start with sendState 2; onSendComplete later sets
        // 0 or 1.
        message.sendState = 2;

        JSONObject extra = new JSONObject();

        try {
            extra.put("nickname", UserSession.getNickname(getContext()));
            extra.put("avatar", UserSession.getAvatar(getContext()));
            extra.put("sex", UserSession.getSex(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        message.extra = StringEscapeUtils.unescapeJava(extra.toString());
        voiceMessage = message;

        addChatItem(message, true);

        // start runs on its own thread, and the recorder's callbacks come back through uiHandler
        // or runOnUi.
        new Thread(new Runnable() {
            @Override
            public void run() {
                recorder.start(voiceFilePath);
            }
        }).start();
    }

    /**
     * Creates the voice directory under the sdcard path if needed and returns a path of the form
     * voiceDir/<yyyyMMddHHmmss>_<random 0..99999>.spx.
     */
    private String createVoicePath() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String path = DisplayUtils.getSdcardPath() + PathConfig.voiceDir;
        File voiceDir = new File(path);

        if (!voiceDir.exists()) {
            voiceDir.mkdirs();
        }

        String name = dateFormat.format(new Date()) + "_"
                + (int) (Math.random() * 100000);
        name = name.replaceAll(" ", "_");
        name = name.replaceAll(":", "_");
        File cacheFile = new File(name);
        String savePath = path + "/" + cacheFile.getName() + ".spx";

        return savePath;
    }

    /**
     * Runs 500 ms later on the UI thread. Loads another page of stored history anchored at the
     * time of the first listed content message, or at the current time if none is listed, and
     * prepends the new messages.
     */
    private void loadRecentHistory() {
        uiHandler.runOnUiDelayed(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis() / 1000;

                for (ImMessage message : messages) {
                    if ("text".equals(message.type)
                            || "image".equals(message.type)
                            || "sound".equals(message.type)
                            || "file".equals(message.type)) {
                        startTime = message.time;
                        break;
                    }
                }

                ArrayList<ImMessage> history = MqttManager.getInstance()
                        .loadHistory(receiverId, "client", startTime, pageSize * 2);
                ArrayList<ImMessage> localMessages = new ArrayList<>();

                // Stored messages whose localId is already listed are skipped, so a repeated pull
                // doesn't duplicate rows.
                if (history != null && history.size() > 0) {

                    for (ImMessage h : history) {
                        boolean skip = false;
                        for (ImMessage message : messages) {
                            if (h.localId == message.localId) {
                                skip = true;
                            }
                        }
                        if (!skip) {
                            localMessages.add(h);
                        }
                    }

                }

                // Fewer than pageSize new messages marks local history as exhausted, so the next
                // pull pages older history instead.
                if (localMessages.size() > 0) { // 有本地消息记录
                    if (localMessages.size() < pageSize) {
                        isHistoryExhausted = true;
                    }

                    List<ImMessage> sendableMessages = new ArrayList<>(); // 重新筛选结果

                    for (int i = 0, len = localMessages.size(); i < len; i++) {
                        ImMessage message = localMessages.get(i);

                        if (isSendableMessage(message)) {
                            sendableMessages.add(message);
                        }
                    }

                    // Sorted ascending by time, and only the newest pageSize are kept. Example: 35
                    // new messages keep indices 15 to 34.
                    Collections.sort(sendableMessages,
                            new Comparator<Object>() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    return compareMessages((ImMessage) o1, (ImMessage) o2);
                                }

                                public int compareMessages(ImMessage m1, ImMessage m2) {
                                    return (int) (m1.time - m2.time);
                                }
                            });

                    List<ImMessage> tails = new ArrayList<>();
                    int beginIndex = 0;

                    if (sendableMessages.size() < pageSize) {
                        beginIndex = 0;
                    } else {
                        beginIndex = sendableMessages.size() - pageSize;
                    }

                    for (int i = beginIndex, count = sendableMessages.size(); i < count; i++) {
                        tails.add(sendableMessages.get(i));
                    }

                    // 生成时间分割线
                    int localCount = tails.size();

                    for (int i = 0; i < localCount; i++) {

                        if (i == 0) {
                            timeSeparatorIds.add(tails.get(i).msgId);
                        } else {

                            // A separator is added for the first kept message and for each one
                            // more than 240 seconds after the previous. Example: times 1000, 1100,
                            // 1400 give separators on the first and third.
                            if (i < localCount
                                    && Math.abs(tails.get(i).time
                                    - tails.get(i - 1).time) > 240) {
                                timeSeparatorIds.add(tails.get(i).msgId);
                            }

                        }
                    }

                    int lastCount = messages.size();

                    tails.addAll(messages);
                    messages.clear();
                    messages.addAll(tails);
                    resetImageMessages(messages);

                    chatView.listView.hideProgressBar();
                    adapter.notifyDataSetChanged();
                    // Selecting the old first row keeps the view where it was after the prepend.
                    // Example: 20 rows before and 20 prepended selects position 40 - 20 = 20.
                    chatView.listView.setSelection(messages.size() - lastCount);

                } else { // 没有本地消息记录

                    isHistoryExhausted = true;
                    chatView.listView.hideProgressBar();
                }
            }
        }, 500);
    }

    /**
     * Takes a copy of the listeners under the lock and releases them outside it, so a listener
     * that registers again during release doesn't change the list being iterated.
     */
    private void notifyListenersDetached() {
        List<Releasable> itemListeners;

        synchronized (this) {

            if (listeners != null) {
                itemListeners = new ArrayList<Releasable>(listeners);
            } else {
                itemListeners = null;
            }
        }

        if (itemListeners != null) {
            for (int i = 0, count = itemListeners.size(); i < count; i++) {
                itemListeners.get(i).release();
            }
        }
    }

    /**
     * Rebuilds imagePaths in step with imageMessages and returns the position of the image with
     * this localId. Entries with neither url nor local path stay null, and an unmatched id gives
     * 0.
     */
    private int findImageIndex(long messageId) {
        imagePaths = new String[imageMessages.size()];
        int result = 0;

        for (int i = 0; i < imageMessages.size(); i++) {
            ImMessage message = imageMessages.get(i);
            if (TextUtils.isEmpty(message.imageUrl) && TextUtils.isEmpty(message.imagePath)) {
                continue;
            }

            File localFile = null;

            if (!TextUtils.isEmpty(message.thumbPath)) {
                localFile = new File(message.thumbPath);
            }

            String path = null;

            // The full image path (local path first, then url) is used when the thumbnail file
            // exists or the thumb url starts with "http"; otherwise the slot gets the sdcard root
            // path.
            if ((localFile != null && localFile.exists())
                    || (!TextUtils.isEmpty(message.thumbUrl) && message.thumbUrl.startsWith("http"))) {
                path = TextUtils.isEmpty(message.imagePath) ? message.imageUrl : message.imagePath;
            } else {
                path = DisplayUtils.getSdcardPath();
            }

            imagePaths[i] = path;

            if (messageId == imageMessages.get(i).localId) {
                result = i;
            }
        }

        if (result < imagePaths.length) {
            return result;
        } else {
            return 0;
        }
    }

    /**
     * Returns null for a null path or a maxLength below 1; otherwise createThumbnail returns the
     * compressed copy, or the original path when decoding or writing fails.
     */
    private String compressImage(String filePath, final int maxLength) {
        if (filePath != null && maxLength >= 1) {
            // 裁剪并保存图片
            return createThumbnail(filePath, maxLength);
        }

        return null;
    }

    /**
     * Every listed message with this localId gets the state, so duplicates stay consistent.
     */
    private void updateItemStatus(long messageId, int status) {

        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).localId == messageId) {
                messages.get(i).sendState = status;
            }
        }
    }

    /**
     * Starts the chat screen through ActivityLoader with the extras that handleIntent reads back;
     * without say_hello, handleIntent falls back to false.
     */
    public static void open(Context c, String receiverId,
                            String clientId, String receiverName, String clientName) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("receiver_id", receiverId);
        params.put("client_id", clientId);
        params.put("receiver_name", receiverName);
        params.put("client_name", clientName);
        ActivityLoader.startActivity(c, "1280127", params);
    }

    public static void open(Context c, String receiverId,
                            String clientId, String receiverName, String clientName,
                            boolean sayHello) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("receiver_id", receiverId);
        params.put("client_id", clientId);
        params.put("receiver_name", receiverName);
        params.put("client_name", clientName);
        params.put("say_hello", sayHello);
        ActivityLoader.startActivity(c, "1280127", params);
    }

    /**
     * The separator check runs before the add, so it compares against the message that was last
     * until now. Image messages are also kept in imageMessages for the browser.
     */
    private void addChatItem(ImMessage info, boolean shouldScrollToBottom) {
        Log.d("ChatActivity", "addChatItemMsg: ");
        addTimeSeparator(info);
        messages.add(info);

        if (isImageMessage(info)) {
            imageMessages.add(info);
        }

        adapter.notifyDataSetChanged();

        if (shouldScrollToBottom) {
            chatView.scrollToBottom(200);
        }
    }

    /**
     * Reports receipt on a background thread, using the session id and chat type of the first
     * element; the only caller has already checked that the array is not empty.
     */
    private void uploadMessages(final ImMessage[] messages) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImSender.reportReceived(messages, MqttManager
                                .getInstance().getLoginId(),
                        messages[0].sessionId,
                        messages[0].chatType);
            }
        }).start();
    }

    /**
     * Closes the extension menu and then handles the paths one after another on one background
     * thread: missing files are skipped, each image is compressed and thumbnailed, and a message
     * is sent and listed for each.
     */
    private void sendImages(final String[] paths) {
        toggleMorePanel(false);

        if (paths != null) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 处理图片消息
                    for (String picPath : paths) {

                        if (!new File(picPath).exists()) { // 过滤无效路径
                            continue;
                        }

                        String cacheDir = DisplayUtils.getSdcardPath() + PathConfig.imageCacheDir;
                        File dir = new File(cacheDir);

                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        String thumbDirPath = DisplayUtils.getSdcardPath() + PathConfig.thumbDir;
                        File thumbDir = new File(thumbDirPath);

                        if (!thumbDir.exists()) {
                            thumbDir.mkdirs();
                        }

                        // GIF files are sent as they are, since re-encoding to JPEG would drop
                        // their animation; the check is on the lower-cased path ending in "gif".
                        String path = !picPath.toLowerCase().endsWith("gif")
                                ? compressImage(picPath, 2048)
                                : picPath;
                        ThumbnailHelper.ImageInfo info = new ThumbnailHelper.ImageInfo();
                        info.path = path;
                        info.size = new File(info.path).length();

                        // 生成图片内容消息预览图
                        Bitmap thumbBmp = ThumbnailHelper.createThumbnail(getContext(), info);
                        String finalPath = ThumbnailHelper.getThumbnailPath(info);
                        // Width and height stay 0 when no thumbnail could be made, and these
                        // values go into extra for the receiving side.
                        int width = 0;
                        int height = 0;
                        if (thumbBmp != null) {
                            width = thumbBmp.getWidth();
                            height = thumbBmp.getHeight();
                            Log.v("thumb", "thumbBmp.getWidth()--->" + width);
                            Log.v("thumb", "thumbBmp.getHeight--->" + height);
                            Log.v("thumb", "thumb path--->" + finalPath);
                        }
                        // 拷贝文件命名 开始
                        SimpleDateFormat sim = new SimpleDateFormat(
                                "yyyyMMddHHmmss");
                        File f = new File(finalPath);
                        String newPath = thumbDirPath + File.separator + sim.format(new Date()) + f.getName();
                        boolean flag = false;
                        // 重试次数
                        int retryTimes = 0;
                        // Moves the thumbnail into the thumb directory with a timestamp prefix,
                        // trying up to four times; if every attempt fails, the message keeps the
                        // original thumbnail path.
                        while (!flag) {
                            flag = f.renameTo(new File(newPath));
                            if (flag) {
                                LogUtils.log("reName cacheThumb success");
                            } else {
                                LogUtils.log("reName cacheThumb fail");
                            }
                            retryTimes++;
                            // 重试次数超过三次跳出
                            if (retryTimes > 3) {
                                if (!flag) {
                                    LogUtils.log("reName cacheThumb fail:跳出");
                                    newPath = finalPath;
                                }
                                break;
                            }
                        }
                        // 拷贝文件命名 结束
                        final ImMessage message = new ImMessage();
                        message.time = System.currentTimeMillis() / 1000;
                        message.receiverId = receiverId;
                        message.senderId = UserSession
                                .getUserId(getContext());
                        message.sessionId = receiverId;
                        message.chatType = "client";
                        message.receiverType = "client";
                        message.type = "image";
                        message.imagePath = path; // 图片路径
                        message.thumbPath = newPath; // 缩略图路径
                        message.sendState = 2;
                        JSONObject extra = new JSONObject();

                        try {
                            extra.put("nickname",
                                    UserSession.getNickname(getContext()));
                            extra.put("avatar",
                                    UserSession.getAvatar(getContext()));
                            extra.put("sex", UserSession.getSex(getContext()));
                            extra.put("height", height);
                            extra.put("width", width);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        message.extra = StringEscapeUtils.unescapeJava(extra.toString());
                        // Sending starts on the worker thread, and the row is added afterwards on
                        // the UI thread through uiHandler.post.
                        presenter.sendMessage(isFollowed, receiverId, message);
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                addChatItem(message, true);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Decodes the image bounded by sampleSize in both dimensions and writes it as JPEG quality 90
     * to imageCacheDir/<name><timestamp><random>.img. A failed decode or write returns the
     * original path, so callers still get a usable file.
     */
    private String createThumbnail(String path, int sampleSize) {
        Bitmap thumb = BitmapUtils.decodeBitmapFromSource(getContext(), path, sampleSize,
                sampleSize);
        if (thumb != null) {
            // 创建目录
            String cacheDir = DisplayUtils.getSdcardPath() + PathConfig.imageCacheDir;
            File dir = new File(cacheDir);

            if (!dir.exists()) {
                dir.mkdirs();
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
                    Locale.CHINA);
            String picName = getFileNameWithoutExt(path) + sdf.format(new Date())
                    + String.format(Locale.CHINA, "%d", (int) (Math.random() * 10000));
            String cachePath = DisplayUtils.getSdcardPath() + PathConfig.imageCacheDir
                    + File.separatorChar + picName + ".img"; // 压缩图保存路径

            try {
                FileOutputStream fos = new FileOutputStream(cachePath);
                thumb.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.close();

                return cachePath;
            } catch (Exception e) {
                e.printStackTrace();
                return path;
            }
        } else {
            return path;
        }
    }

    /**
     * Rebuilds imageMessages from the given list so the browser order follows the list order; a
     * null list leaves it empty.
     */
    private void resetImageMessages(List<ImMessage> list) {
        imageMessages.clear();

        if (list != null) {
            for (ImMessage message : list) {
                if (isImageMessage(message)) {
                    imageMessages.add(message);
                }
            }
        }
    }

    /**
     * Filter used by setMessages: text, image, sound and tips. Unlike isSendableMessage it ignores
     * chatType and drops "file".
     */
    private boolean isDisplayable(ImMessage message) {
        return message != null
                && ("text".equals(message.type)
                || "image".equals(message.type)
                || "sound".equals(message.type)
                || "tips".equals(message.type));
    }

    /**
     * Duplicates are ignored, and the list is released through notifyListenersDetached in
     * onDestroy.
     */
    public void addItemListener(Releasable listener) {
        synchronized (this) {
            if (listeners == null) {
                listeners = new ArrayList<Releasable>();
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

    }

    /**
     * Removes the message from the store on an io thread and then from the list on the main
     * thread; the subscription is kept in the presenter's disposables so detaching the presenter
     * can end it.
     */
    public void deleteMessage(final ImMessage message) {

        if (message != null && messages.contains(message)) {
            Disposable disposable = Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return MqttManager.getInstance().removeMessage(message);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean deleted) throws Exception {
                            messages.remove(message);

                            if (isImageMessage(message)) {
                                imageMessages.remove(message);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    });
            presenter.getDisposables().add(disposable);
        }
    }

    /**
     * Compares against the logged-in user's id: the user's own zone is reached by switching the
     * navigation tab, anyone else's through TaZoneActivity.
     */
    public void openZone(String userId) {

        if (UserSession.getUserId(context).equals(userId)) { // 自己
            NavigationHelper.switchTab(4);
        } else {
            TaZoneActivity.open(context, userId);
        }
    }

    /**
     * Opens the report page through ActivityLoader with a report request built from the type and
     * object id, titled with the report string.
     */
    public void reportUser(String type, String objectId) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("request", RequestBuilder2.buildCmpUrl(getContext(),
                type, objectId, ""));
        params.put("TITLE_KEY", getString(R.string.community_report));
        ActivityLoader.startActivity(getContext(), "1280188", params);
    }

    /**
     * A null or empty list leaves the current messages as they are; otherwise they are replaced by
     * the displayable entries. Image entries are appended to imageMessages without clearing it
     * first. The list is revealed 200 ms later, scrolled to the bottom.
     */
    public void setMessages(List<ImMessage> list) {

        if (list != null && list.size() > 0) {
            messages.clear();

            for (ImMessage message : list) {
                if (isDisplayable(message)) {
                    messages.add(message);
                }

                if (isImageMessage(message)) {
                    imageMessages.add(message);
                }
            }
        }

        // In say-hello mode a tips row is appended after the history.
        if (sayHello) {
            addTipsMessage();
        }
        adapter.notifyDataSetChanged();
        uiHandler.runOnUiDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("ChatActivity", "run: " + messages.size());
                chatView.scrollToBottom(0);
                chatView.listView.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    @Override
    public void setFollowBarHidden(boolean hide) {

        if (hide) {
            chatView.followBar.setVisibility(View.GONE);
            chatView.listView.setPadding(0, 0, 0, 0);
        } else {
            chatView.followBar.setVisibility(View.VISIBLE);
            // The top padding of 86 scaled pixels keeps the first rows from sitting under the
            // visible follow bar.
            chatView.listView.setPadding(0, DisplayUtils.scaleSize(86),
                    0, 0);
        }
    }

    /**
     * Opens the image browser on all listed images at the clicked one. Nothing happens for a null
     * message or a click the row marks as invalid, and errors while building the path list are
     * only printed.
     */
    public void onImageItemClicked(boolean fromMe, ImMessage message,
                                   boolean validClick) {

        if (message == null) {
            return;
        }

        if (validClick) {
            try {
                int index = findImageIndex(message.localId);
                showImageBrowser(imagePaths, index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showImageBrowser(String[] paths, int index) {
        ImageBrowserActivity.open(context, paths, index);
    }

    /**
     * Sets context and chatView, which every other setup step uses, so it has to run before
     * initData and handleIntent.
     */
    @Override
    public Object getLayout() {
        this.context = this;
        this.chatView = new ChatView(context);
        return this.chatView;
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        this.receiverId = intent.getStringExtra("receiver_id");
        this.clientId = intent.getStringExtra("client_id");
        final String receiverName = intent.getStringExtra("receiver_name");
        final String clientName = intent.getStringExtra("client_name");
        this.sayHello = intent.getBooleanExtra("say_hello", false);

        // The adapter starts with the default avatars decoded in initData; loadAvatar replaces
        // them through setPeerAvatar and setMyAvatar.
        this.adapter = new ChatAdapter(context, messages, timeSeparatorIds, peerAvatar, myAvatar, sayHello);

        chatView.listView.setAdapter(adapter);
        presenter.loadRelation(receiverId);

        // Chatting with oneself shows a dialog that finishes the screen when dismissed, and none
        // of the chat listeners are registered in that case.
        if (receiverId.equals(clientId)) { //自己与自己聊天 弹提示框
            CustomGenericDialog dialog =
                    new CustomGenericDialog(getContext());
            dialog.showMessage(
                    null, 16, 17,
                    getString(R.string.not_chat_with_yourself), 18, 17);
            dialog.setConfirmButton(
                    getContext().getString(R.string.ensure),
                    null);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            dialog.show();
        } else {
            // After 100 ms the user-info listener is added before initChatInfo, so the
            // notifyUserInfo call made there reaches this screen; the resend listener follows.
            uiHandler.runOnUiDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageManager.addListener(blacklistListener);

                    initChatInfo(receiverName, clientName);

                    MessageResender.addListener(messageListener);
                }
            }, 100);
        }
    }

    /**
     * Sets up the page helper, default avatar bitmaps, the input method service, the presenter and
     * the EventBus registration that onDestroy undoes.
     */
    @Override
    public void initData() {
        pageHelper = new PageHelper();
        pageHelper.attach(ChatActivity.this);
        peerAvatar = BitmapFactory.decodeResource(getResources(),
                R.drawable.circle_member_default_icon);
        myAvatar = BitmapFactory.decodeResource(getResources(),
                R.drawable.circle_member_default_icon);
        inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        presenter = new ChatPresenter(this.context);
        presenter.attachView(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void showToast(String content) {
        ToastUtils.showMessage(getContext(), content);
    }

    /**
     * A successful follow hides the follow bar, removes its padding, clears the local block flag
     * and tells other screens through a CHANGE_FOLLOW event.
     */
    @Override
    public void onFollowSuccess(String receiverId, String clientId) {
        chatView.followBar.setVisibility(View.GONE);
        chatView.listView.setPadding(0, 0, 0, 0);
        isBlocked = false;
        EventMessage message = new EventMessage(EventId.CHANGE_FOLLOW, receiverId, "follow");
        EventBus.getDefault().post(message);
    }

    @Override
    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    @Override
    public void initListeners() {
        chatView.backButton.setOnClickListener(clickListener);
        chatView.moreButton.setOnClickListener(clickListener);
        chatView.recordButton.setOnClickListener(clickListener);
        chatView.recordPressedButton.setOnClickListener(clickListener);
        chatView.emojiButton.setOnClickListener(clickListener);
        chatView.emojiSelectedButton.setOnClickListener(clickListener);
        chatView.addMoreButton.setOnClickListener(clickListener);
        chatView.moreCancelButton.setOnClickListener(clickListener);
        chatView.sendButton.setOnClickListener(clickListener);
        chatView.blockTipsView.setOnClickListener(clickListener);
        chatView.followButton.setOnClickListener(clickListener);
        chatView.moreList.setOnItemChooseListener(moreListListener);
        chatView.listView.setPullToRefreshListener(refreshListener);
        chatView.listView.setOnScrollListener(scrollListener);
        chatView.listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While the keyboard is up, a touch on the list only hides it and is consumed;
                // otherwise all three panels close and the list still handles the touch.
                if (chatView.keyboardShown) {
                    hideKeyboard();
                    return true;
                } else {  // 关闭扩展菜单、录音、表情面板
                    toggleMorePanel(false);
                    toggleRecordPanel(false);
                    toggleEmoticonPanel(false);
                    return false;
                }
            }
        });
        chatView.inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the input still take focus and bring up the keyboard after
                // the panels close.
                chatView.inputEdit.setCursorVisible(true);
                toggleMorePanel(false);
                toggleEmoticonPanel(false);
                toggleRecordPanel(false);
                return false;
            }
        });
        fileNameCache.addListener(voiceStateListener);
        MessageResender.setTextProcessor(textProcessor);
        // When a voice clip finishes playing, the visible rows playing it are told to stop.
        speexPlayer.setPlayCompleteCallback(new Runnable() {
            @Override
            public void run() {
                stopPlayingVoice();
            }
        });
    }

    public void openUrl(String url) {

        RouterManager.getInstance().openRoute(context, url);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void refreshData() {
    }

    /**
     * Records the block locally and publishes the new block status for the peer with its avatar
     * url and name.
     */
    @Override
    public void onBlockSuccess() {
        isBlocked = true;

        MqttSender.sendBlockStatus(
                receiverId,
                peerAvatarUrl,
                peerName,
                isBlocked ? 1 : 0, -1, -1, -1, null);
    }

    @Override
    public void onUnblockSuccess() {
        isBlocked = false;

        MqttSender.sendBlockStatus(
                receiverId,
                peerAvatarUrl,
                peerName,
                isBlocked ? 1 : 0, -1, -1, -1, null);
    }

    /**
     * For platform types 1, 2 and 5 the system camera writes to cameraDir/<millis>.img under
     * request code 99, and the path is kept for onActivityResult. Other platform types hand a
     * community OPEN_FUNCTION action with this activity to the CommunityManager.
     */
    public void openCamera() {
        CircleShenCeStat.onEventById(context,
                R.string.聊天_聊天窗口_聊天_聊天窗口页面_点击相机);
        // 调用相机
        if (AppConfig.platformType == 1
                || AppConfig.platformType == 2
                || AppConfig.platformType == 5) {
            String cameraPath = DisplayUtils.getSdcardPath()
                    + PathConfig.cameraDir;
            File cameraDir = new File(cameraPath);
            if (!cameraDir.exists()) {
                cameraDir.mkdirs();
            }
            String name = System.currentTimeMillis() + ".img";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(
                            DisplayUtils.getSdcardPath() + PathConfig.cameraDir,
                            name)));
            ((Activity) getContext()).startActivityForResult(intent, 99);
            pendingPhotoPath = DisplayUtils.getSdcardPath() +
                    PathConfig.cameraDir +
                    File.separator +
                    name;

        } else {
            CommunityManager.getInstance().dispatchEvent(new CommunityAction(
                    "OPEN_FUNCTION",
                    this));
        }
    }

    /**
     * Opens the picker through ActivityLoader with request code 66, allowing up to 9 images and no
     * video; the result arrives in onActivityResult.
     */
    public void openAlbum() {
        CircleShenCeStat.onEventById(context,
                R.string.聊天_聊天窗口_聊天_聊天窗口页面_点击相册);
        HashMap<String, Object> params = new HashMap<>();
        params.put("choose_model_key", 1);
        params.put("choose_max_key", 9);
        params.put("choose_video_key", false);
        params.put("isDialogAtQuite", false);
        ActivityLoader.startActivityFrom(context,
                "1280021111",
                params, 66);
    }

    @Override
    public void onAddFollowSuccess() {
        EventBus.getDefault().post(new EventMessage(EventId.CHANGE_RELATION_SUCCESS, true));
    }

    /**
     * With nothing playing, playingPath stays null and every visible voice row is stopped;
     * otherwise only rows whose soundUrl is the playing file or its cache path are stopped.
     */
    public void stopPlayingVoice() {

        String playingPath = null;

        if (speexPlayer.isPlaying()) {
            playingPath = speexPlayer.getSpxFile();
        }


        int childCount = chatView.listView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = chatView.listView.getChildAt(i);

            if (child instanceof SoundItemView
                    && child instanceof ChatItemView) {
                ImMessage info = ((ChatItemView) child).getItemInfo();

                SoundItemView soundView = (SoundItemView)
                        chatView.listView.getChildAt(i);

                if (playingPath == null
                        || info.soundUrl.equals(playingPath)
                        || info.soundUrl.equals(fileNameCache.getCachePath(playingPath))) {
                    soundView.stopPlaying();
                }
            }
        }
    }

    public String getReceiverId() {
        return receiverId;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    @Nullable Intent data) {
        // A camera result is handled even when cancelled, and whether the photo file exists
        // decides if it is sent.
        if (requestCode == 99
                && (resultCode == RESULT_OK
                || resultCode == RESULT_CANCELED)
                && pendingPhotoPath != null) {
            // 拍照
            if (new File(pendingPhotoPath).exists()) {
                sendImages(new String[]{pendingPhotoPath});
            }
        } else if (requestCode == 1001
                && resultCode == RESULT_OK) {

            int type = data.getIntExtra("PUT_PUBLISH_TYPE", 1);
            String[] paths = data.getStringArrayExtra("PUT_PATH");
            data.getStringExtra("PUT_PUBLISH_EXTRA");

            // For request 1001 the images are sent only for publish type 1 and only when the first
            // path exists.
            if (paths != null && paths.length > 0) {
                if (type == 1) {
                    if (new File(paths[0]).exists()) {
                        sendImages(paths);
                    }
                }
            }
        } else if (requestCode == 66 && resultCode == RESULT_OK) {
            // The picker's "path" array is passed on as is; sendImages does nothing for null.
            sendImages(data.getStringArrayExtra("path"));
        }
    }

    /**
     * Back closes one open panel at a time, in the order extension menu, emoticon page, record
     * panel, before the default back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if (chatView.moreList.getVisibility() == View.VISIBLE) {
            toggleMorePanel(false);
            return;
        } else if (emoticonPage != null
                && emoticonPage.getVisibility() == View.VISIBLE) {
            toggleEmoticonPanel(false);
        } else if (recordView != null
                && recordView.getVisibility() == View.VISIBLE) {
            toggleRecordPanel(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stops playback, releases caches, cancels pending handler tasks and unregisters every
     * listener, disconnects MqttHelper, clears Glide's memory cache, releases item listeners and
     * finally detaches the presenter.
     */
    @Override
    protected void onDestroy() {

        if (speexPlayer != null && speexPlayer.isPlaying()) {
            speexPlayer.stop();
        }

        if (fileNameCache != null) {
            fileNameCache.release();
        }

        if (moduleHelper != null) {
            moduleHelper.release();
        }

        uiHandler.cancelAll(null);
        unregisterMqtt();
        hideKeyboard();
        MessageManager.removeListener(blacklistListener);
        MessageResender.removeListener(messageListener);
        MessageResender.removeTextProcessor(textProcessor);
        MqttHelper.getInstance().disconnect();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (pageHelper != null) {
            pageHelper.release();
            pageHelper = null;
        }

        Glide.get(context).clearMemory();
        notifyListenersDetached(); // 通知所有监听器资源被释放
        presenter.detach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event != null) {
            EventId eventId = event.getEventId();
            Object[] args = event.getArgs();

            // A CHAT_UI_ADD_MSG event whose first argument is an ImMessage is appended and
            // scrolled into view.
            if (eventId == EventId.CHAT_UI_ADD_MSG) {
                if (args != null && args.length > 0
                        && args[0] instanceof ImMessage) {
                    addChatItem((ImMessage) args[0], true);
                }
            } else if (eventId == EventId.AFTER_BLACK_CHANGED) {
                // AFTER_BLACK_CHANGED carries the new block state as a Boolean first and the user
                // id second; only events for this peer change isBlocked.
                if (args != null
                        && args.length >= 2
                        && args[1] instanceof String) {
                    String userId = (String) args[1];

                    if (receiverId.equals(userId)
                            && args[0] != null
                            && args[0] instanceof Boolean) {
                        isBlocked = (boolean) args[0];
                    }
                }
            }
        }
    }

    /**
     * Saves the input as a draft and then asks the chat list to refresh unread counts for this
     * peer.
     */
    @Override
    protected void onPause() {
        saveDraft();
        super.onPause();
        // 通知刷新私信列表未读数(已读)
        EventBus.getDefault().post(new EventMessage(
                EventId.CHAT_UNREAD_REFRESH,
                receiverId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInBackground = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isInBackground = false;
        MqttManager.getInstance().setActiveChat(receiverId, "client");
    }

    /**
     * Leaving the screen cancels a recording in progress the same way a cancel gesture does, then
     * closes the record panel.
     */
    @Override
    protected void onStop() {
        super.onStop();
        hideKeyboard();
        isInBackground = true;
        MqttManager.getInstance().setActiveChat(receiverId, "client");
        if (recordView != null && recordView.getVisibility() == View.VISIBLE) {
            if (isRecording) {
                recordCancelled = true;
                isRecording = false;
                if (!recordTimedOut) {
                    cancelVoiceRecord();
                }
                isVoiceLocked = false;
            }
            toggleRecordPanel(false);
        }
    }

    public boolean isPeerOnline() {
        return isPeerOnline;
    }

    public String getClientId() {
        return clientId;
    }

    public boolean isVerifiedUser() {
        return isVerified;
    }

    /**
     * Returns the voice cache that rows use to look up cached audio.
     */
    public AudioCache getMessageListener() {
        return fileNameCache;
    }

    public SpeexPlayer getSpeexPlayer() {
        return speexPlayer;
    }

    public String getPeerName() {
        return peerName;
    }

    public OnTopicClickListener getItemActionListener() {
        return topicListener;
    }

    /**
     * Pages older stored history on a worker thread and prepends it on the UI thread. fromServer =
     * true suppresses the "all loaded" toast; initChatData passes true and pull-to-refresh passes
     * false.
     */
    private void loadMoreHistory(final boolean fromServer) {
        if (isAllLoaded) {
            if (!fromServer) {
                ToastUtils.showToast(getContext(), getString(R.string.load_all_message),
                        0, 1);
            }

            chatView.listView.hideProgressBar();
        } else if (isLoadingHistory) {
            return;
        } else {
            isLoadingHistory = true;

            // The anchor is fixed on the first call: the time of the first listed message, or the
            // current time when the list is empty. Later calls page with historyOffset from that
            // same anchor.
            if (lastMessageTime == 0) {
                // 首次查询
                lastMessageTime = System.currentTimeMillis() / 1000;

                if (messages != null && messages.size() > 0) {
                    lastMessageTime = messages.get(0).time;
                }
            }

            new Thread(new Runnable() {

                @Override
                public void run() {
                    final ArrayList<ImMessage> result = MqttManager.getInstance()
                            .loadOlderHistory(lastMessageTime, receiverId, historyOffset, pageSize);

                    // The list and separator ids are read and changed only on the UI thread.
                    uiHandler.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null && result.size() > 0) {
                                final ArrayList<ImMessage> localMessages = new ArrayList<>();
                                for (ImMessage history : result) {
                                    boolean skip = false;
                                    for (ImMessage message : messages) {
                                        if (history.localId == message.localId) {
                                            skip = true;
                                        }
                                    }
                                    if (!skip) {
                                        history.readState = 1;
                                        localMessages.add(history);
                                    }
                                }
                                // Messages whose localId is already listed are not added or
                                // counted. Example: 20 results with 2 already listed prepend 18
                                // and raise historyOffset by 18.
                                historyOffset += localMessages.size();
                                localMessages.addAll(messages);

                                // 生成时间分割线
                                for (int i = 0; i < result.size(); i++) {

                                    if (i == 0) {
                                        timeSeparatorIds.add(result.get(i).msgId);
                                    } else {

                                        if (Math.abs(result.get(i).time
                                                - result.get(i - 1).time) > 240) {
                                            timeSeparatorIds.add(result.get(i).msgId);
                                        }

                                    }
                                }

                                messages.clear();
                                messages.addAll(localMessages);
                                resetImageMessages(localMessages);
                                adapter.notifyDataSetChanged();
                                // The selection moves by the result size so the previously first
                                // row stays near the top after the prepend.
                                chatView.listView.setSelection(result.size());
                                chatView.listView.hideProgressBar();

                            } else { // 已经加载完所有记录
                                isAllLoaded = true;

                                if (!fromServer) {
                                    ToastUtils.showToast(getContext(),
                                            getString(R.string.load_all_message),
                                            0, 1);
                                }

                                chatView.listView.hideProgressBar();
                            }

                            // Reset on the UI thread once the list has been updated, so a new
                            // load starts only after this one is complete.
                            isLoadingHistory = false;
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Fills the title, block state and avatars from the peer's fetched info, then loads the chat
     * data. The title prefers the intent name, then the fetched nickname, then the raw receiver
     * id.
     */
    private void initChatInfo(String receiverName, String clientName) {
        ImUserInfo peerInfo = new ImUserInfo();
        peerInfo.userId = receiverId;

        MqttSender.fetchUserInfo(peerInfo);

        if (TextUtils.isEmpty(receiverName)) {

            if (!TextUtils.isEmpty(peerInfo.nickname)) {
                peerName = peerInfo.nickname;
            } else {
                peerName = receiverId;
            }
        } else {
            peerName = receiverName;
        }

        chatView.titleText.setText(peerName);

        if (!TextUtils.isEmpty(peerInfo.avatar)) {
            peerAvatarUrl = peerInfo.avatar;
            loadAvatar(peerInfo.avatar);
        }

        isBlocked = peerInfo.blocked == 1;
        // Passing the fetched info through MessageManager also reaches blacklistListener, which
        // was added just before this call.
        MessageManager.notifyUserInfo(peerInfo, UserSession.getUserId(this));
        myAvatarUrl = UserSession.getAvatar(getContext());
        loadAvatar(myAvatarUrl);

        String v = UserSession.getVerifyState(getContext());
        // The user counts as verified only when the session's verify state is exactly "1".
        isVerified = v.equals("1");
        initChatData();
    }

    /**
     * Opening the menu hides the keyboard and closes the other two panels, so only one bottom
     * panel is open at a time; closing only swaps the buttons back and hides the list.
     */
    private void toggleMorePanel(boolean value) {
        if (value) {
            hideKeyboard();
            chatView.addMoreButton.setVisibility(View.GONE);
            chatView.moreCancelButton.setVisibility(View.VISIBLE);
            chatView.moreList.setVisibility(View.VISIBLE);
            toggleEmoticonPanel(false);
            toggleRecordPanel(false);
            chatView.scrollToBottom(200);
        } else {
            chatView.addMoreButton.setVisibility(View.VISIBLE);
            chatView.moreCancelButton.setVisibility(View.GONE);

            if (chatView.moreList != null) {
                chatView.moreList.setVisibility(View.GONE);
            }

        }
    }

    private boolean isImageMessage(ImMessage message) {
        return message != null && "image".equals(message.type);
    }

    /**
     * Loads up to pageSize * 2 stored messages, skips those whose msgId is already listed, sorts
     * them by time and returns the newest pageSize with their separators. Returns null when the
     * store gives nothing or every message is already listed.
     */
    private List<ImMessage> loadLocalMessages(String clientId) {

        // 加载本地消息记录
        ArrayList<ImMessage> history = MqttManager.getInstance()
                .loadHistory(clientId, "client", -1, pageSize * 2);

        if (history != null && history.size() > 0) {

            ArrayList<ImMessage> localMessages = new ArrayList<>();

            for (ImMessage h : history) {
                boolean skip = false;
                for (ImMessage message : messages) {
                    if (h.msgId.equals(message.msgId)) {
                        skip = true;
                    }
                }
                if (!skip) {
                    localMessages.add(h);
                }
            }

            Collections.sort(localMessages, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareMessages((ImMessage) o1, (ImMessage) o2);
                }

                public int compareMessages(ImMessage m1, ImMessage m2) {
                    return (int) (m1.time - m2.time);
                }
            });

            List<ImMessage> tails = new ArrayList<>();
            int beginIndex = 0;

            if (localMessages.size() < pageSize) { // 数目不足显示全部
                beginIndex = 0;
            } else { // 只截取部分最新内容显示
                beginIndex = localMessages.size() - pageSize;
            }

            for (int i = beginIndex, count = localMessages.size(); i < count; i++) {
                tails.add(localMessages.get(i));
            }

            if (tails.size() > 0) {
                // 生成时间分割线
                for (int i = 0, count = tails.size(); i < count; i++) {

                    if (i == 0) {
                        timeSeparatorIds.add(tails.get(i).msgId);
                    } else {

                        if (i < count
                                && Math.abs(tails.get(i).time
                                - tails.get(i - 1).time) > 240) {
                            timeSeparatorIds.add(tails.get(i).msgId);
                        }

                    }
                }

                return tails;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Opening builds the page if needed, hides the keyboard, enables the page's send button when
     * the input has text and closes the other panels.
     */
    private void toggleEmoticonPanel(boolean value) {
        if (value) {

            if (emoticonPage == null) {
                initEmoticonPage();
            }

            hideKeyboard();

            if (chatView.inputEdit.getText().toString().length() > 0) {
                emoticonPage.setSendBtnSendable(true);
            }

            emoticonPage.setVisibility(View.VISIBLE);
            toggleMorePanel(false);
            toggleRecordPanel(false);

            chatView.emojiSelectedButton.setVisibility(View.VISIBLE);
            chatView.emojiButton.setVisibility(View.GONE);
            chatView.scrollToBottom(200);
        } else {
            if (emoticonPage != null) {
                emoticonPage.setVisibility(View.GONE);
            }

            chatView.emojiButton.setVisibility(View.VISIBLE);
            chatView.emojiSelectedButton.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts only one-to-one ("client") messages of type tips, text, image, sound or file; it
     * guards live, history and paged messages.
     */
    private boolean isSendableMessage(ImMessage message) {
        return message != null
                && "client".equals(message.chatType)
                && (message.type.equals("tips")
                || message.type.equals("text")
                || message.type.equals("image")
                || message.type.equals("sound")
                || message.type.equals("file"));
    }

    /**
     * A separator goes on the first message when the list or the separator set is empty; otherwise
     * one is added when the gap to the last listed message exceeds 240 seconds. Example: last at
     * 1000 and new at 1300 gives 300 > 240, so a separator.
     */
    private void addTimeSeparator(ImMessage info) {

        if (timeSeparatorIds.size() > 0 && messages.size() > 0) {
            long timeStamp = messages.get(messages.size() - 1).time;

            if (!timeSeparatorIds.contains(info.msgId)
                    && Math.abs(info.time - timeStamp) > 240) {
                timeSeparatorIds.add(info.msgId);
            }
        } else { // 第一条记录

            timeSeparatorIds.add(info.msgId);
        }
    }

    /**
     * Loads a 100 dp square bitmap. When it arrives, the url is compared with the current peer and
     * own urls: the peer match is checked first, and a url matching neither only refreshes the
     * rows.
     */
    private void loadAvatar(final String url) {
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>(DisplayUtils.dpToPx(100), DisplayUtils.dpToPx(100)) {
            @Override
            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                applyAvatar(resource, glideAnimation);
            }

            public void applyAvatar(final Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                if (bitmap != null) {

                    if (url.equals(peerAvatarUrl)) {
                        peerAvatar = bitmap;

                        if (adapter != null) {
                            adapter.setPeerAvatar(peerAvatar);
                        }

                    } else if (url.equals(myAvatarUrl)) {
                        myAvatar = bitmap;

                        if (adapter != null) {
                            adapter.setMyAvatar(myAvatar);
                        }

                    }
                    refreshAvatars();
                }
            }
        });

    }

    /**
     * Opening resets the record view and closes the other panels. Closing cancels a recording in
     * progress before hiding the view, so no recording keeps running behind a hidden panel.
     */
    private void toggleRecordPanel(boolean value) {
        if (value) {

            if (recordView == null) {
                initRecordView();
            }

            hideKeyboard();
            recordView.setVisibility(View.VISIBLE);
            recordView.reset();

            toggleMorePanel(false);
            toggleEmoticonPanel(false);

            chatView.recordPressedButton.setVisibility(View.VISIBLE);
            chatView.recordButton.setVisibility(View.GONE);
            chatView.scrollToBottom(200);
        } else {

            if (recorder != null && isRecording) {
                recordCancelled = true;
                isRecording = false;
                cancelVoiceRecord(); // 结束正在进行的录制
            }

            if (recordView != null) {
                recordView.setVisibility(View.GONE);
            }

            chatView.recordButton.setVisibility(View.VISIBLE);
            chatView.recordPressedButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the name between the last '/' and the last '.'. Example: "/a/b/photo.jpg" gives
     * "photo"; a path without a slash or a dot is returned unchanged.
     */
    private String getFileNameWithoutExt(String filePath) {
        int startIndex = filePath.lastIndexOf('/');
        int endIndex = filePath.lastIndexOf('.');

        if (startIndex != -1 && endIndex != -1) {
            filePath = filePath.substring(startIndex + 1, endIndex);
        }

        return filePath;
    }

    /**
     * Restores the draft and shows local history. A missing or short local page marks local
     * history exhausted and starts paging older history without toasts, and only then is the live
     * listener registered for this chat.
     */
    private void initChatData() {
        restoreDraft();
        List<ImMessage> localMessages = loadLocalMessages(receiverId);
        setMessages(localMessages);

        if (localMessages == null) {
            isHistoryExhausted = true;
            loadMoreHistory(true);
        } else {

            if (localMessages != null && localMessages.size() < pageSize) {
                isHistoryExhausted = true;
                loadMoreHistory(true);
            }

        }
        MqttManager.getInstance().setActiveChat(receiverId, "client");
        MqttManager.getInstance().addListener(mqttListener, receiverId);
    }

    /**
     * Appends a bare tips message with only its type set; the adapter renders the say-hello hint
     * from it.
     */
    private void addTipsMessage() {
        ImMessage info = new ImMessage();
        info.type = "tips";
        messages.add(info);
    }

    /**
     * Puts the first stored draft back into the input on the UI thread with emoji spans and the
     * cursor at the end, then deletes every stored draft so it isn't restored twice.
     */
    private void restoreDraft() {
        ImMessage[] drafts = MqttManager.getInstance().loadDrafts(
                receiverId, "client");
        if (drafts != null) {
            for (final ImMessage msg : drafts) {
                if (msg.type.equals("draft") && chatView.inputEdit != null) {
                    uiHandler.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            chatView.inputEdit.setText(new SmileyParser(getContext()).replaceEmoji(msg.content, 50));
                            chatView.inputEdit.setSelection(chatView.inputEdit.getText().length());
                        }
                    });
                    break;
                }
            }
        }

        clearDrafts();
    }

    /**
     * Deletes every stored "draft" entry for this conversation; other types returned by loadDrafts
     * are left alone.
     */
    private void clearDrafts() {
        ImMessage[] drafts = MqttManager.getInstance()
                .loadDrafts(receiverId, "client");

        if (drafts != null) {
            for (int i = 0, len = drafts.length; i < len; i++) {

                if (drafts[i].type.equals("draft")) {
                    MqttManager.getInstance().deleteDraft(drafts[i]);
                }
            }
        }
    }
}
