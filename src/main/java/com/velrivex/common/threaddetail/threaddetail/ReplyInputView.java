/*
 * Provides a full-screen reply composer overlay: a dimmed backdrop with a text field, a send
 * button and up to three image thumbnails. Both text changes and image changes run
 * updateSendButton, which dims or enables sending. submitComment checks the permission and the
 * limits, hands the text and images to ThreadPublisher, then notifies ReplyCloseListener. Images
 * are picked either through the parent ThreadDetailView or directly through SelectImageActiviy,
 * and come back through addImages or setImage, which decode the thumbnails on a worker thread.
 * release clears the enabled flag, after which most methods return early.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.res2.DrawableIds;
import app.res2.EventIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.threaddetail.TextChangeWatcher;
import com.velrivex.common.threaddetail.ThreadPublisher;
import com.velrivex.common.threaddetail.threadreply.SelectImageActiviy;
import com.velrivex.common.upload.MultiUploadData;
import com.velrivex.common.upload.UploadInfo;
import com.velrivex.ctrls.CustomImageButton;
import com.velrivex.utils.BitmapUtils;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.CirclePermission;
import com.garnefen.circle.CircleSdk;

import java.util.ArrayList;
import java.util.List;

public class ReplyInputView extends FrameLayout implements View.OnClickListener {
    private FrameLayout rootLayout;
    private LinearLayout bottomLayout;
    private FrameLayout addImageLayout;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView addIcon;
    private EditText inputEdit;
    private CustomImageButton sendButton;

    private LinearLayout imageLayout1;
    private LinearLayout imageLayout2;

    private TextChangeWatcher textWatcher = new TextChangeWatcher();

    /**
     * Holds the selected image file paths. submitComment uploads them in this order, and setImage
     * shows thumbnails for the first three. setImage can replace the list reference itself.
     */
    private List<String> imagePaths;
    private Context context;
    private Handler handler = new Handler();

    /**
     * Holds a blurred capture taken when the picker is first opened from an empty state; it is
     * reused until recycled, and release recycles it.
     */
    private Bitmap pendingBitmap;

    /**
     * Set only together by setThreadInfo. submitComment parses each one with Integer.valueOf, so
     * both must be decimal integer strings.
     */
    private String threadId;
    private String postId;
    private ReplyCloseListener closeListener;

    private ThreadDetailView parentView;

    /**
     * True while thumbnails are showing. It decides whether a tap on the image area asks the
     * parent to open the picker or opens it directly with the current paths.
     */
    private boolean hasImages = false;

    /**
     * Counter that setImage increments to tag each thumbnail load.
     */
    private int thumbLoadSeq = 0;

    /**
     * Cleared by release and checked at the start of most entry points, so calls made after
     * release do nothing.
     */
    private boolean enabled = true;

    private void showAddIcon() {
        if (!enabled) {
            return;
        }
        // The add-image icon is shown and tinted only when CircleSdk.environment is not 1;
        // otherwise it keeps the visibility it was inflated with.
        if (CircleSdk.environment != 1) {
            addIcon.setVisibility(View.VISIBLE);

            CommonUtils.applyDefaultTint(context, addIcon);
        }
    }

    private void updateAddIcon() {
        showAddIcon();

    }

    private void bindListeners() {
        inputEdit.addTextChangedListener(textWatcher);
        rootLayout.setOnClickListener(this);
        // The send button starts with no touch feedback. updateSendButton attaches the dimming
        // touch listener once there is something to send.
        sendButton.setOnTouchListener(null);
        addImageLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        CommonUtils.setCursorTint(inputEdit);
        textWatcher.setTextChangeListener(new TextChangeWatcher.TextChangeListener() {
            @Override
            public void onTextChanged3(CharSequence s, int start, int before, int count) {
                updateSendButton();
            }
        });
    }

    public ReplyInputView(@NonNull Context context) {
        super(context);
        this.context = context;

        imagePaths = new ArrayList<>();

        // The layout must be inflated first, because updateAddIcon and bindListeners use the views
        // it looks up.
        initLayout();

        updateAddIcon();

        bindListeners();
    }

    private void initLayout() {
        LayoutParams rllp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootLayout = (FrameLayout) inflater.inflate(LayoutRes.thread_detailinfo_reply, null);
        // Half-transparent black backdrop that fills the overlay; tapping it fires
        // onReplyToggle(false) in onClick.
        rootLayout.setBackgroundColor(0x80000000);
        this.addView(rootLayout, rllp);

        bottomLayout = (LinearLayout) rootLayout.findViewById(ViewIds.circle_topic_buttom_layout);
        addImageLayout = (FrameLayout) rootLayout.findViewById(ViewIds.bframlayout);
        imageView1 = (ImageView) rootLayout.findViewById(ViewIds.bmageview01);
        imageView2 = (ImageView) rootLayout.findViewById(ViewIds.bimageview02);
        imageView3 = (ImageView) rootLayout.findViewById(ViewIds.bimageview03);
        imageLayout1 = (LinearLayout) rootLayout.findViewById(ViewIds.bimageview01_layout);
        imageLayout2 = (LinearLayout) rootLayout.findViewById(ViewIds.bimageview02_layout);
        addIcon = (ImageView) rootLayout.findViewById(ViewIds.thread_select_add_icon_id);
        inputEdit = (EditText) rootLayout.findViewById(ViewIds.bedittext);
        inputEdit.setHint(context.getResources().getString(StringRes2.thread_detail_quick_comment_hint));

        sendButton = (CustomImageButton) bottomLayout.findViewById(ViewIds.btextView);

        // Half opacity marks sending as unavailable until updateSendButton sees text or an image.
        sendButton.setAlpha(0.5f);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setText("发送");
        sendButton.setLabelTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sendButton.setTextColor(Color.WHITE);
        sendButton.setBackgroundResource(DrawableIds.chatpage_send_btn_normal);
    }

    private void submitComment() {
        if (!enabled) {
            return;
        }
        if(CirclePermission.isPermitted(getContext(), EventIds.秀详情_点击评论输入框)) {
            // Without a postId from setThreadInfo, tapping send does nothing.
            if (postId != null) {
                //回复帖子或者发新帖时的图片处理
                int size = imagePaths.size();
                MultiUploadData data = new MultiUploadData(new ArrayList<UploadInfo>());
                for (int i = 0; i < size; i++) {
                    UploadInfo item = new UploadInfo(imagePaths.get(i));
                    data.files.add(item);
                }

                String contentf = inputEdit.getText().toString().trim();
                // Length is measured after trimming, so 1001 visible characters are rejected,
                // while 1000 characters with surrounding spaces pass.
                if (contentf.length() > 1000) {
                    ToastDialogs.showToastText(getContext(), "字数超过限制");
                    return;
                }
                // Whitespace-only text with no images clears the field, redims the button and
                // sends nothing.
                if (TextUtils.isEmpty(contentf) && size <= 0) {
                    inputEdit.setText("");
                    updateSendButton();
                    return;
                }
                CommonUtils.hideKeyboardFromContext(context);
                ThreadPublisher.publish(context, Integer.valueOf(threadId), Integer.valueOf(postId), contentf, data);
                if (closeListener != null) {

                    // true is passed after a successful hand-off, while a tap on the backdrop
                    // passes false.
                    closeListener.onReplyToggle(true);
                }
            }
        }else{
            //没有权限
            CommonUtils.hideKeyboardFromContext(context);
            // Without permission the field is cleared and the overlay stays open.
            inputEdit.setText("");
            return;
        }
    }

    private void updateSendButton() {
        if (!enabled) {
            return;
        }
        int imageCount = 0;
        if (imagePaths != null) {
            imageCount = imagePaths.size();
        }
        // This check uses the untrimmed text, so spaces alone enable the button even though
        // submitComment treats them as empty.
        if (TextUtils.isEmpty(inputEdit.getText().toString()) && imageCount <= 0) {
            sendButton.setAlpha(0.5f);
            sendButton.setOnTouchListener(null);
        } else {
            sendButton.setAlpha(1f);
            sendButton.setOnTouchListener(CommonUtils.createDimTouchListener());
        }
    }

    public void release() {
        
        // Disabled first, so any thumbnail result posted later and any further clicks are ignored.
        enabled = false;

        CommonUtils.hideKeyboardFromContext(context);
        context = null;

        textWatcher = null;

        // imagePaths is null after this, which clearInput and updateSendButton both check for.
        if (imagePaths != null) {
            imagePaths.clear();
            imagePaths = null;
        }
        if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
            pendingBitmap.recycle();
            pendingBitmap = null;
        }

        System.gc();
    }

    public void setThreadInfo(String threadId, String postId) {
        // If either threadId or postId is empty, both previous values stay in place and neither is
        // set.
        if (!TextUtils.isEmpty(threadId) && !TextUtils.isEmpty(postId)) {
            this.threadId = threadId;
            this.postId = postId;
        }
    }

    public void openImagePicker(List<String> paths) {
        Intent intent = new Intent(getContext(), SelectImageActiviy.class);
        // The cast requires callers to pass an ArrayList. The result comes back to the hosting
        // Activity with request code 1, and ThreadDetailActivity forwards it to
        // ThreadDetailView.onPickResult.
        intent.putExtra("IMAGE_SELECTED", (ArrayList<String>) paths);
        ((Activity) getContext()).startActivityForResult(intent, 1);
    }

    public void addImages(String[] paths, boolean replace) {
        if (!enabled) {
            return;
        }
        // With replace true, earlier picks are dropped first; with false the new paths are
        // appended, so two picks followed by one more give three paths.
        if(replace){
            imagePaths.clear();
        }
        for(String s : paths) {
            imagePaths.add(s);
        }
        // null keeps the current list and only redraws the thumbnails and the send button state.
        setImage(null);
        focusInput();
    }

    public void clearInput() {
        inputEdit.setText("");
        // Thumbnails are redrawn only if there were images. Clearing the text already triggers
        // updateSendButton through the watcher.
        if(imagePaths != null && imagePaths.size() > 0){
            imagePaths.clear();
            setImage(null);
        }
    }

    public boolean isReplyOpen() {
        return false;
    }

    public void focusInput() {
        // Focus and the keyboard are requested 250 ms later on the view's handler, so this call
        // returns before the field has focus.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEdit.setFocusable(true);
                inputEdit.requestFocus();
                CommonUtils.showKeyboardFor(inputEdit);
            }
        }, 250);
    }

    @Override
    public void onClick(View v) {
        if (!enabled) {
            return;
        }
        if (v == sendButton) {
            submitComment();

        } else if (v == addImageLayout) {
            if(!CirclePermission.isPermitted(getContext(), EventIds.帖子发布_点击添加图片)){
                return;
            }
            CommonUtils.hideKeyboardFromContext(context);

            // With no images yet, a blurred snapshot of the parent, or of this view when no parent
            // is set, is taken once, and the parent opens its picker. With images, the current
            // list is passed to openImagePicker as IMAGE_SELECTED.
            if (!hasImages) {
                if (pendingBitmap == null || pendingBitmap.isRecycled()) {
                    if (parentView != null) {
                        pendingBitmap = CommonUtils.captureBlurredView(parentView, 0xdbffffff);
                    } else {
                        pendingBitmap = CommonUtils.captureBlurredView(this, 0xdbffffff);
                    }
                }
                if (parentView != null) {
                    parentView.openImagePicker();
                }
            } else {
                openImagePicker(imagePaths);
            }

        } else if (v == rootLayout) {
            if (closeListener != null) {
                closeListener.onReplyToggle(false);
            }
        }
    }

    protected void setImage(List<String> imageList) {
        if (!enabled) {
            return;
        }
        // A non-null list replaces imagePaths by reference, so later changes to the caller's list
        // are also seen here.
        if (imageList != null) {
            imagePaths = imageList;
        }

        updateSendButton();
        // All three slots are cleared and hidden, and then the count decides which come back: one
        // path shows imageLayout1, two also show imageLayout2, and three or more also show
        // imageView3.
        imageView1.setImageBitmap(null);
        imageView2.setImageBitmap(null);
        imageView3.setImageBitmap(null);
        imageView1.setBackgroundColor(0xffededed);
        imageView2.setBackgroundColor(0xffededed);
        imageView3.setBackgroundColor(0xffededed);
        imageLayout1.setVisibility(View.GONE);
        imageLayout2.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);


        hasImages = false;
        if (imagePaths != null && imagePaths.size() > 0) {
            hasImages = true;
            imageLayout1.setVisibility(View.VISIBLE);
            if (imagePaths.size() > 1) {
                imageLayout2.setVisibility(View.VISIBLE);
            }
            if (imagePaths.size() > 2) {
                imageView3.setVisibility(View.VISIBLE);
            }
        } else {
            // With no images, the thumbnails stay hidden and no load thread starts.
            return;
        }

        // The worker reads a copy, so adding or clearing images in the meantime cannot change what
        // it loads.
        final List<String> paths = new ArrayList<>(imagePaths);
        final int seq = ++thumbLoadSeq;
        // 后台加载缩略图，再回到主线程显示
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each thumbnail is decoded and scaled to 45 scaled by screen density; paths after
                // the third are not loaded.
                Bitmap bm = CommonUtils.loadBitmapFromFile(paths.get(0), CommonUtils.scaleByDensity(45));

                final Bitmap t1 = BitmapUtils.scaleBitmapKeepConfig(bm, CommonUtils.scaleByDensity(45));
                Bitmap b2 = null;
                Bitmap b3 = null;
                if (paths.size() > 1) {
                    bm = CommonUtils.loadBitmapFromFile(paths.get(1), CommonUtils.scaleByDensity(45));
                    b2 = BitmapUtils.scaleBitmapKeepConfig(bm, CommonUtils.scaleByDensity(45));
                }
                if (paths.size() > 2) {
                    bm = CommonUtils.loadBitmapFromFile(paths.get(2), CommonUtils.scaleByDensity(45));
                    b3 = BitmapUtils.scaleBitmapKeepConfig(bm, CommonUtils.scaleByDensity(45));
                }
                final Bitmap t2 = b2;
                final Bitmap t3 = b3;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the latest load is shown, so an older load finishing later does
                        // not show an old bitmap.
                        if (!enabled || seq != thumbLoadSeq) {
                            return;
                        }
                        if (t1 != null) {
                            imageView1.setImageBitmap(t1);
                        }
                        if (t2 != null) {
                            imageView2.setImageBitmap(t2);
                        }
                        if (t3 != null) {
                            imageView3.setImageBitmap(t3);
                        }
                    }
                });
            }
        }).start();

    }

    public void setParent(View view) {
        // The view must be a ThreadDetailView, otherwise the cast throws ClassCastException.
        parentView = (ThreadDetailView) view;
    }

    public void setPostPermission(int postPermission) {
        if (!enabled) {
            return;
        }
        // 6：文字和图片，2：仅文字，0：隐藏输入栏
        switch (postPermission) {
            // Any value other than 6, 2 or 0 leaves both layouts unchanged. Case 0 hides only the
            // bottom bar and does not change addImageLayout.
            case 6:
                bottomLayout.setVisibility(View.VISIBLE);
                addImageLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                bottomLayout.setVisibility(View.VISIBLE);
                addImageLayout.setVisibility(View.GONE);
                break;
            case 0:
                bottomLayout.setVisibility(View.GONE);
                break;
        }
    }

    public void setReplyCloseListener(ReplyCloseListener listener) {
        closeListener = listener;
    }

    /**
     * Called with true after a reply is handed to ThreadPublisher, and with false when the
     * backdrop is tapped.
     */
    public interface ReplyCloseListener {
        void onReplyToggle(boolean clear);
    }
}
