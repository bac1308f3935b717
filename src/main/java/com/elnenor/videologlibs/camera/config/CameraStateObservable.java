/*
 * Stores one int and pushes each new value, boxed as Integer, to all registered observers.
 */
package com.elnenor.videologlibs.camera.config;

import java.util.Observable;

/**
 * 相机控件共享的状态：setState 把新状态（Integer）通知给所有观察者，1 为锁定、0 为解锁
 */
public class CameraStateObservable extends Observable {

    private int state;

    public void setState(int state) {
        this.state = state;
        // Without this mark notifyObservers sends nothing.
        setChanged();
        notifyObservers(state);
    }

    public int getState() {
        return state;
    }
}
