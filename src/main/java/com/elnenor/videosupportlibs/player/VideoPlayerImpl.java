/*
 * Wraps one MediaPlayer that is made on first need. init builds it and hooks the prepared and
 * completion callbacks. prepare gives it a path and a surface and prepares it asynchronously, and
 * the prepared callback applies the stored looping and volume before telling the listener. The
 * isPrepared and startWhenPrepared flags hold back start, pause, seekTo and getCurrentPosition
 * until preparation ends. reset clears these flags for the next source, and release drops both the
 * MediaPlayer and the listener.
 */
package com.elnenor.videosupportlibs.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * VideoPlayer over the system MediaPlayer. A start asked for before the source is prepared is kept
 * and made once it is.
 */
public class VideoPlayerImpl implements VideoPlayer {

    private Context mContext;
    private MediaPlayer mPlayer;
    private PlayListener mPlayListener;
    private boolean isPrepared;
    private boolean startWhenPrepared;
    private boolean isLooping;
    /**
     * Volume and looping are stored here so onPrepared can apply them again, whatever order the
     * setters and prepare are called in.
     */
    private float mVolume = 1f;

    public VideoPlayerImpl(Context context) {
        mContext = context;
    }

    @Override
    public void init() {
        // A second init keeps the existing player and its callbacks.
        if (mPlayer != null) {
            return;
        }
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                mp.setLooping(isLooping);
                mp.setVolume(mVolume, mVolume);
                if (mPlayListener != null) {
                    mPlayListener.onPrepared(VideoPlayerImpl.this);
                }
                // A start() made while preparing only set this flag; calling start() now plays,
                // since isPrepared is already true.
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mPlayListener != null) {
                    mPlayListener.onFinish();
                }
            }
        });
    }

    @Override
    public void setPlayListener(PlayListener listener) {
        mPlayListener = listener;
    }

    @Override
    public void prepare(String path, Surface surface) {
        // init makes the player if needed, so prepare also works without an earlier init.
        init();
        isPrepared = false;
        try {
            mPlayer.setDataSource(path);
            mPlayer.setSurface(surface);
            mPlayer.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            // A failure is only printed; isPrepared stays false, so a later start only queues
            // itself.
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        if (mPlayer == null) {
            return;
        }
        if (!isPrepared) {
            // Remembered so onPrepared can call start again.
            startWhenPrepared = true;
            return;
        }
        startWhenPrepared = false;
        mPlayer.start();
        if (mPlayListener != null) {
            mPlayListener.onStart();
        }
    }

    @Override
    public void pause() {
        // Clearing the flag cancels a start that is still waiting on preparation.
        startWhenPrepared = false;
        if (mPlayer != null && isPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void seekTo(int timeMs) {
        if (mPlayer != null && isPrepared) {
            mPlayer.seekTo(timeMs);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (mPlayer != null && isPrepared) {
            return mPlayer.getCurrentPosition();
        }
        // Before preparation the position reads as 0.
        return 0;
    }

    @Override
    public void setVolume(float volume) {
        mVolume = volume;
        if (mPlayer != null) {
            mPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        isLooping = looping;
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    @Override
    public void reset() {
        isPrepared = false;
        startWhenPrepared = false;
        if (mPlayer != null) {
            mPlayer.reset();
        }
    }

    @Override
    public void release() {
        isPrepared = false;
        startWhenPrepared = false;
        mPlayListener = null;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
