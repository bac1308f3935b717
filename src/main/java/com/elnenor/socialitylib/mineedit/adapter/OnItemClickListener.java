/*
 * Callback for a row click, given the clicked view and its position.
 */
package com.elnenor.socialitylib.mineedit.adapter;

import android.view.View;

public interface OnItemClickListener {
    void OnItemClick(View view, int position);
}
