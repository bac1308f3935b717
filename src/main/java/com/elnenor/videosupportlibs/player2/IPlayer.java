package com.elnenor.videosupportlibs.player2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One video player of the edit preview: plays a file, or a range of it, into a render target.
 * Times are milliseconds.
 */
public interface IPlayer {

    /**
     * The render target of a player: a texture that can hold its frame while the player moves.
     */
    interface PlayerCompletionListener {
        /** Freezes the target's frame. */
        void lock();

        /** Lets frames through again, from this time. */
        void unlock(int timestamp);
    }

    interface OnPreparedListener {
        /**
         * @param seeking true when no seek was queued before the player was prepared
         */
        void onPrepared(@NonNull IPlayer player, boolean seeking);
    }

    /**
     * Playback events, told on the thread that made the player.
     */
    interface PlayerEventListener {
        /** The first frame of the clip (or of its range) is shown. */
        void onReady();

        void onPositionChanged(int position);

        void onStart();

        void onFinish();

        void onSeekCompleted(@NonNull IPlayer player);

        /**
         * A seek is about to finish; true when the next player's start waits for it.
         */
        void onBeforeSeekFinish(boolean delayInitNext);

        /** Playback went back to the loop start. */
        void onLoopStart();
    }

    void setDataSource(@NonNull String path);

    @Nullable
    String getDataSource();

    void setId(int id);

    int getId();

    /** The clip's length, known before the player is prepared. */
    void setDuration(int duration);

    void setRenderTarget(@NonNull PlayerCompletionListener callback);

    void setOnPreparedListener(@Nullable OnPreparedListener listener);

    void setOnPlayListener(@Nullable PlayerEventListener listener);

    @Nullable
    PlayerEventListener getOnPlayListener();

    void prepare();

    boolean isPrepared();

    void start();

    void restart();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(int milliseconds, boolean isExact);

    void seekToPreviousFrame();

    void setPlayRange(long startTime, long endTime);

    long[] getPlayRange();

    void clearRange();

    /** Where a loop starts again. */
    void setPosition(int milliseconds);

    long getCurrentPosition();

    void setVolume(float volume);

    float getVolume();

    boolean isPlaying();

    boolean isPaused();

    boolean isCompleted();

    boolean isLooping();

    void refresh();

    void lock();

    void unlock(int time);
}
