/*
 * Drives one device camera from any thread by turning each public call into a Message for a
 * private HandlerThread, whose CameraHandler owns a CameraBase engine (a Camera2Controller or a
 * CameraController) and runs every engine call in queue order. Engine events come back through
 * messageCallback: errors trigger a bounded retry that rebuilds the engine on the legacy API, and
 * most other events are posted to the main looper before reaching the CameraListener. An
 * OrientationEventListener snaps raw sensor angles to 90° steps with hysteresis and reports them
 * alongside a smoothed angle. open() must run first, because it creates mainHandler, the worker
 * thread, the engine and the orientation listener that later calls rely on.
 */
package com.elnenor.camerasupportlibs;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.OrientationEventListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.content.PermissionChecker;

import com.tencent.qmethod.protection.monitor.CameraMonitor;

public final class CameraController2 {
    private final Context context;
    private HandlerThread workerThread;
    private CameraHandler cameraHandler;
    private Handler mainHandler;
    private CameraListener listener;
    private OrientationEventListener orientationListener;
    private CameraBase.CameraInfo cameraInfo;
    /**
     * Counts errors since the last preview start; reset to 0 when a preview starts, so the retry
     * limit applies per run rather than per controller lifetime.
     */
    private int restartCount = 0;
    /**
     * Set by stopPreview() and cleared by onPreviewStarted(); lets close() skip a second close
     * message when the preview was already stopped.
     */
    private boolean stopped = false;
    /**
     * Receives engine events on whatever thread the engine uses; events that touch the listener
     * are either posted to mainHandler or called directly, as each method below shows.
     */
    private CameraCallback messageCallback = new CameraCallback() {
        @Override
        public void onFrame(int id, byte[] data, int format) {
            CameraController2.this.onFrame(data, format);
        }

        @Override
        public void onCameraInfo(@NonNull CameraBase.CameraInfo info) {
            cameraInfo = info;
        }

        @Override
        public void onDisplayReset(int error) {
            // A reset is reported as a display change to rotation 0; the error code is not passed
            // on.
            notifyDisplayChanged(0);
        }

        @Override
        public void onRotationChanged(int error) {
            notifyRotation(error);
        }

        // Before retrying, a test open of the camera decides whether the failure is a permission
        // problem. With restartCount starting at 0, errors 1 to 3 each trigger restartCamera() and
        // the fourth in a row reports onOpenFailed, unless a preview start resets the count in
        // between.
        @Override
        public void onError(int error) {
            //打开或者预览错误
            if (canOpenCamera(context)) { //有权限
                restartCount++;
                if (restartCount <= 3) {
                    restartCamera();
                } else {
                    notifyOpenFailed();
                }
            } else { //没有权限
                notifyNoPermission();
            }
        }

        @Override
        public void onDisplayChanged(int id, int error) {
            //显示方向改变
            notifyDisplayChanged(error);
        }

        @Override
        public void onResult(@Nullable ArrayMap<String, Object> result) {
            CameraController2.this.onResult(result);
        }

        @Override
        public void onPreviewStarted(int mode) {
            restartCount = 0;
            notifyPreviewStarted();
        }
    };

    public CameraController2(Context context) {
        this.context = context;
    }

    /**
     * Called directly on the orientation listener's thread, not through mainHandler.
     */
    private void onOrientationChanged2(int orientation, int snap, float previousStandardizedOrientation, float mostNormalized) {
        if (listener != null) {
            listener.onOrientationChanged2(orientation, snap, previousStandardizedOrientation, mostNormalized);
        }
    }

    /**
     * Posted so the listener sees results on the main thread; the null check runs at delivery
     * time, so a listener cleared by close() in between gets nothing.
     */
    private void onResult(@Nullable final ArrayMap<String, Object> result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Frames go to the listener synchronously on the engine's thread, with no posting, so the
     * listener must not block or hold on to data beyond what the engine allows.
     */
    private void onFrame(byte[] data, int format) {
        if (listener != null) {
            listener.onFrame(data, format);
        }
    }

    /**
     * Rounds an angle to a multiple of 90 and keeps the previous value while the raw angle stays
     * within 60° of it. Because absOrientation is never negative, the remainder test always holds,
     * so every odd 45° band is bumped up: 100 gives level 2 and 90, 150 gives level 3 then 4 and
     * 180. From a start (prev -1 or 0), raw angles above 300 or below 60 give 0, so 310 stays at
     * 0. With prev 90, a raw 140 snaps to 180 but lies between 30 and 150, so 90 is kept; a raw
     * 150 is not below 150 and returns 180.
     */
    private static float snapOrientation(float orientation, float prevOrientation) {
        float absOrientation = Math.abs(orientation);
        if (absOrientation == 0) {
            return absOrientation;
        }
        int level = (int) (absOrientation / 45);
        if ((level % 2 != 0) && ((absOrientation % 45)) >= 0) {
            level++;
        }
        float outputBase = orientation / absOrientation;
        float snapped = Math.abs(outputBase * level * 45) % 360;

        // 与上次角度接近时保持不变，避免来回抖动
        if (snapped != prevOrientation) {
            if (prevOrientation == -1 || prevOrientation == 0) {
                if (absOrientation > 300 || absOrientation < 60) {
                    return 0f;
                }
            }

            if (absOrientation > (prevOrientation - 60 + 360) % 360
                    && absOrientation < (60 + prevOrientation + 360) % 360) {
                return prevOrientation;
            }
        }
        return snapped;
    }

    /**
     * Checks the CAMERA permission and, if granted, really opens and releases the legacy camera,
     * so true means the device could be opened now. Any exception while opening counts as false;
     * the finally block releases the camera whether or not getParameters succeeded.
     */
    private static boolean canOpenCamera(Context context) {
        boolean canUse = false;
        int cameraPermission = PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA);
        if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
            Camera mCamera = null;
            try {
                mCamera = CameraMonitor.open();
                canUse = mCamera != null && mCamera.getParameters() != null;
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (mCamera != null) {
                    mCamera.release();
                }
            }
        }
        return canUse;
    }

    /**
     * The display rotation is delivered on the main thread; requires mainHandler, which exists
     * only after open().
     */
    private void notifyDisplayChanged(final int orientation) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDisplayChanged(orientation);
                }
            }
        });
    }

    /**
     * Unlike the other notifications, this calls the listener on the engine's callback thread.
     */
    private void notifyRotation(int orientation) {
        if (listener != null) {
            listener.onRotationChanged(orientation);
        }
    }

    private void setupOrientationListener() {
        // The two anonymous fields start at -1 to mark that no reading has been seen yet; both
        // snapOrientation and the first-reading branch below test for that value.
        orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_UI) {
            float previousAngle = -1;
            float previousSmoothed = -1;

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Trace: raw 100 on the first reading snaps to 90, normalized becomes 270,
                // previousSmoothed becomes 0, and 0 - 270 = -270 < -180 turns smoothed into -90.
                // The listener gets (100, 90, 0, -90) and previousSmoothed becomes 270.
                float snap = snapOrientation(orientation, previousAngle);
                previousAngle = snap;
                float normalized = (360 - snap) % 360;
                // Repeated normalized values are dropped, so the listener hears only about changes
                // in the snapped angle.
                if (normalized < 0 || normalized == previousSmoothed) {
                    return;
                }
                if (previousSmoothed == -1) {
                    previousSmoothed = 0;
                }
                float smoothed = normalized;
                // Shifts the new value by 360 when the jump from the previous value exceeds half a
                // turn. Example: previous 270 and new 0 give 270 > 180, so smoothed becomes -360
                // and then 360, a step of +90 instead of -270.
                if ((previousSmoothed - smoothed) < -180) {
                    smoothed -= 360;
                } else if ((previousSmoothed - smoothed) > 180) {
                    smoothed -= 360;
                    smoothed = -smoothed;
                }

                onOrientationChanged2(orientation, ((int) snap) % 360, previousSmoothed, smoothed);
                // Stores the unshifted value, so the next comparison is always made against an
                // angle in the range 0 to 359.
                previousSmoothed = normalized;
            }
        };
    }

    /**
     * Sent when onError finds the camera cannot be opened with current permissions; surfaces as
     * CameraListener.onCameraError on the main thread.
     */
    private void notifyNoPermission() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCameraError();
                }
            }
        });
    }

    private void notifyPreviewStarted() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPreviewStarted();
                }
            }
        });
    }

    private void notifyOpenFailed() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOpenFailed();
                }
            }
        });
    }

    /**
     * Reads the field once into a local so a concurrent stopThread() that nulls cameraHandler
     * cannot turn the check and the post into a null dereference.
     */
    private void restartCamera() {
        // Posted to the worker thread, which owns the engine.
        final CameraHandler handler = cameraHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.fallbackToLegacy();
            }
        });
    }

    /**
     * Each open() creates a new worker thread and a new CameraHandler bound to its looper; nothing
     * here stops a previous one.
     */
    private void startThread() {
        workerThread = new HandlerThread("Camera Thread");
        workerThread.start();
        cameraHandler = new CameraHandler(workerThread.getLooper(), context);
    }

    /**
     * reset() clears the cached size, config and callbacks from the calling thread. quitSafely
     * still lets already queued messages run, such as the close message that close() posts just
     * before this, and join() waits for them. If the join is interrupted, the fields are left set.
     */
    private void stopThread() {
        if (workerThread == null) {
            return;
        }
        cameraHandler.reset();
        workerThread.quitSafely();
        try {
            workerThread.join();
            workerThread = null;
            cameraHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开相机命令
     */
    public void open(boolean mirror, boolean camera2) {
        // Creates the main-thread handler used by every notify method and by onResult; callbacks
        // arriving before this line runs would have no handler to post to.
        mainHandler = new Handler(Looper.getMainLooper());
        startThread();
        // Set directly on the handler before the open message is queued, so initEngine on the
        // worker thread sees both flags when it chooses the engine.
        cameraHandler.mirror = mirror;
        cameraHandler.camera2Forced = camera2;
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_OPEN_CAMERA, messageCallback).sendToTarget();
        //setup orientation listener
        setupOrientationListener();
    }

    /**
     * Returns the camera count reported through onCameraInfo, or 2 until that callback has
     * arrived.
     */
    public int onCameraError() {
        return cameraInfo != null ? cameraInfo.cameraCount : 2;
    }

    /**
     * Returns the camera id reported through onCameraInfo, or 1 until that callback has arrived.
     */
    public int onOpenFailed() {
        return cameraInfo != null ? cameraInfo.cameraId : 1;
    }

    public void onRotationChanged(int rotation) {
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_ROTATION_CHANGED, rotation, 0).sendToTarget();
    }

    /**
     * Clears the stopped flag and the retry count, turns on orientation tracking and queues the
     * engine's startPreview; orientationListener exists only after open().
     */
    public void onPreviewStarted() {
        stopped = false;
        restartCount = 0;
        orientationListener.enable();
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_START_PREVIEW).sendToTarget();
    }

    public void setZoomLevel(int level) {
        // Sends MESSAGE_DISPLAY_ORIENTATION_CHANGED, which handleMessage routes to the engine's
        // setZoomLevel with level in arg1.
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_DISPLAY_ORIENTATION_CHANGED, level, 0).sendToTarget();
    }

    public void setFlashMode(int mode) {
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_FLASH_MODE, mode, 0).sendToTarget();
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_SWITCH_CAMERA).sendToTarget();
    }

    public void setExposure(int percent) {
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_EXPOSURE, percent, 0).sendToTarget();
    }

    /**
     * 设置聚焦模式
     */
    public void setFocusArea(int focusMode) {
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_FOCUS_AREA, focusMode, 0).sendToTarget();
    }

    public void setPreviewSize(int width, int height) {
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_SET_PREVIEW_SIZE, width, height).sendToTarget();
    }

    public void setMirror(boolean mirror) {
        // The boolean is boxed into msg.obj and unboxed by the cast in handleMessage.
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_MIRROR, mirror).sendToTarget();
    }

    /**
     * 拍摄
     */
    public void takePicture() {
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_TAKE_PICTURE).sendToTarget();
    }

    public void setListener(CameraListener listener) {
        this.listener = listener;
    }

    /**
     * 关闭相机
     */
    public void close() {
        if (!stopped) {
            stopPreview();
        }
        listener = null;
        orientationListener = null;
        stopThread();
    }

    /**
     * 继续预览
     */
    public void resumePreview() {
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_RESUME_PREVIEW).sendToTarget();
    }

    /**
     * 暂停预览
     */
    public void pausePreview() {
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_PAUSE_PREVIEW).sendToTarget();
    }

    /**
     * 关闭预览
     */
    public void stopPreview() {
        if (stopped) {
            return;
        }
        stopped = true;
        if (orientationListener != null) {
            orientationListener.disable();
        }
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_CLOSE_CAMERA).sendToTarget();
    }

    /**
     * 切换闪光灯
     */
    public void toggleFlash() {
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_TOGGLE_FLASH).sendToTarget();
    }

    public void startRecording() {
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_START_RECORDING).sendToTarget();
    }

    public void setPreviewConfig(PreviewConfig config) {
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_SET_PREVIEW_CONFIG, config).sendToTarget();
    }

    /**
     * 设置采集参数
     */
    public void setCaptureParams(CaptureParams params) {
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_SET_CAPTURE_PARAMS, params).sendToTarget();
    }

    /**
     * 设置视角
     */
    public void setCropRegion(float percent, float xOffset, float yOffset, float viewRatio) {
        // Packed in the order that applyCropRegion unpacks: percent, x offset, y offset, view
        // ratio.
        float[] points = {percent, xOffset, yOffset, viewRatio};
        Message.obtain(cameraHandler, CameraHandler.MESSAGE_ZOOM, points).sendToTarget();
    }

    /**
     * Three callbacks must be implemented; the others are optional and do nothing by default.
     */
    public static abstract class CameraListener {
        public abstract void onCameraError();

        public abstract void onDisplayChanged(int displayRotation);

        public abstract void onOrientationChanged2(int orientation, int snap, float oMinus, float so);

        public void onResult(@Nullable ArrayMap<String, Object> result) {
        }

        public void onFrame(byte[] data, int format) {
        }

        public abstract void onOpenFailed();

        public void onRotationChanged(int rotation) {
        }

        public void onPreviewStarted() {
        }
    }

    /**
     * Runs on the worker thread, so engine is created, used and closed on one thread only; every
     * private method here assumes initEngine has already run.
     */
    private static class CameraHandler extends Handler {
        /**
         * Each message code must differ from the others because handleMessage dispatches on
         * msg.what alone.
         */
        private static final int MESSAGE_CLOSE_CAMERA = 0x000F;
        private boolean mirror = false;
        private boolean camera2Forced = false;
        private CameraBase engine;
        private CameraCallback callbacks;
        private Context context;
        private static final int MESSAGE_OPEN_CAMERA = 0X0000;
        private static final int MESSAGE_SET_PREVIEW_SIZE = 0X0001;
        private static final int MESSAGE_SET_PREVIEW_CONFIG = 0X0002;
        private static final int MESSAGE_START_PREVIEW = 0X0003;
        private static final int MESSAGE_START_RECORDING = 0X0004;
        private static final int MESSAGE_EXPOSURE = 0X0005;
        private static final int MESSAGE_ROTATION_CHANGED = 0X0006;
        private static final int MESSAGE_FOCUS_AREA = 0X0007;
        private static final int MESSAGE_TOGGLE_FLASH = 0X0008;
        private static final int MESSAGE_MIRROR = 0X0009;
        private static final int MESSAGE_FOCUS = 0X000A;
        private static final int MESSAGE_TAKE_PICTURE = 0X000B;
        private static final int MESSAGE_PAUSE_PREVIEW = 0X000C;
        private static final int MESSAGE_RESUME_PREVIEW = 0X000D;
        private static final int MESSAGE_SWITCH_CAMERA = 0X000E;
        private static final int MESSAGE_ZOOM = 0X0010;
        private static final int MESSAGE_SET_CAPTURE_PARAMS = 0X0011;
        private static final int MESSAGE_DISPLAY_ORIENTATION_CHANGED = 0X0012;
        /**
         * Cached copies of the last size and config, kept so fallbackToLegacy can set up a new
         * engine with the same values.
         */
        private PreviewConfig previewConfig;
        private int previewWidth, previewHeight;

        private CameraHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        /**
         * 清空缓存的预览参数
         */
        private void reset() {
            previewWidth = 0;
            previewHeight = 0;
            previewConfig = null;
            callbacks = null;
        }

        private void setRotation(int rotation) {
            engine.setRotation(rotation);
        }

        private void pausePreview() {
            engine.pausePreview();
        }

        private void resumePreview() {
            engine.resumePreview();
        }

        private void setExposure(int percent) {
            engine.setExposure(percent);
        }

        private void setZoomLevel(int level) {
            engine.setZoomLevel(level);
        }

        private void startRecording() {
            engine.startRecording();
        }

        private void switchCamera() {
            engine.switchCamera();
        }

        private void startPreview() {
            engine.startPreview();
        }

        private void toggleFlash() {
            engine.toggleFlash();
        }


        /**
         * Caches the size before passing it on so a later fallback can reapply it.
         */
        private void setPreviewSize(int width, int height) {
            previewWidth = width;
            previewHeight = height;
            engine.setPreviewSize(width, height);
        }

        private void setPreviewConfig(PreviewConfig config) {
            previewConfig = config;
            engine.setPreviewConfig(config);
        }

        /**
         * The legacy CameraController is chosen whenever mirror is true, and otherwise when
         * supportsCamera2 returns false.
         */
        private void initEngine(CameraCallback callback) {
            callbacks = callback;
            if (!mirror && supportsCamera2(context)) {
                engine = new Camera2Controller(context, callbacks);
            } else {
                engine = new CameraController(context, callbacks);
            }
        }

        private void setFocusArea(int mode) {
            engine.setFocusArea(mode);
        }

        // 出错后改用旧版相机接口重新打开
        private void fallbackToLegacy() {
            if (previewWidth > 0 && previewHeight > 0 && previewConfig != null) {
                if (engine instanceof Camera2Controller) {
                    engine.closeCamera();
                    engine = null;
                    engine = new CameraController(context, callbacks);
                    engine.setPreviewSize(previewWidth, previewHeight);
                    engine.setPreviewConfig(previewConfig);
                    engine.startRecording();
                }
                engine.startPreview();
            }
        }

        private void takePicture() {
            engine.takePicture();
        }

        @Override
        public void handleMessage(Message msg) {
            // Each case unpacks the arguments the matching public method packed: ints in arg1 and
            // arg2, objects in obj.
            switch (msg.what) {
                case MESSAGE_OPEN_CAMERA:
                    initEngine((CameraCallback) msg.obj);
                    break;
                case MESSAGE_TAKE_PICTURE:
                    takePicture();
                    break;
                case MESSAGE_ROTATION_CHANGED:
                    setRotation(msg.arg1);
                    break;
                case MESSAGE_START_PREVIEW:
                    startPreview();
                    break;
                case MESSAGE_TOGGLE_FLASH:
                    toggleFlash();
                    break;
                case MESSAGE_ZOOM:
                    applyCropRegion((float[]) msg.obj);
                    break;
                case MESSAGE_DISPLAY_ORIENTATION_CHANGED:
                    setZoomLevel(msg.arg1);
                    break;
                case MESSAGE_START_RECORDING:
                    startRecording();
                    break;
                case MESSAGE_EXPOSURE:
                    setExposure(msg.arg1);
                    break;
                // Expects msg.obj to be a float array whose first two entries are the focus
                // coordinates.
                case MESSAGE_FOCUS:
                    setFocusPoint((float[]) msg.obj);
                    break;
                case MESSAGE_RESUME_PREVIEW:
                    resumePreview();
                    break;
                case MESSAGE_PAUSE_PREVIEW:
                    pausePreview();
                    break;
                case MESSAGE_SET_PREVIEW_CONFIG:
                    setPreviewConfig((PreviewConfig) msg.obj);
                    break;
                case MESSAGE_SWITCH_CAMERA:
                    switchCamera();
                    break;
                case MESSAGE_SET_PREVIEW_SIZE:
                    setPreviewSize(msg.arg1, msg.arg2);
                    break;
                case MESSAGE_SET_CAPTURE_PARAMS:
                    setCaptureParams((CaptureParams) msg.obj);
                    break;
                case MESSAGE_FOCUS_AREA:
                    setFocusArea(msg.arg1);
                    break;
                case MESSAGE_FLASH_MODE:
                    setFlashMode(msg.arg1);
                    break;
                case MESSAGE_CLOSE_CAMERA:
                    closeCamera();
                    break;
                case MESSAGE_MIRROR:
                    setMirror((boolean) msg.obj);
                    break;
                default:
                    break;
            }
        }

        private static final int MESSAGE_FLASH_MODE = 0X0013;

        private void setFlashMode(int mode) {
            engine.setFlashMode(mode);
        }

        private void closeCamera() {
            engine.closeCamera();
        }

        private void setMirror(boolean mirror) {
            engine.setMirror(mirror);
        }

        private void setCaptureParams(CaptureParams params) {
            engine.setCaptureParams(params);
        }

        private void setFocusPoint(float[] points) {
            engine.setFocusPoint(points[0], points[1]);
        }

        /**
         * 是否支持camera2
         */
        private boolean supportsCamera2(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (camera2Forced) {
                    return true;
                }
                try {
                    CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                    if (manager != null) {
                        String[] cameraIds = manager.getCameraIdList();
                        for (String id : cameraIds) {
                            CameraCharacteristics cameraCharacteristics = manager.getCameraCharacteristics(id);
                            Integer hardwareLevel = cameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                            if (hardwareLevel == null || hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED || hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                                return false;
                            }
                        }
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return false;
        }

        /**
         * Expects exactly the four values packed by setCropRegion, in the same order.
         */
        private void applyCropRegion(float[] region) {
            engine.setCropRegion(region[0], region[1], region[2], region[3]);
        }
    }
}
