package com.elnenor.camerasupportlibs;

/**
 * The camera events of the record page, under the names the page overrides. CameraController2
 * reports them through its own listener; this class hands each on:
 * no permission to onCameraDisabled, the device angle to onOrientationChanged, and a started
 * preview (which the engine also reports once it entered video mode) to onRecordStateChanged(1).
 * The controller has no path that reports an unknown error or a display change to the page.
 */
public abstract class CameraListener extends CameraController2.CameraListener {

    public abstract void onCameraDisabled();

    public abstract void onUnknownError(int code);

    public abstract void onOrientationChanged(int orientation, int rawRotation, float rotation, float degree);

    public abstract void onRecordStateChanged(int state);

    @Override
    public void onCameraError() {
        onCameraDisabled();
    }

    @Override
    public void onDisplayChanged(int displayRotation) {
    }

    @Override
    public void onOrientationChanged2(int orientation, int snap, float oMinus, float so) {
        onOrientationChanged(orientation, snap, oMinus, so);
    }

    @Override
    public void onPreviewStarted() {
        onRecordStateChanged(1);
    }
}
