/*
 * Plays a gift's music file through one MediaPlayer held in static fields. playSound reuses the
 * player after reset(), and sPaused records that pause() halted playback, so resume() restarts
 * only a player it paused.
 */
package com.elnenor.socialitylib.chat.playgift;

import android.media.MediaPlayer;

/**
 * Plays a gift's music: one player for the app, paused and resumed with the chat page.
 */
public class MediaManager {

    private static MediaPlayer sMediaPlayer;
    private static boolean sPaused;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (sMediaPlayer == null) {
            sMediaPlayer = new MediaPlayer();
        } else {
            // reset() returns the reused player to its idle state, which setDataSource needs.
            sMediaPlayer.reset();
        }
        try {
            sMediaPlayer.setOnCompletionListener(onCompletionListener);
            sMediaPlayer.setDataSource(filePath);
            // prepare() is synchronous, so the file is read on the calling thread; a bad path or
            // file is printed and leaves the player unstarted.
            sMediaPlayer.prepare();
            sMediaPlayer.start();
            sPaused = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
            sMediaPlayer.pause();
            sPaused = true;
        }
    }

    public static void resume() {
        if (sMediaPlayer != null && sPaused) {
            sMediaPlayer.start();
            sPaused = false;
        }
    }

    public static void stop() {
        if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
            sMediaPlayer.stop();
        }
        // A stopped player is reset by the next playSound before it is used again.
        sPaused = false;
    }

    public static void release() {
        if (sMediaPlayer != null) {
            // With the field null, the next playSound builds a new player.
            sMediaPlayer.release();
            sMediaPlayer = null;
        }
        sPaused = false;
    }
}
