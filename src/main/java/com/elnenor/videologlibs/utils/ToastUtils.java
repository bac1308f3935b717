/*
 * Shows a toast with the given text and duration, and does nothing when the context or the text is
 * null.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹出提示
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text, int duration) {
        if (context != null && text != null) {
            Toast.makeText(context, text, duration).show();
        }
    }
}
