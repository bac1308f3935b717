/*
 * Supplies the background Drawables for the label list, the type list view and the label view.
 */
package com.elnenor.beautymusiclibs.callback;

import android.graphics.drawable.Drawable;

public interface MusicListHost {
    Drawable getMusicLabelListBg();

    Drawable getMusicTypeListViewBg();

    Drawable getMusicLabelViewBg();
}
