/*
 * Holds the feature names a logged-in user may use, in memory and in shared preferences.
 * initPermission must run first: it sets the context that saving and the one-argument check rely
 * on, and it loads the last saved set. updatePermissionList and closeUserPermission then replace
 * or clear that set. An empty set means no restriction at all.
 */
package com.velrivex.common.mqtt_v2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 用户权限：登录时服务器下发该用户可用的功能列表（功能名），保存下来供各处点击前检查。
 * 列表为空（未下发或未登录）时不限制；否则只有列表里的功能可用。功能名是资源的名字，
 * 或直接给出的字符串。
 */
public class UserPermissionManager {
    private static final String PREFS = "user_permission";
    private static final String KEY_LIST = "permission_list";

    private static Context appContext;
    private static final Set<String> permissions = new HashSet<>();

    /** 读出上次登录保存的列表 */
    public static synchronized void initPermission(Context context) {
        appContext = context.getApplicationContext();
        permissions.clear();
        Set<String> saved = prefs().getStringSet(KEY_LIST, null);
        if (saved != null) {
            permissions.addAll(saved);
        }
    }

    /** 退出登录：清空列表 */
    public static synchronized void closeUserPermission() {
        permissions.clear();
        if (appContext != null) {
            prefs().edit().remove(KEY_LIST).apply();
        }
    }

    /** 登录后换成服务器下发的列表 */
    public static synchronized void updatePermissionList(List<String> list) {
        permissions.clear();
        if (list != null) {
            for (String name : list) {
                if (!TextUtils.isEmpty(name)) {
                    permissions.add(name);
                }
            }
        }
        if (appContext != null) {
            // Stores a copy, so the saved set is not the live one that later clear calls change.
            prefs().edit().putStringSet(KEY_LIST, new HashSet<>(permissions)).apply();
        }
    }

    public static boolean checkPermission(int resId) {
        return checkPermission(appContext, resId);
    }

    public static synchronized boolean checkPermission(Context context, int resId) {
        if (permissions.isEmpty()) {
            return true;
        }
        // Without a context no resource name can be looked up, so the check passes.
        if (context == null) {
            return true;
        }
        String name;
        try {
            name = context.getResources().getResourceEntryName(resId);
        } catch (Exception e) {
            // An id with no resource entry also passes.
            return true;
        }
        // With a saved set of chat and publish, an id whose entry name is chat passes and one
        // named share fails.
        return permissions.contains(name);
    }

    public static synchronized boolean checkPermissionValue(String value) {
        // A null value passes only when no list is set.
        return permissions.isEmpty() || (value != null && permissions.contains(value));
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
