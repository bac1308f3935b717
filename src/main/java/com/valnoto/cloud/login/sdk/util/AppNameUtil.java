package com.valnoto.cloud.login.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The app's name (shown on the sign-in pages) and dp to pixels.
 */
public class AppNameUtil {
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label != null ? label.toString() : context.getPackageName();
    }

    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
