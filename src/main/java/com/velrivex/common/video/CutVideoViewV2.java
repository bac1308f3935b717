/*
 * Trims a local video file. It probes the file for duration, size and rotation, loops it in a
 * GlVideoView fitted to the screen, and lets the user pick start and end points on a
 * VideoClipTimeline. Dragging a timeline edge pauses playback, stores the range in milliseconds
 * and seeks to the moved edge; committing the drag restarts looping inside that range. cutVideo
 * runs the clip from a new thread behind a progress popup. On success it hands the output path and
 * an extracted cover to the CompleteListener; on error it reports failure through
 * CutStateListener. Playback starts when the GL surface reports creation and uses videoPath at
 * that moment, so setVideoUrl is expected before then.
 */
package com.velrivex.common.video;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ResDimen;
import app.res2.StringRes2;
import app.res2.StyleRes;
import app.res2.ViewIds;

import cn.garmevio.utils.VideoUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.videosupportlibs.BaseVideoInfo;
import com.elnenor.videosupportlibs.VideoClipInfo;
import com.elnenor.videosupportlibs.videoclip.configuration.TimelineConfig;
import com.elnenor.videosupportlibs.videoclip.widget.VideoClipTimeline;
import com.elnenor.videosupportlibs.videoclip.widget.VideoSelectView;
import com.velrivex.ctrls.ArcProgressBar;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CutVideoViewV2 extends RelativeLayout {

    /**
     * Set to null by release, so the view must not be used after that call.
     */
    Context context;
    LayoutInflater inflater;
    //子布局
    View rootView;
    /**
     * Shared between steps: initView sets it for rootView, and showLoadingPopup overwrites it
     * twice for its own children.
     */
    RelativeLayout.LayoutParams layoutParams;
    PopupWindow loadingPopup;
    //进度条
    ArcProgressBar progressBar;

    /**
     * Created with the view, so its posts run on the UI thread. It brings clip progress and
     * results back from the worker and delays resume. release empties its queue.
     */
    Handler handler = new Handler();
    /**
     * Empty until setVideoUrl is called.
     */
    String videoPath = "";
    RelativeLayout loadingLayout;
    private GlVideoView videoView;
    private RelativeLayout seekBarLayout;
    private ImageView playIcon;
    private View blankView;

    /**
     * Receives true when a cut starts and false when a cut fails; it is not called on success.
     */
    CutStateListener compAndClipListener;
    boolean isPrepared = false;
    /**
     * startTime and endTime bound the chosen range in milliseconds. loadVideo resets them to cover
     * the whole video.
     */
    private long startTime = 0;
    private long endTime;

    CompleteListener completeListener;//完成接口

    VideoClipTimeline videoSelectView;

    /**
     * Starts as true because onPrepared begins playback without any user tap.
     */
    private boolean isPlaying = true;

    long videoDuration;
    int videoWidth, videoHeight;
    int videoRotation;
    /**
     * Makes the rotation swap and the sizing happen at most once, so a second setVideoUrl keeps
     * the first video's layout.
     */
    boolean layoutApplied = false;

    public CutVideoViewV2(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CutVideoViewV2(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        initView();
    }

    public CutVideoViewV2(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        this.context = context;
        initView();
    }

    /**
     * Timeline fractions from 0 to 1 are scaled by the duration. For a 20000 ms video, start 0.25
     * and end 0.75 give startTime 5000 and endTime 15000. If isLeft is true, the seek goes to
     * 5000; otherwise it goes to 15000. The play icon and overlay stay hidden while dragging.
     */
    private void updateRange(float start, float end, boolean isLeft) {
        playIcon.setVisibility(GONE);
        blankView.setVisibility(GONE);
        videoView.pause();
        startTime = (long) (videoDuration * start);
        endTime = (long) (videoDuration * end);
        if (isLeft) {
            videoView.seekTo((int) (start * videoDuration));
        } else {
            videoView.seekTo((int) (end * videoDuration));
        }
    }

    /**
     * When probing returns null or throws, the method returns early and duration, size and range
     * keep their earlier values, which are zero on the first call. On success, the range resets to
     * the full video and the timeline gets a single-clip list.
     */
    private void loadVideo(String filePath) {
        try {
            int thumbWidth = CommonUtils.scaleByScreenWidth(76);
            AVInfo avInfo = VideoUtils.probeInfo(filePath, false);
            if (avInfo == null) {
                return;
            }
            videoDuration = avInfo.duration;
            videoHeight = avInfo.height;
            videoWidth = avInfo.width;
            videoRotation = avInfo.videoRotation;
            startTime = 0;
            endTime = videoDuration;
            List<VideoClipInfo> mInfoList = new ArrayList<>();
            VideoClipInfo info = new BaseVideoInfo();
            // The millisecond duration is narrowed to int for the clip info.
            info.initDuration((int) videoDuration);
            info.initPath(filePath);
            mInfoList.add(info);
            videoSelectView.setVideoList(mInfoList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The timeline is built in code and added centred in seekBarLayout, 14 dp above the bottom.
     */
    private void initSeekBar() {
        seekBarLayout = (RelativeLayout) rootView.findViewById(ViewIds.cut_video_seek_bar_layout);
        TimelineConfig config = new ClipConfig(getContext());
        boolean isVip = "1".equals(UserPrefs.getVip(getContext()));
        config.maxDuration = isVip ? 306000 : 306000;
        videoSelectView = new VideoClipTimeline(getContext(), config);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        params.bottomMargin = CommonUtils.scaleByDensity(14);
        seekBarLayout.addView(videoSelectView, params);
        videoSelectView.setProgressChangeListener(new VideoSelectView.TimeLineCallback() {
            @Override
            public String buildProgressText(float startPercent, float endPercent, boolean isLeftProgress) {
                // The callback's isLeftProgress is not used. This path always seeks to the end
                // edge, while buildProgressTextAndNotify always seeks to the start edge.
                updateRange(startPercent, endPercent, false);
                return null;
            }

            @Override
            public String buildProgressTextAndNotify(float startPercent, float endPercent, boolean isLeftProgress, boolean isStart) {
                updateRange(startPercent, endPercent, true);
                return null;
            }

            @Override
            public void onRightClipChanged(boolean isVertical, boolean isDurationOverflow) {

            }

            @Override
            public void onLeftClipChanged(boolean isVertical, boolean isDurationOverflow) {

            }

            @Override
            public void onProgressCommitted(float startPercent, float endPercent, boolean isStart) {
                // Applies the range stored by updateRange and resumes looping. isPlaying becomes
                // true so a tap on the video can pause again.
                videoView.setRange((int) startTime, endTime);
                videoView.start();
                isPlaying = true;
                playIcon.setVisibility(GONE);
                blankView.setVisibility(GONE);
            }


        });
    }

    /**
     * For 90 or 270 degree rotation, width and height are swapped to match how the video is
     * displayed. The method first tries a height equal to the screen's long side. If the resulting
     * width fits the short side, it keeps that; otherwise it sets the width to the short side and
     * scales the height. Example on a 1920 by 1080 screen: a 1920 by 1080 video rotated 90 becomes
     * 1080 by 1920, and 1920*1080/1920 = 1080 fits, so the view is 1080 by 1920. The same video
     * unrotated would be 3413 wide, so it gets 1080 by 607 instead.
     */
    private void adjustVideoLayout() {
        if (layoutApplied) return;

        if (videoRotation == 90 || videoRotation == 270) {
            int tmp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = tmp;
        }

        RelativeLayout.LayoutParams videoLayutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        videoLayutParams.addRule(CENTER_IN_PARENT);

        int maxSize = CommonUtils.getScreenLongSide();
        int screenWidth = CommonUtils.screenShortSide;
        if (maxSize * videoWidth * 1.0f / videoHeight <= screenWidth) {
            videoLayutParams.height = maxSize;
            videoLayutParams.width = (int) (maxSize * videoWidth * 1.0f / videoHeight);
        } else {
            videoLayutParams.height = (int) (videoHeight * screenWidth * 1.0f / videoWidth);
            videoLayutParams.width = screenWidth;
        }
        videoView.setLayoutParams(videoLayutParams);
        layoutApplied = true;
    }

    /**
     * initSeekBar runs before videoView is looked up. Its callbacks touch videoView only when the
     * user drags, and by then videoView is assigned.
     */
    private void initView() {
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(LayoutRes.cut_video_view_layout_v2, null);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(rootView, layoutParams);

        playIcon = (ImageView) rootView.findViewById(ViewIds.cut_video_view_play_icon);
        playIcon.setVisibility(GONE);
        blankView = rootView.findViewById(ViewIds.blank);
        blankView.setVisibility(GONE);
        initSeekBar();
        videoView = (GlVideoView) rootView.findViewById(ViewIds.cut_video_view_video_view);
        videoView.setLoop(true);
        // Playback and the player listeners both wait for GL surface creation.
        videoView.setCreatedListener(new GlVideoView.CreatedListener() {
            @Override
            public void onCreated() {
                videoView.play(videoPath);
                initPlayerListeners();
            }
        });
    }

    private int getVideoLayoutHeight() {
        return CommonUtils.screenLongSide - (int) getResources().getDimension(ResDimen.custom_titlebar_height) - CommonUtils.getNavigationBarHeight(getContext()) - CommonUtils.getStatusBarHeight(getContext()) - CommonUtils.scaleByDensity(160) - CommonUtils.scaleByDensity(60);
    }


    /**
     * onPrepared applies the stored range, starts playback and sets isPrepared, which resume
     * checks before restarting.
     */
    private void initPlayerListeners() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.setLoop(true);
                videoView.setPrepared(true);
                videoView.setRange((int) startTime, endTime);
                videoView.start();
                isPrepared = true;
            }
        });
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap pauses only while the video is playing. Once paused, the play icon is the
                // only way to restart, because the tap handler returns early.
                if (!isPlaying) {
                    return;
                }
                isPlaying = false;
                videoView.pause();
                playIcon.setVisibility(VISIBLE);
                blankView.setVisibility(VISIBLE);
            }
        });
        playIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlaying = true;
                videoView.start();
                playIcon.setVisibility(GONE);
                blankView.setVisibility(GONE);
            }
        });
    }

    /**
     * Shows a full-screen, translucent popup with a centred arc progress bar. The popup is not
     * focusable and ignores outside touches. Each call builds a new popup and replaces the
     * loadingPopup reference.
     */
    private void showLoadingPopup() {
        RelativeLayout mainLayout2 = new RelativeLayout(context);
        mainLayout2.setBackgroundColor(0x4d000000);
        loadingLayout = new RelativeLayout(context);
        loadingLayout.setBackgroundResource(DrawableIds.loading_white_bgk);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        mainLayout2.addView(loadingLayout, layoutParams);

        progressBar = new ArcProgressBar(context);
        progressBar.setArcBackgroudColor(0x18000000);
        progressBar.setStrokeWidth(CommonUtils.scaleByDensity(3));
        progressBar.setArcColor(0xff809fd8);
        // A non-zero theme primary colour replaces the default arc colour.
        if (CommonUtils.getPrimaryColor() != 0) {
            progressBar.setArcColor(CommonUtils.getPrimaryColor());
        }
        progressBar.setRadius(CommonUtils.scaleByDensity(40));
        layoutParams = new RelativeLayout.LayoutParams(CommonUtils.scaleByScreenWidth(126), CommonUtils.scaleByScreenWidth(126));
        layoutParams.addRule(CENTER_IN_PARENT);
        loadingLayout.addView(progressBar, layoutParams);

        // -1 is MATCH_PARENT, so the popup covers the whole window.
        loadingPopup = new PopupWindow(-1, -1);
        loadingPopup.setContentView(mainLayout2);
        loadingPopup.setFocusable(false);
        loadingPopup.setOutsideTouchable(false);
        loadingPopup.setBackgroundDrawable(new BitmapDrawable());
        loadingPopup.setAnimationStyle(StyleRes.popwin_alpha_anim_style);
        loadingPopup.showAtLocation(this, Gravity.CENTER, 0, 0);
    }

    //暂停
    public void pause() {
        videoView.pause();
        playIcon.setVisibility(VISIBLE);
        blankView.setVisibility(VISIBLE);
        isPlaying = false;
    }

    //裁剪
    public void cutVideo() {
        // Two checks run before any work starts: the source file must exist, and the range must
        // span at least 2000 ms. For example, start 3000 and end 4500 give 1500 and are rejected
        // with a toast.
        File file = new File(videoPath);
        if (!file.exists()) {
            ToastDialogs.showToastText(getContext(), getContext().getString(StringRes2.cut_video_view_no_exists_tips));
            return;
        }

        //小于2秒的视频屏蔽发布功能
        if (endTime - startTime < 2 * 1000) {
            ToastDialogs.showToastText(getContext(), getContext().getString(StringRes2.video_cut_view_min_time_tips));
            return;
        }
        CutVideoPanel.enabled = true;
        showLoadingPopup();

        if (compAndClipListener != null) {
            compAndClipListener.onCutState(true);
        }

        // Starts the clip from a separate thread. Its callbacks post to handler, so view updates
        // happen on the UI thread.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // The field is named through CutVideoViewV2.this because the local startTime
                // declared above hides it.
                VideoUtils.clipVideoAsync(getContext(), videoPath, (int) CutVideoViewV2.this.startTime, (int) endTime, new VideoUtils.TranscodeCallback() {
                    @Override
                    public void onProgress2(int current, int total) {
                        //更新当前进度
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgressRatio(current, total);
                            }
                        });
                    }

                    @Override
                    public void onResult(final String videoPath, boolean retrugotsd) {
                        // The cover is extracted on the callback's thread before posting, so the
                        // UI thread only dismisses the popup and notifies the listener.
                        String videoCover = CommonUtils.extractVideoCover(videoPath, 1760);
                        // After 500 ms the popup closes and the listener receives the clipped path
                        // and the cover. Without a listener, the result is dropped.
                        handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (loadingPopup != null)
                                                        loadingPopup.dismiss();
                                                    if (completeListener != null) {
                                                        completeListener.onComplete(videoPath, videoCover);
                                                    }
                                                }
                                            }
                                , 500);
                    }

                    @Override
                    public void onError() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (compAndClipListener != null) {
                                    compAndClipListener.onCutState(false);
                                }
                                ToastDialogs.showToastDuration(getContext(), getContext().getString(StringRes2.cut_video_view_fail_tpis), Toast.LENGTH_SHORT);
                                if (loadingPopup != null)
                                    loadingPopup.dismiss();
                            }
                        });
                    }
                });
            }
        });
        thread.start();
    }

    //恢复播放
    public void resume() {
        // Waits 100 ms and then restarts only if the player has been prepared. Before the first
        // onPrepared this does nothing, because onPrepared starts playback on its own.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isPrepared) {
                    videoView.start();
                    playIcon.setVisibility(GONE);
                    blankView.setVisibility(GONE);
                    isPlaying = true;
                }
            }
        }, 100);
    }

    /**
     * Dismisses the popup and removes pending posts, so queued progress or result runnables do not
     * run after release.
     */
    public void release() {
        videoView.release();
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
        handler.removeCallbacksAndMessages(null);
        context = null;
    }

    public interface CutStateListener {
        void onCutState(boolean isCutting);
    }

    public void setOnCompAndClipListener(CutStateListener listener) {
        this.compAndClipListener = listener;
    }

    public interface CompleteListener {
        void onComplete(String videoPath, String firstFrame);
    }

    public void setOnCompleteListener(CompleteListener listener) {
        this.completeListener = listener;
    }

    /**
     * Probes the file and then sizes the player. Because of layoutApplied, only the first call
     * changes the layout.
     */
    public void setVideoUrl(String url) {
        this.videoPath = url;
        List<BaseVideoInfo> mInfoList = new ArrayList<>();
        loadVideo(url);
        adjustVideoLayout();
    }
}
