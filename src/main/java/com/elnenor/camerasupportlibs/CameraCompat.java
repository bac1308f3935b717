/*
 * Wraps a camera implementation so that every camera operation runs on its own background thread.
 * Public methods post numbered messages to CameraHandler, which owns either a Camera1 or a Camera2
 * instance and forwards each message to it in the order received. Events from that instance return
 * through an inner listener. The listener retries failed opens, can fall back from Camera2 to
 * Camera1, and relays results to the caller's OnCameraListener, posting failure callbacks to the
 * main thread. A device orientation listener is enabled on open and disabled on release, and
 * reports the screen rotation snapped to right angles. init must run before any other method,
 * because it creates the handler they all post to; release ends the thread.
 */
package com.elnenor.camerasupportlibs;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.PermissionChecker;
import android.view.OrientationEventListener;

public final class CameraCompat implements IMessage {

    public static final int CAMERA_BACK = 0;
    public static final int CAMERA_FRONT = 1;

    private Handler mHandler;
    private final Context mContext;

    /**
     * Counts reopen attempts since the last openCamera call, which resets it to zero.
     */
    private int mRetryOpenCount = 0;
    /**
     * Set by releaseCamera so that release does not queue a second release message.
     */
    private boolean isCameraRelease = false;
    /**
     * Filled by the implementation's onInfo callback; until then getCameraNumber and
     * getCameraVersion return fixed defaults.
     */
    private CameraImpl.CameraInfo mCameraInfo;

    private HandlerThread mCameraThread;
    private CameraHandler mCameraHandler;
    private OrientationEventListener mOrientationEventListener;
    private OnCameraListener mOnCameraListener;
    /**
     * Receives events from the camera implementation. Failure and error events are posted to the
     * main thread, while picture and record results are forwarded directly on the thread that
     * delivers them.
     */
    private ICamera.OnCameraListener mOnInnerCameraListener = new ICamera.OnCameraListener() {

        @Override
        public void onInfo(CameraImpl.CameraInfo info) {
            mCameraInfo = info;
        }

        @Override
        public void openCameraFail(int err) {
            // A failed open first probes the permission by opening the camera itself, so a missing
            // permission is reported instead of being retried.
            if (!checkPermission(mContext)) {
                noPermissionCallback();
            } else {
                mRetryOpenCount++;
                // With the limit of 3, failures one to three each trigger a reopen and the fourth
                // reports openCameraFail.
                if (mRetryOpenCount <= 3) {
                    reopenCamera();
                } else {
                    openCameraFailCallback();
                }
            }
        }

        @Override
        public void startPreviewFail(int err) {
            // The implementation's error code is not passed on here; the caller always sees 0 for
            // a preview failure.
            onErrorCallback(0);
        }

        @Override
        public void onError(int errType, int err) {
            // Only the error code is forwarded; errType is dropped.
            onErrorCallback(err);
        }

        @Override
        public void onPictureTaken(int rotation, byte[] data) {
            onPictureTakenCallback(data);
        }

        @Override
        public void prepareRecordResult(int err) {
            onPrepareRecordResult(err);
        }

    };

    /**
     * Caller-facing callbacks. The picture and record-result hooks have empty defaults, so
     * subclasses only need to override them if they use them.
     */
    public static abstract class OnCameraListener {
        public abstract void noPermission();

        public abstract void onError(int err);

        public abstract void openCameraFail();

        /**
         * @param orientation 屏幕方向
         * @param degree      相机角度
         * @param oldDegree   最后一次相机角度
         * @param diff        角度不同
         */
        public abstract void onScreenOrientationChanged(int orientation, int degree, float oldDegree, float diff);

        public void onPictureTaken(byte[] data) {

        }

        public void onPrepareRecordResult(int err) {

        }
    }

    public CameraCompat(Context context) {
        mContext = context;
    }

    public void init(boolean useCamera1, boolean useCamera2) {
        // The main-looper handler is used to deliver the failure callbacks on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        startCameraThread();
        // The flags are written straight into the handler before message 0 is queued, so
        // initCamera already sees them when it runs on the camera thread.
        mCameraHandler.useCamera1 = useCamera1;
        mCameraHandler.useCamera2 = useCamera2;
        Message.obtain(mCameraHandler, 0, mOnInnerCameraListener).sendToTarget();
        initOrientationEventListener();
    }

    private void initOrientationEventListener() {
        mOrientationEventListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_UI) {
            // Both fields start at -1 to mark that no reading has been taken yet.
            float oldOrientation = -1f;
            float currentScreenDegree = -1;

            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN is reported when the device lies flat; skipping it keeps the
                // last orientation.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return;
                // Example: a sensor value of 90 snaps to 90, so degree becomes 270. The first
                // event moves currentScreenDegree from -1 to 0, and 0-270 is below -180, so degree
                // becomes -90. The callback then receives (90+90)%360=180, old 0 and diff -90, and
                // currentScreenDegree is stored as 270.
                float screenOrientation = checkPictureDegree(orientation, oldOrientation);
                oldOrientation = screenOrientation;
                float degree = (360 - screenOrientation) % 360;
                // Events that do not change the snapped degree produce no callback.
                if (!(degree < 0) && degree != currentScreenDegree) {
                    if (currentScreenDegree == -1) {
                        currentScreenDegree = 0;
                    }
                    // These two checks bring the reported value within half a turn of the previous
                    // one, so the listener can rotate the short way round.
                    if (currentScreenDegree - degree < -180) {
                        degree = -360 + degree;
                    }
                    if (currentScreenDegree - degree > 180) {
                        degree = 360 - degree;
                    }
                    CameraCompat.this.onScreenOrientationChanged(orientation, (int) ((screenOrientation + 90) % 360), currentScreenDegree, degree);
                    // The stored value is recomputed from screenOrientation, not taken from the
                    // adjusted degree used in the callback.
                    currentScreenDegree = (360 - screenOrientation) % 360;
                }
            }
        };
    }

    /**
     * Snaps a sensor angle to a multiple of 90, keeping the previous result inside a 60-degree
     * band around it.
     */
    private static float checkPictureDegree(float degree, float oldDegree) {
        float rotation = Math.abs(degree);
        if (rotation == 0) {
            return 0;
        } else {
            // An odd count of 45-degree steps rounds up to the next even one. For example, 140
            // gives interval 3, which becomes 4*45=180, while 100 gives interval 2 and stays at
            // 90.
            int interval = (int) (rotation / 45);
            // snap to a multiple of 90 degrees, keeping the previous value while within 60 degrees of it
            float result = Math.abs(degree / rotation * ((interval % 2 != 0 && rotation % 45 >= 0) ? interval + 1 : interval) * 45) % 360;
            if (result != oldDegree) {
                // With no previous value or a previous value of 0, angles above 300 or below 60
                // snap to 0.
                if (oldDegree == -1 || oldDegree == 0) {
                    if (rotation > 300 || rotation < 60) {
                        result = 0;
                    }
                } else if (rotation > (oldDegree - 60 + 360) % 360 && rotation < (oldDegree + 60 + 360) % 360) {
                    result = oldDegree;
                }
            }
            return result;
        }
    }

    private void startCameraThread() {
        mCameraThread = new HandlerThread("Camera Thread");
        mCameraThread.start();
        // The handler is bound to the new thread's looper, so handleMessage runs there.
        mCameraHandler = new CameraHandler(mCameraThread.getLooper(), mContext);
    }

    private void stopCameraThread() {
        if (mCameraThread == null)
            return;
        // Clears the handler's cached size, surface and listener; the camera itself is released by
        // message 15.
        mCameraHandler.release();
        // quitSafely lets messages that are already queued, such as the release message from
        // release(), run before the looper stops, and join waits for that.
        mCameraThread.quitSafely();
        try {
            mCameraThread.join();
            // If the join is interrupted, these references stay set.
            mCameraThread = null;
            mCameraHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setTargetSize(int width, int height) {
        // Width and height travel in arg1 and arg2, which avoids boxing them into an object.
        Message.obtain(mCameraHandler, 1, width, height).sendToTarget();
    }

    public void setSurface(CameraSurface cameraSurface) {
        Message.obtain(mCameraHandler, 2, cameraSurface).sendToTarget();
    }

    public void setOnCameraListener(OnCameraListener onCameraListener) {
        mOnCameraListener = onCameraListener;
    }

    public void openCamera() {
        isCameraRelease = false;
        mRetryOpenCount = 0;
        mOrientationEventListener.enable();
        // Listener enabling and counter reset happen on the caller's thread; the open itself runs
        // later on the camera thread.
        Message.obtain(mCameraHandler, 3).sendToTarget();
    }

    private void reopenCamera() {
        // Called directly rather than by message, so it runs on whichever thread reported the open
        // failure.
        mCameraHandler.reopenCamera();
    }

    public void switchCamera() {
        Message.obtain(mCameraHandler, 4).sendToTarget();
    }

    public void setAutoFocus(boolean autoFocus) {
        // The boolean is boxed into msg.obj and unboxed by the cast in handleMessage.
        Message.obtain(mCameraHandler, 5, autoFocus).sendToTarget();
    }

    public void setFlashMode(int mode) {
        Message.obtain(mCameraHandler, 6, mode, 0).sendToTarget();
    }

    public void setZoom(int value) {
        Message.obtain(mCameraHandler, 7, value, 0).sendToTarget();
    }

    public void takePicture() {
        Message.obtain(mCameraHandler, 8).sendToTarget();
    }

    public void startRecord() {
        Message.obtain(mCameraHandler, 13).sendToTarget();
    }

    public void stopRecord() {
        Message.obtain(mCameraHandler, 14).sendToTarget();
    }

    public void setShutterSoundOn(boolean status) {
        Message.obtain(mCameraHandler, 9, status).sendToTarget();
    }

    public void setFocusAndMeteringArea(float focusX, float focusY, float meteringX, float meteringY) {
        float[] point = new float[]{focusX, focusY, meteringX, meteringY};
        // The array order is focus x, focus y, metering x, metering y, and setFocusAndMeteringArea
        // on the handler unpacks it in the same order.
        Message.obtain(mCameraHandler, 10, point).sendToTarget();
    }

    public void patchPreviewDegree() {
        Message.obtain(mCameraHandler, 11).sendToTarget();
    }

    public void savePatchDegree() {
        Message.obtain(mCameraHandler, 12).sendToTarget();
    }

    public void releaseCamera() {
        isCameraRelease = true;
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        // Queued like the other commands, so the camera is released only after earlier messages
        // have run.
        Message.obtain(mCameraHandler, 15).sendToTarget();
    }

    public void release() {
        // Skips the release message if releaseCamera was already called; after this, the thread is
        // stopped and the listener is dropped.
        if (!isCameraRelease) {
            releaseCamera();
        }
        mOnCameraListener = null;
        mOrientationEventListener = null;
        stopCameraThread();
    }

    public int getCameraNumber() {
        if (mCameraInfo != null) {
            return mCameraInfo.cameraNum;
        }
        // Returned before onInfo has delivered any info.
        return 2;
    }

    public int getCameraVersion() {
        if (mCameraInfo != null) {
            return mCameraInfo.version;
        }
        return 1;
    }


    private void noPermissionCallback() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCameraListener != null) {
                    mOnCameraListener.noPermission();
                }
            }
        });
    }

    private void openCameraFailCallback() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCameraListener != null) {
                    mOnCameraListener.openCameraFail();
                }
            }
        });
    }

    private void onErrorCallback(final int err) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCameraListener != null) {
                    mOnCameraListener.onError(err);
                }
            }
        });
    }

    /**
     * Unlike the failure callbacks, this one is called on the orientation listener's thread, not
     * posted to the main thread.
     */
    private void onScreenOrientationChanged(int orientation, int degree, float oldDegree, float diff) {
        if (mOnCameraListener != null) {
            mOnCameraListener.onScreenOrientationChanged(orientation, degree, oldDegree, diff);
        }
    }

    private void onPictureTakenCallback(byte[] data) {
        if (mOnCameraListener != null) {
            mOnCameraListener.onPictureTaken(data);
        }
    }

    private void onPrepareRecordResult(int err) {
        if (mOnCameraListener != null) {
            mOnCameraListener.onPrepareRecordResult(err);
        }
    }

    /**
     * Runs on the camera thread and maps each message code to one call on the current
     * implementation. Every handler method except initCamera and release assumes message 0 has
     * already created mCamera.
     */
    private static class CameraHandler extends Handler {

        /**
         * The target size and surface are cached here so reopenCamera can configure a replacement
         * Camera1.
         */
        private int mTargetWidth, mTargetHeight;
        private boolean useCamera1 = false;
        private boolean useCamera2 = false;
        private Context mContext;
        private CameraImpl mCamera;
        private CameraSurface mCameraSurface;
        private ICamera.OnCameraListener mOnCameraListener;

        private CameraHandler(Looper looper, Context context) {
            super(looper);
            mContext = context;
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initCamera((ICamera.OnCameraListener) msg.obj);
                    break;
                case 1:
                    setTargetSize(msg.arg1, msg.arg2);
                    break;
                case 2:
                    setSurface((CameraSurface) msg.obj);
                    break;
                case 3:
                    openCamera();
                    break;
                case 4:
                    switchCamera();
                    break;
                case 5:
                    setAutoFocus((boolean) msg.obj);
                    break;
                case 6:
                    setFlashMode(msg.arg1);
                    break;
                case 7:
                    setZoomValue(msg.arg1);
                    break;
                case 8:
                    takePicture();
                    break;
                case 9:
                    setShutterSoundOn((boolean) msg.obj);
                    break;
                case 10:
                    setFocusAndMeteringArea((float[]) msg.obj);
                    break;
                case 11:
                    setPreviewDegree();
                    break;
                case 12:
                    savePatchDegree();
                    break;
                case 13:
                    startRecord();
                    break;
                case 14:
                    stopRecord();
                    break;
                case 15:
                    releaseCamera();
                    break;
            }
        }

        private void initCamera(ICamera.OnCameraListener cameraListener) {
            mOnCameraListener = cameraListener;
            // useCamera1 takes priority; otherwise Camera2 is used only if canUseCamera2 accepts
            // it.
            if (useCamera1 || !canUseCamera2(mContext)) {
                mCamera = new Camera1(mContext, mOnCameraListener);
            } else {
                mCamera = new Camera2(mContext, mOnCameraListener);
            }
        }

        private void setTargetSize(int width, int height) {
            mTargetWidth = width;
            mTargetHeight = height;
            mCamera.setTargetSize(width, height);
        }

        private void setSurface(CameraSurface cameraSurface) {
            mCameraSurface = cameraSurface;
            mCamera.setCameraSurface(cameraSurface);
        }

        private void openCamera() {
            mCamera.openCamera();
        }

        private void reopenCamera() {
            // Without a cached size and surface the reopen does nothing, so no retry takes place
            // even though the counter has advanced.
            if (mTargetWidth > 0 && mTargetHeight > 0 && mCameraSurface != null) {
                // fall back to Camera1 when Camera2 failed to open
                if (mCamera instanceof Camera2) {
                    // The failed Camera2 is released and replaced with a Camera1 that receives the
                    // same listener, size and surface, so later retries use Camera1.
                    mCamera.release();
                    mCamera = null;
                    mCamera = new Camera1(mContext, mOnCameraListener);
                    mCamera.setTargetSize(mTargetWidth, mTargetHeight);
                    mCamera.setCameraSurface(mCameraSurface);
                }
                mCamera.openCamera();
            }
        }

        private void switchCamera() {
            mCamera.switchCamera();
        }

        private void setAutoFocus(boolean autoFocus) {
            mCamera.setAutoFocus(autoFocus);
        }

        private void setFlashMode(int mode) {
            mCamera.setFlashMode(mode);
        }

        private void setZoomValue(int value) {
            mCamera.setZoom(value);
        }

        private void takePicture() {
            mCamera.takePicture();
        }

        private void setShutterSoundOn(boolean status) {
            mCamera.setShutterSoundOn(status);
        }

        private void setFocusAndMeteringArea(float[] point) {
            mCamera.setFocusAndMeteringArea(point[0], point[1], point[2], point[3]);
        }

        private void setPreviewDegree() {
            mCamera.patchPreviewDegree();
        }

        private void savePatchDegree() {
            mCamera.savePatchDegree();
        }

        private void startRecord() {
            mCamera.startRecord();
        }

        private void stopRecord() {
            mCamera.stopRecord();
        }

        private void releaseCamera() {
            mCamera.release();
        }

        private void release() {
            mTargetWidth = 0;
            mTargetHeight = 0;
            mCameraSurface = null;
            mOnCameraListener = null;
        }

        /**
         * Returns false before Lollipop. On Lollipop or later, useCamera2 forces true; otherwise
         * every camera must report a hardware level other than LEGACY or LIMITED.
         */
        private boolean canUseCamera2(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (useCamera2) {
                    return true;
                }
                try {
                    CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                    if (manager != null) {
                        String[] cameraIds = manager.getCameraIdList();
                        for (String cameraId : cameraIds) {
                            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                            // A missing level counts the same as an unsupported one.
                            Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                            if (level == null || level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY || level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED) {
                                return false;
                            }
                        }
                    }
                    // Also reached when the manager is null or no camera ids are listed.
                    return true;
                } catch (Exception e) {
                    // Any exception while querying cameras falls through to false.
                    e.printStackTrace();
                }
            }
            return false;
        }
    }

    /**
     * Returns true only if the CAMERA permission is granted and the default camera actually opens
     * and returns parameters.
     */
    public static boolean checkPermission(Context context) {
        boolean result = false;
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED) {
            // the permission may be reported as granted while the camera still cannot be opened
            Camera camera = null;
            try {
                // The probe opens the default camera itself, so it can fail while another client
                // holds the camera.
                camera = Camera.open();
                if (camera != null && camera.getParameters() != null) {
                    result = true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // The probe camera is always released, including when getParameters throws.
                if (camera != null) {
                    camera.release();
                }
            }
        }
        return result;
    }

}
