/*
 * Supplies the camera screen's setup: a UI configuration object, and a camera configuration built
 * with a Context.
 */
package com.elnenor.videologlibs.config;

import android.content.Context;

import com.elnenor.videologlibs.camera.config.CameraConfig;
import com.elnenor.videologlibs.camera.config.CameraUIConfig;

public interface ICameraConfig extends IConfig {

    /**
     * 配置 UI
     */
    CameraUIConfig getCameraUIConfig();

    /**
     * 配置相机
     */
    CameraConfig getCameraConfig(Context context);

}
