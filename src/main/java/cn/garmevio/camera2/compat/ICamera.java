/*
 * Constants and the listener contract shared by CameraImpl and its callers: facing, lifecycle
 * states, hook return codes, error types, record-prepare results, flash modes, API versions and
 * the zoom scale. Each group has an IntDef annotation with source retention for lint checking
 * only.
 */
package cn.garmevio.camera2.compat;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("unused")
public interface ICamera
{
	@IntDef(value = {BACK_CAMERA, FRONT_CAMERA})
	@Retention(RetentionPolicy.SOURCE)
	@interface CameraFacing {}
	int BACK_CAMERA = 0;
	int FRONT_CAMERA = 1;

	/**
	 * mState moves forward through these values and back to OPEN or IDLE on stop and close.
	 */
	@IntDef(value = {CAMERA_IDLE, CAMERA_WAIT_OPEN, CAMERA_OPEN, CAMERA_WAIT_PREVIEW, CAMERA_PREVIEW})
	@Retention(RetentionPolicy.SOURCE)
	@interface CameraState {}
	/**
	 * 相机状态:
	 * IDLE -> WAIT_OPEN -> OPEN -> WAIT_PREVIEW -> PREVIEW
	 */
	int CAMERA_IDLE = 0;
	int CAMERA_WAIT_OPEN = 1;
	int CAMERA_OPEN = 2;
	int CAMERA_WAIT_PREVIEW = 3;
	int CAMERA_PREVIEW = 4;

	/**
	 * Returned by openCameraImpl and startPreviewImpl; CameraImpl treats any value other than
	 * SUCCESS or ERROR as waiting for a success callback.
	 */
	@IntDef(value = {SUCCESS, WAITING, ERROR})
	@Retention(RetentionPolicy.SOURCE)
	@interface ErrorCode {}
	/**
	 * 调用状态返回码
	 */
	int SUCCESS = 0;
	int WAITING = 1;
	int ERROR = -1;

	/**
	 * 错误类型码
	 * 未知相机错误
	 */
	int ERROR_CAMERA_UNKNOWN = 1;
	/**
	 * 相机被占用
	 */
	int ERROR_CAMERA_IN_USE = 2;
	/**
	 * 相机服务错误
	 */
	int ERROR_CAMERA_SERVICE = 3;

	@IntDef(value = {PREPARE_IDLE, PREPARE_SUCCESS, PREPARE_ERROR})
	@Retention(RetentionPolicy.SOURCE)
	@interface RecordCode {} // 录像预处理结果码
	int PREPARE_IDLE = 0;
	int PREPARE_SUCCESS = 1;
	int PREPARE_ERROR = 2;

	@IntDef(value = {FLASH_OFF, FLASH_ON, FLASH_TORCH, FLASH_AUTO, FLASH_RED_EYE})
	@Retention(RetentionPolicy.SOURCE)
	@interface FlashMode {} // Camera flash 初始状态一般默认打开
	/**
	 * 闪光灯状态
	 */
	int FLASH_OFF = 0;
	int FLASH_ON = 1;
	int FLASH_TORCH = 2;
	int FLASH_AUTO = 3;
	int FLASH_RED_EYE = 4;

	int CAMERA_VERSION_1 = 1;
	int CAMERA_VERSION_2 = 2;

	/**
	 * setZoom divides its argument by this value, so inputs from 0 to 10 cover the full zoom
	 * range.
	 */
	int MAX_ZOOM = 10;

	interface OnCameraListener
	{
		void openCameraFail(int version);

		void startPreviewFail(int version);

		/**
		 * @param version 版本号
		 * @param srcData 原图数据
		 */
		void onPictureTaken(int version, byte[] srcData);

		/**
		 * @param version 版本号
		 * @param errType 错误类型
		 */
		void onError(int version, int errType);

		void onInfo(CameraImpl.CameraInfo info);

		/**
		 * CameraImpl delivers this at most once per startRecord call.
		 */
		void prepareRecordResult(@RecordCode int resultCode);
	}

}
