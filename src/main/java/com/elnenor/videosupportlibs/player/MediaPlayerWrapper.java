/*
 * Wraps an Android MediaPlayer in a state machine kept in mState. Each public call is checked
 * against the current state, and a start or seek requested while preparation is still running is
 * remembered so onPrepared can apply it. The player's prepared, seek-complete and completion
 * callbacks move the state on and pass listener notifications to the main thread through mHandler,
 * or run them directly when already on it. A failed preparation is retried on mPlayHandler, up to
 * MAX_TRY_COUNT attempts. prepare needs the idle state; reset returns to it and release ends use
 * of the player.
 */
package com.elnenor.videosupportlibs.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import java.io.IOException;

public class MediaPlayerWrapper implements IPlayer {

    private Context mContext;
    private MediaPlayer mMediaPlayer;

    private Handler mPlayHandler;
    private Handler mHandler;

    private String mDataSource;

    /**
     * Volatile because the state is written from player callbacks and from caller threads alike.
     */
    private volatile int mState = STATE_IDLE;

    private float mVolume = 1.0f;
    private float mSpeed = 1.0f;
    private boolean isLooping = false;
    private OnPlayListener mOnPlayListener;

    /**
     * True only while a listener runnable is inside its callback; setOnPlayListener on other
     * threads spins on it.
     */
    private volatile boolean isUsingListener = false;

    /**
     * A start requested while preparing, carried out by onPrepared.
     */
    private boolean mPendingStart = false;

    /**
     * Marks a seek issued internally (after prepare or by restart) whose completion must not reach
     * the listener.
     */
    private boolean isPreparedSeek = false;
    /**
     * Zero means no pending seek, so a pending seek to 0 is treated as none; onPrepared seeks to 0
     * in that case anyway.
     */
    private long mPendingSeekTo = 0;

    /**
     * Set when a manual loop restarts playback; the next seek completion then reports onStart
     * instead of onSeekComplete.
     */
    private boolean isReadyStart = false;

    /**
     * Whether onStart has already been posted for the current play cycle; start only posts it
     * while this is false.
     */
    private boolean isCallOnStart = false;

    /**
     * Failed preparation attempts since the last success or reset.
     */
    private int mErrorCount = 0;

    public MediaPlayerWrapper(Context context) {
        this.mContext = context;
        mMediaPlayer = new MediaPlayer();
        mHandler = new Handler(Looper.getMainLooper());
        // Retries are posted to the looper of the constructing thread, so that thread needs one.
        mPlayHandler = new Handler(Looper.myLooper());
    }

    @Override
    public void setOnPlayListener(OnPlayListener onPlayListener) {
        // On the play or main thread the listener is swapped at once; other threads first wait
        // until no listener call is running.
        if (Thread.currentThread() == mPlayHandler.getLooper().getThread() || isMainThread()) {
            mOnPlayListener = onPlayListener;
        } else {
            while (isUsingListener) {
                // busy-wait until the current listener call has finished
            }
            mOnPlayListener = onPlayListener;
        }
    }

    @Override
    public void prepare(String dataSource, Surface surface) {
        // Reuse requires reset first, since only the idle state is accepted.
        if (mState != STATE_IDLE) {
            throw new IllegalStateException();
        }
        if (TextUtils.isEmpty(dataSource)) {
            throw new IllegalArgumentException("the dataSource is empty.");
        }
        if (surface == null) {
            throw new IllegalArgumentException("the surface is null");
        }
        prepareImpl(dataSource, surface);
    }

    private void prepareImpl(final String dataSource, final Surface surface) {
        // An invalid surface ends the attempt silently: the state stays idle and no retry is
        // scheduled.
        if (!surface.isValid()) {
            return;
        }

        boolean isOk = false;
        try {
            try {
                // If reset throws, a fresh player replaces the old one; initPlayer below attaches
                // the callbacks to it.
                mMediaPlayer.reset();
            } catch (Exception e) {
                mMediaPlayer.release();
                mMediaPlayer = new MediaPlayer();
            }
            if (!surface.isValid()) {
                return;
            }
            initPlayer(dataSource, surface);
            isOk = true;
            // The state is set before prepareAsync so onPrepared finds PREPARING.
            try {
                mState = STATE_PREPARING;
                mMediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                isOk = false;
                e.printStackTrace();
            }
        } catch (IOException e) {
            isOk = false;
            e.printStackTrace();
            // A data source error forces the count to the maximum; the increment below makes it 4,
            // which is at least 3, so no retry follows.
            mErrorCount = MAX_TRY_COUNT;
        }

        // Example: prepareAsync throws on the first try, the count becomes 1 and a retry runs
        // after 100 ms; the third failure reaches 3 and stops.
        if (!isOk) {
            mState = STATE_IDLE;
            mErrorCount++;
            if (mErrorCount >= MAX_TRY_COUNT) {
                return;
            }

            mPlayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The retry runs only if nothing has moved the state away from idle in the
                    // meantime; reset also removes queued retries.
                    if (mState == STATE_IDLE) {
                        prepareImpl(dataSource, surface);
                    }
                }
            }, 100L);
        }
    }

    @Override
    public boolean isSameVideo(String dataSource) {
        // Null-safe comparison in which two nulls count as the same video.
        return mDataSource == null ? dataSource == null : mDataSource.equals(dataSource);
    }

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mErrorCount = 0;
            // A callback arriving after the state has left PREPARING, for example after a reset,
            // is ignored apart from clearing the error count.
            if (mState == STATE_PREPARING) {
                if (mPendingSeekTo != 0) {
                    mMediaPlayer.seekTo((int) mPendingSeekTo);
                } else {
                    // The seek to 0 is flagged as internal so its completion is swallowed, and
                    // onStart is re-armed for the next start.
                    isPreparedSeek = true;
                    isCallOnStart = false;
                    mMediaPlayer.seekTo(0);
                }
                // PREPARED must be set before start(), which acts only from PREPARED, PAUSE or
                // FINISH.
                mState = STATE_PREPARED;
                if (mPendingStart) {
                    start();
                }
            }
        }
    };

    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // Internal seeks are consumed here without any notification.
            if (isPreparedSeek) {
                isPreparedSeek = false;
                return;
            }

            if (isReadyStart) {
                isReadyStart = false;
                if (isMainThread()) {
                    mOnStartRunnable.run();
                } else {
                    mHandler.post(mOnStartRunnable);
                }
                return;
            }

            if (isMainThread()) {
                mSeekRunnable.run();
            } else {
                mHandler.post(mSeekRunnable);
            }
        }
    };

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener.
     */
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return true;
        }
    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Looping is done here instead of through MediaPlayer (initPlayer turns it off), so
            // each loop reports onStart via the seek completion; the state stays PLAYING.
            if (isLooping) {
                isReadyStart = true;
                mLastPosition = -1;
                mMediaPlayer.seekTo(0);
                mMediaPlayer.start();
                return;
            }
            mState = STATE_FINISH;
            if (isMainThread()) {
                mFinishRunnable.run();
            } else {
                mHandler.post(mFinishRunnable);
            }
        }
    };

    private Runnable mOnStartRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag brackets the callback so setOnPlayListener never swaps the listener
            // mid-call from another thread.
            isUsingListener = true;
            if (mOnPlayListener != null) {
                mOnPlayListener.onStart();
            }
            isUsingListener = false;
        }
    };

    private Runnable mFinishRunnable = new Runnable() {
        @Override
        public void run() {
            isUsingListener = true;
            if (mOnPlayListener != null) {
                mOnPlayListener.onFinish();
            }
            isUsingListener = false;
        }
    };

    private Runnable mSeekRunnable = new Runnable() {
        @Override
        public void run() {
            isUsingListener = true;
            if (mOnPlayListener != null) {
                mOnPlayListener.onSeekComplete(MediaPlayerWrapper.this);
            }
            isUsingListener = false;
        }
    };

    private void initPlayer(String dataSource, Surface surface) throws IOException {
        this.mDataSource = dataSource;
        mMediaPlayer.setDataSource(dataSource);
        mMediaPlayer.setSurface(surface);
        mMediaPlayer.setLooping(false);
        // The stored volume is reapplied because a reset or new player does not keep it.
        mMediaPlayer.setVolume(mVolume, mVolume);

        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);

    }

    @Override
    public void start() {
        // While preparing, start only records the request.
        if (mState == STATE_PREPARING) {
            mPendingStart = true;
        } else if (mState == STATE_PREPARED || mState == STATE_PAUSE || mState == STATE_FINISH) {
            mPendingStart = false;
            if (mState == STATE_FINISH) {
                // After finishing, the position floor is cleared so positions can report from the
                // start again.
                mLastPosition = -1;
            }
            mMediaPlayer.setVolume(mVolume, mVolume);
            mMediaPlayer.start();
            if (!isCallOnStart) {
                isCallOnStart = true;
                // Posted even from the main thread, so onStart always arrives after start()
                // returns.
                mHandler.post(mOnStartRunnable);
            }
            mState = STATE_PLAYING;
        }
    }

    @Override
    public void setCallStart() {
        // The state is forced to PREPARED without any check, so the next start posts onStart
        // again.
        isCallOnStart = false;
        mState = STATE_PREPARED;
    }

    @Override
    public void restart() {
        if (mState == STATE_FINISH || mState == STATE_PLAYING || mState == STATE_PAUSE) {
            // Restart seeks to 0 as an internal seek and reports onStart directly instead of
            // through the seek completion.
            isPreparedSeek = true;
            mLastPosition = -1;
            mMediaPlayer.seekTo(0);
            mMediaPlayer.setVolume(mVolume, mVolume);
            mMediaPlayer.start();
            mState = STATE_PLAYING;
            mHandler.post(mOnStartRunnable);
        }
    }

    @Override
    public void pause() {
        if (mState == STATE_PLAYING || mState == STATE_PREPARED) {
            // Nothing changes if the player is PREPARED but not actually playing; the volume is
            // muted before pausing and start restores it.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.setVolume(0, 0);
                mMediaPlayer.pause();
                mState = STATE_PAUSE;
            }
        } else if (mPendingStart) {
            mPendingStart = false;
        }
    }

    @Override
    public boolean isPause(){
        return mState == STATE_PAUSE;
    }

    @Override
    public void seekTo(long timeMs) {
        // A start after a seek does not report onStart.
        isCallOnStart = true;
        mLastPosition = -1;
        if (mState == STATE_PREPARED || mState == STATE_PLAYING || mState == STATE_PAUSE || mState == STATE_FINISH) {
            // Clamped to the last millisecond: for a 10000 ms video, a request for 12000 becomes
            // 9999.
            timeMs = Utils.checkRange(timeMs, 0L, getDuration() - 1L);
            mMediaPlayer.seekTo((int) timeMs);
        } else if (mState == STATE_PREPARING) {
            // While preparing, the target is stored and applied by onPrepared.
            mPendingSeekTo = timeMs;
        }
    }

    @Override
    public void stop() {

        if (mState == STATE_PLAYING) {
            // Stop goes through pause; if pause leaves the state unchanged because nothing was
            // playing, stop does nothing.
            pause();
        }

        if (mState == STATE_PAUSE) {
            mMediaPlayer.stop();
            mState = STATE_STOP;
        }

    }

    @Override
    public boolean isReset() {
        return mState == STATE_IDLE;
    }

    @Override
    public void reset() {
        // Drops any queued preparation retries.
        mPlayHandler.removeCallbacksAndMessages(null);
        resetField();
        resetListeners();

        try {
            // Reset errors are only printed; the state becomes idle regardless.
            mMediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mState = STATE_IDLE;
    }

    @Override
    public void release() {
        mPlayHandler.removeCallbacksAndMessages(null);
        resetField();
        resetListeners();

        // Release stops first when needed and ends in STATE_RELEASE whatever stop did.
        if (mState != STATE_STOP) {
            stop();
        }

        mMediaPlayer.release();
        mState = STATE_RELEASE;
    }

    @Override
    public long getDuration() {
        // No duration is reported before preparation finishes or after release.
        if (mState == STATE_IDLE || mState == STATE_PREPARING || mState == STATE_RELEASE) {
            return 0;
        }
        return mMediaPlayer.getDuration();
    }

    /**
     * Highest position reported so far, or -1 when none; a seek, restart, loop or finish clears
     * it.
     */
    private long mLastPosition = -1;

    @Override
    public long getCurrentPosition() {
        if (mState == STATE_IDLE || mState == STATE_PREPARING || mState == STATE_RELEASE) {
            mLastPosition = -1;
            return -1;
        }

        long crt = mMediaPlayer.getCurrentPosition();

        // Positions never go backward: after 5000 is reported, a player reading of 4980 still
        // returns 5000.
        if (mLastPosition > crt) {
            crt = mLastPosition;
        } else {
            mLastPosition = crt;
        }

        return crt;
    }

    @Override
    public void setLooping(boolean isLooping) {
        this.isLooping = isLooping;
    }

    @Override
    public boolean isLooping() {
        return isLooping;
    }

    @Override
    public void setVolume(float volume) {
        // Clamped to 0..1 and applied at once unless no media is loaded; otherwise initPlayer or
        // start applies it later.
        volume = Utils.checkRange(volume, 0f, 1f);
        if (mVolume != volume) {
            mVolume = volume;
            if (mState != STATE_IDLE && mState != STATE_RELEASE) {
                mMediaPlayer.setVolume(mVolume, mVolume);
            }
        }
    }

    @Override
    public float getVolume() {
        return mVolume;
    }

    @Override
    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    @Override
    public float getSpeed() {
        return mSpeed;
    }

    private void resetListeners() {
        // Detaching the callbacks stops a reset or released player from driving this state
        // machine; initPlayer attaches them again.
        mMediaPlayer.setOnPreparedListener(null);
        mMediaPlayer.setOnSeekCompleteListener(null);
        mMediaPlayer.setOnErrorListener(null);
        mMediaPlayer.setOnCompletionListener(null);
    }

    private void resetField() {
        // Returns every per-video field to its initial value so the next prepare starts clean.
        mDataSource = null;
        mPendingStart = false;
        isPreparedSeek = false;
        mPendingSeekTo = 0;
        isReadyStart = false;
        isCallOnStart = false;
        mLastPosition = -1;
        mErrorCount = 0;
    }

    private boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Limit on preparation attempts before retries stop.
     */
    private static final int MAX_TRY_COUNT = 3;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSE = 4;
    private static final int STATE_STOP = 5;
    private static final int STATE_FINISH = 6;
    private static final int STATE_RELEASE = 7;

}
