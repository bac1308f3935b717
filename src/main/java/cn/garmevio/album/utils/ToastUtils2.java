/*
 * Shows short toasts from a string resource or from text, each gated by the static toastEnabled
 * switch, which silences all three overloads at once when false.
 */
package cn.garmevio.album.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastUtils2 {
    public static boolean toastEnabled = true;

    public static void showToast(Context context, @StringRes int messageId) {
        if (toastEnabled) {
            // The toast is created with empty text and the resource text is set afterwards, the
            // same build order used by every overload.
            final Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(messageId);
            toast.show();
        }
    }

    public static void showToast(Context context, CharSequence text) {
        if (toastEnabled) {
            final Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(text);
            toast.show();
        }
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (toastEnabled) {
            final Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            // Only this overload uses a caller-chosen duration, normally Toast.LENGTH_SHORT or
            // Toast.LENGTH_LONG.
            toast.setDuration(duration);
            toast.setText(text);
            toast.show();
        }
    }
}
