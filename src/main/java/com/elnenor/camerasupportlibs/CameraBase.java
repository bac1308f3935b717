package com.elnenor.camerasupportlibs;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import java.util.List;

/**
 * The state and commands shared by the camera engines (legacy {@link CameraController}, api 1, and
 * {@link Camera2Controller}, api 2). {@link CameraController2} calls the public commands on its
 * worker thread; the engines fill in the device work and report through {@link CameraCallback}.
 */
public abstract class CameraBase {

    /**
     * What the owner learns of the engine: how many cameras and which one is open.
     */
    public static class CameraInfo {
        public int api;
        public int cameraCount;
        public int cameraId;
        public int sensorOrientation;
        public boolean hasFrontCamera;
    }

    /**
     * A preview or picture size; sorted lists run from the smallest to the largest area.
     */
    public static class CameraSize extends Size {
        public CameraSize(int width, int height) {
            super(width, height);
        }
    }

    /**
     * The largest preview size wanted, as set by setPreviewSize.
     */
    public static class SizeLimits {
        public int maxWidth;
        public int maxHeight;

        SizeLimits(int maxWidth, int maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }
    }

    protected final Context context;
    protected final Handler handler;
    protected final int api;
    private CameraCallback callback;
    private CaptureParams captureParams;
    private final CameraInfo cameraInfo = new CameraInfo();
    private boolean openPending;
    private boolean paused;

    protected volatile boolean opened;
    protected boolean previewStarted;
    protected PreviewConfig previewConfig;
    protected CameraSize previewSize;
    protected CameraSize pictureSize;
    protected SizeLimits sizeLimits = new SizeLimits(1920, 1080);

    /** 0 back, 1 front. */
    protected int cameraPosition;
    protected boolean hasFrontCamera;
    protected int sensorOrientation;
    protected int displayOrientation;
    protected int deviceRotation;
    protected int frontOffset;
    protected int backOffset;
    protected boolean flipped;

    protected boolean videoMode;
    /** 1 continuous, otherwise auto. */
    protected int focusMode = 1;
    protected boolean focusSupported;
    protected boolean autoFocusSupported;
    protected boolean focusAreaSupported;
    protected boolean meteringSupported;
    protected boolean meteringEnabled = true;

    /** 0 off, 1 on, 2 torch, 3 auto, 4 red eye. */
    protected int flashMode;
    protected boolean flashEnabled;
    protected boolean flashSupported;

    protected boolean zoomSupported;
    /** A fraction of the largest zoom, 0 to 1. */
    protected float zoomRatio;

    protected boolean exposureSupported;
    protected int exposureCompensation;
    protected int minExposureCompensation;
    protected int maxExposureCompensation;

    protected boolean shutterSoundEnabled = true;

    protected CameraBase(Context context, int api, CameraCallback cb) {
        this.context = context;
        this.api = api;
        this.callback = cb;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        cameraInfo.api = api;
    }

    // ---- device work of each engine ----

    /**
     * Opens the camera at cameraPosition: 0 when it is open, 1 when the open completes later in
     * onCameraOpened, -1 on failure.
     */
    protected abstract int openCamera();

    protected abstract void close();

    /**
     * Starts the preview on previewConfig: -1 on failure.
     */
    protected abstract int startPreview();

    protected abstract void stopPreview();

    protected abstract void takePictureWithFocus();

    protected abstract void focusAndMeterAt(float left, float top, float viewWidth, float viewHeight);

    protected abstract void rotateOrientation();

    protected abstract void refreshFocusMode();

    protected abstract void refreshExposure();

    protected abstract void refreshFlash();

    protected abstract void refreshZoom();

    protected abstract void applyVideoMode();

    protected abstract void updateFocusParams();

    /**
     * Focuses on the middle of the view. Engines without a separate step focus as they preview.
     */
    protected void startFocusing() {
    }

    // ---- commands ----

    public void setPreviewSize(int width, int height) {
        if (width > 0 && height > 0) {
            sizeLimits = new SizeLimits(width, height);
        }
    }

    public void setPreviewConfig(PreviewConfig config) {
        previewConfig = config;
    }

    public void setCaptureParams(CaptureParams params) {
        captureParams = params;
    }

    /**
     * Opens the camera for recording and starts its preview; an open camera switches to video mode.
     */
    public void startRecording() {
        videoMode = true;
        if (opened) {
            applyVideoMode();
            return;
        }
        openAndPreview();
    }

    private void openAndPreview() {
        if (previewConfig == null) {
            return;
        }
        paused = false;
        int code = openCamera();
        if (code < 0) {
            dispatchError(1);
        } else if (code == 0) {
            beginPreview();
        } else {
            openPending = true;
        }
    }

    private void beginPreview() {
        if (startPreview() < 0) {
            dispatchError(1);
        } else {
            startFocusing();
        }
    }

    public void closeCamera() {
        openPending = false;
        handler.removeCallbacksAndMessages(null);
        stopPreview();
        close();
        opened = false;
        previewStarted = false;
    }

    public void pausePreview() {
        paused = true;
        if (opened) {
            stopPreview();
        }
    }

    public void resumePreview() {
        if (paused && opened) {
            paused = false;
            previewStarted = false;
            beginPreview();
        }
    }

    public void switchCamera() {
        if (cameraInfo.cameraCount < 2) {
            return;
        }
        cameraPosition = cameraPosition == 0 ? 1 : 0;
        cameraInfo.cameraId = cameraPosition;
        if (opened || openPending) {
            closeCamera();
            openAndPreview();
        }
    }

    public void takePicture() {
        if (opened) {
            takePictureWithFocus();
        }
    }

    /**
     * Sets the exposure compensation, held within the camera's range.
     */
    public void setExposure(int value) {
        exposureCompensation = Math.max(minExposureCompensation, Math.min(maxExposureCompensation, value));
        refreshExposure();
    }

    /**
     * Sets the zoom in steps of 0..ICamera.MAX_ZOOM (the record page's scale) of the largest zoom.
     */
    public void setZoomLevel(int level) {
        zoomRatio = Math.max(0, Math.min(ICamera.MAX_ZOOM, level)) / (float) ICamera.MAX_ZOOM;
        refreshZoom();
    }

    public void setFocusArea(int mode) {
        focusMode = mode;
        refreshFocusMode();
        updateFocusParams();
    }

    public void setFocusPoint(float x, float y) {
        focusAndMeterAt(x, y, 1f, 1f);
    }

    /**
     * Focuses and meters at (left, top) of a view of the given size.
     */
    public void setCropRegion(float left, float top, float viewWidth, float viewHeight) {
        if (opened && viewWidth > 0 && viewHeight > 0) {
            focusAndMeterAt(left, top, viewWidth, viewHeight);
        }
    }

    public void setFlashMode(int mode) {
        flashMode = mode;
        flashEnabled = mode != 0;
        refreshFlash();
    }

    /**
     * Turns the torch on or off.
     */
    public void toggleFlash() {
        setFlashMode(flashMode == 0 ? 2 : 0);
    }

    public void setMirror(boolean mirror) {
        if (flipped != mirror) {
            flipped = mirror;
            rotateOrientation();
        }
    }

    public void setRotation(int rotation) {
        deviceRotation = ((rotation % 360) + 360) % 360;
        if (callback != null) {
            callback.onRotationChanged(deviceRotation);
        }
    }

    public void enableShutterSound(boolean enable) {
        shutterSoundEnabled = enable;
    }

    public void release() {
        closeCamera();
        callback = null;
        captureParams = null;
    }

    // ---- for the engines ----

    protected void setCameraCount(int count) {
        cameraInfo.cameraCount = count;
        if (count < 2) {
            cameraPosition = 0;
        }
    }

    /**
     * The camera is open (sensorOrientation known); completes an open that was pending.
     */
    protected void onCameraOpened() {
        opened = true;
        cameraInfo.cameraId = cameraPosition;
        cameraInfo.sensorOrientation = sensorOrientation;
        cameraInfo.hasFrontCamera = hasFrontCamera;
        if (callback != null) {
            callback.onCameraInfo(cameraInfo);
        }
        if (openPending) {
            openPending = false;
            beginPreview();
        }
    }

    protected boolean isPreviewActive() {
        return previewConfig != null && !paused;
    }

    protected void onPreviewStarted() {
        previewStarted = true;
        if (callback != null) {
            callback.onPreviewStarted(0);
        }
    }

    /**
     * Reports the video focus state: 1 video mode on, 2 it fell back to the picture mode.
     */
    protected void setFocusState(int state) {
        if (callback != null) {
            callback.onPreviewStarted(state);
        }
    }

    protected void notifyFocusFinished() {
        if (callback != null) {
            callback.onDisplayChanged(api, 0);
        }
    }

    protected void dispatchPreviewFrame(byte[] data, int width, int height) {
        if (!previewStarted && callback != null) {
            callback.onPreviewStarted(0);
        }
        CaptureParams params = captureParams;
        if (params != null) {
            params.onPreviewFrame(ImageFormat.NV21, data, width, height);
        }
        if (callback != null) {
            callback.onFrame(api, data, ImageFormat.NV21);
        }
    }

    protected void dispatchPicture(byte[] data, int rotation) {
        if (callback != null) {
            ArrayMap<String, Object> result = new ArrayMap<>();
            result.put("data", data);
            result.put("rotation", rotation);
            callback.onResult(result);
        }
    }

    protected void notifyCaptureFailed() {
        if (callback != null) {
            callback.onResult(null);
        }
    }

    /**
     * 1 unknown, 2 taken by another user, 3 the camera service died.
     */
    protected void dispatchError(int error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    protected void postTask(Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    protected void cancelTask(Runnable task) {
        handler.removeCallbacks(task);
    }

    /**
     * Maps a point of the view into bounds and returns the focus rect (half size focusSize) and
     * the metering rect (half size meterSize) around it, both kept within bounds.
     */
    protected Rect[] calculateFocusRects(float x, float y, float viewWidth, float viewHeight,
                                         @NonNull Rect bounds, int focusSize, int meterSize) {
        float fx = viewWidth > 0 ? Math.max(0f, Math.min(1f, x / viewWidth)) : 0.5f;
        float fy = viewHeight > 0 ? Math.max(0f, Math.min(1f, y / viewHeight)) : 0.5f;
        int cx = bounds.left + Math.round(fx * bounds.width());
        int cy = bounds.top + Math.round(fy * bounds.height());
        return new Rect[]{aroundPoint(cx, cy, focusSize, bounds), aroundPoint(cx, cy, meterSize, bounds)};
    }

    private static Rect aroundPoint(int cx, int cy, int half, Rect bounds) {
        Rect rect = new Rect(cx - half, cy - half, cx + half, cy + half);
        if (!rect.intersect(bounds)) {
            rect.setEmpty();
        }
        return rect;
    }

    /**
     * From sizes sorted smallest first, the largest within maxWidth x maxHeight (either way round).
     * A picture size also keeps the preview's aspect when one fits. Falls back to the smallest.
     */
    protected CameraSize chooseSize(@NonNull List<CameraSize> sizes, int maxWidth, int maxHeight, boolean picture) {
        if (sizes.isEmpty()) {
            return new CameraSize(maxWidth, maxHeight);
        }
        int maxLong = Math.max(maxWidth, maxHeight);
        int maxShort = Math.min(maxWidth, maxHeight);
        if (picture && previewSize != null) {
            for (int i = sizes.size() - 1; i >= 0; i--) {
                CameraSize size = sizes.get(i);
                if ((long) size.width * previewSize.height == (long) size.height * previewSize.width
                        && Math.max(size.width, size.height) <= maxLong && Math.min(size.width, size.height) <= maxShort) {
                    return size;
                }
            }
        }
        for (int i = sizes.size() - 1; i >= 0; i--) {
            CameraSize size = sizes.get(i);
            if (Math.max(size.width, size.height) <= maxLong && Math.min(size.width, size.height) <= maxShort) {
                return size;
            }
        }
        return sizes.get(0);
    }
}
