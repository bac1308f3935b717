package com.elnenor.videotemplatelibs.player.port;

/**
 * The player as its callbacks see it: enough to start playback again.
 */
public interface PlayerPort {
    void play();
}
