package com.bridarel.player.bean;

/**
 * What a PlayerInfo reports.
 */
public enum InfoCode {
    /** The playback position, in milliseconds, as the extra value. */
    CurrentPosition,
    /** The buffered position, in milliseconds, as the extra value. */
    BufferedPosition,
    /** A looping video starts over. */
    LoopingStart,
    AutoPlayStart,
    Unknown
}
