/*
 * Common result shape: completion flag, produced frame and integer error code.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface ResultBase {
    boolean isFinished();
    Frame getFrame();
    int getError();
}
