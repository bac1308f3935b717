/*
 * Shared constants and callbacks for the camera classes. They cover the camera version, facing,
 * lifecycle states, result codes, flash modes, error codes and record-preparation codes. The
 * @IntDef annotations let tools check int parameters at the source level, and OnCameraListener
 * receives the results.
 */
package com.elnenor.camerasupportlibs;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 相机接口
 */
public interface ICamera {

    int CAMERA_VERSION_1 = 1;
    int CAMERA_VERSION_2 = 2;

    int BACK_CAMERA = 0;
    int FRONT_CAMERA = 1;

    /**
     * These states advance in numeric order during opening, IDLE to WAIT_OPEN to OPEN to
     * WAIT_PREVIEW to PREVIEW, and CameraImpl steps back down when stopping and closing.
     */
    int CAMERA_IDLE = 0;
    int CAMERA_WAIT_OPEN = 1;
    int CAMERA_OPEN = 2;
    int CAMERA_WAIT_PREVIEW = 3;
    int CAMERA_PREVIEW = 4;

    /**
     * setZoom divides its argument by this value to get a zoom fraction from 0 to 1.
     */
    int MAX_ZOOM = 10;

    /**
     * These are the return codes of the open and start-preview hooks. CameraImpl treats any value
     * other than SUCCESS or ERROR as waiting.
     */
    int SUCCESS = 0; // 成功
    int WAITING = 1; // 等待中
    int ERROR = -1; // 失败

    int FLASH_OFF = 0;
    int FLASH_ON = 1;
    int FLASH_TORCH = 2;
    int FLASH_AUTO = 3;
    int FLASH_RED_EYE = 4;

    int ERROR_CAMERA_UNKNOWN = 1;
    int ERROR_CAMERA_IN_USE = 2;
    int ERROR_CAMERA_SERVICE = 3;

    int PREPARE_IDLE = 0;
    int PREPARE_SUCCESS = 1;
    int PREPARE_ERROR = 2;

    @IntDef({PREPARE_IDLE, PREPARE_SUCCESS, PREPARE_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    @interface RecordCode {
    }

    @IntDef({ERROR_CAMERA_UNKNOWN, ERROR_CAMERA_IN_USE, ERROR_CAMERA_SERVICE})
    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorCode {
    }

    @IntDef({FLASH_OFF, FLASH_ON, FLASH_TORCH, FLASH_AUTO, FLASH_RED_EYE})
    @Retention(RetentionPolicy.SOURCE)
    @interface FlashMode {
    }

    @IntDef({CAMERA_IDLE, CAMERA_WAIT_OPEN, CAMERA_OPEN, CAMERA_WAIT_PREVIEW, CAMERA_PREVIEW})
    @Retention(RetentionPolicy.SOURCE)
    @interface CameraState {
    }

    @IntDef({FRONT_CAMERA, BACK_CAMERA})
    @Retention(RetentionPolicy.SOURCE)
    @interface CameraFacing {
    }

    /**
     * Most callbacks carry the camera version, so a listener can tell version 1 results from
     * version 2 results.
     */
    interface OnCameraListener {
        void openCameraFail(int version);

        void startPreviewFail(int version);

        void onPictureTaken(int version, byte[] data);

        void onError(int version, int errorCode);

        void onInfo(CameraImpl.CameraInfo info);

        void prepareRecordResult(int code);
    }
}
