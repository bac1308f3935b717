/*
 * Abstract base configuration that reads the app's version name and code from the package manager
 * once, at construction, and falls back to defaults. It supplies fixed request server values, no
 * local resource data, no share action and a new camera config on each call. Subclasses must still
 * implement the remaining interface methods, such as getAppName.
 */
package com.elnenor.videologlibs.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.videologlibs.camera.config.CameraConfig;
import com.elnenor.videologlibs.camera.config.CameraUIConfig;

import java.util.HashMap;

public abstract class DefaultConfig implements IConfig, IResourceConfig, ICameraConfig, IActionConfig {
    private String versionName;
    private int versionCode;
    private String appPath;

    /**
     * Private, so every subclass has to call the constructor that takes a context and an app path.
     */
    private DefaultConfig() {

    }

    public DefaultConfig(@NonNull Context context, @NonNull String appPath) {
        // Any failure, including an unknown package, is caught and printed, so construction still
        // succeeds and the defaults below apply.
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            if (pm != null) {
                PackageInfo pi = pm.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
                if (pi != null) {
                    this.versionName = pi.versionName;
                    this.versionCode = pi.versionCode;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Fallbacks cover a failed lookup: a null versionName becomes "1.0" and a versionCode of 0
        // becomes 1.
        if (this.versionName == null) {
            this.versionName = "1.0";
        }
        if (this.versionCode == 0) {
            this.versionCode = 1;
        }
        this.appPath = appPath;
    }

    @Override
    public String getReqServerName() {
        return "material_platform_android";
    }

    @Override
    public String getReqServerVersion() {
        return "3.0.0";
    }

    @Override
    public String getAppPath() {
        return appPath;
    }

    @Override
    public int getAppVersionCode() {
        return versionCode;
    }

    @Nullable
    @Override
    public HashMap<String, Pair<String, String>> getResourceLocalData() {
        // No local resource data by default; the interface marks this result as nullable.
        return null;
    }

    @Override
    public CameraConfig getCameraConfig(Context appContext) {
        // Each call builds and initializes a new CameraConfig, so two callers never get the same
        // instance.
        CameraConfig config = new CameraConfig();
        config.initDefault(appContext);
        return config;
    }

    @Override
    public CameraUIConfig getCameraUIConfig() {
        CameraUIConfig config = new CameraUIConfig();
        config.setupItems();
        return config;
    }

    @Nullable
    @Override
    public String getVlogActionShare() {
        return null;
    }
}
