package cn.garmevio.login.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * The look of the login pages' inputs: one line, dark text on no background, the given size.
 */
public class EditTextStyler {
    /** @param centered text centred (else at the start) */
    public static void style(EditText edit, Context context, int textSizeDp, boolean centered) {
        edit.setSingleLine();
        edit.setBackgroundColor(0x00000000);
        edit.setTextColor(0xff333333);
        edit.setHintTextColor(0xffb2b2b2);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edit.setGravity((centered ? Gravity.CENTER_HORIZONTAL : Gravity.START) | Gravity.CENTER_VERTICAL);
    }
}
