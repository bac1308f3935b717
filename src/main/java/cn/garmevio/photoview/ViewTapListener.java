/*
 * Tap callback that gets the tapped view and the x and y coordinates.
 */
package cn.garmevio.photoview;

import android.view.View;

public interface ViewTapListener {
    boolean onViewTap(View view, float x, float y);
}
