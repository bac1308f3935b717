/*
 * Shows one album item full screen. For a video it animates a thumbnail from its on-screen origin
 * into a square frame, then loops the clip with drag-to-seek. SetData takes the item and the
 * origin geometry, then calls computeLayout, initViews and setupPlayback in that order, each using
 * fields the step before it filled. Playback begins in PreviewSurfaceCallback once the surface
 * exists. The fade animator, the MediaPlayer and the transitionDone flag are shared by the surface
 * callback, touch handlers and lifecycle methods. Back presses, page taps and a fast downward
 * fling end in onBack; onClose releases the player, the progress task and the velocity tracker.
 */
package cn.garmevio.video.videoAlbum;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.site.VideoAlbumSite;
import cn.garmevio.video.view.VideoSurface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * 视频专辑预览页
 */

public class VideoPreviewPage extends KeyHandlingPage {
    /**
     * Reused holder for the layout params of each child added in initViews; it keeps only the most
     * recent one.
     */
    private FrameLayout.LayoutParams layoutParams;
    private FrameLayout container;

    private VideoAlbumSite albumSite;

    /**
     * Top margin of the square video frame, scaled from 270 by screen width; computeLayout adds it
     * to targetTop so the animated thumbnail lands inside that frame.
     */
    private int topOffset;

    private TextView hintView;
    /**
     * Clip length in milliseconds, set in onPrepared; the drag-seek clamps to duration - 1, so the
     * value stays 0 until the player is prepared.
     */
    private int duration;
    private TextView currentTimeView;
    private TextView durationView;
    private View backgroundView;
    private FrameLayout videoContainer;
    private ImageView coverImage;

    private VideoSurface videoSurface;
    private MediaPlayer mediaPlayer;
    private MediaItem videoInfo;
    private String videoPath;
    private int videoWidth;
    private int videoHeight;
    /**
     * False while the open or close fade runs; onBack does nothing until it is true again, so
     * repeated back presses cannot stack exit animations.
     */
    private boolean transitionDone = true;
    /**
     * fitWidth and fitHeight hold the item's size scaled to fit a screenWidth square, filled by
     * computeLayout.
     */
    private int fitWidth;
    private int fitHeight;
    /**
     * targetLeft and targetTop are the page coordinates of the fitted rect, the end point of the
     * thumbnail's move animation.
     */
    private int targetLeft;
    private int targetTop;
    private ValueAnimator fadeAnimator;

    /**
     * Seek rate for horizontal drags, in milliseconds of video per pixel of finger travel.
     */
    private float msPerPixel;
    private LinearLayout addButtonLayout;
    private VelocityTracker velocityTracker;
    /**
     * Position saved by onPause while playing; onResume re-prepares the player and seeks here.
     */
    private int pausePosition;
    private HashMap<String, Object> data;
    /**
     * When true, the open animation grows coverImage from the source rect given by initWidth,
     * initHeight and location; otherwise the page only fades in.
     */
    private boolean hasDrawable;
    private int initWidth;
    private int initHeight;
    /**
     * Left and top of the source thumbnail in page coordinates; setupPlayback reads it
     * unconditionally, so params must supply it.
     */
    private int[] location;
    /**
     * Panel sized to the video and placed over the surface; it turns transparent once rendering
     * starts and opaque again before leaving or adding, so the surface is covered at those times.
     */
    private View blackCover;
    private boolean hideAdd;
    private SurfaceHolder surfaceHolder;
    private Context appContext;

    public VideoPreviewPage(Context context, BaseSite site) {
        super(context, site);
        appContext = context;
        albumSite = (VideoAlbumSite) site;
        // The division is integer before the float conversion: on a 1080-pixel-wide screen 80000 /
        // 1080 gives 74, so a full-width drag spans about 79.9 seconds.
        msPerPixel = 80000 / ScreenUtils2.screenWidth;//80秒对应整个屏幕宽度
        // The tracker lives for the whole page and is recycled only in onClose.
        velocityTracker = VelocityTracker.obtain();
        topOffset = ScreenUtils2.scaleByWidth(270);
    }

    /**
     * Owns the MediaPlayer's lifetime for the preview surface: each time the surface is created it
     * rebuilds the player for videoPath and attaches it to the holder.
     */
    private class PreviewSurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            try {
                // A surface can be created more than once, so any earlier player is reset and
                // released before a new one is built.
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(videoPath);
                // prepareAsync returns at once; the prepared and info listeners set next fire
                // later, when preparation and rendering actually happen.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        // Playback starts as soon as it is prepared, even mid-animation; the
                        // animation's end listener only calls start when the player is not already
                        // playing.
                        mediaPlayer.start();
                        mediaPlayer.setLooping(true);
                        // Cached for the clamp in touchListener's drag-seek.
                        duration = mediaPlayer.getDuration();
                        durationView.setText("/" + formatTime(mediaPlayer.getDuration()));
                        startProgressUpdates();
                    }
                });
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int i, int i1) {
                        // Only the first-rendered-frame event is acted on: after a 20 ms delay the
                        // black cover turns transparent and the still thumbnail is removed, so the
                        // live video takes over from the picture.
                        if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    blackCover.setAlpha(0);
                                    if (coverImage != null) {
                                        coverImage.setVisibility(GONE);
                                    }
                                }
                            }, 20);
                        }
                        return true;
                    }
                });
            } catch (IOException e) {
                // If the path cannot be opened the player is dropped and setDisplay is skipped;
                // mediaPlayer stays null, which the touch and lifecycle handlers check for.
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                return;
            }

            // This runs only once the data source is set.
            mediaPlayer.setDisplay(surfaceHolder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            // Reapplies the stored display dimensions whenever the surface size changes and asks
            // for a new layout pass.
            videoSurface.setVideoSize(videoWidth, videoHeight);
            videoSurface.requestLayout();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        }
    }

    /**
     * Formats milliseconds as minutes.seconds.tenths, e.g. 83456 gives "01.23.4"; minutes wrap at
     * 60, so 3600000 shows as "00.00.0".
     */
    private String formatTime(long ms) {
        long minute = ms / (1000 * 60) % 60;
        long second = ms / 1000 % 60;
        long under = ms % 1000 / 100;
        return String.format(Locale.getDefault(), "%02d.%02d.%d", minute, second, under);
    }

    /**
     * Runs progressTask; created with the page, so it posts to the thread that built the page.
     */
    Handler mainHandler = new Handler();

    private Runnable progressTask;

    /**
     * Used when there is no source thumbnail: the container is made opaque and the whole page's
     * alpha follows the animator from 0 to 1 instead.
     */
    private void fadeIn() {
        container.setAlpha(1f);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = (float) valueAnimator.getAnimatedValue();
                setAlpha(fraction);
            }
        });
        fadeAnimator.start();
    }

    /**
     * Builds the static view tree inside container: dark backdrop, a screen-wide square video
     * frame at topOffset (hidden until setupPlayback), a hint line, a current/total time row under
     * the square and the add button at the bottom. Needs topOffset, which the constructor sets.
     */
    private void initViews() {
        container = new FrameLayout(getContext());
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(container, layoutParams);
        // Taps that reach the page itself, outside the children that consume touches, leave the
        // page.
        setOnClickListener(new OnClickListener() {//拦截点击
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        backgroundView = new View(getContext());
        backgroundView.setBackgroundColor(0xf50d0d0d);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.addView(backgroundView, layoutParams);

        videoContainer = new FrameLayout(getContext());
        videoContainer.setVisibility(GONE);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.screenWidth);
        layoutParams.topMargin = topOffset;//video widget
        container.addView(videoContainer, layoutParams);

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils2.scaleByWidth(176);//video hint
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        hintView = new TextView(appContext);
        hintView.setVisibility(GONE);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        hintView.setTextColor(0xff666666);
        hintView.setText(getResources().getString(R.string.video_preview_hint));
        container.addView(hintView, layoutParams);

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout timeLayout = new LinearLayout(getContext());
        timeLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Places the time row below the video square: its height, screenWidth, plus two scaled
        // gaps.
        layoutParams.topMargin = ScreenUtils2.screenWidth
                + ScreenUtils2.scaleByHeight(173)
                + ScreenUtils2.scaleByWidth(30);
        container.addView(timeLayout, layoutParams);

        LinearLayout.LayoutParams timeLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        currentTimeView = new TextView(getContext());
        currentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        currentTimeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        currentTimeView.setTextColor(0xff999999);
        timeLayout.addView(currentTimeView, timeLp);
        durationView = new TextView(getContext());
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        durationView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        durationView.setTextColor(0xffffffff);
        timeLayout.addView(durationView, timeLp);

        addButtonLayout = new LinearLayout(getContext());
        addButtonLayout.setGravity(Gravity.CENTER);
        addButtonLayout.setOrientation(LinearLayout.VERTICAL);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = ScreenUtils2.scaleByWidth(104);
        // Clicks are delivered through clickListener's onClick, which checks that the view is this
        // layout.
        addButtonLayout.setOnTouchListener(clickListener);
        container.addView(addButtonLayout, layoutParams);

        ImageView addBtn = new ImageView(getContext());
        addBtn.setImageResource(R.drawable.video_preview_add);
        LinearLayout.LayoutParams addLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addButtonLayout.addView(addBtn, addLp);

        TextView addLable = new TextView(getContext());
        addLable.setText(R.string.Add);
        addLable.setTextColor(0xff666666);
        addLable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        LinearLayout.LayoutParams lableLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lableLp.topMargin = ScreenUtils2.scaleByWidth(36);
        addButtonLayout.addView(addLable, lableLp);
    }

    /**
     * Builds the opening transition. coverImage is added to the page itself, not to the
     * transparent container, so the thumbnail shows while the rest fades in. Videos also get a
     * VideoSurface and a black cover inside videoContainer; images leave the video frame hidden.
     * Requires computeLayout and initViews to have run.
     */
    private void setupPlayback() {
        //播放动画
        coverImage = new ImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With hasDrawable set, this size and position are a placeholder that the first animation
        // update replaces.
        FrameLayout.LayoutParams imageLP = new FrameLayout.LayoutParams(fitWidth / 2, fitHeight / 2);
        imageLP.leftMargin = location[0];
        imageLP.topMargin = location[1];
        addView(coverImage, imageLP);

        container.setAlpha(0f);

        if (videoInfo.isImage()) {
            videoContainer.setVisibility(GONE);
        } else {
            videoContainer.setVisibility(VISIBLE);
            hintView.setVisibility(VISIBLE);

            FrameLayout.LayoutParams surfaceLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            surfaceLp.gravity = Gravity.CENTER;
            videoSurface = new VideoSurface(appContext);
            videoSurface.setVideoSize(videoWidth, videoHeight);
            surfaceHolder = videoSurface.getHolder();
            // The player is built only from surfaceCreated, so playback waits until the surface
            // exists.
            surfaceHolder.addCallback(new PreviewSurfaceCallback());
            videoSurface.setOnTouchListener(touchListener);
            videoContainer.addView(videoSurface, surfaceLp);


            int blackCoverW;
            int blackCoverH;
            // Cover sizing: a 1920x1080 video on a 1080-wide screen has ratio 1.78, so the cover
            // is 1080 by 607; a 1080x1920 video gives 607 by 1080. Either way it fits the square
            // and is centred over the video.
            float videoRatio = (float) videoWidth / videoHeight;
            if (videoRatio >= 1) {
                blackCoverW = ScreenUtils2.screenWidth;
                blackCoverH = (int) (blackCoverW / videoRatio);
            } else {
                blackCoverH = ScreenUtils2.screenWidth;
                blackCoverW = (int) (videoRatio * blackCoverH);
            }

            blackCover = new View(getContext());
            blackCover.setBackgroundColor(0xf50d0d0d);
            FrameLayout.LayoutParams coverLp = new FrameLayout.LayoutParams(blackCoverW, blackCoverH);
            coverLp.gravity = Gravity.CENTER;
            videoContainer.addView(blackCover, coverLp);
        }

        // Cleared until fadeAnimator ends, so onBack is ignored during the opening.
        transitionDone = false;
        fadeAnimator = ValueAnimator.ofFloat(0, 1f);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                transitionDone = true;
                // Once the opening ends, a video player that exists but is not playing is started;
                // exceptions from the player are printed and ignored.
                if (!videoInfo.isImage()) {
                    try {
                        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        fadeAnimator.setDuration(180);
        // Without a source rect there is nothing to grow from, so the page only fades in.
        if (!hasDrawable) {
            fadeIn();
            return;
        }
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = (float) valueAnimator.getAnimatedValue();
                // Each frame interpolates linearly from the source rect to the fitted rect: at
                // fraction 0.5 with initWidth 200 and fitWidth 1080, the width is 200 + 880 * 0.5
                // = 640.
                int cacheWidth = (int) (initWidth + (fitWidth - initWidth) * fraction);
                int cacheHeight = (int) (initHeight + (fitHeight - initHeight) * fraction);
                int cacheLeft = (int) (location[0] + (targetLeft - location[0]) * fraction);
                int cacheTop = (int) (location[1] + (targetTop - location[1]) * fraction);
                FrameLayout.LayoutParams imageLp = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
                imageLp.width = cacheWidth;
                imageLp.height = cacheHeight;
                imageLp.leftMargin = cacheLeft;
                imageLp.topMargin = cacheTop;
                coverImage.setLayoutParams(imageLp);

                container.setAlpha(fraction);
            }
        });
        // Images start the animation immediately while Glide loads the picture; videos wait for
        // the load below to finish.
        if (videoInfo.isImage()) {
            Glide.with(appContext)
                    .load(videoInfo.imagePath)
                    .into(coverImage);
            fadeAnimator.start();
        } else {
            // frame(0) asks Glide for the video frame at time zero; the starter begins the
            // animation when that frame arrives or the load fails, so the opening is not stuck
            // without a thumbnail.
            ImageReadyAnimationStarter starter = new ImageReadyAnimationStarter(fadeAnimator);
            Glide.with(getContext())
                    .asBitmap()
                    .load(videoInfo.videoPath)
                    .frame(0)
                    .listener(starter).into(coverImage);
        }
    }

    /**
     * Drag-seek state: lastRawX is the previous move's x, touchStartOffset the x the seek is
     * measured from, touchStartPosition the player position at touch-down, lastSeekPosition the
     * last value sent to seekTo.
     */
    private float lastRawX = 0;
    private float touchStartOffset;
    private float touchStartPosition;
    private float touchStartY;
    private float lastSeekPosition;

    /**
     * Handles touches on the video surface. A horizontal drag scrubs while paused, release
     * resumes, and a fast, mostly vertical downward fling closes the page. Returns true for every
     * event so the surface keeps the whole gesture.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Every event is fed to the tracker, so the velocity read at release reflects the
            // whole gesture.
            velocityTracker.addMovement(event);
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = event.getRawX();
                    touchStartOffset = lastRawX;
                    touchStartY = event.getRawY();
                    if (mediaPlayer == null) break;
                    // Playback pauses while the finger is down; seeks are measured from this
                    // position.
                    touchStartPosition = mediaPlayer.getCurrentPosition();
                    lastSeekPosition = touchStartPosition;
                    mediaPlayer.pause();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Velocity in pixels per second; ACTION_UP reads the value computed on the
                    // last move.
                    velocityTracker.computeCurrentVelocity(1000);
                    if (mediaPlayer == null) break;
                    float rawX = event.getRawX();
                    // The position follows the finger's offset: start 5000 ms, drag 100 px right
                    // at 74 ms/px gives 12400 ms.
                    long seekPosition = (long) (touchStartPosition + (rawX - touchStartOffset) * msPerPixel);
                    // When clamped, touchStartOffset moves with the finger so the overshoot is
                    // discarded and reversing the drag scrubs back at once instead of first
                    // undoing the distance past the end.
                    if (seekPosition < 0) {
                        seekPosition = 0;
                        touchStartOffset += rawX - lastRawX;
                    }
                    if (seekPosition > duration - 1) {
                        seekPosition = duration - 1;
                        touchStartOffset += rawX - lastRawX;
                    }
                    // Seeks are throttled to jumps of more than 300 ms, except at either end, so
                    // the first and last frames are always reached.
                    if (Math.abs(seekPosition - lastSeekPosition) > 300
                            || seekPosition == 0
                            || seekPosition == duration - 1) {
                        lastSeekPosition = seekPosition;
                        mediaPlayer.seekTo((int) (seekPosition));
                    }
                    lastRawX = rawX;
                    break;
                case MotionEvent.ACTION_UP:
                    float upRawX = event.getRawX();
                    float rawY = event.getRawY();
                    // slope is horizontal over vertical travel; with no vertical movement the
                    // float division gives infinity, or NaN when both are zero, and either fails
                    // the test below.
                    float slope = Math.abs(
                            (1.0f * (touchStartOffset - upRawX))
                                    / (touchStartY - rawY)
                    );
                    // A downward fling above 2000 px/s with less than a quarter of horizontal per
                    // vertical travel closes the page; any other release resumes playback.
                    if (velocityTracker.getYVelocity() > 2000
                            && slope < 0.25f) {
                        onBack();
                        break;
                    }
                    if (mediaPlayer != null) mediaPlayer.start();
                    break;
            }

            return true;
        }
    };
    /**
     * Add-button action: when albumSite.canHandle returns true for the item, the video is covered
     * and paused; when it returns false nothing happens; with no item the page goes back.
     */
    private LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            if (v == addButtonLayout) {
                if (videoInfo != null) {
                    if (albumSite.canHandle(videoInfo)) {
                        if (blackCover != null) {
                            blackCover.setAlpha(1f);
                        }
                        onPause();
                    }
                } else {
                    onBack();
                }
            }
        }
    };

    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            data = params;
            videoInfo = (MediaItem) params.get("video");
            videoPath = videoInfo.videoPath;
            videoWidth = videoInfo.getDisplayWidth();
            videoHeight = videoInfo.getDisplayHeight();

            // A zero display width or height triggers a probe of a copy, whose measured size is
            // used instead; computeLayout divides by videoHeight.
            if (videoWidth == 0 || videoHeight == 0) {
                MediaItem copy = videoInfo.copy(videoInfo);
                copy.probeImage();
                videoWidth = copy.getDisplayWidth();
                videoHeight = copy.getDisplayHeight();
            }
            if (params.containsKey("usable_time")) {
                int usableTime = (int) params.get("usable_time");
            }
            if (params.containsKey("has_drawable")) {
                hasDrawable = (boolean) params.get("has_drawable");
            }
            if (params.containsKey("width")) {
                initWidth = (int) params.get("width");
            }
            if (params.containsKey("height")) {
                initHeight = (int) params.get("height");
            }
            if (params.containsKey("location")) {
                location = (int[]) params.get("location");
            }
            if (params.containsKey("hide_add")) {
                hideAdd = (boolean) params.get("hide_add");
            }

        }
        // computeLayout, initViews and setupPlayback must run in this order because each uses
        // fields or views the one before it produced.
        computeLayout();
        initViews();
        setupPlayback();
        // Hiding happens last because addButtonLayout exists only after initViews.
        if (hideAdd) {
            addButtonLayout.setVisibility(GONE);
        }
    }

    /**
     * Fits the item into a screenWidth square: screenRatio holds screenWidth, so the test compares
     * 1 with videoRatio, and portrait items take the full square height while others take the full
     * width. E.g. 1080x1920 on a 1080 screen gives fitHeight 1080 and fitWidth 608.
     */
    void computeLayout() {
        float videoRatio = videoWidth * 1.0f / videoHeight;
        float screenRatio = ScreenUtils2.screenWidth;
        if (screenRatio / ScreenUtils2.screenWidth > videoRatio) {
            fitHeight = ScreenUtils2.screenWidth;
            fitWidth = (int) (videoRatio * fitHeight + 0.5f);
        } else {
            fitWidth = ScreenUtils2.screenWidth;
            fitHeight = (int) (fitWidth / videoRatio + 0.5f);
        }
        //used to translate
        int diffX = ScreenUtils2.screenWidth - fitWidth;
        // Odd leftovers round up: diffX 473 gives targetLeft 237; with fitWidth 608, diffX 472
        // gives 236.
        targetLeft = (diffX + (diffX & 0x01)) / 2;
        int diffY = ScreenUtils2.screenWidth - fitHeight;
        // topOffset is added because the video square starts that far down the page.
        targetTop = (diffY + (diffY & 0x01)) / 2 + topOffset;
    }

    //return
    @Override
    public void onBack() {
        // Leaves with a 180 ms fade of the whole page, then asks the site to open its default
        // page; ignored while either transition runs.
        if (transitionDone) {
            if (fadeAnimator != null) {
                // Listeners are removed before cancel, because cancel fires onAnimationEnd, which
                // would reset transitionDone and restart playback during the exit.
                fadeAnimator.removeAllUpdateListeners();
                fadeAnimator.removeAllListeners();
                fadeAnimator.cancel();
            }
            if (blackCover != null) {
                // Covers the video so its frames do not show while the page fades out.
                blackCover.setAlpha(1f);
            }
            transitionDone = false;
            animate().alpha(0f).setDuration(180)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            transitionDone = true;
                            albumSite.openDefault(appContext);
                        }
                    }).start();
        }

    }

    @Override
    public void onClose() {
        super.onClose();
        // Listeners are cleared before release so no late prepared or info callback reaches the
        // released player.
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mainHandler != null) {
            // Stops the self-posting progress loop, which reads mediaPlayer on every pass.
            mainHandler.removeCallbacks(progressTask);
        }

        if (velocityTracker != null) {
            // Nulled after recycling so a second onClose skips it.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The position is saved only while playing, so pausing an already paused player keeps the
        // earlier saved value.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausePosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Resumes whatever the current player holds, without re-preparing.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * One-shot Glide listener: starts the given animator the first time a bitmap arrives or the
     * load fails, then drops the reference so later callbacks do nothing. Returning false lets
     * Glide go on to handle the target itself.
     */
    static class ImageReadyAnimationStarter implements RequestListener<Bitmap> {
        private ValueAnimator animator;
        boolean loaded = false;

        public ImageReadyAnimationStarter(ValueAnimator fadeAnimator) {
            animator = fadeAnimator;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            if (!loaded) {
                loaded = true;
                if (animator != null) {
                    animator.start();
                    animator = null;
                }
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            // A null bitmap does not count as loaded, so a later callback can still start the
            // animation.
            if (!loaded && resource != null) {
                loaded = true;
                if (animator != null) {
                    animator.start();
                    animator = null;
                }
            }
            return false;
        }
    }

    /**
     * The task re-posts itself without delay, so the current-time label refreshes on each pass of
     * the handler's queue until onClose removes it.
     */
    private void startProgressUpdates() {
        progressTask = new Runnable() {
            @Override
            public void run() {
                currentTimeView.setText(formatTime(mediaPlayer.getCurrentPosition()));
                mainHandler.post(progressTask);
            }
        };
        mainHandler.post(progressTask);
    }

    /**
     * Rebuilds playback at a given position: reset returns the player to idle, so source, display
     * and looping are set again before the async prepare, and the prepared listener seeks and then
     * starts. If mediaPlayer is null, the exception from reset is caught and printed and nothing
     * is prepared.
     */
    private void preparePlayer(final int position) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoInfo.videoPath);
            mediaPlayer.setDisplay(videoSurface.getHolder());
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mediaPlayer.seekTo(position);
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Re-prepares after a 10 ms delay from pausePosition, which stays 0 if the player was
        // never paused while playing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                preparePlayer(pausePosition);
            }
        }, 10);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses without saving the position; only onPause records pausePosition for onResume.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }
}
