/*
 * Wraps a VideoPlayer and holds back commands issued before it is prepared: seekTo, start and
 * restart only record pending flags until the player's onPrepared callback replays them, the seek
 * first and then a start or restart. The player's other callbacks are passed on to an optional
 * PlayerEventListener, with buffering changes reported as onBeforeSeekFinish and clip end as
 * onLoopStart. The render target set through setRenderTarget also serves as the lock listener, so
 * lock and unlock reach the surface the player draws into. Calling pause, stop, reset or release
 * drops any queued start or restart.
 */
package com.elnenor.videosupportlibs.player2;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.videosupportlibs.player2.base.VideoPlayer;

public class DefaultPlayer implements IPlayer {
    /**
     * Set only by the onPrepared callback and cleared by resetState; decides whether a command
     * goes straight to the player or is queued.
     */
    private boolean prepared;
    /**
     * -1 means no queued seek; any value above -1 is replayed once preparation completes.
     */
    private int pendingSeekPosition = -1;
    /**
     * Both flags can be true after restart() followed by start() before preparation; onPrepared
     * then honours start only.
     */
    private boolean pendingStart;
    private boolean pendingRestart;
    @Nullable
    private OnPreparedListener preparedListener;
    @Nullable
    private PlayerCompletionListener lockListener;
    @NonNull
    private final VideoPlayer videoPlayer;
    private int videoId;
    private boolean seekExact;
    @Nullable
    private PlayerEventListener playListener;
    /**
     * Static, so one flag controls logging for every instance.
     */
    private static boolean logEnabled;

    /**
     * The playerCallback field initializer runs before this constructor body, so the listener
     * passed here is already built.
     */
    DefaultPlayer(boolean loop) {
        videoPlayer = new VideoPlayer(loop);
        videoPlayer.setEnabled(true);
        videoPlayer.setPlayerListener(playerCallback);
    }

    /**
     * Leaves the listeners, the id and the render surface on the player untouched; only pending
     * commands, the prepared flag and the lock target are cleared.
     */
    private void resetState() {
        pendingStart = false;
        pendingRestart = false;
        prepared = false;
        pendingSeekPosition = -1;
        seekExact = false;
        lockListener = null;
    }
    private VideoPlayer.PlayerListener playerCallback = new VideoPlayer.PlayerListener() {
        @Override
        protected void onBufferingChanged(boolean bufferingEnabled) {
            if(playListener != null){
                playListener.onBeforeSeekFinish(bufferingEnabled);
            }
        }

        @Override
        protected void onPrepared(VideoPlayer player) {
            if (logEnabled) Log.i("vvDefaultPlayer", "onPrepared: id="+videoId+", vid="+player.getId());
            // Set before notifying, so a prepared listener that calls seekTo or start gets a
            // direct call; such a seekTo also clears the queued seek, which is then not replayed.
            prepared = true;
            if (preparedListener != null) {
                // The second argument is true when no seek is queued, i.e. playback will begin
                // from the player's own position.
                preparedListener.onPrepared(DefaultPlayer.this, pendingSeekPosition < 0);
            }
            if (pendingSeekPosition > -1) {
                if (logEnabled) Log.i("vvDefaultPlayer", "seekTo: player after prepared pos="+pendingSeekPosition+", isEx="+seekExact);
                // The seek goes to the player before start or restart, so playback begins at the
                // queued position.
                player.seekTo(pendingSeekPosition, seekExact);
                pendingSeekPosition = -1;
                seekExact = false;
            }
            if (pendingStart) {
                pendingStart = false;
                player.start();
            } else if (pendingRestart) {
                pendingRestart = false;
                player.restart();
            }
        }

        @Override
        protected void onPositionChanged(int position) {
            if(playListener != null) {
                if (logEnabled) Log.i("vvDefaultPlayer", "onPositionChanged: vid="+videoId+", position=" + position);
                playListener.onPositionChanged(position);
            }
        }

        @Override
        protected void onClipStart() {
            if (logEnabled)Log.i("vvDefaultPlayer", "onClipStart: vid="+videoId+", listener="+(playListener == null ? "null" : "not null"));
            if(playListener != null){
                playListener.onReady();
            }
        }

        @Override
        protected void onFinish() {
            if(playListener != null){
                playListener.onFinish();
            }
        }

        @Override
        protected void onStart() {
            if(playListener != null){
                playListener.onStart();
            }
        }

        @Override
        protected void onClipEnd() {
            // The end of a clip is reported to the listener as the start of a loop.
            if(playListener != null){
                playListener.onLoopStart();
            }
        }

        @Override
        protected void onSeekCompleted(@NonNull VideoPlayer player) {
            if(playListener != null) {
                if (logEnabled) Log.i("vvDefaultPlayer", "onSeekCompleted: vid="+videoId);
                playListener.onSeekCompleted(DefaultPlayer.this);
            }
        }
    };

    @Override
    public void seekToPreviousFrame() {
        // Steps back one millisecond with an exact seek, e.g. position 1000 seeks to 999; at
        // position 0 nothing happens.
        long currentPosition = getPosition();
        if (currentPosition > 0) {
            //到前一帧
            seekTo((int)currentPosition-1, true);
        }
    }

    @Override
    public void setVolume(float volume) {
        videoPlayer.setVolume(volume);
    }

    @Override
    public void setId(int id) {
        this.videoId = id;
    }

    @Override
    public void seekTo(int milliseconds, boolean isExact) {
        // Any earlier queued seek is discarded. When unprepared, a queued start or restart is
        // cancelled too: start() then seekTo(500) before preparation ends with a seek to 500 and
        // no playback.
        pendingSeekPosition = -1;
        if (logEnabled) Log.i("vvDefaultPlayer", "seekTo: player vid="+videoId+", pos="+milliseconds+", isEx="+isExact+", pre="+prepared);
        if (prepared) {
            videoPlayer.seekTo(milliseconds, isExact);
        } else {
            pendingStart = false;
            pendingRestart = false;
            pendingSeekPosition = milliseconds;
            seekExact = isExact;
        }
    }

    @Override
    public void setPlayRange(long startTime, long endTime) {
        videoPlayer.setPlayRange(startTime, endTime);
    }

    @Override
    public void setRenderTarget(@NonNull PlayerCompletionListener callback) {
        // Only VideoSurface implementations are accepted; anything else throws a RuntimeException
        // without a message.
        if (!(callback instanceof VideoPlayer.VideoSurface)) {
            throw new RuntimeException();
        }
        this.lockListener = callback;
        videoPlayer.setVideoSurface((VideoPlayer.VideoSurface)callback);
    }

    @Override
    public void setOnPlayListener(@Nullable PlayerEventListener listener) {
        if (logEnabled) Log.i("vvDefaultPlayer", "setOnPlayListener: vid="+videoId+", listener="+(listener == null ? "null" : "not null"));
        this.playListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void refresh() {
        videoPlayer.refresh();
    }

    @Override
    public void unlock(int time) {
        if(lockListener != null){
            lockListener.unlock(time);
        }
    }

    @Override
    public void setPosition(int milliseconds) {
        videoPlayer.setPosition(milliseconds);
    }

    @Override
    public boolean isCompleted() {
        return videoPlayer.isCompleted();
    }

    @Override
    public boolean isLooping() {
        return videoPlayer.isLooping();
    }

    /**
     * Returns the same value as getCurrentPosition.
     */
    public long getPosition() {
        return videoPlayer.getCurrentPosition();
    }

    @Override
    public long getCurrentPosition() {
        return videoPlayer.getCurrentPosition();
    }

    @Override
    public int getId() {
        return videoId;
    }

    @Override
    public PlayerEventListener getOnPlayListener() {
        return playListener;
    }

    @Override
    public long[] getPlayRange() {
        return videoPlayer.getPlayRange();
    }

    @Override
    public float getVolume() {
        return videoPlayer.getVolume();
    }

    @Override
    public boolean isPlaying() {
        return videoPlayer.isPlaying();
    }

    @Override
    public void lock() {
        if(lockListener != null){
            lockListener.lock();
        }
    }

    @Override
    public void pause() {
        // Cancels queued start or restart so preparation finishing later does not begin playback.
        pendingStart = false;
        pendingRestart = false;
        videoPlayer.pause();
    }

    @Override
    public void prepare() {
        // Calling it twice without reset or release in between throws; the stored id is passed to
        // the player.
        if (prepared) throw new IllegalStateException();
        videoPlayer.prepare(videoId);
    }

    @Override
    public void release() {
        resetState();
        unlock(0);
        videoPlayer.release();
    }

    @Override
    public void reset() {
        resetState();
        unlock(0);
        videoPlayer.reset();
    }

    @Override
    public void restart() {
        // When unprepared, a queued seek and start are dropped, so after preparation the player
        // restarts and nothing else is replayed.
        pendingRestart = false;
        if (prepared) {
            videoPlayer.restart();
        } else {
            pendingSeekPosition = -1;
            pendingStart = false;
            pendingRestart = true;
        }
    }

    @Override
    public void setDataSource(@NonNull String path) {
        videoPlayer.setDataSource(path);
    }

    @Override
    public void start() {
        // When unprepared the request is queued, but a pending restart flag set earlier stays in
        // place.
        pendingStart = false;
        if (prepared) {
            videoPlayer.start();
        } else {
            pendingStart = true;
        }
    }

    @Nullable
    @Override
    public String getDataSource() {
        return videoPlayer.getDataSource();
    }

    @Override
    public void setDuration(int duration) {
        videoPlayer.setDuration(duration);
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPaused() {
        return videoPlayer.isPaused();
    }

    @Override
    public void clearRange() {
        videoPlayer.setPlayRange(0, -1);
    }

    @Override
    public void stop() {
        // Cancels queued start or restart before stopping the player.
        pendingStart = false;
        pendingRestart = false;
        videoPlayer.stop();
    }
}
