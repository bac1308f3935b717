/*
 * Plays a list of PlayerControl clips back to back using two IPlayer instances: the current one
 * plays, and the next one holds the following clip, prepared in advance. When the current player
 * finishes, the two are swapped, and for blend transitions they can play overlapping. Callbacks
 * from the active player drive the flow: onPositionChanged, onFinish and onSeekCompleted turn raw
 * positions into clip-relative ones, report them to a PlayerListener, start the next player near a
 * blend, and loop or rewind a start/duration range. Public calls follow an integer state:
 * setPlayInfos and setPlaybackListener are accepted only in state 0, prepare moves 0 to 2, play
 * and resume move to 3, pause to 4, reset back to 0 and release to 7. With rangeable set, each
 * clip's getWidth and getRotation values bound a play window inside its source, and exact seeks
 * issued while one is still outstanding are queued and replayed from onSeekCompleted.
 */
package com.elnenor.videosupportlibs.player2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.math.MathUtils;

import com.elnenor.videosupportlibs.d.TimelineItem;
import com.elnenor.videosupportlibs.utils.SourceUtils;

import java.util.List;

/**
 * The two players swap roles rather than being recreated: outside the constructor, the only place
 * the references are reassigned is the exchange in onVideoFinish, so each player is reset and
 * reloaded with a new clip as it cycles.
 */
public final class DecorParams {

    /**
     * Gates the Log.i traces written under the vvPlayerImpl tag.
     */
    private static boolean DEBUG = false;
    /**
     * Set to 1 by play and decremented on a range end when waitForSeek is set; once it is at or
     * below 0, rewindToStart returns without restarting playback.
     */
    private volatile int resumeCounter;
    @Nullable
    private WeakCallbackHolder playbackListener;
    @Nullable
    private PlayerListener progressCallback;
    /**
     * True when exactly one info was given; the next player is then never prepared, and range
     * looping just seeks the current player.
     */
    private boolean singleSource;
    /**
     * When true, nextIndex wraps modulo the clip count, so playback cycles through the clips.
     */
    private boolean loop = true;
    @Nullable
    private PlayerControl[] playInfos;
    @NonNull
    private final Handler handler;
    @NonNull
    private IPlayer currentPlayer, nextPlayer;
    /**
     * Takes the values 0 (unprepared or reset), 2 (prepared), 3 (playing), 4 (paused) and 7
     * (released); resume also accepts 5.
     */
    private int state = 0;
    /**
     * Is -1 before prepare and after reset or release, which is why the callbacks read
     * Math.max(currentIndex, 0).
     */
    private int currentIndex = -1;
    /**
     * Together with rangeDuration, -1 means no range is active; startRange sets both and stopRange
     * clears both.
     */
    private int rangeStart = -1;
    private int rangeDuration = -1;
    /**
     * Set when resume had to wait for a queued range; setRange calls resume once it applies that
     * range.
     */
    private boolean pendingSeek;
    /**
     * A range requested while a seek was outstanding; onSeekCompleted applies it when no seek is
     * queued.
     */
    private int pendingRangeIndex = -1;
    private int pendingRangeOffset = -1;
    /**
     * Is -1 when unused. The value -2 tells rewindToStart to store the next player's offset here
     * instead of seeking, and resume later seeks nextPlayer to the stored value.
     */
    private volatile int pendingSeekPosition = -1;
    /**
     * Raised by startRange, play and resume; the first range hit on clip 0 clears it and reports
     * onStateChanged once.
     */
    private volatile boolean rangeStarted;
    /**
     * Is false from the moment a seek is issued until onSeekCompleted or onFinish; meanwhile exact
     * seeks and setRange calls are queued.
     */
    private boolean ready = true;
    /**
     * The latest queued exact seek; a newer request overwrites it, so only the last one is
     * replayed.
     */
    private int pendingIndex = -1;
    private int pendingOffset = -1;
    /**
     * Is 0 normally and 1 after onBeforeSeekFinish(true). An onFinish arriving in state 1 stores
     * index + 100, for example 101 for clip 1, which resume turns back into onVideoFinish(1).
     */
    private int seekState;
    /**
     * Tells resume to start nextPlayer because a seek placed it inside a blend overlap.
     */
    private boolean blendPending = false;
    /**
     * Set true by onSeekCompleted and cleared by the next position, start or finish event; while
     * it is true, onFinish does not report the window-end position.
     */
    private volatile boolean seeking;
    /**
     * Set through setLoopDisabled. It picks between an immediate and a 100 ms delayed range
     * restart for a single source, and which transition slot setTransitions and setTransitionTime
     * edit.
     */
    private boolean useFirstTransition;
    /**
     * Is 0 with no transition, 1 for a blend and 2 for any other transition; in range mode, resume
     * starts a paused nextPlayer only when it is 1.
     */
    private volatile int transitionType;
    /**
     * Always equal to the rangeable constructor argument.
     */
    private boolean waitForSeek;
    private boolean rangeEnabled;
    /**
     * Set at a swap when the new current player had no data source in range mode; the next
     * position event then triggers onStart once.
     */
    private volatile boolean skipNext;

    /**
     * Both players are created with the same rangeable flag, and the calling thread's Looper is
     * captured for the delayed restarts.
     */
    public DecorParams(@NonNull Context context, boolean rangeable) {
        rangeEnabled = rangeable;
        currentPlayer = new DefaultPlayer(rangeable);
        nextPlayer = new DefaultPlayer(rangeable);
        handler = new Handler(Looper.myLooper());
        waitForSeek = rangeable;
    }

    /**
     * Restarts the current player at rangeStart. onVideoFinish runs it directly or posts it with a
     * 100 ms delay, and rewindToStart and most public calls remove it so a stale restart cannot
     * fire.
     */
    private Runnable rangeStartRunnable = new Runnable() {
        @Override
        public void run() {
            currentPlayer.setPosition(rangeStart);
            currentPlayer.seekTo(rangeStart, true);
            currentPlayer.start();
        }
    };
    /**
     * Only in range mode: it finds the first info whose getHeight equals the prepared player's id
     * (setupPlayer assigns the id from getHeight). If that info's getRotation is positive, it
     * applies the window from getWidth to getRotation and, when seeking is requested, seeks to the
     * window start.
     */
    private IPlayer.OnPreparedListener preparedListener = new IPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(@NonNull IPlayer tran, boolean seeking) {
            if (DEBUG) {
                Log.i("vvPlayerImpl", "onPrepared: player id=" + tran.getId());
            }
            if (!rangeEnabled) {
                return;
            }
            PlayerControl[] infos = playInfos;
            for (int i = 0; i < infos.length; ++i) {
                PlayerControl info = infos[i];
                if (tran.getId() == info.getHeight() && info.getRotation() > 0) {
                    tran.setPlayRange(info.getWidth(), info.getRotation());
                    if (seeking) tran.seekTo(info.getWidth(), true);
                    break;
                }
            }
        }
    };
    private IPlayer.PlayerEventListener playerEventListener = new IPlayer.PlayerEventListener() {
        // Set in onFinish while a single source loops in state 3, so the following onStart reports
        // onError(index, 0) before onBuffering to mark the loop restart.
        private boolean finishing;

        @Override
        public void onReady() {
            if (!rangeEnabled) {
                PlayerListener callback = progressCallback;
                if (callback != null) callback.onPrepared();
            }
        }

        @Override
        public void onPositionChanged(int position) {
            // Any position update ends the finishing and seeking phases.
            finishing = false;
            seeking = false;
            // Replays the onStart that was deferred at the swap to a player with no data source.
            if (skipNext) {
                skipNext = false;
                onStart();
            }
            final int index = Math.max(currentIndex, 0);
            final PlayerControl[] infos = playInfos;
            final PlayerControl info = infos[index];
            int p = position;
            // Turns the raw position into a clip-relative one by subtracting the window start,
            // clamped at 0. For example, start 2000 and raw 2500 give 500, and raw 1900 gives 0.
            if (rangeEnabled) {
                if (info.getRotation() > 0) {
                    p -= info.getWidth();
                    if (p < 0) p = 0;
                }
                if (DEBUG) {
                    Log.i("vvPlayerImpl", "onPositionChanged: mCurrentIndex=" + currentIndex + ", ori_pos=" + position + ", pos=" + p + ", start=" + rangeStart + ", duration=" + rangeDuration + ", end=" + info.getRotation() + ", index=" + index);
                }
                if (rangeStart >= 0 && rangeDuration > 0) {
                    // This is a range-end or range-entry hit. On clip 0 it needs p within
                    // [rangeStart-10, rangeStart+rangeDuration]. On clip 1 it needs either that
                    // same interval with p also at least getWidth + rangeDuration/2, or p below
                    // rangeStart but at least rangeDuration/2. For example, with rangeStart 3000,
                    // duration 2000 and clip 0, p 2995 falls inside 2990..5000.
                    if (((index == 0 || (index == 1 && p >= info.getWidth() + rangeDuration / 2)) && p >= rangeStart - 10 && p <= rangeStart + rangeDuration) || (index == 1 && p < rangeStart && p >= rangeDuration / 2)) {
                        if (singleSource) {
                            currentPlayer.seekTo(rangeStart, true);
                            currentPlayer.start();
                            return;
                        }
                        // On the second clip, a hit rewinds to the range start. onCompletion is
                        // reported only when rewindToStart held playback for a pending seek and
                        // the next player is idle.
                        if (index == 1) {
                            // Decrementing the counter and marking -2 make rewindToStart store the
                            // next player's offset for resume instead of seeking it now.
                            if (waitForSeek) {
                                if (resumeCounter > 0) --resumeCounter;
                                pendingSeekPosition = -2;
                            }
                            if (rewindToStart() && !nextPlayer.isPlaying()) {
                                if (progressCallback != null) progressCallback.onCompletion(index);
                            }
                            return;
                        }
                        // The first arrival on clip 0 after a start reports onStateChanged once
                        // and suppresses this update's progress report.
                        if (rangeStarted) {
                            rangeStarted = false;
                            if (progressCallback != null) {
                                progressCallback.onStateChanged(index);
                            }
                            return;
                        }
                    }
                }
            } else if (rangeStart >= 0) {
                // Outside range mode, once the raw position reaches rangeDuration a single source
                // loops back to rangeStart and clip 1 rewinds.
                if (position >= rangeDuration) {
                    if (singleSource) {
                        currentPlayer.seekTo(rangeStart, true);
                        currentPlayer.start();
                        return;
                    }
                    if (index == 1) {
                        rewindToStart();
                        return;
                    }
                }
            }
            // Starts the next clip when the current one enters its blend tail. For example,
            // duration 8000 with a 1000 blend starts it at p 7000. This is skipped on the last
            // clip or when the next player already runs, and startNextPlayer only acts in state 3.
            if (!singleSource && index < infos.length - 1 && !nextPlayer.isPlaying()) {
                final TimelineItem selectedClip = info.getSelectedClip();
                if (selectedClip != null && selectedClip.isBlendTransition()) {
                    if (p >= info.getVideoDuration() - selectedClip.getTime()) {
                        startNextPlayer(info);
                    }
                }
            }
            if (progressCallback != null) {
                // Progress goes out clip-relative; outside range mode p equals the raw position.
                progressCallback.onVideoSizeChanged(index, p);
            }
        }

        @Override
        public void onStart() {
            seeking = false;
            final int index = Math.max(currentIndex, 0);
            if (progressCallback != null) {
                if (finishing) {
                    progressCallback.onError(index, 0);
                }
                progressCallback.onBuffering(index);
            }
        }

        @Override
        public void onFinish() {
            if (DEBUG) {
                Log.i("vvPlayerImpl", "onFinish: mCurrentIndex=" + currentIndex);
            }
            ready = true;
            finishing = false;
            final PlayerListener callback = progressCallback;
            final int index = Math.max(currentIndex, 0);
            final PlayerControl[] infos = playInfos;
            PlayerControl info = infos[index];
            // Reports the window length as the last position, for example 5000 for a window of
            // 2000..7000. This is skipped when the finish followed a seek.
            if (rangeEnabled && !seeking && callback != null && info != null) {
                if (info.getRotation() > 0) {
                    int position = info.getRotation() - info.getWidth();
                    if (position < 0) position = 0;
                    if (DEBUG) {
                        Log.i("vvPlayerImpl", "onFinish: onPositionChanged=>index=" + index + ", position=" + position);
                    }
                    callback.onVideoSizeChanged(index, position);
                }
            }
            seeking = false;
            if (callback != null) callback.onProgress(index);
            if (rangeEnabled) {
                if (seekState == 1) {
                    // finish arrived during a delayed seek: handled later in resume()
                    seekState = index + 100;
                    return;
                }
                // Marks the loop restart so the next onStart can announce it.
                if (singleSource && loop && state == 3) {
                    finishing = true;
                }
                if (!singleSource) {
                    // A blend clip finishing while a range is active and the next player already
                    // plays reports completion for that clip.
                    if (rangeStart >= 0 && rangeDuration > 0 && index < infos.length - 1 && nextPlayer.isPlaying()) {
                        final TimelineItem selectedClip = info.getSelectedClip();
                        if (selectedClip != null && selectedClip.isBlendTransition()) {
                            if (callback != null) callback.onCompletion(index);
                        }
                    }
                }
            }
            onVideoFinish(index);
        }

        @Override
        public void onSeekCompleted(@NonNull IPlayer player) {
            if (DEBUG) {
                Log.i("vvPlayerImpl", "onSeekCompleted: mCurrentIndex=" + currentIndex + ", pos=" + player.getCurrentPosition() + ", index=" + pendingIndex + ", p=" + pendingOffset);
            }
            // Must be true before the replay, or seekTo would queue the request again instead of
            // running it; the replayed seekTo sets it back to false.
            ready = true;
            finishing = false;
            seeking = true;
            if (pendingIndex != -1) {
                if (rangeEnabled) {
                    // Clamps the queued index into the clip list, so -1 becomes 0 and an index
                    // past the end becomes the last clip.
                    final int index = Math.min(playInfos.length - 1, Math.max(pendingIndex, 0));
                    final int offset = pendingOffset;
                    seekTo(index, offset, true);
                } else {
                    seekTo(pendingIndex, pendingOffset, true);
                }
            } else if (pendingRangeIndex != -1 && pendingRangeOffset != -1) {
                setRange(pendingRangeIndex, pendingRangeOffset);
            }
            PlayerListener callback = progressCallback;
            final int index = Math.max(currentIndex, 0);
            // Read from the player that reported, not from currentPlayer.
            int position = (int) player.getCurrentPosition();
            if (rangeEnabled) {
                // Cleared so a delayed-seek marker cannot outlive the seek that set it.
                seekState = 0;
                if (DEBUG) {
                    Log.i("vvPlayerImpl", "onSeekCompleted: before range position=" + position + ", index=" + index);
                }
                final PlayerControl[] infos = playInfos;
                PlayerControl info = infos[index];
                if (info.getRotation() > 0) {
                    position -= info.getWidth();
                    if (DEBUG) {
                        Log.i("vvPlayerImpl", "onSeekCompleted: position=" + position);
                    }
                    if (position < 0) position = 0;
                }
                // The same blend-tail check as in onPositionChanged, so a seek landing inside the
                // overlap starts the next clip.
                if (!singleSource && index < infos.length - 1 && !nextPlayer.isPlaying()) {
                    final TimelineItem selectedClip = info.getSelectedClip();
                    if (selectedClip != null && selectedClip.isBlendTransition()) {
                        if (position >= info.getVideoDuration() - selectedClip.getTime()) {
                            startNextPlayer(info);
                        }
                    }
                }
            }
            if (callback != null) callback.onError(index, position);
        }

        @Override
        public void onBeforeSeekFinish(boolean delayInitNext) {
            if (DEBUG) {
                Log.i("vvPlayerImpl", "onBeforeSeekFinish: delayInitNext=" + delayInitNext);
            }
            // A delayed next-player init makes a finish arriving before the seek completes wait
            // for resume.
            seekState = delayInitNext ? 1 : 0;
        }

        @Override
        public void onLoopStart() {
            if (rangeEnabled) {
                onStart();
                return;
            }
            PlayerListener callback = progressCallback;
            if (callback != null) callback.onSeekComplete();
        }
    };

    /**
     * Only seekTo calls this, after the target clip's players are set up; the next player is
     * positioned only when the position lies within the last transitionDuration of the clip.
     */
    private void seekWithBlend(int position, int videoDuration, int transitionDuration, boolean exact) {
        currentPlayer.seekTo(position, exact);
        // Inside the last transitionDuration of the clip, the next player is placed at the
        // matching point of the overlap. For example, duration 5000, transition 1000 and position
        // 4600 put it at 600. blendPending makes resume() start it.
        if (transitionDuration != 0 && position >= videoDuration - transitionDuration && position <= videoDuration) {
            nextPlayer.seekTo(position - (videoDuration - transitionDuration), exact);
            blendPending = true;
        }
    }

    /**
     * Loads infos[nextIndex()] into nextPlayer with the prepared listener but no event listener,
     * so its events are ignored until a swap attaches one. It does nothing for a single source,
     * without a listener, or past the last clip when loop is off.
     */
    private void prepareNextPlayer(@Nullable IPlayer.PlayerCompletionListener completionListener) {
        final PlayerControl[] infos = playInfos;
        if (!singleSource && infos != null && completionListener != null) {
            int nextIndex = nextIndex();
            if (nextIndex >= 0 && nextIndex < infos.length) {
                setupPlayer(nextPlayer, completionListener, infos[nextIndex], preparedListener, null);
            }
        }
    }

    /**
     * Configures the player in order and calls prepare last, so the listeners are attached before
     * any preparation event. When the source fails SourceUtils.isValidSource, nothing is touched
     * and the player keeps its previous configuration.
     */
    private void setupPlayer(@Nullable IPlayer player, @Nullable IPlayer.PlayerCompletionListener listener, @NonNull PlayerControl info, @Nullable IPlayer.OnPreparedListener preparedListener, @Nullable IPlayer.PlayerEventListener playerEventListener) {
        if (player != null && listener != null && info != null && SourceUtils.isValidSource(info.getDataSource())) {
            player.reset();
            player.setVolume(info.isMute() ? 0f : info.getVolume());
            player.setDataSource(info.getDataSource());
            player.setRenderTarget(listener);
            // The id is what preparedListener matches against getHeight to find this clip's
            // window.
            player.setId(info.getHeight());
            player.setDuration(info.getVideoDuration());
            player.setOnPreparedListener(preparedListener);
            player.setOnPlayListener(playerEventListener);
            player.prepare();
        }
    }

    private void startNextPlayer(final PlayerControl info) {
        // Only a playing state starts the overlap; when paused, resume starts it later through
        // blendPending or transitionType.
        if (state == 3) {
            if (rangeEnabled && info != null) {
                final float volume = info.isMute() ? 0f : info.getVolume();
                if (nextPlayer.getVolume() != volume) {
                    nextPlayer.setVolume(volume);
                }
            }
            nextPlayer.start();
        }
    }

    /**
     * The throw of null raises a NullPointerException, so prepare fails fast when the listener or
     * infos are unset.
     */
    private static void requireNonNull(@Nullable Object obj) {
        if (obj == null) {
            throw null;
        }
    }

    /**
     * Returns true when state equals any argument; with no arguments it returns false.
     */
    private boolean isInState(@NonNull int... states) {
        if (states.length > 0) {
            for (int candidate : states) {
                if (state == candidate) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes one of three paths. For a single source it restarts the range, loops or rewinds. With
     * a range over several clips, clip 0 hands over to the next player and later clips rewind. In
     * normal playback it swaps players when the finished clip is the current one.
     */
    private void onVideoFinish(final int index) {
        final PlayerControl[] infos = playInfos;
        final WeakCallbackHolder callback = playbackListener;
        if (infos != null && callback != null) {
            if (singleSource) {
                if (rangeStart >= 0) {
                    // Without useFirstTransition, the range restart is delayed by 100 ms through
                    // the handler.
                    if (useFirstTransition) {
                        rangeStartRunnable.run();
                    } else {
                        handler.postDelayed(rangeStartRunnable, 100);
                    }
                } else if (loop) {
                    // When paused, the player is rewound to 0 and held; when playing, it restarts.
                    // Other states leave it alone.
                    if (state == 4) {
                        currentPlayer.seekTo(0, true);
                        currentPlayer.pause();
                    } else if (state == 3) {
                        currentPlayer.restart();
                    }
                }
                return;
            }
            if (rangeStart >= 0) {
                // The references are not swapped here: currentIndex becomes 1 and the listeners
                // move to nextPlayer, while currentPlayer, still on clip 0, is locked and parked
                // at rangeStart plus clip 0's window start, ready for rewindToStart.
                if (index == 0) {
                    int offset = 0;
                    if (rangeEnabled) {
                        offset = infos[currentIndex].getWidth();
                        if (offset < 0) offset = 0;
                    }
                    currentPlayer.setOnPreparedListener(null);
                    currentPlayer.setOnPlayListener(null);
                    nextPlayer.setOnPreparedListener(preparedListener);
                    nextPlayer.setOnPlayListener(playerEventListener);
                    currentIndex = 1;
                    nextPlayer.start();
                    currentPlayer.lock();
                    callback.setPlaying(true);
                    currentPlayer.seekTo(rangeStart + offset, true);
                } else {
                    rewindToStart();
                }
                return;
            }
            // Finish events for a clip other than the current one are ignored.
            if (index == currentIndex) {
                currentPlayer.setOnPreparedListener(null);
                currentPlayer.setOnPlayListener(null);
                // The finished player is reset here and then becomes nextPlayer, which
                // prepareNextPlayer reloads with the following clip.
                currentPlayer.reset();
                // Read from the finished clip before currentIndex moves on.
                final TimelineItem selectedClip = infos[currentIndex].getSelectedClip();
                final boolean blendTransition = selectedClip != null && selectedClip.isBlendTransition();
                final int nextIndex = nextIndex();
                currentIndex = nextIndex;
                // Without loop, finishing the last clip makes nextIndex equal infos.length, so no
                // swap happens.
                if (nextIndex < infos.length) {
                    // the prepared next player becomes the current one
                    IPlayer tran = currentPlayer;
                    currentPlayer = nextPlayer;
                    nextPlayer = tran;
                    final IPlayer.PlayerCompletionListener completionListener = callback.getSecondaryConfig();
                    callback.setPlaying(false);
                    currentPlayer.setOnPreparedListener(preparedListener);
                    // Captured before start, since it decides skipNext.
                    boolean dataEmpty = currentPlayer.getDataSource() == null;
                    currentPlayer.setOnPlayListener(playerEventListener);
                    if (rangeEnabled) {
                        // A new player already running a blend overlap keeps its range and
                        // position. Otherwise the window is reapplied, and the player is re-seeked
                        // when it sits outside [start-30, start+50]; for example, with start 2000,
                        // 2040 stays and 2100 is seeked back to 2000.
                        if (!(blendTransition & currentPlayer.isPlaying())) {
                            final PlayerControl info = infos[nextIndex];
                            if (info.getRotation() > 0) {
                                long sec = currentPlayer.getCurrentPosition();
                                long[] range = currentPlayer.getPlayRange();
                                if (DEBUG) {
                                    Log.i("vvPlayerImpl", "onVideoFinish: reset range s=" + range[0] + ", e=" + range[1] + ", start=" + info.getWidth() + ", pos=" + sec);
                                }
                                if (range[0] != info.getWidth() || range[1] != info.getRotation()) {
                                    currentPlayer.setPlayRange(info.getWidth(), info.getRotation());
                                }
                                if (sec < info.getWidth() - 30 || sec > info.getWidth() + 50) {
                                    currentPlayer.seekTo(info.getWidth(), true);
                                }
                            }
                        }
                        final PlayerControl info = infos[nextIndex];
                        float volume = info.isMute() ? 0f : info.getVolume();
                        if (currentPlayer.getVolume() != volume) {
                            currentPlayer.setVolume(volume);
                        }
                    }
                    // Only a playing state starts the new current player; when paused it stays
                    // prepared.
                    if (state == 3) {
                        skipNext = rangeEnabled && dataEmpty;
                        currentPlayer.start();
                    }
                    // Uses the render target fetched before setPlaying(false).
                    prepareNextPlayer(completionListener);
                }
            }
        }
    }

    /**
     * Returns -1 without infos. With 3 clips at index 2 it gives 0 when loop is on and 3 when it
     * is off.
     */
    private int nextIndex() {
        final PlayerControl[] infos = playInfos;
        if (infos == null) {
            return -1;
        }
        int nextIndex = currentIndex + 1;
        if (loop) {
            nextIndex = nextIndex % infos.length;
        }
        return nextIndex;
    }

    /**
     * Drops queued seeks and ranges and marks the player ready; seekState and blendPending are
     * left to their callers.
     */
    private void resetSeekState() {
        ready = true;
        pendingIndex = -1;
        pendingOffset = -1;
        pendingRangeIndex = -1;
        pendingRangeOffset = -1;
        pendingSeek = false;
    }

    /**
     * Returns true when playback was not restarted because a seek is still awaited.
     */
    private boolean rewindToStart() {
        // Cancels any delayed restart first, so the restart does not run twice.
        handler.removeCallbacks(rangeStartRunnable);
        currentIndex = 0;
        int offset = 0;
        if (rangeEnabled) {
            // Taken after currentIndex is 0, so this is the window start of clip 1, or of clip 0
            // again for a single looping clip.
            int nextIndex = nextIndex();
            offset = playInfos[nextIndex].getWidth();
            if (offset < 0) offset = 0;
        }
        // Listeners move back to currentPlayer, undoing the handover that onVideoFinish made at
        // the end of clip 0.
        nextPlayer.pause();
        nextPlayer.setOnPreparedListener(null);
        nextPlayer.setOnPlayListener(null);
        currentPlayer.setOnPreparedListener(preparedListener);
        currentPlayer.setOnPlayListener(playerEventListener);
        currentPlayer.setPosition(rangeStart);
        // With the -2 marker, the next player's offset is kept for resume instead of seeking now.
        if (pendingSeekPosition == -2) {
            pendingSeekPosition = offset;
        } else {
            nextPlayer.seekTo(offset, true);
        }
        // Here playback is held for resume; play sets the counter to 1, so its own rewind always
        // starts the player.
        if (waitForSeek && resumeCounter <= 0) {
            return true;
        }
        currentPlayer.start();
        WeakCallbackHolder callback = playbackListener;
        if (callback != null) callback.stop();
        return false;
    }

    /**
     * Setting both values to -1 switches off every range branch in the callbacks.
     */
    public void stopRange() {
        handler.removeCallbacks(rangeStartRunnable);
        currentPlayer.setPosition(0);
        rangeDuration = rangeStart = -1;
        useFirstTransition = false;
    }

    public void setVolume(@FloatRange(from = 0d, to = 1d) float volume) {
        // An index of -1 applies the volume to every clip.
        setVolume(-1, volume);
    }

    /**
     * Allowed only in state 0, after setPlaybackListener and setPlayInfos. The index is clamped,
     * so 5 with 3 clips loads clip 2, and the state becomes 2 even when setupPlayer skipped an
     * invalid source.
     */
    public void prepare(int index) {
        if (state != 0) {
            throw new IllegalStateException();
        }
        skipNext = false;
        final WeakCallbackHolder callback = playbackListener;
        final PlayerControl[] infos = playInfos;
        requireNonNull(callback);
        requireNonNull(infos);
        currentIndex = MathUtils.clamp(index, 0, infos.length - 1);
        setupPlayer(currentPlayer, callback.getPrimaryConfig(), infos[currentIndex], preparedListener, playerEventListener);
        prepareNextPlayer(callback.getTertiaryConfig());
        state = 2;
    }

    /**
     * Stores the volume in the infos, then updates a live player only when its clip is affected
     * and not muted. An index out of range changes no info, and a negative index other than -1
     * updates both live players without storing anything.
     */
    public void setVolume(int index, @FloatRange(from = 0d, to = 1d) float volume) {
        final PlayerControl[] infos = playInfos;
        if (infos == null) {
            return;
        }
        int curIndex;
        int nextIndex;
        if (index == -1) {
            for (int i = 0; i < infos.length; i++) {
                infos[i].setVolume(volume);
            }
        } else if (index >= 0 && index < infos.length) {
            infos[index].setVolume(volume);
        }
        // Because | binds tighter than ?:, this reads as (currentIndex == index) or (index < 0);
        // for example, currentIndex 1 with index 2 gives -1 and leaves the current player alone.
        curIndex = currentIndex == index | index < 0 ? currentIndex : -1;
        if (curIndex >= 0 && curIndex < infos.length) {
            if (!infos[curIndex].isMute()) {
                currentPlayer.setVolume(volume);
            }
        }
        // Computed the same way as nextIndex(), but without its null check.
        nextIndex = currentIndex + 1;
        if (loop) {
            nextIndex = nextIndex % infos.length;
        }
        curIndex = index < 0 | nextIndex == index ? nextIndex : -1;
        if (curIndex >= 0 && curIndex < infos.length) {
            if (!infos[curIndex].isMute()) {
                nextPlayer.setVolume(volume);
            }
        }
    }

    /**
     * While a seek is outstanding, the range is queued for onSeekCompleted; (-1, -1) clears it,
     * and applying it completes a resume that was waiting on it.
     */
    public void setRange(int index, int offset) {
        if (!ready) {
            pendingRangeIndex = index;
            pendingRangeOffset = offset;
            return;
        }
        pendingRangeIndex = -1;
        pendingRangeOffset = -1;
        if (index == -1 && offset == -1) {
            currentPlayer.clearRange();
        } else {
            currentPlayer.setPlayRange(index, offset);
        }
        if (pendingSeek) {
            resume();
        }
    }

    /**
     * Seeks to a clip-relative offset within the clip at index. It resolves clip-window offsets
     * and blend overlaps, and reloads the players only when the target clip changes.
     */
    public void seekTo(int index, int offset, boolean exact) {
        skipNext = false;
        seekState = 0;
        final PlayerControl[] infos = playInfos;
        // Indexes past the end wrap, so 3 with 2 clips becomes 1; negative indexes are rejected
        // below.
        if (infos != null && index >= infos.length) {
            index = index % infos.length;
        }
        // Only exact seeks are queued while one is outstanding; a non-exact seek goes straight
        // through.
        if (exact && !ready) {
            pendingIndex = index;
            pendingOffset = offset;
            if (DEBUG) {
                Log.i("vvPlayerImpl", "seekTo: ######=>index=" + index + ", position=" + offset + ", isExact=" + exact);
            }
            return;
        }
        resetSeekState();
        WeakCallbackHolder callback = playbackListener;
        if (infos == null || callback == null || index < 0 || index >= infos.length) {
            return;
        }
        final PlayerControl info = infos[index];
        if (info == null) {
            return;
        }
        ready = false;
        if (rangeEnabled && info.getRotation() > 0) {
            if (DEBUG) {
                Log.i("vvPlayerImpl", "seekTo: " + offset + ", " + (info.getWidth() + offset) + ", isExact=" + exact);
            }
            // Converts to source coordinates; for example, window start 2000 and offset 500 give
            // 2500.
            offset += info.getWidth();
        }
        // A single source reloads only when unprepared, and otherwise only realigns its window
        // before seeking.
        if (singleSource) {
            if (!currentPlayer.isPrepared()) {
                reset();
                prepare(0);
            } else if (rangeEnabled) {
                long[] range = currentPlayer.getPlayRange();
                if (range[0] != info.getWidth() || range[1] != info.getRotation()) {
                    currentPlayer.setDuration(info.getVideoDuration());
                    currentPlayer.setPlayRange(info.getWidth(), info.getRotation());
                }
            }
            currentPlayer.seekTo(offset, exact);
            return;
        }
        blendPending = false;
        int duration = info.getVideoDuration();
        if (rangeEnabled) {
            int start = info.getWidth();
            int end = info.getRotation();
            // Range mode clamps to end-1 only when the window is valid; for example, start 2000,
            // end 7000 and offset 7200 give 6999.
            if (start > 0 && end > start && offset >= end) {
                offset = end - 1;
            } else if (offset < 0) {
                offset = 0;
            }
        } else {
            // Outside range mode the offset is kept within 0..duration-1, so 9000 on an 8000 ms
            // clip becomes 7999.
            if (offset >= duration) {
                offset = duration - 1;
            } else if (offset < 0) {
                offset = 0;
            }
        }
        int blendDuration = 0;
        // A blend on the previous clip overlaps the start of this one.
        if (index > 0) {
            PlayerControl info2 = infos[index - 1];
            TimelineItem transition = info2.getSelectedClip();
            if (transition != null && transition.isBlendTransition()) {
                blendDuration = transition.getTime();
            }
        }
        // A nonzero offset shorter than the previous clip's blend lies in the overlap, so playback
        // is rebuilt on the previous clip. For example, a previous duration of 6000, blend 1000 and
        // offset 300 seek it to 5300 and the next player to 300.
        if (offset < blendDuration && offset != 0) {
            // the position lies inside the blend with the previous clip
            currentIndex = index - 1;
            // Both players are rebuilt on the previous clip and the following one, and
            // blendPending makes resume start the overlap.
            currentPlayer.reset();
            nextPlayer.reset();
            setupPlayer(currentPlayer, callback.getPrimaryConfig(), infos[currentIndex], preparedListener, playerEventListener);
            prepareNextPlayer(callback.getTertiaryConfig());
            duration = infos[currentIndex].getVideoDuration();
            if (DEBUG) {
                Log.i("vvPlayerImpl", "seekTo: $$$$$$$$=" + duration + ", pos=" + offset);
            }
            currentPlayer.seekTo(duration - blendDuration + offset, exact);
            nextPlayer.seekTo(offset, exact);
            blendPending = true;
            return;
        }
        TimelineItem selectedClip = info.getSelectedClip();
        int transitionDuration = 0;
        if (selectedClip != null && selectedClip.isBlendTransition()) {
            transitionDuration = selectedClip.getTime();
        }
        // When the clip is unchanged, only a drifted window is reapplied and nothing is reloaded.
        if (currentIndex == index) {
            if (rangeEnabled) {
                long[] range = currentPlayer.getPlayRange();
                if (range[0] != info.getWidth() || range[1] != info.getRotation()) {
                    currentPlayer.setDuration(info.getVideoDuration());
                    currentPlayer.setPlayRange(info.getWidth(), info.getRotation());
                }
            }
            if (DEBUG) {
                Log.i("vvPlayerImpl", "seekTo: @@@@@@@@=" + offset + ", duration=" + duration + ", time=" + transitionDuration);
            }
        } else {
            // A different clip reloads both players before seekWithBlend positions them.
            currentIndex = index;
            currentPlayer.reset();
            nextPlayer.reset();
            setupPlayer(currentPlayer, callback.getPrimaryConfig(), infos[currentIndex], preparedListener, playerEventListener);
            prepareNextPlayer(callback.getTertiaryConfig());
            if (DEBUG) {
                Log.i("vvPlayerImpl", "seekTo: %%%%%%%%%%%%%=" + offset + ", duration=" + duration + ", time=" + transitionDuration);
            }
        }
        seekWithBlend(offset, duration, transitionDuration, exact);
    }

    /**
     * Indexes past the end are ignored and a negative index mutes or unmutes every clip. Only the
     * current player's volume changes here; in range mode the next player is synced when it starts
     * or is swapped in.
     */
    public void setMute(int index, boolean mute) {
        final PlayerControl[] infos = playInfos;
        if (infos == null) {
            return;
        }
        if (index >= infos.length) return;
        if (index < 0) {
            for (int i = 0; i < infos.length; ++i) {
                infos[i].setMute(mute);
                if (currentIndex == i) {
                    IPlayer temp = currentPlayer;
                    if (mute) {
                        temp.setVolume(0f);
                    } else {
                        temp.setVolume(infos[i].getVolume());
                    }
                }
            }
        } else {
            infos[index].setMute(mute);
            if (currentIndex == index) {
                if (mute) {
                    currentPlayer.setVolume(0f);
                } else {
                    currentPlayer.setVolume(infos[index].getVolume());
                }
            }
        }
    }

    /**
     * For a single source, useFirstTransition picks which slot of clip 0 is set. With exactly two
     * clips, the in-transition goes to clip 0 and the out-transition to clip 1, and any other
     * count changes nothing. In range mode transitionType is recomputed from the in-transition.
     */
    public void setTransitions(TimelineItem timelineIn, TimelineItem timelineOut) {
        handler.removeCallbacks(rangeStartRunnable);
        final PlayerControl[] infos = playInfos;
        if (infos == null) {
            return;
        }
        if (singleSource) {
            if (useFirstTransition) {
                infos[0].setSelectedClip(timelineIn);
            } else {
                infos[0].setClip(timelineOut);
            }
        } else if (infos.length == 2) {
            infos[0].setSelectedClip(timelineIn);
            infos[1].setClip(timelineOut);
            if (rangeEnabled) {
                transitionType = 0;
                if (timelineIn != null) {
                    if (timelineIn.isBlendTransition()) {
                        transitionType = 1;
                    } else {
                        transitionType = 2;
                    }
                }
            }
        }
    }

    /**
     * Allowed only in state 0, so it must precede prepare.
     */
    public void setPlaybackListener(@NonNull WeakCallbackHolder callback) {
        if (state != 0) {
            throw new IllegalStateException();
        }
        playbackListener = callback;
    }

    public void setProgressCallback(@Nullable PlayerListener callback) {
        progressCallback = callback;
    }

    /**
     * Allowed only in state 0. Single-source mode and the transition type are reset along with the
     * list.
     */
    public void setPlayInfos(@NonNull List<? extends PlayerControl> infos) {
        if (state != 0) {
            throw new IllegalStateException();
        }
        if (infos == null || infos.isEmpty()) {
            throw new IllegalArgumentException("the playInfos are empty");
        }
        skipNext = false;
        int size = infos.size();
        singleSource = size == 1;
        transitionType = 0;
        playInfos = new PlayerControl[size];
        for (int i = 0; i < size; ++i) {
            PlayerControl info = infos.get(i);
            if (info != null) {
                if (info.isEnabled()) {
                    playInfos[i] = info;
                } else {
                    playInfos[i] = info.copy();
                }
            }
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * The same as the List overload, but without the null-element check.
     */
    public void setPlayInfos(@NonNull PlayerControl... infos) {
        if (state != 0) {
            throw new IllegalStateException();
        }
        if (infos.length == 0) {
            throw new IllegalArgumentException("the playInfos are empty");
        }
        skipNext = false;
        singleSource = infos.length == 1;
        transitionType = 0;
        playInfos = new PlayerControl[infos.length];
        for (int i = 0; i < infos.length; ++i) {
            if (infos[i].isEnabled()) {
                playInfos[i] = infos[i];
            } else {
                playInfos[i] = infos[i].copy();
            }
        }
    }

    /**
     * Only a prepared or playing state moves to 4. Clearing pendingSeek stops a later setRange
     * from resuming playback on its own.
     */
    public void pause() {
        pendingSeek = false;
        handler.removeCallbacks(rangeStartRunnable);
        if (isInState(2, 3)) {
            currentPlayer.pause();
            if (nextPlayer.isPlaying()) {
                nextPlayer.pause();
            }
            state = 4;
        }
    }

    /**
     * Clears queued seeks and stops only the current player; the state is unchanged.
     */
    public void stop(int index) {
        skipNext = false;
        resetSeekState();
        currentPlayer.stop();
    }

    /**
     * Records the range and seeks the current player to window start plus rangeStart; for example,
     * 2000 plus 1500 gives 3500. It then starts that player, parks the next one at its window
     * start, and raises rangeStarted. It requires a valid currentIndex, which prepare sets.
     */
    public void startRange(int start, int duration) {
        handler.removeCallbacks(rangeStartRunnable);
        rangeStart = start;
        rangeDuration = duration;
        int offset = 0;
        if (rangeEnabled) {
            PlayerControl info = playInfos[currentIndex];
            offset = info.getWidth();
            if (offset < 0) offset = 0;
            final TimelineItem selectedClip = info.getSelectedClip();
            transitionType = 0;
            if (selectedClip != null) {
                if (selectedClip.isBlendTransition()) {
                    transitionType = 1;
                } else {
                    transitionType = 2;
                }
            }
        }
        currentPlayer.seekTo(offset + rangeStart, true);
        currentPlayer.start();
        if (!singleSource) {
            if (rangeEnabled) {
                int nextIndex = nextIndex();
                offset = playInfos[nextIndex].getWidth();
                if (offset < 0) offset = 0;
            }
            nextPlayer.seekTo(offset, true);
        }
        rangeStarted = true;
    }

    /**
     * The flag drives useFirstTransition.
     */
    public void setLoopDisabled(boolean arg0) {
        useFirstTransition = arg0;
    }

    /**
     * All pending handler messages are dropped before both players are released, and the state
     * becomes 7.
     */
    public void release() {
        resetSeekState();
        blendPending = false;
        state = 7;
        handler.removeCallbacksAndMessages(null);
        currentIndex = -1;
        currentPlayer.release();
        nextPlayer.release();
    }

    /**
     * Uses the same slot selection as setTransitions. With two clips, nothing changes unless clip
     * 0 has a transition, and clip 1's is updated only when present.
     */
    public void setTransitionTime(int blendDuration) {
        handler.removeCallbacks(rangeStartRunnable);
        final PlayerControl[] infos = playInfos;
        if (infos == null) {
            return;
        }
        if (singleSource) {
            final TimelineItem transition;
            if (useFirstTransition) {
                if (infos[0].getClip() == null) return;
                transition = infos[0].getClip();
            } else {
                if (infos[0].getSelectedClip() == null) return;
                transition = infos[0].getSelectedClip();
            }
            transition.setTime(blendDuration);
        } else if (infos.length == 2) {
            final TimelineItem transition1 = infos[0].getSelectedClip();
            if (transition1 == null) return;
            transition1.setTime(blendDuration);
            final TimelineItem transition2 = playInfos[1].getClip();
            if (transition2 != null) {
                transition2.setTime(blendDuration);
            }
        }
    }

    /**
     * Returns to state 0 with both players reset but not released, so setPlayInfos,
     * setPlaybackListener and prepare become allowed again.
     */
    public void reset() {
        resetSeekState();
        blendPending = false;
        handler.removeCallbacksAndMessages(null);
        currentIndex = -1;
        currentPlayer.reset();
        nextPlayer.reset();
        WeakCallbackHolder callback = playbackListener;
        if (callback != null) callback.stop();
        state = 0;
    }

    /**
     * For multiple clips, the counter is set to 1 and the marker cleared so rewindToStart starts
     * playback immediately instead of holding it.
     */
    public void play() {
        if (singleSource) {
            currentPlayer.seekTo(rangeStart, true);
            currentPlayer.start();
            state = 3;
            return;
        }
        pendingSeekPosition = -1;
        resumeCounter = 1;
        rewindToStart();
        state = 3;
        rangeStarted = true;
    }

    public void resume() {
        // A finish deferred as index + 100 during a delayed seek is replayed first.
        handler.removeCallbacks(rangeStartRunnable);
        if (rangeEnabled) {
            int seek = seekState;
            if (seek >= 100) {
                seekState = 0;
                onVideoFinish(seek - 100);
            }
        }
        if (isInState(2, 4, 5)) {
            // A queued range defers the start; setRange calls resume again once it applies the
            // range.
            if (pendingRangeIndex >= 0 && pendingRangeOffset >= 0) {
                pendingSeek = true;
                return;
            }
            resetSeekState();
            currentPlayer.start();
            if (rangeEnabled && waitForSeek && rangeStart >= 0 && rangeDuration > 0 && pendingSeekPosition >= 0) {
                nextPlayer.seekTo(pendingSeekPosition, true);
                pendingSeekPosition = -1;
            }
            // Because && binds tighter than ||, blendPending alone is enough to start the next
            // player.
            if (rangeEnabled && rangeStart >= 0 && rangeDuration > 0 && transitionType == 1 && nextPlayer.isPaused() || blendPending) {
                nextPlayer.start();
                blendPending = false;
            }
            state = 3;
            // In range mode, a resumed range is re-armed so the next arrival on clip 0 reports
            // onStateChanged again.
            if (rangeEnabled && waitForSeek && rangeStart >= 0 && rangeDuration > 0) {
                rangeStarted = true;
                WeakCallbackHolder callback = playbackListener;
                if (callback != null) callback.stop();
            }
        }
    }
}
