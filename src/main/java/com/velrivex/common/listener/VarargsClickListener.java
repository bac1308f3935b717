/*
 * Click callback that passes the view and any number of extra data values.
 */
package com.velrivex.common.listener;

import android.view.View;

public interface VarargsClickListener {
    void onClick(View v, Object... data);
}
