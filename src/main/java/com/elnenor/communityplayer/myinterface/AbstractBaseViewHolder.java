package com.elnenor.communityplayer.myinterface;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.communityplayer.CommunityVideoPlayerView;

/**
 * List item that may hold a video: CommunityListVideoHelper plays the video of the item that comes
 * into view.
 */
public abstract class AbstractBaseViewHolder extends RecyclerView.ViewHolder {

    public AbstractBaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** The item's player, or null when it has none. */
    public CommunityVideoPlayerView getCommunityVideoPlayerView() {
        return null;
    }

    /** Whether the item shows a video. */
    public boolean isVideo() {
        return false;
    }

    /** The item's cover picture, or null when it has none. */
    public ImageView getCoverImageView() {
        return null;
    }

    /** The height of the item's video area. */
    public float getVideoHeight() {
        return 0;
    }

    /** The item's view. */
    public View getView() {
        return itemView;
    }
}
