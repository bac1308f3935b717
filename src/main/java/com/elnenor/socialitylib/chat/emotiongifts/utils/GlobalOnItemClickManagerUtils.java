package com.elnenor.socialitylib.chat.emotiongifts.utils;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Puts the emoji picked in the emoji panel into the chat's input box at the cursor (as its
 * picture), and deletes like the keyboard's delete key.
 */
public class GlobalOnItemClickManagerUtils {

    private static GlobalOnItemClickManagerUtils sInstance;
    private final Context mContext;
    private EditText mEditText;

    private GlobalOnItemClickManagerUtils(Context context) {
        mContext = context;
    }

    public static synchronized GlobalOnItemClickManagerUtils getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new GlobalOnItemClickManagerUtils(context);
        }
        return sInstance;
    }

    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }

    /** Inserts the emoji name at the cursor, shown as its picture. */
    public void onEmotionClick(String emotionName) {
        if (mEditText == null) {
            return;
        }
        int cursor = Math.max(0, mEditText.getSelectionStart());
        Editable editable = mEditText.getText();
        editable.insert(cursor, emotionName);
        int size = (int) (mEditText.getTextSize() * 1.5f);
        mEditText.setText(SpanStringUtils.getEmotionContent(1, mContext, size, editable.toString()));
        mEditText.setSelection(Math.min(cursor + emotionName.length(), mEditText.length()));
    }

    /** Deletes the character (or the whole emoji) before the cursor. */
    public void onDeleteClick() {
        if (mEditText == null) {
            return;
        }
        int cursor = mEditText.getSelectionStart();
        if (cursor > 0) {
            String before = mEditText.getText().toString().substring(0, cursor);
            java.util.regex.Matcher matcher = EmotionManager.getInstance().mPatternEmoji.matcher(before);
            int start = -1;
            while (matcher.find()) {
                if (matcher.end() == cursor) {
                    start = matcher.start();
                }
            }
            if (start >= 0) {
                mEditText.getText().delete(start, cursor);
                return;
            }
        }
        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }

    /** Lets go of the chat page when it closes. */
    public void onDestrouGlobalOnItemClickManager() {
        mEditText = null;
        if (sInstance == this) {
            sInstance = null;
        }
    }
}
