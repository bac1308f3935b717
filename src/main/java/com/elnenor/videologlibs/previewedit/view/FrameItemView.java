/*
 * Shows a frame bitmap as is, or a rotated copy of it when the rotation is not a whole number of
 * turns; a null or recycled bitmap clears the image.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * One frame of the clip strip in the video select view, shown turned by the clip's rotation.
 */
@SuppressLint("AppCompatCustomView")
public class FrameItemView extends ImageView {

    public FrameItemView(Context context) {
        super(context);
    }

    public void setFrame(Bitmap bitmap, int rotation) {
        // A recycled bitmap cannot be drawn, so it is treated like null and the view is cleared.
        if (bitmap == null || bitmap.isRecycled()) {
            setImageBitmap(null);
            return;
        }
        // Covers 0, 360, -360 and so on, and shows the bitmap itself without making a copy.
        if (rotation % 360 == 0) {
            setImageBitmap(bitmap);
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        // Makes a new bitmap on every call; a rotation of 90 swaps the sides, so a 160x90 frame
        // comes out 90x160.
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false));
    }
}
