/*
 * Wraps an AVMediaPlayer and tracks whether a source is set, the position to start from, and
 * whether playback should begin after preparation. setSource loads a URI or an asset path, and
 * setScope or seekAndPlay record the start position. reload stops and re-prepares the player with
 * an auto-start choice. When preparation finishes, the prepared listener seeks to the recorded
 * position and starts only if a start is pending and that position lies before the end.
 * seekAndPlay, reload and resume do nothing until a source is set.
 */
package com.elnenor.beautymusiclibs.implementation;

import android.content.Context;
import android.content.res.AssetManager;

import com.elnenor.beautymusiclibs.utils.UriUtils;
import com.elnenor.media.AVInfo;
import com.elnenor.media.avmediaplayer.AVMediaPlayer;

public class MediaPlayerWrapper {
    /**
     * Set by reload and read by the prepared listener to decide whether to start playback;
     * cancelPendingStart clears it.
     */
    private boolean pendingStart;
    private AVMediaPlayer player;
    /**
     * Position used by the prepared listener's seek and by isReadyToPlay. It is zero until
     * setScope or seekAndPlay changes it.
     */
    private int seekPosition = 0;
    private boolean sourceSet;
    private Context context;

    public MediaPlayerWrapper(Context context) {
        this.context = context;
        this.player = new AVMediaPlayer(false, false);
        setupListeners();
    }

    private void setupListeners() {
        this.player.setOnPreparedListener(new AVMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(AVMediaPlayer mediaPlayer) {
                if (MediaPlayerWrapper.this.sourceSet && MediaPlayerWrapper.this.player != null) {
                    AVMediaPlayer currentPlayer = MediaPlayerWrapper.this.player;
                    int position = MediaPlayerWrapper.this.seekPosition;
                    currentPlayer.seek(position, false);
                    // Starting is skipped when the seek position is at or past the duration, even
                    // if a start is pending.
                    if (MediaPlayerWrapper.this.pendingStart && MediaPlayerWrapper.this.isReadyToPlay()) {
                        MediaPlayerWrapper.this.player.start();
                    }
                }
            }
        });
        this.player.setOnPlayStatusListener(new AVMediaPlayer.OnPlayStatusListener() {
            @Override
            public void onCompletion(AVMediaPlayer mediaPlayer) {
            }

            @Override
            public void onVideoChanged(AVMediaPlayer mediaPlayer, int index, String path, AVInfo info, boolean changed) {
            }
        });
        this.player.setOnSeekCompleteListener(new AVMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(AVMediaPlayer mediaPlayer) {
            }
        });
        this.player.setOnErrorListener(new AVMediaPlayer.OnErrorListener() {
            @Override
            public void onError(AVMediaPlayer mediaPlayer, int errorCode) {
            }
        });
    }

    /**
     * The position is stored before it is forwarded, so later preparations seek to the same point.
     */
    public void setScope(int seekPosition, int period, boolean looping) {
        this.seekPosition = seekPosition;
        if (this.player != null) {
            AVMediaPlayer currentPlayer = this.player;
            int position = this.seekPosition;
            currentPlayer.setScope(position, period, looping);
        }
    }

    public void seekAndPlay(int position, boolean autoStart) {
        if (this.player == null || !this.sourceSet) {
            return;
        }

        this.seekPosition = position;
        this.player.seek(position, false);

        if (autoStart) {
            this.player.start();
        }
    }

    public void setSource(String uriSource) {
        if (this.player == null) {
            return;
        }

        // A null source only clears sourceSet, which turns seekAndPlay, reload and resume into
        // no-ops; the player itself is not touched.
        if (uriSource == null) {
            this.sourceSet = false;
            return;
        }

        this.sourceSet = true;
        if (UriUtils.isUri(uriSource)) {
            this.player.setVideoSource(new String[]{uriSource});
        } else {
            // Non-URI sources are loaded from the app's assets
            AssetManager assetManager = this.context.getAssets();
            this.player.setAssetManager(assetManager);
            this.player.setVideoSource(new String[]{uriSource});
        }
    }

    public void reload(boolean autoStart) {
        if (!this.sourceSet || this.player == null) {
            return;
        }

        try {
            // pendingStart is set before stop and prepareAsync so the prepared listener sees the
            // current choice. Any exception is printed and otherwise swallowed.
            this.pendingStart = autoStart;
            this.player.stop();
            this.player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the duration exceeds the stored seek position. For example, duration 30000
     * with position 12000 leaves 18000, so true; position 30000 leaves 0, so false.
     */
    public boolean isReadyToPlay() {
        int duration = this.player.getDuration();
        int position = this.seekPosition;
        return (duration - position > 0);
    }

    public void setLooping(boolean looping) {
        if (this.player != null) {
            this.player.setLooping(looping);
        }
    }

    public boolean isPlaying() {
        return this.player != null && this.player.isPlaying();
    }

    public void pause() {
        if (this.player != null && this.player.isPlaying()) {
            this.player.pause();
        }
    }

    public void release() {
        if (this.player != null) {
            this.player.release();
        }
    }

    /**
     * This only clears the flag, so the next preparation still seeks but does not start.
     */
    public void cancelPendingStart() {
        this.pendingStart = false;
    }

    public void resume() {
        // Starts from wherever the player currently is, without seeking, and does nothing while
        // already playing.
        if (this.player == null || this.player.isPlaying() || !this.sourceSet) {
            return;
        }

        this.player.start();
    }

    public void stop() {
        if (this.player != null) {
            this.player.stop();
        }
    }
}
