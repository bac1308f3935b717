/*
 * Loads one Bitmap from an asset URL, file path, given Bitmap or Integer on the worker through
 * process, and keeps its width and height. deliverResult reports the size and then the bitmap, if
 * one was produced. Errors thrown while loading are printed and swallowed, so a failed load still
 * reports a size.
 */
package com.elnenor.videotemplatelibs.gles.filter.common.async;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.imagecore.Utils;

import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoadTask extends BaseLoadTask {
    private volatile Object source;

    private volatile int width;
    private volatile int height;

    private volatile Object bitmap;
    private volatile ImageCallback callback;

    public interface ImageCallback {
        void onSizeReady(int width, int height);

        void onBitmapReady(Bitmap bitmap);
    }

    public ImageLoadTask(Context context, ImageCallback callback) {
        super(context);
        this.callback = callback;
    }

    private void loadImage() {
        // Reset first so a bitmap from an earlier load is not delivered if this one fails.
        bitmap = null;
        if (source == null) {
            return;
        }
        if (source instanceof String) {
            if (((String) source).startsWith("file:///android_asset/")) {
                InputStream inputStream = null;
                try {
                    // strip everything up to and including "/android_asset/"
                    int pos = ((String) source).indexOf("/android_asset/");
                    inputStream = getContext().getAssets().open(((String) source).substring(pos + 15));
                    // A null result from decodeStream makes the size calls throw; process catches
                    // the error and the size stays as before.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    width = ((Bitmap) bitmap).getWidth();
                    height = ((Bitmap) bitmap).getHeight();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (!FileUtils2.isFileExist((String) source)) {
                    // For a missing file the bitmap stays null and only the previous size, 0x0 at
                    // first, is reported.
                    return;
                }
                // The path and Integer branches cast the context, so the task's context must be an
                // Activity.
                bitmap = Utils.DecodeShowImage((Activity) getContext(), source, 0, -1.0F, 0);
                width = ((Bitmap) bitmap).getWidth();
                height = ((Bitmap) bitmap).getHeight();
            }
        } else if (source instanceof Bitmap) {
            // A given Bitmap is used as is, with no decode or copy.
            bitmap = source;
            width = ((Bitmap) source).getWidth();
            height = ((Bitmap) source).getHeight();
        } else if (source instanceof Integer) {
            bitmap = Utils.DecodeShowImage((Activity) getContext(), source, 0, -1.0F, 0);
            width = ((Bitmap) bitmap).getWidth();
            height = ((Bitmap) bitmap).getHeight();
        }
    }

    public void setSource(Object source) {
        this.source = source;
    }

    @Override
    public void release() {
        super.release();
        if (bitmap != null) {
            bitmap = null;
        }
        callback = null;
    }

    @Override
    public void deliverResult() {
        if (callback != null) {
            // The size is reported before the bitmap and even when loading produced none, in which
            // case only onSizeReady is called.
            callback.onSizeReady(width, height);
            if (bitmap != null && bitmap instanceof Bitmap) {
                callback.onBitmapReady((Bitmap) bitmap);
            }
        }
    }

    @Override
    public void process() {
        try {
            loadImage();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
