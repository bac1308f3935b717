/*
 * A do-nothing TextOverlayView.ImageLoadListener: every state callback has an empty body and every
 * decode method returns null without reading its source or size arguments.
 */
package cn.garmevio.video.videotext;

import android.graphics.Bitmap;

import app.cache.TextOverlayView;

public class EmptyImageLoadListener implements TextOverlayView.ImageLoadListener {
    @Override
    public void onPasteStateChanged(boolean isImagePaste) {
    }

    @Override
    public void onSelected(int i) {
    }

    @Override
    public void onDeselected(int i) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    /**
     * Each decode method here returns null without producing a bitmap, so whatever receives this
     * listener gets no image for any source, whatever the requested width and height.
     */
    @Override
    public Bitmap decodeImage(Object src, int width, int height) {
        return null;
    }

    @Override
    public Bitmap decodeThumbnail(Object src, int width, int height) {
        return null;
    }

    @Override
    public Bitmap decodeMask(Object src, int width, int height) {
        return null;
    }

    @Override
    public Bitmap decodeSticker(Object src, int width, int height) {
        return null;
    }

    @Override
    public Bitmap decodeFrame(Object src, int width, int height) {
        return null;
    }

    @Override
    public Bitmap decodeBackground(Object src, int width, int height) {
        return null;
    }
}
