package com.elnenor.videotemplatelibs.rhythm;

/**
 * Playback state of the rhythm player and its renderer.
 */
public enum Status {
    idle, prepare, start, pause, end
}
