/*
 * Singleton preference store for theme unlock flags. Unlocking writes "1" under a key built from
 * the theme ID and then calls commitAll. A theme counts as unlocked when that key holds any
 * non-null value. The static methods are synchronized on the class, and reads and writes go
 * through AbsPropertyStorage's string accessors.
 */
package com.elnenor.videologlibs.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garmevio.framework2.AbsPropertyStorage;

/*
 * 主题解锁状态存储
 */
public class ThemeUnlockStorage extends AbsPropertyStorage {
    private static ThemeUnlockStorage instance;
    private SharedPreferences prefs = null;

    public static ThemeUnlockStorage getInstance() {
        if (instance == null) {
            instance = new ThemeUnlockStorage();
        }
        return instance;
    }

    private ThemeUnlockStorage() {
    }

    public static synchronized void putValue(Context ctx, Object key, String value) {
        // A null key or value is ignored without error; keys are stored in their toString form.
        if (key != null && value != null) {
            getInstance().putString(ctx, key.toString(), value);
        }
    }

    public static synchronized boolean isThemeUnlocked(Context ctx, int themeId) {
        // Theme 12 is looked up under the key "theme_unlock_id_12".
        return !isKeyAbsent(ctx, "theme_unlock_id_" + themeId);
    }

    public static synchronized boolean isKeyAbsent(Context ctx, Object key) {
        return getValue(ctx, key) == null;
    }

    public static synchronized String getValue(Context ctx, Object key) {
        String rst = null;
        if (key != null) {
            rst = getInstance().getString(ctx, key.toString(), null);
        }
        return rst;
    }

    public static synchronized void unlockTheme(Context ctx, int themeID) {
        putFlag(ctx, "theme_unlock_id_" + themeID);
        // clear runs commitAll, so the new flag is committed right after it is written.
        clear(ctx);
    }

    public static synchronized void clear(Context context) {
        getInstance().commitAll(context);
    }

    public static synchronized void putFlag(Context ctx, Object key) {
        putValue(ctx, key, "1");
    }

    @Override
    protected SharedPreferences getPreferences(Context ctx) {
        // Opened once with the holder's preference file name and then cached, so contexts passed
        // later are not used.
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(VlogConfigHolder.getSpName(), Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
