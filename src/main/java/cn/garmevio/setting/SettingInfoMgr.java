package cn.garmevio.setting;

import android.content.Context;

/**
 * Older entry to the settings: hands out the one SettingManager.
 */
public class SettingInfoMgr {
    public static SettingInfo GetSettingInfo(Context context) {
        return SettingManager.getInstance(context);
    }
}
