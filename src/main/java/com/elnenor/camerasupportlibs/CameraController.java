/*
 * Drives a device camera through the legacy android.hardware.Camera API for CameraBase. It maps
 * the front and back facings to camera indices, then opens and configures one camera. It runs
 * preview, focus, metering and capture, and hands frames, pictures and errors to the base class's
 * dispatch methods. openCamera must succeed before startPreview does anything; the later refresh
 * methods edit the shared cameraParameters object and push it with setParameters. Focusing and
 * capture share one AutoFocusHandler, whose state decides whether a finished autofocus restores
 * settings or fires the shot, with a one-second delayed task as fallback.
 */
package com.elnenor.camerasupportlibs;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.tencent.qmethod.protection.monitor.CameraMonitor;
import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraController extends CameraBase {

    /**
     * Index is the flashMode value kept by the base class. An index outside 0..4 yields null,
     * which no supported-mode list contains, so applyFlashMode then changes nothing.
     */
    private static final SparseArray<String> FLASH_MODE_NAMES = new SparseArray<>();

    static {
        FLASH_MODE_NAMES.put(0, Camera.Parameters.FLASH_MODE_OFF);
        FLASH_MODE_NAMES.put(1, Camera.Parameters.FLASH_MODE_ON);
        FLASH_MODE_NAMES.put(2, Camera.Parameters.FLASH_MODE_TORCH);
        FLASH_MODE_NAMES.put(3, Camera.Parameters.FLASH_MODE_AUTO);
        FLASH_MODE_NAMES.put(4, Camera.Parameters.FLASH_MODE_RED_EYE);
    }

    /**
     * Keyed by Camera.CameraInfo facing constant, valued by the camera index passed to
     * Camera.open. It holds at most one entry per facing.
     */
    private SparseIntArray cameraIds = new SparseIntArray();
    /**
     * Filled by configureCamera for the opened camera. The rotation helpers and enableShutterSound
     * read its facing and flags, so before the first open they see default values.
     */
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    private Camera camera;
    /**
     * Single working copy of the camera settings: every apply method mutates it and callers then
     * push it with setParameters. It is null whenever no camera is open.
     */
    private Camera.Parameters cameraParameters;
    /**
     * Guards against a second takePicture while one is pending. It is cleared by pictureCallback
     * or by a failed capture.
     */
    private boolean pictureInProgress = false;
    /**
     * Posted with a 150 ms delay on one device model and run directly otherwise. applyFlashMode
     * removes any pending post of it.
     */
    private Runnable autoFocusTask = new Runnable() {
        @Override
        public void run() {
            if (camera != null) {
                camera.autoFocus(focusCallback);
            }
        }
    };
    /**
     * Volatile because captureTask may be run both by the delayed handler post and from the
     * autofocus callback. The first run sets it, so only one capture happens per
     * takePictureWithFocus call.
     */
    private volatile boolean captureScheduled = false;
    private Runnable captureTask = new Runnable() {
        @Override
        public void run() {
            // Example: if autofocus takes longer than 1000 ms, the timed post captures first, and
            // the later onFocusFailed finds the flag set and does nothing.
            if (captureScheduled) return;
            captureScheduled = true;
            capturePicture();
        }
    };
    /**
     * Reached only through onAutoFocus, which picks one of the two methods by the state set just
     * before autofocus was started.
     */
    private AutoFocusHandler focusCallback = new AutoFocusHandler() {
        @Override
        void onFocusFailed() {
            // Drops the pending one-second fallback so the picture is taken now rather than a
            // second time later.
            cancelTask(captureTask);
            captureTask.run();
        }

        @Override
        void onFocusLocked() {
            // Restores the configured focus and flash modes that startFocusing or focusAndMeterAt
            // overrode (focus forced to auto, flash turned off) before focusing.
            applyFocusMode();
            applyFlashMode();

            camera.setParameters(cameraParameters);
            notifyFocusFinished();
        }
    };
    private boolean shutterSoundDisabled;
    private boolean useCallbackBuffers;
    private BufferPool previewBufferPool;
    private MediaActionSound shutterSound;
    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            // The click plays only when shutterSoundEnabled is set and the device model string
            // matches the one literal below; on every other model this callback stays silent.
            boolean playMute = shutterSoundEnabled;
            if (playMute) {
                playMute = "Redmi 5".equalsIgnoreCase(DeviceInfoMonitor.getModel());
            }
            if (shutterSound != null && playMute) {
                shutterSound.play(MediaActionSound.SHUTTER_CLICK);
            }
        }
    };
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            // Cleared first so that a capture requested from inside dispatchPicture is not
            // rejected.
            pictureInProgress = false;
            // 回调拍照，绑定生成的byte[] 照片
            dispatchPicture(bytes, getCaptureRotation(deviceRotation));

            // Checks the field rather than the callback argument, so no preview restart is
            // attempted after releaseCamera. The legacy API leaves preview stopped after
            // takePicture, so startPreview resumes it.
            if (CameraController.this.camera != null) {
                try {
                    camera.cancelAutoFocus();
                    camera.startPreview();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };
    private Camera.ErrorCallback errorCallback = new Camera.ErrorCallback() {
        @Override
        @SuppressWarnings("all")
        public void onError(int code, Camera camera) {
            // Errors from an earlier, already released camera instance are ignored.
            if (CameraController.this.camera != camera) {
                // camera isn't the same
                // so stop here
                return;
            }

            // Maps unknown to 1, evicted to 2 and server-died to 3. Any other code is not
            // reported.
            switch (code) {
                case Camera.CAMERA_ERROR_UNKNOWN:
                    dispatchError(1);
                    break;
                case Camera.CAMERA_ERROR_EVICTED:
                    // 被外部占用，有可能是系统相册，来电等
                    dispatchError(2);
                    break;
                case Camera.CAMERA_ERROR_SERVER_DIED:
                    dispatchError(3);
                    break;
            }
        }
    };

    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            if (opened && isPreviewActive()) {

                // Local copy so that a concurrent stopPreview nulling the field cannot change the
                // pool between the check and acquire.
                BufferPool myPreviewBufferPool = previewBufferPool;
                if (useCallbackBuffers && myPreviewBufferPool != null) {
                    // With callback buffers each frame consumes the buffer it was delivered in, so
                    // a fresh one must be queued here or frames stop arriving. Example: a
                    // 1920x1080 NV21 frame needs 1920*1080*3/2 = 3110400 bytes.
                    int size = bytes != null && bytes.length > 0 ? bytes.length : 0;
                    if (size == 0 && previewSize != null) {
                        // 预览NV21时，每个像素用12个bit表示
                        size = previewSize.width * previewSize.height * 3 / 2;
                    }
                    byte[] buffer = myPreviewBufferPool.acquire(size);
                    if (buffer != null) {
                        camera.addCallbackBuffer(buffer);
                    }
                }

                // 获得预览帧数据
                dispatchPreviewFrame(bytes, previewSize.width, previewSize.height);

                // Reports the first frame once per preview start; setupPreviewCallback resets
                // previewStarted so the next start reports it again.
                if (previewConfig != null && !previewStarted) {
                    previewConfig.setFirstFrameReceived(true);
                    previewStarted = true;
                }

            }

        }
    };

    CameraController(Context context,CameraCallback cb) {
        super(context, 1,cb);
        // 设置相机码
        setupCameraIds();
        shutterSound = new MediaActionSound();
        shutterSound.load(MediaActionSound.SHUTTER_CLICK);
    }

    /**
     * Keeps only the first camera of each facing. Example: indices 0 back, 1 front, 2 back give
     * {back: 0, front: 1} and a camera count of 2. Facings other than front or back are skipped.
     */
    private void setupCameraIds() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        final int numberOfCameras = Camera.getNumberOfCameras();
        boolean has1 = false;
        boolean has2 = false;
        for (int i = 0; i < numberOfCameras; ++i) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (!has1) {
                    hasFrontCamera = true;// 带有前置摄像头
                    cameraIds.put(Camera.CameraInfo.CAMERA_FACING_FRONT, i);
                    has1 = true;
                }
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                if (!has2) {
                    cameraIds.put(Camera.CameraInfo.CAMERA_FACING_BACK, i);
                    has2 = true;
                }
            }
        }

        setCameraCount(cameraIds.size());
    }

    private void releaseCamera() {
        if (camera != null) {
            // The error callback is removed before release so a late error from this instance is
            // not dispatched.
            camera.setErrorCallback(null);
            camera.release();
            cameraParameters = null;
            camera = null;
        }
    }

    /**
     * Two separate try blocks, so a failed cancelAutoFocus still lets startPreview run.
     */
    private void restartPreview() {
        if (camera != null) {
            try {
                camera.cancelAutoFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prefers setPreviewCallbackWithBuffer fed from the pool. It falls back to the plain callback
     * when buffers are off, the preview size is unknown or no buffer could be acquired.
     */
    private void setupPreviewCallback() {
        if (!opened || cameraParameters == null) {
            return;
        }

        boolean success = useCallbackBuffers;
        if (useCallbackBuffers) {
            android.hardware.Camera.Size size = cameraParameters.getPreviewSize();
            int bufferSize = 0;
            if (size != null) {
                // 预览NV21时，每个像素用12个bit表示
                bufferSize = size.width * size.height * 3 / 2;
            }

            if (bufferSize > 0 && previewBufferPool == null) {
                previewBufferPool = new BufferPool();
            }

            if (previewBufferPool != null) {
                // Reset before acquiring the first buffer for this preview run.
                previewBufferPool.reset();
                byte[] buffer = previewBufferPool.acquire(bufferSize);
                if (buffer != null) {
                    // Cleared so the first frame of this run is reported again through
                    // previewConfig.
                    previewStarted = false;
                    camera.addCallbackBuffer(buffer);
                    camera.setPreviewCallbackWithBuffer(previewCallback);
                } else {
                    success = false;
                }
            } else {
                success = false;
            }

        }

        if (!success) {
            previewStarted = false;
            camera.setPreviewCallback(previewCallback);
        }

    }

    private void enableVideoStabilization() {
        if (cameraParameters.isVideoStabilizationSupported()) {
            cameraParameters.setVideoStabilization(true);
        }
    }

    /**
     * Does nothing while a picture is pending or no camera is open, so repeated calls are ignored
     * rather than queued.
     */
    private void capturePicture() {
        if (pictureInProgress || camera == null) {
            return;
        }

        pictureInProgress = true;
        try {
            // Passes the shutter callback when either flag is set. Both raw and postview callbacks
            // are null, so only the JPEG reaches pictureCallback.
            camera.takePicture(shutterSoundDisabled || shutterSoundEnabled ? shutterCallback : null,
                    null,
                    null,
                    pictureCallback);// 还是按照顺序一张张拍摄
        } catch (Exception ex) {
            ex.printStackTrace();

            // On failure the pending flag is cleared and preview restarted, so a later capture can
            // be tried.
            notifyCaptureFailed();
            pictureInProgress = false;
            restartPreview();
        }
    }

    /**
     * Returns true whenever the camera lists any focus mode, even if the mode is unchanged, so
     * callers push parameters each time. Example: focusMode 1, not video, modes [auto, macro]
     * gives no continuous mode, so auto is set.
     */
    private boolean applyFocusMode() {
        List<String> modes = cameraParameters.getSupportedFocusModes();
        if (modes == null || modes.isEmpty()) {
            return false;
        }

        boolean continuous = false;
        // focusMode 1 asks for continuous focus: continuous-video is chosen in video mode if
        // listed, otherwise continuous-picture.
        if (focusMode == 1) {
            String mode;
            if (videoMode && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                mode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
                continuous = true;
            } else if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                mode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                continuous = true;
            } else {
                mode = null;
            }

            if (mode != null) {
                cameraParameters.setFocusMode(mode);
            }
        }

        // Fallback when continuous focus is not requested or unavailable: auto if listed, else the
        // first mode the camera reports.
        if (!continuous) {
            if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                cameraParameters.setFocusMode(modes.get(0));
            }
        }

        return true;
    }

    /**
     * Returns true only when the value actually differs, so refreshExposure skips a setParameters
     * call that would change nothing.
     */
    private boolean applyExposureCompensation() {
        if (!exposureSupported) return false;
        if (cameraParameters.getExposureCompensation() != exposureCompensation) {
            cameraParameters.setExposureCompensation(exposureCompensation);
            return true;
        }

        return false;
    }

    private boolean applyFlashMode() {
        // Cancels a delayed autofocus posted by startFocusing or focusAndMeterAt.
        handler.removeCallbacks(autoFocusTask);
        if (!flashSupported) return false;

        List<String> modes = cameraParameters.getSupportedFlashModes();
        if (modes == null || modes.isEmpty()) {
            return false;
        }

        // Example: flashMode 3 maps to the auto flash mode and is applied only if the camera lists
        // it.
        String mode = FLASH_MODE_NAMES.get(flashMode);
        if (modes.contains(mode)) {
            cameraParameters.setFlashMode(mode);
            return true;
        }
        return false;
    }

    /**
     * zoomRatio scales the camera's maximum zoom index with truncation. Example: max 99 and ratio
     * 0.5 give 49. Returns true only when the index changes.
     */
    private boolean applyZoom() {
        if (!zoomSupported) return false;
        int maxZoom = cameraParameters.getMaxZoom();
        int nextZoom = (int) (maxZoom * zoomRatio);
        if (nextZoom != cameraParameters.getZoom()) {
            cameraParameters.setZoom((int) (maxZoom * zoomRatio));
            return true;
        }
        return false;
    }

    private boolean isNonEmpty(@NonNull Rect rect) {
        return rect.width() > 0 && rect.height() > 0;
    }

    /**
     * Picture rotation from sensor and device rotation. Front example: sensor 270, device 90 gives
     * (270+90)%360 = 0. Back example: sensor 90, device 90 is sideways, so 90+180 = 270, and
     * (90+270)%360 = 0.
     */
    private int getCaptureRotation(int deviceRotation) {
        int captureRotation;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            captureRotation = (sensorOrientation + deviceRotation) % 360;
        } else {
            int rotation = deviceRotation;
            if (isSideways(rotation)) {
                rotation = (rotation + 180) % 360;
            }
            captureRotation = (sensorOrientation + rotation) % 360;
        }
        return captureRotation;
    }

    /**
     * Preview rotation. Front: the capture angle is mirrored, e.g. sensor 270, device 0 gives 270,
     * then (360-270)%360 = 90. Back: sensor 90, device 0 gives (90-0+360)%360 = 90; the +360 keeps
     * the result non-negative.
     */
    private int getDisplayRotation(int deviceRotation) {
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int captureRotation = (sensorOrientation + deviceRotation) % 360;
            return (360 - captureRotation) % 360;
        }

        return (sensorOrientation - deviceRotation + 360) % 360;
    }

    private boolean isSideways(int rotation) {
        return (rotation == 90) || (rotation == 270);
    }

    @SuppressWarnings("all")
    private int configureCamera(int id) {
        if (camera != null) {
            releaseCamera();
        }

        int result = 0;
        try {
            Camera.getCameraInfo(id, cameraInfo);
            camera = CameraMonitor.open(id);
            cameraParameters = camera.getParameters();

            this.sensorOrientation = cameraInfo.orientation;

            // The base class is told about the open before sizes and capabilities are computed
            // below.
            onCameraOpened();

            List<CameraSize> found = new ArrayList<>();
            List<Camera.Size> availableSizes = cameraParameters.getSupportedPreviewSizes();
            for (Camera.Size size : availableSizes) {
                found.add(new CameraSize(size.width, size.height));
            }

            // Both lists are sorted before chooseSize picks a size within sizeLimits; the last
            // argument differs between preview (false) and picture (true).
            Collections.sort(found);

            previewSize = chooseSize(found, sizeLimits.maxWidth, sizeLimits.maxHeight, false);

            if(previewConfig!=null){
                previewConfig.setPreviewSize(previewSize.width,previewSize.height);
            }

            cameraParameters.setPreviewSize(previewSize.width, previewSize.height);

            availableSizes = cameraParameters.getSupportedPictureSizes();
            found.clear();
            for (Camera.Size size : availableSizes) {
                found.add(new CameraSize(size.width, size.height));
            }

            Collections.sort(found);

            pictureSize = chooseSize(found, sizeLimits.maxWidth, sizeLimits.maxHeight, true);
            cameraParameters.setPictureSize(pictureSize.width, pictureSize.height);

            List<String> modes = cameraParameters.getSupportedFlashModes();
            // Flash counts as supported only when at least three flash modes are listed.
            flashSupported = modes != null && modes.size() >= 3;

            modes = cameraParameters.getSupportedFocusModes();
            focusSupported = modes != null && !modes.isEmpty();
            autoFocusSupported = focusSupported && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
            // Focus areas are usable only with a nonzero area count and a mode that honours them:
            // auto or continuous-picture.
            focusAreaSupported = cameraParameters.getMaxNumFocusAreas() > 0
                    && modes != null
                    && (autoFocusSupported || modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE));

            meteringSupported = cameraParameters.getMaxNumMeteringAreas() > 0;

            zoomSupported = cameraParameters.isZoomSupported();

            // Compensation restarts at 0 for each opened camera. Exposure counts as supported when
            // either bound is nonzero.
            exposureCompensation = 0;
            maxExposureCompensation = cameraParameters.getMaxExposureCompensation();
            minExposureCompensation = cameraParameters.getMinExposureCompensation();
            exposureSupported = maxExposureCompensation != 0 || minExposureCompensation != 0;

            cameraParameters.getExposureCompensationStep();

            enableVideoStabilization();

            // All capability settings are pushed before the preview texture and error callback are
            // attached.
            camera.setParameters(cameraParameters);
            camera.setPreviewTexture(previewConfig.getSurfaceTexture());
            camera.setErrorCallback(errorCallback);

            // 预览方向加上前后摄像头各自的偏移量
            displayOrientation = getDisplayRotation(deviceRotation);
            // Example: back camera, rotation 90 and backOffset 180 give (90+180)%360 = 270.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                displayOrientation = (displayOrientation + backOffset) % 360;
            } else {
                displayOrientation = (displayOrientation + frontOffset) % 360;
            }
            previewConfig.setRotation(0);
            camera.setDisplayOrientation(displayOrientation);

        } catch (RuntimeException | IOException ex) {
            ex.printStackTrace();
            result = -1;
            // Releasing the camera leaves it null, so the null checks in the other methods treat
            // it as not opened. The method returns -1.
            releaseCamera();
        }

        return result;
    }

    @Override
    protected void takePictureWithFocus() {
        // With focus support, the shot waits for autofocus to finish or for 1000 ms, whichever
        // comes first; without it, the picture is taken at once.
        if (focusSupported) {
            try {
                camera.cancelAutoFocus();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // STATE_CAPTURE makes the next autofocus result, success or not, run captureTask.
            // captureScheduled is cleared so that this cycle may capture once.
            focusCallback.setState(AutoFocusHandler.STATE_CAPTURE);
            captureScheduled = false;

            // Flash is applied before focusing only when flashEnabled is set and the chosen mode
            // is supported.
            if (flashEnabled && applyFlashMode()) {
                camera.setParameters(cameraParameters);
            }

            try {
                camera.autoFocus(focusCallback);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            postTask(captureTask, 1000L);
        } else {
            capturePicture();
        }
    }

    @Override
    protected void startFocusing() {
        if (camera == null) return;

        if (focusAreaSupported) {
            if (autoFocusSupported) {
                if (!Camera.Parameters.FOCUS_MODE_AUTO.equals(cameraParameters.getFocusMode())) {
                    cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            } else {
                if (!Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(cameraParameters.getFocusMode())) {
                    cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
            }

            Rect rect = new Rect(-300, -300, 300, 300);
            List<Camera.Area> areas = new ArrayList<>();
            areas.add(new Camera.Area(rect, 1000));
            cameraParameters.setFocusAreas(areas);
        }

        // Flash that would fire (on, auto or unreported) is switched off during focusing;
        // onFocusLocked later restores it from flashMode.
        String currFlashMode = cameraParameters.getFlashMode();
        if (flashSupported
                && (currFlashMode == null
                || Camera.Parameters.FLASH_MODE_ON.equals(currFlashMode)
                || Camera.Parameters.FLASH_MODE_AUTO.equals(currFlashMode))) {
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }

        try {
            camera.setParameters(cameraParameters);
            // STATE_FOCUS routes the autofocus result to onFocusLocked instead of capture.
            focusCallback.setState(AutoFocusHandler.STATE_FOCUS);
            if ("Redmi 6 Pro".equalsIgnoreCase(DeviceInfoMonitor.getModel())) {
                handler.postDelayed(autoFocusTask, 150);
            } else {
                autoFocusTask.run();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void enableShutterSound(boolean enable) {
        // shutterSoundDisabled becomes true only if the camera allows muting and
        // enableShutterSound succeeded. capturePicture then attaches shutterCallback whenever this
        // flag or shutterSoundEnabled is set.
        shutterSoundEnabled = enable;
        if (cameraInfo.canDisableShutterSound) {
            try {
                camera.enableShutterSound(enable);
                shutterSoundDisabled = true;
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                shutterSoundDisabled = false;
            }
        } else {
            shutterSoundDisabled = false;
        }
    }

    @Override
    protected void focusAndMeterAt(float left, float top, float viewWidth, float viewHeight) {

        if (camera == null) return;

        // calculateFocusRects bounds its two results to this -1000..1000 camera area space; index
        // 0 is the focus area and index 1 the metering area.
        Rect r0 = new Rect(-1000, -1000, 1000, 1000);
        Rect[] targets = calculateFocusRects(left, top, viewWidth, viewHeight, r0, 300, 450);
        Rect displayFocusRect = targets[0];
        Rect displayMeteringRect = targets[1];

        boolean changed = false;
        if (focusAreaSupported && isNonEmpty(displayFocusRect)) {
            changed = true;
            if (autoFocusSupported) {
                if (!Camera.Parameters.FOCUS_MODE_AUTO.equals(cameraParameters.getFocusMode())) {
                    cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            } else {
                if (!Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(cameraParameters.getFocusMode())) {
                    cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
            }

            List<Camera.Area> areas = new ArrayList<>();
            areas.add(new Camera.Area(displayFocusRect, 1000));
            cameraParameters.setFocusAreas(areas);

        }

        // Metering is set only when both the hardware and the meteringEnabled setting allow it,
        // and the rect has area.
        if (meteringSupported && meteringEnabled && isNonEmpty(displayMeteringRect)) {
            changed = true;
            List<Camera.Area> areas = new ArrayList<>();
            areas.add(new Camera.Area(displayMeteringRect, 1000));
            cameraParameters.setMeteringAreas(areas);
        }

        if (!changed) return;

        String currFlashMode = cameraParameters.getFlashMode();
        if (flashSupported
                && (currFlashMode == null
                || Camera.Parameters.FLASH_MODE_ON.equals(currFlashMode)
                || Camera.Parameters.FLASH_MODE_AUTO.equals(currFlashMode))) {
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }

        try {
            camera.setParameters(cameraParameters);
            focusCallback.setState(AutoFocusHandler.STATE_FOCUS);
            if ("Redmi 6 Pro".equalsIgnoreCase(DeviceInfoMonitor.getModel())) {
                handler.postDelayed(autoFocusTask, 150);
            } else {
                autoFocusTask.run();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void close() {
        releaseCamera();
    }

    // 返回0表示初始化成功，否则没有相机
    @Override
    protected int openCamera() {
        // -1 when no camera of the requested facing was found in setupCameraIds; otherwise the
        // result of configureCamera.
        int code = -1;
        if (cameraIds.indexOfKey(cameraPosition) >= 0) {
            code = configureCamera(cameraIds.get(cameraPosition));
        }
        return code;
    }

    @Override
    protected void rotateOrientation() {
        if (camera == null) return;

        // Each call advances by 90 degrees, e.g. 270 becomes 0. When flipped, the camera is held
        // at 0, yet the stored angle still advances.
        displayOrientation = (displayOrientation + 90) % 360;
        camera.setDisplayOrientation(flipped ? 0 : displayOrientation);
    }

    @Override
    public void release() {
        // The base release runs first, then the shutter sound player is freed and nulled so
        // shutterCallback no longer plays it.
        super.release();
        if (shutterSound != null) {
            shutterSound.release();
            shutterSound = null;
        }
    }

    @Override
    protected void refreshFocusMode() {
        if (camera == null) return;
        if (applyFocusMode()) {
            try {
                camera.setParameters(cameraParameters);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void refreshExposure() {
        if (camera == null) return;
        if (applyExposureCompensation()) {
            try {
                camera.setParameters(cameraParameters);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void refreshFlash() {
        if (camera == null) return;
        if (applyFlashMode()) {
            try {
                camera.setParameters(cameraParameters);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void refreshZoom() {
        if (camera == null) return;
        if (applyZoom()) {
            try {
                camera.setParameters(cameraParameters);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected int startPreview() {
        if (camera == null) return -1;

        int result = -1;
        try {
            setupPreviewCallback();
            camera.setParameters(cameraParameters);
            camera.startPreview();

            applyFocusMode();
            applyFlashMode();
            applyZoom();
            applyExposureCompensation();

            camera.setParameters(cameraParameters);
            result = 0;
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    protected void applyVideoMode() {

        if (camera == null) return;

        // Only continuous focus depends on video mode, so only then is the focus mode re-chosen
        // and pushed.
        if (focusMode == 1) {
            applyFocusMode();
            try {
                camera.setParameters(cameraParameters);
                setFocusState(1);
            } catch (Exception e) {
                e.printStackTrace();
                // Failed to change focus mode to continuous video, fallback
                videoMode = false;
                setFocusState(2);
            }
        } else {
            setFocusState(1);
        }
    }

    @Override
    protected void stopPreview() {

        // The pool is dropped before preview stops; the next startPreview builds a new one through
        // setupPreviewCallback.
        BufferPool myPreviewBufferPool = previewBufferPool;
        if (myPreviewBufferPool != null) {
            myPreviewBufferPool.clear();
            previewBufferPool = null;
        }

        if (camera != null) {
            // Detaching the callback first stops frames from being delivered while preview shuts
            // down.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        }
    }

    @Override
    protected void updateFocusParams() {
        if (camera == null) return;
        if (focusMode == 1) {
            applyFocusMode();
            try {
                camera.setParameters(cameraParameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches one autofocus result by the state set before autofocus started, then falls back
     * to idle. A later or duplicate result is therefore ignored. The state starts at 0, which
     * neither case handles.
     */
    private abstract static class AutoFocusHandler implements Camera.AutoFocusCallback {

        public static final int STATE_IDLE = 1;
        public static final int STATE_FOCUS = 3;
        public static final int STATE_CAPTURE = 2;
        private int state;

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            switch (state) {
                case STATE_CAPTURE:
                    state = STATE_IDLE;
                    onFocusFailed();
                    break;
                case STATE_FOCUS:
                    state = STATE_IDLE;
                    onFocusLocked();
                    break;
            }
        }

        void setState(int state) {
            this.state = state;
        }

        abstract void onFocusFailed();

        abstract void onFocusLocked();
    }
}
