/*
 * Shows the full comment list for one thread as a view that builds its own title bar, paged list
 * and input bar in code. It also acts as the view side of a presenter that loads, posts and
 * deletes replies. The host calls setThreadId to load page 1, and the presenter answers through
 * showReplies, onCommentAdded, onPostSuccess and the loading callbacks. Clicking a row switches
 * the input into reply-to-comment mode, and a long press opens a copy/delete/report menu. Hint and
 * highlight updates go through the Handler by message code, while replyingToComment, selectedReply
 * and the page counter are shared between listeners, size callbacks and presenter callbacks.
 */
package com.velrivex.common.threaddetail.replycmt;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.circle.ThreadReplyInfo;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.threaddetail.replycmt.presenter.ReplyCmtPresenter;
import com.velrivex.common.threaddetail.replycmt.presenter.ReplyCmtPresenterImpl;
import com.velrivex.common.threaddetail.replycmt.presenter.ReplyCmtView;
import com.velrivex.ctrls.AvatarTransformation;
import com.velrivex.ctrls.BottomDialog;
import com.velrivex.ctrls.CustomImageButton;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.UserPrefs;
import com.tencent.qmethod.protection.monitor.ClipboardMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReplayCircleNote extends RelativeLayout implements ReplyCmtView {
    private LinearLayout rootLayout;//布局主要元素
    private PullupRefreshListview listView;
    private ReplyAdapter adapter;
    /**
     * When true, the send button posts the text as a reply to selectedReply's post; a row click
     * sets it and it is cleared when the list container grows back to its initial height.
     */
    private boolean replyingToComment = false; // 是否正在回复评论
    private TitleBarView titleBar;
    private LinearLayout inputBar;
    private EditText inputEdit;
    private CustomImageButton sendButton;
    private TextView divider;
    /**
     * Reply picked by the latest long press; the delete and report menu actions read it, and
     * confirming a delete sets it back to null.
     */
    private ThreadReplyInfo selectedInfo;
    /**
     * First height seen by listContainer's onSizeChanged; a later resize back to exactly this
     * height is treated as the keyboard closing.
     */
    private int initialHeight = 0;
    /**
     * While true, the list container returning to full height does not reset reply mode; this
     * view's own onSizeChanged clears it when the height shrinks.
     */
    private boolean ignoreResize = false;
    /**
     * Field initialisers run after super(context), so getContext() is already set here; the send
     * check compares this id with the author of the reply being answered.
     */
    final private String currentUserId = UserPrefs.getUserId(getContext());// 获取当前自己uid
    private String copyContent;
    /**
     * Row view highlighted by the latest long press; updateZan(selectedView, false) is called from
     * several paths to clear that highlight.
     */
    private ReplyAdapter.ReplyItemView selectedView;
    /**
     * Comment targeted by reply mode; a row click sets it, and it supplies both the hint text and
     * the parent post_id sent with the reply.
     */
    private ThreadReplyInfo selectedReply;
    private LinearLayout avatarContainer;
    private LinearLayout sendContainer;
    private LinearLayout listContainer;
    private List<ThreadReplyInfo> replyList = new ArrayList<>();
    /**
     * Next page to request on load-more; showReplies increments it after every delivered page, and
     * onCommentAdded resets it to 1.
     */
    private int page = 1; //下拉刷新页数
    private String threadId; //帖子Id
    private ReplyCmtPresenter presenter;
    /**
     * When true, the next showReplies call replaces the rows instead of appending to them, and
     * turns load-more back on.
     */
    private boolean reloading = false; //刷新 回到第一页

    /**
     * Dispatches UI updates by message code: 1 sets the reply hint for selectedReply, 2 restores
     * the default hint, and 8, 9 and 10 clear the long-press highlight, with 9 also showing
     * msg.obj as a toast. Posting a message defers the update to a later pass of the looper of the
     * thread that built the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A nickname longer than 8 characters is cut to its first 9 and followed by an
                // ellipsis, so a 12-character name shows 9 characters then "…"; an 8-character
                // name is shown whole, followed by a colon.
                if (selectedReply.user_info.nickname.length() > 8) {
                    String nickName = selectedReply.user_info.nickname.substring(0, 9);
                    inputEdit.setHint("回复" + nickName + "…");
                } else {
                    inputEdit.setHint("回复" + selectedReply.user_info.nickname + ":");
                }
            }
            if (msg.what == 2) {
                inputEdit.setHint("请输入评论内容");
            }
            if (msg.what == 8) {
                adapter.updateZan(selectedView, false);
            }
            if (msg.what == 9) {
                adapter.updateZan(selectedView, false);
                String mess = (String) msg.obj;
                ToastDialogs.showToastAt(getContext(), mess, 0, 0);
            }
            if (msg.what == 10) {// 复制
                adapter.updateZan(selectedView, false);
            }
        }
    };

    public ReplayCircleNote(Context context) {
        super(context);
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        init(getContext());
    }

    public ReplayCircleNote(Context context, AttributeSet attrs) {
        super(context, attrs);
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        init(getContext());
    }

    /**
     * Builds a bottom sheet for the long-pressed reply. Copy is always offered; delete appears
     * when can_del is "1" or the reply belongs to the current user; report appears when the
     * reply's author is someone else. The actions read selectedInfo and copyContent, so
     * onReplyLongClick must set both before calling.
     */
    private void showMenu(final ThreadReplyInfo replyInfo) {
        final BottomDialog dialog = new BottomDialog(getContext());
        dialog.addItem("复制内容", false, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ClipboardManager clip = (ClipboardManager) getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Empty content leaves the clipboard untouched, but message 10 still clears the
                // highlight.
                if (!TextUtils.isEmpty(copyContent)) {
                    ClipboardMonitor.setText(clip, copyContent);
                }
                handler.sendEmptyMessage(10);
            }
        });
        if ("1".equals(replyInfo.actions.can_del) || UserPrefs.getUserId(getContext())
                .equals(replyInfo.user_info.user_id)) {
            dialog.addItem("删除内容", false, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    adapter.updateZan(selectedView, false);
                    ToastDialogs.showConfirmDialog(getContext(), "", "确定要删除此内容？",
                            new OnClickListener() {
                                public void onClick(View v) {
                                    // The target is kept in deleteTarget before selectedInfo is
                                    // cleared; the row itself is removed later, in onPostSuccess,
                                    // once the presenter reports the post id.
                                    deleteTarget = selectedInfo;
                                    presenter.deletePost(selectedInfo.post_id);//发请求
                                    selectedInfo = null;
                                }
                            });
                }
            });
        }
        if (!selectedInfo.user_info.user_id.equals(UserPrefs.getUserId(getContext()))) {
            dialog.addItem("举报内容", false, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    HashMap<String, Object> reqParams = new HashMap<String, Object>();
                    // The report page receives a complaint request built from the reply's post_id,
                    // plus a title, through ActivityLoader's parameter map.
                    reqParams.put("request", RequestBuilder2
                            .buildCmpUrl(getContext(), "thread_comm_complain",
                                    selectedInfo.post_id, null));
                    reqParams.put("TITLE_KEY", "举报");
                    ActivityLoader.startActivity(getContext(),
                            "1280188", reqParams);
                }
            });
        }
        dialog.show(this);
    }

    //监听器
    private void bindListeners(final Context context) {
        // Tapping empty layout space closes the keyboard; the cast requires the view's context to
        // be an Activity.
        rootLayout.setOnClickListener(new OnClickListener() {//点空白处 闭键盘
            public void onClick(View v) {
                CommonUtils.hideKeyboard((Activity) getContext());
            }
        });
        listView.setOnLoadMoreListener(new PullupRefreshListview.LoadMoreListener() {//加载更多
            public void onLoadMore() {
                // Load-more does nothing while the list is empty, so an empty first page also
                // stops further paging.
                if (replyList.size() <= 0) {
                    return;
                }
                listView.startLoading();
                presenter.loadReplies(threadId, page);
            }
        });

        inputEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {//回复输入框删光后，发送按钮置灰
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button drops to half opacity and stops taking clicks whenever the field
                // is empty; initViews starts it at 0.5 alpha to match the empty state.
                if (inputEdit.getText().length() > 0) {
                    sendButton.setAlpha(1.0f);
                    sendButton.setClickable(true);
                } else {
                    sendButton.setAlpha(0.5f);
                    sendButton.setClickable(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        sendButton.setOnClickListener(new OnClickListener() {//发送
            public void onClick(View v) {
                // Sending needs a thread id from setThreadId, and taps are ignored until one is
                // set.
                if (threadId == null) {
                    return;
                }
                String content = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastDialogs.showToast(context, "请输入评论内容", 0, 0);
                    return;
                } else {
                    // Both the trimmed text and the raw field are capped at 1000 characters: 995
                    // visible characters plus 10 leading spaces pass the first check but fail the
                    // second.
                    if (content.length() > 1000) {
                        ToastDialogs.showToastAt(getContext(), "字数超过限制", 0, 0);
                        return;
                    }
                    if (inputEdit.getText().length() > 1000) {
                        ToastDialogs.showToastAt(getContext(), "字数超过限制", 0, 0);
                        return;
                    }
                    if (replyingToComment) {
                        // Replying to one's own comment is blocked by comparing user ids; the text
                        // stays in the field because this return comes before the clear.
                        if (currentUserId.equals(selectedReply.user_info.user_id)) {
                            ToastDialogs.showToastAt(getContext(), "不能回复自己", 0, 0);// 同uid
                            return;
                        }
                        presenter.sendReply(threadId, content,//评论回复 发请求
                                selectedReply.post_id);
                    } else {
                        presenter.sendReply(threadId, content, null);//评论 发请求
                    }
                    // The field is cleared as soon as the request is handed off, before success is
                    // known; onCommentAdded clears it again and reloads.
                    inputEdit.setText("");
                    CommonUtils.hideKeyboard((Activity) getContext()); //发表后闭键盘
                }
            }
        });

        adapter.setOnReplyClickListener(new ReplyAdapter.OnReplyClickListener() {
            @Override
            public void onReplyClick(View paramView, ThreadReplyInfo info) {
                // A row click drops any long-press highlight, enters reply mode for that row and
                // sets the hint through message 1. It then toggles the soft keyboard and focuses
                // the field.
                adapter.updateZan(selectedView, false);
                selectedReply = info;
                replyingToComment = true;
                handler.sendEmptyMessage(1);
                //showKeyboard
                InputMethodManager imm = (InputMethodManager) inputEdit
                        .getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's state rather than forcing it open, so the
                // result depends on whether the keyboard was already showing.
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                inputEdit.requestFocus();
            }
        });

        adapter.setOnReplyListener(new ReplyAdapter.OnReplyListener() {
        });

        adapter.setOnReplyLongClickListener(new ReplyAdapter.OnReplyLongClickListener() {
            @Override
            public void onReplyLongClick(View paramView, ThreadReplyInfo info) {
                CommonUtils.hideKeyboard((Activity) getContext());
                // The cast requires the adapter to pass its ReplyItemView as the clicked view; the
                // highlight, copy text and selectedInfo must all be set before showMenu reads
                // them.
                selectedView = (ReplyAdapter.ReplyItemView) paramView;
                adapter.updateZan(selectedView, true);
                copyContent = info.content;
                selectedInfo = info;
                CommonUtils.hideKeyboard((Activity) getContext());
                showMenu(info);
            }

        });
        titleBar.setOnBackBtnClickListener(new OnClickListener() {// 返回
            public void onClick(View v) {
                CommonUtils.hideKeyboardFromContext(getContext());
                closePage();
            }
        });

        // Touching the list closes the keyboard; returning false lets the list still handle its
        // own scrolling and clicks.
        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtils.hideKeyboard((Activity) getContext());
                return false;
            }
        });
    }

    // 布局
    private void initViews(Context context) {
        // Lays out, top to bottom, the title bar, a weighted list container, a hidden 1-pixel
        // divider and the input bar holding the avatar, text field and send button. The adapter is
        // created last over the shared replyList, so later edits to that list show once
        // notifyDataSetChanged runs.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // 根布局
        rootLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(params);
        titleBar = new TitleBarView(context);
        params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        titleBar.setTitle("全部评论");
        rootLayout.addView(titleBar, params);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        // Height 0 with weight 1 makes the list container take whatever the title and input bar
        // leave, so it shrinks when the window resizes for the keyboard.
        lp.weight = 1;
        //获取键盘变化
        listContainer = new LinearLayout(context) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                // The first measured height becomes the reference height, and growing back to
                // exactly it ends reply mode and restores the default hint through message 2. For
                // example, 1600 shrinking to 900 and then returning to 1600 triggers the reset.
                if (initialHeight == 0) {
                    initialHeight = h;
                }
                if (h > oldh && h == initialHeight) {
                    if (TextUtils.isEmpty(inputEdit.getText().toString())) {

                    }
                    if (ignoreResize) {
                        return;
                    }
                    replyingToComment = false;//评论者 闭键盘
                    handler.sendEmptyMessage(2);
                }
            }
        };
        listContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.setLayoutParams(lp);
        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        listView = new PullupRefreshListview(context);
        listView.setCacheColorHint(Color.TRANSPARENT);
        ColorDrawable drawable = new ColorDrawable();
        drawable.setAlpha(0);
        listView.setSelector(drawable);
        listView.setDividerHeight(0);
        listContainer.addView(listView, lp);
        rootLayout.addView(listContainer);
        divider = new TextView(context);
        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        divider.setVisibility(View.GONE);
        divider.setBackgroundColor(0xffcccccc);
        rootLayout.addView(divider, lp);
        inputBar = new LinearLayout(context);
        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        inputBar.setGravity(Gravity.CENTER);
        inputBar.setBackgroundColor(0xfffafafa);
        inputBar.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(inputBar, lp);

        // 当前个人资料头像
        avatarContainer = new LinearLayout(context);
        // The avatar and send containers share a fixed density-scaled height of 99 with bottom
        // gravity, keeping them aligned with the field's bottom edge as it grows to up to four
        // lines.
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtils
                .scaleByDensity(99));
        avatarContainer.setGravity(Gravity.BOTTOM);
        lp.gravity = Gravity.BOTTOM;
        avatarContainer.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.addView(avatarContainer, lp);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(CommonUtils.scaleByScreenWidth
                (76),
                CommonUtils.scaleByScreenWidth(76));
        lp2.leftMargin = CommonUtils.scaleByScreenWidth(30);
        lp2.bottomMargin = CommonUtils.scaleByScreenWidth(10);
        ImageView userAvatar = new ImageView(context);
        userAvatar.setBackgroundResource(DrawableIds.notice_user_img_bg);
        avatarContainer.addView(userAvatar, lp2);
        // The current user's icon is loaded with Glide and shaped by AvatarTransformation.
        Glide.with(context).load(UserPrefs.getUserIcon(getContext()))
                .transform(new AvatarTransformation(context)).into(userAvatar);
        //回复输入框
        lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.weight = 1;
        // The field is inflated without a parent, so its size comes only from lp when it is added
        // below.
        inputEdit = (EditText) inflater.inflate(LayoutRes.custom_edittext, null);
        inputEdit.setPadding(CommonUtils.scaleByScreenWidth(25),
                CommonUtils.scaleByScreenWidth(30), 0,
                CommonUtils.scaleByScreenWidth(30));
        inputEdit.setHint(StringRes2.thread_reply_cmt_input_hint);
        inputEdit.setMaxLines(4);
        ((InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        inputBar.addView(inputEdit, lp);
        CommonUtils.setCursorTint(inputEdit);
        sendContainer = new LinearLayout(context);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtils
                .scaleByDensity(99));
        lp.gravity = Gravity.BOTTOM;
        sendContainer.setOrientation(LinearLayout.HORIZONTAL);
        inputBar.addView(sendContainer, lp);
        sendButton = new CustomImageButton(context);
        lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        lp2.leftMargin = CommonUtils.scaleByDensity(10);
        lp2.rightMargin = CommonUtils.scaleByDensity(20);
        sendButton.setAlpha(0.5f);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setText(getContext().getString(StringRes2.thread_reply_cmt_send_text));
        sendButton.setLabelTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sendButton.setTextColor(0xffFFFFFF);
        sendButton.setBackgroundResource(DrawableIds.chatpage_send_btn_normal);
        sendContainer.addView(sendButton, lp2);
        addView(rootLayout);
        adapter = new ReplyAdapter(context, replyList);
        listView.setAdapter(adapter);
    }

    /**
     * Ends the host Activity; the back arrow hides the keyboard before calling this.
     */
    private void closePage() {
        ((Activity) getContext()).finish();
    }

    public void init(Context context) {
        // The presenter is created and given this view before any child view exists. Listeners are
        // bound only after initViews, because bindListeners dereferences the list, field, button
        // and adapter.
        presenter = new ReplyCmtPresenterImpl((context));
        presenter.setLoadingView(this);
        setBackgroundColor(Color.WHITE);
        initViews(context);
        bindListeners(context);
    }

    /**
     * Returning false lets the Activity fall through to its normal back handling.
     */
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * Disposes the presenter, closes the keyboard and releases the adapter; the Activity calls
     * this from onDestroy.
     */
    public void release() {
        presenter.dispose();
        CommonUtils.hideKeyboard((Activity) getContext());
        if (adapter != null) {
            adapter.release();
        }
    }

    public void hideKeyboard() {
        CommonUtils.hideKeyboard((Activity) getContext());
    }

    @Override
    public void onPostSuccess(String postId) {
        // Removes the reply whose post_id matches the id the presenter reports, then refreshes the
        // list.
        for (int i = 0; i < replyList.size(); i++) {
            if (replyList.get(i).post_id.equals(postId)) {
                replyList.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String message) {
        ToastDialogs.showToastText(getContext(), message);
    }

    //评论列表加载完毕
    @Override
    public void showReplies(ArrayList<ThreadReplyInfo> replies) {
        // Each delivered page advances the page counter, and after a post, reloading makes this
        // call clear the old rows and re-enable load-more before appending. For example, after
        // onCommentAdded page is 1; this call replaces the list with page 1 and leaves page at 2.
        listView.finishLoading();
        page++; //页数
        if (reloading) {
            listView.setHasMore(true);
            reloading = false;
            replyList.clear();
        }
        replyList.addAll(replies);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A shrink of this view, as when the keyboard opens, clears ignoreResize, so the flag
        // lasts at most until the next shrink.
        if (ignoreResize && h < oldh) {
            ignoreResize = false;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void showLoading() {
        // Stops the footer loading state and disables further load-more, just as hideLoading does.
        listView.finishLoading();
        listView.setHasMore(false);//加载所有数据
    }

    // 删除评论
    private ThreadReplyInfo deleteTarget;

    // 发表评论成功
    @Override
    public void onCommentAdded() {
        // A successful post shows a toast, clears the field and reloads from page 1. Setting
        // reloading makes showReplies replace the list instead of appending.
        showMessage(getContext().getString(StringRes2.thread_reply_cmt_success_text));
        inputEdit.setText("");
        reloading = true;
        page = 1;
        presenter.loadReplies(threadId, 1);
    }

    // 设置帖子id,加载数据
    public void setThreadId(String threadId) {
        // A null id is ignored and the list stays empty; otherwise the id is kept for sending and
        // load-more, and page 1 is requested.
        if (threadId == null) {
            return;
        }
        this.threadId = threadId;
        presenter.loadReplies(threadId, 1);
    }

    @Override
    public void hideLoading() {
        // Stops the footer loading state and disables load-more; only a reload in showReplies
        // turns it back on.
        listView.finishLoading();
        listView.setHasMore(false);
    }
}
