package com.elnenor.communityplayer;

/**
 * Which engine plays the videos: Android's media player, or the Aliyun player.
 */
public enum PlayerType {
    Native, Aliyun
}
