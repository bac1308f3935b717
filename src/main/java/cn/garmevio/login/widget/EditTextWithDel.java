/*
 * Keeps a delete mark in the right-hand compound drawable slot while the input has focus and text,
 * and clears the text when a touch lifts over that mark. Every constructor goes through init,
 * which loads the mark and watches text changes. Focus changes and text changes both end in
 * updateMark, which decides whether slot 2 holds the mark or nothing.
 */
package cn.garmevio.login.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.garmevio.interphoto2.R;

/**
 * An input with a delete mark at its end, shown while it has focus and text; tapping the mark
 * clears the text.
 */
public class EditTextWithDel extends EditText {
    /**
     * Null when the input was built with -1; slot 2 is then always emptied.
     */
    private Drawable deleteMark;

    public EditTextWithDel(Context context) {
        super(context);
        init(context);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * @param markColor tint of the delete mark
     * @param markRes drawable of the delete mark; -1 for an input without one
     */
    public EditTextWithDel(Context context, int markColor, int markRes) {
        super(context);
        init(context, markRes);
        // The tint is applied only when a mark was loaded; with -1 the colour is ignored.
        if (deleteMark != null) {
            deleteMark.setColorFilter(markColor, PorterDuff.Mode.SRC_IN);
        }
    }

    private void init(Context context) {
        init(context, R.drawable.login_delete_logo);
    }

    private void init(Context context, int markRes) {
        if (markRes != -1) {
            // mutate lets this input change its tint and bounds without affecting other users of
            // the same drawable resource.
            deleteMark = context.getResources().getDrawable(markRes).mutate();
            // 18 dp in pixels: at density 3.0 the mark is 54 by 54.
            int size = (int) (18 * context.getResources().getDisplayMetrics().density);
            deleteMark.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateMark();
            }
        });
        // Focus changes reach updateMark through the onFocusChanged override instead.
        setOnFocusChangeListener(null);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateMark();
    }

    /**
     * Changes the delete mark: its drawable (-1: none) tinted with the colour.
     */
    public void setDeleteMark(int markColor, int markRes) {
        if (markRes == -1) {
            deleteMark = null;
        } else {
            deleteMark = getContext().getResources().getDrawable(markRes).mutate();
            int size = (int) (18 * getContext().getResources().getDisplayMetrics().density);
            deleteMark.setBounds(0, 0, size, size);
            deleteMark.setColorFilter(markColor, PorterDuff.Mode.SRC_IN);
        }
        updateMark();
    }

    /** Whether the delete mark shows now. */
    public boolean isDeleteMarkShown() {
        return getCompoundDrawables()[2] != null;
    }

    /** Shows the delete mark again when the input has focus and text. */
    public void setDrawable() {
        updateMark();
    }

    private void updateMark() {
        Drawable[] d = getCompoundDrawables();
        Drawable end = hasFocus() && length() > 0 ? deleteMark : null;
        // setCompoundDrawables is called only when the slot changes, and the other three drawables
        // are kept.
        if (d[2] != end) {
            setCompoundDrawables(d[0], d[1], end, d[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && deleteMark != null && isDeleteMarkShown()) {
            // Left edge of the mark. With a width of 600, right padding of 30 and a 54-pixel mark,
            // a touch that lifts at x 516 or more clears the text.
            int markStart = getWidth() - getPaddingRight() - deleteMark.getBounds().width();
            if (event.getX() >= markStart) {
                // Clearing fires afterTextChanged, so updateMark removes the mark; returning true
                // consumes the touch.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
