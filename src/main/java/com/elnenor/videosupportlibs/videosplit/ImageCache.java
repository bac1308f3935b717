/*
 * Writes bitmaps to PNG files on a dedicated LooperThread and reports each result through a
 * SaveCallback on the thread that built the cache. Saves run one at a time in the order they were
 * posted, and each written path is recorded in savedPaths, which only the cache thread reads or
 * writes. release() drops the callback, discards saves still waiting and then queues a task that
 * deletes the recorded files and stops the cache thread, so the instance is finished after that
 * call.
 */
package com.elnenor.videosupportlibs.videosplit;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.elnenor.videosupportlibs.g.FileUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageCache {
    private LooperThread cacheThread;
    private Handler mainHandler;
    private SaveCallback callback;

    private List<String> savedPaths = new ArrayList<>();

    public ImageCache() {
        // Results are posted to the constructing thread's looper, so that thread needs a prepared
        // looper.
        mainHandler = new Handler(Looper.myLooper());
        cacheThread = new LooperThread("cacheThread");
    }

    private void deleteCachedFiles() {
        cacheThread.postTask(new Runnable() {
            @Override
            public void run() {
                for (String path : savedPaths) {
                    boolean exists = FileUtils2.fileExists(path);
                    if (exists) {
                        FileUtils2.deleteRecursively(path);
                    }
                }
                // This runs inside a task on the cache thread, so Looper.myLooper() is that
                // thread's looper and the thread stops after the deletion.
                cacheThread.quit();
            }
        });
    }

    /**
     * The callback is cleared first so queued results stop reaching the caller, and pending saves
     * are removed before the delete task is posted so no waiting save can recreate a file after
     * deletion.
     */
    public void release() {
        callback = null;
        mainHandler.removeCallbacksAndMessages(-1);
        cacheThread.removeAllTasks();
        deleteCachedFiles();
    }

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    /**
     * lastOne is handed unchanged to onSaved so the caller can tell when the final bitmap of a
     * batch is written.
     */
    public void saveBitmap(final String path, final Bitmap bitmap, final boolean lastOne) {
        cacheThread.postTask(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                //请保证目录已存在
                File parentFile = file.getParentFile();
                // Missing parent folders are created, so a path may point into a folder that does
                // not exist yet.
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                try {
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    // Each path is recorded once even if it is saved several times, so release
                    // deletes it once.
                    if (savedPaths.indexOf(path) == -1) {
                        savedPaths.add(path);
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // compress signals failure by returning false, and turning that into an
                        // IOException sends it to onSaveFailed like any other write error.
                        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                            throw new IOException("compress failed");
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The callback is read when the result is delivered, so a release()
                            // before then suppresses the notification.
                            if (callback != null) {
                                callback.onSaved(file.getAbsolutePath(), lastOne);
                            }
                        }
                    });
                } catch (IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSaveFailed(file.getAbsolutePath());
                            }
                        }
                    });
                }
            }
        });
    }

    public interface SaveCallback {
        void onSaved(String path, boolean lastOne);

        void onSaveFailed(String path);
    }
}
