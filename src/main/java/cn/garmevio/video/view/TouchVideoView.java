/*
 * Plays one video into a TextureView and lets the user scrub it by touch: pressing pauses, each
 * horizontal move event seeks 200 ms forward or back, and lifting the finger resumes. The player
 * is prepared only once both a video path and a surface exist. Whichever of setVideoPath or
 * onSurfaceTextureAvailable comes second does the preparation, and a resume asked for earlier is
 * kept in playWhenReady until then. Metadata read in setVideoPath gives the aspect ratio that
 * transformTask uses to fit the picture inside the view. The listener's onStart is reported only
 * on the first start.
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

import com.elnenor.videosupportlibs.player.VideoPlayer;
import com.elnenor.videosupportlibs.player.VideoPlayerImpl;

import java.io.File;

/**
 * video view which can preview by touching
 */
@SuppressLint("ClickableViewAccessibility")
public class TouchVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private TextureView textureView;
    @NonNull
    private Context context;
    private VideoPlayer player;
    private String videoPath;
    private Surface surface;
    /**
     * Set right after player.prepare is called; it gates touch scrubbing, pause and resume, and is
     * cleared when the surface is destroyed or on release.
     */
    private boolean prepared;
    private OnPlayListener playListener;

    private int videoWidth;
    private int videoHeight;
    /**
     * Rotation in degrees from the file's metadata; getVideoRatio uses it to swap width and
     * height.
     */
    private int videoRotation;
    private boolean startNotified;

    private boolean touchPlaying;
    private boolean playWhenReady;

    /**
     * Scales the texture on one axis so the video keeps its shape and is centred. Example: a
     * 1080x1920 view gives ratio 0.5625, and a 1920x1080 video at rotation 0 gives videoRatio
     * 1.778. That makes scaleY about 0.316, with an offset of about 656 px, so the picture is a
     * centred band about 607 px tall.
     */
    private Runnable transformTask = new Runnable() {
        @Override
        public void run() {
            Matrix matrix = new Matrix();
            int viewWidth = textureView.getWidth();
            int viewHeight = textureView.getHeight();
            float videoRatio = getVideoRatio();
            // Skipped while the view is not laid out or the metadata gave no size; the task is not
            // re-run when the surface size changes.
            if (viewWidth == 0 || viewHeight == 0 || videoRatio == 0) {
                return;
            }
            // 计算视图比例
            float ratio = (float) viewWidth / viewHeight;
            float scaleX = 1.f;
            float scaleY = 1.f;
            // 视图比视频更宽
            if (ratio > videoRatio) {
                scaleX = videoRatio / ratio;
            } else {
                scaleY = ratio / videoRatio;
            }
            matrix.setScale(scaleX, scaleY);
            matrix.postTranslate(viewWidth * (1 - scaleX) / 2, viewHeight * (1 - scaleY) / 2);
            textureView.setTransform(matrix);
        }
    };

    private float lastTouchX;
    private View.OnTouchListener touchListener=new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false before preparation lets the touch go unhandled instead of driving an
            // unprepared player.
            if (!prepared) return false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Lifting the finger always starts playback, even if the video was paused
                    // before the touch.
                    player.start();
                    touchPlaying = true;
                    break;
                case MotionEvent.ACTION_DOWN:
                    player.pause();
                    touchPlaying = false;
                    lastTouchX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    long currPos = player.getCurrentPosition();
                    // Each move event steps a fixed 200 ms whatever distance the finger moved. A
                    // zero change counts as backward, and backward seeks stop at 0.
                    if (event.getX() - lastTouchX > 0) {
                        currPos += 200L;
                        player.seekTo((int) currPos);
                    } else {
                        currPos -= 200L;
                        if (currPos < 0) currPos = 0;
                        player.seekTo((int) currPos);
                    }
                    lastTouchX = event.getX();
                    break;
            }
            return true;
        }
    };

    public TouchVideoView(@NonNull Context context) {
        super(context);
        this.context = context;
        setupPlayer();
    }

    private void setupPlayer() {
        player = new VideoPlayerImpl(context);
        player.init();
        player.setPlayListener(new VideoPlayer.PlayListener() {
            @Override
            public void onPrepared(VideoPlayer videoPlayer) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {
                // startNotified is never reset, so the listener hears only the first start for the
                // life of this view.
                if (!startNotified && playListener != null) {
                    startNotified = true;
                    playListener.onStart();
                }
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

    private void applyTransform() {
        // The texture transform must be set on the main thread, so calls from other threads are
        // posted to this view.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            transformTask.run();
        } else {
            post(transformTask);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        if (!prepared && player != null && videoPath != null) {
            applyTransform();
            // Any earlier Surface is released before a new one wraps the fresh SurfaceTexture.
            // reset clears the player before it is prepared with the stored path.
            releaseSurface();
            surface = new Surface(surfaceTexture);
            player.reset();
            player.prepare(videoPath, surface);
            prepared = true;
            // Carries out a resume that was asked for before preparation; resume then starts the
            // player and clears the flag.
            if (playWhenReady) {
                resume();
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Clearing prepared makes the next onSurfaceTextureAvailable prepare again. Returning true
        // lets the TextureView release the SurfaceTexture itself.
        prepared = false;
        releaseSurface();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * 加载视频信息
     */
    private void loadMetadata(String videoPath) {
        // Failures are only logged, so fields parsed before a bad value keep their new values and
        // the rest keep old ones. If the height is missing, for example, videoWidth updates but
        // videoHeight stays as it was.
        MediaMetadataRetriever metadataRetriever = null;
        try {
            metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(videoPath);
            String width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            videoWidth = Integer.valueOf(width);
            videoHeight = Integer.valueOf(height);
            videoRotation = Integer.valueOf(rotation);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (metadataRetriever != null) {
                try {
                    metadataRetriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private float getVideoRatio() {
        int width = videoWidth;
        int height = videoHeight;
        // At 0 or 180 degrees the displayed shape is the stored one, so the result is stored width
        // over height. At 90 or 270 the two are swapped. A zero divisor returns 0, which makes
        // transformTask skip.
        if (videoRotation % 180 == 0) {
            width = videoHeight;
            height = videoWidth;
        }
        return width == 0 ? 0f : (float) height / width;
    }

    public void setVideoPath(String videoPath) {
        // Rejects an empty path and any file that is missing or zero bytes long before storing
        // anything.
        if (TextUtils.isEmpty(videoPath)) {
            throw new IllegalArgumentException("the videoPath is null.");
        }
        File f = new File(videoPath);
        if (!f.exists() || f.length() <= 0) {
            throw new RuntimeException("the file: " + videoPath + " is not exist.");
        }
        this.videoPath = videoPath;
        loadMetadata(videoPath);
        // If the surface is not ready yet, preparation waits for onSurfaceTextureAvailable, which
        // uses the path stored above.
        if (textureView.isAvailable()) {
            applyTransform();
            releaseSurface();
            surface = new Surface(textureView.getSurfaceTexture());
            player.reset();
            player.prepare(this.videoPath, surface);
            prepared = true;
            if (playWhenReady) {
                resume();
            }
        }
    }

    public void setVolume(@FloatRange(from = 0, to = 1) float leftVolume) {
        if (player != null) {
            player.setVolume(leftVolume);
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && player != null) {
            player.pause();
        }
    }

    /**
     * Before preparation this only records the request. After it, it starts the player and clears
     * the pending flag.
     */
    public void resume() {
        if (prepared) {
            playWhenReady = false;
            if (player != null) {
                player.start();
            }
        } else {
            playWhenReady = true;
        }
    }

    public void setLooping(boolean isLooping) {
        if (player != null) {
            player.setLooping(isLooping);
        }
    }

    /**
     * After this the player is gone, and removing the texture listener keeps later surface
     * callbacks from preparing again.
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

    public void setOnPlayListener(OnPlayListener playListener) {
        this.playListener = playListener;
    }

    public interface OnPlayListener {
        void onStart();
    }
}
