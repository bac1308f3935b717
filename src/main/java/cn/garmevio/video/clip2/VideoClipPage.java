/*
 * Clip-editing page where a VideoClipTimeline with two handles and a DurationSelectView pick a
 * start and end inside the controller's current clip, and the toolbar tick trims it. Handle
 * positions are kept as fractions of the clip length in leftProgress and rightProgress. Each
 * timeline callback turns them into milliseconds to seek the player and update the controller's
 * range, while player and event-bus callbacks work through currentProgress. Saving either reuses
 * the clip unchanged or runs a TrimTask into a temporary mp4, whose completion replaces the clip
 * and closes the site.
 */
package cn.garmevio.video.clip2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.check.TaskListener;
import cn.garmevio.video.check.TrimTask;
import cn.garmevio.video.guide.AnimBaseView;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.view.ActionBar;

import com.elnenor.videosupportlibs.ProcessMode;
import com.elnenor.videosupportlibs.TaskExecutor;
import com.elnenor.videosupportlibs.player2.PlayerListener;
import com.elnenor.videosupportlibs.videoclip.widget.VideoClipTimeline;
import com.elnenor.videosupportlibs.videoclip.widget.VideoSelectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoClipPage extends AnimBaseView {
    /**
     * Cast from the BaseSite argument in the constructor, so any other site type fails there with
     * a ClassCastException.
     */
    private ClipSite site;
    /**
     * Both build methods pause playback, stop the animator and return null. Their times are
     * relative to the clip: fraction × clip length, rounded by adding 0.5 before truncating.
     */
    private VideoSelectView.TimeLineCallback progressListener = new VideoSelectView.TimeLineCallback() {
        @Override
        public String buildProgressText(float leftProgress, float rightProgress, boolean b) {
            controller.setSeeking(true);
            controller.videoView.pausePlayback();
            stopAnimator();
            VideoClipPage.this.leftProgress = leftProgress;
            VideoClipPage.this.rightProgress = rightProgress;
            // While dragging, the preview seeks to the right edge. Example: clip length 8000, left
            // 0.25, right 0.75 and show start 1000 give a seek of 7000 and a range of 2000 to
            // 6000; the range leaves out the show-start offset. The next method seeks to the left
            // edge instead.
            long seekTime = (long) (videoInfo.getVideoTime(ProcessMode.CLIP) * rightProgress + 0.5f) + videoInfo.getClipShowStartTime();
            controller.seekTo(seekTime);
            long initLeftSeekTime = (long) (leftProgress * videoInfo.getVideoTime(ProcessMode.CLIP) + 0.5f);
            long initRightSeekTime = (long) (rightProgress * videoInfo.getVideoTime(ProcessMode.CLIP) + 0.5f);
            controller.setRange(initLeftSeekTime, initRightSeekTime, true);
            return null;
        }

        @Override
        public String buildProgressTextAndNotify(float progress, float fProgress, boolean leftClip, boolean softFix) {
            controller.setSeeking(true);
            controller.videoView.pausePlayback();
            stopAnimator();
            leftProgress = progress;
            rightProgress = fProgress;
            long seekTime = (long) (videoInfo.getVideoTime(ProcessMode.CLIP) * progress + 0.5f) + videoInfo.getClipShowStartTime();
            controller.seekTo(seekTime);
            long initLeftSeekTime = (long) (progress * videoInfo.getVideoTime(ProcessMode.CLIP) + 0.5f);
            long initRightSeekTime = (long) (fProgress * videoInfo.getVideoTime(ProcessMode.CLIP) + 0.5f);
            controller.setRange(initLeftSeekTime, initRightSeekTime, true);
            return null;
        }

        @Override
        public void onRightClipChanged(boolean rightClip, boolean softFix) {

        }

        // Runs when a drag ends. The left fraction goes into currentProgress, not leftProgress.
        // Seeking is switched off first. With softFix the trim range is pushed to the player from
        // currentProgress; otherwise playback is paused. The range is set last in both cases.
        @Override
        public void onProgressCommitted(float progress, float fProgress, boolean softFix) {
            currentProgress = progress;
            rightProgress = fProgress;
            long seekTime = (long) (videoInfo.getVideoTime(ProcessMode.CLIP) * progress + 0.5f) + videoInfo.getClipShowStartTime();
            controller.seekTime(seekTime, false);
            long initLeftSeekTime = (long) (progress * videoInfo.getVideoTime(ProcessMode.CLIP) + 0.5f);
            long initRightSeekTime = (long) (fProgress * videoInfo.getVideoTime(ProcessMode.CLIP) + 0.5f);
            controller.setSeeking(false);
            if (softFix) {
                applyClipRange();
            } else {
                controller.pausePlayback();
            }
            controller.setRange(initLeftSeekTime, initRightSeekTime, true);
        }

        @Override
        public void onLeftClipChanged(boolean leftClip, boolean softFix) {

        }
    };
    private VideoClipTimeline clipView;

    /**
     * Handle fractions from 0 to 1. rightProgress starts at 1, so the whole clip is selected until
     * the timeline reports otherwise.
     */
    private float leftProgress;
    private float rightProgress = 1f;
    private VideoEditController controller;
    private VideoInfo videoInfo;
    @Deprecated
    private ValueAnimator progressAnimator = new ValueAnimator();

    private Context context;
    private float currentProgress;
    private DurationSelectView durationView;
    private DurationSelectView.DurationSelectedListener durationListener = new DurationSelectView.DurationSelectedListener() {
        @Override
        public void onDurationSelected(long durationMs) {
            long lastStartSelect = clipView.getLeftClipTime();
            long lastEndSelect = lastStartSelect + durationMs;
            // If the end reaches or passes the clip length, the start is pulled back by the
            // overshoot. Example: length 5000, left 3000 and 3000 chosen give end 6000, then start
            // 3000 + 5000 − 6000 = 2000. The next check still sees the unshifted end, so the end
            // is capped at 5000. Select-all passes the full length, which makes the start 0.
            if (videoInfo.getVideoTime(ProcessMode.CLIP) - lastEndSelect <= 0){
                lastStartSelect = lastStartSelect + videoInfo.getVideoTime(ProcessMode.CLIP) - lastEndSelect;
            }
            if (videoInfo.getVideoTime(ProcessMode.CLIP) - lastEndSelect <= 0){
                lastEndSelect = videoInfo.getVideoTime(ProcessMode.CLIP);
            }

            // The pull-back can go below zero: length 2500, left 1000 and 3000 chosen give −500,
            // which is clamped to 0, with the end at 2500.
            if (lastStartSelect < 0) {
                lastStartSelect = 0;
            }

            if (lastEndSelect > videoInfo.getVideoTime(ProcessMode.CLIP)) {
                lastEndSelect = videoInfo.getVideoTime(ProcessMode.CLIP);
            }
            clipView.setProgress(lastStartSelect,lastEndSelect,true);
        }
    };

    /**
     * initVideoInfo must run before initViews, because building the views reads videoInfo's length
     * and clip times.
     */
    public VideoClipPage(Context context, BaseSite site, VideoEditController controller) {
        super(context, site);
        this.context = context;
        this.site = (ClipSite) site;
        setClickable(true);
        this.controller = controller;
        initVideoInfo();
        initViews();
    }

    private TaskListener cropListener = new TaskListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onError(String errorMsg) {
            waitDialog.dismiss();
            Toast.makeText(getContext(), R.string.video_modify_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {
            waitDialog.dismiss();
            // Stored clip times are absolute: the rounded fraction × clip length plus the show
            // start. The controller then swaps in the trimmed file at outputPath before the site
            // closes.
            long startTime = (long) (leftProgress * videoInfo.getVideoTime(ProcessMode.CLIP) + 0.5f) + videoInfo.getClipShowStartTime();
            long endTime = (long) (rightProgress * videoInfo.getVideoTime(ProcessMode.CLIP) + 0.5f) + videoInfo.getClipShowStartTime();
            videoInfo.setClipTime(startTime, endTime);
            controller.replaceAndRefresh(videoInfo, outputPath);
            stopAnimator();
            site.close();
        }
    };
    private TrimTask clipTask;
    private String outputPath;
    /**
     * Registered in initVideoInfo and removed in onClose. These callbacks use the length for the
     * controller's current process mode, while the timeline callbacks use the clip length.
     */
    private PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onPrepared() {
            // Seeks to the left handle without the 0.5 rounding and resets the playback fraction
            // to that handle.
            long seekTime = (long) (videoInfo.getVideoTime(controller.getProcessMode()) * leftProgress) + videoInfo.getClipShowStartTime();
            currentProgress = leftProgress;
            controller.seekTo(seekTime);
        }

        @Override
        public void onVideoSizeChanged(int mp, int what) {
            long duration = videoInfo.getVideoTime(controller.getProcessMode());
            // The second argument is read as a playback time in milliseconds and turned into a
            // fraction. Length 8000, show start 1000 and a value of 3000 give 0.25. A time before
            // the show start would be negative, so it is floored at 0.
            currentProgress = (what - videoInfo.getClipShowStartTime()) * 1f / duration;
            if (currentProgress < 0) {
                currentProgress = 0;
            }
            applyProgress(currentProgress);
        }

        @Override
        public void onSeekComplete() {
            applyProgress(currentProgress);
        }
    };

    // page events posted through the framework event bus
    private EventBus2.Listener pageEventListener = new EventBus2.Listener() {
        // Receives events only between SetData and onClose. Event 17 cancels any animation and
        // reapplies the range from currentProgress. Event 18 pushes the trim range to the player.
        // Any other id is ignored.
        @Override
        public void onEvent(int i, Object[] objects) {
            if (i == 17) {
                stopAnimator();
                applyProgress(currentProgress);
            } else if (i == 18) {
                seekToClipRange();
            }
        }
    };

    /**
     * Sets the range from the given start fraction to the right handle, both rounded to whole
     * milliseconds of the clip length. This call passes no boolean flag.
     */
    private void applyProgress(float progress) {
        controller.setRange((long) (progress * videoInfo.getVideoTime(ProcessMode.CLIP) + 0.5f), (long) (rightProgress * videoInfo.getVideoTime(ProcessMode.CLIP) + 0.5f));
    }

    /**
     * Start and end are absolute and truncated. If they equal the clip's current times, the
     * existing clip goes back into the player, playback resumes and the site closes with no trim.
     * Otherwise the source file is trimmed on TaskExecutor into a new temporary mp4, and
     * cropListener finishes the work.
     */
    private void saveClip() {
        long start = (long) (leftProgress * videoInfo.getVideoTime(ProcessMode.CLIP)) + videoInfo.getClipShowStartTime();
        long end = (long) (rightProgress * videoInfo.getVideoTime(ProcessMode.CLIP)) + videoInfo.getClipShowStartTime();
        controller.pausePlayback();
        if (videoInfo.getClipStartTime() == start && videoInfo.getClipEndTime() == end) {
            controller.videoView.replaceCurrentClip(videoInfo.transferToVideoBaseInfo());
            controller.videoView.play();
            site.close();
        } else {
            waitDialog.show();
            outputPath = VideoFileCache.getTempFilePath(4, ".mp4");
            clipTask = new TrimTask(context, controller.currentClip.mPath, outputPath, start, end);
            clipTask.setListener(cropListener);
            TaskExecutor.getInstance().execute(clipTask);
        }
    }

    private void initViews() {
        MyBeautyStat.onClickEvent(getContext(),R.string.二级菜单列表_进入裁剪);
        MyBeautyStat.onPageStart(getContext(),R.string.视频裁剪页);
        //固定时长
        durationView = new DurationSelectView(context);
        // The duration bar spans 50 to 150 scaled units above the bottom, below the timeline,
        // which sits at 194.
        FrameLayout.LayoutParams durationViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(100), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        durationViewParams.leftMargin = ScreenUtils2.scaleSize(28);
        durationViewParams.rightMargin = ScreenUtils2.scaleSize(28);
        durationViewParams.bottomMargin = ScreenUtils2.scaleSize(50);
        durationView.setLayoutParams(durationViewParams);
        // Disables the fixed options that are too long for this clip before the listener is
        // attached.
        durationView.setVideoDuration(videoInfo.getVideoTime(ProcessMode.CLIP));
        addView(durationView);
        durationView.setOnDurationSelectedListener(durationListener);

        clipView = new VideoClipTimeline(context, new VideoClipConfig(context));
        List resourceBeen = new ArrayList<>();
        resourceBeen.add(videoInfo.transferToLibraryModel());
        clipView.setVideoList(resourceBeen);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        layoutParams.bottomMargin = ScreenUtils2.scaleSize(194);
        clipView.setLayoutParams(layoutParams);
        addView(clipView);
        clipView.setProgressChangeListener(progressListener);
        // Until layout runs, the range goes from the left handle, which is 0 at this point, to the
        // end of the clip.
        controller.setRange((long) (leftProgress * videoInfo.getVideoTime(ProcessMode.CLIP)),
                (long) (videoInfo.getVideoTime(ProcessMode.CLIP)), true);
        // Runs once after the first layout pass, then removes itself so later layouts don't reset
        // the handles. The clip's stored absolute times are made relative to the show start and
        // placed on the timeline. The fractions the timeline reports become the page state before
        // the player seeks to the start.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                long realStart = videoInfo.getClipStartTime() - videoInfo.getClipShowStartTime();
                long realEnd = videoInfo.getClipEndTime() - videoInfo.getClipShowStartTime();
                clipView.setProgress(realStart, realEnd, false);
                leftProgress = clipView.getLeftProgress();
                rightProgress = clipView.getRightProgress();
                currentProgress = leftProgress;

                controller.seekTo((long) (leftProgress * videoInfo.getVideoTime(ProcessMode.CLIP)) + videoInfo.getClipShowStartTime());
                controller.setRange((long) (leftProgress * videoInfo.getVideoTime(ProcessMode.CLIP)),
                        (long) (rightProgress * videoInfo.getVideoTime(ProcessMode.CLIP)));
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Wait dialog for trimming. Volume changes while it shows update the controller's volume
        // view, and the handler returns true.
        waitDialog = new LoadingDialog(context, R.style.waitDialog);
        waitDialog.setMessage(getResources().getString(R.string.processing));
        waitDialog.setVolumeListener(new LoadingDialog.VolumeKeyListener() {
            @Override
            public boolean onVolumeChanged(float volume) {
                controller.volumeView.setVolumeProgress(volume);
                return true;
            }
        });
    }

    private LoadingDialog waitDialog;

    @Override
    public void initActionBar() {
        controller.actionBar.resetItems();
        controller.actionBar.setUpTitle(context.getString(R.string.clipVideo), -1, 16);
        controller.actionBar.setUpLeftImageBtn(R.drawable.framework_back_btn);
        controller.actionBar.setUpRightImageBtn(R.drawable.framework_ok_btn);
        controller.actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onMenuItemClick(int which) {
                // Item 0 acts like back; item 1 marks the controller dirty and saves.
                if (which == 0) {
                    onBack();
                } else if (which == 1) {
                    controller.dirty = true;
                    MyBeautyStat.onClickEvent(getContext(),R.string.视频裁剪页_保存视频裁剪);
                    saveClip();
                }
            }
        });
    }

    @Override
    public void onResume() {
        controller.pauseVideo();
    }

    @Override
    public void onPause() {
        stopAnimator();
        controller.resume();
    }

    /**
     * Detaches everything this page registered, so a trim finishing or a player event after
     * closing does not reach it. The task's listener is cleared before the page's own references
     * are set to null.
     */
    @Override
    public void onClose() {
        EventBus2.removeListener(pageEventListener);
        controller.videoView.removePlayerListener(playerListener);
        if (clipTask != null) {
            clipTask.setListener(null);
        }
        controller.setSeeking(false);

        cropListener = null;
        progressListener = null;
        stopAnimator();
        clipView.cancelThumbLoading();
    }

    @Override
    public void onBack() {
        if (!uiEnabled) {
            return;
        }
        MyBeautyStat.onClickEvent(getContext(),R.string.视频裁剪页_退出视频裁剪);
        MyBeautyStat.onPageEnd(getContext(),R.string.视频裁剪页);
        stopAnimator();
        // Only a clip that was clipped before has its base info put back in the player. Playback
        // resumes in both cases.
        if (videoInfo.isHasClipped()) {
            controller.videoView.replaceCurrentClip(videoInfo.transferToVideoBaseInfo());
        }
        controller.videoView.play();
        site.close();
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        EventBus2.addListener(pageEventListener);
    }

    @Override
    public void onPageResult(int i, HashMap<String, Object> params) {

    }

    /**
     * Binds videoInfo to the controller's current clip and loads its base info, built with false,
     * into the player. It then pauses playback if it is running and registers playerListener.
     */
    protected void initVideoInfo() {
        VideoEditController videoEditController = controller;
        videoInfo = videoEditController.currentClip;
        videoEditController.videoView.replaceCurrentClip(videoInfo.transferToVideoBaseInfo(false));
        if (videoEditController.isVideoPlaying()) {
            videoEditController.pausePlayback();
        }
        videoEditController.videoView.addPlayerListener(playerListener);
    }

    /**
     * Listeners are removed before cancel so no end or cancel callback runs. The value the
     * animator reached is kept in currentProgress.
     */
    private void stopAnimator() {
        if (progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            currentProgress = (Float) progressAnimator.getAnimatedValue();
            progressAnimator.cancel();
        }
    }

    private void applyClipRange() {
        // Start uses currentProgress, not leftProgress. setTrimRange takes ints, so the long times
        // are narrowed.
        float maxSeek = videoInfo.getVideoTime(controller.getProcessMode());
        // Uses the process-mode length and absolute times. Example: length 8000, current 0.25,
        // right 0.75 and show start 1000 give 3000 to 7000.
        long start = (long) (currentProgress * maxSeek) + videoInfo.getClipShowStartTime();
        long end = (long) (maxSeek * rightProgress) + videoInfo.getClipShowStartTime();
        controller.videoView.setTrimRange((int) start, (int) end);
        controller.setPreviewState(false);
    }

    /**
     * Only delegates; event 18 arrives here.
     */
    private void seekToClipRange() {
        applyClipRange();
    }
}
