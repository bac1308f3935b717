/*
 * Plays one looping video onto a TextureView through a MediaPlayer, with a black cover view over
 * it until frames arrive. setDataSource stores the source, resets the player and prepares
 * asynchronously. onSurfaceTextureAvailable creates the Surface and prepares the stored source
 * again. onPrepared seeks to any saved position, then starts or stays paused according to
 * playWhenPrepared. playState mirrors the player as the listeners and pause/resume see it. When
 * the texture is destroyed, the player is released and its position kept for the next prepare.
 */
package com.elnenor.videologlibs.camera.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public class SimpleVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    private FrameLayout container;
    private TextureView textureView;
    private View coverView;
    private Surface surface;
    private MediaPlayer mediaPlayer;

    /**
     * Holds one of the MPS_ values. The listeners, pause, resume, setDataSource and
     * onSurfaceTextureDestroyed set it, and pause and resume choose their action by it.
     */
    private int playState = MPS_IDLE;
    /**
     * A false value lasts for one prepare only: onPrepared leaves the player paused and sets it
     * back to true.
     */
    private boolean playWhenPrepared = true;
    /**
     * Frames seen since the cover was last shown, counted up to 2; the second frame hides the
     * cover.
     */
    private int updateCount;

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingListener;

    /**
     * Playback position saved when the surface is destroyed. The next onPrepared seeks to it and
     * clears it, and release sets it to 0.
     */
    private int seekPosition;
    /**
     * Kept so onSurfaceTextureAvailable can prepare the same source again on a new surface.
     */
    private String dataSource;

    public SimpleVideoPlayer(@NonNull Context context) {
        super(context);

        initListeners();
        initViews();
    }

    /**
     * Showing the cover zeroes updateCount, so the next frames hide it again.
     */
    private void setCoverVisible(boolean show) {
        if (coverView != null) {
            if (show) {
                updateCount = 0;
            }
            coverView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    private void initListeners() {
        if (preparedListener == null) {
            preparedListener = new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    playState = MPS_PREPARED;
                    try {
                        // Seeking before start lets a player rebuilt after the surface was lost
                        // resume near where it stopped instead of at 0.
                        if (seekPosition > 0) {
                            mp.seekTo(seekPosition);
                            seekPosition = 0;
                        }
                        if (playWhenPrepared) {
                            mp.start();
                            playState = MPS_STARTED;
                        } else {
                            playState = MPS_PAUSED;
                            playWhenPrepared = true;
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        if (completionListener == null) {
            completionListener = new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playState = MPS_PLAYBACK_COMPLETED;
                }
            };
        }

        if (errorListener == null) {
            errorListener = new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    playState = MPS_ERROR;
                    // Returning false tells MediaPlayer the error was not handled here.
                    return false;
                }
            };
        }

        if (infoListener == null) {
            infoListener = new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Buffering while paused becomes MPS_BUFFERING_PAUSED, otherwise
                    // MPS_BUFFERING_START. Buffering end returns these to MPS_PAUSED and
                    // MPS_STARTED. Other info codes leave the state alone.
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            if (playState == MPS_PAUSED || playState == MPS_BUFFERING_PAUSED) {
                                playState = MPS_BUFFERING_PAUSED;
                            } else {
                                playState = MPS_BUFFERING_START;
                            }
                            break;
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            if (playState == MPS_BUFFERING_START) {
                                playState = MPS_STARTED;
                            }
                            if (playState == MPS_BUFFERING_PAUSED) {
                                playState = MPS_PAUSED;
                            }
                            break;
                    }
                    return false;
                }
            };
        }

        if (videoSizeListener == null) {
            videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    // no op
                }
            };
        }

        if (bufferingListener == null) {
            bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // no op
                }
            };
        }
    }

    /**
     * Reuses the existing player after reset() returns it to idle, or creates one. Then it applies
     * movie audio, looping and the current surface, which is null if no texture exists yet, and
     * attaches the listeners.
     */
    private void resetPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        // AudioAttributes and setAudioAttributes exist from API 21; older versions use the music
        // stream type.
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build();
            mediaPlayer.setAudioAttributes(attrs);
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        mediaPlayer.setLooping(true);
        mediaPlayer.setSurface(surface);

        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);

    }

    /**
     * The black container lies under the texture. coverView is added to this layout after the
     * container, so it draws on top and hides the texture while visible.
     */
    private void initViews() {
        container = new FrameLayout(getContext());
        container.setBackgroundColor(0xFF000000);
        LayoutParams containerLp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(container, containerLp);

        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        FrameLayout.LayoutParams textureLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(textureView, textureLp);

        coverView = new View(getContext());
        coverView.setBackgroundColor(0xFF000000);
        coverView.setVisibility(GONE);
        FrameLayout.LayoutParams coverLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(coverView, coverLp);
    }

    /**
     * Drops the listener fields and detaches them from the current player, so no more player
     * callbacks reach this view. The surface field is cleared too.
     */
    public void releaseListeners() {
        preparedListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
        videoSizeListener = null;
        bufferingListener = null;
        surface = null;
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
        }
    }

    /**
     * False when no player exists, for example after release or after the texture is destroyed.
     */
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Started or buffering playback pauses; before preparation, the next prepare does not start
     * playback; other states are ignored.
     */
    public void pause() {
        switch (playState) {
            case MPS_IDLE:
                // The next onPrepared then moves to MPS_PAUSED instead of starting.
                playWhenPrepared = false;
                break;
            case MPS_STARTED:
                playState = MPS_PAUSED;
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                break;
            case MPS_BUFFERING_START:
                playState = MPS_BUFFERING_PAUSED;
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                break;
        }
    }

    /**
     * The two paused states resume; before preparation, the next prepare starts playback.
     */
    public void resume() {
        switch (playState) {
            case MPS_IDLE:
                playWhenPrepared = true;
                break;
            case MPS_PAUSED:
                playState = MPS_STARTED;
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                break;
            case MPS_BUFFERING_PAUSED:
                playState = MPS_BUFFERING_START;
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                break;
        }
    }

    /**
     * Frees the player and the saved position, so a later prepare starts from 0. Shows the cover
     * until frames arrive again. The Surface and dataSource are kept.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        seekPosition = 0;
        setCoverVisible(true);
    }

    /**
     * Creates the Surface only if none exists, then prepares the stored source again. Before any
     * setDataSource the source is null and that call returns at once.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (this.surface == null) {
            this.surface = new Surface(surface);
        }
        setDataSource(dataSource);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // no op
    }

    /**
     * Saves the position before releasing the player so the next prepare can seek back. Returning
     * true lets the TextureView release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        playState = MPS_IDLE;
        try {
            if (mediaPlayer != null) {
                seekPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The first frame schedules a check 1000 ms later, and the second hides the cover at once.
     * Frames at 0 and 33 ms hide it at 33 ms; a single frame hides it at 1000 ms. After the count
     * reaches 2, frames do nothing until the cover shows again.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (updateCount < 2) {
            if (updateCount == 0 && coverView != null) {
                coverView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the cover was shown again in the meantime, updateCount is 0 and this
                        // run leaves it visible.
                        if (updateCount > 0 && coverView != null) {
                            if (coverView.getVisibility() == VISIBLE) {
                                setCoverVisible(false);
                            }
                        }
                    }
                }, 1000);
            }
            updateCount++;
            if (updateCount == 2) {
                if (coverView != null && coverView.getVisibility() == VISIBLE) {
                    setCoverVisible(false);
                }
            }
        }
    }

    /**
     * Null or empty sources are ignored, leaving the player as it was. Otherwise the player is
     * reset and prepared asynchronously, and playback begins in onPrepared. A failure from
     * setDataSource or prepareAsync is printed and leaves playState at MPS_IDLE.
     */
    public void setDataSource(String dataSource) {
        if (TextUtils.isEmpty(dataSource)) {
            return;
        }
        this.dataSource = dataSource;
        resetPlayer();
        playState = MPS_IDLE;
        try {
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlayWhenPrepared(boolean play) {
        this.playWhenPrepared = play;
    }

    /**
     * Sizes the texture to the rect and uses its fields as margins. For example, Rect(10, 20, 110,
     * 220) gives a 100 by 200 texture with left and top margins 10 and 20. The cast holds because
     * initViews adds the texture to a FrameLayout.
     */
    public void setSize(Rect overlaySize) {
        if (textureView != null) {
            FrameLayout.LayoutParams lp = (LayoutParams) textureView.getLayoutParams();
            lp.width = overlaySize.width();
            lp.height = overlaySize.height();
            lp.setMargins(overlaySize.left, overlaySize.top, overlaySize.right, overlaySize.bottom);
            textureView.requestLayout();
        }
    }

    /**
     * Only these values are assigned to playState. MPS_PREPARED is replaced before onPrepared
     * returns unless seekTo or start throws.
     */
    private final static int MPS_IDLE = 0;
    private final static int MPS_ERROR = -1;
    private final static int MPS_PREPARED = 2;
    private final static int MPS_STARTED = 3;
    private final static int MPS_PAUSED = 4;
    private final static int MPS_BUFFERING_START = 5;
    private final static int MPS_BUFFERING_PAUSED = 6;
    private final static int MPS_PLAYBACK_COMPLETED = 7;

}
