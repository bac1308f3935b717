/*
 * An EditText that strips disallowed characters as they are typed or pasted, and reports the
 * cleaned text to a listener together with an integer position read from the view's tag. While it
 * has focus and its text overflows, it also keeps touch scrolling to itself so an enclosing
 * scrolling parent does not take the gesture.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class SafeEditText extends EditText {

    private TextChangeListener textChangeListener;
    /**
     * Attached in the constructor, so every instance filters from the start.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 截取操作的区间
            CharSequence textChanged = s.subSequence(start, start + count);
            // A count of 0 means the change removed text without inserting any, so there is
            // nothing new to check.
            if (count == 0) {
                return;
            }
            if (containsInvalidChar(textChanged)) {
                // setText re-enters this watcher with the cleaned text, which then passes the
                // check and ends the recursion. The cursor moves to the end because the old
                // position may no longer exist. Example: an emoji typed as two surrogate chars is
                // removed.
                setText(removeInvalidChars(s));
                setSelection(getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (textChangeListener != null) {
                int position = -1;
                if (getTag() != null) {
                    // If a tag is set it must be an Integer, or the cast fails; with no tag the
                    // listener receives -1.
                    position = (int) getTag();
                }
                String result = s.toString();
                // Filters again so the listener only ever sees cleaned text.
                if (containsInvalidChar(result)) {
                    result = removeInvalidChars(result);
                }
                textChangeListener.onTextChange(result, position);
            }
        }
    };

    public SafeEditText(Context context) {
        super(context);
        addWatcher();
    }

    private void addWatcher() {
        addTextChangedListener(watcher);
    }

    /**
     * 判断是否是无效的字符
     *
     * @param codePoint
     * @return
     */
    public static boolean isInvalidChar(char codePoint) {
        // A char is valid if it is NUL, tab, LF or CR, or lies in 0x20–0xD7FF (except 0x263A) or
        // 0xE000–0xFFFD. Surrogate halves 0xD800–0xDFFF and other control chars are therefore
        // invalid.
        return !(codePoint == 0x0 ||
                codePoint == 0x9 ||
                codePoint == 0xA ||
                codePoint == 0xD ||
                codePoint >= 0x20 && codePoint <= 0xD7FF && codePoint != 0x263A ||
                codePoint >= 0xE000 && codePoint <= 0xFFFD ||
                codePoint >= 0x10000 && codePoint <= 0x10FFFF);
    }

    private boolean canScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        // Text layout height minus the visible content height. Example: 300 px of text in a 200 px
        // area gives 100, and at scrollY 0 the method returns true; when the text fits, the range
        // is zero or negative and it returns false.
        int scrollRange = editText.getLayout().getHeight() -
                (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        }
        return scrollY > 0 || scrollY < scrollRange - 1;
    }

    private boolean containsInvalidChar(CharSequence text) {
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (isInvalidChar(c)) {
                return true;
            }
        }
        return false;
    }

    private String removeInvalidChars(CharSequence oldString) {
        String result = "";
        for (int i = 0; i < oldString.length(); ++i) {
            char c = oldString.charAt(i);
            if (!isInvalidChar(c)) {
                result += c;
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScroll(this)
                && hasFocus()) {
            // Keeps the parent from intercepting while the finger is down, and releases it on
            // ACTION_UP so later gestures reach the parent normally.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnTextChange(TextChangeListener changeListener) {
        textChangeListener = changeListener;
    }

    public interface TextChangeListener {
        void onTextChange(String s, int position);
    }
}
