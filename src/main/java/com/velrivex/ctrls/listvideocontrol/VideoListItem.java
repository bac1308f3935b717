/*
 * A video row that RecyclerViewHelper can play or pause by its cover's visibility.
 */
package com.velrivex.ctrls.listvideocontrol;

import android.widget.ImageView;

public interface VideoListItem {

    void pause();

    void play();

    boolean canAutoPlay();

    ImageView getCoverImageView();

}
