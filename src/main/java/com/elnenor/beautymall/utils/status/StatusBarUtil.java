/*
 * Sets an activity's status bar colour and icon shade through its Window, and reads the system
 * status bar height from resources.
 */
package com.elnenor.beautymall.utils.status;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 商城页面的状态栏：颜色取资源，darkMode 时图标用深色
 */
public class StatusBarUtil {

    public static void setStatusBarMode(Activity activity, boolean darkMode, int colorRes) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Translucent status has to be cleared and system-bar backgrounds enabled, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
        // Icon shade can only be changed from API 23; older versions get only the colour. darkMode
        // sets the light-status-bar flag, which gives dark icons, and all other visibility flags
        // are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (darkMode) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen by name and returns 0 when it is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
