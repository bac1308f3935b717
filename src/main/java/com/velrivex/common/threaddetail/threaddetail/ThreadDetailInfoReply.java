/*
 * Shows a reply overlay for a thread: a half-transparent full-size layer with a text field, an
 * emoji panel, an add-image button with up to three thumbnails, and a send button. The constructor
 * inflates and configures the views, then wires every tap to onClick. onClick checks login before
 * emoji, input and image actions. Sending collects the trimmed text and the selected image paths,
 * passes them to ReplyApi.submit, and then tells the ReplyCloseListener. setThreadId must first
 * receive non-empty ids, or sending does nothing. release() clears the enabled flag, so every
 * method that checks it does nothing afterwards.
 */
package com.velrivex.common.threaddetail.threaddetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.aliyun.AliyunUploadPhotoResultInfo;
import com.velrivex.common.smiley.SmileyChooseListener;
import com.velrivex.common.smiley.SmileyView1;
import com.velrivex.common.smiley.data.SmileyData;
import com.velrivex.common.smiley.data.SmileyGroupPage;
import com.velrivex.common.smiley.emoji.EmojiRepository;
import com.velrivex.common.smiley.emoji.SmileyItem;
import com.velrivex.common.threaddetail.ReplyApi;
import com.velrivex.common.threaddetail.ReplyInputWatcher;
import com.velrivex.common.threaddetail.threadreply.SelectImageActiviy;
import com.velrivex.ctrls.CustomImageButton;
import com.velrivex.utils.BitmapUtils;
import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.ViewUtils;
import com.garnefen.circle.AppConfig;
import com.garnefen.circle.LoginChecker;

import circle.app.res.DrawableIds;
import circle.app.res.EventType;
import circle.app.res.IdRes2;
import circle.app.res.LayoutIds;
import circle.app.res.StringIds;

import java.util.ArrayList;
import java.util.List;

public class ThreadDetailInfoReply extends FrameLayout implements View.OnClickListener {
    /**
     * Receives true after a reply is submitted, and false when the backdrop is tapped while no
     * emoji panel is open.
     */
    public interface ReplyCloseListener {
        void onReplyClosed(boolean replySent);
    }

    private Context context;

    private FrameLayout rootLayout;
    private LinearLayout bottomLayout;
    private FrameLayout addImageLayout;
    private ImageView emojiButton;
    private EditText commentEdit;
    private CustomImageButton sendButton;
    private SmileyView1 smileyView;

    private ImageView imageView1, imageView2, imageView3, addIcon;
    private LinearLayout imageLayout1, imageLayout2, emojiLayout;

    private ThreadDetailView threadDetailView;

    /**
     * Captured on the first add-image tap while no images are selected, and reused until release()
     * recycles it.
     */
    private Bitmap blurBitmap;
    private String threadId;
    private ReplyCloseListener replyCloseListener;
    /**
     * Stays null until setThreadId gets two non-empty ids, and submitReply sends nothing while it
     * is null.
     */
    private String replyId;
    /**
     * Tracks the intended panel state. Opening sets it at once, although the panel only becomes
     * visible 200 ms later.
     */
    private boolean emojiPanelShown = false;
    private ReplyInputWatcher textWatcher = new ReplyInputWatcher();
    private Handler handler = new Handler();

    /**
     * setImage can swap in the caller's list by reference, so later addImages calls change that
     * caller's list.
     */
    private List<String> selectedImages = new ArrayList<>();
    private boolean enabled = true;

    public ThreadDetailInfoReply(@NonNull Context context) {
        super(context);

        this.context = context;

        findViews();
        refreshViews();
        bindListeners();
    }

    private void showAddIcon() {
        if(!enabled) {
            return;
        }

        // The add icon stays hidden when appMode is 1.
        if(AppConfig.appMode != 1) {
            this.addIcon.setVisibility(VISIBLE);
            ViewUtils.animateIn(this.context, this.addIcon);
        }
    }

    /**
     * Always hides the keyboard, but returns true only if the emoji panel was visible.
     * onBackPressed and a backdrop tap therefore consume the event only in that case.
     */
    private boolean hideEmojiPanel() {
        ViewUtils.hideKeyboard(context);

        if (emojiLayout.getVisibility() == View.VISIBLE) {
            emojiPanelShown = false;
            emojiLayout.setVisibility(View.GONE);
            emojiButton.clearColorFilter();
            emojiButton.setImageResource(DrawableIds.framework_emoji_icon_normal);
            return true;
        }

        return false;
    }

    private void refreshViews() {
        setupEmojiData();
        showAddIcon();
    }

    private void setupEmojiData() {
        if(!enabled) {
            return;
        }

        // A single group, whose only set field is its tab icon, is handed to the smiley view.
        SmileyData data = new SmileyData();
        data.groups = new ArrayList<SmileyGroupPage>();
        SmileyGroupPage group = new SmileyGroupPage();
        group.iconRes = DrawableIds.chat_page_emoji_choose_btn;
        data.groups.add(group);

        smileyView.setData(data);
    }

    private void bindListeners() {
        this.emojiButton.setOnTouchListener(ViewUtils.touchFeedbackListener());
        this.commentEdit.addTextChangedListener(this.textWatcher);
        this.commentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the field gains focus the emoji panel closes, so the keyboard and the panel
                // are not shown together.
                if(hasFocus) {
                    emojiPanelShown = false;
                    emojiLayout.setVisibility(View.GONE);
                    emojiButton.clearColorFilter();
                    emojiButton.setImageResource(DrawableIds.framework_emoji_icon_normal);
                }
            }
        });

        this.rootLayout.setOnClickListener(this);
        // The send button starts without touch feedback; updateSendButton attaches it once there
        // is text or an image.
        this.sendButton.setOnTouchListener(null);
        this.addImageLayout.setOnClickListener(this);
        this.sendButton.setOnClickListener(this);
        this.emojiButton.setOnClickListener(this);
        this.commentEdit.setOnClickListener(this);

        ViewUtils.setupEditText(commentEdit);

        this.smileyView.setOnEmojiChooseListener(new SmileyChooseListener() {
            @Override
            public void onEmojiChosen(SmileyItem smiley) {
                emojiPanelShown = true;

                // Inserting at the selection start puts the emoji at the cursor instead of at the
                // end of the text.
                int cursor = commentEdit.getSelectionStart();
                commentEdit.getText().insert(cursor, EmojiRepository.getInstance(context).toSpannable(ThreadDetailInfoReply.this.getContext(), smiley.code, 34));
            }

            @Override
            public void onDeleteClicked() {
                String input = commentEdit.getText().toString();
                if(input != null && input.length() > 0) {
                    // A simulated delete key press makes the field remove text just as a typed
                    // backspace would; nothing happens when the field is empty.
                    commentEdit.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                }
            }
        });

        this.textWatcher.setCallback(new ReplyInputWatcher.ReplyInputCallback() {
            @Override
            public void onInputChanged(CharSequence s, int start, int before, int count) {
                // Each text change re-checks whether send should look enabled.
                updateSendButton();
            }
        });
    }

    private void findViews() {
        LayoutParams rl = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.rootLayout = (FrameLayout)LayoutInflater.from(context).inflate(LayoutIds.thread_detailinfo_reply, null);
        // ARGB 0x80000000 is black at about half opacity, so the thread stays faintly visible
        // behind the overlay.
        this.rootLayout.setBackgroundColor(0x80000000);
        this.addView(rootLayout, rl);

        this.bottomLayout = (LinearLayout)rootLayout.findViewById(IdRes2.circle_topic_buttom_layout);
        this.addImageLayout = (FrameLayout)rootLayout.findViewById(IdRes2.bframlayout);
        this.imageView1 = (ImageView)rootLayout.findViewById(IdRes2.bmageview01);
        this.imageView2 = (ImageView)rootLayout.findViewById(IdRes2.bimageview02);
        this.imageView3 = (ImageView)rootLayout.findViewById(IdRes2.bimageview03);
        this.imageLayout1 = (LinearLayout)rootLayout.findViewById(IdRes2.bimageview01_layout);
        this.imageLayout2 = (LinearLayout)rootLayout.findViewById(IdRes2.bimageview02_layout);
        this.addIcon = (ImageView)rootLayout.findViewById(IdRes2.thread_select_add_icon_id);
        this.emojiButton = (ImageView)rootLayout.findViewById(IdRes2.emojibtn);
        this.emojiButton.setImageResource(DrawableIds.framework_emoji_icon_normal);
        this.emojiLayout = (LinearLayout)rootLayout.findViewById(IdRes2.emoji_layout);
        this.smileyView = (SmileyView1)rootLayout.findViewById(IdRes2.emoji);
        this.commentEdit = (EditText)rootLayout.findViewById(IdRes2.bedittext);
        this.commentEdit.setHint(context.getResources().getString(StringIds.thread_detail_quick_comment_hint));

        this.sendButton = (CustomImageButton)bottomLayout.findViewById(IdRes2.btextView);
        // Half alpha is the same "nothing to send" look that updateSendButton restores when the
        // input is empty.
        this.sendButton.setAlpha(.5f);
        this.sendButton.setGravity(Gravity.CENTER);
        this.sendButton.setText("发送");
        this.sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        this.sendButton.setTextColor(Color.WHITE);
        this.sendButton.setBackgroundResource(DrawableIds.chatpage_send_btn_normal);
    }

    private void submitReply() {
        if(!enabled) {
            return;
        }

        // If login fails, the keyboard is dismissed and the typed text is discarded.
        if(!LoginChecker.check(getContext(), EventType.秀详情_点击评论输入框)) {
            ViewUtils.hideKeyboard(context);
            this.commentEdit.setText("");
        }
        else if(this.replyId != null) {
            // Each selected path becomes an upload entry with only imgPath set, in selection
            // order.
            int imgCnt = this.selectedImages.size();

            AliyunUploadManager.MultiUploadData imageFiles = new AliyunUploadManager.MultiUploadData();
            imageFiles.files = new ArrayList<AliyunUploadPhotoResultInfo>();
            for (int i = 0; i < imgCnt; i++) {
                AliyunUploadPhotoResultInfo uploadPhoto = new AliyunUploadPhotoResultInfo();
                uploadPhoto.imgPath = this.selectedImages.get(i);
                imageFiles.files.add(uploadPhoto);
            }

            String input = commentEdit.getText().toString().trim();

            // The limit applies to the trimmed text. Text over 1000 characters shows a toast and
            // stays in the field.
            if (input.length() > 1000) {
                ToastUtils.show(this.getContext(), "字数超过限制");
                return;
            }

            // Whitespace-only text with no images clears the field and greys out send instead of
            // submitting.
            if (TextUtils.isEmpty(input) && imgCnt <= 0) {
                commentEdit.setText("");
                updateSendButton();
                return;
            }

            ViewUtils.hideKeyboard(context);
            hideEmojiPanel();

            // Both ids must parse as integers; otherwise Integer.valueOf throws
            // NumberFormatException before anything is sent.
            ReplyApi.submit(context, Integer.valueOf(threadId), Integer.valueOf(replyId), input, imageFiles);

            if (this.replyCloseListener != null) {
                this.replyCloseListener.onReplyClosed(true);
            }
        }
    }

    private void toggleEmojiPanel() {
        if(!enabled) {
            return;
        }

        // Closing the panel brings the keyboard back after 150 ms. Opening it dismisses the
        // keyboard first and shows the panel after 200 ms, so the two do not overlap.
        if(emojiPanelShown) {
            emojiPanelShown = false;
            emojiLayout.setVisibility(View.GONE);
            emojiButton.clearColorFilter();
            emojiButton.setImageResource(DrawableIds.framework_emoji_icon_normal);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.showKeyboard(commentEdit);
                }
            }, 150);
        }
        else {
            ViewUtils.hideKeyboard(context);
            commentEdit.requestFocus();

            emojiPanelShown = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.animateIn(context, emojiButton);
                    emojiButton.setImageResource(DrawableIds.chat_page_emoji_selected_btn_normal);
                    emojiLayout.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }

    private void updateSendButton() {
        if(!enabled) {
            return;
        }

        // selectedImages is null after release(), so it counts as zero images. Example: empty text
        // with one image still gives full alpha and touch feedback.
        int cnt = selectedImages != null ? selectedImages.size() : 0;

        if(!TextUtils.isEmpty(commentEdit.getText().toString()) || cnt > 0) {
            sendButton.setAlpha(1.0f);
            sendButton.setOnTouchListener(ViewUtils.touchFeedbackListener());
        }
        else {
            sendButton.setAlpha(.5f);
            sendButton.setOnTouchListener(null);
        }
    }

    public void release() {
        // Clearing enabled first makes the guarded methods and any pending thumbnail callback do
        // nothing from now on. This should be the last call on the view.
        this.enabled = false;

        ViewUtils.hideKeyboard(context);
        context = null;

        this.textWatcher = null;

        if(this.selectedImages != null) {
            this.selectedImages.clear();
            this.selectedImages = null;
        }

        // The blur capture is recycled only if it exists and is not already recycled.
        if(this.blurBitmap != null && !this.blurBitmap.isRecycled()) {
            this.blurBitmap.recycle();
            this.blurBitmap = null;
        }

        System.gc();
    }

    public void openImageSelector(List<String> selectedList) {
        // The host must be an Activity that handles request code 1, and the list must be an
        // ArrayList for the cast on the extra.
        Intent it = new Intent(getContext(), SelectImageActiviy.class);
        it.putExtra("IMAGE_SELECTED", (ArrayList<String>)selectedList);
        ((Activity) getContext()).startActivityForResult(it, 1);
    }

    public void addImages(String[] photoPaths, boolean clearOld) {
        if(!enabled) {
            return;
        }

        // With clearOld false the paths are appended. Example: two selected plus one new path
        // gives three thumbnails.
        if(clearOld) {
            selectedImages.clear();
        }

        int newCnt = photoPaths.length;
        for(int i = 0; i < newCnt; i++) {
            selectedImages.add(photoPaths[i]);
        }

        // Passing null keeps the current list and only redraws the thumbnails and the send state.
        setImage(null);
        focusInput();
    }

    public void clearInput() {
        commentEdit.setText("");

        // Thumbnails are redrawn only when there were images to remove.
        if (selectedImages != null && selectedImages.size() > 0) {
            selectedImages.clear();
            setImage(null);
        }
    }

    public boolean onBackPressed() {
        return hideEmojiPanel();
    }

    public void focusInput() {
        // After 250 ms the field takes focus and the keyboard opens.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentEdit.setFocusable(true);
                commentEdit.requestFocus();
                ViewUtils.showKeyboard(commentEdit);
            }
        }, 250);
    }

    @Override
    public void onClick(View view) {
        if(!enabled) {
            return;
        }

        // Send needs no login check here, because submitReply runs its own.
        if (view == sendButton) {
            submitReply();
        }
        else if(view == emojiButton) {
            if(!LoginChecker.check(getContext(), EventType.聊天页_聊天窗口_表情_发emoji表情)) {
                return;
            }

            toggleEmojiPanel();
        }
        else if(view == commentEdit) {
            if(!LoginChecker.check(getContext(), EventType.秀详情_点击评论输入框)) {
                return;
            }

            emojiPanelShown = false;
            emojiLayout.setVisibility(View.GONE);
            emojiButton.clearColorFilter();
            emojiButton.setImageResource(DrawableIds.framework_emoji_icon_normal);
        }
        else if(view == addImageLayout) {
            if (!LoginChecker.check(getContext(), EventType.帖子发布_点击添加图片)) {
                return;
            }

            ViewUtils.hideKeyboard(this.context);

            // With no images yet, a blurred capture of the thread view (or of this overlay if no
            // parent is set) is made once, and the parent's picker opens. With images, the
            // selection activity opens with the current list.
            if (!hasImages) {
                if(this.blurBitmap == null || this.blurBitmap.isRecycled()) {
                    if(this.threadDetailView != null) {
                        this.blurBitmap = ViewUtils.captureBlur(this.threadDetailView, 0xdbffffff);
                    }
                    else {
                        this.blurBitmap = ViewUtils.captureBlur(this, 0xdbffffff);
                    }
                }

                this.threadDetailView.showImagePicker();
            } else {
                openImageSelector(selectedImages);
            }

        }
        else if(view == rootLayout) {
            // A backdrop tap first closes an open emoji panel. Only a tap with no panel open
            // closes the reply.
            if(!hideEmojiPanel() && this.replyCloseListener != null) {
                this.replyCloseListener.onReplyClosed(false);
            }
        }
    }

    /**
     * Reflects whether the list was non-empty at the last setImage call. onClick uses it to choose
     * between the picker and the selector.
     */
    private boolean hasImages = false;

    /**
     * Increased for each thumbnail load so that results from an older load can be recognised and
     * dropped.
     */
    private int thumbLoadSeq = 0;

    protected void setImage(List<String> photoPaths) {
        if(!enabled) {
            return;
        }

        // A non-null argument replaces the list reference and is not copied.
        if(photoPaths != null) {
            this.selectedImages = photoPaths;
        }

        updateSendButton();

        this.imageView1.setImageBitmap(null);
        this.imageView2.setImageBitmap(null);
        this.imageView3.setImageBitmap(null);
        this.imageView1.setBackgroundColor(0xffededed);
        this.imageView2.setBackgroundColor(0xffededed);
        this.imageView3.setBackgroundColor(0xffededed);

        // All three slots are hidden, then shown by count: one path shows layout 1, two also show
        // layout 2, three or more also show imageView3. Paths beyond the third get no slot.
        imageLayout1.setVisibility(View.GONE);
        imageLayout2.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);

        hasImages = false;

        if (selectedImages != null && selectedImages.size() > 0) {
            hasImages = true;

            imageLayout1.setVisibility(View.VISIBLE);

            if (selectedImages.size() > 1) {
                imageLayout2.setVisibility(View.VISIBLE);
            }

            if (selectedImages.size() > 2) {
                imageView3.setVisibility(View.VISIBLE);
            }

            // decode thumbnails off the UI thread, then show them on it
            final List<String> paths = new ArrayList<>(selectedImages);
            final int seq = ++thumbLoadSeq;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Decoding and rounding run on the worker thread. ViewUtils.dp(45) is passed
                    // both as the thumbnail size and as the rounding argument.
                    Bitmap thumbnail = ViewUtils.loadThumbnail(paths.get(0), ViewUtils.dp(45));
                    final Bitmap b1 = BitmapUtils.roundCorners(thumbnail, ViewUtils.dp(45));
                    Bitmap r2 = null;
                    Bitmap r3 = null;

                    if (paths.size() > 1) {
                        Bitmap t = ViewUtils.loadThumbnail(paths.get(1), ViewUtils.dp(45));
                        r2 = BitmapUtils.roundCorners(t, ViewUtils.dp(45));
                    }

                    if (paths.size() > 2) {
                        Bitmap t = ViewUtils.loadThumbnail(paths.get(2), ViewUtils.dp(45));
                        r3 = BitmapUtils.roundCorners(t, ViewUtils.dp(45));
                    }

                    final Bitmap b2 = r2;
                    final Bitmap b3 = r3;

                    // The handler was created with the view, so the bitmaps are set on the thread
                    // that built it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the latest load is shown, so an older load finishing later
                            // does not show an old bitmap.
                            if(!enabled || seq != thumbLoadSeq) {
                                return;
                            }

                            if(b1 != null) {
                                imageView1.setImageBitmap(b1);
                            }

                            if(b2 != null) {
                                imageView2.setImageBitmap(b2);
                            }

                            if(b3 != null) {
                                imageView3.setImageBitmap(b3);
                            }
                        }
                    });
                }
            }).start();

        }
    }

    public void setParent(View parent) {
        // The parent must be a ThreadDetailView, or the cast throws ClassCastException.
        this.threadDetailView = (ThreadDetailView)parent;
    }

    public void setPostPermission(int postPermission) {
        if(!enabled) {
            return;
        }

        // Values other than 0, 2 and 6 leave the visibility unchanged.
        switch (postPermission) {
            case 0:
                // 不允许回复
                bottomLayout.setVisibility(View.GONE);
                break;
            case 2:
                // 不允许回复图片
                bottomLayout.setVisibility(View.VISIBLE);
                addImageLayout.setVisibility(View.GONE);
                break;
            case 6:
                // 允许所有回复内容
                bottomLayout.setVisibility(View.VISIBLE);
                addImageLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setReplyCloseListener(ReplyCloseListener l) {
        this.replyCloseListener = l;
    }

    public void setThreadId(String threadId, String replyId) {
        // If either id is empty, both are ignored and the earlier ids stay.
        if (!TextUtils.isEmpty(threadId) && !TextUtils.isEmpty(replyId)) {
            this.threadId = threadId;
            this.replyId = replyId;
        }
    }
}
