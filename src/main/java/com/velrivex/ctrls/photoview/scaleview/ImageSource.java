package com.velrivex.ctrls.photoview.scaleview;

import android.graphics.Bitmap;

/**
 * Source of the picture a SubsamplingScaleImageView shows: a file path or uri, or a bitmap in
 * memory. Wraps the subsampling-scale-image-view library's ImageSource.
 */
public final class ImageSource {
    final com.davemorrissey.labs.subscaleview.ImageSource source;

    private ImageSource(com.davemorrissey.labs.subscaleview.ImageSource source) {
        this.source = source;
    }

    /**
     * A path without a scheme is read as a local file.
     */
    public static ImageSource uri(String uri) {
        return new ImageSource(com.davemorrissey.labs.subscaleview.ImageSource.uri(uri));
    }

    public static ImageSource fromPath(String path) {
        return uri(path);
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        return new ImageSource(com.davemorrissey.labs.subscaleview.ImageSource.bitmap(bitmap));
    }
}
