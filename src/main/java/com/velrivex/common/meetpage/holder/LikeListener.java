package com.velrivex.common.meetpage.holder;

import android.view.View;

/**
 * Like change callback carrying the like view, the new like count and whether it is now liked (1) or not (0).
 */
public interface LikeListener {
    void onLikeChanged(View v, String likeCount, int isLiked);
}
