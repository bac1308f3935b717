package com.velrivex.common.callback;

import android.view.View;

/**
 * A click on a list item, with the values the item hands on (an id, a flag, ...).
 */
public interface OnItemClickListener {
    void onItemClick(View clickView, Object... values);
}
