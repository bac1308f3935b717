/*
 * Wraps android.media.MediaPlayer behind VideoPlayer2, guarding every call with its own state
 * field (IDLE through RELEASED). initialize() must come first, then open(), which resets and
 * configures the native player and calls prepareAsync. onPrepared applies any pending start
 * position and auto-starts if start() was called while preparing. Native looping is kept off: on
 * completion the player seeks to 0 and restarts, and that seek's completion is reported as
 * onStart. Listener events always reach the VideoPlayerListener on the main thread, either run
 * directly or posted through mainHandler.
 */
package com.elnenor.videosupportlibs.d;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.core.math.MathUtils;

import java.io.IOException;

/**
 * MediaPlayer 封装
 */
public class MediaPlayerImpl implements VideoPlayer2 {
    /**
     * Null until initialize(); openWithRetry replaces it with a new instance if reset() throws.
     */
    private MediaPlayer mediaPlayer;

    private volatile int state;
    /**
     * PREPARING is set just before prepareAsync and PREPARED in onPrepared; most public methods
     * act only in specific states and ignore the rest.
     */
    private static final int IDLE = 0;
    private static final int PREPARING = 1;
    private static final int PREPARED = 2;
    private static final int PLAYING = 3;
    private static final int PAUSED = 4;
    private static final int STOPPED = 5;
    private static final int FINISHED = 6;
    private static final int RELEASED = 7;

    /**
     * Kept in 0..1 by setVolume. pause() mutes the native player, so start() and replay() reapply
     * this value.
     */
    private float volume = 1.0f;
    private boolean looping = false;
    private VideoPlayerListener listener;
    /**
     * 是否需要立即播放
     */
    private boolean startPending = false;
    /**
     * When true, start() in PREPARED, PAUSED or FINISHED replays from 0 instead of resuming.
     */
    private boolean resumePending;
    /**
     * Swallows the next seek-complete callback, for seeks issued internally (the initial seek to
     * 0, replay) that must not reach the listener.
     */
    private boolean ignoreSeek = false;
    /**
     * Seek target recorded by seekTo while PREPARING and applied in onPrepared.
     */
    private long startPosition = 0;
    private boolean loopRestart = false;
    /**
     * Whether onStart has been posted for the current playback; start() posts it only while this
     * is false.
     */
    private boolean playStarted = false;

    /**
     * Bound to the looper of the thread that called initialize(); runs delayed open retries, which
     * release() and reset() cancel.
     */
    private Handler handler;
    private Handler mainHandler;

    /**
     * Highest position reported so far, or -1 for none; cleared on seek, replay and reset so the
     * position may move back.
     */
    private long lastPosition = -1;
    private int retryCount = 0;
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            retryCount = 0;

            // Only proceed if still preparing; otherwise the player was reset or released meanwhile.
            if (state == PREPARING) {
                // A pending start position is applied and its completion reported as
                // onSeekComplete. Otherwise the seek to 0 is hidden, and playStarted is cleared so
                // the first start() reports onStart.
                if (startPosition != 0) {
                    mediaPlayer.seekTo((int) startPosition);
                } else {
                    ignoreSeek = true;
                    playStarted = false;
                    mediaPlayer.seekTo(0);
                }

                // The state must become PREPARED before start(), since start() in PREPARING would
                // only set the pending flag again.
                state = PREPARED;
                if (startPending) {
                    start();
                }
            }
        }
    };
    private MediaPlayer.OnSeekCompleteListener seekListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // Each seek completion ends in exactly one of three ways: it is hidden, reported as a
            // loop restart (onStart), or reported as a user seek.
            if (ignoreSeek) {
                ignoreSeek = false;
                return;
            }

            // A seek caused by a loop restart is reported as a new start.
            if (loopRestart) {
                loopRestart = false;
                if (isMainThread()) {
                    startRunnable.run();
                } else {
                    mainHandler.post(startRunnable);
                }
                return;
            }
            if (isMainThread()) {
                seekDoneRunnable.run();
            } else {
                mainHandler.post(seekDoneRunnable);
            }
        }
    };
    /**
     * Errors are not forwarded to the listener, and the state is left unchanged.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Return true, indicates that we handle the error, to prevent the onCompletionListener to be called.
            return true;
        }
    };
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // State stays PLAYING. The seek is asynchronous; its completion, flagged by
            // loopRestart, reports onStart.
            if (looping) {
                // Restart manually from the beginning
                loopRestart = true;
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            } else {
                // From FINISHED, start() resumes and replay() restarts.
                state = FINISHED;
                if (isMainThread()) {
                    finishRunnable.run();
                } else {
                    mainHandler.post(finishRunnable);
                }
            }
        }
    };
    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null)
                listener.onStart();
        }
    };
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null)
                listener.onFinish();
        }
    };
    private Runnable seekDoneRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null)
                listener.onSeekComplete(MediaPlayerImpl.this);
        }
    };

    /**
     * Only the main handler is made here; the native player and worker handler wait for
     * initialize().
     */
    public MediaPlayerImpl(Context context) {
        state = IDLE;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The data source is set first. A surface failure is only logged and does not abort opening.
     * Listeners are attached on every open because reset() and release() clear them.
     */
    private void setUpPlayer(@NonNull String path, @NonNull Surface surface) throws IOException {
        mediaPlayer.setDataSource(path);
        try {
            mediaPlayer.setSurface(surface);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Off on purpose: completionListener implements looping itself so each loop can be
        // reported.
        mediaPlayer.setLooping(false);
        mediaPlayer.setVolume(volume, volume);

        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnSeekCompleteListener(seekListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnCompletionListener(completionListener);
    }

    /**
     * An invalid surface returns quietly with the state left at IDLE.
     */
    private void openWithRetry(@NonNull final String path, @NonNull final Surface surface) {
        if (!surface.isValid()) return;

        boolean openSucceeded = false;
        boolean playerReady = true;

        try {
            // Returns a reused player to its idle state; if that throws, the player is released
            // and recreated.
            mediaPlayer.reset();
        } catch (Exception ex) {
            try {
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            } catch (Exception e) {
                e.printStackTrace();

                openSucceeded = false;
                // Setting the count to 3 ends the attempt below: 3 becomes 4, and 4 >= 3 returns
                // without retrying.
                retryCount = 3;
                playerReady = false;
            }

        }

        if (playerReady) {
            try {
                setUpPlayer(path, surface);
                state = PREPARING;
                mediaPlayer.prepareAsync();
                openSucceeded = true;
            } catch (Exception ex) {
                ex.printStackTrace();

                openSucceeded = false;
                retryCount = 3;
            }
        }

        // On failure the state falls back to IDLE so open() can be called again. Another attempt
        // is posted 100 ms later only while the count is below 3.
        if (!openSucceeded) {
            state = IDLE;
            retryCount++;
            if (retryCount >= 3) {
                return;
            }

            // retry all steps if not successful
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the retry if something else has moved the state on in the meantime.
                    if (state == IDLE)
                        openWithRetry(path, surface);
                }
            }, 100);
        }
    }

    @Override
    public void initialize() {
        mediaPlayer = new MediaPlayer();
        // Looper.myLooper() ties retries to the calling thread, so initialize() should run on a
        // thread with a looper.
        handler = new Handler(Looper.myLooper());
    }

    @Override
    public void setVolume(float volume) {
        // For example, 1.5 becomes 1.0 and -0.2 becomes 0.0. While IDLE or RELEASED the value is
        // only stored; setUpPlayer applies it on open.
        float newGain = MathUtils.clamp(volume, 0.0f, 1.0f);
        if (this.volume != newGain) {
            this.volume = newGain;
            if (state != IDLE && state != RELEASED) {
                mediaPlayer.setVolume(this.volume, this.volume);
            }
        }
    }

    @Override
    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void open(String path, Surface surface) {
        // Opening a second time needs reset() first, since only IDLE is accepted. An empty path or
        // a null surface is ignored without error.
        if (state != IDLE) {
            throw new IllegalStateException();
        }

        if (TextUtils.isEmpty(path)) return;

        if (surface == null) return;

        openWithRetry(path, surface);
    }

    /**
     * Returns 0 until prepared; otherwise the native duration in milliseconds.
     */
    public long getDuration() {
        if (state == IDLE || state == PREPARING || state == RELEASED) {
            return 0;
        } else {
            return mediaPlayer.getDuration();
        }
    }

    /**
     * Restores the volume that pause() muted and clears lastPosition so positions can restart from
     * 0. onStart is posted every time, even though the seek is hidden.
     */
    public void replay() {
        if (state == FINISHED || state == PLAYING || state == PAUSED) {
            resumePending = false;
            ignoreSeek = true;
            lastPosition = -1;
            mediaPlayer.seekTo(0);
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.start();
            state = PLAYING;
            // The seek above is ignored, so report the start directly.
            mainHandler.post(startRunnable);
        }
    }

    public void stopPlayback() {
        // stop() is called only from PAUSED. If pause() finds the native player not playing, the
        // state stays PLAYING and nothing is stopped.
        if (state == PLAYING) {
            pause();
        }
        if (state == PAUSED) {
            mediaPlayer.stop();
            state = STOPPED;
        }
    }

    /**
     * Returns -1 when no media is prepared. Otherwise the result never goes backwards: if the last
     * value was 5000 and the native player reports 4980, it returns 5000.
     */
    @Override
    public long getCurrentPosition() {
        if (state == IDLE || state == PREPARING || state == RELEASED) {
            lastPosition = -1;
            return lastPosition;
        } else {
            long currentPosition = mediaPlayer.getCurrentPosition();
            if (lastPosition > currentPosition) {
                // Never report a position behind the last one.
                currentPosition = lastPosition;
            } else {
                lastPosition = currentPosition;
            }
            return currentPosition;
        }
    }

    @Override
    public void pause() {
        // The player is muted before pausing, and the state changes only if the native player is
        // actually playing. In other states such as PREPARING, this cancels a pending auto-start.
        if (state == PLAYING || state == PREPARED) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.setVolume(0.0f, 0.0f);
                mediaPlayer.pause();
                state = PAUSED;
            }
        } else {
            if (startPending) {
                startPending = false;
            }
        }
    }

    @Override
    public void release() {
        // Pending retries are cancelled and listeners cleared first, so no callback runs against
        // the released player. The state ends at RELEASED, which open() rejects.
        handler.removeCallbacksAndMessages(null);
        resetFlags();
        clearListeners();

        if (state != STOPPED) stopPlayback();

        mediaPlayer.release();
        state = RELEASED;
    }

    @Override
    public void reset() {
        // Unlike release(), this keeps the native player and returns to IDLE so open() can be
        // called again; a failing native reset is only logged.
        handler.removeCallbacksAndMessages(null);
        resetFlags();
        clearListeners();

        try {
            mediaPlayer.reset();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        state = IDLE;
    }

    @Override
    public void seekTo(long time) {
        // After a seek, start() no longer reports the start.
        playStarted = true;
        resumePending = false;
        lastPosition = -1;

        if (state == PREPARED || state == PLAYING || state == PAUSED || state == FINISHED) {
            // Clamped to [0, duration-1]: with a duration of 10000, 12000 becomes 9999 and -5
            // becomes 0; a duration of 0 gives 0.
            time = Math.max(0, Math.min(time, getDuration() - 1));
            mediaPlayer.seekTo((int) time);
        } else if (state == PREPARING) {
            startPosition = time;
        }
    }

    @Override
    public void setLooping(boolean looping) {
        // Only the flag changes behaviour; native looping is forced off again in every state that
        // has a player.
        this.looping = looping;
        if (state != IDLE && state != RELEASED) {
            mediaPlayer.setLooping(false);
        }
    }

    @Override
    public void start() {
        // In PREPARING the start is deferred and onPrepared calls start() again. In IDLE, STOPPED
        // or RELEASED the call has no effect.
        if (state == PREPARING) {
            startPending = true;
        } else if (state == PREPARED || state == PAUSED || state == FINISHED) {
            if (resumePending) {
                replay();
                return;
            }
            startPending = false;
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.start();
            // onStart is reported only for the first start after prepare, not when resuming from a
            // pause.
            if (!playStarted) {
                playStarted = true;
                mainHandler.post(startRunnable);
            }
            state = PLAYING;
        }
    }

    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Returns every playback flag to its value for a fresh open.
     */
    private void resetFlags() {
        startPending = false;
        ignoreSeek = false;
        startPosition = 0;
        loopRestart = false;
        playStarted = false;
        lastPosition = -1;
        retryCount = 0;
        resumePending = false;
    }

    private void clearListeners() {
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnSeekCompleteListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnCompletionListener(null);
    }
}
