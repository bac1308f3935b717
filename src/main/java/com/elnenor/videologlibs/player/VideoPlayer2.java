/*
 * Wraps a single looping MediaPlayer and keeps its own play state, because MediaPlayer does not
 * expose one. Callers set a MediaSource and a Surface in either order; prepareAsync runs only once
 * both exist. onPrepared then moves the state to PREPARE, after which start() plays. Detaching the
 * surface resets the player and saves the state, and the next setSurface prepares the same source
 * again and restores the position. Seeks are chained through the seek-complete listener, so only
 * one seekTo is in flight at a time. A background thread reports progress to the callback every
 * 250 ms.
 */
package com.elnenor.videologlibs.player;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

public class VideoPlayer2
{

    /**
     * Moves through INIT, PREPARE, START and PAUSE, goes to ERROR on player errors, and becomes
     * IDLE only after release.
     */
    private int state = IPlayer$status.STATUS_IDLE;
    /**
     * Holds the state saved by detachSurface, for onPrepared to restore; IDLE means nothing needs
     * restoring.
     */
    private int pendingState = IPlayer$status.STATUS_IDLE;

    /**
     * Stays true while a drag seek from queueSeekRatio is in flight. While it is set, start and
     * pause are ignored, progress is not reported, and seekToRatio is deferred.
     */
    private boolean seeking = false;
    private float seekRatio = -1;// 拖动进行中时记录，seek完成后跳转
    private float pendingSeekRatio = -1;// 跳转时正在seek时记录，seek完成后调用
    private boolean seekPending = false;

    /**
     * Set by seekInternal so that the next seek completion calls start().
     */
    private boolean playAfterSeek = false;

    private boolean surfaceReady = false;
    /**
     * Marks a prepare that was deferred until setSurface supplies a surface.
     */
    private volatile boolean prepareOnSurface = false;
    private volatile boolean preparing = false;
    /**
     * Set by suspend and cleared by resume. While set, start and pause do nothing, and a finished
     * seek does not restart playback.
     */
    private volatile boolean suspended = false;
    /**
     * Stays 0 until onPrepared, so ratio seeks made before then all land at 0 ms.
     */
    private long duration = 0;
    /**
     * Last known position in milliseconds, updated by seeks and by the progress thread. It is used
     * to seek back after the surface is reattached and when resuming from pause.
     */
    private long position = 0;
    private ProgressThread progressThread;
    private MediaSource source;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private Surface surface;
    private PlayerCallback callback;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;

    public VideoPlayer2()
    {
        // The progress thread starts at once but reports nothing until the state is START.
        progressThread = new ProgressThread();
        progressThread.start();
        mediaPlayer.setLooping(true);
        state = IPlayer$status.STATUS_INIT;
        setupListeners();
    }

    private void seekInternal(long position)
    {
        // This is skipped after release, when the state is IDLE.
        if (mediaPlayer != null && state != IPlayer$status.STATUS_IDLE)
        {
            mediaPlayer.seekTo((int) position);
            playAfterSeek = true;
        }
    }

    /**
     * A ratio of -1 means no ratio is queued.
     */
    private void clearSeekState()
    {
        seeking = false;
        seekPending = false;
        seekRatio = -1;
        pendingSeekRatio = -1;
    }

    private void resetState()
    {
        // Called by the error listener; it clears the seek queue so that no stale chain continues
        // after the error.
        if (mediaPlayer != null)
        {
            mediaPlayer.reset();
        }
        position = 0;
        clearSeekState();
        seeking = false;
        prepareOnSurface = false;
    }

    private void setupListeners()
    {
        preparedListener = new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                state = IPlayer$status.STATUS_PREPARE;

                duration = mp.getDuration();

                // Restores the state saved by detachSurface. For START it seeks back to position
                // and then plays through playAfterSeek. For PAUSE it only seeks back and reports
                // the pause.
                if (pendingState == IPlayer$status.STATUS_START)
                {
                    seekInternal(position);
                    pendingState = IPlayer$status.STATUS_IDLE;
                } else if (pendingState == IPlayer$status.STATUS_PAUSE)
                {
                    if (mediaPlayer != null)
                    {
                        mediaPlayer.seekTo((int) position);
                        if (callback != null)
                        {
                            callback.onPause();
                        }
                    }
                    pendingState = IPlayer$status.STATUS_IDLE;
                }
                if (callback != null)
                {
                    callback.onPrepare();
                }

                preparing = false;
            }

        };
        mediaPlayer.setOnPreparedListener(preparedListener);

        errorListener = new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                // Returning true marks the error as handled. ERROR is what lets a later start()
                // prepare the same source again.
                state = IPlayer$status.STATUS_ERROR;
                resetState();
                if (callback != null)
                {
                    callback.onError();
                }
                return true;
            }
        };
        mediaPlayer.setOnErrorListener(errorListener);

        seekCompleteListener = new MediaPlayer.OnSeekCompleteListener()
        {
            @Override
            public void onSeekComplete(MediaPlayer mp)
            {
                // Completions are matched in priority order: first the restore-and-play seek, then
                // the end of a seekToRatio seek, then a seekToRatio deferred during a drag, then
                // the latest queued drag ratio.
                if (playAfterSeek)
                {
                    start();
                    playAfterSeek = false;
                } else if (seekPending)
                {
                    if (callback != null)
                    {
                        callback.onSeekComplete();
                    }
                    // Playback restarts only if the caller was playing and has not suspended.
                    if (!suspended && state == IPlayer$status.STATUS_START)
                    {
                        mp.start();
                    }
                    seekPending = false;
                    seeking = false;
                } else if (pendingSeekRatio != -1)
                {
                    // The deferred ratio replaces any queued drag ratio. seekPending makes the
                    // next completion end the chain.
                    mp.seekTo((int) (duration * pendingSeekRatio));
                    pendingSeekRatio = -1;
                    seekRatio = -1;
                    seekPending = true;
                } else if (seekRatio != -1)
                {
                    // Drag ratios are coalesced. Example: while the seek for 0.2 is in flight,
                    // drags to 0.3 and then 0.4 leave only 0.4 to be issued here.
                    mp.seekTo((int) (seekRatio * duration));
                    seekRatio = -1;
                } else
                {
                    // The drag seek finished with nothing queued, so start, pause and progress
                    // reports are allowed again.
                    seeking = false;
                }
            }
        };
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
    }

    public long getDuration()
    {
        return duration;
    }

    public void seekToRatio(float ratio)
    {
        // Example: duration 10000 ms with ratio 0.25 gives position 2500, even when the seek
        // itself is deferred.
        position = (long) (duration * ratio);
        if (!seeking)
        {
            mediaPlayer.seekTo((int) (duration * ratio));
            position = (long) (duration * ratio);
            seekPending = true;
        } else
        {
            pendingSeekRatio = ratio;
        }

    }

    public void setSurface(Surface surface)
    {
        if (surface == null) return;

        if (mediaPlayer == null)
        {
            mediaPlayer = new MediaPlayer();
        }
        this.surface = surface;
        surfaceReady = true;

        // Runs the prepare that setDataSource or detachSurface left for when a surface arrives.
        if (prepareOnSurface == true && source != null)
        {
            try
            {
                mediaPlayer.setSurface(this.surface);
                mediaPlayer.setLooping(true);
                mediaPlayer.setDataSource(source.path);
                mediaPlayer.prepareAsync();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // This is cleared even when there is no source, so a later setDataSource decides again
        // whether to wait for a surface.
        prepareOnSurface = false;
    }

    public void setCallback(PlayerCallback callback)
    {
        this.callback = callback;
    }

    public void setDataSource(MediaSource source)
    {
        // reset() leaves the state at INIT and clears any earlier deferred prepare. A null source
        // then stops here, leaving the player reset with nothing to prepare.
        reset();
        if (preparing || source == null)
        {
            return;
        }

        preparing = true;
        this.source = source;
        position = 0;
        duration = 0;
        clearSeekState();
        if (mediaPlayer == null)
        {
            mediaPlayer = new MediaPlayer();
        }
        if (surfaceReady)
        {
            try
            {
                mediaPlayer.setSurface(this.surface);
                mediaPlayer.setDataSource(this.source.path);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepareAsync();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        } else
        {
            // With no surface yet, the prepare waits for setSurface.
            prepareOnSurface = true;
        }
    }

    public void suspend()
    {
        // The state is left unchanged, so resume() can tell whether playback was running or
        // paused.
        if (state == IPlayer$status.STATUS_START)
        {
            mediaPlayer.pause();
        }
        suspended = true;
    }

    /**
     * Meant for continuous dragging. Only the first ratio seeks at once, and later ones overwrite
     * seekRatio until the seek-complete listener takes them.
     */
    public void queueSeekRatio(float ratio)
    {
        if (!seeking)
        {
            mediaPlayer.seekTo((int) (duration * ratio));
            position = (long) (duration * ratio);
            seeking = true;
        } else
        {
            seekRatio = ratio;
        }
    }

    public void resume()
    {
        if (state == IPlayer$status.STATUS_START)
        {
            mediaPlayer.start();
        } else if (state == IPlayer$status.STATUS_PAUSE)
        {
            // When paused, resume only seeks back to the saved position and does not start
            // playback.
            mediaPlayer.seekTo((int) position);
        }
        suspended = false;
    }

    public void pause()
    {
        if (state == IPlayer$status.STATUS_START
                && !seeking
                && !suspended)
        {
            mediaPlayer.pause();
            state = IPlayer$status.STATUS_PAUSE;
            if (callback != null)
            {
                callback.onPause();
            }


        }
    }

    public void start()
    {
        // From ERROR it prepares the same source again and goes back to INIT. A second start()
        // after onPrepare is then needed to play.
        if ((state == IPlayer$status.STATUS_PREPARE || state == IPlayer$status.STATUS_PAUSE)
                && !seeking
                && !suspended)
        {
            mediaPlayer.start();
            state = IPlayer$status.STATUS_START;
            if (callback != null)
            {
                callback.onStart();
            }
        } else if (state == IPlayer$status.STATUS_ERROR && surfaceReady && source != null)
        {
            try
            {
                mediaPlayer.setSurface(this.surface);
                mediaPlayer.setDataSource(this.source.path);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepareAsync();
                state = IPlayer$status.STATUS_INIT;
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void detachSurface()
    {
        if (mediaPlayer != null && state != IPlayer$status.STATUS_IDLE)
        {
            // The current state is saved so onPrepared can restore it. The reset drops the
            // prepared source along with the surface.
            pendingState = state;
            state = IPlayer$status.STATUS_INIT;
            mediaPlayer.reset();
        }
        surface = null;
        surfaceReady = false;
        clearSeekState();
        // The source is kept, so the next setSurface prepares it again.
        prepareOnSurface = true;
    }

    public void release()
    {
        state = IPlayer$status.STATUS_IDLE;
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
        }
        if (progressThread != null)
        {
            // Interrupting ends the progress loop whether it is sleeping or checking the interrupt
            // flag.
            progressThread.interrupt();
        }

        surfaceReady = false;
        mediaPlayer = null;
        progressThread = null;
        surface = null;
        callback = null;
        preparedListener = null;
        errorListener = null;
        seekCompleteListener = null;
    }

    /**
     * Unlike release, this keeps the source, position, duration and pendingState.
     */
    public void reset()
    {
        if (mediaPlayer != null)
        {
            state = IPlayer$status.STATUS_INIT;
            mediaPlayer.reset();
        }
        seeking = false;
        prepareOnSurface = false;
        preparing = false;
    }

    public void rewind()
    {
        if (state == IPlayer$status.STATUS_START || state == IPlayer$status.STATUS_PAUSE)
        {
            // The state goes back to PREPARE with the player paused at 0 ms, so a later start()
            // plays from the beginning.
            state = IPlayer$status.STATUS_PREPARE;
            pendingState = IPlayer$status.STATUS_IDLE;
            position = 0;
            clearSeekState();
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
    }

    public void pauseIfPlaying()
    {
        // Unlike pause(), this leaves the state unchanged and does not notify the callback.
        if (state == IPlayer$status.STATUS_START)
        {
            mediaPlayer.pause();
        }
    }

    private class ProgressThread extends Thread
    {
        private volatile boolean stopped = false;

        @Override
        public void run()
        {
            // Reads the outer player's fields, so it stops reporting as soon as the state leaves
            // START or a drag seek begins.
            while (!Thread.interrupted() && !stopped)
            {
                if (state == IPlayer$status.STATUS_START && !seeking)
                {
                    int progress = 0;
                    try
                    {
                        progress = mediaPlayer.getCurrentPosition();
                        position = progress;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Example: position 2500 ms with duration 10000 ms gives a ratio of 0.25.
                    float ratio = (float) progress / duration;
                    if (callback != null)
                    {
                        callback.onProgress((int) duration, progress, ratio);
                    }
                }
                try
                {
                    Thread.sleep(250);
                } catch (InterruptedException e)
                {
                    // An interrupt during sleep clears the interrupt flag, so this field is what
                    // ends the loop.
                    stopped = true;
                }
            }
        }
    }


}
