/*
 * Plays one looping video in a list, streaming it through a local caching proxy onto a TextureView
 * placed under a cover image. A caller sets the path, cover URL and listeners, then calls
 * prepare(), which re-adds the texture view; the texture's first availability starts the player,
 * and later re-adds get the stored texture back so the same Surface keeps drawing. Player
 * callbacks drive the cover fade, a 50 ms progress loop and the ProgressListener events, and
 * landscape videos follow device rotation. Detaching releases the player, proxy, surface and
 * texture for prepare() to rebuild.
 */
package com.velrivex.ctrls.listvideocontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.ViewIds;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrivex.common.listener.CompletionListener;
import com.velrivex.common.listener.ProgressListener;
import com.velrivex.utils.Utils;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.garnefen.circle.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ListVideoViewV175 extends RelativeLayout implements TextureView.SurfaceTextureListener {

    private DecimalFormat progressFormat = new DecimalFormat("00");
    private int duration; // in milliseconds
    private CompletionListener cacheStateListener;
    private ProgressListener playStateListener;

    /**
     * Shared by the proxy and by deleteCachedFiles, so the error path can remove exactly the files
     * the proxy wrote for the current path.
     */
    String cacheDirectory = StoragePaths.localPageVideoCacheDir;
    Context context;
    int matchParentSize = ViewGroup.LayoutParams.MATCH_PARENT;
    int wrapContentSize = ViewGroup.LayoutParams.WRAP_CONTENT;

    ImageView coverImage;
    private ImageView playIcon;
    RelativeLayout.LayoutParams layoutParams;
    AspectTextureView textureView;
    /**
     * Held across texture view re-adds; while it is non-null, onSurfaceTextureDestroyed keeps the
     * TextureView from releasing it.
     */
    SurfaceTexture surfaceTexture;
    Surface surface;
    MediaPlayer mediaPlayer;
    HttpProxyCacheServer httpProxy;
    /**
     * Bound to the constructing thread's looper; progressRunnable is the only thing posted to it
     * here, so removeProgressCallbacks can clear the whole queue.
     */
    Handler handler = new Handler();

    private OrientationEventListener orientationListener;
    /**
     * Current texture rotation in degrees, 0, 90 or 270 from the orientation listener, reset to 0
     * whenever that listener stops.
     */
    private int rotation;
    /**
     * Set by prepare() and cleared at the next render start, which fades the cover only when a
     * prepare() came before it.
     */
    private boolean isPrepared;
    /**
     * Starts at 0, becomes 1 at each render start and -1 on error, which is what gates the error
     * retry.
     */
    private int playState;
    String path;

    /**
     * Progress loop: reposts itself every 50 ms while a player exists and reports position against
     * the prepared duration; with no player it reports a pause instead and stops reposting.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                postProgressUpdate(50);
                int position = mediaPlayer.getCurrentPosition();
                notifyProgress(position, duration);
            } else {
                notifyBufferingStart();
            }
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Playback starts as soon as asynchronous preparation finishes; the cover stays up
            // until infoListener sees the first frame.
            duration = mp.getDuration();
            mp.start();
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (playStateListener != null) {
                playStateListener.onFinish();
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Drops this path's cached files before resetting the view. Returning true keeps the
            // player from also firing the completion callback. Retries once; another try needs a
            // frame rendered first, so an error that persists doesn't retry forever.
            boolean retry = playState != -1;
            playState = -1;
            mp.reset();
            deleteCachedFiles(cacheDirectory);
            // prepare() re-adds the texture view, but because surfaceTexture is kept, any texture
            // callback that follows only re-attaches the stored texture and does not start
            // playback, which is why startPlayback is called directly below.
            prepare();
            if (retry) {
                startPlayback();
            }
            return true;
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {

                // Buffering stops the progress loop and reports a pause followed by onFirst, the
                // same event prepare() sends; only a later render start restarts the loop.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    removeProgressCallbacks();
                    notifyBufferingStart();
                    notifyPlayStart();
                    break;
                }

                // First frame drawn: the cover fades out over 200 ms if prepare() ran since the
                // last frame, otherwise it is hidden at once; then onSecond and onStart are
                // reported and the progress loop starts immediately.
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                    playState = 1;
                    hideCoverImage(isPrepared);
                    isPrepared = false;
                    notifyRenderStart();
                    notifyPlaying();
                    postProgressUpdate(0);
                    break;
                }

            }
            // Returns true for every info code, handled or not.
            return true;
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Only wider-than-tall videos start following device rotation; the current rotation is
            // applied either way, and AspectTextureView measures with swapped sides at 90 and 270.
            if (width > height) {
                startOrientationListener();
            }
            textureView.setVideoSize(width, height);
            textureView.setRotation(rotation);
        }
    };

    public ListVideoViewV175(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListVideoViewV175(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }

    /**
     * Maps a sensor angle to a view rotation with dead zones: 345 to 15 gives 0, 75 to 134 gives
     * 270, 226 to 284 gives 90, and any other angle, e.g. 50 or 180, keeps the current rotation,
     * so wobble near a boundary doesn't flip it.
     */
    private int rotationForAngle(int angle) {
        int newRotation = rotation;
        if (angle >= 345 || angle <= 15) {
            newRotation = 0;
        } else if (angle >= 75 && angle < 135) {
            newRotation = 270;
        } else if (angle > 225 && angle < 285) {
            newRotation = 90;
        }
        return newRotation;
    }

    private void notifyProgress(int position, int duration) {
        if (playStateListener != null) {
            playStateListener.onProgress(position, duration);
        }
    }

    private void postProgressUpdate(long delayMillis) {
        handler.postDelayed(progressRunnable, delayMillis);
    }

    /**
     * Builds the fixed children, a full-size centered cover with the default background color and
     * then a centered play icon that starts hidden; resetTextureView later adds the texture view
     * below both.
     */
    private void init(Context context) {
        this.setBackgroundColor(Color.BLACK);
        // cover image
        this.coverImage = new ImageView(this.context);
        this.coverImage.setId(ViewIds.autoplay_firstframe);
        this.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        this.coverImage.setBackgroundColor(getResources().getColor(ColorRes.bg_color));   // default color
        this.layoutParams = new RelativeLayout.LayoutParams(matchParentSize, matchParentSize);
        this.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(this.coverImage, this.layoutParams);
        // play icon
        this.playIcon = new ImageView(context);
        this.layoutParams = new RelativeLayout.LayoutParams(wrapContentSize, wrapContentSize);
        this.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.playIcon.setImageResource(DrawableIds.opus_video_icon);
        this.playIcon.setOnTouchListener(Utils.getTouchListener());
        this.addView(this.playIcon, this.layoutParams);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        hidePlayIcon();
    }

    /**
     * Deletes every file in the directory whose name contains the hash of the current path, which
     * matches the names CacheFileNameGenerator gives the proxy; with an empty path nothing is
     * deleted, and any failure while listing or deleting is logged and ends the pass.
     */
    private void deleteCachedFiles(String directoryStr) {
        try {
            ArrayList<File> allFiles = new ArrayList();
            collectFiles(allFiles, directoryStr);
            for (int i = 0; i < allFiles.size(); i++) {
                File file = (File) allFiles.get(i);
                if (!TextUtils.isEmpty(path) && file.getName().contains(Utils.hashKey(path))) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class CacheFileNameGenerator implements FileNameGenerator {

        @Override
        public String generate(String url) {
            return Utils.hashKey(url) + ".cmp4";
        }

    }

    /**
     * Takes only plain files from the top level of the directory and does not enter
     * subdirectories; if the directory can't be listed, the resulting exception reaches
     * deleteCachedFiles' catch.
     */
    private void collectFiles(ArrayList<File> allFiles, String directoryStr) {
        File directory = new File(directoryStr);
        File[] files = directory.listFiles();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isFile()) {
                allFiles.add(file);
            }
        }
    }

    /**
     * Does nothing when the cover is already hidden; with a fade it stays visible until the 200 ms
     * animation ends and only then becomes GONE.
     */
    private void hideCoverImage(boolean withFadeOut) {
        if (coverImage.getVisibility() != View.VISIBLE) {
            return;
        }

        if (withFadeOut) {
            Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0f);
            fadeOutAnimation.setDuration(200);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    coverImage.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            coverImage.startAnimation(fadeOutAnimation);
        } else {
            coverImage.setVisibility(View.GONE);
        }
    }

    /**
     * Removing and re-adding at index 0 keeps the texture below the cover and icon, and the
     * re-added TextureView gets a new surface, which arrives through onSurfaceTextureAvailable; on
     * the first call the remove has nothing to remove.
     */
    private void resetTextureView() {
        removeView(textureView);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(textureView, 0, lp);
    }

    /**
     * An empty URL keeps the current bitmap and only sets a light grey background. Otherwise the
     * old bitmap is cleared and the view is tagged with the URL hash, so a load that finishes
     * after the view was given another URL fails the tag check and is dropped.
     */
    private void showFirstFrame(final String url) {
        if (TextUtils.isEmpty(url)) {
            coverImage.setBackgroundColor(0xffe5e5e5);
        } else {
            coverImage.setBackgroundColor(Color.BLACK);
            coverImage.setImageBitmap(null);
            coverImage.setTag(Utils.hashKey(url));
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.with(context);
            imageRequestBuilder.load2(url);
            imageRequestBuilder.asBitmap2();
            imageRequestBuilder.thumbnail(0.1f);
            imageRequestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
            imageRequestBuilder.into(new SimpleImageCallback<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource) {
                    if (Utils.hashKey(url).equals(coverImage.getTag())) {
                        coverImage.setImageBitmap(resource);
                    }
                }
            });
        }
    }

    private void notifyRenderStart() {
        if (playStateListener != null) {
            playStateListener.onSecond(null);
        }
    }

    private void hidePlayIcon() {
        if (playIcon.getVisibility() != View.VISIBLE) {
            return;
        }
        playIcon.setVisibility(View.GONE);
    }

    private void notifyBufferingStart() {
        if (playStateListener != null) {
            playStateListener.onPause();
        }
    }

    /**
     * Re-attached on every startPlayback, including the retry after the reset in the error
     * listener.
     */
    private void attachListeners() {
        mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
    }

    private void ensurePlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    /**
     * Builds a new proxy server with hashed file names, the shared cache directory and a cap of
     * 1024 * 1024 * 1024 = 1,073,741,824 bytes.
     */
    private HttpProxyCacheServer getProxy() {
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context);
        builder.fileNameGenerator(new ListVideoViewV175.CacheFileNameGenerator());
        builder.maxCacheSize(1024 * 1024 * 1024);
        builder.cacheDirectory(new File(cacheDirectory));
        return builder.build();
    }

    /**
     * Replaces any earlier listener, which also resets rotation to 0, then applies each known
     * sensor reading that maps to a different rotation.
     */
    private void startOrientationListener() {
        stopOrientationListener();
        orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                int newRotation = rotationForAngle(orientation);
                if (rotation == newRotation) {
                    return;
                }
                // rotation only advances once the texture view exists, so a later reading can
                // apply the same change again.
                if (textureView != null) {
                    textureView.setRotation(newRotation);
                    rotation = newRotation;
                }
            }
        };
        orientationListener.enable();
    }

    private void ensureTextureView() {
        if (textureView == null) {
            textureView = new AspectTextureView(context);
            textureView.setSurfaceTextureListener(this);
        }
    }

    /**
     * Needs surfaceTexture to be set first. Reuses or creates the player, points it at this view's
     * Surface, replaces any previous proxy with a fresh one and loads the path through the proxy
     * URL; preparedListener finishes the start.
     */
    private void startPlayback() {
        try {
            setKeepScreenOn(true);
            // The player released on detach is made anew when the view is attached again.
            ensurePlayer();
            mediaPlayer.setLooping(true);
            attachListeners();
            // The Surface is created once per attach from the first texture and reused afterwards.
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            mediaPlayer.setSurface(surface);
            shutDownProxy();
            httpProxy = getProxy();
            // The cache listener is registered only for a non-empty path.
            if (!TextUtils.isEmpty(path)) {
                httpProxy.registerCacheListener(cacheListener, path);
            }
            mediaPlayer.setDataSource(getContext(), Uri.parse(httpProxy.getProxyUrl(path)));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {

        }
    }

    /**
     * The cache listener is unregistered before shutdown, so the old proxy sends no more
     * completion reports.
     */
    private void shutDownProxy() {
        if (httpProxy != null) {
            httpProxy.unregisterCacheListener(cacheListener);
            httpProxy.shutdown();
            httpProxy = null;
        }
    }

    /**
     * Also resets rotation to 0, so stopping forgets the last sensor rotation.
     */
    private void stopOrientationListener() {
        rotation = 0;
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
    }

    /**
     * A null token removes every callback and message on this handler, which stops the progress
     * loop.
     */
    private void removeProgressCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears the cover's animation and shows it only when it is not already visible.
     */
    private void showCoverImage() {
        if (coverImage.getVisibility() != View.VISIBLE) {
            coverImage.clearAnimation();
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    private void notifyPlayStart() {
        if (playStateListener != null) {
            playStateListener.onFirst(null);
        }
    }

    /**
     * Reports cache completion at 99 percent or more; each later update at that level calls it
     * again, so the listener may be called more than once.
     */
    private CacheListener cacheListener = new CacheListener() {
        @Override
        public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
            if (cacheStateListener != null && percentsAvailable >= 99) {
                cacheStateListener.onComplete();
            }
        }
    };

    private void notifyPlaying() {
        if (playStateListener != null) {
            playStateListener.onStart();
        }
    }

    /**
     * Resets the view for playback: cover shown, onFirst reported, player and texture view
     * ensured, and the texture re-added so its surface comes through onSurfaceTextureAvailable; it
     * also marks the next first frame to fade the cover.
     */
    public void prepare() {
        showCoverImage();
        notifyPlayStart();
        ensurePlayer();
        ensureTextureView();
        resetTextureView();
        isPrepared = true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try {
            // The first texture is stored and starts playback; any later texture from a re-add is
            // swapped for the stored one, so the existing Surface keeps drawing without a restart.
            if (this.surfaceTexture == null) {
                this.surfaceTexture = surface;
                startPlayback();
            } else {
                textureView.setSurfaceTexture(this.surfaceTexture);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopOrientationListener();
        removeProgressCallbacks();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        shutDownProxy();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void setFirstFrame(String url) {
        showFirstFrame(url);
    }

    public void setOnPlayIconClickListener(OnClickListener listener) {
        this.playIcon.setOnClickListener(listener);
    }

    /**
     * Read when playback starts and when the error listener deletes cached files, so it needs to
     * be set before the texture becomes available.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public void setVideoCacheStateListener(CompletionListener cacheStateListener) {
        this.cacheStateListener = cacheStateListener;
    }

    public void setVideoPlayStateListener(ProgressListener playStateListener) {
        this.playStateListener = playStateListener;
    }
}
