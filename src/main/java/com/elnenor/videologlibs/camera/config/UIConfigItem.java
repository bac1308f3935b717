/*
 * Abstract base type that CameraUIConfig stores, declaring key and visibility setters.
 */
package com.elnenor.videologlibs.camera.config;

public abstract class UIConfigItem {
    public void setKey(@CameraUIConfig.Key String key) {
    }

    public void setVisible(boolean visible) {
    }
}
