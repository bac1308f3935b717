package com.elnenor.videotemplatelibs.player.port;

/**
 * Marks what a player can play: a track, a music rhythm, an image list, ...
 */
public interface MediaSource {
}
