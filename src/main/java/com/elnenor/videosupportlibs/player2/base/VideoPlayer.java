/*
 * prepare releases any earlier MediaPlayer, builds a new one bound to the surface and prepares it
 * asynchronously. Its callbacks compare against the current mediaPlayer, so events from a replaced
 * instance are dropped. start posts the poll runnable, which stops at rangeEnd, pushes the
 * position to the surface and reports it. Reaching the range end or the file end goes through
 * onRangeEnd: this either seeks back to the later of loopStart and rangeStart and keeps polling,
 * or pauses and marks the player completed. reset clears the range, the loop start and the
 * duration; release also drops the listener and the surface.
 */
package com.elnenor.videosupportlibs.player2.base;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Plays one video file, or a range of it, into a VideoSurface through Android's MediaPlayer. The
 * position is polled while playing: each step moves the surface's timestamp, so the surface tells
 * of a new frame. Events go to the PlayerListener on the thread that made the player (the main
 * thread when that thread has no Looper). Times are milliseconds.
 */
public class VideoPlayer {

    private static final String TAG = "VideoPlayer";
    /**
     * Milliseconds between position polls, about 33 polls a second while playing.
     */
    private static final int POLL_INTERVAL = 30;

    /**
     * The texture a player draws into.
     */
    public interface VideoSurface {
        @NonNull
        Surface getSurface();

        boolean isValid();

        /** The id of the player whose frames the surface holds; negative for none. */
        void setBufferIndex(int index);

        void setTimestamp(long timestamp);

        /** The time a seek is going to. */
        void setPendingTimestamp(long timestamp);

        /** A frame of this time is shown. */
        void updateTimestamp(long timestamp);

        void setRotation(boolean enabled, int rotation);
    }

    /**
     * Every callback is an empty default.
     */
    public static abstract class PlayerListener {
        protected void onBufferingChanged(boolean bufferingEnabled) {
        }

        protected void onPrepared(VideoPlayer player) {
        }

        protected void onPositionChanged(int position) {
        }

        /** The range (or the file) starts playing from its start. */
        protected void onClipStart() {
        }

        protected void onFinish() {
        }

        protected void onStart() {
        }

        /** The range end was reached and playback loops back. */
        protected void onClipEnd() {
        }

        protected void onSeekCompleted(@NonNull VideoPlayer player) {
        }
    }

    /**
     * Fixed at construction: whether reaching the range end loops back or finishes.
     */
    private final boolean loop;
    /**
     * Every poll post and removal goes through this handler, so stopPolling cancels every queued
     * poll.
     */
    private final Handler handler;
    @Nullable
    private MediaPlayer mediaPlayer;
    @Nullable
    private PlayerListener listener;
    @Nullable
    private VideoSurface videoSurface;
    @Nullable
    private String dataSource;
    /**
     * -1 until prepare assigns an id; the same id is given to the surface's setBufferIndex.
     */
    private int id = -1;
    /**
     * While false, deliverFrame skips the surface: positions still reach the listener, but no
     * frame timestamp is pushed.
     */
    private boolean enabled;
    private boolean prepared;
    private boolean playing;
    private boolean paused;
    private boolean completed;
    /**
     * Set when playback starts again at the range or loop start; the next poll that delivers a
     * frame clears it and reports onClipStart once.
     */
    private boolean clipStartPending;
    private float volume = 1f;
    private long rangeStart = 0;
    /**
     * A value of 0 or below means no range end, so polling only ends through completion, pause or
     * error.
     */
    private long rangeEnd = -1;
    private int loopStart = 0;
    /**
     * Comes from setDuration, or from the MediaPlayer at preparation when it is still 0 or below.
     */
    private int duration;

    public VideoPlayer(boolean loop) {
        this.loop = loop;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // A poll still queued after pause, error or release stops here without posting again.
            if (!playing || mediaPlayer == null) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            // Example: with rangeEnd 5000, a poll that reads 5010 ends the range before that frame
            // is delivered.
            if (rangeEnd > 0 && position >= rangeEnd) {
                onRangeEnd();
                return;
            }
            deliverFrame(position);
            if (clipStartPending) {
                clipStartPending = false;
                if (listener != null) listener.onClipStart();
            }
            if (listener != null) listener.onPositionChanged(position);
            // The runnable posts itself again; the chain ends only at the early returns above or
            // through stopPolling.
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    private void deliverFrame(long position) {
        VideoSurface surface = videoSurface;
        if (enabled && surface != null && surface.isValid()) {
            surface.updateTimestamp(position);
        }
    }

    private void onRangeEnd() {
        if (mediaPlayer == null) {
            return;
        }
        if (loop) {
            if (listener != null) listener.onClipEnd();
            // Loops to the later of loopStart and rangeStart; with loopStart 2000 and rangeStart
            // 1000 it seeks to 2000.
            mediaPlayer.seekTo(Math.max(loopStart, (int) rangeStart));
            mediaPlayer.start();
            clipStartPending = true;
            // No poll is pending at this point, because the poll path returned without posting and
            // the completion path stopped polling, so this starts a single new chain.
            handler.postDelayed(poll, POLL_INTERVAL);
        } else {
            stopPolling();
            // Paused rather than stopped, so start can seek back and play again once completed is
            // set.
            mediaPlayer.pause();
            playing = false;
            completed = true;
            if (listener != null) listener.onFinish();
        }
    }

    private void stopPolling() {
        handler.removeCallbacks(poll);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPlayerListener(@Nullable PlayerListener listener) {
        this.listener = listener;
    }

    public void setVideoSurface(@Nullable VideoSurface surface) {
        // The surface is kept even when invalid; it is bound here only if a player exists and the
        // surface is valid, otherwise at the next prepare.
        videoSurface = surface;
        if (mediaPlayer != null && surface != null && surface.isValid()) {
            mediaPlayer.setSurface(surface.getSurface());
        }
    }

    public void setDataSource(@Nullable String path) {
        dataSource = path;
    }

    @Nullable
    public String getDataSource() {
        return dataSource;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public void prepare(int id) {
        // The id is stored before the empty-source check, so getId reflects the last prepare even
        // when no player is made.
        this.id = id;
        // Drops the old player and resets its flags, but keeps the range, loop start, duration and
        // volume.
        releasePlayer();
        if (TextUtils.isEmpty(dataSource)) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setDataSource(dataSource);
            VideoSurface surface = videoSurface;
            if (surface != null && surface.isValid()) {
                player.setSurface(surface.getSurface());
                // The surface learns which player's frames it holds and starts from timestamp 0.
                surface.setBufferIndex(id);
                surface.setTimestamp(0);
                int rotation = readRotation(dataSource);
                // Rotation comes from the file's metadata; a rotation of 0 turns rotation off on
                // the surface.
                surface.setRotation(rotation != 0, rotation);
            }
            player.setVolume(volume, volume);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Ignores callbacks from a player that a later prepare or release replaced.
                    if (mp != mediaPlayer) return;
                    prepared = true;
                    // A duration given earlier takes precedence over the file's own.
                    if (duration <= 0) duration = mp.getDuration();
                    if (listener != null) listener.onPrepared(VideoPlayer.this);
                }
            });
            player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if (mp != mediaPlayer) return;
                    // Pairs with the onBufferingChanged(true) that seekTo sends.
                    if (listener != null) listener.onBufferingChanged(false);
                    // Shows the frame the seek landed on, even while paused.
                    deliverFrame(mp.getCurrentPosition());
                    if (listener != null) listener.onSeekCompleted(VideoPlayer.this);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp != mediaPlayer) return;
                    stopPolling();
                    // Marks the player as playing so the looping branch of onRangeEnd keeps
                    // polling; the non-looping branch sets it false again.
                    playing = true;
                    onRangeEnd();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.w(TAG, "error " + what + "/" + extra + " playing " + dataSource);
                    if (mp == mediaPlayer) {
                        stopPolling();
                        playing = false;
                        if (listener != null) listener.onFinish();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // onCompletion.
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            // The failure is only logged; prepared stays false, so start and seekTo do nothing.
            Log.w(TAG, "cannot prepare " + dataSource, e);
        }
    }

    private static int readRotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // A missing rotation reads as 0, and so does one that cannot be parsed.
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        } finally {
            // release is wrapped so that a failure there cannot replace the returned value.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        // Does nothing until onPrepared has run for the current player.
        if (!prepared || mediaPlayer == null) {
            return;
        }
        if (completed) {
            completed = false;
            mediaPlayer.seekTo((int) Math.max(rangeStart, loopStart));
            clipStartPending = true;
        } else if (mediaPlayer.getCurrentPosition() <= Math.max(rangeStart, loopStart)) {
            clipStartPending = true;
        }
        mediaPlayer.start();
        playing = true;
        paused = false;
        if (listener != null) listener.onStart();
        // Clears any queued poll first, so calling start twice keeps a single poll chain.
        stopPolling();
        // post rather than postDelayed, so the first position is read at once.
        handler.post(poll);
    }

    public void restart() {
        if (!prepared || mediaPlayer == null) {
            return;
        }
        completed = false;
        // Seeks even when the player has not completed; start then skips its own seek, since
        // completed is already false.
        mediaPlayer.seekTo((int) Math.max(rangeStart, loopStart));
        clipStartPending = true;
        start();
    }

    public void pause() {
        stopPolling();
        // paused is set only when the player was actually playing, so a pause before any start
        // leaves it false.
        if (mediaPlayer != null && playing) {
            mediaPlayer.pause();
            paused = true;
        }
        playing = false;
    }

    public void stop() {
        stopPolling();
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
            // Rewinds to rangeStart, not to the later of rangeStart and loopStart as start and
            // restart do.
            mediaPlayer.seekTo((int) rangeStart);
        }
        playing = false;
        paused = false;
        completed = false;
    }

    public void seekTo(int milliseconds, boolean exact) {
        if (!prepared || mediaPlayer == null) {
            return;
        }
        completed = false;
        VideoSurface surface = videoSurface;
        if (surface != null) {
            // The surface learns the target time before the seek ends; onSeekComplete then
            // delivers the frame it landed on.
            surface.setPendingTimestamp(milliseconds);
        }
        if (listener != null) listener.onBufferingChanged(true);
        // Exact seeks land on the closest frame; the others land on the previous sync frame, which
        // can be earlier than asked.
        mediaPlayer.seekTo(milliseconds, exact ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
    }

    public void setPlayRange(long startTime, long endTime) {
        // A negative start becomes 0; the end is kept as given.
        rangeStart = Math.max(0, startTime);
        rangeEnd = endTime;
    }

    public long[] getPlayRange() {
        return new long[]{rangeStart, rangeEnd};
    }

    /**
     * Where a loop starts again.
     */
    public void setPosition(int milliseconds) {
        // A negative position becomes 0.
        loopStart = Math.max(0, milliseconds);
    }

    public long getCurrentPosition() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isLooping() {
        return loop;
    }

    /**
     * Tells the surface of the frame at the current position again.
     */
    public void refresh() {
        VideoSurface surface = videoSurface;
        if (surface != null && prepared) {
            // The timestamp is reset to 0 and then at least 1 is pushed, so the surface sees a
            // changed time even at position 0.
            surface.setTimestamp(0);
            deliverFrame(Math.max(1, getCurrentPosition()));
        }
    }

    private void releasePlayer() {
        stopPolling();
        MediaPlayer player = mediaPlayer;
        // Cleared before release, so callbacks from the old player fail the mp != mediaPlayer
        // check.
        mediaPlayer = null;
        prepared = false;
        playing = false;
        paused = false;
        completed = false;
        clipStartPending = false;
        if (player != null) {
            player.release();
        }
    }

    public void reset() {
        releasePlayer();
        rangeStart = 0;
        rangeEnd = -1;
        loopStart = 0;
        duration = 0;
    }

    public void release() {
        // After release, a later prepare needs both the listener and the surface set again.
        reset();
        listener = null;
        videoSurface = null;
    }
}
