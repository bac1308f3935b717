package com.elnenor.socialitylib.ui.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.elnenor.socialitylib.util.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the picture shown in the image browser to filePath and tells the media store about it:
 * a net address is downloaded first, a bitmap is written as a JPEG. Runs on its own thread; the
 * callback is called on that thread.
 */
public class SaveImageService implements Runnable {

    public interface ImageDownLoadCallBack {
        void onSaveSuccess();

        void onSaveFailed();
    }

    private final Context context;
    private final Object img;
    private final String filePath;
    private final ImageDownLoadCallBack callBack;

    public SaveImageService(Context context, Object img, String filePath, ImageDownLoadCallBack callBack) {
        this.context = context;
        this.img = img;
        this.filePath = filePath;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        boolean saved = false;
        try {
            File target = new File(filePath);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            if (img instanceof String) {
                File file = Glide.with(context).downloadOnly().load(img).submit().get();
                Utils.copyFileTo(file.getAbsolutePath(), filePath);
                saved = true;
            } else if (img instanceof Bitmap) {
                FileOutputStream out = new FileOutputStream(target);
                try {
                    saved = ((Bitmap) img).compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            saved = false;
        }
        if (saved) {
            Utils.fileScan(context, filePath);
        }
        if (callBack != null) {
            if (saved) {
                callBack.onSaveSuccess();
            } else {
                callBack.onSaveFailed();
            }
        }
    }
}
