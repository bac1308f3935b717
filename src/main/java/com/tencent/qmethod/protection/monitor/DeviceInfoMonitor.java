package com.tencent.qmethod.protection.monitor;

import static com.tencent.qmethod.protection.core.Utils.getReportParam;
import static com.tencent.qmethod.protection.core.Utils.isAppOnForeground;
import static com.tencent.qmethod.protection.core.Utils.isEnableBackground;
import static com.tencent.qmethod.protection.core.Utils.logSystemCall;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

import com.tencent.qmethod.protection.core.MonitorReporter;

/**
 * Wrappers around reads of device identity. Each is reported under DEVICE with the foreground
 * state. The model is public and always read; a secure setting (such as the Android id) is read in
 * the foreground, or in the background when the rule allows it, and otherwise the last value read
 * is given.
 */
public class DeviceInfoMonitor {
    public static final String TAG = "DeviceInfoMonitor";
    private static final String SYSTEM_CALL_DEVICE = "call system api:DeviceInfo.";
    private static final String DEVICE = "privacy_p_device";
    private static final java.util.HashMap<String, String> lastValues = new java.util.HashMap<>();

    public static String getModel() {
        MonitorReporter.onMonitorMethod(DEVICE, "getModel()", getReportParam(isAppOnForeground()));
        return Build.MODEL;
    }

    public static synchronized String getString(ContentResolver resolver, String name) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(DEVICE, "getString(CS)#" + name, getReportParam(curOnFront));
        if (curOnFront || isEnableBackground(DEVICE, "getString(CS)")) {
            logSystemCall(TAG, SYSTEM_CALL_DEVICE + "getString(CS)");
            String v = Settings.Secure.getString(resolver, name);
            lastValues.put(name, v);
            return v;
        }
        return lastValues.get(name);
    }
}
