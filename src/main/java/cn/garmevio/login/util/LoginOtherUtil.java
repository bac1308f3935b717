package cn.garmevio.login.util;

import android.content.Context;

/**
 * Language checks of the login and video pages.
 */
public class LoginOtherUtil {
    public static boolean isChineseLanguage(Context context) {
        return LoginToast.isChinese(context);
    }
}
