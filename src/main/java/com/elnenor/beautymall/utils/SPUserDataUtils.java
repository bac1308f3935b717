/*
 * Wraps one private preferences file in a lazily created singleton. storeUserData copies eleven
 * static BeautyUser fields into it, and getUserData copies the same eleven back under identical
 * keys and types. The two key lists must therefore change together: a key written with one type
 * and read with another makes SharedPreferences throw ClassCastException.
 */
package com.elnenor.beautymall.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnenor.beautymall.constant.BeautyUser;

/**
 * Keeps the mall's user session (BeautyUser) in shared preferences, so that it outlives the
 * process: storeUserData writes it, getUserData reads it back.
 */
public class SPUserDataUtils {

    /**
     * Name of the preferences file; changing it leaves any previously stored session unread.
     */
    private static final String FILE = "beauty_mall_user";
    private static SPUserDataUtils instance;

    private final SharedPreferences prefs;

    private SPUserDataUtils(Context context) {
        // Holding the application context stops the singleton from keeping an Activity alive.
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The context passed on
     * later calls is ignored.
     */
    public static synchronized SPUserDataUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SPUserDataUtils(context);
        }
        return instance;
    }

    /** Writes the current session. */
    public void storeUserData() {
        // apply() updates the in-memory preferences immediately and writes to disk in the
        // background, without reporting failure. Passing a null string is equivalent to removing
        // that key, so a null field erases its stored value.
        prefs.edit()
                .putString("accessToken", BeautyUser.accessToken)
                .putBoolean("isDebugModel", BeautyUser.isDebugModel)
                .putBoolean("isDevelopModel", BeautyUser.isDevelopModel)
                .putBoolean("isShowHomePageHint", BeautyUser.isShowHomePageHint)
                .putBoolean("isShowIntegraiton", BeautyUser.isShowIntegraiton)
                .putString("saleDesc2", BeautyUser.saleDesc2)
                .putString("telNumber", BeautyUser.telNumber)
                .putString("appSourceVersion", BeautyUser.appSourceVersion)
                .putString("appSourceCode", BeautyUser.appSourceCode)
                .putString("userId", BeautyUser.userId)
                .putString("distributorUserId", BeautyUser.distributorUserId)
                .apply();
    }

    /** Reads the stored session back; values never stored keep what BeautyUser holds. */
    public void getUserData() {
        // Each read uses the current in-memory field as its default. A key that was never stored,
        // or was removed by a null, therefore leaves that field unchanged instead of clearing it.
        BeautyUser.accessToken = prefs.getString("accessToken", BeautyUser.accessToken);
        BeautyUser.isDebugModel = prefs.getBoolean("isDebugModel", BeautyUser.isDebugModel);
        BeautyUser.isDevelopModel = prefs.getBoolean("isDevelopModel", BeautyUser.isDevelopModel);
        BeautyUser.isShowHomePageHint = prefs.getBoolean("isShowHomePageHint", BeautyUser.isShowHomePageHint);
        BeautyUser.isShowIntegraiton = prefs.getBoolean("isShowIntegraiton", BeautyUser.isShowIntegraiton);
        BeautyUser.saleDesc2 = prefs.getString("saleDesc2", BeautyUser.saleDesc2);
        BeautyUser.telNumber = prefs.getString("telNumber", BeautyUser.telNumber);
        BeautyUser.appSourceVersion = prefs.getString("appSourceVersion", BeautyUser.appSourceVersion);
        BeautyUser.appSourceCode = prefs.getString("appSourceCode", BeautyUser.appSourceCode);
        // Restoring userId here is what lets LoginUtils.isLogin see a session that was saved
        // before the process restarted.
        BeautyUser.userId = prefs.getString("userId", BeautyUser.userId);
        BeautyUser.distributorUserId = prefs.getString("distributorUserId", BeautyUser.distributorUserId);
    }
}
