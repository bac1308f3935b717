/*
 * Holds one editable image slot of a template page, which may nest child slots and text items, and
 * is serializable. Each slot keeps an absolute offset, built by adding its own x and y to its
 * parent's offset, and up to three bitmaps: a thumbnail, a full-slot-size one and the one
 * currently drawn. The base matrix fits the drawn bitmap into the slot and moves it to the offset.
 * The supplementary matrix is applied after it and is reset when the media changes. Bitmaps and
 * matrices are transient, so save copies the supplementary matrix into a float array and restore
 * rebuilds the rest after deserialization.
 */
package com.elnenor.videotemplatelibs.template.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.elnenor.videotemplatelibs.template.bean.info.EditImage;
import com.elnenor.videotemplatelibs.template.edit.gesture.EditBitmapUtils;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DrawEditImage implements Serializable {
    public String dir;
    private static final long serialVersionUID = 1l;
    /**
     * Bitmap drawn now; it points at bigBitmap when that is loaded, otherwise at thumbBitmap.
     */
    public transient Bitmap bitmap;
    public transient Bitmap thumbBitmap;
    public transient Bitmap bigBitmap;
    public EditImage editImage;

    //position

    public int offX;
    /**
     * Absolute slot position: this slot's x and y plus the offset passed by its parent.
     */
    public int offY;
    public float degree;
    /**
     * 1 for a still image, 2 for a video, whose bitmap is a decoded frame.
     */
    public int type;
    public int rotation;
    public transient Matrix mBaseMatrix = new Matrix();
    public transient Matrix mSuppMatrix = new Matrix();
    /**
     * Serialized copy of mSuppMatrix, filled by save and applied by restore.
     */
    private float[] mSuppMatrixValue = new float[9];
    public List<DrawEditImage> images = new ArrayList<>();
    public List<DrawTextData> texts = new ArrayList<>();
    public String path;

    public DrawEditImage(Context context, EditImage source, String dir) {
        this(context, source, 0, 0, dir);
    }

    public DrawEditImage(Context context, EditImage source, int offX, int offY, String dir) {
        editImage = source;
        this.dir = dir;
        init(offX, offY);
        if (source.images != null) {
            for (int i = 0; i < source.images.size(); i++) {
                // Children get this slot's incoming offset plus its own x and y: a slot at x 20
                // under offset 0 passes 20, so a child at x 5 ends at offX 25.
                images.add(new DrawEditImage(context, source.images.get(i), offX + source.x, offY + source.y, dir));
            }
        }
        if (source.texts != null) {
            for (int i = 0; i < source.texts.size(); i++) {
                texts.add(new DrawTextData(context, source.texts.get(i), source.x + offX, source.y + offY));
            }
        }
    }

    private void init(int offX, int offY) {
        this.offX = editImage.x + offX;
        this.offY = editImage.y + offY;
    }

    /**
     * Replaces the slot's media with a picked file; nothing changes when decoding fails. Otherwise
     * all three bitmaps start as the slot-size decode, and for images a separate thumbnail bounded
     * by width and height is decoded. The supplementary matrix and degree are reset so an earlier
     * transform does not carry over.
     */
    public void changPath(int type, String path, int width, int height) {
        Bitmap bmp;
        int orientation = 0;
        if (type == 2) {
            orientation = EditBitmapUtils.getVideoRotation(path);
            bmp = EditBitmapUtils.decodeVideoFrame(path, editImage.width, editImage.height, orientation);
        } else {
            bmp = EditBitmapUtils.decodeScaledBitmap(path, editImage.width, editImage.height);
        }
        if (bmp != null) {
            rotation = orientation;
            this.path = path;
            bitmap = bmp;
            thumbBitmap = bmp;
            bigBitmap = bmp;
            this.type = type;
            if (this.type == 1) {
                thumbBitmap = EditBitmapUtils.decodeScaledBitmap(path, width, height);
            }
            // The base matrix depends on the bitmap size, so it is rebuilt for every new bitmap.
            mBaseMatrix.set(EditBitmapUtils.createFitMatrix(bitmap, editImage.width, editImage.height));
            mBaseMatrix.postTranslate(offX, offY);
            mSuppMatrix.reset();
            degree = 0;
        }
    }

    /**
     * Falls back to the thumbnail and recomputes the base matrix for its smaller size, so the
     * unchanged supplementary matrix still lands on the same area; recurses into child slots.
     */
    public void clearBigBitmap() {
        bigBitmap = null;
        bitmap = thumbBitmap;
        mBaseMatrix.set(EditBitmapUtils.createFitMatrix(bitmap, editImage.width, editImage.height));
        mBaseMatrix.postTranslate(offX, offY);
        for (int i = 0; i < images.size(); i++) {
            images.get(i).clearBigBitmap();
        }
    }

    public Matrix getBaseMatrix() {
        return mBaseMatrix;
    }

    /**
     * Fresh copy of base followed by supplementary, so callers may change it freely.
     */
    public Matrix getDrawMatrix() {
        Matrix matrix = new Matrix();
        matrix.set(mBaseMatrix);
        matrix.postConcat(mSuppMatrix);
        return matrix;
    }

    /**
     * Same transform, made relative to the slot's own top-left corner.
     */
    public Matrix getInsideDrawMatrix() {
        Matrix matrix = getDrawMatrix();
        matrix.postTranslate(-offX, -offY);
        return matrix;
    }

    public String getPath() {
        // Picked file while it still exists, else the template resource; dir is prepended as is,
        // with no separator added.
        return FileUtils2.exists(path) ? this.path : dir + editImage.file;
    }

    public Matrix getSuppMatrix() {
        return mSuppMatrix;
    }

    /**
     * Decodes at full slot size from getPath, keeping the current bitmap and rotation if decoding
     * fails; the base matrix is recomputed either way, and child slots follow.
     */
    public void initBigBitmap() {
        Bitmap bmp;
        int orientation = 0;
        if (type == 2) {
            orientation = EditBitmapUtils.getVideoRotation(getPath());
            bmp = EditBitmapUtils.decodeVideoFrame(getPath(), editImage.width, editImage.height, orientation);
        } else {
            bmp = EditBitmapUtils.decodeScaledBitmap(getPath(), editImage.width, editImage.height);
        }
        if (bmp != null) {
            rotation = orientation;
            bitmap = bmp;
            bigBitmap = bmp;
        }
        mBaseMatrix.set(EditBitmapUtils.createFitMatrix(bitmap, editImage.width, editImage.height));
        mBaseMatrix.postTranslate(offX, offY);
        for (int i = 0; i < images.size(); i++) {
            images.get(i).initBigBitmap();
        }
    }

    /**
     * A width or height of -1 removes the canvas cap. Example: an 800x600 slot with a 720x1280
     * canvas decodes within 720x600. With no cap and no picked path, the template file is decoded
     * at full size.
     */
    public void initThumbBitmap(int width, int height) {
        Bitmap bmp;
        int maxWidth = editImage.width;
        int maxHeight = editImage.height;
        if (width != -1 && height != -1) {
            maxWidth = Math.min(maxWidth, width);
            maxHeight = Math.min(editImage.height, height);
            bmp = EditBitmapUtils.decodeScaledBitmap(getPath(), maxWidth, maxHeight);
        } else if (TextUtils.isEmpty(path)) {
            bmp = BitmapFactory.decodeFile(getPath());
        } else {
            bmp = EditBitmapUtils.decodeScaledBitmap(getPath(), maxWidth, maxHeight);
        }
        // The media type is found by trial: image decoding first, and a video frame only if that
        // yields nothing, which then sets type 2.
        type = 1;
        if (bmp == null) {
            int orientation = EditBitmapUtils.getVideoRotation(getPath());
            bmp = EditBitmapUtils.decodeVideoFrame(getPath(), maxWidth, maxHeight, orientation);
            if (bmp != null) {
                type = 2;
            }
        }
        // When both decodes fail, the previous bitmap and base matrix stay.
        if (bmp != null) {
            thumbBitmap = bmp;
            bitmap = bmp;
            mBaseMatrix.set(EditBitmapUtils.createFitMatrix(bitmap, editImage.width, editImage.height));
            mBaseMatrix.postTranslate(offX, offY);
        }
    }

    public boolean isVideo() {
        return type == 2;
    }

    public void restore(Context context, int width, int height) {
        // Matrices are transient and come back null after deserialization, so new ones are made
        // before anything uses them.
        mSuppMatrix = new Matrix();
        mBaseMatrix = new Matrix();
        if (!FileUtils2.exists(this.path)) {
            // A picked file that no longer exists is dropped, so getPath falls back to the
            // template resource.
            path = null;
        }
        initThumbBitmap(width, height);
        // Applied after initThumbBitmap, which only touches the base matrix.
        if (mSuppMatrixValue != null) {
            mSuppMatrix.setValues(mSuppMatrixValue);
        }
        for (int i = 0; i < images.size(); i++) {
            images.get(i).restore(context, width, height);
        }
        for (int i = 0; i < texts.size(); i++) {
            texts.get(i).restore(context);
        }
    }

    public void save() {
        // Captures the transient supplementary matrix for serialization, then recurses into child
        // slots.
        mSuppMatrix.getValues(mSuppMatrixValue);
        for (int i = 0; i < images.size(); i++) {
            images.get(i).save();
        }
    }
}
