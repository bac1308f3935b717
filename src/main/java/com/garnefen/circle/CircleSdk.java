/*
 * Holds process-wide settings for the circle module in static fields and sets the module up
 * through init. init first fixes the storage root, then points the file cache at the page-image
 * directory, registers activities, starts permissions and the config fetch, sets up
 * CommunityPlayer, installs a global RxJava error handler that only logs, creates the video cache
 * folder, and trims two database tables on a background thread. The setters copy video size,
 * player mode and skin color into the static fields; setSkinColor also passes the color on to
 * CommunityPlayer.
 */
package com.garnefen.circle;

import android.content.Context;
import android.util.Log;

import com.elnenor.communityplayer.CommunityPlayer;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.utils.cache.FileCache;
import com.velrivex.utils.db.CommunityDbManager;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;

public class CircleSdk {
    public static boolean enabled = false;
    public static int skinColorR;
    public static int skinColorG;
    public static int skinColorB;
    public static int videoWidth;
    /**
     * Stays -1 until setVideoSize is called with a non-zero height.
     */
    public static int videoHeight = -1;
    public static int playerMode;
    /**
     * Defaults to 1 and is replaced by the env given to init, which also passes it to
     * CommunityPlayer.
     */
    public static int environment = 1;

    public static void init(Context context, int env, String rootDir, String app_key) {
        environment = env;
        // Must run before the cache path is read below, since localPageImageCacheDir holds only
        // its relative default until the root is prepended.
        StoragePaths.setRootDir(rootDir);
        FileCache.setDefaultPath(StoragePaths.localPageImageCacheDir);
        // 50 MB, which is 52428800 bytes, the same limit restoreState sets.
        FileCache.setDefaultMaxSize(50 * 1024 * 1024);
        FileCache.setDefaultThreadCount(3);
        ActivityLoader.registerActivities();
        PermissionManager.init(context);
        AppConfigFetcher.fetchAppConfig(context);

        CommunityPlayer.init(context, env, rootDir, app_key);
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override // io.reactivex.functions.Consumer
            public void accept(Throwable throwable) throws Exception {
                Log.d("rxjava_error", "accept: " + throwable);
            }
        });

        // mkdirs creates .nomedia as a directory, together with any missing parent directories of
        // the video cache.
        File file = new File(StoragePaths.localPageVideoCacheDir + "/.nomedia");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The table cleanup runs on its own thread so init returns without waiting on the
        // database.
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                CommunityDbManager.getInstance(context.getApplicationContext()).clearHomeDynamicIfFull();
                CommunityDbManager.getInstance(context.getApplicationContext()).clearFriendUserIfFull();
            }
        }).start();
    }

    /**
     * Width is always replaced, but a zero height keeps the previous one; for example
     * setVideoSize(720, 0) on a fresh start leaves videoHeight at -1.
     */
    public static void setVideoSize(int width, int height) {
        videoWidth = width;
        if (height != 0) {
            videoHeight = height;
        }
    }

    public static void setPlayerMode(int mode) {
        playerMode = mode;
    }

    public static void setSkinColor(int r, int g, int b) {
        skinColorR = r;
        skinColorG = g;
        skinColorB = b;
        CommunityPlayer.setAppSkinColor(r, g, b);
    }
}
