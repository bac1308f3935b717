/*
 * Keeps vlog settings as strings in the app's private SharedPreferences file named by
 * VlogConfigHolder. Writes share one static editor: putString adds to it and save applies the
 * batch asynchronously, so values put but not yet saved are not seen by getString.
 */
package com.elnenor.videologlibs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnenor.videologlibs.config.VlogConfigHolder;

/**
 * vlog 的小量设置：值以文本存入 SharedPreferences，putString 后由 save 提交
 */
public class PrefUtils {

    private static SharedPreferences.Editor editor;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(VlogConfigHolder.getSpName(), Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static int getInt(Context context, String key, int def) {
        String value = getString(context, key, null);
        if (value == null) {
            return def;
        }
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42, while "4.2" falls back to def.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static synchronized void putString(Context context, String key, String value) {
        if (editor == null) {
            editor = prefs(context).edit();
        }
        editor.putString(key, value);
    }

    public static synchronized void save(Context context) {
        if (editor != null) {
            editor.apply();
            // Cleared so the next putString opens a fresh editor.
            editor = null;
        }
    }
}
