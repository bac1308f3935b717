/*
 * Reads host settings out of VlogConfigHolder on every call, so values follow whatever config is
 * current. The resource config may implement several interfaces, and each accessor tests for the
 * one it needs, answering null or a fallback when the interface is missing.
 */
package com.elnenor.videologlibs.config;

import androidx.annotation.Nullable;

/**
 * vlog 库读取宿主配置的入口：值都取自 VlogConfigHolder 中设置的配置对象
 */
public final class AppConfig {

    private static final AppConfig sInstance = new AppConfig();

    private AppConfig() {
    }

    /**
     * Most accessors are static; getShareAction and getVideoNamePrefix are instance methods and
     * need this instance.
     */
    public static AppConfig getInstance() {
        return sInstance;
    }

    @Nullable
    private static IConfig getConfig() {
        IResourceConfig config = VlogConfigHolder.getResourceConfig();
        // Null when no resource config is set or it does not implement IConfig.
        return config instanceof IConfig ? (IConfig) config : null;
    }

    public static String getAppName() {
        return VlogConfigHolder.getAppName();
    }

    public static String getAppId() {
        return VlogConfigHolder.getAppName();
    }

    public static String getTheme() {
        return getAppName();
    }

    public static String getLoadViewType() {
        return getAppName();
    }

    public static String getSaveButtonMode() {
        return getAppName();
    }

    public static String getCacheDir() {
        return VlogConfigHolder.getTempPath();
    }

    public static String getRecordTempDir() {
        return VlogConfigHolder.getTempVideoPath();
    }

    @Nullable
    public static ICameraConfig getCameraModule() {
        IResourceConfig config = VlogConfigHolder.getResourceConfig();
        return config instanceof ICameraConfig ? (ICameraConfig) config : null;
    }

    @Nullable
    public String getShareAction() {
        IActionConfig config = VlogConfigHolder.getActionConfig();
        // A separately set action config wins; the resource config is used only when none is set
        // and it also implements IActionConfig.
        if (config == null && VlogConfigHolder.getResourceConfig() instanceof IActionConfig) {
            config = (IActionConfig) VlogConfigHolder.getResourceConfig();
        }
        return config != null ? config.getVlogActionShare() : null;
    }

    public String getVideoNamePrefix() {
        IConfig config = getConfig();
        // Without an IConfig the prefix falls back to the app name.
        return config != null ? config.getProjectName() : getAppName();
    }
}
