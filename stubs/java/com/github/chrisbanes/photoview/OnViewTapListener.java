// Stand-in for PhotoView's OnViewTapListener (PhotoView is served only by jitpack).
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
