/*
 * Reads and writes string and boolean values in one private preferences file. Writes use apply, so
 * new values are visible to readers at once while the disk write finishes later.
 */
package com.elnenor.datingwalletlib.frame.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The wallet's shared preferences.
 */
public class PreferenceStore {

    private static final String NAME = "dating_wallet";

    /**
     * The context must not be null; every method here goes through it.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
