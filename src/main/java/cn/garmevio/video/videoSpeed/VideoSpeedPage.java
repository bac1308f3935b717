/*
 * Lets the user pick one of seven playback speeds for the host's current clip, previews the
 * resulting duration, and swaps a re-encoded file into the shared player. initData pulls the video
 * view, current clip and the host's per-source speed cache from the controller, and initViews
 * builds the labels and seek bar. A seek-bar selection calls changeSpeed, which either reuses a
 * file already made for that speed or runs SpeedClipTask on TaskExecutor. The task posts start,
 * finish or error back to the view, and finish leads to applyVideoSpeed. Confirming writes the
 * chosen speed and paths into the clip, going back restores the original clip, and onClose deletes
 * cache files and detaches the player listener.
 */
package cn.garmevio.video.videoSpeed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.videosupportlibs.TaskExecutor;
import com.elnenor.videosupportlibs.player2.PlayerListener;

import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ConfirmDialog;
import cn.garmevio.video.check.TaskListener;
import cn.garmevio.video.check.TrimTask;
import cn.garmevio.video.check.VideoEncodeTask;
import cn.garmevio.video.guide.AnimBaseView;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.media.VideoFileInfo;
import cn.garmevio.video.render2.view.GLVideoViewV2;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.videoAlbum.VideoAlbumHelper;
import cn.garmevio.video.videoFeature.data.VideoSpeedInfo;
import cn.garmevio.video.view.ActionBar;

import java.util.HashMap;

public class VideoSpeedPage extends AnimBaseView
{
    /**
     * Cast from the BaseSite passed to the constructor, so that site must be a VideoSpeedSite.
     */
    private VideoSpeedSite site;
    /**
     * Supplies the video view, current clip, shared speedInfos cache, control panel, action bar
     * and playback controls used throughout this page.
     */
    private VideoEditController host;

    private GLVideoViewV2 videoView;

    private LinearLayout durationLayout;
    private TextView durationView;
    private TextView speedLabel;
    /**
     * Inset of the slow and fast labels, also used by onThumbOffset to work out how far speedLabel
     * can travel.
     */
    private int labelMargin = ScreenUtils2.scaledWidth(72);

    private SpeedSeekBar speedSeekBar;
    private int seekBarSideMargin = ScreenUtils2.scaledWidth(55);

    /**
     * When false, onInterceptTouchEvent swallows every touch and onBack returns at once.
     */
    protected boolean interceptEnabled = true;

    private LoadingDialog progressDialog;
    private VideoInfo videoInfo;
    private VideoSpeedInfo speedInfo;
    /**
     * Holds the per-speed files this page plays, trimmed when the clip was trimmed, and is seeded
     * with the current clip path at the current speed.
     */
    private VideoSpeedInfo clipSpeedInfo; //截取的每个速度的数据

    /**
     * Speed of the file now in the player; it differs from videoInfo.mCurSpeed until the user
     * confirms.
     */
    private float currentSpeed;
    private boolean hasClipped;

    /**
     * Set by onPause and cleared by onResume; applyVideoSpeed reads it to decide whether to call
     * host.resume.
     */
    private boolean paused;

    public VideoSpeedPage(
            Context context,
            BaseSite site,
            VideoEditController host)
    {

        // initData must run before initViews, because initViews reads currentSpeed and calls
        // onSpeedChanged, which needs videoInfo.
        super(context, site);
        this.host = host;
        this.site = (VideoSpeedSite) site;
        MyBeautyStat.onEventById(getContext(), R.string.视频速率页);
        initData();
        initViews();
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
    }

    /**
     * Seek-bar progress indexes this array; index 2 is 1x, matching setOriginIndex(2). Speeds are
     * matched with exact float equality.
     */
    float[] speedValues = {0.25f, 0.5f, 1.0f, 1.5f, 2.0f, 4.0f, 8.0f};
    private void initData() {
        // Removed again in onClose.
        host.videoView.addPlayerListener(playerListener);
        videoView = host.videoView;
        // Looping is turned back on in onClose.
        videoView.setLooping(false);
        videoInfo = host.currentClip;
        currentSpeed = videoInfo.mCurSpeed;
        hasClipped = videoInfo.isHasClipped();
        host.setPreviewState(false);
        // The cache is keyed by the untrimmed source path, so files made for one speed are reused
        // on later visits. A new entry starts with the raw file registered as forward 1x.
        String rawPath = videoInfo.mParentPath; //没有截取，没有加速
        if(host.speedInfos.containsKey(rawPath))
        {
            speedInfo = host.speedInfos.get(rawPath);
        }
        else
        {
            speedInfo = new VideoSpeedInfo();
            speedInfo.putVideoPath(false, 1f, rawPath);
            host.speedInfos.put(rawPath, speedInfo);
        }
        clipSpeedInfo = new VideoSpeedInfo();
        // Registering the current clip under its own speed lets changeSpeed reuse it without
        // re-encoding.
        clipSpeedInfo.putVideoPath(videoInfo.mIsReverse, currentSpeed, videoInfo.mClipPath);
    }

	@SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        durationLayout = new LinearLayout(getContext());
        durationLayout.setGravity(Gravity.CENTER_VERTICAL);
        durationLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        // Added to the host's control panel rather than to this view, so onBack and the confirm
        // action remove it explicitly.
        host.controlPanel.addView(durationLayout, flp);

        TextView durationLabel = new TextView(getContext());
        durationLabel.setGravity(Gravity.CENTER);
        durationLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        durationLabel.setTextColor(0xffffffff);
        durationLabel.setText(R.string.video_fragment_duration);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        durationLayout.addView(durationLabel, llp);


        durationView = new TextView(getContext());
        durationView.setGravity(Gravity.CENTER);
        durationView.setTextColor(0xff666666);
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // Placeholder; the initial sync at the end of initViews overwrites it when currentSpeed is
        // in speedValues.
        durationView.setText("00:03.0");
        llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        durationLayout.addView(durationView, llp);

        //文案
        speedLabel = new TextView(this.getContext());
        speedLabel.setText("0.25f");
        speedLabel.setTextColor(0xffffffff);
        speedLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.BOTTOM;
        flp.bottomMargin = ScreenUtils2.scaledHeight(238);
        addView(speedLabel, flp);
        //bar
        speedSeekBar = new SpeedSeekBar(getContext());
        // Valid indices are 0 to 6, and both listeners check the index range before using it.
        speedSeekBar.setMax(speedValues.length);
        speedSeekBar.setOriginIndex(2);
        speedSeekBar.setOnSeekBarChangeListener(speedSeekListener);

        flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.scaledHeight(80));
        flp.setMargins(seekBarSideMargin, 0, seekBarSideMargin, 0);
        flp.gravity = Gravity.BOTTOM;
        flp.bottomMargin = ScreenUtils2.scaledHeight(157);
        addView(speedSeekBar, flp);

        //文案
        TextView left = new TextView(this.getContext());
        left.setText(R.string.video_slow);
        left.setTextColor(0xff444444);
        left.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.setMargins(labelMargin, 0, labelMargin, 0);
        flp.gravity = Gravity.BOTTOM;
        flp.bottomMargin = ScreenUtils2.scaledHeight(136);
        addView(left, flp);

        //文案
        TextView right = new TextView(this.getContext());
        right.setText(R.string.video_fast);
        right.setTextColor(0xff444444);
        right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flp.setMargins(labelMargin, 0, labelMargin, 0);
        flp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        flp.bottomMargin = ScreenUtils2.scaledHeight(136);
        addView(right, flp);

        progressDialog = new LoadingDialog(getContext(), R.style.waitDialog);
        progressDialog.setMessage(getResources().getString(R.string.processing));
        // While the dialog is showing, volume keys drive the host's volume view, and returning
        // true consumes them.
        progressDialog.setVolumeListener(new LoadingDialog.VolumeKeyListener()
        {
            @Override
            public boolean onVolumeChanged(float progress)
            {
                host.volumeView.setVolumeProgress(progress);
                return true; //消耗掉
            }
        });

        // Places the bar at the current speed and calls onSpeedChanged directly to fill in the
        // duration and label. With no exact match, the placeholders stay.
        for(int i = 0 ; i < speedValues.length; i++)
        {
            if(currentSpeed == speedValues[i])
            {
                speedSeekBar.setProgress(i);
                speedSeekListener.onSpeedChanged(speedSeekBar, i, true);
                break;
            }
        }
    }

    private SpeedSeekBar.OnSpeedChangeListener speedSeekListener = new SpeedSeekBar.OnSpeedChangeListener() {
        @Override
        public void onThumbOffset(float xOffset) {
            // xOffset is the thumb's fraction along the track. For example, with bw 900 and
            // xOffset 0.5 the label's left margin becomes 450 plus removeW.
            int bw = ScreenUtils2.screenWidth - labelMargin * 2;//label的子宽度
            int removeW = ScreenUtils2.scaledWidth(30);//偏移
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) speedLabel.getLayoutParams();
            flp.leftMargin = (int) (bw*xOffset + removeW);
            speedLabel.setLayoutParams(flp);
        }

        @Override //选中后
        public void onSpeedSelected(SpeedSeekBar seekBar) {
            int index = seekBar.getProgress();
            // Float.MIN_VALUE is the smallest positive float and is not in speedValues, so it acts
            // as the no-speed marker.
            float newSpeed = index < speedValues.length && index >= 0 ? speedValues[index] : Float.MIN_VALUE;
            if(newSpeed != Float.MIN_VALUE)
            {
                // The label is refreshed even when the speed is unchanged.
                if (currentSpeed != newSpeed) {
                    changeSpeed(speedValues[index]);
                }
                speedLabel.setText(String.valueOf(newSpeed) + "X");
            }
        }

        @Override
        public void onSpeedChanged(SpeedSeekBar bar, int index, boolean fromUser) {
            float newSpeed = index < speedValues.length && index >= 0 ? speedValues[index] : Float.MIN_VALUE;
            if(newSpeed != Float.MIN_VALUE) {
                // Previews the result; for example, a 3000 ms clip at mCurSpeed 1 becomes 1500 ms
                // at 2x and 12000 ms at 0.25x. The same 300 ms threshold blocks confirming.
                long setTime = getDurationForSpeed(newSpeed);
                durationView.setText(VideoAlbumHelper.formatDuration(setTime));
                // 时长不足300毫秒时标红
                if(setTime < 300L)
                {
                    durationView.setTextColor(0xFFff0000);
                }
                else {
                    durationView.setTextColor(0xFF666666);
                }
                speedLabel.setText(String.valueOf(newSpeed) + "X");
            }
        }
    };

    /*
        裁剪任务
     */
    class SpeedClipTask implements Runnable
    {
        private float speed;
        private TaskListener listener;

        public SpeedClipTask(float speed,TaskListener listener)
        {
            this.speed = speed;
            this.listener = listener;
        }

        private void notifyStart()
        {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
        }

        private void notifyFinish()
        {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish();
                }
            });
        }

        private void notifyError()
        {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(null);
                }
            });
        }

        @Override
        public void run()
        {

            notifyStart();
            /*
                生成采样文件:speedVideo
             */
            float clipSpeed = speed;
            // Step 1: find a full-length file at this speed in the shared cache, encoding one only
            // if it is missing or empty.
            String speedVideo = speedInfo.getVideoPath(videoInfo.mIsReverse, clipSpeed);
            if(!FileUtils2.isNonEmptyFile(speedVideo)) //需要采样
            {
                String sourceVideo = speedInfo.getVideoPath(videoInfo.mIsReverse, 1.0f);
                // If no reversed 1x file is cached, the source becomes the clip's current file,
                // already at mCurSpeed, so the factor is relative: mCurSpeed 2 with target 4 gives
                // clipSpeed 2.
                if(videoInfo.mIsReverse && !FileUtils2.isNonEmptyFile(sourceVideo))
                {
                    sourceVideo = videoInfo.mPath;
                    clipSpeed = speed/videoInfo.mCurSpeed;
                }
                speedVideo = VideoFileCache.createCacheFile(4, ".mp4");
                VideoEncodeTask sample = new VideoEncodeTask(getContext(), sourceVideo , clipSpeed, speedVideo);
                sample.run();

                if(FileUtils2.isNonEmptyFile(speedVideo)) {
                    // Stored under the target speed, not clipSpeed, so later lookups by the
                    // selected speed find it.
                    speedInfo.putVideoPath(videoInfo.mIsReverse, speed, speedVideo);
                }
                else{

                    // A missing or empty output is discarded, reported as an error, and the trim
                    // step is skipped.
                    VideoFileCache.removeCachedFile(4, speedVideo);
                    notifyError();
                    return;
                }
            }
            // Untrimmed clip: the full-length file is itself the result.
            if(!hasClipped) //没有截取视频
            {
                clipSpeedInfo.putVideoPath(videoInfo.mIsReverse, speed, speedVideo);
                notifyFinish();
            }
            else{
                String clipVideo = VideoFileCache.createCacheFile(4, ".mp4");
                // Trim bounds are rescaled to the new timeline; for example, start 1000 ms at
                // mCurSpeed 1 becomes 500 ms at speed 2.
                long startTime = getStartTimeForSpeed(speed);
                long endTime = getEndTimeForSpeed(speed);
                TrimTask trim = new TrimTask(getContext(), speedVideo, clipVideo, startTime, endTime);
                trim.run();
                if(FileUtils2.isNonEmptyFile(clipVideo))
                {
                    clipSpeedInfo.putVideoPath(videoInfo.mIsReverse, speed, clipVideo);
                    notifyFinish();
                }
                else{
                    VideoFileCache.removeCachedFile(4, clipVideo);
                    notifyError();
                }
            }
        }
    }


    /**
     * Returns -1 when the speed has no exact match in speedValues.
     */
    private int indexOfSpeed(float speed)
    {
        int index = -1;
        for(int i = 0 ; i < speedValues.length ; i++)
        {
            if(speed == speedValues[i])
            {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Fast path replays a file already made for this speed; otherwise playback is reset and
     * SpeedClipTask builds one in the background.
     */
    private void changeSpeed(float speed)
    {
        String speedVideo = clipSpeedInfo.getVideoPath(videoInfo.mIsReverse, speed);
        if(FileUtils2.isNonEmptyFile(speedVideo)) {
            applyVideoSpeed(speedVideo, speed);
        }
        else{
            videoView.resetPlayback();
            SpeedClipTask task = new SpeedClipTask(speed, new TaskListener() {
                        @Override
                        public void onStart() {
                            host.pausePlayback();
                            progressDialog.show();
                        }

                        @Override
                        public void onFinish() {
                            progressDialog.dismiss();
                            // Read after the task has stored the new path in clipSpeedInfo.
                            String speedVideo = clipSpeedInfo.getVideoPath(videoInfo.mIsReverse, speed);
                            applyVideoSpeed(speedVideo, speed);
                        }

                        @Override
                        public void onError(String error) {
                            progressDialog.dismiss();
                            // currentSpeed still holds the old speed, because applyVideoSpeed only
                            // runs on success, so the bar snaps back to it.
                            int index = indexOfSpeed(currentSpeed);
                            speedSeekBar.setProgress(index);
                            videoView.pauseCurrentClip();
                            Toast.makeText(getContext(), R.string.video_modify_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
            );
            TaskExecutor.getInstance().execute(task);
        }
    }

    /**
     * Builds clip info from videoInfo with the duration recomputed for the new speed, and takes
     * rotation and size from the new file when it can be read. It then swaps the clip into the
     * player, restarts or previews playback, and refreshes the host's duration.
     */
    private void applyVideoSpeed(String path, float newSpeed)
    {
        currentSpeed = newSpeed;
        VideoFileInfo vfi = videoInfo.transferToVideoBaseInfo();
        vfi.duration = getDurationForSpeed(currentSpeed); //targetDuration
        VideoFileInfo newVfi = VideoFileInfo.fromPath(path);
        if(newVfi != null) {
            vfi.rotation = newVfi.rotation;
            vfi.width = newVfi.width;
            vfi.height = newVfi.height;
        }
        vfi.path = path;
        videoView.replaceCurrentClip(vfi);
        if(paused) {
            host.resume();
        }
        else if(!host.isVideoPlaying()) {
            host.setPreviewState(true);
        }
        host.refreshDuration();
    }

    /**
     * Both caches get the host's clips passed to deleteCacheFile. clipSpeedInfo is only handled
     * when trimmed, since untrimmed results are the same files speedInfo tracks.
     */
    @Override
    public void onClose() {
        videoView.setLooping(true);
        if(hasClipped) {
            clipSpeedInfo.deleteCacheFile(host.getClips());
        }
        speedInfo.deleteCacheFile(host.getClips());
        host.videoView.removePlayerListener(playerListener);
        MyBeautyStat.endPageById(getContext(), R.string.视频速率页);
    }

    /**
     * Tag 0 is the back button and tag 1 the confirm button.
     */
    public void initActionBar() {
        // init action bar
        host.actionBar.reset();
        host.actionBar.setUpLeftImageBtn(R.drawable.framework_back_btn);
        host.actionBar.setUpRightImageBtn(R.drawable.framework_ok_btn);
        host.actionBar.setUpTitle(getContext().getString(R.string.videoSpeed), 0xffffffff, 16);
        host.actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onMenuItemClick(int tag) {
                ActionBar.ActionBarMenuListener.super.onMenuItemClick(tag);

                if (tag == 0) {
                    onBack();
                }
                else if (tag == 1) {
                    host.controlPanel.removeView(durationLayout);
                    long newDuration = getDurationForSpeed(currentSpeed);
                    // A result shorter than 300 ms only shows a dialog, leaving the page open and
                    // nothing committed.
                    if(newDuration < 300L)
                    {
                        ConfirmDialog dialog = new ConfirmDialog((Activity) getContext(), R.style.waitDialog);
                        dialog.getWindow().setWindowAnimations(R.style.PopupAnimation);
                        if(newDuration < 300L)
                        {
                            dialog.setTitle(getResources().getString(R.string.video_too_short));
                        }
                        dialog.setButtonState(1);
                        dialog.setCancelable(true);
                        dialog.setCallback(new ConfirmDialog.DialogCallback() {
                            @Override
                            public void onOkClick() {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                    else {
                        // The statistics events here depend on whether the speed is 1x and whether
                        // the clip is reversed.
                        MyBeautyStat.startPageById(getContext(), R.string.视频速率页_保存视频速率);
                        if(currentSpeed == 1f)
                        {
                            MyBeautyStat.startPageById(getContext(), R.string.视频速率页_关闭静音);
                        }
                        else {
                            if(currentSpeed != 0.25f && currentSpeed != 0.5f && currentSpeed != 2.0f && currentSpeed != 4.0f && currentSpeed != 1.5f) {
                                float speed = currentSpeed;
                            }
                            if(videoInfo.mIsReverse) {
                                MyBeautyStat.startPageById(getContext(), R.string.视频速率页_开启静音);
                            }
                        }
                        // isSpeedChanged is computed before mClipPath is overwritten, comparing
                        // the old clip path with the file for the chosen speed.
                        host.dirty = true;
                        videoInfo.mCurSpeed = currentSpeed;
                        boolean isSpeedChanged = !videoInfo.mClipPath.equals(clipSpeedInfo.getVideoPath(videoInfo.mIsReverse, currentSpeed));
                        // mPath becomes the full-length file at the new speed and mClipPath the
                        // played, possibly trimmed, file.
                        videoInfo.mPath = speedInfo.getVideoPath(videoInfo.mIsReverse, currentSpeed);
                        videoInfo.mClipPath = clipSpeedInfo.getVideoPath(videoInfo.mIsReverse, currentSpeed);
                        // Rotation and size come from the new clip file when it can be read, since
                        // re-encoding may change them.
                        VideoFileInfo vfi = VideoFileInfo.fromPath(videoInfo.mClipPath);
                        if(vfi != null)
                        {
                            videoInfo.mRotation = vfi.rotation;
                            videoInfo.mWidth = vfi.width;
                            videoInfo.mHeight = vfi.height;
                        }
                        // The timeline is rebuilt from the updated clip before the site is told
                        // the page is finished.
                        host.reloadTimeline();
                        site.finishPage(getContext(), isSpeedChanged);
                    }
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When interception is disabled, returning true keeps every touch from child views such as
        // the seek bar.
        if (interceptEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return true;
    }

    @Override
    public void onBack() {
        if (!interceptEnabled) {
            return;
        }
        MyBeautyStat.startPageById(getContext(), R.string.视频速率页_退出视频速率);
        // currentSpeed changes only in applyVideoSpeed, so a difference means the player shows an
        // unconfirmed file, and the clip's own file is put back.
        if(currentSpeed != videoInfo.mCurSpeed) {
            //先把数据恢复
            VideoFileInfo vfi = VideoFileInfo.fromPath(videoInfo.mClipPath);
            if(vfi != null) {
                videoInfo.mRotation = vfi.rotation;
                videoInfo.mWidth = vfi.width;
                videoInfo.mHeight = vfi.height;
            }
            videoView.replaceCurrentClip(videoInfo.transferToVideoBaseInfo());
        }
        host.controlPanel.removeView(durationLayout);
        site.finishPage(getContext(), false);
    }

    @Override
    public void onPause() {
        // While the page is paused host.resume is called, and paused is set so applyVideoSpeed
        // resumes the host instead of showing the preview.
        super.onPause();
        host.resume();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        host.pauseVideo();
        paused = false;
    }

    /**
     * On every progress callback from the shared player, the host is asked to seek the clip to
     * time 0.
     */
    protected PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onProgress(int progress)
        {
            host.seekClipTime(0, 0, false);
        }
    };


    /**
     * Scales the clip time by mCurSpeed over speed; for example, 3000 ms at mCurSpeed 1.5 gives
     * 1125 ms at 4x.
     */
    private long getDurationForSpeed(float speed)
    {
        return (long) (videoInfo.getClipTime() * videoInfo.mCurSpeed / speed);
    }

    /**
     * Uses the same scaling as getDurationForSpeed, giving SpeedClipTask its trim start in the
     * re-encoded file.
     */
    private long getStartTimeForSpeed(float speed) {
        return (long) (videoInfo.getClipStartTime() * videoInfo.mCurSpeed / speed);
    }

    private long getEndTimeForSpeed(float speed) {
        return (long) (videoInfo.getClipEndTime() * videoInfo.mCurSpeed / speed);
    }
}
