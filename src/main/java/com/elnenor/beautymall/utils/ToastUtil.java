/*
 * Every public method funnels into show. show cancels the toast kept in one static field, then
 * creates and shows the new one from the application context, so at most one toast from this class
 * is on screen. The variants differ only in duration, gravity and vertical offset.
 */
package com.elnenor.beautymall.utils;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 商城提示：同一时间只显示一个 Toast，新的提示替换旧的
 */
public class ToastUtil {

    /**
     * The last toast shown is kept so the next call can cancel it. It is read and written without
     * locking, and Toast.makeText needs a Looper thread, normally the main thread.
     */
    private static Toast sToast;

    public static void showToast(Context context, String text) {
        singleToast(context, text);
    }

    public static void singleToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT, Gravity.BOTTOM, 0);
    }

    /** 断网或加载失败的提示 */
    public static void showOffLineToast(Application application, String text) {
        show(application, text, Toast.LENGTH_SHORT, Gravity.CENTER, 0);
    }

    /** 居中显示并按 yOffset 上下移动 */
    public static void singleToastMove(Application application, String text, int duration, int yOffset) {
        // The duration is passed straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        show(application, text, duration, Gravity.CENTER, yOffset);
    }

    /**
     * Same as singleToastMove, but the display length is always Toast.LENGTH_LONG.
     */
    public static void singleToastLongMove(Application application, String text, int duration, int yOffset) {
        show(application, text, Toast.LENGTH_LONG, Gravity.CENTER, yOffset);
    }

    private static void show(Context context, String text, int duration, int gravity, int yOffset) {
        // A null context or null text shows nothing and leaves the previous toast in place.
        if (context == null || text == null) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        // The application context keeps the static field from holding on to an Activity.
        sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        // The horizontal offset is always 0; only the vertical offset varies.
        sToast.setGravity(gravity, 0, yOffset);
        sToast.show();
    }
}
