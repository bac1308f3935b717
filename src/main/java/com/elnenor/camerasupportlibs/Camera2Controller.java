/*
 * Drives one Android camera through the camera2 API. It records the first back and front camera at
 * construction, opens one by position, and builds a preview capture session that also has a JPEG
 * ImageReader output in photo mode. A single shared CaptureRequest.Builder holds all settings, and
 * each refresh method writes one setting into it and resends the repeating request. A still shot
 * goes lockFocus, then precaptureCallback's state machine, optional AE precapture, captureStill,
 * imageListener dispatching the bytes, and captureCallback calling unlockFocus to resume preview;
 * tap-to-focus runs the same way through focusCallback and ends in onFocusLocked. The device and
 * session arrive asynchronously in deviceCallback and sessionCallback, so openCamera and
 * startPreview return before either exists, and onConfigured is where settings are applied and
 * preview is reported started.
 */
package com.elnenor.camerasupportlibs;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaActionSound;
import android.os.Build;
import android.os.SystemClock;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SparseArray;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.tencent.qmethod.protection.monitor.CameraMonitor;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Controller extends CameraBase {
    /**
     * Characteristics of the camera last opened; every setter and focusAndMeterAt read it, so they
     * must only run after openCameraById has set it.
     */
    private CameraCharacteristics characteristics;
    private CameraDevice cameraDevice;
    /**
     * One builder shared by preview, focus and precapture requests; trigger keys set for a
     * one-shot capture must be set back to idle before it is built for a repeating request.
     */
    private CaptureRequest.Builder requestBuilder;
    private CameraCaptureSession captureSession;
    /**
     * Maps cameraPosition to a camera id, key 0 for the back camera and key 1 for the front one,
     * as filled by initCameraIds.
     */
    private SparseArray<String> cameraIds = new SparseArray();
    /**
     * Crop region last computed by setDigitalZoom; captureStill copies it so the still matches the
     * zoomed preview.
     */
    private Rect cropRect;
    /**
     * Crop region the device reported in a result; null until one arrives or after zoom could not
     * be computed.
     */
    private Rect lastCropRegion;
    /**
     * True when the next completed preview result should refresh lastCropRegion; every successful
     * setDigitalZoom sets it again.
     */
    private boolean needCropRegion = true;
    private MediaActionSound shutterSound;
    private final CameraManager cameraManager;
    private ImageReader imageReader;

    /**
     * The camera list is read here so setCameraCount is known before any open; the shutter click
     * is loaded once here and released in release.
     */
    Camera2Controller(@NonNull Context context, CameraCallback cb) {
        super(context, 2, cb);
        this.cameraManager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
        this.initCameraIds();
        this.shutterSound = new MediaActionSound();
        this.shutterSound.load(MediaActionSound.SHUTTER_CLICK);
    }

    /**
     * With no AF mode listed, the lock and precapture steps are skipped and the still is captured
     * at once; otherwise lockFocus starts the precaptureCallback sequence, which ends in
     * captureStill.
     */
    @Override
    protected void takePictureWithFocus() {
        if (this.focusSupported) {
            this.lockFocus();
        } else {
            this.captureStill();
        }

    }

    /**
     * This controller has no reset path, so any call throws.
     */
    protected void resetPreview() {
        throw new UnsupportedOperationException();
    }

    /**
     * Does nothing until a builder and session exist. Regions are sized against lastCropRegion
     * when zoomed, else the full active array; flags bit 1 marks AF and bit 2 metering, and the
     * resulting 1, 2 or 3 becomes focusCallback's state.
     */
    @Override
    protected void focusAndMeterAt(float x, float y, float width, float height) {
        CaptureRequest.Builder builder = this.requestBuilder;
        if (builder != null && this.captureSession != null) {
            Rect canvas = (Rect)this.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (canvas != null) {
                Rect zoomRect = this.lastCropRegion != null ? this.lastCropRegion : canvas;
                // The margin is 10% of the larger side of the zoom rectangle: for a 4000x3000
                // array that is max(400, 300) = 400.
                int xyDelta2 = Math.max((int)((float)zoomRect.width() * 0.1F), (int)((float)zoomRect.height() * 0.1F));
                int xyDelta = Math.max((int)((float)zoomRect.width() * 0.1F), (int)((float)zoomRect.height() * 0.1F));
                Rect[] rects = this.calculateFocusRects(x, y, width, height, zoomRect, xyDelta2, xyDelta);
                Rect focusRect = rects[0];
                Rect meteringRect = rects[1];
                // With neither AF areas nor metering supported, flags stays 0 and focusCallback's
                // default case ignores every result.
                int flags = 0;
                if (this.focusAreaSupported) {
                    flags = 0 | 1;
                    this.requestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{new MeteringRectangle(focusRect, MeteringRectangle.METERING_WEIGHT_MAX)});
                    if (this.autoFocusSupported) {
                        // AUTO when the lens can change focus distance. Otherwise
                        // CONTINUOUS_PICTURE, which matches the two cases that set
                        // focusAreaSupported.
                        this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, Integer.valueOf(CaptureRequest.CONTROL_AF_MODE_AUTO));
                    } else {
                        this.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, Integer.valueOf(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE));
                    }

                    this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, Integer.valueOf(CaptureRequest.CONTROL_AF_TRIGGER_START));
                }

                if (this.meteringSupported && this.meteringEnabled) {
                    flags |= 2;
                    this.requestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{new MeteringRectangle(meteringRect, MeteringRectangle.METERING_WEIGHT_MAX)});
                    // The precapture start trigger begins metering on the new region.
                    this.requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, Integer.valueOf(CaptureRequest.CONTROL_AE_MODE_ON));
                    this.requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, Integer.valueOf(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START));
                }

                try {
                    // The state is set before the capture so the first result is judged against
                    // the new request.
                    this.focusCallback.setState(flags);
                    // The triggers go once; the repeating request that follows carries idle ones.
                    this.captureSession.capture(this.requestBuilder.build(), this.focusCallback, null);
                    this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, Integer.valueOf(CaptureRequest.CONTROL_AF_TRIGGER_IDLE));
                    this.requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, Integer.valueOf(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE));
                    // The repeating request now reports to focusCallback, so its results drive the
                    // wait for the lock; onFocusLocked hands it back to precaptureCallback.
                    this.captureSession.setRepeatingRequest(this.requestBuilder.build(), this.focusCallback, null);
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Only the device is closed here; closing it also ends its capture session, which onClosed
     * then clears.
     */
    @Override
    protected void close() {
        this.closeCameraDevice();
    }

    /**
     * Returns -1 when no camera was recorded for cameraPosition, for example position 1 on a
     * device with no front camera; otherwise it returns openCameraById's result.
     */
    @Override
    protected int openCamera() {
        String cameraId = (String)this.cameraIds.get(this.cameraPosition);
        return cameraId != null ? this.openCameraById(cameraId) : -1;
    }

    /**
     * Steps the preview rotation a quarter turn per call, 270 going to 0. Nothing is sent to the
     * camera; only previewConfig's rotation changes, and only once a builder and preview config
     * exist.
     */
    @Override
    protected void rotateOrientation() {
        if (this.requestBuilder != null && this.previewConfig != null) {
            this.displayOrientation = (this.displayOrientation + 90) % 360;
            this.previewConfig.setRotation(this.displayOrientation);
        }
    }

    /**
     * Base cleanup runs first, then the reader and the sound; nulling shutterSound makes
     * captureCallback skip the click afterwards.
     */
    @Override
    public void release() {
        super.release();
        this.closeImageReader();
        if (this.shutterSound != null) {
            this.shutterSound.release();
            this.shutterSound = null;
        }
    }

    /**
     * Each refresh method follows one pattern: its setter writes into the shared builder and
     * returns false when the feature is unsupported, in which case nothing is sent. The repeating
     * request keeps precaptureCallback so a still sequence in progress still gets results.
     */
    @Override
    protected void refreshFocusMode() {
        if (this.requestBuilder != null && this.setAfMode(this.requestBuilder) && this.captureSession != null) {
            try {
                this.captureSession.setRepeatingRequest(this.requestBuilder.build(), this.precaptureCallback, null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * False from setExposureCompensation means no nonzero range was reported at open.
     */
    @Override
    protected void refreshExposure() {
        if (this.requestBuilder != null && this.setExposureCompensation(this.requestBuilder) && this.captureSession != null) {
            try {
                this.captureSession.setRepeatingRequest(this.requestBuilder.build(), this.precaptureCallback, null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns without sending when the camera has no flash, since setAeMode then reports false.
     */
    @Override
    protected void refreshFlash() {
        if (this.requestBuilder != null && this.setAeMode(this.requestBuilder) && this.captureSession != null) {
            try {
                this.captureSession.setRepeatingRequest(this.requestBuilder.build(), this.precaptureCallback, null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A new crop also sets needCropRegion, so the next completed result refreshes lastCropRegion.
     */
    @Override
    protected void refreshZoom() {
        if (this.requestBuilder != null && this.setDigitalZoom(this.requestBuilder) && this.captureSession != null) {
            try {
                this.captureSession.setRepeatingRequest(this.requestBuilder.build(), this.precaptureCallback, null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns 1 once session creation is requested, before it is configured; -1 if the device
     * isn't open yet, previewConfig is missing, or the request fails. Preview is reported started
     * later in onConfigured.
     */
    @Override
    protected int startPreview() {
        if (this.cameraDevice != null && this.previewConfig != null) {
            try {
                // A fresh builder drops all earlier settings, and onConfigured reapplies them.
                this.requestBuilder = this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                Surface surface = this.previewConfig.getSurface();
                this.requestBuilder.addTarget(surface);
                // The outputs must list every surface that any request in this session will
                // target.
                List outputs = new ArrayList();
                outputs.add(surface);
                // In video mode the reader surface is left out, so still captures have no target
                // in that session.
                if (!this.videoMode && this.imageReader != null) {
                    outputs.add(this.imageReader.getSurface());
                }

                this.cameraDevice.createCaptureSession(outputs, this.sessionCallback, null);
                return 1;
            } catch (CameraAccessException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * The old session is closed before the new one is requested; when videoMode is set,
     * onConfigured calls setFocusState(1) instead of onPreviewStarted, and onConfigureFailed falls
     * back to startPreview.
     */
    @Override
    protected void applyVideoMode() {
        if (this.cameraDevice != null && this.previewConfig != null) {
            this.closeCaptureSession();

            try {
                // Only the preview surface is an output, so the JPEG reader cannot be targeted in
                // this session.
                this.requestBuilder = this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                Surface surface = this.previewConfig.getSurface();
                this.requestBuilder.addTarget(surface);
                this.cameraDevice.createCaptureSession(Collections.singletonList(surface), this.sessionCallback, null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Only the session is closed; the device stays open so startPreview can build a new one.
     */
    @Override
    protected void stopPreview() {
        this.closeCaptureSession();
    }

    /**
     * Rebuilds the session from scratch, and the new onConfigured reapplies focus, flash, zoom and
     * exposure from the current fields.
     */
    @Override
    protected void updateFocusParams() {
        if (this.cameraDevice != null) {
            this.closeCaptureSession();
            this.startPreview();
        }
    }

    /**
     * Receives the device requested by openCameraById. On disconnect or error the device is closed
     * first, so later steps see cameraDevice as null.
     */
    private CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {
        public void onDisconnected(@NonNull CameraDevice camera) {
            Camera2Controller.this.closeCameraDevice();
        }

        public void onError(@NonNull CameraDevice camera, int error) {
            Camera2Controller.this.closeCameraDevice();
            // In-use and too-many-cameras errors are reported as 2, camera service errors as 3,
            // and any other error as 1.
            switch (error) {
                case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE: {
                    Camera2Controller.this.dispatchError(2);
                    break;
                }
                case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE: {
                    Camera2Controller.this.dispatchError(3);
                    break;
                }
                default: {
                    Camera2Controller.this.dispatchError(1);
                }
            }
        }

        // The device is stored before onCameraOpened runs, since startPreview returns -1 while
        // cameraDevice is null.
        public void onOpened(@NonNull CameraDevice camera) {
            Camera2Controller.this.cameraDevice = camera;
            Camera2Controller.this.onCameraOpened();
        }
    };

    /**
     * Listener for the repeating preview and the steps of a still shot; it holds the still-capture
     * state and also tracks the applied crop region.
     */
    private PrecaptureStateCallback precaptureCallback = new PrecaptureStateCallback() {
        // Called from state 2: fires the AE precapture trigger once and moves to state 3. The
        // trigger goes back to idle right after so later builds don't repeat it.
        public void runPrecapture() {
            Camera2Controller.this.requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, Integer.valueOf(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START));
            this.setState(3);

            try {
                Camera2Controller.this.captureSession.capture(Camera2Controller.this.requestBuilder.build(), this, null);
                Camera2Controller.this.requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, Integer.valueOf(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE));
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }

        }

        // Reached in state 5, after the AF lock and any precapture, or after the one-second AF
        // timeout.
        public void onCaptureReady() {
            Camera2Controller.this.captureStill();
        }

        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            // Reads the crop region the device actually applied from the first result after each
            // setDigitalZoom. focusAndMeterAt uses it so focus regions follow the zoomed view.
            if (Camera2Controller.this.needCropRegion) {
                Camera2Controller.this.needCropRegion = false;
                Camera2Controller.this.lastCropRegion = (Rect)result.get(CaptureResult.SCALER_CROP_REGION);
            }

            // The base method still runs so processResult sees every completed result.
            super.onCaptureCompleted(session, request, result);
        }
    };

    /**
     * Copies the whole JPEG out of the image's single plane, because the buffer can no longer be
     * read after close, then dispatches it with the orientation for the current device rotation.
     */
    private ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {
        public void onImageAvailable(ImageReader reader) {
            Image image = null;

            try {
                image = reader.acquireNextImage();
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                Camera2Controller.this.dispatchPicture(data, Camera2Controller.this.computeJpegOrientation(Camera2Controller.this.sensorOrientation));
            } finally {
                // The image is closed even if dispatchPicture throws. Otherwise the reader's 2 slots
                // fill and no more pictures arrive.
                if (image != null) {
                    image.close();
                }

            }

        }
    };

    /**
     * Listener for the still capture only.
     */
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            // captureStill stopped the repeating preview, so unlockFocus is what restarts it; this
            // is skipped if the device has since been closed.
            if (Camera2Controller.this.cameraDevice != null) {
                Camera2Controller.this.unlockFocus();
            }

        }

        public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, long timestamp, long frameNumber) {
            if (Camera2Controller.this.shutterSound != null && Camera2Controller.this.shutterSoundEnabled) {
                Camera2Controller.this.shutterSound.play(MediaActionSound.SHUTTER_CLICK);
            }

        }
    };

    private CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
        // A session that closes after a newer one was assigned must not clear the newer one, so
        // the field is cleared only when it holds this same session.
        public void onClosed(@NonNull CameraCaptureSession session) {
            if (Camera2Controller.this.captureSession != null && Camera2Controller.this.captureSession.equals(session)) {
                Camera2Controller.this.captureSession = null;
            }

        }

        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            if (Camera2Controller.this.videoMode) {
                // Fall back to a plain preview session when the video session can't be configured
                Camera2Controller.this.videoMode = false;
                Camera2Controller.this.startPreview();
                Camera2Controller.this.setFocusState(2);
            } else {
                // A failed photo preview session is reported as error 1.
                Camera2Controller.this.dispatchError(1);
            }

        }

        public void onConfigured(@NonNull CameraCaptureSession session) {
            // A session that finishes configuring after the device was closed is dropped.
            if (Camera2Controller.this.cameraDevice != null) {
                Camera2Controller.this.captureSession = session;
                // The settings go into the builder that startPreview or applyVideoMode just
                // created, so the new session keeps the current focus, flash, zoom and exposure.
                Camera2Controller.this.setAfMode(Camera2Controller.this.requestBuilder);
                Camera2Controller.this.setAeMode(Camera2Controller.this.requestBuilder);
                Camera2Controller.this.setDigitalZoom(Camera2Controller.this.requestBuilder);
                Camera2Controller.this.setExposureCompensation(Camera2Controller.this.requestBuilder);

                try {
                    Camera2Controller.this.captureSession.setRepeatingRequest(Camera2Controller.this.requestBuilder.build(), Camera2Controller.this.precaptureCallback, null);
                    if (!Camera2Controller.this.videoMode) {
                        Camera2Controller.this.onPreviewStarted();
                    } else {
                        Camera2Controller.this.setFocusState(1);
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Listener for tap-to-focus requests; once its state machine reports the lock, it restores the
     * normal settings and hands the repeating request back to precaptureCallback.
     */
    private FocusStateCallback focusCallback = new FocusStateCallback() {
        public void onFocusLocked() {
            try {
                // setAfMode replaces the AUTO or CONTINUOUS_PICTURE mode forced in focusAndMeterAt
                // with the configured one; the AF and AE regions stay in the builder.
                Camera2Controller.this.setAfMode(Camera2Controller.this.requestBuilder);
                Camera2Controller.this.setAeMode(Camera2Controller.this.requestBuilder);
                Camera2Controller.this.setDigitalZoom(Camera2Controller.this.requestBuilder);
                Camera2Controller.this.requestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, Integer.valueOf(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE));
                // The cancel trigger releases the lock in a one-shot capture. The builder is then set
                // back to idle so the repeating request doesn't carry the cancel.
                Camera2Controller.this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, Integer.valueOf(CaptureRequest.CONTROL_AF_TRIGGER_CANCEL));
                Camera2Controller.this.captureSession.capture(Camera2Controller.this.requestBuilder.build(), null, null);
                Camera2Controller.this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, Integer.valueOf(CaptureRequest.CONTROL_AF_TRIGGER_IDLE));
                Camera2Controller.this.captureSession.setRepeatingRequest(Camera2Controller.this.requestBuilder.build(), Camera2Controller.this.precaptureCallback, null);
                // Runs only after the new repeating request was accepted; an exception skips it.
                Camera2Controller.this.notifyFocusFinished();
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a separate still request, so the shared builder and its triggers are left as they
     * are.
     */
    private void captureStill() {
        try {
            // The only target is the JPEG reader surface, which must already be an output of the
            // current session.
            CaptureRequest.Builder builder = this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(this.imageReader.getSurface());
            this.setAfMode(builder);
            this.setAeMode(builder);
            if (this.cropRect != null) {
                builder.set(CaptureRequest.SCALER_CROP_REGION, this.cropRect);
            }

            // Stopping the repeating preview and dropping queued frames lets the still run next;
            // preview resumes only when captureCallback calls unlockFocus.
            this.captureSession.stopRepeating();
            this.captureSession.abortCaptures();
            this.captureSession.capture(builder.build(), this.captureCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            // On failure the preview is restarted if a session exists, and then error 1 is
            // reported.
            if (this.captureSession != null) {
                this.unlockFocus();
            }
            this.dispatchError(1);
        }

    }

    /**
     * Nulling the field is what other paths check to know the device is gone, such as onConfigured
     * and captureCallback.
     */
    private void closeCameraDevice() {
        if (this.cameraDevice != null) {
            this.cameraDevice.close();
            this.cameraDevice = null;
        }

    }

    private void closeImageReader() {
        if (this.imageReader != null) {
            this.imageReader.close();
            this.imageReader = null;
        }

    }

    /**
     * Runs before each new session; a later onClosed for this session finds the field already null
     * and leaves it alone.
     */
    private void closeCaptureSession() {
        if (this.captureSession != null) {
            this.captureSession.close();
            this.captureSession = null;
        }

    }

    /**
     * Only the first front and the first back camera that report a stream configuration map are
     * kept, and cameras with any other facing are skipped. On an access error the ids found so far
     * are kept, and setCameraCount receives the number recorded, from 0 to 2.
     */
    private void initCameraIds() {
        try {
            String[] ids = this.cameraManager.getCameraIdList();
            int count = ids.length;
            boolean isFrontFound = false;
            boolean isBackFound = false;

            for(int i = 0; i < count; ++i) {
                String cameraId = ids[i];
                CameraCharacteristics characteristics = this.cameraManager.getCameraCharacteristics(cameraId);
                Integer facing = (Integer)characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null) {
                    if (facing.intValue() == CameraCharacteristics.LENS_FACING_FRONT) {
                        StreamConfigurationMap map = (StreamConfigurationMap)characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                        if (map != null && !isFrontFound) {
                            this.hasFrontCamera = true;
                            this.cameraIds.put(1, cameraId);
                            isFrontFound = true;
                        }
                    } else if (facing.intValue() == CameraCharacteristics.LENS_FACING_BACK) {
                        StreamConfigurationMap map = (StreamConfigurationMap)characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                        if (map != null && !isBackFound) {
                            this.cameraIds.put(0, cameraId);
                            isBackFound = true;
                        }
                    }
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        this.setCameraCount(this.cameraIds.size());
    }

    private void lockFocus() {
        // The start trigger begins an AF scan. setState(1) records the start of the one-second
        // timeout.
        this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);

        try {
            this.precaptureCallback.setState(1);
            // Results go to precaptureCallback, whose state 1 waits for the AF state to lock
            // before any precapture.
            this.captureSession.capture(this.requestBuilder.build(), this.precaptureCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * In video mode no reader is made and any earlier one is kept; an existing reader is closed
     * before it is replaced.
     */
    private void createImageReader() {
        if (!this.videoMode) {
            if (this.imageReader != null) {
                this.imageReader.close();
            }

            // At most 2 images are held at once.
            this.imageReader = ImageReader.newInstance(this.pictureSize.width, this.pictureSize.height, ImageFormat.JPEG, 2);
            this.imageReader.setOnImageAvailableListener(this.imageListener, null);
        }

    }

    /**
     * Ends a still or focus sequence. After the cancel, settings are reapplied so the repeating
     * request carries the current values, and precaptureCallback returns to state 0, where results
     * are ignored apart from the crop-region read.
     */
    private void unlockFocus() {
        this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);

        try {
            // A one-shot capture with the AF cancel trigger releases the focus lock before the
            // preview resumes.
            this.captureSession.capture(this.requestBuilder.build(), null, null);
            this.setAfMode(this.requestBuilder);
            this.setAeMode(this.requestBuilder);
            this.setDigitalZoom(this.requestBuilder);
            this.setExposureCompensation(this.requestBuilder);
            this.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            this.precaptureCallback.setState(0);
            this.captureSession.setRepeatingRequest(this.requestBuilder.build(), this.precaptureCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads all capability data and picks sizes before asking to open the device, so these fields
     * are set before onOpened runs. Returns 1 when the open was requested, and -1 when no stream
     * map or preview size is reported or access fails.
     */
    private int openCameraById(String cameraId) {
        // Any device already open is closed first, so switching cameras never leaves two open.
        if (this.cameraDevice != null) {
            this.closeCameraDevice();
        }

        try {
            this.characteristics = this.cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = (StreamConfigurationMap)this.characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                return -1;
            } else {
                Size[] outputSizes = map.getOutputSizes(SurfaceTexture.class);
                if (outputSizes != null && outputSizes.length != 0) {
                    ArrayList previewList = new ArrayList();
                    Size[] sizes = outputSizes;
                    int previewCount = outputSizes.length;

                    for(int i = 0; i < previewCount; ++i) {
                        Size size = sizes[i];
                        previewList.add(new CameraSize(size.getWidth(), size.getHeight()));
                    }

                    // Both size lists are sorted by CameraSize's ordering before chooseSize picks
                    // one within sizeLimits.
                    Collections.sort(previewList);
                    this.previewSize = this.chooseSize(previewList, this.sizeLimits.maxWidth, this.sizeLimits.maxHeight, false);
                    if (this.previewConfig != null) {
                        this.previewConfig.setPreviewSize(this.previewSize.width, this.previewSize.height);
                    }

                    Size[] pictureSizes = null;
                    // On API 23 and later the high-resolution sizes for format 256 are tried
                    // first, and the ordinary output sizes are used when none are reported.
                    if (Build.VERSION.SDK_INT >= 23) {
                        pictureSizes = map.getHighResolutionOutputSizes(256);
                    }

                    if (pictureSizes == null || pictureSizes.length == 0) {
                        pictureSizes = map.getOutputSizes(256);
                    }

                    ArrayList pictureList = new ArrayList();
                    int pictureCount = pictureSizes.length;

                    for(int j = 0; j < pictureCount; ++j) {
                        Size picSize = pictureSizes[j];
                        pictureList.add(new CameraSize(picSize.getWidth(), picSize.getHeight()));
                    }

                    Collections.sort(pictureList);
                    this.pictureSize = this.chooseSize(pictureList, this.sizeLimits.maxWidth, this.sizeLimits.maxHeight, true);
                    // The reader is built before the device opens because it needs pictureSize,
                    // and startPreview adds its surface.
                    this.createImageReader();
                    // Defaults to 0 when the sensor reports no orientation; computeJpegOrientation
                    // uses this value.
                    this.sensorOrientation = 0;
                    Integer orientation = (Integer)this.characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    if (orientation != null) {
                        this.sensorOrientation = orientation.intValue();
                    }

                    int[] afModes = (int[])this.characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
                    // focusSupported only means some AF mode is listed; autoFocusSupported also
                    // needs a minimum focus distance above 0, which a fixed-focus lens does not
                    // report.
                    this.focusSupported = afModes != null && afModes.length != 0;
                    Float minFocusDistance = (Float)this.characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
                    this.autoFocusSupported = this.containsMode(afModes, CameraCharacteristics.CONTROL_AF_MODE_AUTO) && minFocusDistance != null && minFocusDistance.floatValue() > 0.0F;
                    Integer maxAfRegions = (Integer)this.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
                    // Focus areas need at least one AF region and a mode that uses them: AUTO
                    // under the rule above, or CONTINUOUS_PICTURE.
                    this.focusAreaSupported = maxAfRegions != null && maxAfRegions.intValue() > 0 && (this.autoFocusSupported || this.containsMode(afModes, CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE));
                    Integer maxAeRegions = (Integer)this.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
                    this.meteringSupported = maxAeRegions != null && maxAeRegions.intValue() > 0;
                    Boolean hasFlash = (Boolean)this.characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    this.flashSupported = hasFlash != null && hasFlash.booleanValue();
                    Float maxDigitalZoom = (Float)this.characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                    this.zoomSupported = maxDigitalZoom != null && maxDigitalZoom.floatValue() > 0.0F;
                    // Compensation resets to 0 on each open, and it counts as supported only when
                    // the range isn't [0, 0]; a range of [-12, 12] gives a minimum of -12 and a
                    // maximum of 12.
                    this.exposureCompensation = 0;
                    Range range = (Range)this.characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
                    Rational step = (Rational)this.characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
                    this.exposureSupported = false;
                    if (range != null) {
                        Integer lower = (Integer)range.getLower();
                        Integer upper = (Integer)range.getUpper();
                        if (lower != null && upper != null) {
                            this.maxExposureCompensation = upper.intValue();
                            this.minExposureCompensation = lower.intValue();
                            this.exposureSupported = this.maxExposureCompensation != 0 || this.minExposureCompensation != 0;
                        }
                    }

                    if (step != null) {
                        step.floatValue();
                    }

                    this.displayOrientation = 0;
                    // Position 0, the back camera, uses backOffset; any other position uses
                    // frontOffset.
                    this.displayOrientation = this.displayOrientation + (this.cameraPosition == 0?this.backOffset:this.frontOffset);
                    if (this.previewConfig != null) {
                        this.previewConfig.setRotation(this.displayOrientation);
                    }
                    // The device is requested with deviceCallback, and cameraDevice stays null
                    // until onOpened stores it, so startPreview fails until then.
                    CameraMonitor.openCamera(this.cameraManager, cameraId, this.deviceCallback, null);
                    return 1;
                } else {
                    return -1;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns false only when no AF mode is listed, leaving the builder untouched. For example,
     * focusMode 1 in photo mode with modes {AUTO, CONTINUOUS_PICTURE} sets CONTINUOUS_PICTURE,
     * while any other focusMode sets AUTO, or the first listed mode when AUTO is absent.
     */
    private boolean setAfMode(@NonNull CaptureRequest.Builder builder) {
        int[] afModes = (int[])this.characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (afModes != null && afModes.length != 0) {
            boolean success = false;
            if (this.focusMode == 1) {
                int mode;
                if (this.videoMode) {
                    mode = CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO;
                    if (this.containsMode(afModes, mode)) {
                        builder.set(CaptureRequest.CONTROL_AF_MODE, Integer.valueOf(mode));
                        success = true;
                    }
                }

                if (!success) {
                    mode = CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
                    if (this.containsMode(afModes, mode)) {
                        builder.set(CaptureRequest.CONTROL_AF_MODE, Integer.valueOf(mode));
                        success = true;
                    }
                }
            }

            if (!success) {
                if (this.containsMode(afModes, CaptureRequest.CONTROL_AF_MODE_AUTO)) {
                    builder.set(CaptureRequest.CONTROL_AF_MODE, Integer.valueOf(CaptureRequest.CONTROL_AF_MODE_AUTO));
                } else {
                    builder.set(CaptureRequest.CONTROL_AF_MODE, Integer.valueOf(afModes[0]));
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear search; a null or empty list never matches.
     */
    private boolean containsMode(int[] modes, int mode) {
        if (modes != null && modes.length != 0) {
            int[] values = modes;
            int count = modes.length;

            for(int i = 0; i < count; ++i) {
                int value = values[i];
                if (value == mode) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * The value is sent in units of the camera's compensation step.
     */
    private boolean setExposureCompensation(@NonNull CaptureRequest.Builder builder) {
        if (!this.exposureSupported) {
            return false;
        } else {
            builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, Integer.valueOf(this.exposureCompensation));
            return true;
        }
    }

    /**
     * Returns false when the camera has no flash, leaving the AE and flash modes as they were.
     * Modes 0, 1, 3 and 4 select AE ON, ON_ALWAYS_FLASH, ON_AUTO_FLASH and ON_AUTO_FLASH_REDEYE,
     * each only if listed, otherwise the previous AE mode stays; any other unknown flashMode
     * returns true with no change.
     */
    private boolean setAeMode(@NonNull CaptureRequest.Builder builder) {
        if (!this.flashSupported) {
            return false;
        } else {
            int[] aeModes = (int[])this.characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
            switch(this.flashMode) {
                case 0:
                    if (this.containsMode(aeModes, CaptureRequest.CONTROL_AE_MODE_ON)) {
                        builder.set(CaptureRequest.CONTROL_AE_MODE, Integer.valueOf(CaptureRequest.CONTROL_AE_MODE_ON));
                    }
                    break;
                case 1:
                    if (this.containsMode(aeModes, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH)) {
                        builder.set(CaptureRequest.CONTROL_AE_MODE, Integer.valueOf(CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH));
                    }
                    break;
                case 2:
                    // Torch: keep auto exposure on and light the flash continuously
                    if (this.containsMode(aeModes, CaptureRequest.CONTROL_AE_MODE_ON)) {
                        builder.set(CaptureRequest.CONTROL_AE_MODE, Integer.valueOf(CaptureRequest.CONTROL_AE_MODE_ON));
                    }

                    builder.set(CaptureRequest.FLASH_MODE, Integer.valueOf(CaptureRequest.FLASH_MODE_TORCH));
                    return true;
                case 3:
                    if (this.containsMode(aeModes, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)) {
                        builder.set(CaptureRequest.CONTROL_AE_MODE, Integer.valueOf(CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH));
                    }
                    break;
                case 4:
                    if (this.containsMode(aeModes, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE)) {
                        builder.set(CaptureRequest.CONTROL_AE_MODE, Integer.valueOf(CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE));
                    }
                    break;
                default:
                    return true;
            }

            // This turns off a torch left over from an earlier torch setting.
            builder.set(CaptureRequest.FLASH_MODE, Integer.valueOf(CaptureRequest.FLASH_MODE_OFF));
            return true;
        }
    }

    /**
     * Keeps the crop centred and shrinks each side by half the full zoom margin times the square
     * root of zoomRatio, rounded down to a multiple of 4. Example: a 4000x3000 array with maxZoom
     * 4 gives a 3000x2250 margin; zoomRatio 0.25 gives z = 0.5, so dx 750 becomes 748 and dy 562
     * becomes 560, and the crop is (748, 560, 3252, 2440). A zoomRatio of 0 keeps the full array.
     */
    private boolean setDigitalZoom(@NonNull CaptureRequest.Builder builder) {
        if (!this.zoomSupported) {
            return false;
        } else {
            float maxZoom = 0.0F;
            Float zoomLevel = (Float)this.characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            if (zoomLevel != null) {
                maxZoom = zoomLevel.floatValue();
            }

            Rect sensorSize = (Rect)this.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            if (sensorSize != null && maxZoom != 0.0F) {
                double z = Math.sqrt((double)this.zoomRatio);
                int croppedWidth = (int)((float)sensorSize.width() / maxZoom);
                int croppedHeight = (int)((float)sensorSize.height() / maxZoom);
                int dw = sensorSize.width() - croppedWidth;
                int dh = sensorSize.height() - croppedHeight;
                int dx = (int)((float)dw / 2.0F * z);
                int dy = (int)((float)dh / 2.0F * z);
                dx -= dx & 3;
                dy -= dy & 3;
                this.needCropRegion = true;
                this.cropRect = new Rect(dx, dy, sensorSize.width() - dx, sensorSize.height() - dy);
                builder.set(CaptureRequest.SCALER_CROP_REGION, this.cropRect);
                return true;
            } else {
                // Without an array size or a maximum, both crop fields are cleared, so
                // captureStill and focusAndMeterAt fall back to the full frame.
                this.cropRect = null;
                this.lastCropRegion = null;
                return false;
            }
        }
    }

    /**
     * Front cameras add the device rotation and back cameras subtract it, with 360 added before
     * the modulo to keep the result non-negative. Example: a front sensor at 270 with rotation 90
     * gives 0; a back sensor at 90 with rotation 270 gives (90 - 270 + 360) % 360 = 180.
     */
    private int computeJpegOrientation(int orientation) {
        int dir = this.cameraPosition == 1?1:-1;
        return (orientation + dir * this.deviceRotation + 360) % 360;
    }

    /**
     * State machine for a still shot: 0 idle, 1 waiting for the AF lock, 2 precapture requested, 3
     * waiting for AE precapture to start, 4 waiting for it to end, 5 still requested. Partial and
     * complete results both feed processResult, so a state change can come from either.
     */
    private abstract static class PrecaptureStateCallback extends CameraCaptureSession.CaptureCallback {
        private int state;
        private long stateStartTime;

        private PrecaptureStateCallback() {
        }

        public abstract void runPrecapture();

        public abstract void onCaptureReady();

        /**
         * Only entering state 1 records the time that its one-second timeout uses.
         */
        void setState(int state) {
            this.state = state;
            if (state == 1) {
                this.stateStartTime = SystemClock.uptimeMillis();
            }

        }

        private void processResult(@NonNull CaptureResult result) {
            switch(this.state) {
                case 1:
                    // The timeout is checked only when a result arrives; after 1000 ms of waiting
                    // for AF, the still is taken without precapture.
                    boolean timeout = SystemClock.uptimeMillis() - this.stateStartTime >= 1000L;
                    Integer afState;
                    if (!timeout) {
                        afState = (Integer)result.get(CaptureResult.CONTROL_AF_STATE);
                        if (afState == null || afState.intValue() != CaptureRequest.CONTROL_AF_STATE_FOCUSED_LOCKED && afState.intValue() != CaptureRequest.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                            return;
                        }

                        // Once AF is locked, focused or not, precapture runs unless AE has
                        // converged or reports no state.
                        afState = (Integer)result.get(CaptureResult.CONTROL_AE_STATE);
                        if (afState != null && afState.intValue() != CaptureRequest.CONTROL_AE_STATE_CONVERGED) {
                            this.setState(2);
                            this.runPrecapture();
                            return;
                        }
                    }

                    this.setState(5);
                    this.onCaptureReady();
                    return;
                case 2:
                // States 0, 2, 5 and any unknown value ignore results; state 2 lasts only until
                // runPrecapture sets 3.
                default:
                    return;
                case 3:
                    // Moves on once AE shows precapture; FLASH_REQUIRED, CONVERGED or a missing
                    // state also move on, so the wait does not depend on seeing PRECAPTURE itself.
                    afState = (Integer)result.get(CaptureResult.CONTROL_AE_STATE);
                    if (afState == null || afState.intValue() == CaptureRequest.CONTROL_AE_STATE_PRECAPTURE || afState.intValue() == CaptureRequest.CONTROL_AE_STATE_FLASH_REQUIRED || afState.intValue() == CaptureRequest.CONTROL_AE_STATE_CONVERGED) {
                        this.setState(4);
                    }
                    break;
                case 4:
                    // The still is taken as soon as AE leaves precapture or stops reporting a
                    // state.
                    afState = (Integer)result.get(CaptureResult.CONTROL_AE_STATE);
                    if (afState == null || afState.intValue() != CaptureRequest.CONTROL_AE_STATE_PRECAPTURE) {
                        this.setState(5);
                        this.onCaptureReady();
                        return;
                    }
            }

        }

        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
            this.processResult(partialResult);
        }

        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            this.processResult(result);
        }
    }

    /**
     * State machine for tap-to-focus: bit 1 means wait for AF and bit 2 means wait for AE
     * precapture, so states 1, 2 and 3 come from focusAndMeterAt's flags, and 4 means done. State
     * 4 ignores later results, so onFocusLocked runs once per focus request.
     */
    private abstract static class FocusStateCallback extends CameraCaptureSession.CaptureCallback {
        private int state;
        private long stateStartTime;

        public abstract void onFocusLocked();

        void setState(int state) {
            this.state = state;
            // States 1 and 3 both wait for AF, so both start the one-second timeout.
            if ((state & 1) != 0) {
                this.stateStartTime = SystemClock.uptimeMillis();
            }

        }

        private void processResult(CaptureResult result) {
            if (this.state != 4) {
                boolean timeout;
                Integer afState;
                Integer aeState;
                switch(this.state) {
                    case 1:
                        timeout = SystemClock.uptimeMillis() - this.stateStartTime >= 1000L;
                        afState = (Integer)result.get(CaptureResult.CONTROL_AF_STATE);
                        // Done on timeout or on either locked AF state; a missing AF state before
                        // the timeout keeps waiting.
                        if (timeout || afState != null) {
                            if (!timeout && afState.intValue() != CaptureRequest.CONTROL_AF_STATE_FOCUSED_LOCKED) {
                                if (!timeout && afState.intValue() != CaptureRequest.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                                    return;
                                }
                            }

                            this.state = 4;
                            this.onFocusLocked();
                            return;
                        }

                        return;
                    case 2:
                        // Metering only: done once AE leaves precapture or reports no state.
                        aeState = (Integer)result.get(CaptureResult.CONTROL_AE_STATE);
                        if (aeState != null && aeState.intValue() == CaptureRequest.CONTROL_AE_STATE_PRECAPTURE) {
                            return;
                        }

                        break;
                    case 3:
                        // Focus and metering together: wait for the AF lock, and for the AE precapture if it is still running
                        aeState = (Integer)result.get(CaptureResult.CONTROL_AE_STATE);
                        // With AE out of precapture the wait drops to AF-only state 1, which keeps
                        // the start time set for state 3, so the timeout applies from then on.
                        if (aeState == null || aeState.intValue() != CaptureRequest.CONTROL_AE_STATE_PRECAPTURE) {
                            this.state = 1;
                        }

                        afState = (Integer)result.get(CaptureResult.CONTROL_AF_STATE);
                        if (afState == null || afState.intValue() != CaptureRequest.CONTROL_AF_STATE_FOCUSED_LOCKED && afState.intValue() != CaptureRequest.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {
                            return;
                        }

                        // AF is locked but AE is still in precapture, so this switches to state 2
                        // to wait for AE alone.
                        if (this.state != 1) {
                            this.state = 2;
                            return;
                        }

                        break;
                    // State 0, which comes from flags of 0, ends here, so no lock is ever reported
                    // for it.
                    default:
                        return;
                }

                this.state = 4;
                this.onFocusLocked();
            }
        }

        public void onCaptureProgressed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureResult partialResult) {
            this.processResult(partialResult);
        }

        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            this.processResult(result);
        }
    }
}
