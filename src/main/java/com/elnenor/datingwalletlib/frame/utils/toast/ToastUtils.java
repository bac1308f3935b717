/*
 * Shows short toasts, either at the default place or in the screen's centre. A null context shows
 * nothing.
 */
package com.elnenor.datingwalletlib.frame.utils.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts of the wallet screens.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        if (context == null) {
            return;
        }
        // The toast uses the application context, so it does not hold on to the activity that
        // asked for it.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showCenterToast(Context context, String text) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        // The offsets of 0, 0 place the toast exactly in the centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
