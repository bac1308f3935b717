/*
 * Plays a local video file into a TextureView it creates, letterboxes the picture to the video's
 * aspect ratio, and lets a horizontal drag scrub through playback. The player is opened only once
 * a valid path has been set and the texture's surface exists. setVideoPath and
 * onSurfaceTextureAvailable each run the same open sequence, so whichever happens last does the
 * open. prepared records that the player has been opened on a live surface, and playWhenReady
 * remembers a start() requested before that. Width, height and rotation read with
 * MediaMetadataRetriever drive the scale transform. release() frees the player and the surface and
 * detaches the texture listener.
 */
package cn.garmevio.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.elnenor.videosupportlibs.d.MediaPlayerImpl;
import com.elnenor.videosupportlibs.d.VideoPlayer2;

import java.io.File;

@SuppressLint("ClickableViewAccessibility")
public class VideoPlayerView2 extends FrameLayout implements TextureView.SurfaceTextureListener {
    @NonNull
    private Context context;
    private VideoPlayer2 player;
    private TextureView textureView;
    private String videoPath;
    private boolean prepared;
    private boolean playWhenReady;

    // video media metadata
    private int videoWidth;
    private int videoHeight;
    private int videoRotation;

    private PlayListener onPlayListener; //播放监听器

    private Surface surface;

    /**
     * TextureView stretches the video to fill the view, so scaling one axis down restores the
     * aspect ratio. For example, a 1920x1080 video with rotation 0 has a ratio of about 1.778. In
     * a 1080x1920 view, viewRatio is 0.5625, which takes the else branch: sx = 1 and sy is about
     * 0.316, so the picture is about 607 px tall and is shifted down about 656 px to center it.
     */
    private Runnable transformTask = new Runnable() {
        @Override
        public void run() {
            Matrix matrix = new Matrix();
            int viewWidth = textureView.getWidth();
            int viewHeight = textureView.getHeight();
            float ratio = getVideoRatio();

            // The transform is skipped while the view is not laid out or the ratio is unknown (0),
            // so the previous transform stays in place.
            if (viewWidth != 0 && viewHeight != 0 && ratio != 0) {
                float viewRatio = viewWidth / (float) viewHeight;

                float sx, sy;
                if (viewRatio > ratio) {
                    sy = 1f;
                    sx = ratio / viewRatio;
                } else {
                    sx = 1f;
                    sy = viewRatio / ratio;
                }
                matrix.setScale(sx, sy);
                // 居中
                matrix.postTranslate((1f - sx) / 2f * viewWidth, (1f - sy) / 2f * viewHeight);
                textureView.setTransform(matrix);
            }
        }
    };

    private float lastTouchX;
    private boolean touchPlaying;
    private boolean startNotified;

    /**
     * Touches are not consumed before the player is opened. DOWN pauses playback. Each MOVE seeks
     * 200 forward if the finger moved right since the last event, and 200 back otherwise, never
     * below 0. For example, from position 100 a leftward move seeks to 0 instead of -100. UP
     * resumes playback and returns before lastTouchX is updated.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!prepared) {
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    player.pause();
                    touchPlaying = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    long position = player.getCurrentPosition();
                    float x = event.getX();
                    if (x - lastTouchX > 0) {
                        position += 200;
                    } else {
                        position -= 200;
                        position = position < 0 ? 0 : position;
                    }
                    player.seekTo((int) position);
                    break;
                case MotionEvent.ACTION_UP:
                    player.start();
                    touchPlaying = true;
                    return true;
                default:
                    return true;
            }
            lastTouchX = event.getX();
            return true;
        }
    };

    public VideoPlayerView2(@NonNull Context context) {
        super(context);
        this.context = context;

        init();
    }

    /**
     * 读取视频的媒体数据
     */
    private void loadMetadata(String videoPath) {
        // Any failure is printed and leaves the fields that were not yet assigned at their old
        // values. For example, a missing key makes Integer.valueOf throw on null. Because width is
        // assigned first, a failure on height can leave a new width paired with an old height.
        MediaMetadataRetriever metadataRetriever = null;
        try {
            metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(videoPath);

            String widthInMetadata = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightInMetadata = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotationInMetadata = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            videoWidth = Integer.valueOf(widthInMetadata);
            videoHeight = Integer.valueOf(heightInMetadata);
            videoRotation = Integer.valueOf(rotationInMetadata);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (metadataRetriever != null) {
                try { metadataRetriever.release(); } catch(Exception e) { e.printStackTrace(); }
            }
        }
    }

    private void init() {
        // Only the first onStart from the player reaches onPlayListener. If no listener is set at
        // that point, startNotified stays false, so a later onStart can still notify one.
        player = new MediaPlayerImpl(context);
        player.initialize();
        player.setListener(new VideoPlayer2.VideoPlayerListener() {
            @Override
            public void onStart() {
                if (!startNotified && onPlayListener != null) {
                    startNotified = true;
                    onPlayListener.onStart();
                }
            }

            @Override
            public void onSeekComplete(VideoPlayer2 mp) {
            }

            @Override
            public void onFinish() {
            }
        });

        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(textureView, params);

        setOnTouchListener(touchListener);
    }

    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * 按视频长宽比居中缩放画面
     */
    private void updateTransform() {
        Thread currentThread = Thread.currentThread();
        // setTransform must run on the UI thread, so the task runs directly on the main thread and
        // is posted to it from any other thread.
        if (currentThread == Looper.getMainLooper().getThread()) {
            transformTask.run();
        } else {
            post(transformTask);
        }
    }

    /**
     * @return 视频长宽比
     */
    private float getVideoRatio() {
        int w = videoWidth;
        int h = videoHeight;
        // Rotations of 0 and 180 swap w and h, so the result is width/height as displayed. For 90
        // or 270, it is height/width of the stored frame, which is again the displayed
        // width/height. For example, 1920x1080 at rotation 90 gives 1080/1920 = 0.5625.
        if (videoRotation % 180 == 0) {
            int t = h;
            h = w;
            w = t;
        }

        // A result of 0 stands for "unknown", which transformTask checks for before scaling.
        if (w == 0) {
            return 0.0f;
        } else {
            return (float) h / w;
        }
    }

    /**
     * This also cancels any start that is waiting for the player to open.
     */
    public void pause() {
        playWhenReady = false;
        if (prepared && player != null) {
            player.pause();
        }
    }

    /**
     * The player is set to null here, so the null-guarded calls such as setVolume and setLooping
     * do nothing afterwards.
     */
    public void release() {
        prepared = false;
        playWhenReady = false;
        if (player != null) {
            player.release();
            player = null;
        }
        releaseSurface();
        textureView.setSurfaceTextureListener(null);
    }

    /**
     * Before the player is opened, this only records the request. Both open paths call start()
     * again once prepared is true.
     */
    public void start() {
        if (prepared) {
            playWhenReady = false;
            if (player != null) {
                player.start();
            }
        } else {
            playWhenReady = true;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Opens only if nothing is open yet and a path has been set. The transform is computed
        // first, and the old Surface wrapper is released before a new one wraps this texture.
        if (!prepared) {
            if (player != null && videoPath != null) {
                updateTransform();

                releaseSurface();
                this.surface = new Surface(surface);
                player.reset();
                player.open(videoPath, this.surface);

                prepared = true;

                if (playWhenReady) {
                    start();
                }
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Clearing prepared lets the next onSurfaceTextureAvailable open the video again.
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        prepared = false;
        releaseSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void setLooping(boolean looping) {
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setOnPlayListener(PlayListener listener) {
        onPlayListener = listener;
    }

    public void setVideoPath(String videoPath) {
        // An empty or null path throws IllegalArgumentException, and a missing or zero-length file
        // throws RuntimeException, before any state changes.
        if (TextUtils.isEmpty(videoPath)) {
            throw new IllegalArgumentException("the videoPath is null.");
        }
        File file = new File(videoPath);
        if (!(file.exists() && file.length() > 0)) {
            throw new RuntimeException("the file: " + videoPath + " is not exist.");
        }
        this.videoPath = videoPath;

        loadMetadata(videoPath);
        // Unlike onSurfaceTextureAvailable, this does not check prepared, so setting a new path
        // while a video is open resets the player and opens the new file. If the surface is not
        // available yet, opening waits for onSurfaceTextureAvailable.
        if (textureView.isAvailable()) {
            updateTransform();

            releaseSurface();
            surface = new Surface(textureView.getSurfaceTexture());
            player.reset();
            player.open(videoPath, surface);

            prepared = true;

            if (playWhenReady) {
                start();
            }
        }
    }

    public void setVolume(@FloatRange(from = 0.0, to = 1.0) float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * onStart is delivered at most once per view, because startNotified is never cleared.
     */
    public interface PlayListener {
        void onStart();
    }
}
