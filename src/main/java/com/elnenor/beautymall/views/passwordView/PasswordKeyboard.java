/*
 * Turns an inflated keypad layout into key events. The constructor walks every nested child and
 * makes each leaf view report its clicks here. A click on a TextView sends its text as a key
 * press, and a click on an ImageView sends a delete.
 */
package com.elnenor.beautymall.views.passwordView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.beautymall.LayoutRes2;

public class PasswordKeyboard extends LinearLayout implements View.OnClickListener {

    private OnKeyboardClickListener keyListener;

    public PasswordKeyboard(Context context) {
        this(context, null);
    }

    public PasswordKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, LayoutRes2.view_keyboard_password, this);
        setChildViewOnclick(this);
    }

    private void setChildViewOnclick(ViewGroup viewGroup) {

        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            // Only leaf views get the listener; containers are searched but not made clickable.
            if (view instanceof ViewGroup) {
                setChildViewOnclick((ViewGroup) view);
            } else {
                view.setOnClickListener(this);
            }
        }
    }


    @Override
    public void onClick(View v) {
        v.getId();
        // Buttons are TextViews too, so any text-bearing key reaches onKeyPress. Keys with empty
        // text are ignored.
        if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (keyListener != null) {
                keyListener.onKeyPress(text);
            }

        } else if (v instanceof ImageView) {
            if (keyListener != null) {
                keyListener.onDelete();
            }
        }
    }

    public interface OnKeyboardClickListener {

        public void onDelete();

        public void onKeyPress(String num);
    }

    /**
     * Only one listener is kept; a new call replaces the previous one, and null silences the
     * keypad.
     */
    public void setOnCustomerKeyboardClickListener(OnKeyboardClickListener listener) {
        this.keyListener = listener;
    }

}
