/*
 * Controls how the status bar looks for an activity: its color and transparency, light or dark
 * icons, a colored placeholder view, and matching top padding on the content root. Dark icons are
 * tried first through reflective window extra flags, then a reflective LayoutParams field, then
 * the platform light-status-bar flag. setStatusBarDarkMode records which path worked in
 * statusBarStyle, and setStatusBarMode reads it to undo that mode. checkTallScreen caches a
 * one-time aspect-ratio test in two volatile flags.
 */
package com.velrivex.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

import app.res2.ViewIds;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    // 状态栏模式：1 MIUI，2 魅族，3 系统默认
    public static int statusBarStyle = 3;

    private static volatile boolean isTallScreenChecked;
    private static volatile boolean isTallScreen;

    public static void setContentPadding(Activity activity, boolean isTransparent) {
        // The content frame must already hold its first child (after setContentView), or
        // getChildAt(0) is null. Top padding is the status bar height when isTransparent is true
        // and 0 otherwise.
        View contentLayout = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentLayout.setPadding(0, isTransparent ? (getStatusBarHeight(activity)) : 0, 0, 0);
    }

    /**
     * 获取状态栏的高度
     *
     * @return int
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        if (isKitKatOrLater()) {
            // Looks up the platform's status_bar_height dimension by name; releases before KitKat
            // use the internal R class instead.
            int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            result = context.getResources().getDimensionPixelSize(resId);
        } else {
            result = getStatusBarHeightInternal(context);

        }
        return result;
    }

    public static TextView createStatusBarView(Activity activity, @ColorInt int color, float alpha) {
        TextView statusBarView = new TextView(activity);
        statusBarView.setBackgroundColor(color);
        statusBarView.setAlpha(alpha);
        statusBarView.setId(getFakeStatusBarViewId());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        return statusBarView;
    }

    public static TextView createDefaultStatusBar(Context activity) {
        return createStatusBarColorView(activity, 0);
    }

    public static TextView createStatusBarColorView(Context activity, int color) {
        TextView statusBar = null;
        if (StatusBarUtils.isMarshmallowOrLater()) {
            // From API 23, a zero color means the highlight color, or white if none is set. Dark
            // icons are requested when an explicit color has luminance above 0.5 or the default
            // resolves to white. Example: 0xFFEEEEEE has luminance about 0.85, so icons turn dark.
            int c = CommonUtils.getHighlightColor() == 0 ? Color.WHITE : CommonUtils.getHighlightColor();
            if (color != 0 ? ColorUtils.calculateLuminance(color) > 0.5 : c == Color.WHITE) {
                StatusBarUtils.setStatusBarDarkMode((Activity) activity);
            }
            statusBar = StatusBarUtils.createStatusBarView((Activity) activity, color == 0 ? (CommonUtils.getHighlightColor() == 0 ? Color.WHITE : CommonUtils.getHighlightColor()) : color, 1.0f);
        } else {
            // Before API 23 there is no light-status-bar flag, so a white or unset highlight
            // becomes black to keep the white icons visible.
            statusBar = StatusBarUtils.createStatusBarView((Activity) activity, color == 0 ? (CommonUtils.getHighlightColor() == 0 || CommonUtils.getHighlightColor() == Color.WHITE ? Color.BLACK : CommonUtils.getHighlightColor()) : color, 1.0f);
        }
        return statusBar;
    }

    public static int getFakeStatusBarViewId() {
        return ViewIds.statusbarutil_fake_status_bar_view;
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setTransparentStatusBarFull(Activity activity) {
        setTransparentStatusBar(activity, true);
    }

    public static void setTransparentStatusBar(Activity activity, boolean isDarkMode) {
        // On Lollipop and later the bar becomes transparent and content padding is reset to 0, so
        // content lays out under the bar; older releases are left unchanged.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColor(activity, Color.TRANSPARENT);
            if (isDarkMode) {
                int c = CommonUtils.getHighlightColor() == 0 ? Color.WHITE : CommonUtils.getHighlightColor();
                if (c == Color.WHITE) {
                    StatusBarUtils.setStatusBarDarkMode(activity);
                }
            }
            View contentLayout = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            contentLayout.setPadding(0, 0, 0, 0);
        }
    }

    public static void setStatusBarMode(Activity activity) {
        // Clears the dark-icon mode last recorded in statusBarStyle; the default 3 clears the
        // system UI flags.
        setStatusBarModeByType(activity, statusBarStyle);
    }

    public static void setStatusBarModeByType(Activity activity, int type) {
        if (type == 1) {
            setMiuiStatusBarDark(activity, false);
        } else if (type == 2) {
            setMeizuStatusBarDark(activity.getWindow(), false);
        } else if (type == 3) {
            // Visibility 0 also drops the layout flags set by setStatusBarColor, not only the
            // light-icon flag.
            activity.getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

    public static Window getWindow(Object contextObj) {
        // Below KitKat no window is returned, so callers such as setStatusBarColor do nothing.
        // Only Activity and Dialog are recognised.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return null;
        }
        Window win = null;
        if (contextObj != null) {
            if (contextObj instanceof Activity) {
                win = ((Activity) contextObj).getWindow();
            } else if (contextObj instanceof Dialog) {
                win = ((Dialog) contextObj).getWindow();
            }
        }

        return win;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Object contextObj, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow(contextObj);
            if (window != null) {
                // Translucent status must be cleared and system bar backgrounds drawn, or
                // setStatusBarColor has no effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.setStatusBarColor(statusColor);
            }

        }
    }

    public static void setImmersiveFlags(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Replaces the systemUiVisibility value outright, so earlier flags are dropped.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.setAttributes(params);
    }

    public static void setStatusBarPadding(Activity activity, boolean isImmersive) {
        // Resets the icon mode first, then pads the content by the status bar height only when
        // isImmersive is true.
        StatusBarUtils.setStatusBarMode(activity);
        if (!isImmersive) {
            View contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (contentView != null) {
                contentView.setPadding(0, 0, 0, 0);
            }
        } else {
            View contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (contentView != null) {
                contentView.setPadding(0, getStatusBarHeight(activity), 0, 0);
            }
        }
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setTranslucentStatusBar(Activity activity, int color) {
        setStatusBarColor(activity, color);
        View contentLayout = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (contentLayout != null) {
            contentLayout.setPadding(0, getStatusBarHeight(activity), 0, 0);
        }
        // A white bar also gets dark icons from API 23 on, where the platform flag exists.
        if (Build.VERSION.SDK_INT >= 23 && color == Color.WHITE) {
            setStatusBarDarkMode(activity);
        }
    }

    public static boolean setMiuiStatusBarDark(Activity activity, boolean darkMode) {
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The flag class and setExtraFlags are both found by reflection. On windows that
                // lack them an exception leads to false, which sends setStatusBarDarkMode on to
                // the next path.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkMode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字
                }
                try {
                    // Also sets or clears the platform light flag from API 23 on. A failure here
                    // still returns true because the extra flag was already applied.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (darkMode) {
                            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        } else {
                            activity.getWindow().getDecorView().setSystemUiVisibility(0);
                        }
                    }
                } catch (Exception ex) {

                }
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static boolean setMeizuStatusBarDark(Window window, boolean darkMode) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // Reads a static bit and sets or clears it in the window attributes' field, then
                // reapplies the attributes. A missing field yields false.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkMode) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static int setStatusBarDarkMode(Activity activity) {
        // Before API 23 the order is extra flags (1), then the LayoutParams field (2), then the
        // platform flag (3); from API 23 the LayoutParams step is skipped. Example: an API 23
        // device without the extra-flags API records 3 and gets the light-status-bar flag.
        int statusBarMode = 0;
        if (!StatusBarUtils.isMarshmallowOrLater()) {
            if (setMiuiStatusBarDark(activity, true)) {
                statusBarMode = 1;
            } else {
                if (setMeizuStatusBarDark(activity.getWindow(), true)) {
                    statusBarMode = 2;
                } else {
                    statusBarMode = 3;
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        } else {
            if (setMiuiStatusBarDark(activity, true)) {
                statusBarMode = 1;
            } else {
                statusBarMode = 3;
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        // Recorded so that setStatusBarMode can later undo the same mode.
        statusBarStyle = statusBarMode;
        return statusBarMode;
    }

    public static void setLightStatusBar(Activity activity) {
        if (StatusBarUtils.isMarshmallowOrLater()) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static boolean checkTallScreen(Context context) {
        if (isTallScreenChecked) {
            return isTallScreen;
        } else {
            // The result is marked as checked before measuring, so a failed measurement is cached
            // as false too (SDK below 21, or no WindowManager).
            isTallScreenChecked = true;
            isTallScreen = false;
        }
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();
                display.getRealSize(size);
                // Dividing the long side by the short side gives the same result in either
                // orientation. Example: 1080 by 2340 gives about 2.17, which passes 1.97.
                int width = size.x < size.y ? size.x : size.y;
                int height = size.x < size.y ? size.y : size.x;
                if (height / (float) width >= 1.97f) {//(1920f/1080f)=1.777f;(2160f/1080f) = 2f;
                    isTallScreen = true;
                }
            }
        }
        return isTallScreen;
    }

    private static int getStatusBarHeightInternal(Context context) {
        int rtn = 0;
        try {
            // Reads the status_bar_height id from the internal R$dimen class by reflection; any
            // failure is logged and 0 is returned.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int sbar = Integer.parseInt(field.get(o).toString());
            rtn = context.getResources().getDimensionPixelSize(sbar);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return rtn;
    }
}
