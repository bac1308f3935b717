/*
 * Abstract camera controller that runs a five-state lifecycle (idle, waiting to open, open,
 * waiting for preview, previewing) on top of the subclass *Impl hooks. openCamera and startPreview
 * call a hook and then either move to the next state at once or enter a wait state until the
 * subclass calls openCameraSuccess or startPreviewSuccess. Close, stop and capture requests that
 * arrive during a wait are kept as pending flags and replayed at that point. Focus, flash and zoom
 * setters store the new value and call their hook, and they are ignored while a capture is in
 * flight. Results go to the OnCameraListener, and helpers map touch points to focus and metering
 * rectangles and choose preview or picture sizes.
 */
package com.elnenor.camerasupportlibs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.math.MathUtils;
import android.util.SparseIntArray;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class CameraImpl implements ICamera {

    private static final String TAG = "CameraImpl";
    /**
     * Converts the display's Surface.ROTATION_* constant into degrees, so ROTATION_90 becomes 90.
     */
    private static SparseIntArray DISPLAY_ORIENTATIONS = new SparseIntArray();
    private static final float ASPECT_TOLERANCE = 0.1f;
    // SharedPreferences
    private static final String CONFIG_NAME = "interphoto_camera_config";
    /**
     * Both keys get mVersion appended, so camera version 1 and version 2 each keep their own
     * stored correction for each facing.
     */
    private static final String KEY_BACK_PATCH_DEGREE = "key_back_patch_degree_";
    private static final String KEY_FRONT_PATCH_DEGREE = "key_front_patch_degree_";

    static {
        DISPLAY_ORIENTATIONS.put(Surface.ROTATION_0, 0);
        DISPLAY_ORIENTATIONS.put(Surface.ROTATION_90, 90);
        DISPLAY_ORIENTATIONS.put(Surface.ROTATION_180, 180);
        DISPLAY_ORIENTATIONS.put(Surface.ROTATION_270, 270);
    }

    /**
     * Read once in the constructor, so a later change in display rotation is not picked up by this
     * instance.
     */
    protected final int mDisplayRotation;
    protected final boolean isLandscape;
    protected final Context mContext;

    protected Size mTargetSize;
    protected Size mPreviewSize;
    protected Size mPictureSize;

    protected CameraSurface mCameraSurface;

    protected int mCurrFacing = BACK_CAMERA;
    protected boolean hasFrontCamera = false;

    /**
     * Extra preview rotation in degrees, always one of 0, 90, 180 or 270. It is loaded from
     * preferences and is advanced by patchPreviewDegree.
     */
    protected int mBackPatchDegree;
    protected int mFrontPatchDegree;

    private final int mVersion;

    /**
     * Holds one of the ICamera CAMERA_* states. It is changed only by the lifecycle methods and
     * the success callbacks in this class.
     */
    private int mState = CAMERA_IDLE;

    protected boolean mAutoFocus = true;
    protected boolean isAutoFocusSupport = false;
    protected boolean isAFModeAutoSupport = false;

    protected boolean isVideoMode = false;

    protected int mFlashMode = FLASH_ON;
    protected boolean isFlashSupport = false;

    protected boolean isFocusAreaSupport = false;
    protected boolean isMeteringSupport = false;

    protected boolean isZoomSupport = false;
    protected float mZoomValue = 0;

    /**
     * The three pending flags record requests made while in a wait state. openCameraSuccess and
     * startPreviewSuccess act on them once the asynchronous step finishes.
     */
    private boolean mPendingCloseCamera = false;
    private boolean mPendingStopPreview = false;
    private boolean mPendingTakePicture = false;
    /**
     * Set by takePicture and cleared only by onTakePictureSuccess. While it is set, switchCamera,
     * the setters and further captures are ignored.
     */
    private boolean isTakingPicture = false;
    /**
     * Ensures that at most one prepareRecordResult is delivered for each call to startRecord.
     */
    private boolean isCallPrepareRecord;

    protected boolean isShutterSoundOn = false;

    protected int mSensorOrientation = 0;
    /**
     * Maps touch coordinates on the target view into sensor orientation. It is rebuilt by
     * calCoordTransformMatrix and applied by transCoordinates.
     */
    private Matrix mCoordinateMatrix = new Matrix();

    private Handler mHandler;

    protected int mDisplayOrientation = 0;

    protected int mFrameRate = 30;

    private SharedPreferences mSharedPreferences;

    private OnCameraListener mOnCameraListener;

    public CameraImpl(Context context, int version, OnCameraListener listener) {
        mContext = context;
        mVersion = version;
        mOnCameraListener = listener;
        // Precondition: the context must be an Activity, otherwise the cast throws
        // ClassCastException.
        mDisplayRotation = DISPLAY_ORIENTATIONS.get(((Activity) context).getWindowManager().getDefaultDisplay().getRotation());
        isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        mSharedPreferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);

        mBackPatchDegree = mSharedPreferences.getInt(KEY_BACK_PATCH_DEGREE + mVersion, 0);
        mFrontPatchDegree = mSharedPreferences.getInt(KEY_FRONT_PATCH_DEGREE + mVersion, 0);

        // Delayed tasks run on the constructing thread's looper. If that thread has no looper,
        // they run on the main looper instead.
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper == null ? Looper.getMainLooper() : looper);
    }

    protected void onCameraInfo(int cameraNum) {
        CameraInfo cameraInfo = new CameraInfo();
        cameraInfo.version = mVersion;
        cameraInfo.cameraNum = cameraNum;
        onInfo(cameraInfo);
    }

    /**
     * Target dimensions must be positive. They drive size selection and the coordinate maths in
     * calCoordTransformMatrix and calculateAreas.
     */
    public void setTargetSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException();
        }
        mTargetSize = new Size(width, height);
    }

    public void setCameraSurface(CameraSurface cameraSurface) {
        mCameraSurface = cameraSurface;
    }

    public final void openCamera() {
        if (mTargetSize == null) throw new RuntimeException("must call setTargetSize() before");
        if (mCameraSurface == null) throw new RuntimeException("must call setSurfaceTexture() before");

        // checkState only reports a mismatch. The if below is what decides whether anything
        // happens, so a call made when not idle is silently ignored.
        checkState(CAMERA_IDLE, "openCamera");
        if (mState == CAMERA_IDLE) {
            // ERROR and SUCCESS are handled at once. Any other code, such as WAITING, leaves the
            // camera in WAIT_OPEN until the subclass calls openCameraSuccess.
            int code = openCameraImpl();
            if (code == ERROR) { // 打开失败
                openCameraFail();
            } else if (code == SUCCESS) { // 打开成功
                openCameraSuccess();
            } else {
                mState = CAMERA_WAIT_OPEN; // 等待中
            }
        }
    }

    /**
     * Only a camera that is previewing is reopened after the switch. If the camera is in a wait
     * state, the stop and close are deferred through the pending flags and no reopen happens here.
     */
    public final void switchCamera() {
        if (isTakingPicture) return;

        if (mCurrFacing == BACK_CAMERA) {
            if (!hasFrontCamera) {
                return;
            }
            mCurrFacing = FRONT_CAMERA;
        } else {
            mCurrFacing = BACK_CAMERA;
        }

        mZoomValue = 0;	//切换摄像头时恢复到未放大的状态，避免沿用原摄像头的放大倍数

        boolean reopen = false;
        if (mState == CAMERA_PREVIEW) {
            reopen = true;
        }

        // Stop has to come before close, because closeCamera acts only in the OPEN state. From
        // PREVIEW, stopPreview moves the state to OPEN and closeCamera then moves it to IDLE, so
        // openCamera finds IDLE again.
        stopPreview();
        closeCamera();

        if (reopen) {
            openCamera();
        }
    }

    /**
     * Nothing happens if the value is unchanged or a capture is in flight. The hook reads the new
     * value from mAutoFocus.
     */
    public void setAutoFocus(boolean autoFocus) {
        if (isTakingPicture || mAutoFocus == autoFocus) return;
        mAutoFocus = autoFocus;
        setAutoFocusImpl();
    }

    /**
     * Nothing happens if the mode is unchanged or a capture is in flight. The hook reads the new
     * value from mFlashMode.
     */
    public void setFlashMode(int mode) {
        if (isTakingPicture || mFlashMode == mode) return;
        mFlashMode = mode;
        setFlashModeImpl();
    }

    public void setZoom(int value) {
        if (isTakingPicture) {
            return;
        }
        if (!isZoomSupport) return;

        // Normalises the value into the range 0 to 1. For example, 5 becomes 0.5, 15 is clamped to
        // 1 and -3 is clamped to 0.
        mZoomValue = value / (float) ICamera.MAX_ZOOM;
        if (mZoomValue < 0) {
            mZoomValue = 0;
        } else if (mZoomValue > 1) {
            mZoomValue = 1;
        }
        setZoomImpl();
    }

    public void setFocusAndMeteringArea(float x1, float y1, float x2, float y2) {
        if (isTakingPicture || !(isFocusAreaSupport || isMeteringSupport)) return;
        // Outside PREVIEW the request is dropped, not deferred.
        if (mState == CAMERA_PREVIEW)
            setFocusAndMeteringAreaImpl(x1, y1, x2, y2);
    }

    protected abstract int openCameraImpl();

    /**
     * Called by the subclass, either directly through openCamera on SUCCESS or later after
     * WAITING. A close requested during the wait wins over starting the preview.
     */
    protected void openCameraSuccess() {
        mState = CAMERA_OPEN;
        if (mPendingCloseCamera) {
            closeCamera();
        } else {
            startPreview();
        }
    }

    private void closeCamera() {
        checkState(CAMERA_OPEN, "closeCamera");
        // Acts only in OPEN, or defers in WAIT_OPEN or WAIT_PREVIEW. In any other state the call
        // does nothing.
        mPendingCloseCamera = false;
        if (mState == CAMERA_OPEN) {
            closeCameraImpl();
            mState = CAMERA_IDLE;
        } else if (mState == CAMERA_WAIT_OPEN || mState == CAMERA_WAIT_PREVIEW) {
            mPendingCloseCamera = true;
        }
    }

    /**
     * Works only while previewing. It advances the stored degree by 90 with wrap-around, for
     * example 270 becomes 0. The change is not persisted until savePatchDegree is called.
     */
    public void patchPreviewDegree() {
        if (mState == CAMERA_PREVIEW) {
            patchPreviewDegreeImpl();
            if (mCurrFacing == BACK_CAMERA) {
                mBackPatchDegree = (mBackPatchDegree + 90) % 360;
            } else {
                mFrontPatchDegree = (mFrontPatchDegree + 90) % 360;
            }
        }
    }

    public void savePatchDegree() {
        if (mCurrFacing == BACK_CAMERA) {
            saveBackPatchDegree();
        } else {
            saveFrontPatchDegree();
        }
    }

    private void saveBackPatchDegree() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_BACK_PATCH_DEGREE + mVersion, mBackPatchDegree);
        // apply() writes to disk asynchronously, while the in-memory preferences update at once.
        editor.apply();
    }

    private void saveFrontPatchDegree() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_FRONT_PATCH_DEGREE + mVersion, mFrontPatchDegree);
        editor.apply();
    }

    /**
     * Mirrors openCamera. WAITING leaves the state at WAIT_PREVIEW until the subclass calls
     * startPreviewSuccess.
     */
    private void startPreview() {
        checkState(CAMERA_OPEN, "startPreview");
        if (mState == CAMERA_OPEN) {
            int code = startPreviewImpl();
            if (code == ERROR) {
                startPreviewFail();
            } else if (code == SUCCESS) {
                startPreviewSuccess();
            } else {
                mState = CAMERA_WAIT_PREVIEW;
            }
        }
    }

    protected void startPreviewSuccess() {
        mState = CAMERA_PREVIEW;
        // A pending capture runs before a pending stop.
        if (mPendingTakePicture) {
            takePicture();
        }
        if (mPendingStopPreview) {
            stopPreview();
            // A pending close is acted on here only if a pending stop was also set, because
            // closeCamera needs the OPEN state that stopPreview produces.
            if (mPendingCloseCamera) {
                closeCamera();
            }
        }
    }

    /**
     * From PREVIEW it stops at once and returns to OPEN. From WAIT_PREVIEW it defers the stop. In
     * any other state it does nothing.
     */
    private void stopPreview() {
        checkState(CAMERA_PREVIEW, "stopPreview");
        mPendingStopPreview = false;
        if (mState == CAMERA_PREVIEW) {
            stopPreviewImpl();
            mState = CAMERA_OPEN;
        } else if (mState == CAMERA_WAIT_PREVIEW) {
            mPendingStopPreview = true;
        }
    }

    public void takePicture() {
        if (isVideoMode)
            return;

        checkState(CAMERA_PREVIEW, "takePicture");
        mPendingTakePicture = false;
        if (mState == CAMERA_PREVIEW) {
            // A second capture request made before onTakePictureSuccess is ignored.
            if (isTakingPicture) return;
            isTakingPicture = true;
            takePictureImpl();
        } else if (mState == CAMERA_WAIT_PREVIEW) {
            mPendingTakePicture = true;
        }
    }

    /**
     * The once-only guard is reset first. A call made while already recording, or while not
     * previewing, reports PREPARE_IDLE immediately.
     */
    public void startRecord() {
        isCallPrepareRecord = false;

        if (isVideoMode) {
            onPrepareRecord(PREPARE_IDLE);
            return;
        }

        if (mState == CAMERA_PREVIEW) {
            isVideoMode = true;
            startRecordImpl();
        } else {
            onPrepareRecord(PREPARE_IDLE);
        }
    }

    /**
     * Only the first report after each startRecord call reaches the listener. Any later report is
     * dropped.
     */
    protected void onPrepareRecord(int code) {
        if (mOnCameraListener != null && !isCallPrepareRecord) {
            isCallPrepareRecord = true;
            mOnCameraListener.prepareRecordResult(code);
        }
    }

    public void stopRecord() {
        if (!isVideoMode) return;
        isVideoMode = false;
        stopRecordImpl();
    }

    public void setShutterSoundOn(boolean enabled) {
        isShutterSoundOn = enabled;
    }

    protected abstract void closeCameraImpl();

    protected abstract int startPreviewImpl();

    protected abstract void stopPreviewImpl();

    protected abstract void setAutoFocusImpl();

    protected abstract void setFlashModeImpl();

    protected abstract void takePictureImpl();

    protected abstract void startRecordImpl();

    protected abstract void stopRecordImpl();

    protected abstract void setZoomImpl();

    protected abstract void setFocusAndMeteringAreaImpl(float x1, float y1, float x2, float y2);

    protected abstract void patchPreviewDegreeImpl();

    /**
     * Requires mTargetSize to be set. Any orientation other than 90 or 270 leaves the matrix at
     * identity.
     */
    protected void calCoordTransformMatrix() {
        mCoordinateMatrix.reset();

        if (mSensorOrientation == 0) return;

        int width = mTargetSize.width;
        int height = mTargetSize.height;

        // src holds the four corners of the target rectangle in the order top-left, bottom-left,
        // bottom-right, top-right.
        float src[] = new float[]{0f, 0f,
                0f, height,
                width, height,
                width, 0f};
        float dst[] = null;
        switch (mSensorOrientation) {
            case 90:
                // For 90 degrees the four corners map so that a point (x, y) goes to (y, width -
                // x). For example, with width 1080 the point (100, 200) becomes (200, 980).
                dst = new float[]{0f, width,
                        height, width,
                        height, 0f,
                        0f, 0f};
                break;
            case 180:

                break;
            case 270:
                // For 270 degrees a point (x, y) goes to (height - y, width - x).
                dst = new float[]{height, width,
                        0f, width,
                        0f, 0f,
                        height, 0f};
                break;
        }

        if (dst != null) mCoordinateMatrix.setPolyToPoly(src, 0, dst, 0, 4);
    }

    private float[] transCoordinates(float x, float y) {
        float[] coordinates = new float[]{x, y};

        mCoordinateMatrix.mapPoints(coordinates);

        return coordinates;
    }

    /**
     * Runs in three stages: it rotates the two points, undoes the centre crop of the preview
     * inside the target, and then scales into sensitiveRect. The first point yields the focus
     * rectangle and the second the metering rectangle. It needs mTargetSize and mPreviewSize to be
     * set.
     */
    protected Rect[] calculateAreas(float x1, float y1, float x2, float y2, Rect sensitiveRect,
                                    int focusAreaSize, int meteringAreaSize) {
        // 相对于从Camera.Size转换得到沿着该尺寸短边的矩形区域而言，x, y坐标是基于该区域，其左上角为原点的坐标系
        float[] coordinates = transCoordinates(x1, y1);
        x1 = coordinates[0];
        y1 = coordinates[1];
        coordinates = transCoordinates(x2, y2);
        x2 = coordinates[0];
        y2 = coordinates[1];

        int previewWidth = mTargetSize.width;
        int previewHeight = mTargetSize.height;

        // The target's width and height are swapped for a sensor at 90 or 270 degrees, to match
        // the rotated points.
        if (mSensorOrientation % 180 != 0) {
            previewWidth = mTargetSize.height;
            previewHeight = mTargetSize.width;
        }

        int width2 = mPreviewSize.width;
        int height2 = mPreviewSize.height;
        float scale = 1;
        float topOffset = 0, leftOffset = 0;
        // Picks the scale that fills the target and computes the offset of the cropped side.
        // Example: a target of 1000x1000 and a preview of 1600x1200 take the else branch, giving a
        // scale of 0.833 and a leftOffset of 200, so x = 500 maps to 500/0.833 + 200 = 800, the
        // preview's centre.
        if (height2 * previewWidth > width2 * previewHeight) {
            scale = previewWidth / (float) width2;
            topOffset = (height2 - previewHeight / scale) / 2;
        } else {
            scale = previewHeight / (float) height2;
            leftOffset = (width2 - previewWidth / scale) / 2;
        }
        //将(x1,y1)、(x2,y2)转为相对于预览全区域的坐标(camera.coord)
        x1 = x1 / scale + leftOffset;
        y1 = y1 / scale + topOffset;
        x2 = x2 / scale + leftOffset;
        y2 = y2 / scale + topOffset;

        //由预览全区域(mPreviewSize)的坐标转为sensitiveRect区域的坐标
        leftOffset = 0;
        topOffset = 0;
        int width3 = sensitiveRect.width();
        int height3 = sensitiveRect.height();
        // For version 2 one uniform scale fits the preview inside sensitiveRect and centres it.
        // Example: a preview of 1600x1200 in a 4000x3000 rectangle gives a scale of 2.5 and zero
        // offsets.
        if (mVersion == ICamera.CAMERA_VERSION_2) {
            float scale2 = 0;
            if (height2 * width3 > width2 * height3) {
                scale2 = height3 / (float) height2;
                leftOffset = (width3 - width2 * scale2) / 2;
            } else {
                scale2 = width3 / (float) width2;
                topOffset = (height3 - height2 * scale2) / 2;
            }
            //将(x1,y1)相对于预览全区域的坐标转为sensitiveRect区域的坐标
            x1 = x1 * scale2 + leftOffset + sensitiveRect.left;
            y1 = y1 * scale2 + topOffset + sensitiveRect.top;
            x2 = x2 * scale2 + leftOffset + sensitiveRect.left;
            y2 = y2 * scale2 + topOffset + sensitiveRect.top;
        } else {
            //将(x1,y1)相对于预览全区域的坐标转为sensitiveRect区域的坐标
            float scale2X = width3 / (float) width2;
            // For other versions x and y are scaled independently to fill the rectangle. Example:
            // a width of 2000 with left at -1000 and a preview width of 1600 maps x = 800 to 0.
            float scale2Y = height3 / (float) height2;
            x1 = x1 * scale2X + sensitiveRect.left;
            y1 = y1 * scale2Y + sensitiveRect.top;
            x2 = x2 * scale2X + sensitiveRect.left;
            y2 = y2 * scale2Y + sensitiveRect.top;
        }

        return new Rect[]{
                calculateArea(x1, y1, sensitiveRect, focusAreaSize, focusAreaSize),
                calculateArea(x2, y2, sensitiveRect, meteringAreaSize, meteringAreaSize)
        };
    }

    /**
     * The box is centred on (x, y) and then clamped into sensitiveRect, which can shrink it near
     * the right or bottom edge. Example: in a 0 to 2000 range with size 200, x = 1950 gives the
     * span 1850 to 2000, while x = 50 gives 0 to 200.
     */
    private Rect calculateArea(float x, float y, Rect sensitiveRect, int width, int height) {
        int halfWidth = width / 2;
        int halfHeight = height / 2;
        Rect rect = new Rect();

        rect.left = MathUtils.clamp((int) (x - halfWidth), sensitiveRect.left, sensitiveRect.right);
        rect.right = MathUtils.clamp(rect.left + width, sensitiveRect.left, sensitiveRect.right);

        rect.top = MathUtils.clamp((int) (y - halfHeight), sensitiveRect.top, sensitiveRect.bottom);
        rect.bottom = MathUtils.clamp(rect.top + height, sensitiveRect.top, sensitiveRect.bottom);

        return rect;
    }

    /**
     * Passed to the listener through onInfo, carrying the camera version and the count given to
     * onCameraInfo.
     */
    public static class CameraInfo {
        public int version;
        public int cameraNum;
    }

    /**
     * Runs on the looper chosen in the constructor.
     */
    protected void post(Runnable r, long delayMillis) {
        mHandler.postDelayed(r, delayMillis);
    }

    protected void remove(Runnable r) {
        mHandler.removeCallbacks(r);
    }

    /**
     * Returns null only for a null or empty list. The first pass looks for sizes with a matching
     * aspect ratio. If that pass returns nothing, the second pass accepts sizes within
     * ASPECT_TOLERANCE and prefers the height nearest the target's short side. If still nothing is
     * found, the third pass ignores the ratio.
     */
    protected Size getOptimalSize(List<Size> list, int targetWidth, int targetHeight, boolean takeMaxSize) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        int targetMinSize;
        float targetRatio;

        // targetRatio is always long side over short side, so it is at least 1.
        if (targetWidth > targetHeight) {
            targetRatio = (float) targetWidth / targetHeight;
            targetMinSize = targetHeight;
        } else {
            targetRatio = (float) targetHeight / targetWidth;
            targetMinSize = targetWidth;
        }

        // 取宽高比相同的尺寸
        List<Size> equalSizes = new ArrayList<>();
        for (Size size : list) {
            // Sizes are compared as width over height. A size whose width is its short side gives
            // a ratio below 1 and can never match here.
            if (Math.abs((float) size.width / size.height - targetRatio) <= 0.01f) {
                equalSizes.add(size);
            }
        }
        if (!equalSizes.isEmpty()) {
            Collections.sort(equalSizes);
            if (takeMaxSize) {
                // Returns the last size in Size's natural order. Otherwise it returns the first
                // size whose long side reaches the target's long side. If none reaches it, the
                // code falls through to the tolerance pass.
                return equalSizes.get(equalSizes.size() - 1);
            }
            int targetMaxSize = Math.max(targetWidth, targetHeight);
            for (Size size : equalSizes) {
                if (targetMaxSize <= Math.max(size.width, size.height)) {
                    return size;
                }
            }
        }

        float minRatioDiff = Float.MAX_VALUE;
        float curRatio = Float.MAX_VALUE;
        float curRatioDiff;
        Size optimalSize = null;
        float minHeightDiff = Float.MAX_VALUE;
        for (Size size : list) {
            curRatio = (float) size.width / size.height;
            curRatioDiff = curRatio - targetRatio;
            if (Math.abs(curRatioDiff) > ASPECT_TOLERANCE) { // 设定允许最小的宽高比的差值
                continue; // 跳过，尽量保证找到
            } else {
                // 保证每次遍历得到的size都是宽高比差值不相同中的最小值
                if (Math.abs(size.height - targetMinSize) < minHeightDiff) {
                    // 对该optimalSize进行限制一下，让选择的尺寸不至于太低
                    if (optimalSize != null) {
                        if (optimalSize.width > size.width) {// 限制：宽不能小于之前的宽
                            // minRatioDiff holds the ratio of the current best size, so this
                            // compares ratio errors. A break ends the whole scan, which makes the
                            // result depend on the order of the list.
                            if (Math.abs(curRatioDiff) >= Math.abs(minRatioDiff - targetRatio)) {
                                // 这个宽最小，以及宽高比差为正的最小，那么认为其是最优的
                                break;
                            }
                        } else if (optimalSize.width == size.width) {
                            // 限制：宽相同，高不能小于之前的高
                            if (optimalSize.height >= size.height) {
                                break;
                            }
                        }
                    }
                    minHeightDiff = Math.abs(size.height - targetMinSize);
                    optimalSize = size;
                    // minRatioDiff stores the chosen size's ratio, not a difference.
                    minRatioDiff = curRatio;
                }
            }
        }
        // 部分情况下，该手机相机只支持一种比例，那么使之前可能与预览的比例不相同
        if (optimalSize == null) {
            // Reached only when no size passed the tolerance check, so minHeightDiff is still
            // Float.MAX_VALUE here and the first size is always taken as a starting point.
            for (Size size : list) {
                if (Math.abs(size.height - targetMinSize) < minHeightDiff) {
                    minHeightDiff = Math.abs(size.height - targetMinSize);
                    optimalSize = size;
                }
            }
        }

        return optimalSize;
    }

    /**
     * Forwards an error code to the listener together with mVersion.
     */
    void onCamereError(int errorCode) {
        cameraErrorCallback(errorCode);
    }

    /**
     * Stop comes before close for the reason given in switchCamera. During a wait, both requests
     * become pending flags.
     */
    public void release() {
        stopPreview();
        closeCamera();
    }

    private void onInfo(CameraInfo cameraInfo) {
        if (mOnCameraListener != null) {
            mOnCameraListener.onInfo(cameraInfo);
        }
    }

    private void openCameraFail() {
        if (mOnCameraListener != null)
            mOnCameraListener.openCameraFail(mVersion);
    }

    private void startPreviewFail() {
        if (mOnCameraListener != null)
            mOnCameraListener.startPreviewFail(mVersion);
    }

    protected void onTakePictureSuccess(byte[] data) {
        if (mOnCameraListener != null) {
            mOnCameraListener.onPictureTaken(mVersion, data);
        }
        // Cleared after the listener returns, which re-enables the setters, switchCamera and
        // further captures.
        isTakingPicture = false;
    }

    private void cameraErrorCallback(int errorCode) {
        if (mOnCameraListener != null) {
            mOnCameraListener.onError(mVersion, errorCode);
        }
    }

    /**
     * Only logs whether the current state matches the expected one. It never changes state.
     */
    private void checkState(int checkState, String method) {
        if (mState != checkState) {
            log(true, method + ": " + mState);
        } else {
            log(false, method + ": " + mState);
        }
    }

    private void log(boolean b, String msg) {
    }
}
