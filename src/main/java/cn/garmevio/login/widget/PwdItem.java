/*
 * Lays out an EditTextWithDel and a square eye image in one row. Tapping the eye switches between
 * visible and masked password input types through setPlainText, which also swaps the eye icon,
 * keeps the cursor position and tells the listener.
 */
package cn.garmevio.login.widget;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.interphoto2.R;

/**
 * A password input with an eye that shows the password as plain text or hides it again.
 */
public class PwdItem extends LinearLayout {
    public interface PwdTypeChangeListener {
        void onShowPlainText();

        void onShowPassword();
    }

    private final EditTextWithDel editText;
    private final ImageView eye;
    private boolean plain;
    private PwdTypeChangeListener listener;

    public PwdItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditTextWithDel(context);
        editText.setSingleLine();
        editText.setHint(R.string.login_password);
        // Zero width with weight 1 lets the input take all the space beside the eye.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        eye = new ImageView(context);
        eye.setId(R.id.psw_visual);
        // A 32 dp square, for example 96 pixels at density 3.0.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        addView(eye, new LayoutParams(size, size));
        eye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPlainText(!plain);
            }
        });
        // Runs before any listener can be set, so construction reports nothing.
        setPlainText(false);
    }

    public EditText getEditText() {
        return editText;
    }

    public boolean isPlainText() {
        return plain;
    }

    public void setPlainText(boolean show) {
        plain = show;
        // Changing the input type can move the cursor, so its position is saved first and restored
        // afterwards, clamped to the text length.
        int sel = editText.getSelectionEnd();
        editText.setInputType(InputType.TYPE_CLASS_TEXT | (show ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        eye.setImageResource(show ? R.drawable.login_icon_password_view : R.drawable.login_icon_password_hide);
        if (sel >= 0) {
            editText.setSelection(Math.min(sel, editText.length()));
        }
        // Told on every call, even when the state does not change.
        if (listener != null) {
            if (show) {
                listener.onShowPlainText();
            } else {
                listener.onShowPassword();
            }
        }
    }

    public void setPwdTypeChange(PwdTypeChangeListener listener) {
        this.listener = listener;
    }
}
