/*
 * Runs the camera lifecycle shared by the version-specific subclasses as a state machine held in
 * mState. Callers must call setTargetSize and setCameraSurface before openCamera. The public
 * methods check the state and then call abstract *Impl hooks. An open or start-preview hook
 * returns SUCCESS, ERROR or a waiting code; while waiting, the state stays in WAIT_OPEN or
 * WAIT_PREVIEW until the subclass calls openCameraSuccess or startPreviewSuccess. Requests to
 * close, stop the preview or take a picture that arrive during a wait are stored in pending flags,
 * and those success callbacks replay them. The class also chooses sizes, maps touch points to
 * focus and metering rectangles, and stores per-facing preview patch degrees in SharedPreferences.
 */
package cn.garmevio.camera2.compat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.v4.math.MathUtils;
import android.util.SparseIntArray;
import android.view.Surface;

import com.elnenor.gles.L;
import com.elnenor.camerasupportlibs.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
abstract class CameraImpl implements ICamera
{
	/**
	 * Used only in the second pass of getOptimalSize: a size whose width/height ratio differs from
	 * the target ratio by more than 0.1 is skipped there.
	 */
	private static final float ASPECT_TOLERANCE = 0.1f;
	private static final String CONFIG_NAME = "interphoto_camera_config";
	/**
	 * Both keys get mVersion appended, so each camera API version keeps its own stored patch
	 * degree per facing.
	 */
	private static final String KEY_BACK_PATCH_DEGREE = "key_back_patch_degree_";
	private static final String KEY_FRONT_PATCH_DEGREE = "key_front_patch_degree_";

	/**
	 * Converts a Surface.ROTATION_* constant into degrees for mDisplayRotation; a rotation value
	 * missing from the table would read as 0.
	 */
	private static SparseIntArray DISPLAY_ORIENTATIONS = new SparseIntArray();
	static
	{
		DISPLAY_ORIENTATIONS.put(Surface.ROTATION_0, 0);
		DISPLAY_ORIENTATIONS.put(Surface.ROTATION_90, 90);
		DISPLAY_ORIENTATIONS.put(Surface.ROTATION_180, 180);
		DISPLAY_ORIENTATIONS.put(Surface.ROTATION_270, 270);
	}

	protected final Context mContext;
	private final int mVersion;
	protected final int mDisplayRotation;
	protected final boolean isLandscape;					// 当前photo界面是否是横屏状态

	// 公共变量
	protected CameraSurface mCameraSurface;					// surface texture需要数据上层传递
	private OnCameraListener mOnCameraListener;

	protected int mCurrFacing = BACK_CAMERA;
	protected boolean hasFrontCamera = false;				// 是否有前置摄像头

	/**
	 * Holds one of the ICamera CAMERA_* values; the default 0 is CAMERA_IDLE.
	 */
	private int mState;										// 相机状态
	protected Size mTargetSize;								// 需要的尺寸
	protected Size mPreviewSize;							// 实际预览的尺寸
	protected Size mPictureSize;							// 实际拍照的尺寸
	protected int mSensorOrientation;						// 当前sensor角度

	// 设备能力
	protected boolean isAutoFocusSupport = false;			// 是否支持AutoFocus
	protected boolean isAFModeAutoSupport = false;			// 是否支持AFMode Auto
	protected boolean isFlashSupport = false;				// 是否支持flash
	protected boolean isFocusAreaSupport = false;			// 是否支持指定区域对焦
	protected boolean isMeteringSupport = false;			// 是否支持测光
	protected boolean isZoomSupport = false;				// 是否支持变焦
	protected boolean isShutterSoundOn = false;				// 是否需要快门声

	// 防多次唤醒变量
	private boolean mPendingCloseCamera = false;
	private boolean mPendingStopPreview = false;
	private boolean mPendingTakePicture = false;
	private boolean isTakingPicture = false;
	private boolean isCallPrepareRecord;					// 预先防止多次调用prepare record;

	// 可设置变量
	protected boolean mAutoFocus = true;					// 自动对焦
	protected boolean isVideoMode = false;					// 是否处于录像状态
	protected int mFlashMode = FLASH_ON;					// flash状态
	protected float mZoomValue = 0;							// 取值0-1

	protected int mDisplayOrientation;						// display角度

	/**
	 * Built by calCoordTransformMatrix and read by transCoordinates; it is identity until that
	 * method runs with a non-zero sensor orientation.
	 */
	private Matrix mCoordinateMatrix = new Matrix();			// 通过该矩阵转换坐标

	/**
	 * Loaded from preferences in the constructor, advanced by 90 in patchPreviewDegree, and
	 * written back only by savePatchDegree.
	 */
	protected int mBackPatchDegree;
	protected int mFrontPatchDegree;

	private SharedPreferences mSharedPreferences;

	/**
	 * The context must be an Activity, because it is cast to read the window rotation; that
	 * rotation and the landscape flag are read once and stay fixed for this object's life.
	 */
	public CameraImpl(Context context, int version, OnCameraListener onCameraListener)
	{
		mContext = context;
		mVersion = version;
		mOnCameraListener = onCameraListener;

		int windowRotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
		mDisplayRotation = DISPLAY_ORIENTATIONS.get(windowRotation);
		isLandscape = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		mSharedPreferences = mContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		mBackPatchDegree = mSharedPreferences.getInt(KEY_BACK_PATCH_DEGREE + mVersion, 0);
		mFrontPatchDegree = mSharedPreferences.getInt(KEY_FRONT_PATCH_DEGREE + mVersion, 0);
	}

	/**
	 * Called with the number of cameras; it forwards that count and mVersion through onInfo, and
	 * nothing is sent when there is no listener.
	 */
	protected void onCameraInfo(int cameraNum)
	{
		CameraInfo info = new CameraInfo();
		info.version = mVersion;
		info.cameraNum = cameraNum;

		onInfo(info);
	}

	/**
	 * Rejects zero or negative sizes; openCamera, calCoordTransformMatrix and calculateAreas all
	 * depend on this size being set.
	 */
	public void setTargetSize(int width, int height)
	{
		if(width <= 0 ||height <= 0)
		{
			throw new IllegalArgumentException();
		}
		mTargetSize = new Size(width, height);
	}

	public void setCameraSurface(CameraSurface cameraSurface)
	{
		mCameraSurface = cameraSurface;
	}

	/**
	 * Acts only from IDLE; from any other state checkState merely logs and nothing happens. ERROR
	 * reports openCameraFail and leaves the state IDLE. SUCCESS goes on to openCameraSuccess and
	 * so to startPreview. Any other code parks the state in WAIT_OPEN until the subclass calls
	 * openCameraSuccess.
	 */
	public final void openCamera()
	{
		if(mTargetSize == null)
		{
			throw new RuntimeException("must call setTargetSize() before");
		}
		if(mCameraSurface == null)
		{
			throw new RuntimeException("must call setSurfaceTexture() before");
		}

		checkState(CAMERA_IDLE, "openCamera");
		if(mState == CAMERA_IDLE)
		{
			int ret = openCameraImpl();

			if(ret == ERROR)
			{
				// 相机调用失败
				openCameraFail();
			}
			else if(ret == SUCCESS)
			{
				openCameraSuccess();
			}
			else
			{
				mState = CAMERA_WAIT_OPEN;
			}
		}
	}

	/**
	 * Does nothing while a picture is in progress, or when switching away from the back camera and
	 * there is no front camera.
	 */
	public final void switchCamera()
	{
		if(isTakingPicture)
		{
			return;
		}

		if(mCurrFacing == BACK_CAMERA)
		{
			if(!hasFrontCamera)
			{
				return;
			}
			else
			{
				mCurrFacing = FRONT_CAMERA;
			}
		}
		else
		{
			mCurrFacing = BACK_CAMERA;
		}
		mZoomValue = 0;
		// Captured before stopPreview and closeCamera change mState. The camera reopens only if it
		// was previewing; if it was in a WAIT state, the close stays pending and the new facing
		// takes effect on the next openCamera.
		boolean shouldOpen = mState == CAMERA_PREVIEW;

		stopPreview();
		closeCamera();

		if(shouldOpen)
		{
			openCamera();
		}
	}

	/**
	 * The hook runs only when the value actually changes and no picture is in progress;
	 * setFlashMode below follows the same rule.
	 */
	public void setAutoFocus(boolean autoFocus)
	{
		if(isTakingPicture)
		{
			return;
		}

		if(mAutoFocus != autoFocus)
		{
			mAutoFocus = autoFocus;
			setAutoFocusImpl();
		}
	}

	public void setFlashMode(int flashMode)
	{
		if(isTakingPicture)
		{
			return;
		}

		if(mFlashMode != flashMode)
		{
			mFlashMode = flashMode;
			setFlashModeImpl();
		}
	}

	/**
	 * Maps 0..MAX_ZOOM onto 0..1 and clamps it; for example 3 becomes 0.3, 15 becomes 1.0 and -2
	 * becomes 0. Calls are ignored when zoom is unsupported or a picture is in progress.
	 */
	public void setZoom(int value)
	{
		if(isTakingPicture || !isZoomSupport)
		{
			return;
		}

		mZoomValue = value / (float) MAX_ZOOM;
		if(mZoomValue < 0)
		{
			mZoomValue = 0;
		}
		else if(mZoomValue > 1.0f)
		{
			mZoomValue = 1.0f;
		}
		setZoomImpl();
	}

	/**
	 * At least one of focus-area or metering support is required, and requests outside PREVIEW are
	 * dropped rather than queued.
	 */
	public void setFocusAndMeteringArea(float x1, float y1, float x2, float y2)
	{
		if(isTakingPicture || (!isFocusAreaSupport && !isMeteringSupport))
		{
			return;
		}
		if(mState == CAMERA_PREVIEW)
		{
			setFocusAndMeteringAreaImpl(x1, y1, x2, y2);
		}
	}

	// ------------------子类实现----------------
	protected abstract int openCameraImpl();
	protected abstract void closeCameraImpl();

	protected abstract int startPreviewImpl();
	protected abstract void stopPreviewImpl();

	protected abstract void takePictureImpl();

	// 单独处理video的API相关
	protected abstract void startRecordImpl();
	protected abstract void stopRecordImpl();

	// 处理排版后的preview旋转
	protected abstract void patchPreviewDegreeImpl();

	// 设置camera相关
	protected abstract void setAutoFocusImpl();
	protected abstract void setFlashModeImpl();
	protected abstract void setZoomImpl();
	protected abstract void setFocusAndMeteringAreaImpl(float x1, float y1, float x2, float y2);
	// ------------------子类实现----------------

	protected void openCameraSuccess()
	{
		mState = CAMERA_OPEN;
		if(mPendingCloseCamera)
		{
			closeCamera();
		}
		else
		{
			startPreview();
		}
	}

	// 外界不能调用
	private void closeCamera()
	{
		checkState(CAMERA_OPEN, "closeCamera");
		// The pending flag is cleared first and set again only while still in WAIT_OPEN or
		// WAIT_PREVIEW; from PREVIEW nothing happens, so stopPreview() must run first, as
		// switchCamera() and release() do.
		mPendingCloseCamera = false;
		if(mState == CAMERA_OPEN)
		{
			// Only the OPEN state actually releases the camera and returns to IDLE.
			closeCameraImpl();
			mState = CAMERA_IDLE;
		}
		else if(mState == CAMERA_WAIT_OPEN || mState == CAMERA_WAIT_PREVIEW)
		{
			mPendingCloseCamera = true;
		}
	}

	/**
	 * Camera拍照取到的原始数据和排版后预览数据可能存在偏差, patch用于矫正预览偏差
	 */
	public void patchPreviewDegree()
	{
		// Works only in PREVIEW. It rotates the current facing's degree by 90, wrapping so that
		// 270 becomes 0. The value stays in memory until savePatchDegree is called.
		if(mState == CAMERA_PREVIEW)
		{
			patchPreviewDegreeImpl();

			if(mCurrFacing == BACK_CAMERA)
			{
				mBackPatchDegree = (mBackPatchDegree + 90) % 360;
			}
			else
			{
				mFrontPatchDegree = (mFrontPatchDegree + 90) % 360;
			}
		}
	}

	/**
	 * Saves only the current facing's degree; apply() writes to disk asynchronously.
	 */
	public void savePatchDegree()
	{
		if(mCurrFacing == BACK_CAMERA)
		{
			saveBackPatchDegree();
		}
		else
		{
			saveFrontPatchDegree();
		}
	}

	private void saveBackPatchDegree()
	{
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(KEY_BACK_PATCH_DEGREE + mVersion, mBackPatchDegree);
		editor.apply();
	}

	private void saveFrontPatchDegree()
	{
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(KEY_FRONT_PATCH_DEGREE + mVersion, mFrontPatchDegree);
		editor.apply();
	}

	/**
	 * Follows the same pattern as openCamera, but from OPEN: ERROR reports startPreviewFail,
	 * SUCCESS enters PREVIEW, and any other code waits in WAIT_PREVIEW for startPreviewSuccess.
	 */
	private void startPreview()
	{
		checkState(CAMERA_OPEN, "startPreview");
		if(mState == CAMERA_OPEN)
		{
			int ret = startPreviewImpl();

			if(ret == ERROR)
			{
				// 相机调用失败
				startPreviewFail();
			}
			else if(ret == SUCCESS)
			{
				startPreviewSuccess();
			}
			else
			{
				mState = CAMERA_WAIT_PREVIEW;
			}
		}
	}

	/**
	 * Replays requests made during WAIT_PREVIEW. A pending picture is handled first, and in that
	 * case the stop flag is left set. A pending close runs only after the stop, because
	 * closeCamera acts only from OPEN.
	 */
	protected void startPreviewSuccess()
	{
		mState = CAMERA_PREVIEW;
		if(mPendingTakePicture)
		{
			takePicture();
		}
		else if(mPendingStopPreview)
		{
			stopPreview();
			if(mPendingCloseCamera)
			{
				closeCamera();
			}
		}
	}

	// 外界不能调用
	private void stopPreview()
	{
		checkState(CAMERA_PREVIEW, "stopPreview");
		// Cleared first so that an old deferred request is not replayed; it is set again only
		// while the preview is still starting.
		mPendingStopPreview = false;
		if(mState == CAMERA_PREVIEW)
		{
			stopPreviewImpl();
			mState = CAMERA_OPEN;
		}
		else if(mState == CAMERA_WAIT_PREVIEW)
		{
			mPendingStopPreview = true;
		}
	}

	// 拍照
	public void takePicture()
	{
		if(isVideoMode)
		{
			return;
		}

		checkState(CAMERA_PREVIEW, "takePicture");
		mPendingTakePicture = false;
		if(mState == CAMERA_PREVIEW)
		{
			if(isTakingPicture)
			{
				return;
			}
			isTakingPicture = true;
			takePictureImpl();
		}
		else if(mState == CAMERA_WAIT_PREVIEW)
		{
			mPendingTakePicture = true;
		}
	}

	/**
	 * Resets the once-only guard so that each attempt reports one prepareRecordResult. If already
	 * recording or not previewing, PREPARE_IDLE is reported at once; otherwise the result comes
	 * from a later onPrepareRecord call.
	 */
	public void startRecord()
	{
		isCallPrepareRecord = false;
		if(isVideoMode)// 已经处于录像状态
		{
			onPrepareRecord(PREPARE_IDLE);
			return;
		}
		if(mState == CAMERA_PREVIEW)
		{
			isVideoMode = true;
			startRecordImpl();
		}
		else
		{
			onPrepareRecord(PREPARE_IDLE);
		}
	}

	/**
	 * Delivers at most one result per startRecord call; later calls are dropped until startRecord
	 * resets the flag. With no listener the flag stays unset.
	 */
	protected void onPrepareRecord(int code)
	{
		if(mOnCameraListener != null && !isCallPrepareRecord)
		{
			isCallPrepareRecord = true;
			mOnCameraListener.prepareRecordResult(code);
		}
	}

	/**
	 * Does nothing unless recording; the mode flag is cleared before the hook runs.
	 */
	public void stopRecord()
	{
		if(!isVideoMode)
		{
			return;
		}
		isVideoMode = false;
		stopRecordImpl();
	}

	public void setShutterSoundOn(boolean isShutterSoundOn)
	{
		this.isShutterSoundOn = isShutterSoundOn;
	}

	/**
	 * isTakingPicture is cleared only after the listener returns, so settings changes and camera
	 * switches stay blocked during the callback.
	 */
	protected void onTakePictureSuccess(byte[] data)
	{
		if(mOnCameraListener != null)
		{
			mOnCameraListener.onPictureTaken(mVersion, data);
		}

		isTakingPicture = false;
	}

	// 错误回调
	void onCamereError(int errorNum)
	{
		cameraErrorCallback(errorNum);
	}

	/**
	 * The stop must come before the close, because closeCamera acts only from OPEN. In a WAIT
	 * state both requests become pending and the success callbacks replay them.
	 */
	public void release()
	{
		stopPreview();
		closeCamera();
	}

	/**
	 * @param sizes             需要筛选的尺寸列表
	 * @param w                 需要的宽
	 * @param h                 需要的高
	 * @param isAccurateCapture 是否直接取比例相同的最大尺寸
	 */
	protected Size getOptimalSize(List<Size> sizes, int w, int h, boolean isAccurateCapture)
	{
		// Returns null for a null or empty list. The target ratio is the long side over the short
		// side, and targetHeight is the short side; for example 1080x1920 gives a ratio of about
		// 1.778 and a height of 1080. Candidates are measured as width/height, so a portrait size
		// such as 1080x1920 gives 0.5625 and cannot match.
		if(sizes == null || sizes.isEmpty())
		{
			return null;
		}
		float targetRatio;
		int targetHeight;
		if(w > h)
		{
			targetRatio = (float) w / h;
			targetHeight = h;
		}
		else
		{
			targetRatio = (float) h / w;
			targetHeight = w;
		}
		Size optimalSize = null;

		// S0：抽取比例相同的尺寸
		List<Size> result = new ArrayList<>();
		for(Size size : sizes)
		{
			float ratio = (float) size.width / size.height;
			// Uses exact float equality. 1280x720 and 1920x1080 both give the same float as 16/9,
			// because each division is correctly rounded from the same exact quotient.
			if(ratio != targetRatio)
			{
				continue;
			}
			result.add(size);
		}
		// 如果存在比例相同的尺寸
		if(!result.isEmpty())
		{
			// Sorts by Size's natural ordering. Accurate capture takes the last entry; otherwise
			// the first entry whose long side reaches the requested long side is chosen. If none
			// reaches it, the tolerance pass below runs.
			Collections.sort(result);
			if(isAccurateCapture)
			{
				return result.get(result.size() - 1);
			}
			int largeValue = Math.max(w, h);
			for(Size option : result)
			{
				int optionLargeValue = Math.max(option.width, option.height);
				if(largeValue <= optionLargeValue)
				{
					return option;
				}
			}
		}

		// 寻找比例最接近且高度最相近(请保证列表是按升序排列)
		float minDiff = Float.MAX_VALUE;
		float minOffRatio = Float.MAX_VALUE;
		for(Size size : sizes)
		{
			float ratio = (float) size.width / size.height;
			float offRatio = ratio - targetRatio;
			if(Math.abs(offRatio) > ASPECT_TOLERANCE)
			{
				continue;
			}
			if(Math.abs(size.height - targetHeight) < minDiff)
			{
				if(optimalSize != null)
				{
					// 宽度更小但比例不更接近，或宽度相同但高度不更大时，停止查找
					if(optimalSize.width > size.width
							? Math.abs(offRatio) >= Math.abs(minOffRatio - targetRatio)
							: optimalSize.width == size.width && optimalSize.height >= size.height)
					{
						break;
					}
				}
				minDiff = Math.abs(size.height - targetHeight);
				minOffRatio = ratio;
				optimalSize = size;
			}
		}
		// 如果未超过容差的尺寸 则查找最接近的
		if(optimalSize == null)
		{
			minDiff = Float.MAX_VALUE;
			for(Size size : sizes)
			{
				if(Math.abs(size.height - targetHeight) < minDiff)
				{
					minDiff = Math.abs(size.height - targetHeight);
					optimalSize = size;
				}
			}
		}

		return optimalSize;
	}

	/**
	 * Maps the corners of the target rectangle to their rotated positions. With width W and height
	 * H, 90 sends (x,y) to (y, W-x) and 270 sends it to (H-y, W-x). For 0, 180 or any other value
	 * the matrix stays identity. For example, with a 1080x1920 target at 90, the point (100,200)
	 * becomes (200,980). mTargetSize must be set first.
	 */
	protected void calCoordTransformMatrix()
	{
		mCoordinateMatrix.reset();
		if(mSensorOrientation == 0)
		{
			return;
		}

		int width = mTargetSize.width;
		int height = mTargetSize.height;
		float[] int_f = new float[]{
				0, 0,
				0, height,
				width, height,
				width, 0
		};
		float[] out_f = null;
		switch(mSensorOrientation)
		{
			case 90:
				out_f = new float[]{
						0, width,
						height, width,
						height, 0,
						0, 0
				};
				break;
			case 180:

				break;
			case 270:
				out_f = new float[]{
						height, width,
						0, width,
						0, 0,
						height, 0
				};
				break;
		}

		if(out_f != null)
		{
			mCoordinateMatrix.setPolyToPoly(int_f, 0, out_f, 0, 4);
		}
	}

	/**
	 * Returns a new two-element array holding the point mapped through the current matrix.
	 */
	private float[] transCoordinates(float f_x, float f_y)
	{
		float[] temp = new float[2];
		temp[0] = f_x;
		temp[1] = f_y;

		mCoordinateMatrix.mapPoints(temp);

		return temp;
	}

	/**
	 * Works in three steps. It rotates both touch points into sensor orientation. It scales them
	 * from target space into preview-size space, accounting for the centre crop. It then scales
	 * them into screenRect and builds the two squares. mTargetSize and mPreviewSize must both be
	 * set.
	 */
	protected Rect[] calculateAreas(float x1, float y1, float x2, float y2, Rect screenRect, int w, int h)
	{
		float[] temp = transCoordinates(x1, y1);
		float touchX1 = temp[0];
		float touchY1 = temp[1];
		temp = transCoordinates(x2, y2);
		float touchX2 = temp[0];
		float touchY2 = temp[1];

		float xCoefficient, yCoefficient;
		int recordPreviewWidth = mTargetSize.width;
		int recordPreviewHeight = mTargetSize.height;

		// At 90 or 270 the matrix has already swapped the axes, so the target dimensions are
		// swapped to match.
		if(mSensorOrientation % 180 != 0)
		{
			recordPreviewWidth = mTargetSize.height;
			recordPreviewHeight = mTargetSize.width;
		}

		float mPreviewAreaLeft;
		float mPreviewAreaTop;
		// Compares aspect ratios by cross-multiplying. With a 1920x1080 target and a 1280x960
		// preview, 960*1920 exceeds 1280*1080, so the coefficient is 1920/1280 = 1.5 and the top
		// offset is (960 - 1080/1.5)/2 = 120.
		if(mPreviewSize.height * recordPreviewWidth > mPreviewSize.width * recordPreviewHeight)
		{
			xCoefficient = (float) recordPreviewWidth / (float) mPreviewSize.width;
			yCoefficient = xCoefficient;
			mPreviewAreaLeft = 0;
			mPreviewAreaTop = mPreviewSize.height - recordPreviewHeight / xCoefficient;
			mPreviewAreaTop = mPreviewAreaTop / 2;
		}
		else
		{
			yCoefficient = (float) recordPreviewHeight / mPreviewSize.height;
			xCoefficient = yCoefficient;
			mPreviewAreaTop = 0;
			mPreviewAreaLeft = mPreviewSize.width - recordPreviewWidth / yCoefficient;
			mPreviewAreaLeft = mPreviewAreaLeft / 2;
		}
		// In each branch the two coefficients are equal, so it makes no difference which one
		// divides which axis.
		touchX1 = touchX1 / xCoefficient + mPreviewAreaLeft;
		touchY1 = touchY1 / xCoefficient + mPreviewAreaTop;
		touchX2 = touchX2 / yCoefficient + mPreviewAreaLeft;
		touchY2 = touchY2 / yCoefficient + mPreviewAreaTop;

		int screenWidthRange = screenRect.width();
		int screenHeightRange = screenRect.height();

		// Version 2 fits the preview inside screenRect while keeping its aspect ratio, centring it
		// with left/top padding; other versions stretch each axis on its own.
		if(mVersion == 2)
		{
			float left, top;
			// Same cross-multiplied comparison: a preview that is relatively taller than the
			// screen is scaled by height and padded left and right.
			if(mPreviewSize.height * screenWidthRange > mPreviewSize.width * screenHeightRange)
			{
				xCoefficient = (float) screenHeightRange / (float) mPreviewSize.height;
				yCoefficient = xCoefficient;
				left = screenWidthRange - mPreviewSize.width * xCoefficient;
				left = left / 2;
				top = 0;
			}
			else
			{
				yCoefficient = (float) screenWidthRange / (float) mPreviewSize.width;
				xCoefficient = yCoefficient;
				top = screenHeightRange - mPreviewSize.height * yCoefficient;
				top = top / 2;
				left = 0;
			}

			touchX1 = touchX1 * xCoefficient + left;
			touchY1 = touchY1 * xCoefficient + top;
			touchX2 = touchX2 * yCoefficient + left;
			touchY2 = touchY2 * yCoefficient + top;

			touchX1 = screenRect.left + touchX1;
			touchY1 = screenRect.top + touchY1;
			touchX2 = screenRect.left + touchX2;
			touchY2 = screenRect.top + touchY2;
		}
		else
		{
			xCoefficient = (float) screenRect.width() / (float) mPreviewSize.width;
			yCoefficient = (float) screenRect.height() / (float) mPreviewSize.height;

			touchX1 = touchX1 * xCoefficient + screenRect.left;
			touchY1 = touchY1 * yCoefficient + screenRect.top;
			touchX2 = touchX2 * xCoefficient + screenRect.left;
			touchY2 = touchY2 * yCoefficient + screenRect.top;
		}

		// Index 0 is the focus square with side w, and index 1 is the metering square with side h.
		Rect[] rects = new Rect[2];
		// focusArea
		Rect focusRect = calculateArea(touchX1, touchY1, screenRect, w, w);
		rects[0] = focusRect;
		// meteringArea
		Rect meteringRect = calculateArea(touchX2, touchY2, screenRect, h, h);
		rects[1] = meteringRect;

		return rects;
	}

	/**
	 * Centres the square on the point, clamps left/top into the bound, and then clamps
	 * right/bottom as well, so near an edge the square shrinks instead of shifting. For example,
	 * with a bound of 0..1000, a centre x of 980 and w 100, the result is 930..1000.
	 */
	private Rect calculateArea(float centerX, float centerY, Rect bound, int w, int h)
	{
		Rect area = new Rect();
		area.left = MathUtils.clamp((int) (centerX - w / 2), bound.left, bound.right);
		area.right = MathUtils.clamp(area.left + w, bound.left, bound.right);
		area.top = MathUtils.clamp((int) (centerY - h / 2), bound.top, bound.bottom);
		area.bottom = MathUtils.clamp(area.top + h, bound.top, bound.bottom);
		return area;
	}

	// ------------------某些回调函数了------------------
	private void onInfo(CameraInfo info)
	{
		if(mOnCameraListener != null)
		{
			mOnCameraListener.onInfo(info);
		}
	}

	/**
	 * Each of these failure and error helpers passes mVersion to the listener and does nothing
	 * when there is no listener.
	 */
	private void openCameraFail()
	{
		if(mOnCameraListener != null)
		{
			mOnCameraListener.openCameraFail(mVersion);
		}
	}

	private void startPreviewFail()
	{
		if(mOnCameraListener != null)
		{
			mOnCameraListener.startPreviewFail(mVersion);
		}
	}

	private void cameraErrorCallback(int errorNum)
	{
		if(mOnCameraListener != null)
		{
			mOnCameraListener.onError(mVersion, errorNum);
		}
	}
	// ------------------某些回调函数了------------------

	private void checkState(int state, String tag)
	{
		if(mState != state)
		{
			L.e(tag + ": " + mState);
		}
		else
		{
			L.d(tag + ": " + mState);
		}
	}

	/**
	 * A plain holder that onCameraInfo fills and passes to the listener's onInfo.
	 */
	public static class CameraInfo
	{
		public int version;
		public int cameraNum;
	}
}
