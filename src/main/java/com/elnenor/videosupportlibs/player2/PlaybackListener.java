package com.elnenor.videosupportlibs.player2;

/**
 * Told how playback of an edited video goes; a page implements the callbacks it needs.
 */
public interface PlaybackListener {

    /** The clip with this id starts playing. */
    default void onStart(int id) {
    }

    /** Playback of the clip with this id is at the time (milliseconds). */
    default void onProgress(int id, int time) {
    }

    /** Playback is at the position of the whole video (milliseconds). */
    default void onPlayProgress(int position, int duration) {
    }

    default void onProgressChanged(int position, int duration) {
    }

    /** Playback moved to the clip at this position of the timeline. */
    default void onClipChanged(int playPosition) {
    }

    default void onComplete() {
    }
}
