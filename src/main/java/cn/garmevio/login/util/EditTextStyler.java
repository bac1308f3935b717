package cn.garmevio.login.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

/**
 * The text of the login pages' inputs: one line, the given size, centred or at the start (colours stay
 * the page's).
 */
public class EditTextStyler {
    /** @param centered text centred (else at the start) */
    public static void style(EditText edit, Context context, int textSizeDp, boolean centered) {
        edit.setSingleLine();
        edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        edit.setGravity((centered ? Gravity.CENTER_HORIZONTAL : Gravity.START) | Gravity.CENTER_VERTICAL);
    }
}
