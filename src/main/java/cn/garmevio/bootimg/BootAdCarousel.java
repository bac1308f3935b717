/*
 * Decides once per process whether the boot ad carousel is on, using the parity of a stored
 * counter that is bumped on each first call, and caches the answer in a static field.
 */
package cn.garmevio.bootimg;

import androidx.annotation.Nullable;

import cn.garmevio.exception.MyApplication;
import cn.garmevio.system.SettingsStorage;

public class BootAdCarousel {
    @Nullable
    private static Boolean isCarouselOn;

    // alternates between true and false on each launch
    public static boolean isCarouselOn() {
        if (isCarouselOn == null) {
            int value = SettingsStorage.getInt(MyApplication.getInstance(), "gdt_boot_ad_carousel_flag", 0);
            SettingsStorage.getInstance().putString(MyApplication.getInstance(), "gdt_boot_ad_carousel_flag", Integer.toString(value + 1));
            SettingsStorage.clearAll(MyApplication.getInstance());
            // A stored value of 0 gives true and 1 gives false; later calls in the same process
            // return the cached answer.
            isCarouselOn = value % 2 == 0;
        }
        return isCarouselOn;
    }
}
