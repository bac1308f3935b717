/*
 * Callback reporting a scrolled view together with its previous horizontal and vertical offsets.
 */
package com.velrivex.common.someinterface;

import android.view.View;

public interface OnScrollListener {
    /**
     * 滚动更新回调
     */
    void onScroll(View view, int oldScrollX, int oldScrollY);
}
