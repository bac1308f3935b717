/*
 * Shows login-page messages so that each new one cancels the previous toast, and remembers when
 * the last one appeared. It also holds the small checks pages make before acting: language and
 * region from the current locale, network connectivity, and saving the user id and tokens of a
 * finished login or registration in SettingManager. The message state lives in two static fields
 * shared by every caller.
 */
package cn.garmevio.login.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.util.Locale;

import cn.garmevio.loginlibs.data.AccessToken;
import data.account.http.bean.RegisterCodeRequest;
import cn.garmevio.setting.SettingManager;

/**
 * Short messages of the login pages (one shown at a time), and the small checks they make first.
 */
public class LoginToast {
    /**
     * The toast shown last, kept so the next show can cancel it.
     */
    private static Toast current;
    /**
     * Wall-clock time of the last show, read by isShowing.
     */
    private static long shownAt;
    private static final long SHORT_MS = 2000;

    public static void show(Context context, String text) {
        // A null context or null or empty text shows nothing and leaves the previous toast on
        // screen.
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        if (current != null) {
            current.cancel();
        }
        // Built on the application context so the static field does not hold on to the calling
        // page.
        current = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        current.show();
        shownAt = System.currentTimeMillis();
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        showRes(context, resId);
    }

    public static void show(Context context, int resId) {
        showRes(context, resId);
    }

    /** The device's region is mainland China (its locale's country is CN). */
    public static boolean isMainlandChina(Context context) {
        return "CN".equals(locale(context).getCountry());
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showRes(Context context, int resId) {
        show(context, context.getString(resId));
    }

    /** True while the last message is still on screen. */
    public static boolean isShowing(Context context) {
        // Measured from the last call to show, not from the toast itself: shown at 10000 ms, a
        // call at 11500 gives true and one at 12000 gives false. The context is not used.
        return current != null && System.currentTimeMillis() - shownAt < SHORT_MS;
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    public static boolean isEnglish(Context context) {
        return "en".equals(locale(context).getLanguage());
    }

    public static boolean isChinese(Context context) {
        return "zh".equals(locale(context).getLanguage());
    }

    /** Keeps the tokens of a finished login. */
    public static void saveLoginInfo(Context context, AccessToken token) {
        SettingManager sm = SettingManager.getInstance(context);
        // The token must not be null; its four fields are written and one commit stores them
        // together.
        sm.setUserId(token.userId);
        sm.setAccessToken(token.accessToken);
        sm.setRefreshToken(token.refreshToken);
        sm.setExpireTime(token.expireTime);
        sm.commit();
    }

    /** Keeps the account of a finished registration (its id and token) as the signed-in one. */
    public static void saveRequest(Context context, RegisterCodeRequest request) {
        // Registration stores only the id and token; the refresh token and expiry keep their old
        // values.
        if (request == null) {
            return;
        }
        SettingManager sm = SettingManager.getInstance(context);
        sm.setUserId(request.userId);
        sm.setAccessToken(request.token);
        sm.commit();
    }
}
