/*
 * Supplies the audio player control and the video seek player, typed separately.
 */
package com.elnenor.videotemplatelibs.player.port;

public interface PlaybackChannels<C extends PlayerControl,S extends SeekPlayer> {
    C getAudioPlayer();
    S getVideoPlayer();
}
