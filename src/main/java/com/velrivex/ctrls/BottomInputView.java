/*
 * Comment input bar that rides on top of the soft keyboard. A KeyboardAdjuster attached to the
 * activity's content view reports the keyboard height. The bar stores that height in shared prefs
 * and lifts its container by it. When the keyboard resets, the bar drops back through
 * showBottomBar and is shown or gone according to showAtBottom. The send button hides the
 * keyboard, clears the field, checks the trimmed text and passes it to OnBottomInputListener with
 * the reply flag from setReplyTarget or setReply. The click handlers and the keyboard callback
 * share chooseEmoji and keyboardShown, which decide whether closing the keyboard resets the bar
 * and notifies listeners.
 */
package com.velrivex.ctrls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.analytics.Analytics;
import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.bumptech.glide.Glide;
import com.velrivex.common.listener.SelectionListener;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.KeyboardAdjuster;
import com.velrivex.utils.SharedPrefsUtils;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.UserPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Hosts one inflated row whose views are looked up in initViews, so every view field is non-null
 * once construction returns.
 */
public class BottomInputView extends RelativeLayout {

    private Context context;
    private EditText inputView;
    private CircleImageView avatarView;
    /**
     * Set through setChooseEmoji and cleared on input click, on send and when the keyboard reports
     * a height. While true, a keyboard reset leaves the bar lifted, and the hide listener is told
     * so.
     */
    private boolean chooseEmoji;
    /**
     * True from a keyboard height report until the next reset that runs the reset branch. A reset
     * without an earlier show therefore neither moves the bar nor fires the close listener.
     */
    private boolean keyboardShown;
    private LinearLayout bottomContainer;
    private CustomImageButton sendButton;
    private OnBottomInputListener bottomInputListener;
    private OnKeyBoardCloseListener keyboardCloseListener;
    private OnKeyBoardHideListener keyboardHideListener;
    private KeyboardAdjuster keyboardWatcher;

    // 缓存的软键盘的高度!
    private int keyboardHeight;
    /**
     * Target visibility whenever the bar is reset: true keeps it VISIBLE and false makes it GONE.
     * It starts false, so the bar is gone after construction until setShowAtBottom(true).
     */
    private boolean showAtBottom;
    /**
     * Passed unchanged as the third argument of onCommentSend.
     */
    private boolean reply;
    /**
     * Only the value 1 selects the white-on-#333333 style in setCmtType. Every other value,
     * including this default of 2, gets the light style.
     */
    private int cmtType = 2;
    /**
     * Compared with 214 by the input click and send handlers to decide whether an analytics page
     * event is recorded.
     */
    private int pageIn = 0;

    public BottomInputView(Context context) {
        this(context, null);
    }

    public BottomInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new KeyEvent(0, KeyEvent.KEYCODE_DEL);
        initialize(context);
    }

    /**
     * Lifts the container above the keyboard by setting its bottom margin to the reported height,
     * so an 800 px keyboard gives an 800 px margin. It then shows the bar and focuses the field.
     * showBottomBar sets the margin back to 0.
     */
    private void showInputAt(int height) {
        setVisibility(VISIBLE);
        chooseEmoji = false;
        setKeyBoardVisibility(true);

        LayoutParams params = (LayoutParams) bottomContainer.getLayoutParams();
        params.bottomMargin = height;
        requestLayout();

        inputView.requestFocus();
    }

    public void refreshLayout() {

    }

    private void initialize(Context context) {
        this.context = context;
        // The context field must be assigned first, because initViews reads the cached keyboard
        // height through this.context. The views and the watcher must exist before bindListeners
        // attaches to them.
        initViews(context);
        bindListeners(context);
    }

    private void showTip(String tip) {
        // Null or empty tips are ignored, as is a missing context.
        if (context != null && !TextUtils.isEmpty(tip)) {
            ToastDialogs.showToastText(context, tip);
        }
    }

    private void bindListeners(Context context) {
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The send button is dimmed to alpha 0.5 on empty text and opaque otherwise. Its
                // click is not blocked, so the send handler checks the content itself.
                if (inputView.getText().length() > 0) {
                    sendButton.setAlpha(1.0f);
                } else {
                    sendButton.setAlpha(0.5f);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        inputView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomInputListener != null) {
                    bottomInputListener.onInputTouched(view);
                }
                // Tapping the field clears emoji mode, so the next keyboard reset moves the bar
                // back down.
                chooseEmoji = false;
                setVisibility(VISIBLE);
                setKeyBoardVisibility(true);
                if (pageIn == 214) {
                    Analytics.startPageById(context, StringRes2.作品_图片信息流_点击评论输入框);
                }
            }
        });

        inputView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Acts only on ACTION_UP while the field is still unfocused. Returning false
                // leaves the event to the EditText, so focus, the cursor and the click listener
                // still work.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!inputView.hasFocus() && bottomInputListener != null) {
                        bottomInputListener.onInputTouched(view);
                    }
                }
                return false;
            }
        });

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden and the bar reset first, then the field is emptied, then
                // the content is checked. The field ends empty on every path, and nothing is sent
                // for empty or over-long input.
                setKeyBoardVisibility(false);
                String content = getInputView().getText().toString().trim();
                showBottomBar(showAtBottom);
                getInputView().setText("");
                chooseEmoji = false;
                if (TextUtils.isEmpty(content)) {
                    showTip("请输入评论内容");
                    return;
                }
                // Counts chars of the trimmed string: 1000 passes and 1001 is rejected with a
                // toast.
                if (content.length() > 1000) {
                    showTip("字数超过限制");
                    return;
                }
                if (bottomInputListener != null) {
                    // The forward argument is the literal "1".
                    bottomInputListener.onCommentSend(content, "1", reply);
                    if (pageIn == 214) {
                        Analytics.startPageById(context, StringRes2.作品_图片信息流_点击发送评论);
                    }
                }
            }

        });

        keyboardWatcher.setCallback(new SelectionListener() {
            @Override
            public void onSelect(int suggestHeight) {
                // Receives the height the adjuster reports. The prefs write happens only when the
                // height changes, so repeated reports of the same height skip it. The bar is then
                // lifted to that height.
                keyboardShown = true;

                if (keyboardHeight != suggestHeight) {
                    keyboardHeight = suggestHeight;
                    SharedPrefsUtils.setUserData(context, "keyboard_height", keyboardHeight);
                }

                showInputAt(suggestHeight);
            }

            @Override
            public void onReset() {
                // Runs only if the keyboard was shown and emoji mode is off. With emoji mode on,
                // the bar keeps its lifted margin and the close listener is not called.
                if (!chooseEmoji && keyboardShown) {
                    // 重置键盘盒子的位置
                    showBottomBar(showAtBottom);

                    if (keyboardCloseListener != null) {
                        keyboardCloseListener.onKeyboardClosed();
                    }

                    keyboardShown = false;
                }
                // Fires on every reset, even when the branch above was skipped, and reports
                // whether emoji mode was on.
                if (keyboardHideListener != null) {
                    keyboardHideListener.onKeyboardHidden(chooseEmoji);
                }
            }
        });
    }

    private void initViews(Context context) {
        // init keyboard watcher
        keyboardWatcher = new KeyboardAdjuster();

        // The watcher attaches to the content view only when the context is an Activity. With any
        // other context it is created but never attached.
        if (context instanceof Activity) {
            keyboardWatcher.attach(((Activity) context).findViewById(android.R.id.content));
        }

        // 获取缓存中的键盘高度
        keyboardHeight = (int) SharedPrefsUtils.getUserData(this.context, "keyboard_height", 0);
        // Inflated with a null parent, so the row's layout comes from rootParams below.
        View rootView = LayoutInflater.from(context).inflate(LayoutRes.bottom_input_view, null);

        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(rootView, rootParams);

        bottomContainer = (LinearLayout) rootView.findViewById(ViewIds.article_cmt_bottom_container);
        avatarView = (CircleImageView) rootView.findViewById(ViewIds.bottom_input_view_avatar);
        // Loads the stored user icon, with the default avatar color shown while it loads. The
        // default avatar drawable is used when no icon is stored.
        if (!TextUtils.isEmpty(UserPrefs.getUserIcon(context))) {
            Glide.with(context).load(UserPrefs.getUserIcon(context)).dontAnimate()
                    .placeholder(ColorRes.avatar_default_color).into(avatarView);
        } else {
            avatarView.setImageResource(DrawableIds.avatar_default);
        }
        inputView = (EditText) rootView.findViewById(ViewIds.bottom_input_view_edittext);
        sendButton = (CustomImageButton) rootView.findViewById(ViewIds.bottom_input_view_send_btn);
        sendButton.setAlpha(0.5f);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setText("发送");
        sendButton.setLabelTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sendButton.setTextColor(Color.WHITE);
        sendButton.setBackgroundResource(DrawableIds.chatpage_send_btn_normal);
        // Applies the initial showAtBottom, which is still false here, so the bar starts GONE.
        showBottomBar(showAtBottom);
    }

    /**
     * 设置回复目标
     *
     * @param target obj
     */
    public void setReplyTarget(String target, boolean isReply) {
        String replyIndicator;
        // With isReply set, names longer than 9 characters are cut to 9 and end with "…" instead of
        // ":". A 12-character name shows its first 9 characters plus "…". Target must not be null
        // in that branch. Without isReply, target becomes the hint as is.
        if (isReply) {
            if (target.length() > 9) {
                target = target.substring(0, 9);
                replyIndicator = "回复" + target + "…";
            } else {
                replyIndicator = "回复" + target + ":";
            }
            inputView.setHint(replyIndicator);
        } else {
            inputView.setHint(target);
        }

        reply = isReply;
    }

    /**
     * 设置是否显示底部评论条
     *
     * @param show bool
     */
    public void showBottomBar(boolean show) {
        // Clears any lift left by showInputAt before showing or hiding the whole view.
        LayoutParams layoutParams = (LayoutParams) bottomContainer.getLayoutParams();
        layoutParams.bottomMargin = 0;
        refreshLayout();

        requestLayout();
        if (show) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public boolean isChooseEmoji() {
        return chooseEmoji;
    }

    /**
     * release resources
     */
    public void release() {
        // Detaches the watcher once. Later calls find it null and do nothing.
        if (keyboardWatcher != null) {
            keyboardWatcher.detach();
            keyboardWatcher = null;
        }
    }

    public LinearLayout getBottomContainer() {
        return bottomContainer;
    }

    public EditText getInputView() {
        return inputView;
    }

    /**
     * 设置头像
     */
    public void setAvatar(String avatar) {
        // An empty or null URL hides the avatar instead of loading anything.
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(getContext()).load(avatar).into(avatarView);
        } else {
            avatarView.setVisibility(GONE);
        }
    }

    public void setAvatarVisibility(int visibility) {
        avatarView.setVisibility(visibility);
    }

    public void setChooseEmoji(boolean chooseEmoji) {
        this.chooseEmoji = chooseEmoji;
    }

    public void setCmtType(int cmtType) {
        this.cmtType = cmtType;
        // Type 1 gives white text and hint on #333333. Any other type gives black text, a
        // #FFb2b2b2 hint and a #fafafa background.
        if (this.cmtType == 1) {
            getInputView().setHint(StringRes2.leave_lovely_cmt);
            getInputView().setHintTextColor(Color.parseColor("#ffffff"));
            getInputView().setTextColor(Color.parseColor("#ffffff"));
            getBottomContainer().setBackgroundColor(Color.parseColor("#333333"));
        } else {
            getInputView().setHint(StringRes2.please_enter_cmt);
            getBottomContainer().setBackgroundColor(Color.parseColor("#fafafa"));
            getInputView().setTextColor(Color.parseColor("#FF000000"));
            getInputView().setHintTextColor(Color.parseColor("#FFb2b2b2"));
        }
    }

    public void setKeyBoardVisibility(boolean isVisible) {
        // Hiding the keyboard also requests focus on the field, so the input keeps focus after the
        // keyboard goes away.
        if (isVisible) {
            CommonUtils.showKeyboardFor(inputView);
        } else {
            CommonUtils.hideKeyboardFromContext(getContext());
            inputView.requestFocus();
        }
    }

    public void setOnBottomInputListener(OnBottomInputListener bottomInputListener) {
        this.bottomInputListener = bottomInputListener;
    }

    public void setOnKeyBoardCloseListener(OnKeyBoardCloseListener closeListener) {
        this.keyboardCloseListener = closeListener;
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener hideListener) {
        this.keyboardHideListener = hideListener;
    }

    public void setPageIn(int pageIn) {
        this.pageIn = pageIn;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public void setSendBtnClickable(boolean clickable) {
        // Changes only whether the send button takes clicks. Its alpha still follows the text.
        sendButton.setClickable(clickable);
    }

    public void setShowAtBottom(boolean showAtBottom) {
        // Stores the flag and applies it at once, which also zeroes the container margin.
        this.showAtBottom = showAtBottom;
        showBottomBar(showAtBottom);
    }

    /**
     * onInputTouched fires from the field's click and from a touch-up while the field is
     * unfocused. onCommentSend receives the trimmed text, the forward flag and the reply flag.
     */
    public interface OnBottomInputListener {
        void onInputTouched(View view);

        void onCommentSend(String msg, String forward, boolean reply);
    }

    public interface OnKeyBoardCloseListener {
        void onKeyboardClosed();
    }

    public interface OnKeyBoardHideListener {
        void onKeyboardHidden(boolean chooseEmoji);
    }
}
