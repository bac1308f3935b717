/*
 * Decides once per process whether each of two banners shows. It reads a stored counter, writes
 * back the counter plus one as a string, and treats an even counter as shown. The results are
 * cached in static fields, so later calls in the same process skip storage.
 */
package com.velrivex.utils;

import android.content.Context;

import androidx.annotation.Nullable;

import cn.garmevio.system.SettingsStorage;

public class BannerFlags
{
    /**
     * Null means not yet computed in this process. Once set, the value is returned unchanged for
     * the rest of the process.
     */
    @Nullable private static Boolean discoverBannerFlag = null;
    @Nullable private static Boolean createBannerFlag = null;

    // The flag is read once per process from a persisted counter that is bumped on each read
    public static boolean isCreateBannerShown(Context context) {
        if (discoverBannerFlag == null) {
            int index = SettingsStorage.getInt(context, "discover_banner_flag", 0);
            SettingsStorage.putString(context, (Object) "discover_banner_flag",
                    Integer.toString(index + 1));
            SettingsStorage.clearAll(context);
            // Even counters give true: a stored 0 gives true and writes "1", and a stored 1 gives
            // false.
            discoverBannerFlag = index % 2 == 0;
        }
        return discoverBannerFlag;
    }

    /**
     * Same scheme under the create_banner_flag key, cached in createBannerFlag.
     */
    public static boolean isDiscoverBannerShown(Context context) {
        if (createBannerFlag == null) {
            int index = SettingsStorage.getInt(context, "create_banner_flag", 0);
            SettingsStorage.putString(context, (Object) "create_banner_flag",
                    Integer.toString(index + 1));
            SettingsStorage.clearAll(context);
            createBannerFlag = index % 2 == 0;
        }
        return createBannerFlag;
    }
}
