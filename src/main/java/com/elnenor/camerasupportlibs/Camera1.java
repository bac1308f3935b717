/*
 * Drives a device camera through the legacy android.hardware.Camera API as a CameraImpl backend.
 * The constructor indexes the first front and back camera, and openCameraImpl opens the one for
 * mCurrFacing and fills mCameraParameters with preview size, picture size, support flags and
 * display orientation. The other *Impl methods then edit that shared parameter object and apply it
 * with setParameters. A capture either runs at once or goes through an autofocus pass raced
 * against a posted 500 ms fallback, and two flags keep takePicture to one call per request. Camera
 * callbacks report results and errors back through base-class hooks such as onTakePictureSuccess
 * and onCamereError.
 */
package com.elnenor.camerasupportlibs;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.os.Build;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Android Camera1 API实现代码
 */

public class Camera1 extends CameraImpl
{

    // 焦点超时时间
    private static final int FOCUS_TIMEOUT = 500;

    /**
     * Shutter sound loaded in the constructor and played from mShutterCallback.
     */
    private static final int SOUND_NAME = MediaActionSound.SHUTTER_CLICK;

    /**
     * Maps the integer mFlashMode (0 to 4) to Camera1 flash mode strings. updateFlash looks the
     * mode up and applies it only if the device lists it, so an index outside 0 to 4 gives null
     * and is not applied.
     */
    private static final SparseArray<String> FLASH_MODES = new SparseArray<>();

    static
    {
        FLASH_MODES.put(0, Camera.Parameters.FLASH_MODE_OFF);
        FLASH_MODES.put(1, Camera.Parameters.FLASH_MODE_ON);
        FLASH_MODES.put(2, Camera.Parameters.FLASH_MODE_TORCH);
        FLASH_MODES.put(3, Camera.Parameters.FLASH_MODE_AUTO);
        FLASH_MODES.put(4, Camera.Parameters.FLASH_MODE_RED_EYE);
    }

    // 相机参数，用于传递给Camera
    private Camera.Parameters mCameraParameters;

    /**
     * Keys are facings (0 back, 1 front) and values are Camera ids, filled by initCameraInfo with
     * the first camera found for each facing.
     */
    private SparseIntArray mFacingMap = new SparseIntArray();
    private Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();

    private Camera mCamera;
    // 是否正在拍照
    private boolean isTakingPicture = false;

    // 是否成功设置了快门声
    private boolean isSetShutterSound;
    // 是否调用了拍照方法
    private volatile boolean isCallTakePicture = false;
    /**
     * Fallback capture that takePictureImpl posts with FOCUS_TIMEOUT and that onPictureReady also
     * runs directly. isCallTakePicture turns whichever arrives second into a no-op, so one request
     * takes at most one picture.
     */
    private Runnable mTakeRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (isCallTakePicture)
                return;
            isCallTakePicture = true;
            takePictureInternal();
        }
    };

    private MediaActionSound mMediaActionSound;

    // 由于自动对焦，无法保证每次调用takePicture的时候都能立刻调用Camera.takePicture这个函数去拍照，所以加了一个延时Runnable对象
    private AutoFocusCallback mAutoFocusCallback = new AutoFocusCallback()
    {
        @Override
        void onPictureReady()
        {
            // Cancel the pending timeout before running, so the posted copy does not fire later.
            remove(mTakeRunnable);
            mTakeRunnable.run();
        }

        @Override
        void onFocusReady()
        {
            // Touch focus switches ON or AUTO flash off before focusing; this restores the flash
            // mode stored in mFlashMode once focusing ends.
            if (updateFlash())
            {
                mCamera.setParameters(mCameraParameters);
            }
        }
    };

    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback()
    {
        @Override
        public void onShutter()
        {
            // The sound is played by hand only when it is wanted and the device model matches this
            // one model name; on any other device the callback does nothing.
            boolean isNeedPlaySound = (isShutterSoundOn && "Redmi 5".equalsIgnoreCase(Build.MODEL));
            if (mMediaActionSound != null && isNeedPlaySound)
                mMediaActionSound.play(SOUND_NAME);
        }
    };

    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback()
    {
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
            // The flag is cleared before reporting so a new capture can start. The legacy API
            // stops preview after a picture, hence the preview restart below.
            isTakingPicture = false;
            onTakePictureSuccess(data);
            if (mCamera != null)
            {
                camera.cancelAutoFocus();
                camera.startPreview();
            }
        }
    };

    // 相机发生错误时回调函数
    private Camera.ErrorCallback mErrorCallback = new Camera.ErrorCallback()
    {
        @Override
        public void onError(int error, Camera camera)
        {
            // Errors from a camera other than the current one, such as one already released and
            // replaced, are ignored. Error codes not listed here are not reported.
            if (mCamera == camera)
            {
                switch (error)
                {
                    case Camera.CAMERA_ERROR_EVICTED:
                        onCamereError(2);
                        break;
                    case Camera.CAMERA_ERROR_SERVER_DIED:
                        onCamereError(3);
                        break;
                    case Camera.CAMERA_ERROR_UNKNOWN:
                        onCamereError(1);
                        break;
                }
            }
        }
    };

    Camera1(Context context, ICamera.OnCameraListener listener)
    {
        super(context, 1, listener);
        // Runs before any open so mFacingMap is ready for openCameraImpl.
        initCameraInfo();
        mMediaActionSound = new MediaActionSound();
        mMediaActionSound.load(SOUND_NAME);
    }

    private void initCameraInfo()
    {
        // 初始化相机信息
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Only the first camera of each facing is kept; later ones with the same facing are
        // skipped. onCameraInfo receives the number of facings found, 0 to 2: a device with two
        // back cameras and one front camera reports 2.
        boolean isFirstFront = false;
        boolean isFirstBack = false;
        int numbers = Camera.getNumberOfCameras();
        for (int i = 0; i < numbers; i++)
        {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            {
                if (!isFirstFront)
                {
                    isFirstFront = true;
                    hasFrontCamera = true;
                    mFacingMap.put(1, i);
                }
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            {
                if (!isFirstBack)
                {
                    isFirstBack = true;
                    mFacingMap.put(0, i);
                }
            }
        }
        onCameraInfo(mFacingMap.size());
    }


    @Override
    protected int openCameraImpl()
    {
        // Returns -1 without touching the camera when no camera exists for the current facing.
        if (mFacingMap.indexOfKey(mCurrFacing) >= 0)
        {
            return openCamera(mFacingMap.get(mCurrFacing));
        }
        return -1;
    }

    /**
     * Returns 0 on success, or -1 after releasing whatever was opened when any step throws.
     * mTargetSize and mCameraSurface must already be set, since the size selection and buffer
     * setup below read them.
     */
    private int openCamera(int cameraId)
    {
        int ret = 0;
        if (mCamera != null)
        {
            releaseCamera();
        }
        try
        {
            Camera.getCameraInfo(cameraId, mCameraInfo);
            mCamera = Camera.open(cameraId);
            mCameraParameters = mCamera.getParameters();

            // Stored before calcDisplayOrientation below, which reads it.
            mSensorOrientation = mCameraInfo.orientation;
            // 为什么要调用这个函数
            calCoordTransformMatrix();

            // 需要重新选择一下尺寸
            List<Size> previewSizes = new ArrayList<>();
            List<Camera.Size> supportedSizes = mCameraParameters.getSupportedPreviewSizes();
            for (Camera.Size size : supportedSizes)
            {
                previewSizes.add(new Size(size.width, size.height));
            }
            // Candidates are sorted with Size's own ordering before getOptimalSize picks one for
            // the target size. The same size goes to the surface buffer and to the parameters, so
            // the texture matches the preview frames.
            Collections.sort(previewSizes);
            mPreviewSize = getOptimalSize(previewSizes, mTargetSize.width, mTargetSize.height, false);
            mCameraSurface.setDefaultBufferSize(mPreviewSize.width, mPreviewSize.height);
            mCameraParameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);

            // TODO 图片的尺寸也要重新设置一下，需要查看一下文件中ratio参数的影响
            List<Size> pictureSizes = new ArrayList<>();
            List<Camera.Size> supportedPictureSizes = mCameraParameters.getSupportedPictureSizes();
            for (Camera.Size size : supportedPictureSizes)
            {
                pictureSizes.add(new Size(size.width, size.height));
            }
            Collections.sort(pictureSizes);
            mPictureSize = getOptimalSize(pictureSizes, mTargetSize.width, mTargetSize.height, true);
            mCameraParameters.setPictureSize(mPictureSize.width, mPictureSize.height);

            List<String> flashModes = mCameraParameters.getSupportedFlashModes();
            // Flash counts as supported only when at least three flash modes are listed.
            isFlashSupport = (flashModes != null && flashModes.size() >= 3);
            List<String> focusModes = mCameraParameters.getSupportedFocusModes();
            isAutoFocusSupport = (focusModes != null && !focusModes.isEmpty());
            isAFModeAutoSupport = isAutoFocusSupport && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
            // Focus areas are used only when the device accepts at least one area and offers AUTO
            // or CONTINUOUS_PICTURE, the two modes setFocusAndMeteringAreaImpl switches to.
            isFocusAreaSupport =
                    mCameraParameters.getMaxNumFocusAreas() > 0
                            && focusModes != null
                            && (isAFModeAutoSupport || focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE));
            isMeteringSupport = mCameraParameters.getMaxNumMeteringAreas() > 0;
            isZoomSupport = mCameraParameters.isZoomSupported();

            // Parameters are applied before the preview texture is attached and before any preview
            // starts.
            mCamera.setParameters(mCameraParameters);
            mCamera.setPreviewTexture(mCameraSurface.getSurfaceTexture());
            mCamera.setErrorCallback(mErrorCallback);
            // 这个函数会顺时针将摄像头的Preview转到对应屏幕的角度，范围是0-359
            mDisplayOrientation = calcDisplayOrientation(mDisplayRotation);
            // The patch degrees for each facing are added to the computed orientation and the sum
            // is wrapped: 90 plus a back patch of 270 gives 360, stored as 0.
            if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            {
                mDisplayOrientation += mBackPatchDegree;
            } else
            {
                mDisplayOrientation += mFrontPatchDegree;
            }
            mDisplayOrientation = mDisplayOrientation % 360;

            // 这里为什么要置0呢，之后又再次设置
            mCameraSurface.setDisplayOrientation(0);
            mCamera.setDisplayOrientation(mDisplayOrientation);
        } catch (RuntimeException re)
        {
            re.printStackTrace();
            releaseCamera();
            ret = -1;
        } catch (IOException e)
        {
            e.printStackTrace();
            releaseCamera();
            ret = -1;
        }
        return ret; // todo 返回值有什么用呢？ 待讨论
    }

    private void releaseCamera()
    {
        // Does nothing when no camera is open. Detaching the error callback before release keeps
        // this instance's errors out of onError, and isTakingPicture is reset so the next camera
        // can capture.
        if (mCamera != null)
        {
            // 这个地方为什么要置null
            mCamera.setErrorCallback(null); // todo 什么意思？
            mCamera.release();
            mCameraParameters = null;
            mCamera = null;
            isTakingPicture = false;
        }
    }

    @Override
    public void release()
    {
        // The base release runs first, then the sound player is freed.
        super.release();
        if (mMediaActionSound != null)
        {
            mMediaActionSound.release();
            mMediaActionSound = null;
        }
    }

    /**
     * 适用于camera的1和2的，计算顺时针选装
     */
    private int calcDisplayOrientation(int degrees)
    {
        // Front example: sensor 270 and rotation 90 give (270+90)%360 = 0, mirrored to (360-0)%360
        // = 0. Back example: sensor 90 and rotation 270 give (90-270+360)%360 = 180; adding 360
        // keeps the result non-negative.
        int result;
        // 前置摄像头
        if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
        {
            result = (mSensorOrientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else
        {  // back-facing
            result = (mSensorOrientation - degrees + 360) % 360;
        }
        return result;
    }

    /**
     * 计算CameraImpl用于设置图片方向的degree
     */
    private int calcCameraRotation(int degrees)
    {
        // Back cameras add 180 only when degrees is 90 or 270: sensor 90 with degrees 90 gives
        // (90+90+180)%360 = 0, while degrees 0 gives 90. Front cameras only add the sensor angle
        // and degrees.
        int result;
        if (mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
        {
            result = (mSensorOrientation + degrees) % 360;
        } else
        {  // back-facing
            result = (mSensorOrientation + degrees + (isLandscape(degrees) ? 180 : 0)) % 360;
        }
        return result;
    }

    @Override
    protected int startPreviewImpl()
    {
        // Returns -1 if no camera is open or if a parameter update or startPreview throws. Focus,
        // flash and zoom are first written into mCameraParameters and then applied in one
        // setParameters call.
        if (mCamera == null)
        {
            return -1;
        }
        int ret = -1;
        try
        {
            updateAutoFocus();
            updateFlash();
            updateZoom();
            mCamera.setParameters(mCameraParameters);
            mCamera.startPreview();
            ret = 0;
        } catch (RuntimeException e)
        {
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * 设置fps
     */
    private void setFrameRate()
    {
        // Does nothing when there are no parameters or no frame rate is requested (0).
        if (mCameraParameters == null || mFrameRate == 0)
            return;

        // Camera1 fps ranges are scaled by 1000, so 30 fps becomes 30000.
        int maxFrameRate = mFrameRate * 1000; // camera use 1000
        List<int[]> fpsRanges;
        fpsRanges = mCameraParameters.getSupportedPreviewFpsRange();
        if (fpsRanges == null || fpsRanges.isEmpty())
        {
            return;
        }
        // 找到上限最接近目标帧率的范围，距离相同时取下限较大的
        int[] targetFpsRange = fpsRanges.get(0);
        // For target 30000 with ranges [15000,30000], [30000,30000] and [7500,60000], the first
        // two tie at distance 0 and the larger lower bound wins, giving [30000,30000].
        for (int i = 1; i < fpsRanges.size(); i++)
        {
            int[] cur = fpsRanges.get(i);
            int curDis = Math.abs(cur[1] - maxFrameRate);
            int targetDis = Math.abs(targetFpsRange[1] - maxFrameRate);
            if (curDis < targetDis) targetFpsRange = cur;
            else if (curDis == targetDis)
            {
                if (targetFpsRange[0] < cur[0]) targetFpsRange = cur;
            }
        }
        try
        {
            // Only writes the parameter object; the range takes effect at the next setParameters.
            mCameraParameters.setPreviewFpsRange(targetFpsRange[0], targetFpsRange[1]);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void stopPreviewImpl()
    {
        if (mCamera != null)
            mCamera.stopPreview();
    }

    @Override
    protected void closeCameraImpl()
    {
        releaseCamera();
    }

    @Override
    protected void setAutoFocusImpl()
    {
        // Each setter below edits mCameraParameters and calls setParameters only when a camera is
        // open and the update helper returns true.
        if (mCamera != null && updateAutoFocus())
            mCamera.setParameters(mCameraParameters);
    }

    @Override
    protected void setFlashModeImpl()
    {
        if (mCamera != null && updateFlash())
        {
            mCamera.setParameters(mCameraParameters);
        }
    }

    @Override
    protected void setZoomImpl()
    {
        if (mCamera != null && updateZoom())
        {
            mCamera.setParameters(mCameraParameters);
        }
    }

    @Override
    protected void setFocusAndMeteringAreaImpl(float previewX, float previewY, float previewWidth, float previewHeight)
    {
        if (mCamera == null)
        {
            return;
        }

        Rect areaFocus, areaMetering;
        // The touch point is mapped into the Camera1 area space of -1000 to 1000 on both axes.
        // calculateAreas returns the focus rectangle first and the metering rectangle second.
        Rect[] areas = calculateAreas(previewX, previewY, previewWidth, previewHeight, new Rect(-1000, -1000, 1000, 1000), 300, 450);
        areaFocus = areas[0];
        areaMetering = areas[1];

        // 设置focus位置
        if (isFocusAreaSupport)
        {
            if (isAFModeAutoSupport)
            {
                if (!Camera.Parameters.FOCUS_MODE_AUTO.equals(mCameraParameters.getFocusMode()))
                    mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else if (!Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(mCameraParameters.getFocusMode()))
            {
                mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            List<Camera.Area> focusArea = new ArrayList<>();
            focusArea.add(new Camera.Area(areaFocus, 1000));
            mCameraParameters.setFocusAreas(focusArea);
        }

        // 设置metering位置
        if (isMeteringSupport)
        {
            List<Camera.Area> meteringArea = new ArrayList<>();
            meteringArea.add(new Camera.Area(areaMetering, 1000));
            mCameraParameters.setMeteringAreas(meteringArea);
        }

        // ON or AUTO flash is switched off during touch focus; onFocusReady restores it after the
        // focus callback.
        String flashMode = mCameraParameters.getFlashMode();
        if (isFlashSupport && (Camera.Parameters.FLASH_MODE_ON.equals(flashMode) || Camera.Parameters.FLASH_MODE_AUTO.equals(flashMode)))
        {
            mCameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }

        // Any running focus is cancelled before the new areas are applied. The callback state is
        // set before autoFocus so that its result goes to onFocusReady.
        mCamera.cancelAutoFocus();
        mCamera.setParameters(mCameraParameters);
        mAutoFocusCallback.setState(AutoFocusCallback.STATE_FOCUS_AREA);
        mCamera.autoFocus(mAutoFocusCallback);
    }

    @Override
    protected void patchPreviewDegreeImpl()
    {
        if (mCamera == null)
        {
            return;
        }
        // Each call turns the preview another 90 degrees and wraps at 360, so 270 becomes 0. In
        // landscape the camera gets 0, while the turned value is still kept for later calls.
        mDisplayOrientation = (mDisplayOrientation + 90) % 360;
        mCamera.setDisplayOrientation(isLandscape ? 0 : mDisplayOrientation);
    }

    @Override
    protected void startRecordImpl()
    {
        if (mCamera == null)
            return;
        // Only acts when auto focus is on. When the camera rejects the video focus parameters,
        // video mode is turned off and onPrepareRecord receives 2 instead of 1.
        if (mAutoFocus)
        {
            updateAutoFocus();
            try
            {
                mCamera.setParameters(mCameraParameters);
                onPrepareRecord(1);
            } catch (Exception e)
            {
                // 可能某些设备不支持触摸对焦和连续拍摄
                e.printStackTrace();
                isVideoMode = false;
                onPrepareRecord(2);
            }
        }
    }

    @Override
    protected void stopRecordImpl()
    {
        if (mCamera == null)
            return;
        // Reapplies the focus mode that updateAutoFocus picks from the current isVideoMode.
        updateAutoFocus();
        mCamera.setParameters(mCameraParameters);
    }

    /**
     * 设置自动对焦模式
     */
    private boolean updateAutoFocus()
    {
        // Returns false only when the device lists no focus modes. Otherwise it returns true even
        // when mAutoFocus is off and nothing changed, so callers still apply the parameters. With
        // auto focus on, CONTINUOUS_VIDEO is preferred in video mode and CONTINUOUS_PICTURE
        // otherwise; the mode is left as it is when neither is listed.
        List<String> modes = mCameraParameters.getSupportedFocusModes();
        if (modes == null || modes.isEmpty())
        {
            return false;
        }
        if (mAutoFocus)
        {
            if (isVideoMode && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            else if (modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                mCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        return true;
    }

    /**
     * 设置flash模式
     */
    private boolean updateFlash()
    {
        // Returns true only when the mode for mFlashMode is listed by the device and was written
        // to the parameters.
        if (!isFlashSupport)
            return false;
        List<String> modes = mCameraParameters.getSupportedFlashModes();
        if (modes == null || modes.isEmpty())
        {
            return false;
        }
        String flashMode = FLASH_MODES.get(mFlashMode);
        if (modes.contains(flashMode))
        {
            mCameraParameters.setFlashMode(flashMode);
            return true;
        }
        return false;
    }

    private boolean updateZoom()
    {
        if (!isZoomSupport)
            return false;
        final int maxZoom = mCameraParameters.getMaxZoom();
        // mZoomValue is a fraction of the maximum, truncated: 0.5 with a maximum of 99 gives 49.
        // Returns true only when the value differs from the current zoom, so an unchanged zoom
        // skips setParameters.
        final int z = (int) (mZoomValue * maxZoom);
        if (z != mCameraParameters.getZoom())
        {
            mCameraParameters.setZoom(z);
            return true;
        }
        return false;
    }

    @Override
    protected void takePictureImpl()
    {
        // With auto focus, one autofocus pass runs in capture state and a fallback is posted
        // FOCUS_TIMEOUT ms later. Whichever comes first, the focus callback or the timeout, takes
        // the picture. isCallTakePicture is reset here so this request can fire once.
        if (isAutoFocusSupport && mAutoFocus)
        {
            mCamera.cancelAutoFocus();
            mAutoFocusCallback.setState(AutoFocusCallback.STATE_CAPTURING);
            isCallTakePicture = false;
            mCamera.autoFocus(mAutoFocusCallback);
            post(mTakeRunnable, FOCUS_TIMEOUT);
        } else
        {
            takePictureInternal();
        }
    }

    @Override
    public void setShutterSoundOn(boolean isShutterSoundOn)
    {
        // Only a changed value is handled. isSetShutterSound records whether the camera accepted
        // the setting, and it is false when the device cannot disable the shutter sound or the
        // call throws.
        if (this.isShutterSoundOn != isShutterSoundOn)
        {
            this.isShutterSoundOn = isShutterSoundOn;
            if (mCameraInfo.canDisableShutterSound)
            {
                try
                {
                    mCamera.enableShutterSound(this.isShutterSoundOn);
                    // 为啥不在外面设置这个值呢?
                    isSetShutterSound = true;
                } catch (RuntimeException e)
                {
                    e.printStackTrace();
                    isSetShutterSound = false;
                }
            } else
            {
                isSetShutterSound = false;
            }
        }
    }

    private void takePictureInternal()
    {
        // Ignores calls while a capture is in flight. The flag is cleared in mPictureCallback, on
        // release, or here when takePicture throws, in which case the exception is rethrown to the
        // caller.
        if (isTakingPicture)
            return;
        isTakingPicture = true;
        try
        {
            // The shutter callback is passed only when a shutter setting was applied or sound is
            // on. No raw or postview callbacks are used, only the JPEG one.
            mCamera.takePicture((isSetShutterSound || isShutterSoundOn) ? mShutterCallback : null,
                    null, null, mPictureCallback);
        } catch (RuntimeException e)
        {
            isTakingPicture = false;
            throw e;
        }
    }

    private boolean isLandscape(int orientation)
    {
        return orientation == 90 || orientation == 270;
    }

    /**
     * Routes an autofocus result by state: capture state goes to onPictureReady and focus-area
     * state to onFocusReady. Each resets to STATE_IDLE first, so a later result in idle state is
     * ignored.
     */
    private static abstract class AutoFocusCallback implements Camera.AutoFocusCallback
    {

        static final int STATE_IDLE = 1;
        static final int STATE_CAPTURING = 2;
        static final int STATE_FOCUS_AREA = 3;

        private int mState;

        void setState(int state)
        {
            mState = state;
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera)
        {
            switch (mState)
            {
                case STATE_CAPTURING:
                    mState = STATE_IDLE;
                    onPictureReady();
                    break;
                case STATE_FOCUS_AREA:
                    mState = STATE_IDLE;
                    onFocusReady();
                    break;
            }
        }

        abstract void onPictureReady();

        abstract void onFocusReady();
    }
}
