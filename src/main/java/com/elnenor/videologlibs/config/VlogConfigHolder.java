/*
 * Static holder for the library's app context, its configs and its storage directories. The paths
 * start relative, under "vlog/appdata/...". setRootPath prefixes every one of them with a root
 * based on the process, so it must run once before the directory getters are used; a second call
 * would prefix them again. Most getters create their directory before returning it.
 * ResourceInitializer runs the supplied init tasks on one background thread.
 */
package com.elnenor.videologlibs.config;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.FileUtils2;
import com.elnenor.videologlibs.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * vlog配置文件
 */
public final class VlogConfigHolder {

    private static Context appContext; //上下文对象

    private static IResourceConfig resourceConfig;
    private static IActionConfig actionConfig;

    /**
     * Becomes true after setRootPath has rebuilt the paths.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Before setRootPath, tempPath is "vlog/appdata/resource/temp" and musicPath is
     * "vlog/appdata/resource/.music".
     */
    private static String rootPath = "vlog";
    private static String appDataPath = rootPath + "/appdata";
    private static String resourcePath = appDataPath + "/resource";
    private static String tempPath = resourcePath + "/temp";
    private static String editPath = appDataPath + "/.edit";
    private static String suitPath = appDataPath + "/.suit";
    private static String videoPath = appDataPath + "/.video";

    /**
     * Joined with File.separator, which is "/" on Android, so these match the slash-joined paths
     * above.
     */
    private static String backgroundPath = resourcePath + File.separator + ".background";
    private static String filterPath = resourcePath + File.separator + ".filter";
    private static String musicPath = resourcePath + File.separator + ".music";

    private static String spName = "vlog_config_sp";

    public static String getSpName() {
        return spName;
    }

    public static Context getContext() {
        return appContext;
    }

    public static IActionConfig getActionConfig() {
        return actionConfig;
    }

    public static IResourceConfig getResourceConfig() {
        return resourceConfig;
    }

    public static String getEditPath() {
        // Asks FileUtils2 to make the directory before returning the path; the other directory
        // getters follow the same pattern.
        FileUtils2.makeDirs(editPath);
        return editPath;
    }

    public static String getTempPath() {
        FileUtils2.makeDirs(tempPath);
        return tempPath;
    }

    public static String getBackgroundPath() {
        FileUtils2.makeDirs(backgroundPath);
        return backgroundPath;
    }

    public static String getFilterPath() {
        FileUtils2.makeDirs(filterPath);
        return filterPath;
    }

    public static String getMusicPath() {
        FileUtils2.makeDirs(musicPath);
        return musicPath;
    }

    public static String getSuitPath() {
        FileUtils2.makeDirs(suitPath);
        return suitPath;
    }

    public static String getTempVideoPath() {
        // Built from rootPath alone and never creates the directory: a root of "/cam/" or "/cam"
        // both give "/cam/.temp/video".
        if (rootPath != null) {
            return rootPath + (rootPath.endsWith("/") ? ".temp/video" : "/.temp/video");
        }
        return null;
    }

    public static String getVideoPath() {
        FileUtils2.makeDirs(videoPath);
        return videoPath;
    }

    public static synchronized void setResourceConfig(@NonNull IResourceConfig config) {
        resourceConfig = config;
    }

    public static synchronized void setRootPath(@NonNull Context applicationContext, @NonNull String process) {
        // Keeps the application context, not the caller's context, so no shorter-lived context is
        // held in a static field.
        appContext = applicationContext.getApplicationContext();
        // A root that already contains the process name is kept; otherwise the process name
        // becomes the root with a leading separator, e.g. "cam" becomes "/cam" while "vlog" keeps
        // "vlog".
        if (!rootPath.contains(process)) {
            if (process.startsWith(File.separator)) {
                rootPath = (process);
            } else {
                rootPath = (File.separator + process);
            }
        }
        rootPath = ResourceUtils.ensureDirSeparator(rootPath);
        // Each path keeps its relative form and gains the new root in front, e.g. tempPath becomes
        // root + "vlog/appdata/resource/temp".
        appDataPath = rootPath + appDataPath;
        resourcePath = rootPath + resourcePath;
        tempPath = rootPath + tempPath;
        editPath = rootPath + editPath;
        videoPath = rootPath + videoPath;
        suitPath = rootPath + suitPath;
        backgroundPath = rootPath + backgroundPath;
        filterPath = rootPath + filterPath;
        musicPath = rootPath + musicPath;
        // The paths are prefixed in place, so calling this again would add the root a second time.
        initialized.set(true);
    }

    public static String getAppName() {
        // Falls back to a fixed name when no resource config has been set.
        if (resourceConfig != null) {
            return resourceConfig.getAppName();
        } else {
            return "camhomme_android";
        }
    }

    public static class ResourceInitializer {
        public static void initResources(Context applicationContext, ArrayList<ResourceInitTask> initGroups) {
            // A null or empty list returns at once without starting a thread.
            if (initGroups == null || initGroups.size() == 0) {
                return;
            }
            Runnable init = () -> {
                // Tasks run in list order on one thread named resource_init_thread; null entries
                // are skipped, and a task that throws stops the tasks after it.
                if (initGroups.size() > 0) {
                    for (ResourceInitTask initGroup : initGroups) {
                        if(initGroup == null){
                            continue;
                        }
                        initGroup.init(applicationContext);
                    }
                }
            };
            Thread m_initService = new Thread(init);
            m_initService.setName("resource_init_thread");
            m_initService.start();
        }
    }
}
