package cn.garmevio.setting;

import android.app.Activity;
import android.content.Context;

/**
 * The one store of the app's settings and signed-in account. Every getter hands out the same
 * instance (one per process), under the type its caller wants.
 */
public class SettingManager extends SettingInfo {
    private static SettingManager instance;

    private SettingManager(Context context) {
        super(context);
    }

    public static synchronized SettingManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SettingManager(context);
        }
        return instance;
    }

    public static SettingManager getAccount(Context context) {
        return getInstance(context);
    }

    public static SettingManager getUserAccount(Context context) {
        return getInstance(context);
    }

    public static SettingManager getSettings(Context context) {
        return getInstance(context);
    }

    public static SettingManager getSettingInfo(Context context) {
        return getInstance(context);
    }

    public static SettingManager getInfo(Context context) {
        return getInstance(context);
    }

    public static SettingManager getUserInfo(Context context) {
        return getInstance(context);
    }

    /** Writes the settings to storage. */
    public static void save(Context context) {
        getInstance(context).commit();
    }

    /** Leaving the settings: writes them; the account stays (signing out is the instance's clear). */
    public static void clear(Context context) {
        save(context);
    }

    /** An activity going to the background writes what was changed. */
    public static void onActivityPause(Activity activity) {
        save(activity);
    }

    public void setPhoneNum(String phone) {
        setMobile(phone);
    }

    public void setAreaCode(String areaCode) {
        setZoneNum(areaCode);
    }

    public void setCountryCode(String countryCode) {
        setZoneNum(countryCode);
    }

    public void setHeadUrl(String url) {
        setAvatar(url);
    }

    public void setAvatarUrl(String url) {
        setAvatar(url);
    }

    /** The local file of the user's head image. */
    public void setHeadPath(String path) {
        put(KEY_HEAD_PATH, path);
    }

    public void setHeadImagePath(String path) {
        setHeadPath(path);
    }
}
