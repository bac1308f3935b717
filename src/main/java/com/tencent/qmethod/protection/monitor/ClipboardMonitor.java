package com.tencent.qmethod.protection.monitor;

import static com.tencent.qmethod.protection.core.Utils.getReportParam;
import static com.tencent.qmethod.protection.core.Utils.isAppOnForeground;
import static com.tencent.qmethod.protection.core.Utils.logSystemCall;

import android.content.ClipData;
import android.content.ClipboardManager;

import com.tencent.qmethod.protection.core.MonitorReporter;

/**
 * Wrappers around writes to the clipboard. Each is reported under CLIPBOARD with the foreground
 * state and then done (writing what the user asked to copy is always allowed).
 */
public class ClipboardMonitor {
    public static final String TAG = "ClipboardMonitor";
    private static final String SYSTEM_CALL_CLIPBOARD = "call system api:Clipboard.";
    private static final String CLIPBOARD = "privacy_p_clipboard";

    public static void setPrimaryClip(ClipboardManager manager, ClipData clip) {
        MonitorReporter.onMonitorMethod(CLIPBOARD, "setPrimaryClip(C)", getReportParam(isAppOnForeground()));
        logSystemCall(TAG, SYSTEM_CALL_CLIPBOARD + "setPrimaryClip(C)");
        manager.setPrimaryClip(clip);
    }

    @SuppressWarnings("deprecation")
    public static void setText(ClipboardManager manager, CharSequence text) {
        MonitorReporter.onMonitorMethod(CLIPBOARD, "setText(C)", getReportParam(isAppOnForeground()));
        logSystemCall(TAG, SYSTEM_CALL_CLIPBOARD + "setText(C)");
        manager.setText(text);
    }
}
