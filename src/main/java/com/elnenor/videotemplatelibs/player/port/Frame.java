package com.elnenor.videotemplatelibs.player.port;

/**
 * One decoded unit (audio samples, a picture, ...) handed from a source to the player, stamped
 * with its presentation time in milliseconds.
 */
public interface Frame {

    /** 0, or the error the source met while producing this frame. */
    int getError();

    int getTimestamp();

    void setTimestamp(int timestamp);

    /** Whether this is the last frame of its source. */
    boolean isEnd();

    void setEnd(boolean end);
}
