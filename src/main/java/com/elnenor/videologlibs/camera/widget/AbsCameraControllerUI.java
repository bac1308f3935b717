/*
 * Base class for camera control overlays. It holds a typed callback, the camera and UI configs,
 * and a shared CameraStateObservable that it observes. Subclasses override the empty hooks they
 * need (mode, values, open, close, reset). activate and deactivate ask the observable for states 1
 * and 0. update turns those integers into an input lock, under which this layout intercepts and
 * consumes every touch, so neither its children nor views behind it react. Only detachObserver
 * undoes the observer registration; release clears just the callback and config.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.camera.config.CameraConfig;
import com.elnenor.videologlibs.camera.config.CameraStateObservable;
import com.elnenor.videologlibs.camera.config.CameraUIConfig;

import videolog.lib.core.camera.BaseCameraCallback;

import java.util.Observable;
import java.util.Observer;

public abstract class AbsCameraControllerUI<CB extends BaseCameraCallback> extends FrameLayout implements Observer {

    /**
     * These defaults apply until setConfig supplies the selectTab and CameraId values.
     */
    protected int tabType = 2;
    protected int cameraId = 1;
    protected int btnRotate = 0;

    protected CB callback;
    protected CameraConfig config;
    protected CameraUIConfig uiConfig;
    protected CameraStateObservable stateObservable;
    protected boolean inputLocked;

    public AbsCameraControllerUI(@NonNull Context context) {
        super(context);
    }

    public void setCallback(CB callback) {
        this.callback = callback;
    }

    public void setConfig(CameraConfig config) {
        this.config = config;
        // A null config keeps the current tab and camera id.
        if (this.config != null) {
            tabType = this.config.getInt("selectTab");
            cameraId = this.config.getInt("CameraId");
        }
    }

    public void setUIConfig(CameraUIConfig uiConfig) {
        this.uiConfig = uiConfig;
    }


    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setCameraId(int id) {
        this.cameraId = id;
    }

    public void setBtnRotate(int screenRotate, int uiRotate) {
        // Only the UI rotation is kept; the screen rotation argument is not stored.
        this.btnRotate = uiRotate;

    }

    public boolean isRotated() {
        // Both 0 and 360 mean upright, so 90 or 270 report true.
        return (this.btnRotate != 0 && btnRotate != 360);
    }

    public void setMode(int mode) {

    }

    public void setIntValue(int val) {

    }

    public void setFloatValue(float val) {

    }

    public void setFlagValue(boolean flag) {

    }

    public void setStateObservable(CameraStateObservable cameraStateObservable) {
        this.stateObservable = cameraStateObservable;
        if (stateObservable != null) {
            stateObservable.addObserver(this);
        }
    }

    public void activate() {
        if (null != stateObservable) {
            stateObservable.setState(1);
        }
    }

    public void onOpen() {

    }

    public void onClose() {

    }

    public void onReset() {

    }

    public void deactivate() {
        if (null != stateObservable) {
            stateObservable.setState(0);
        }
    }

    public void release() {
        callback = null;
        config = null;
    }

    public void detachObserver() {
        if (stateObservable != null) {
            stateObservable.deleteObserver(this);
        }
    }

    // state 1 locks touch input, state 0 unlocks it
    @Override
    public void update(Observable o, Object arg) {
        // Non-Integer arguments, and integers other than 0 and 1, leave the lock unchanged.
        if (arg instanceof Integer) {
            switch ((int) arg) {
                case 1:
                    inputLocked = true;
                    break;
                case 0:
                    inputLocked = false;
                    break;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while locked takes the touch away from the children.
        return inputLocked || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return inputLocked || super.onTouchEvent(event);
    }


}
