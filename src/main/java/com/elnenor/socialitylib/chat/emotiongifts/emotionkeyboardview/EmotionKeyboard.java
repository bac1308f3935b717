/*
 * Built by chaining: with(activity), the set/bind calls, then build. The panel view holds the
 * ViewPager whose current item picks the page; showPage hides the keyboard, sets the page and
 * shows the panel, and hideEmotionLayout hides it and optionally raises the keyboard again.
 * setEmotionView and setEmotionGiftsView must be called before any bound button is tapped, since
 * the click handlers use both without null checks. mKeyboardShown is kept by the layout listener
 * and used to see the moment the keyboard appears.
 */
package com.elnenor.socialitylib.chat.emotiongifts.emotionkeyboardview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elnenor.socialitylib.chat.IMChatActivity;

/**
 * Switches the chat's bottom area between the soft keyboard and the emoji/gifts panel. The
 * emoji button opens the panel on its emoji page (or goes back to the keyboard), the gifts button
 * on the gifts page, the one-tap send button on its page; the gifts return button goes back to
 * the emoji page. Back closes an open panel first. When the keyboard comes up the panel closes.
 */
public class EmotionKeyboard {

    /**
     * These indices must match the order of fragments in the pager's adapter.
     */
    public static final int PAGE_EMOTION = 0;
    public static final int PAGE_GIFTS = 1;
    public static final int PAGE_ONE_KEY_SEND = 2;

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private View mEmotionLayout;
    private ViewPager mEmotionGiftsView;
    private View mContentView;
    private EditText mEditText;
    private View mChatControl;
    private boolean mKeyboardShown;

    private EmotionKeyboard() {
    }

    public static EmotionKeyboard with(Activity activity) {
        EmotionKeyboard keyboard = new EmotionKeyboard();
        keyboard.mActivity = activity;
        keyboard.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return keyboard;
    }

    public EmotionKeyboard setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    public EmotionKeyboard setEmotionGiftsView(ViewPager viewPager) {
        mEmotionGiftsView = viewPager;
        return this;
    }

    public EmotionKeyboard bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    public EmotionKeyboard bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                // Returning false lets the EditText still handle the touch, e.g. placing the
                // cursor.
                if (event.getAction() == android.view.MotionEvent.ACTION_UP && isEmotionShown()) {
                    hideEmotionLayout(true);
                }
                return false;
            }
        });
        return this;
    }

    public EmotionKeyboard bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A toggle only on the emoji page; from the gifts or one-tap page this switches to
                // the emoji page.
                if (isEmotionShown() && mEmotionGiftsView.getCurrentItem() == PAGE_EMOTION) {
                    hideEmotionLayout(true);
                } else {
                    showPage(PAGE_EMOTION);
                }
            }
        });
        return this;
    }

    public EmotionKeyboard bindToGiftsButton(View giftsButton) {
        giftsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No toggle here: tapping again keeps the gifts page open; the chat is told true
                // here and false by the one-tap button.
                showPage(PAGE_GIFTS);
                if (mActivity instanceof IMChatActivity) {
                    ((IMChatActivity) mActivity).imgGiftClick(true);
                }
            }
        });
        return this;
    }

    public EmotionKeyboard bindToOneKeySendButton(View oneKeySendButton) {
        oneKeySendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(PAGE_ONE_KEY_SEND);
                if (mActivity instanceof IMChatActivity) {
                    ((IMChatActivity) mActivity).imgGiftClick(false);
                }
            }
        });
        return this;
    }

    public EmotionKeyboard bindToGiftsReturnButton(View returnButton) {
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before switching pages, since the switch makes the current item the emoji
                // page.
                boolean fromGifts = mEmotionGiftsView.getCurrentItem() == PAGE_GIFTS;
                mEmotionGiftsView.setCurrentItem(PAGE_EMOTION, false);
                if (mActivity instanceof IMChatActivity) {
                    ((IMChatActivity) mActivity).imgGiftReturnClick(fromGifts);
                }
            }
        });
        return this;
    }

    public EmotionKeyboard bindToChatControl(View chatControl) {
        mChatControl = chatControl;
        return this;
    }

    /** Closes the panel whenever the soft keyboard comes up. */
    public EmotionKeyboard bindKeyboardListener() {
        final View root = mActivity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                // e.g. root height 1920 and visible bottom 1100 give 820 hidden px, above 1920 / 4
                // = 480, so the keyboard counts as shown.
                int hidden = root.getRootView().getHeight() - r.bottom;
                boolean shown = hidden > root.getRootView().getHeight() / 4;
                // Acts only on the hidden-to-shown change, so later layouts while the keyboard
                // stays up do not touch the panel.
                if (shown && !mKeyboardShown && isEmotionShown()) {
                    mEmotionLayout.setVisibility(View.GONE);
                }
                mKeyboardShown = shown;
            }
        });
        return this;
    }

    public EmotionKeyboard build() {
        // ALWAYS_HIDDEN keeps the keyboard closed on entry; ADJUST_RESIZE shrinks the window,
        // which is what makes the visible frame above reflect the keyboard.
        mActivity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    /** Closes an open panel; true when back was used up that way. */
    public boolean interceptBackPress() {
        if (isEmotionShown()) {
            // Back closes the panel without raising the keyboard.
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    /** To answer a gift with thanks: the panel closes so that the keyboard can come up. */
    public void setGiveGiftThanks() {
        if (isEmotionShown()) {
            mEmotionLayout.setVisibility(View.GONE);
        }
        if (mEmotionGiftsView != null) {
            // Resetting to the emoji page makes the next emoji-button tap open that page.
            mEmotionGiftsView.setCurrentItem(PAGE_EMOTION, false);
        }
    }

    public boolean isEmotionShown() {
        // isShown is false unless the view and all its ancestors are visible and attached.
        return mEmotionLayout != null && mEmotionLayout.isShown();
    }

    private void showPage(int page) {
        hideSoftInput();
        // The page is set before the panel appears, so the old page never flashes.
        mEmotionGiftsView.setCurrentItem(page, false);
        mEmotionLayout.setVisibility(View.VISIBLE);
        if (mChatControl != null) {
            mChatControl.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmotionLayout(boolean showSoftInput) {
        if (mEmotionLayout != null) {
            mEmotionLayout.setVisibility(View.GONE);
        }
        if (showSoftInput) {
            showSoftInput();
        }
    }

    private void showSoftInput() {
        if (mEditText != null) {
            // Focus is taken first because the input manager raises the keyboard for the focused
            // view.
            mEditText.requestFocus();
            mInputManager.showSoftInput(mEditText, 0);
        }
    }

    private void hideSoftInput() {
        if (mEditText != null) {
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }
}
