/*
 * Saves one image to the path given at construction and reports the result through
 * ImageDownLoadCallBack. A String is downloaded through Glide, and a Bitmap is written through
 * Utils.saveImage. run is the entry point. For a String it blocks on Glide's download and passes
 * the downloaded file to savePictureToGallery, which copies it over filePath. saveGifToGallery and
 * saveImageToGallery are separate alternatives that use the same path and callback. Each of the
 * three save methods deletes any existing file at filePath first, and callbacks fire on whatever
 * thread performs the save.
 */
package com.velrivex.common.friendpage.photoview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.velrivex.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 保存图片服务
 *
 */

class SaveImageService implements Runnable {

    /**
     * Either a String passed to Glide's load or a Bitmap; any other type makes run do nothing and
     * fire no callback.
     */
    private Object img;
    private ImageDownLoadCallBack callBack;
    private Context context;
    /**
     * Destination path for every save method, and the path scanned into the media library after a
     * successful copy.
     */
    private String filePath;

    public SaveImageService(Context context, Object img, String filePath, ImageDownLoadCallBack callBack) {
        this.img = img;
        this.callBack = callBack;
        this.context = context;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        // Any exception thrown here, including a failed download or an interrupted get, is
        // reported as onSaveFailed.
        try {
            // 指定宽高
            if (img instanceof String) {
                // get() blocks the calling thread until Glide has the file, so run has to execute
                // off the main thread; the returned File is then copied to filePath.
                savePictureToGallery(Glide.with(context).load(img).downloadOnly(
                        Integer.MIN_VALUE, Integer.MIN_VALUE).get());
            } else if (img instanceof Bitmap) {
                // Utils.saveImage returns the written path, or null on failure, which selects the
                // callback below; the media scan uses that returned path rather than filePath.
                String bePath = Utils.saveImage((Bitmap) img, filePath);
                if (callBack != null) {
                    if (bePath != null) {
                        callBack.onSaveSuccess();
                        Utils.fileScan(context, bePath);
                    } else {
                        callBack.onSaveFailed();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onSaveFailed();
            }
        }
    }

    /**
     * 将图片文件下载到相册
     */
    public void savePictureToGallery(File img) {
        // A file already at the target is removed first, so the copy replaces it.
        File newFile = new File(filePath);
        if (newFile.exists()) {
            newFile.delete();
        }
        boolean copied = true;
        try {
            FileUtils.copyFile(img, newFile);
        } catch (Exception e) {
            e.printStackTrace();
            copied = false;
        } finally {
            // Success is reported in finally and failure after it, so each outcome reaches the
            // callback once; only a successful copy triggers the media scan of filePath.
            if (copied && callBack != null) {
                callBack.onSaveSuccess();
                Utils.fileScan(context, filePath);
            }
        }
        if (!copied && callBack != null) {
            callBack.onSaveFailed();
        }
    }

    /**
     * 保存GIF图到相册
     */

    public void saveGifToGallery(Context context, File img) {
        // Same delete-then-copy as savePictureToGallery, but no media scan follows success.
        File newFile = new File(filePath);
        if (newFile.exists()) {
            newFile.delete();
        }
        boolean copied = true;
        try {
            FileUtils.copyFile(img, newFile);
        } catch (Exception e) {
            e.printStackTrace();
            copied = false;
        } finally {
            if (copied && callBack != null) {
                callBack.onSaveSuccess();
            }
        }
        if (!copied && callBack != null) {
            callBack.onSaveFailed();
        }
    }

    /**
     * 将bitmap保存到相册
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(filePath);
        if (appDir.exists()) {
            appDir.delete();
        }

        FileOutputStream fos = null;
        boolean saved = true;
        try {
            fos = new FileOutputStream(appDir);
            // Quality 100 is the highest JPEG setting; the file is written as JPEG whatever
            // extension filePath has.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            saved = false;
        } catch (IOException e) {
            e.printStackTrace();
            saved = false;
        } finally {
            // A failed close also counts as a failed save, and the callback is chosen only after
            // close so it sees that result.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    saved = false;
                }
            }
            if (callBack != null) {
                if (saved) {
                    callBack.onSaveSuccess();
                } else {
                    callBack.onSaveFailed();
                }
            }
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .fromFile(new File(filePath))));

    }

    /**
     * run and the save methods report each attempt's outcome through these two methods.
     */
    public interface ImageDownLoadCallBack {
        public void onSaveSuccess();

        public void onSaveFailed();
    }
}
