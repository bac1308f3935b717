/*
 * Saves a page's image to a target path on a background thread and reports the outcome through
 * SaveCallback. A String source is fetched through Glide's download cache and copied to the
 * target; a Bitmap is written by CommonUtils.saveBitmapToPath. After a success the saved file is
 * passed to CommonUtils.scanMediaFile. Callbacks run on the worker thread, so callers post any UI
 * work themselves.
 */
package com.velrivex.ctrls.photoview;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.velrivex.utils.CommonUtils;

import java.io.File;

import org.apache.commons.io.FileUtils;

class SaveTask implements Runnable {
    private Object source;
    private SaveCallback callback;
    private Context context;
    private String targetPath;

    public SaveTask(Context context, Object source, String targetPath, SaveCallback callback) {
        this.source = source;
        this.callback = callback;
        this.context = context;
        this.targetPath = targetPath;
    }

    /**
     * Deletes any existing target first so the copy replaces it. The failed flag records whether
     * copyFile threw; success calls onSaveSucceeded and then the media scan, while failure is
     * reported after the try block.
     */
    public void saveToFile(File sourceFile) {
        File targetFile = new File(targetPath);
        if (targetFile.exists()) {
            targetFile.delete();
        }
        boolean failed = false;
        try {
            FileUtils.copyFile(sourceFile, targetFile);
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        } finally {
            // Success is reported unless the copy failed with an Exception
            if (!failed) {
                if (callback != null) {
                    callback.onSaveSucceeded();
                }
                CommonUtils.scanMediaFile(context, targetPath);
            }
        }
        if (failed && callback != null) {
            callback.onSaveFailed();
        }
    }

    /**
     * Sources other than String or Bitmap give no callback at all. A Bitmap is written even
     * without a callback, but then it is not scanned. An exception from any step, including the
     * Glide download, is reported as a failure.
     */
    @Override
    public void run() {
        try {
            if (source instanceof String) {
                // Blocks until Glide has the file in its disk cache; Integer.MIN_VALUE for both
                // sizes is Glide's request for the original size.
                File sourceFile = Glide.with(context).load(source).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                saveToFile(sourceFile);
            } else if (source instanceof Bitmap) {
                // A null name counts as failure; otherwise the returned name, not targetPath, is
                // scanned.
                String fileName = CommonUtils.saveBitmapToPath((Bitmap) source, targetPath);
                if (callback != null) {
                    if (fileName != null) {
                        callback.onSaveSucceeded();
                        CommonUtils.scanMediaFile(context, fileName);
                    } else {
                        callback.onSaveFailed();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onSaveFailed();
            }
        }
    }

    public interface SaveCallback {
        void onSaveSucceeded();

        void onSaveFailed();
    }
}
