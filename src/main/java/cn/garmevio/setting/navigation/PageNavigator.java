package cn.garmevio.setting.navigation;

import android.content.Context;

/**
 * Leaves a settings page.
 */
public interface PageNavigator {
    void back(Context context);
}
