package com.elnenor.communityplayer.myinterface;

/**
 * A list item that holds a video player.
 */
public interface IPlayViewHolder {
}
