/*
 * Wraps an Android MediaPlayer behind IPlayer, keeps its own state code, and turns the player's
 * async callbacks into OnPlayListener calls delivered on the main thread. prepare runs only from
 * IDLE; prepareImpl resets the player, attaches source and surface, and calls prepareAsync,
 * retrying on a handler bound to the constructing thread's looper. Flags shared by the public
 * methods and the callbacks decide what a finished seek means: the silent seek after preparing, a
 * loop restart to report as onStart, or a seek to report as onSeekComplete. Start and seek
 * requests made while preparing are stored and replayed in onPrepared.
 */
package cn.garmevio.video.render2.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import java.io.IOException;

public class MediaPlayerWrapper implements IPlayer
{
	private MediaPlayer mMediaPlayer;
	private Context mContext;
	/**
	 * Volatile so a state written on one thread is seen by reads on another.
	 */
	private volatile int mState = IDLE;
	private float mVolume = 1.0f;
	private boolean isLooping = false;
	private String mDataSource;
	private OnPlayListener mOnPlayListener;
    /**
     * True while a runnable is inside an OnPlayListener call; setOnPlayListener waits on it when
     * called from a thread that is neither the play thread nor the main thread.
     */
    private volatile boolean isUsingListener = false;
	private boolean mPendingStart = false;
	private boolean isPreparedSeek = false;
	/**
	 * Seek requested while PREPARING; 0 means none, so a pending seek to 0 takes the silent
	 * seekTo(0) path in onPrepared.
	 */
	private long mPendingSeekTo = 0;
	/**
	 * Set by a looping restart so its seek completion reports onStart instead of onSeekComplete.
	 */
	private boolean isReadyStart = false;
	/**
	 * Whether onStart was already posted for this playback; seekTo sets it, so a start after
	 * seeking posts no onStart.
	 */
	private boolean isCallOnStart = false;
	/**
	 * Highest position returned since the last seek or restart, or -1 for none; it keeps reported
	 * positions from going backwards.
	 */
	private long mLastPosition = -1;
	private int mErrorCount = 0;
	private float mSpeed = 1.0f;
	/**
	 * Makes onCompletion act once per playback, since getCurrentPosition can also call it.
	 */
	private boolean isCallCompletionListener;

    private Handler mHandler;
    private Handler mPlayHandler;

    private Runnable mOnStartRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing the guard lets the next completion be handled after this start or loop.
            isCallCompletionListener = false;
            isUsingListener = true;
            if (mOnPlayListener != null)
                mOnPlayListener.onStart();
            isUsingListener = false;
        }
    };

    /**
     * Acts only while still PREPARING, so a reset in between wins. Either applies the pending
     * seek, reported later as onSeekComplete, or seeks silently to 0 and clears isCallOnStart so
     * the coming start reports onStart. State becomes PREPARED before the pending start because
     * start only plays from PREPARED.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mErrorCount = 0;
			if (mState == PREPARING) {
				if (mPendingSeekTo != 0)
					mMediaPlayer.seekTo((int) mPendingSeekTo);
				else {
					isPreparedSeek = true;
					isCallOnStart = false;
					mMediaPlayer.seekTo(0);
				}
                mState = PREPARED;
				if (mPendingStart) {
					start();
				}
			}
		}
	};

	/**
	 * Listener calls go through mHandler unless already on the main thread.
	 */
	private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (isPreparedSeek) {
				isPreparedSeek = false;
			}
			else if (isReadyStart) {
				isReadyStart = false;
				if (isMainThread())
					mOnStartRunnable.run();
				else
					mHandler.post(mOnStartRunnable);
			}
			else {
				if (isMainThread())
					mSeekRunnable.run();
				else
					mHandler.post(mSeekRunnable);
			}
		}
	};

	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning true marks the error handled, so MediaPlayer does not follow it with a
			// completion callback.
			return true;
		}
	};

	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if(isCallCompletionListener) {
				return;
			}
			isCallCompletionListener = true;
			// Looping is done here, not by MediaPlayer, seeking to 0 with isReadyStart set so the
			// seek completion reports onStart.
			if (isLooping) {
				isReadyStart = true;
				mLastPosition = -1;
				mMediaPlayer.seekTo(0);
				mMediaPlayer.start();
			}
			else {
				mState = FINISH;
				if(isMainThread()) {
					mFinishRunnable.run();
				}
				else {
					mHandler.post(mFinishRunnable);
				}
			}
		}
	};

	private Runnable mFinishRunnable = new Runnable() {
		@Override
		public void run() {
			isUsingListener = true;
			if (mOnPlayListener != null)
				mOnPlayListener.onFinish();
			isUsingListener = false;
		}
	};

	private Runnable mSeekRunnable = new Runnable() {
		@Override
		public void run() {
			isUsingListener = true;
			if (mOnPlayListener != null)
				mOnPlayListener.onSeekComplete(MediaPlayerWrapper.this);
			isUsingListener = false;
		}
	};

	public MediaPlayerWrapper(Context context) {
		mContext = context;
		mMediaPlayer = new MediaPlayer();
        mHandler = new Handler(Looper.getMainLooper());
		mPlayHandler = new Handler(Looper.myLooper());
	}

	@Override
	public void setOnPlayListener(OnPlayListener listener) {
		// From the play or main thread the listener is set at once; from another thread it first
		// spins until no listener call is in progress.
		if (Thread.currentThread() == mPlayHandler.getLooper().getThread() || isMainThread()) {
		    mOnPlayListener = listener;
		}
		else {
            while (isUsingListener) {}
            mOnPlayListener = listener;
		}
	}

	@Override
	public void prepare(final String dataSource, final Surface surface) {
		// Only from IDLE; reset returns the wrapper to IDLE for reuse.
		if (mState != IDLE)
			throw new IllegalStateException();
		if (TextUtils.isEmpty(dataSource))
			throw new IllegalArgumentException("the dataSource is empty.");
		if (surface == null)
			throw new IllegalArgumentException("the surface is null");
		prepareImpl(dataSource, surface);
	}

	private void prepareImpl(final String dataSource, final Surface surface) {
		// An invalid surface ends the attempt with no state change and no retry.
		if (!surface.isValid()) {
			return;
		}
		boolean prepared = true;
		try {
			try {
				mMediaPlayer.reset();
			} catch (Exception e) {
				// A player whose reset throws is replaced by a new one.
				mMediaPlayer.release();
				mMediaPlayer = new MediaPlayer();
			}
			if (!surface.isValid()) {
				return;
			}
			initPlayer(dataSource, surface);
			try {
				mState = PREPARING;
				mMediaPlayer.prepareAsync();
			} catch (IllegalStateException e) {
				prepared = false;
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException from setDataSource sets the count to the maximum, so the increment
			// below reaches 4 and no retry follows.
			mErrorCount = MAX_TRY_COUNT;
			prepared = false;
		}
		// A failed prepareAsync returns to IDLE and retries after 100 ms; with MAX_TRY_COUNT 3 the
		// first and second failures retry and the third stops. onPrepared clears the count.
		if (!prepared) {
			mState = IDLE;
			mErrorCount++;
			if (mErrorCount >= MAX_TRY_COUNT) {
				return;
            }
			mPlayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Skipped if another prepare has started since; reset and release also remove
					// the pending retry.
					if (mState == IDLE)
						prepareImpl(dataSource, surface);
				}
			}, 100);
		}
	}

	@Override
	public boolean isSameVideo(String dataSource) {
		return mDataSource == null ? dataSource == null : mDataSource.equals(dataSource);
	}

	private void initPlayer(String dataSource, Surface surface) throws IOException {
		mDataSource = dataSource;
		mMediaPlayer.setDataSource(dataSource);
        try {
			mMediaPlayer.setSurface(surface);
		} catch (Exception e) {
            e.printStackTrace();
        }
        // MediaPlayer's own looping stays off because the completion listener loops and reports
        // onStart.
        mMediaPlayer.setLooping(false);
        mMediaPlayer.setVolume(mVolume, mVolume);
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
	}

	@Override
	public void start() {
		// While preparing it only records the request; states other than PREPARED, PAUSE and
		// FINISH are ignored. Volume is reapplied because pause mutes to 0.
		if (mState == PREPARING) {
			mPendingStart = true;
		}
		else if (mState == PREPARED || mState == PAUSE || mState == FINISH) {
			mPendingStart = false;
			if (mState == FINISH) {
				isCallCompletionListener = false;
				mLastPosition = -1;
			}
			mMediaPlayer.setVolume(mVolume, mVolume);
			mMediaPlayer.start();
			if(!isCallOnStart) {
				isCallOnStart = true;
				mHandler.post(mOnStartRunnable);
			}
			mState = START;
		}
	}

	@Override
	public void setCallStart() {
		// Forces PREPARED whatever the state and clears isCallOnStart, so the next start plays and
		// reports onStart again.
		isCallOnStart = false;
		mState = PREPARED;
	}

	@Override
	public void restart() {
		if (mState == FINISH || mState == START || mState == PAUSE) {
			isPreparedSeek = true; //假设播放完毕不是通过定位
			mLastPosition = -1;
			// This seek completes silently; onStart is posted directly below instead.
			mMediaPlayer.seekTo(0);
			mMediaPlayer.setVolume(mVolume, mVolume);
			mMediaPlayer.start();
			mState = START;
			mHandler.post(mOnStartRunnable);
		}
	}

	@Override
	public boolean isPause() {
		return mState == PAUSE;
	}

	@Override
	public void pause() {
		// Mutes before pausing, and start and restart restore mVolume. If MediaPlayer is not
		// playing, the state stays.
		if (mState == START || mState == PREPARED) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.setVolume(0, 0);
				mMediaPlayer.pause();
				mState = PAUSE;
			}
		}
		else if (mPendingStart) {
			mPendingStart = false;
		}
	}

	@Override
	public void seekTo(long ms) {
		isCallOnStart = true; //seek已经移动位置视为进入开始播放
        isCallCompletionListener = false;
		mLastPosition = -1;
		if (mState == PREPARED || mState == START || mState == PAUSE || mState == FINISH) {
			// Clamped to 0..duration-1, e.g. 9000 on a 5000 ms video seeks to 4999. Outside the
			// listed states the seek is dropped, though the flags above are still reset.
			ms = Utils.checkRange(ms, 0, getDuration() - 1);
			mMediaPlayer.seekTo((int) ms);
		}
		else if (mState == PREPARING) {
			mPendingSeekTo = ms;
		}
	}

	@Override
	public void stop() {
		// MediaPlayer.stop runs only from PAUSE; if pause found the player not playing, START
		// stays and nothing stops.
		if(mState == START) {
			pause();
		}
		if (mState == PAUSE) {
			mMediaPlayer.stop();
			mState = STOP;
		}
	}

	@Override
	public boolean isReset() {
		return mState == IDLE;
	}

	@Override
	public void reset() {
        // Pending retries are dropped and callbacks detached before MediaPlayer.reset, so later
        // callbacks for the old source reach no listener; a failing reset is swallowed and the
        // state still ends IDLE.
        this.mPlayHandler.removeCallbacksAndMessages(null);
		resetField();
        resetListeners();
		try {
            mMediaPlayer.reset();
		} catch (Exception e) {
			e.printStackTrace();
        }
        mState = IDLE;
	}

	@Override
	public void release() {
        this.mPlayHandler.removeCallbacksAndMessages(null);
		resetField();
        resetListeners();
		// After release the state is RELEASE, so prepare throws from then on.
		if (mState != STOP) {
			stop();
		}
		mMediaPlayer.release();
		mState = RELEASE;
	}

	@Override
	public long getDuration() {
        // 0 whenever no media is prepared.
        if (mState == IDLE || mState == PREPARING || mState == RELEASE) {
			return 0;
		}
		else {
			return mMediaPlayer.getDuration();
		}
	}

	@Override
	public long getCurrentPosition() {
		// Returns -1 and clears the floor when nothing is prepared.
		if (mState == IDLE || mState == PREPARING || mState == RELEASE) {
			mLastPosition = -1;
			return -1;
		}
		else {
			long position = mMediaPlayer.getCurrentPosition();
			// Floor example: MediaPlayer reports 1990 after 2000 was returned, so 2000 is returned
			// again.
			if (mLastPosition > position) {
				position = mLastPosition;
			}
			else {
				mLastPosition = position;
			}
			// On one device model, a position within 120 ms of the end runs the completion handler
			// directly, once per playback via its guard.
			if ("Nexus 5".equalsIgnoreCase(Build.MODEL) && !isCallCompletionListener && this.getDuration() - position < 120) {
				mOnCompletionListener.onCompletion(mMediaPlayer);
			}
			return position;
		}
	}

	@Override
	public void setLooping(boolean bool) {
		isLooping = bool;
	}

	@Override
	public boolean isLooping() {
		return isLooping;
	}

	@Override
	public void setVolume(float volume) {
		// Clamped to 0..1 and pushed to MediaPlayer only outside IDLE and RELEASE; otherwise
		// stored for initPlayer and start to apply.
		volume = Utils.checkRange(volume, 0f, 1f);
		if (mVolume != volume) {
			mVolume = volume;
            if (mState != IDLE && mState != RELEASE)
			    mMediaPlayer.setVolume(mVolume, mVolume);
		}
	}

	@Override
	public float getVolume() {
		return mVolume;
	}

	@Override
	public void setSpeed(float speed) {
		mSpeed = speed;
	}

	@Override
	public float getSpeed() {
		return mSpeed;
	}

	private void resetListeners() {
        mMediaPlayer.setOnPreparedListener(null);
        mMediaPlayer.setOnSeekCompleteListener(null);
        mMediaPlayer.setOnErrorListener(null);
        mMediaPlayer.setOnCompletionListener(null);
	}

	/**
	 * Returns playback flags, pending requests, position floor and retry count to their initial
	 * values; state, volume, looping, speed and the listener are kept.
	 */
	private void resetField() {
		mDataSource = null;
		mPendingStart = false;
		isPreparedSeek = false;
		mPendingSeekTo = 0;
		isReadyStart = false;
		isCallOnStart = false;
		mLastPosition = -1;
		mErrorCount = 0;
        isCallCompletionListener = false;
	}

	private boolean isMainThread() {
		return Thread.currentThread() == Looper.getMainLooper().getThread();
	}

	private static final int MAX_TRY_COUNT = 3;
}
