/*
 * Holds every storage directory of the module as a static string that starts as a default under
 * the relative prefix /XAlien and becomes a full path when setRootDir prepends the real root.
 * Other code such as CircleSdk and FileCache read these fields directly, so setRootDir has to run
 * before they are used. saveState and restoreState carry static state across a saved Bundle:
 * saveState stores a StaticVariableBean under "RESTORE_KEY", and restoreState reads it back, lets
 * the bean restore its values, then re-applies the file cache path, 50 MB size limit and thread
 * count that init also sets.
 */
package com.garnefen.circle;

import android.os.Bundle;
import android.os.Environment;

import com.velrivex.common.bean.StaticVariableBean;
import com.velrivex.utils.cache.FileCache;

public class StoragePaths {
    public static boolean inited = false;
    public static boolean cacheEnabled = true;
    /**
     * setRootDir replaces this value outright, while every other path gets the root put in front
     * of its default.
     */
    public static String rootDir = "/XAlien";
    public static String appDataDir = "/XAlien/appdata";
    public static String tempDir = "/XAlien/appdata/temp";
    public static String atListDir = "/XAlien/appdata/atList";
    public static String cacheDir = "/XAlien/appdata/cache";
    public static String shareCacheDir = "/XAlien/appdata/share_cache";
    public static String receiveDir = "/XAlien/Rece";
    public static String thumbsDir = "/XAlien/appdata/thumbs";
    public static String imDir = "/XAlien/appdata/im";
    public static String userIconDir = "/XAlien/appdata/user/icon";
    public static String uploadDir = "/XAlien/appdata/aliyun_resumble_upload_dir";
    /**
     * The trailing slash is kept after prefixing, so callers can append a file name directly.
     */
    public static String nomediaVideoDir = "/XAlien/appdata/nomedia/video/";
    public static String chatRecDir = "/XAlien/appdata/chatrec";
    public static String voiceDir = "/XAlien/appdata/voice";
    public static String imageCacheDir = "/XAlien/appdata/imageCahe";
    public static String cardDir = "/XAlien/card";
    public static String cameraImageCacheDir = "/XAlien/appdata/cameraImageCahe";
    public static String webImageCacheDir = "/XAlien/appdata/webimgcache";
    /**
     * This default is never prefixed; setRootDir replaces it with the public DCIM directory.
     */
    public static String dcimDir = "/XAlien/appdata/circle_image";
    public static String circleMapDir = "/XAlien/appdata/circle_map";
    public static String videoDir = "/XAlien/appdata/video";
    public static String checkoutDir = "/XAlien/local/checkout";
    public static String localTempDir = "/XAlien/local/temp";
    public static String localCacheDir = "/XAlien/local/cache";
    public static String localPageImageCacheDir = "/XAlien/local/pageimgcache";
    public static String localPageVideoCacheDir = "/XAlien/local/pagevideocache";
    public static String localPageCache = "/XAlien/local/pagecache";
    public static String pluginDir = "/XAlien/appdata/plugin";
    public static String localWebCache = "/XAlien/local/webcache";
    public static String webCacheDir = "/XAlien/appdata/webcache";

    /**
     * A null bundle, a missing key or a null value does nothing, so the file cache keeps whatever
     * settings it had.
     */
    public static void restoreState(Bundle bundle) {
        StaticVariableBean staticVariableBean;
        if (bundle != null && bundle.containsKey("RESTORE_KEY") && (staticVariableBean = (StaticVariableBean) bundle.getSerializable("RESTORE_KEY")) != null) {
            staticVariableBean.restore();
            FileCache.setDefaultPath(localPageImageCacheDir);
            // 52428800 bytes is 50 * 1024 * 1024, matching the limit in CircleSdk.init.
            FileCache.setDefaultMaxSize(52428800);
            FileCache.setDefaultThreadCount(3);
        }
    }

    /**
     * Each path is built by prefixing its current value, so a second call would add the root
     * again; for example root "/sdcard/app" turns tempDir into "/sdcard/app/XAlien/appdata/temp".
     */
    public static void setRootDir(String str) {
        rootDir = str;
        // rootDir is assigned first, so every line below uses the new root.
        appDataDir = rootDir + appDataDir;
        tempDir = rootDir + tempDir;
        atListDir = rootDir + atListDir;
        cacheDir = rootDir + cacheDir;
        shareCacheDir = rootDir + shareCacheDir;
        receiveDir = rootDir + receiveDir;
        thumbsDir = rootDir + thumbsDir;
        imDir = rootDir + imDir;
        uploadDir = rootDir + uploadDir;
        userIconDir = rootDir + userIconDir;
        nomediaVideoDir = rootDir + nomediaVideoDir;
        chatRecDir = rootDir + chatRecDir;
        voiceDir = rootDir + voiceDir;
        imageCacheDir = rootDir + imageCacheDir;
        cardDir = rootDir + cardDir;
        cameraImageCacheDir = rootDir + cameraImageCacheDir;
        webImageCacheDir = rootDir + webImageCacheDir;
        // Ignores the given root and points at the device's shared DCIM folder.
        dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        circleMapDir = rootDir + circleMapDir;
        videoDir = rootDir + videoDir;
        checkoutDir = rootDir + checkoutDir;
        localTempDir = rootDir + localTempDir;
        localCacheDir = rootDir + localCacheDir;
        localPageImageCacheDir = rootDir + localPageImageCacheDir;
        localPageVideoCacheDir = rootDir + localPageVideoCacheDir;
        localPageCache = rootDir + localPageCache;
        pluginDir = rootDir + pluginDir;
        localWebCache = rootDir + localWebCache;
        webCacheDir = rootDir + webCacheDir;
    }

    /**
     * The bundle must not be null, and the key must stay "RESTORE_KEY" so restoreState can find
     * the bean again.
     */
    public static void saveState(Bundle bundle) {
        StaticVariableBean staticVariableBean = new StaticVariableBean();
        staticVariableBean.save();
        bundle.putSerializable("RESTORE_KEY", staticVariableBean);
    }
}
