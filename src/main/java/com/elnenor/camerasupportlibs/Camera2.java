/*
 * Drives an Android camera2 device behind CameraImpl. It maps front and back lenses to camera ids,
 * opens a device asynchronously, and builds a capture session from the preview surface plus, in
 * photo mode, a JPEG ImageReader. One shared preview request builder carries the auto-focus, flash
 * and zoom settings, which are reapplied whenever a session is configured or a setting changes.
 * Still capture and tap-to-focus are each run by a state machine fed by capture results, which
 * hands the preview back once focus or exposure settles. Device and session arrive through
 * callbacks, so the order is: open, wait for openCameraSuccess, then start preview.
 */
package com.elnenor.camerasupportlibs;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCaptureSession.CaptureCallback;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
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
import android.support.annotation.NonNull;
import android.util.Range;
import android.util.SparseArray;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds at most one CameraDevice at a time; openCamera closes any previous device before opening
 * another.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2 extends CameraImpl {

    /**
     * Result-driven wait for tap-to-focus and metering. setState picks whether to wait on focus,
     * exposure or both, and every partial and final result goes to process. onCompleted fires once
     * when the wait ends, and the state then stays STATE_FINISH until setState is called again.
     */
    private abstract static class AfCaptureCallback extends CaptureCallback {

        /**
         * Terminal state: process returns at once, so onCompleted runs at most once per setState.
         */
        static final int STATE_FINISH = 4;

        /**
         * Evaluates to 2, so bit 0 is clear: setState records no start time for it, and the
         * exposure-only wait has no timeout.
         */
        static final int STATE_START_AE = 3 - 1;
        /**
         * Focusing is going on.
         */
        static final int STATE_START_AF = 2 - 1;

        /**
         * Has both the focus bit (1) and the exposure bit (2) set. setState stamps the start time,
         * which still bounds the focus wait after process narrows this state to STATE_START_AF.
         */
        static final int STATE_START_BOTH = 3;

        private int mState;

        /**
         * Uptime in ms when a focus wait began; process compares the elapsed time with
         * FOCUS_TIMEOUT.
         */
        private long mStartTime;

        public abstract void onCompleted();

        public abstract void stopAFTrigger();

        public abstract void stopAETrigger();

        /**
         * Bit 0 is set for STATE_START_AF (1) and STATE_START_BOTH (3), but not for STATE_START_AE
         * (2), STATE_FINISH (4) or 0, so only the first two start the timer.
         */
        void setState(int mState) {
            this.mState = mState;
            if ((this.mState & STATE_START_AF) != 0) {
                mStartTime = SystemClock.uptimeMillis();
            }
        }

        /**
         * Partial results are processed too, so a lock reported early ends the wait without
         * waiting for the full result.
         */
        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session,
                                        @NonNull CaptureRequest request,
                                        @NonNull CaptureResult partialResult) {
            process(partialResult);
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            process(result);
        }

        /**
         * Any state outside the three start cases falls through the switch with no effect. That
         * includes 0, which is set when neither focus areas nor metering are supported.
         */
        private void process(CaptureResult result) {
            if (mState == STATE_FINISH) {
                return;
            }
            switch (mState) {
                case STATE_START_AF: {
                    // Stops waiting after 500 ms even if the AF state never reaches a locked
                    // value, for example when results carry no CONTROL_AF_STATE.
                    boolean timedOut = (SystemClock.uptimeMillis() - mStartTime) >= FOCUS_TIMEOUT;
                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    if (timedOut || (afState != null
                            && (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                            || afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED))) {
                        mState = STATE_FINISH;
                        onCompleted();
                    }
                    break;
                }
                case STATE_START_AE: {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    // Exposure counts as settled as soon as AE leaves PRECAPTURE, or when the
                    // result has no AE state.
                    if (aeState == null || (aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE)) {
                        mState = STATE_FINISH;
                        onCompleted();
                    }
                    break;
                }
                // Example: a result with AE PRECAPTURE and AF FOCUSED_LOCKED keeps the state at
                // BOTH, then moves it to STATE_START_AE, and a following result with AE CONVERGED
                // finishes in that case. If AE settles first, the state narrows to STATE_START_AF,
                // and later results finish on focus lock or the timeout.
                case STATE_START_BOTH: {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                        mState = STATE_START_AF;
                    }

                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    // Without an AF state the wait continues; if AE has already settled, the next
                    // result is judged by the focus-only case.
                    if (afState == null) {
                        return;
                    }

                    if (CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED == afState ||
                            CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState) {
                        if (mState == STATE_START_AF) {
                            mState = STATE_FINISH;
                            onCompleted();
                        } else {
                            mState = STATE_START_AE;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * State machine for still capture. It is fed both by the lock-focus capture and by the
     * repeating preview request. STATE_PREVIEW, STATE_LOCKED and STATE_CAPTURING match no case in
     * process, so ordinary preview frames and those states are ignored.
     */
    private abstract static class PictureCaptureCallback extends CaptureCallback {

        static final int STATE_PREVIEW = 0;
        static final int STATE_LOCKING = 1;
        static final int STATE_LOCKED = 2;
        static final int STATE_PRECAPTURE = 3;
        static final int STATE_WAITING = 4;
        static final int STATE_CAPTURING = 5;

        private int mState;

        private long mStartTime;

        public abstract void onReady();

        public abstract void onPrecaptureRequired();

        /**
         * Only STATE_LOCKING stamps the start time, so the 500 ms timeout bounds the focus lock
         * alone.
         */
        void setState(int state) {
            this.mState = state;
            if (mState == STATE_LOCKING) {
                mStartTime = SystemClock.uptimeMillis();
            }
        }

        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session,
                                        @NonNull CaptureRequest request,
                                        @NonNull CaptureResult partialResult) {
            process(partialResult);
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            process(result);
        }

        private void process(@NonNull CaptureResult result) {
            switch (mState) {
                case STATE_LOCKING: {
                    boolean timedOut = (SystemClock.uptimeMillis() - mStartTime) >= FOCUS_TIMEOUT;
                    // Timed out: the capture goes ahead with whatever focus was reached.
                    if (timedOut) {
                        setState(STATE_CAPTURING);
                        onReady();
                        break;
                    }
                    Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                    if (afState != null && (
                            afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ||
                            afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED)) {
                        // Focus is locked. The capture goes now if AE has converged or reports
                        // nothing; otherwise an AE precapture sequence runs first. Example: AF
                        // FOCUSED_LOCKED with AE SEARCHING leads to STATE_LOCKED and
                        // onPrecaptureRequired.
                        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                        if (aeState == null ||
                                aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                            setState(STATE_CAPTURING);
                            onReady();
                        } else {
                            setState(STATE_LOCKED);
                            onPrecaptureRequired();
                        }
                    }
                    break;
                }
                case STATE_PRECAPTURE: {
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    // Waits until AE shows it has taken the precapture trigger, or is already in a
                    // settled state, before watching for the sequence to end.
                    if (aeState == null ||
                            aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE ||
                            aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED ||
                            aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                        setState(STATE_WAITING);
                    }
                    break;
                }
                case STATE_WAITING: {
                    // Captures once AE has left PRECAPTURE; a result with no AE state also counts
                    // as done, so the capture does not stall on it.
                    Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                    if (aeState == null ||
                            aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                        setState(STATE_CAPTURING);
                        onReady();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Loaded once in the constructor and played when a still capture starts.
     */
    private static final int SOUND_NAME = MediaActionSound.SHUTTER_CLICK;

    /**
     * Shared by both state machines: the longest wait, in ms, for focus to lock before they move
     * on.
     */
    private static final int FOCUS_TIMEOUT = 500; // ms

    private final CameraManager mCameraManager;

    private CameraDevice mCameraDevice;

    /**
     * Key 0 is the back camera and key 1 the front; each holds the first matching camera id found
     * by initCameraInfo.
     */
    private SparseArray<String> mFacingMap = new SparseArray<>();

    private ImageReader mImageReader;

    private CaptureRequest.Builder mPreviewRequestBuilder;

    private CameraCaptureSession mCaptureSession;

    private CameraCharacteristics mCameraCharacteristics;

    private MediaActionSound mMediaActionSound;

    /**
     * Starts true and is set again by updateZoom. The next completed preview result then copies
     * its crop region into mCropRegion and clears the flag.
     */
    private boolean mUpdateCropRegion = true;

    /**
     * Crop region reported by the device. setFocusAndMeteringAreaImpl places its rectangles inside
     * it, and falls back to the full active array when it is null.
     */
    private Rect mCropRegion;

    /**
     * Crop rectangle last built by updateZoom. It is reused for still captures so the photo uses
     * the same crop as the preview, and it is null when zoom cannot be computed.
     */
    private Rect mZoomRect;

    /**
     * Camera ids are enumerated during construction, so onCameraInfo is reported before any camera
     * is opened.
     */
    Camera2(Context context, ICamera.OnCameraListener listener) {
        super(context, 2, listener);
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        initCameraInfo();
        mMediaActionSound = new MediaActionSound();
        mMediaActionSound.load(SOUND_NAME);
    }

    @Override
    protected int openCameraImpl() {
        // mCurrFacing selects the map key; the result is -1 when there is no camera with that
        // facing.
        String cameraId = mFacingMap.get(mCurrFacing);
        if (cameraId == null) {
            return -1;
        }
        return openCamera(cameraId);
    }

    @Override
    protected void closeCameraImpl() {
        closeCamera();
    }

    /**
     * Returns 1 once session creation is requested, and -1 without a device or on an access
     * failure. The session arrives later in mSessionCallback.onConfigured. A fresh
     * TEMPLATE_PREVIEW builder replaces the old one, so regions and triggers set earlier are
     * dropped.
     */
    @Override
    protected int startPreviewImpl() {
        if (mCameraDevice == null) {
            return -1;
        }
        int ret = 1;
        try {
            mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            Surface previewSurface = mCameraSurface.getSurface();
            mPreviewRequestBuilder.addTarget(previewSurface);
            List<Surface> list = new ArrayList<>();
            list.add(previewSurface);
            // The ImageReader surface has to be part of the session, because captureStillPicture
            // targets it.
            if (!isVideoMode && mImageReader != null) {
                list.add(mImageReader.getSurface());
            }
            mCameraDevice.createCaptureSession(list, mSessionCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * Only the session is closed; the device stays open, so startPreviewImpl can build a new
     * session.
     */
    @Override
    protected void stopPreviewImpl() {
        closeSession();
    }

    /**
     * Updates the shared builder and reissues the repeating request so the live preview picks up
     * the change. Before a session exists only the builder changes; onConfigured reapplies the
     * setting anyway.
     */
    @Override
    protected void setAutoFocusImpl() {
        if (mPreviewRequestBuilder == null || !updateAutoFocus(mPreviewRequestBuilder)) {
            return;
        }
        if (mCaptureSession == null) {
            return;
        }
        try {
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), mCaptureCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setFlashModeImpl() {
        if (mPreviewRequestBuilder == null || !updateFlash(mPreviewRequestBuilder)) {
            return;
        }
        if (mCaptureSession == null) {
            return;
        }
        try {
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), mCaptureCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * With auto-focus the capture waits for the focus lock run by mCaptureCallback; otherwise the
     * still request is sent at once.
     */
    @Override
    protected void takePictureImpl() {
        if (isAutoFocusSupport) {
            lockFocus();
        } else {
            captureStillPicture();
        }
    }

    /**
     * Replaces the session with one holding only the preview surface and a TEMPLATE_RECORD
     * builder. onConfigured then reports onPrepareRecord(1) when isVideoMode is set, and
     * onConfigureFailed falls back to a photo preview.
     */
    @Override
    protected void startRecordImpl() {
        if (mCameraDevice == null) {
            return;
        }
        closeSession();
        try {
            mPreviewRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            Surface previewSurface = mCameraSurface.getSurface();
            mPreviewRequestBuilder.addTarget(previewSurface);
            mCameraDevice.createCaptureSession(Collections.singletonList(previewSurface), mSessionCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to a preview session; startPreviewImpl adds the ImageReader only if isVideoMode is
     * clear by then.
     */
    @Override
    protected void stopRecordImpl() {
        if (mCameraDevice == null) {
            return;
        }

        closeSession();
        startPreviewImpl();
    }

    @Override
    protected void setZoomImpl() {
        if (mPreviewRequestBuilder == null || !updateZoom(mPreviewRequestBuilder)) {
            return;
        }
        if (mCaptureSession == null) {
            return;
        }
        try {
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), mCaptureCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setFocusAndMeteringAreaImpl(float x, float y, float widthPercent, float heightPercent) {
        if (mPreviewRequestBuilder == null) {
            return;
        }
        // Rectangles are placed in sensor coordinates: the active array, or the current crop
        // region once zoom has reported one.
        Rect sensorArraySize = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (sensorArraySize == null) {
            return;
        }
        if (mCropRegion != null) {
            sensorArraySize = mCropRegion;
        }
        // The side is 10% of the longer dimension and is used for both width and height: a
        // 4000x3000 area gives max(400, 300) = 400.
        int focusAreaWidth = Math.max((int) (0.1f * sensorArraySize.width()), (int) (0.1f * sensorArraySize.height()));
        Rect[] areaRects = calculateAreas(x, y, widthPercent, heightPercent,
                sensorArraySize, focusAreaWidth, focusAreaWidth);
        Rect focusAreaRect = areaRects[0];
        Rect meteringAreaRect = areaRects[1];

        // Collects what the callback must wait for: 1 for focus, 2 for exposure, 3 for both, and 0
        // if neither is supported.
        int state = 0;

        if (isFocusAreaSupport) {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{
                    new MeteringRectangle(focusAreaRect, MeteringRectangle.METERING_WEIGHT_MAX)
            });
            if (isAFModeAutoSupport) {
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            } else {
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            }
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);

            state = AfCaptureCallback.STATE_START_AF;
        }
        if (isMeteringSupport) {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{
                    new MeteringRectangle(meteringAreaRect, MeteringRectangle.METERING_WEIGHT_MAX)
            });
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            state = (state == 0) ?
                    AfCaptureCallback.STATE_START_AE :
                    AfCaptureCallback.STATE_START_BOTH;
        }
        // The state is set before the capture, so the first result is judged against it. The
        // triggers go into one capture only and are reset to IDLE before the repeating request, so
        // they fire once. That repeating request reports to mAfCaptureCallback until onCompleted
        // hands results back to mCaptureCallback.
        try {
            mAfCaptureCallback.setState(state);
            mCaptureSession.capture(mPreviewRequestBuilder.build(), mAfCaptureCallback, null);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), mAfCaptureCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The base class is released first. The reader and sound fields are then nulled, so a second
     * call leaves them alone.
     */
    @Override
    public void release() {
        super.release();
        closeImageRender();
        if (mMediaActionSound != null) {
            mMediaActionSound.release();
            mMediaActionSound = null;
        }
    }

    @Override
    protected void patchPreviewDegreeImpl() {
        if (mPreviewRequestBuilder == null) {
            return;
        }

        // Each call turns the preview 90 degrees further and wraps at 360, so 270 becomes 0.
        mDisplayOrientation = (mDisplayOrientation + 90) % 360;
        mCameraSurface.setDisplayOrientation(mDisplayOrientation);
    }

    private void closeImageRender() {
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
    }

    /**
     * Returns 1 once the open request is issued; the device itself arrives later in
     * mStateCallback.onOpened. Before that it reads the characteristics, picks the preview and
     * JPEG sizes, creates the ImageReader and sets the capability flags the other methods consult.
     */
    private int openCamera(String cameraId) {
        if (mCameraDevice != null) {
            closeCamera();
        }
        boolean success = false;
        try {
            mCameraCharacteristics = mCameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap streamConfigurationMap = mCameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (streamConfigurationMap == null) {
                return -1;
            }
            android.util.Size[] sizes = streamConfigurationMap.getOutputSizes(SurfaceTexture.class);
            if (sizes == null || sizes.length == 0) {
                return -1;
            }
            List<Size> sizeList = new ArrayList<>();
            for (android.util.Size size : sizes) {
                sizeList.add(new Size(size.getWidth(), size.getHeight()));
            }
            // Sizes are sorted by Size's own ordering before getOptimalSize picks one for
            // mTargetSize.
            Collections.sort(sizeList);

            mPreviewSize = getOptimalSize(sizeList, mTargetSize.width, mTargetSize.height, false);

            // The surface buffer is sized here, before any session is created on it.
            mCameraSurface.setDefaultBufferSize(mPreviewSize.width, mPreviewSize.height);

            sizes = streamConfigurationMap.getOutputSizes(ImageFormat.JPEG);
            sizeList.clear();
            for (android.util.Size size : sizes) {
                sizeList.add(new Size(size.getWidth(), size.getHeight()));
            }
            Collections.sort(sizeList);

            mPictureSize = getOptimalSize(sizeList, mTargetSize.width, mTargetSize.height, true);

            prepareImageReader();

            // mSensorOrientation defaults to 0 when the characteristic is absent and is set before
            // calCoordTransformMatrix runs.
            mSensorOrientation = 0;
            Integer integer = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            if (integer != null) {
                mSensorOrientation = integer;
            }
            calCoordTransformMatrix();

            // 是否支持自动对焦
            int[] afModes = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
            isAutoFocusSupport = afModes != null && afModes.length != 0;

            // 定焦镜头支持自动和连续对焦模式但是没有焦距，不能当作自动对焦镜头
            Float minFocusDis = mCameraCharacteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
            isAFModeAutoSupport = support(afModes, CaptureRequest.CONTROL_AF_MODE_AUTO)
                    && minFocusDis != null && minFocusDis > 0;

            // 是否支持区域对焦
            Integer af = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
            // Focus areas need at least one AF region and a mode that uses regions: AUTO, as
            // qualified above, or CONTINUOUS_PICTURE.
            isFocusAreaSupport = af != null && af > 0 &&
                    (isAFModeAutoSupport || support(afModes, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE));

            // 是否支持区域测光
            Integer ae = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
            isMeteringSupport = ae != null && ae > 0;

            // 是否支持闪光灯
            Boolean flashInfo = mCameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            isFlashSupport = flashInfo == null ? false : flashInfo;

            // 是否支持数字变焦
            Float maxZoom = mCameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
            isZoomSupport = maxZoom != null && maxZoom > 0;

            // The display orientation starts from the patch angle for the facing: key 0 (back)
            // uses mBackPatchDegree, and any other facing uses the front one.
            mDisplayOrientation = 0;
            if (mCurrFacing == 0) {
                mDisplayOrientation += mBackPatchDegree;
            } else {
                mDisplayOrientation += mFrontPatchDegree;
            }
            mCameraSurface.setDisplayOrientation(mDisplayOrientation);

            // Opening is asynchronous; mStateCallback receives either the device or an error.
            mCameraManager.openCamera(cameraId, mStateCallback, null);
            success = true;
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return success ? 1 : -1;
    }

    /**
     * The field is nulled after closing so the null checks elsewhere treat the session as gone;
     * closeCamera does the same for the device.
     */
    private void closeSession() {
        if (mCaptureSession != null) {
            mCaptureSession.close();
            mCaptureSession = null;
        }
    }

    private void closeCamera() {
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
    }

    /**
     * Not created in video mode. Otherwise any old reader is replaced with a JPEG reader of
     * mPictureSize that holds up to two images and delivers them to mOnImageAvailableListener.
     */
    private void prepareImageReader() {
        if (isVideoMode) {
            return;
        }
        if (mImageReader != null) {
            mImageReader.close();
        }
        mImageReader = ImageReader.newInstance(mPictureSize.width, mPictureSize.height, ImageFormat.JPEG, 2);
        mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, null);
    }


    /**
     * Keeps only the first id for each facing that has a stream configuration map; cameras with
     * other facings are skipped. hasFrontCamera is set here for the front camera only.
     */
    private void initCameraInfo() {
        try {
            String[] cameraIdList = mCameraManager.getCameraIdList();
            CameraCharacteristics ch;
            boolean frontSupport = false,
                    backSupport = false;
            for (String cameraId : cameraIdList) {
                ch = mCameraManager.getCameraCharacteristics(cameraId);
                Integer facing = ch.get(CameraCharacteristics.LENS_FACING);
                if (facing == null) {
                    continue;
                }
                // mFacingMap keys: 1 is the front camera, 0 the back camera
                if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    StreamConfigurationMap map = ch.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map != null) {
                        if (!frontSupport) {
                            frontSupport = true;
                            hasFrontCamera = true;
                            mFacingMap.put(1, cameraId);
                        }
                    }
                } else if (facing == CameraCharacteristics.LENS_FACING_BACK) {
                    StreamConfigurationMap map = ch.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map != null) {
                        if (!backSupport) {
                            backSupport = true;
                            mFacingMap.put(0, cameraId);
                        }
                    }
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        // Reports 0, 1 or 2 mapped facings; if listing failed partway, the count covers only what
        // was mapped before the failure.
        onCameraInfo(mFacingMap.size());
    }

    /**
     * Linear scan; a null or empty list means the mode is unsupported.
     */
    private boolean support(int[] modes, int mode) {
        if (modes == null || modes.length == 0) {
            return false;
        }
        for (int i : modes) {
            if (i == mode) {
                return true;
            }
        }
        return false;
    }

    private ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            /*
                anything method may throws exception, you must be resolve it.
                otherwise the camera may not working, and the memory may leak.
             */
            Image image = null;
            try {
                image = reader.acquireNextImage();
                // A JPEG Image has a single plane whose buffer holds the whole compressed file;
                // its remaining bytes are copied out before the image is closed.
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                onTakePictureSuccess(data);
            } finally {
                if (image != null) {
                    image.close();
                }
            }
        }
    };

    private CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            // mCameraDevice is set only here, so startPreviewImpl and startRecordImpl do nothing
            // until the open completes.
            mCameraDevice = camera;
            openCameraSuccess();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            closeCamera();
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            // The device is closed first. Errors are then reported as 3 for a camera service
            // failure, 2 when the camera or the maximum number of cameras is in use, and 1
            // otherwise.
            closeCamera();
            switch (error) {
                case CameraDevice.StateCallback.ERROR_CAMERA_SERVICE:
                    onCamereError(3);
                    break;
                case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                case CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE:
                    onCamereError(2);
                    break;
                default:
                    onCamereError(1);
                    break;
            }
        }
    };

    /**
     * Serves both as the callback of the repeating preview request and as the still-capture state
     * machine. onReady sends the still request, and onPrecaptureRequired starts AE precapture.
     */
    private PictureCaptureCallback mCaptureCallback = new PictureCaptureCallback() {

        @Override
        public void onReady() {
            captureStillPicture();
        }

        @Override
        public void onPrecaptureRequired() {
            // The trigger goes into a single capture and is reset to IDLE right after, so requests
            // built from the builder later do not restart the sequence.
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                    CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            setState(PictureCaptureCallback.STATE_PRECAPTURE);
            try {
                mCaptureSession.capture(mPreviewRequestBuilder.build(), this, null);
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                        CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            // Records the crop region of the first completed result after a zoom update, then
            // passes the result on to the state machine.
            if (mUpdateCropRegion) {
                mUpdateCropRegion = false;
                mCropRegion = result.get(CaptureResult.SCALER_CROP_REGION);
            }
            super.onCaptureCompleted(session, request, result);
        }
    };

    private CameraCaptureSession.StateCallback mSessionCallback = new CameraCaptureSession.StateCallback() {

        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            // Ignored if the device was closed in the meantime. The settings are reapplied because
            // the builder was freshly created for this session.
            if (mCameraDevice == null) {
                return;
            }
            mCaptureSession = session;
            updateAutoFocus(mPreviewRequestBuilder);
            updateFlash(mPreviewRequestBuilder);
            updateZoom(mPreviewRequestBuilder);
            try {
                mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), mCaptureCallback, null);
                if (!isVideoMode) {
                    startPreviewSuccess();
                } else {
                    onPrepareRecord(1);
                }
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            // If a recording session cannot be configured, video mode is cleared first so the
            // rebuilt preview session includes the ImageReader; onPrepareRecord(2) then reports
            // the failure.
            if (isVideoMode) {
                isVideoMode = false;
                startPreviewImpl();
                onPrepareRecord(2);
            } else {
                onCamereError(1);
            }

        }

        @Override
        public void onClosed(@NonNull CameraCaptureSession session) {
            // Clears the field only while it still refers to this session, so closing an old
            // session does not drop a newer one.
            if (mCaptureSession != null && mCaptureSession.equals(session)) {
                mCaptureSession = null;
            }
        }

        private void setFrameRate() {
            if (mPreviewRequestBuilder == null || mFrameRate == 0) {
                return;
            }
            int frameRate = mFrameRate;
            Range<Integer>[] ranges = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            if (ranges == null || ranges.length == 0) {
                return;
            }
            Range<Integer> range = ranges[0];
            for (int i = 1; i < ranges.length; i++) {
                Range<Integer> r = ranges[i];
                int diffHigh = Math.abs(r.getUpper() - frameRate);
                int oldDiffHigh = Math.abs(range.getUpper() - frameRate);

                if (diffHigh < oldDiffHigh ||
                        (diffHigh == oldDiffHigh && range.getLower() < r.getLower())) {
                    range = r;
                }
            }
            try {
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Pads the active array inward: padding = (width - width / max) / 2 * sqrt(mZoomValue),
     * rounded down to a multiple of 4. Example: 4000x3000 array, max 4, mZoomValue 0.25 gives a
     * ratio of 0.5. Width padding is 1500 * 0.5 = 750, rounded to 748; height padding is 1125 *
     * 0.5 = 562, rounded to 560; the crop is (748, 560, 3252, 2440). mZoomValue 0 keeps the full
     * array, and 1 gives the 1000x750 crop.
     */
    private boolean updateZoom(@NonNull CaptureRequest.Builder requestBuilder) {
        if (!isZoomSupport) {
            return false;
        }
        Float maxZoom = mCameraCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        float max = maxZoom == null ? 0 : maxZoom;

        Rect sensorArraySize = mCameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // Without an active array size or a positive maximum, both crop fields are cleared and the
        // builder is left unchanged.
        if (sensorArraySize == null || max == 0) {
            mCropRegion = mZoomRect = null;
            return false;
        }

        double zoomRatio = Math.sqrt(mZoomValue);
        int croppedWidth = (int) (sensorArraySize.width() / max);
        int croppedHeight = (int) (sensorArraySize.height() / max);
        int widthDiff = sensorArraySize.width() - croppedWidth;
        int heightDiff = sensorArraySize.height() - croppedHeight;
        int widthPadding = (int) ((widthDiff / 2f) * zoomRatio);
        int heightPadding = (int) ((heightDiff / 2f) * zoomRatio);

        // x - (x & 3) clears the two low bits; for example, 750 becomes 748.
        widthPadding -= (widthPadding & 3);
        heightPadding -= (heightPadding & 3);

        // Lets the next completed preview result refresh mCropRegion with the crop the device
        // reports.
        mUpdateCropRegion = true;
        mZoomRect = new Rect(widthPadding, heightPadding,
                sensorArraySize.width() - widthPadding,
                sensorArraySize.height() - heightPadding);
        requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, mZoomRect);
        return true;
    }

    /**
     * Returns false only when the device lists no AF modes. Otherwise it returns true even if
     * nothing was set; for example, when mAutoFocus is off the builder keeps its current AF mode.
     * Video mode prefers CONTINUOUS_VIDEO and falls back to CONTINUOUS_PICTURE.
     */
    private boolean updateAutoFocus(@NonNull CaptureRequest.Builder requestBuilder) {
        int[] afModes = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (afModes == null || afModes.length == 0) {
            return false;
        }
        if (isAutoFocusSupport && mAutoFocus) {
            if (isVideoMode && support(afModes, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)) {
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            } else if (support(afModes, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            }
        }
        return true;
    }


    /**
     * Maps mFlashMode to AE and flash settings: 0 AE on with flash off, 1 auto flash, 2 AE on with
     * the torch lit, 3 always flash, 4 auto flash with red-eye reduction. The AE mode is set only
     * if the device lists it; any other value changes nothing but still returns true.
     */
    private boolean updateFlash(@NonNull CaptureRequest.Builder requestBuilder) {
        if (!isFlashSupport) {
            return false;
        }

        int[] aeModes = mCameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
        switch (mFlashMode) {
            case 2:
                if (support(aeModes, CaptureRequest.CONTROL_AE_MODE_ON)) {
                    requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                }
                requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                break;
            case 0:
                if (support(aeModes, CaptureRequest.CONTROL_AE_MODE_ON)) {
                    requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                }
                requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
            case 1:
                if (support(aeModes, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)) {
                    requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                }
                requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
            case 4:
                if (support(aeModes, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE)) {
                    requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE);
                }
                requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
            case 3:
                if (support(aeModes, CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH)) {
                    requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                }
                requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
        }
        return true;
    }

    /**
     * Unlock the focus. This method should be called when still image capture sequence is
     * finished.
     */
    private void unlockFocus() {
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
        try {
            mCaptureSession.capture(mPreviewRequestBuilder.build(), null, null);
            // After this, the camera will go back to the normal state of preview.
            updateAutoFocus(mPreviewRequestBuilder);
            updateFlash(mPreviewRequestBuilder);
            updateZoom(mPreviewRequestBuilder);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            // The state returns to STATE_PREVIEW before the repeating request resumes, so process
            // ignores its frames.
            mCaptureCallback.setState(PictureCaptureCallback.STATE_PREVIEW);
            mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(), mCaptureCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Capture a still picture.
     */
    private void captureStillPicture() {
        try {
            // Builds a separate still request aimed only at the ImageReader and copies focus,
            // flash and zoom onto it.
            final CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(mImageReader.getSurface());

            updateAutoFocus(builder);
            updateFlash(builder);
            if (mZoomRect != null) {
                builder.set(CaptureRequest.SCALER_CROP_REGION, mZoomRect);
            }

            // The preview repeat is stopped and pending captures aborted before the still capture.
            // mTakePictureCallback later calls unlockFocus, which restarts the preview.
            mCaptureSession.stopRepeating();
            mCaptureSession.abortCaptures();
            mCaptureSession.capture(builder.build(), mTakePictureCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private int getJPEGOrientation(int rotation) {
        return (rotation + (mDisplayRotation * (mCurrFacing == 1 ? 1 : -1)) + 360) % 360;
    }

    private CameraCaptureSession.CaptureCallback mTakePictureCallback = new CaptureCallback() {
        @Override
        public void onCaptureStarted(@NonNull CameraCaptureSession session,
                                     @NonNull CaptureRequest request,
                                     long timestamp,
                                     long frameNumber) {
            // The shutter sound plays when capture starts, only if it is switched on and not yet
            // released.
            if (mMediaActionSound != null && isShutterSoundOn) {
                mMediaActionSound.play(SOUND_NAME);
            }
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            // Skipped once the camera has been closed, since unlockFocus needs the session.
            if (mCameraDevice != null) {
                unlockFocus();
            }
        }
    };

    /**
     * Lock the focus as the first step for a still image capture.
     */
    private void lockFocus() {
        // The START trigger stays in the builder until unlockFocus replaces it with CANCEL and
        // then IDLE.
        mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
        try {
            // Tell #mCaptureCallback to wait for the lock.
            mCaptureCallback.setState(PictureCaptureCallback.STATE_LOCKING);
            mCaptureSession.capture(mPreviewRequestBuilder.build(), mCaptureCallback, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * When focus or metering settles, reapplies the normal preview settings, returns both triggers
     * to IDLE and moves the repeating request back to mCaptureCallback. The regions set by
     * setFocusAndMeteringAreaImpl stay in the builder.
     */
    private AfCaptureCallback mAfCaptureCallback = new AfCaptureCallback() {
        @Override
        public void onCompleted() {
            try {
                updateAutoFocus(mPreviewRequestBuilder);
                updateFlash(mPreviewRequestBuilder);
                updateZoom(mPreviewRequestBuilder);
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                        CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                        CaptureRequest.CONTROL_AF_TRIGGER_IDLE);

                mCaptureSession.setRepeatingRequest(mPreviewRequestBuilder.build(),
                        mCaptureCallback, null);
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                        CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void stopAETrigger() {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                    CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);
            try {
                mCaptureSession.capture(mPreviewRequestBuilder.build(),null, null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void stopAFTrigger() {
            mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            try {
                mCaptureSession.capture(mPreviewRequestBuilder.build(),null, null);
                mPreviewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                        CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    };
}
