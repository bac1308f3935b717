/*
 * Callback invoked with an image view once its image is ready.
 */
package cn.garmevio.photoview;

import android.widget.ImageView;

public interface ImageViewListener {
    void onImageReady(ImageView imageView);
}
