package cn.garmevio.setting;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

/**
 * What the app knows of this device (model, system, screen, app version), gathered for the
 * personal data export and the feedback parameters.
 */
public class DecorParams {
    private String model;
    private String system;
    private String screen;
    private String appVersion;

    /** Reads the device and app values; returns this. */
    public DecorParams collect(Context context) {
        model = DeviceInfoMonitor.getModel();
        system = "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screen = dm.widthPixels + "x" + dm.heightPixels;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (Exception e) {
            appVersion = null;
        }
        return this;
    }

    /** The collected values, one "name: value" line each. */
    public String toText() {
        return "-----------------------------------------------------------------------------------------------------------\n"
                + "设备信息\n"
                + "\t\t型号：" + model + "\n"
                + "\t\t系统：" + system + "\n"
                + "\t\t屏幕：" + screen + "\n"
                + "\t\t版本：" + appVersion + "\n";
    }

    /** The hardware name and board, "" when the system tells neither. */
    public String readHardwareInfo() {
        StringBuilder b = new StringBuilder();
        if (!TextUtils.isEmpty(Build.HARDWARE)) {
            b.append(Build.HARDWARE);
        }
        if (!TextUtils.isEmpty(Build.BOARD) && !Build.BOARD.equals(Build.HARDWARE)) {
            if (b.length() > 0) {
                b.append('/');
            }
            b.append(Build.BOARD);
        }
        return b.toString();
    }

    /** The hardware info as the feedback parameter carries it: trimmed, "unknown" dropped. */
    public static String describe(String hardware) {
        if (hardware == null) {
            return "";
        }
        String s = hardware.trim();
        return "unknown".equalsIgnoreCase(s) ? "" : s;
    }
}
