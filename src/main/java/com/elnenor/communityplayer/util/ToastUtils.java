package com.elnenor.communityplayer.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short messages of the community pages.
 */
public final class ToastUtils {

    public interface OnDismissListener {
        void onDismiss();
    }

    private ToastUtils() {
    }

    public static void show(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    /** Shows the text at the given gravity for a short or long time (Toast durations). */
    public static void show(Context context, String text, int gravity, int duration) {
        if (context == null || text == null) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), text,
                duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(gravity == 0 ? Gravity.CENTER : gravity, 0, 0);
        toast.show();
    }

    /** Shows the text and tells the listener once it has gone. */
    public static void show(Context context, String text, OnDismissListener listener) {
        show(context, text);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).postDelayed(listener::onDismiss, 2000);
        }
    }
}
