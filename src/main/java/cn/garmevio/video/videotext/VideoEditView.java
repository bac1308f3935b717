/*
 * Text input that strips characters outside an allowed set. Each insertion is checked in
 * onTextChanged; if any character fails, a toast shows and the whole text is replaced by its
 * filtered form. afterTextChanged passes the filtered text to the registered listener together
 * with the view's integer tag, or -1. onTouchEvent keeps the parent from taking touch gestures
 * while this view has focus and its content can scroll.
 */
package cn.garmevio.video.videotext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Toast;

import cn.garmevio.interphoto2.R;
import cn.garmevio.login.widget.EditTextWithDel;

/**
 * <pre>
 * 功能 : 视频文字编辑输入框
 * 描述 : 限制特殊字符
 * </pre>
 */
public class VideoEditView extends EditTextWithDel {

    private OnTextChangeListener mTextChangeListener;

    public VideoEditView(Context context) {
        this(context, null);
    }

    public VideoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextWatcher();
    }


    //判断EditText里面的内容是否可以滚动
    private boolean isScrollable(EditText editText) {
        int scrollY = editText.getScrollY();
        // range is how much taller the laid-out text is than the area inside the compound padding.
        // 0 means the text fits exactly.
        int range = editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (range == 0) {
            return false;
        }
        return (scrollY > 0 || scrollY < range - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /**
         * 处理滑动出现两个editText的滑动事件
         */
        if ((isScrollable(this)) && hasFocus()) {
            // Stopping the parent from intercepting lets a drag scroll this text instead of the
            // enclosing container.
            getParent().requestDisallowInterceptTouchEvent(true);
            //防止手指抬起是父控件不能再滑动
            if (event.getAction() == MotionEvent.ACTION_UP) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(event);
    }

    @SuppressWarnings("WeakerAccess")
    public static boolean isInvalidChar(char c) {
        // The allowed characters are 0x0, tab, line feed and carriage return, plus 0x20 through
        // 0xD7FF except 0x263A, and 0xE000 through 0xFFFD. Surrogate code units 0xD800 to 0xDFFF
        // fail, so any character beyond the Basic Multilingual Plane is removed, since Java stores
        // it as a surrogate pair. Other control characters below 0x20 fail as well, as do 0xFFFE
        // and 0xFFFF.
        return !(c == 0x0 || c == 0x9 || c == 0xA || c == 0xD || c >= 0x20 && c <= 0xD7FF && c != 0x263A || c >= 0xE000 && c <= 0xFFFD || c >= 0x10000 && c <= 0x10FFFF);
    }

    private boolean containsInvalidChar(CharSequence s) {
        for (int i = 0; i < s.length(); i++) {
            if (isInvalidChar(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private String removeInvalidChars(CharSequence s) {
        String text = "";
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!isInvalidChar(c)) {
                text += c;
            }
        }
        return text;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the count characters just inserted are checked, and deletions return early
            // because their count is 0.
            CharSequence newCh = s.subSequence(start, start + count);
            if (count == 0) {
                return;
            }
            if (containsInvalidChar(newCh)) {
                Toast.makeText(getContext(), R.string.emoji_tip, Toast.LENGTH_SHORT).show();
                // setText re-enters this watcher with clean text, so the check finds nothing and
                // the recursion stops. The cursor then moves to the end, because the replaced text
                // loses the old selection.
                setText(removeInvalidChars(s));
                setSelection(getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mTextChangeListener != null) {
                // A non-null tag must be an Integer, or the cast throws. Filtering again makes
                // sure the listener never receives a disallowed character, whatever s holds.
                int tag = getTag() != null ? (int) getTag() : -1;
                String content = s.toString();

                //过滤特殊字符
                if (containsInvalidChar(content)) {
                    content = removeInvalidChars(content);
                }

                mTextChangeListener.onTextChange(content, tag);
            }
        }
    };

    private void addTextWatcher() {
        addTextChangedListener(mTextWatcher);
    }

    /**
     * The clear icon shown at the end while the input has focus and text: its drawable (-1: none),
     * tinted with the colour.
     */
    public void setClearIcon(int color, int iconRes) {
        setDeleteMark(color, iconRes);
    }

    public void setOnTextChange(OnTextChangeListener listener) {
        mTextChangeListener = listener;
    }

    public interface OnTextChangeListener {
        void onTextChange(String content, int tag);
    }
}
