package cn.garmevio.login.util;

import android.content.Context;

import java.util.Locale;

/**
 * The language the app shows: Chinese, and which script.
 */
public class LanguageUtils {
    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    public static boolean isChinese(Context context) {
        return "zh".equals(locale(context).getLanguage());
    }

    /** Chinese in traditional script (Taiwan, Hong Kong, Macao, or the Hant script). */
    public static boolean isTraditionalChinese(Context context) {
        Locale l = locale(context);
        if (!"zh".equals(l.getLanguage())) {
            return false;
        }
        String c = l.getCountry();
        return "Hant".equals(l.getScript()) || "TW".equals(c) || "HK".equals(c) || "MO".equals(c);
    }
}
