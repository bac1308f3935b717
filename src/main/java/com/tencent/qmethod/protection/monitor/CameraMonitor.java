/*
 * Gates each camera open on the app being in the foreground or on a per-method background rule,
 * all through allowed(), which reports every attempt first. The legacy Camera calls return null
 * when blocked, while openCamera just returns, so its state callback gets neither onOpened nor
 * onError.
 */
package com.tencent.qmethod.protection.monitor;

import static com.tencent.qmethod.protection.core.Utils.getReportParam;
import static com.tencent.qmethod.protection.core.Utils.isAppOnForeground;
import static com.tencent.qmethod.protection.core.Utils.isEnableBackground;
import static com.tencent.qmethod.protection.core.Utils.logSystemCall;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import com.tencent.qmethod.protection.core.MonitorReporter;

/**
 * Wrappers around the calls that open a camera. Each reports the call under CAMERA with the
 * foreground state; in the background, unless the method's rule allows it, no camera is opened
 * (the Camera calls give null).
 */
public class CameraMonitor {
    public static final String TAG = "CameraMonitor";
    /**
     * Log prefix; allowed() appends the method key, e.g. "call system api:Camera.open(I)".
     */
    private static final String SYSTEM_CALL_CAMERA = "call system api:Camera.";
    private static final String CAMERA = "privacy_p_camera";

    /**
     * The method key names both the reported entry and the background rule looked up; the log line
     * is written only when the call goes through.
     */
    private static boolean allowed(String method) {
        boolean curOnFront = isAppOnForeground();
        MonitorReporter.onMonitorMethod(CAMERA, method, getReportParam(curOnFront));
        if (curOnFront || isEnableBackground(CAMERA, method)) {
            logSystemCall(TAG, SYSTEM_CALL_CAMERA + method);
            return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static Camera open() {
        // Callers must handle null from the block here as well as the null Camera.open() itself
        // gives when the device has no back-facing camera.
        return allowed("open()") ? Camera.open() : null;
    }

    @SuppressWarnings("deprecation")
    public static Camera open(int cameraId) {
        return allowed("open(I)") ? Camera.open(cameraId) : null;
    }

    @SuppressLint("MissingPermission")
    public static void openCamera(CameraManager manager, String cameraId, CameraDevice.StateCallback callback,
                                  Handler handler) throws CameraAccessException {
        if (allowed("openCamera(SCH)")) {
            manager.openCamera(cameraId, callback, handler);
        }
    }
}
