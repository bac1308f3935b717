// Stand-in for the privacy-compliance SDK (com.tencent.qmethod.protection): only what the app calls.
package com.tencent.qmethod.protection.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.tencent.qmethod.protection.api.Config;
import com.tencent.qmethod.protection.api.PrivacyProtection;

import java.util.HashMap;
import java.util.List;

/**
 * Foreground state and report helpers of the monitors.
 */
public class Utils {
    private static boolean tracking;
    private static int startedActivities;

    public static synchronized void setTracking(boolean on) {
        tracking = on;
        startedActivities = 0;
    }

    public static synchronized void onActivityStarted() {
        startedActivities++;
    }

    public static synchronized void onActivityStopped() {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    /**
     * From PrivacyProtection.init on: an activity of the app is started. Before it: the process's
     * importance as the system tells it.
     */
    public static synchronized boolean isAppOnForeground() {
        if (tracking) {
            return startedActivities > 0;
        }
        Application app = PrivacyProtection.getApplication();
        if (app == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am != null ? am.getRunningAppProcesses() : null;
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == Process.myPid()) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static String booleanToString(boolean b) {
        return b ? "1" : "0";
    }

    public static void logSystemCall(String tag, String msg) {
        PLog.d(tag, msg);
    }

    public static HashMap<String, String> getReportParam(boolean foreground) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("is_foreground", booleanToString(foreground));
        return map;
    }

    /** Whether the module's rule lets the method run in the background (no rule: it does not). */
    public static boolean isEnableBackground(String module, String method) {
        Config config = ConfigManager.getConfig(module, method);
        return config != null && !config.isBanAccess && !config.isBanBackgroundAccess;
    }
}
