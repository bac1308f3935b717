package com.velrivex.common.friendpage;

import android.view.View;

/**
 * A click that carries whatever the clicked item wants to hand on.
 */
public interface OnSomethingClickListener {
    void onClick(View v, Object... args);
}
