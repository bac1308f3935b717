/*
 * Static helpers shared across the login code. They cover toasts that ignore empty text, checks of
 * the configuration locale's language or region, and a connectivity check. saveLoginInfo writes a
 * freshly issued token set into the stored account and persists it.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import cn.garmevio.loginlibs.data.AccessToken;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;

import java.util.Locale;

/**
 * @Description 常用工具类
 */
public class AppUtils {
    public static void showToastResId(Context context, int resId) {
        showToast(context, context.getResources().getString(resId));
    }

    /**
     * Only the id, expiry, access token and refresh token are written; other profile fields stay
     * as stored. UserSession's refresh handlers call this after a response parses.
     */
    public static void saveLoginInfo(Context context, AccessToken accessToken) {
        Context appContext = context.getApplicationContext();
        UserAccount account = SettingManager.getAccount(appContext);
        account.setUserId(accessToken.userId);
        // The expiry is stored as text; concatenating with an empty string turns the number into
        // its decimal form.
        account.setExpireTime(accessToken.expireTime + "");
        account.setAccessToken(accessToken.accessToken);
        account.setRefreshToken(accessToken.refreshToken);
        SettingManager.save(appContext);
    }

    public static void showToast(Context context, String text) {
        showToastAt(context, text, false);
    }

    public static void showToastAt(Context context, String text, boolean up) {
        // Null or empty text shows nothing, so callers may pass a possibly missing message without
        // checking it first.
        if (text != null && text.length() > 0) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            if (up) {
                // Only the up variant moves the toast to the top centre; otherwise the system's
                // default position is kept.
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            toast.show();
        }

    }

    /**
     * 是否是中文
     */
    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Matches on language only, so zh_CN and zh_TW locales both count as Chinese.
        return language.equals(Locale.CHINESE.getLanguage());
    }

    /**
     * 是否是台湾区
     */
    public static boolean isTaiwan(Context context) {
        // Needs both the Chinese language and the TW country code; a zh locale with no country, or
        // en_TW, gives false.
        return isChinese(context) && context.getResources().getConfiguration().locale.getCountry().equals(Locale.TAIWAN.getCountry());

    }

    /**
     * 是否是英文状态
     */
    public static boolean isEnglish(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language.equals(Locale.ENGLISH.getLanguage());
    }

    public static boolean isThai(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Compares against the ISO 639 language code directly, since Locale has no constant for
        // Thai.
        return language.equals("th");
    }

    public static boolean isRussian(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language.equals("ru");
    }

    /**
     * 判断网络连接是否已开
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean rslt = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // keeps this from throwing. The result is true only when an active network reports itself
        // available.
        if ((netinfo != null) && (netinfo.isAvailable()))
            rslt = netinfo.isAvailable();
        return rslt;
    }

}
