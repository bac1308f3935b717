/*
 * Holds one GIF frame and its display delay, either as a ready Bitmap or as encoded bytes that
 * getImage decodes on demand.
 */
package com.velrivex.common.gifview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GifDecoderFrame {
    public Bitmap image = null;
    public int delay = 0;
    public byte[] imgBytes = null;

    public GifDecoderFrame nextFrame = null;

    public GifDecoderFrame(Bitmap im, int del) {
        image = im;
        delay = del;
    }

    public GifDecoderFrame(byte[] imgBytes, int del) {
        this.imgBytes = imgBytes;
        delay = del;
    }

    public Bitmap getImage() {
        if(image != null) {
            return image;
        }

        // Bytes are decoded afresh on every call, in ARGB_8888, and the result is not stored back
        // into image.
        if(imgBytes != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length, options);
        }

        return null;
    }

}
