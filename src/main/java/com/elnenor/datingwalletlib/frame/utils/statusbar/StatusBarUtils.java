/*
 * Sets the status bar background of an activity to a given colour and picks dark or light status
 * bar icons to suit it. A null activity is ignored, and both public methods do the same thing.
 */
package com.elnenor.datingwalletlib.frame.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of the wallet screens; on a light colour the status bar icons turn dark.
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent status bar would draw its own scrim over the colour. The platform paints
        // the colour only while the window draws the system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // The light status bar flag exists only from Android M, so older devices get the colour
        // but keep their light icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Start from the current flags so that only the light status bar bit changes and other
            // system UI bits stay set.
            int flags = decor.getSystemUiVisibility();
            // This is a weighted brightness from 0 to 255. White (255, 255, 255) gives 255, which
            // is over 186, so the icons turn dark. Pure red (255, 0, 0) gives 76 and mid grey
            // (128, 128, 128) gives 128, so both keep light icons.
            boolean light = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 186;
            if (light) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }
}
