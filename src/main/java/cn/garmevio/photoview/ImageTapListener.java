/*
 * Tap callback that gets the image view and the tap coordinates and returns a boolean.
 */
package cn.garmevio.photoview;

import android.widget.ImageView;

public interface ImageTapListener {
    boolean onImageTap(ImageView view, float x, float y);
}
