/*
 * Loads a bitmap from a file path, or takes a given Bitmap, on the worker through process, and
 * stores it with its size. deliverResult then hands it to the callback and drops the stored
 * reference. setSource must be called before submit, because process reads the source only once.
 */
package com.elnenor.videotemplatelibs.gles.filter.common.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.nio.ByteBuffer;

public class BitmapDecodeTask extends BaseLoadTask {
    private Object source;

    private int width;
    private int height;
    private Object decoded;

    private DecodeCallback callback;

    public interface DecodeCallback {
        void onBitmapReady(Bitmap bitmap, int width, int height);

        void onBufferReady(ByteBuffer jump, int width, int height);
    }

    public BitmapDecodeTask(Context context, DecodeCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Null, empty, missing-file and unsupported sources return early and leave decoded and the
     * size untouched. The size is updated only when a bitmap was actually produced.
     */
    private void decodeSource(Object target) {
        if (target == null) {
            return;
        }
        Bitmap bitmap = null;
        if (target instanceof String) {
            String imgFile = (String) target;
            if (TextUtils.isEmpty(imgFile)) {
                return;
            }
            if (!FileUtils2.isFileExist(imgFile)) {
                return;
            }

            // If decodeFile fails it returns null, so decoded becomes null and nothing is
            // delivered.
            bitmap = BitmapFactory.decodeFile(imgFile);
        } else if (target instanceof Bitmap) {
            bitmap = (Bitmap) target;
        } else {
            return;
        }
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        decoded = bitmap;
    }

    public void setSource(Object object) {
        this.source = object;
    }

    @Override
    public void release() {
        super.release();
        // super.release also cancels the task in GlThreadPool and drops the context.
        callback = null;
    }

    @Override
    public void deliverResult() {
        if (callback != null) {
            if (decoded != null) {
                if (decoded instanceof Bitmap) {
                    callback.onBitmapReady((Bitmap) decoded, width, height);
                } else if (decoded instanceof ByteBuffer) {
                    callback.onBufferReady((ByteBuffer) decoded, width, height);
                }
            }
            // The reference is cleared after delivery so the same bitmap is not handed out twice.
            // It is kept if the callback was already released.
            decoded = null;
        }
    }

    @Override
    public void process() {
        decodeSource(source);
    }

}
