/*
 * Receives a click on an item's view together with its position.
 */
package com.velrivex.ctrls.banner.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
