/*
 * Generic click callback that passes the clicked view with its typed data item.
 */
package com.velrivex.common.listener;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(View view, T data);
}
