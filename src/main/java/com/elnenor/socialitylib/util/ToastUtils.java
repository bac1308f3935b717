package com.elnenor.socialitylib.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The social pages' toasts. type 0 shows the toast in the middle of the screen, any other type at
 * the system's usual place near the bottom.
 */
public class ToastUtils {

    public static Toast showToast(Context context, String text, int duration) {
        return showToast(context, text, duration, 0);
    }

    public static Toast showToast(Context context, String text, int duration, int type) {
        if (context == null || text == null) {
            return null;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
        if (type == 0) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
        return toast;
    }

    /** A short toast in the middle of the screen, moved by xOffset/yOffset pixels. */
    public static Toast showShortToast(Context context, String text, int xOffset, int yOffset) {
        if (context == null || text == null) {
            return null;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, xOffset, yOffset);
        toast.show();
        return toast;
    }
}
