package com.velrivex.common.meetpage.holder;

import android.view.View;

/**
 * Like tap callback carrying the tapped view, article id and adapter position.
 */
public interface LikeListener {
    void onLikeClick(View v, String art_id, int position);
}
