/*
 * Player contract: set a data source, prepare asynchronously, then start, pause, seek, stop and
 * release. The state-changing calls may throw IllegalStateException.
 */
package com.elnenor.beautymusiclibs.callback;

import java.io.IOException;

public interface MusicPlayer {
    /**
     * Notified with the player instance once asynchronous preparation finishes.
     */
    interface PreparedListener {
        void onPrepared(MusicPlayer player);
    }

    boolean isPlaying();

    void pause() throws IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void release();

    void seekTo(int msec) throws IllegalStateException;

    void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setLooping(boolean looping);

    void setOnPreparedListener(PreparedListener listener);

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;
}
