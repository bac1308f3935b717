/*
 * Runs the voice-over recording screen of the video editor. A horizontally scrolling frame track
 * acts as the time cursor, and its scroll ratio is mapped to milliseconds of the clip timeline.
 * That time drives the time label, whether the record button is enabled, and whether the record
 * button or the panel for an existing voice-over is shown. A tap starts a three-second countdown
 * and then RecordTimer, whose callbacks grow a placeholder VideoVoiceOverInfo, scroll the track
 * and finally keep or discard the recording. Edits go to the VoiceOverTimeline returned by
 * cloneVoiceOverMaterial, audio files that are replaced or removed are collected in pathsToDelete
 * for cleanup on exit, and the flags recording, scrolling and playbackMode decide which touches
 * and callbacks take effect.
 */
package cn.garmevio.video.videoVoiceOver;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.utils.FileUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.VideoDimens;
import cn.garmevio.video.guide.AnimBaseView;
import cn.garmevio.video.guide.SeekListener;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.videomaterial.VoiceOverTimeline;
import cn.garmevio.video.videotext.OnScrollListener;
import cn.garmevio.video.videotext.SegmentationView;
import cn.garmevio.video.videotext.VideoTrackAdapter;
import cn.garmevio.video.view.ActionBar;
import cn.garmevio.video.view.TipDialog;

import com.elnenor.videosupportlibs.player2.PlayerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VoiceOverRecordPage extends AnimBaseView implements View.OnClickListener {
    /**
     * Track and layout heights converted to pixels once; trackHeight is shared by the frame track,
     * its mask and the pointer offset animation.
     */
    protected final int trackHeight = ScreenUtils2.toPixel(76);
    protected final int layoutHeight = ScreenUtils2.toPixel(80);
    /**
     * Pointer heights: the tall one is used while at least one voice-over exists, the short one
     * otherwise, and pointerHeightListener animates between them.
     */
    private final int pointerTallHeight = ScreenUtils2.toPixel(200);
    private final int pointerShortHeight = ScreenUtils2.toPixel(105);
    /**
     * Fixed in the constructor; when false the record button stays disabled at every position.
     */
    private final boolean canSelect;
    private final VideoEditController videoEditController;
    private final VoiceOverSite voiceOverSite;
    /**
     * The controller's timeline listener, used to push a progress ratio to the player and to turn
     * player callbacks into a ratio for the track.
     */
    private SeekListener scrollAnimator;
    /**
     * Voice-over under the cursor as found by updateTime, or null; it is the target of the panel,
     * of deletion and of the playback loop.
     */
    private VideoVoiceOverInfo currentInfo;
    private VoiceOverTimeline voiceOverManager;
    private RecordTimer recordController;
    /**
     * Insertable gap around the cursor from getInsertableRange: index 0 is where a new recording
     * is placed and the gap length caps the recording time.
     */
    private long[] voiceRange = new long[2];
    /**
     * Track pixels per clip millisecond. Example: a 3000 px track for a 60000 ms clip gives 0.05,
     * so 10000 ms maps to 500 px and 500 px maps back to 10000 ms.
     */
    private float pixelsPerMs;
    /**
     * Player position in milliseconds when recording started, taken from progress times total
     * duration; onProgress adds elapsed time to it.
     */
    private long startPosition;
    private int trackWidth;
    private VideoVoiceOverInfo selectedInfo;
    /**
     * Video volume read before recording mutes the video, restored in onResult.
     */
    private float savedVolume;
    private boolean scrolling = false;
    /**
     * True while the panel edits a voice-over; updateTime then only loops playback over
     * currentInfo instead of refreshing button state.
     */
    private boolean playbackMode = false;
    /**
     * Set by every finished recording attempt, and makes onBack ask before discarding.
     */
    private boolean recordedAny = false;
    /**
     * Set only by the action bar's confirm button; chooses the keep branch in finishRecording.
     */
    private boolean saveOnExit;
    /**
     * Cleared when startRecording runs or the countdown is cancelled; an actual recording in
     * progress is tracked by recordController.isRunning().
     */
    boolean recording = false;// 倒计时期间
    private CountDownTimer countDownTimer;
    private SegmentationView textTrackView;
    private VoiceTimelineView voiceOverTrackView;
    private VoiceOverSelectedView selectedView;
    private VoiceRecordButton recordButton;
    private VoiceOverPanel voiceOverPanel;

    /**
     * Audio files to remove on exit. deleteCurrent adds both mPath and mMutationPath, so one path
     * can appear twice when they are equal.
     */
    private ArrayList<String> pathsToDelete = new ArrayList<>();
    private OnScrollListener scrollListener;
    private VideoVoiceOverInfo recordingInfo;
    private VideoTrackAdapter trackAdapter;
    private RecyclerView trackView;
    private ImageView pointerView;
    private TextView timeText;
    private LinearLayoutManager trackLayoutManager;
    private View shadowView;
    private View controlMask;
    private View trackMask;

    /**
     * Order matters: the voice-over timeline must exist before initViews, which reads it and the
     * controller's clips, and initScrollListener needs trackWidth and the views that initViews
     * creates.
     */
    public VoiceOverRecordPage(Context context, BaseSite site, VideoEditController controller) {
        super(context, site);
        MyBeautyStat.enterPageById(context, R.string.录音);
        recordController = new RecordTimer();
        recordController.setCallback(recorderListener);
        EventBus2.addListener(eventListener);
        videoEditController = controller;
        scrollAnimator = controller.getTimelineListener();
        videoEditController.videoView.addPlayerListener(playerListener);
        voiceOverManager = videoEditController.cloneVoiceOverMaterial();
        // 视频时长大于最短录音时长时，才允许录音
        canSelect = (controller.getClipsDuration() > voiceOverManager.getMinDuration());
        // The site is cast to VoiceOverSite so finishRecording can call onHide or onShow on it.
        voiceOverSite = (VoiceOverSite) site;
        initViews();
        initScrollListener();
    }

    @Override
    public void SetData(HashMap<String, Object> params) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback is paused whenever the page becomes visible again.
        videoEditController.pauseVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recording) {
            countDownTimer.cancel();
            recording = false;
            recordButton.stop();
            recordButton.setCount(0);
            return;
        }
        if (recordController.isRunning()) {
            recordController.cancel();
        }
        pauseEditor();
    }

    @Override
    public void onBack() {
        if (recording) {
            countDownTimer.cancel();
            recording = false;
            recordButton.stop();
            recordButton.setCount(0);
        } else if (recordController.isRunning()) {
            toggleRecord();
        } else if (voiceOverPanel.dismissEditor()) {

        } else if (!recordController.isRunning()) {

            // The confirmation appears only when something was recorded and the user did not
            // choose save. With nothing recorded, or after save, the page finishes at once.
            if (!saveOnExit && recordedAny) {
                TipDialog dialog = new TipDialog((Activity) getContext());
                dialog.setContentResId(R.string.record_exit);
                dialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog1, int which) {
                        switch (which) {
                            // Button 0 finishes recording and falls through to dismiss the dialog;
                            // button 1 only dismisses it.
                            case 0:
                                finishRecording();
                            case 1:
                                dialog.dismiss();
                                break;

                        }
                    }
                });
                dialog.show();
            } else {
                finishRecording();
            }
        }
    }

    @Override
    public void onClose() {
        EventBus2.removeListener(eventListener);
        videoEditController.videoView.removePlayerListener(playerListener);
        MyBeautyStat.endPageById(getContext(), R.string.录音);
    }

    /**
     * Recomputes clip time from the track's scroll ratio. Example: ratio 0.25 on a 60000 ms clip
     * refreshes at 15000 ms.
     */
    private void refreshPosition() {
        updateTime((long) (scrollListener.getScrollRatio() * videoEditController.getClipsDuration()));
    }

    /**
     * Writes new millisecond bounds into the selected voice-over, then refreshes the cursor state
     * and redraws the voice-over track.
     */
    private void updateSelectedRange(int start, int end) {
        if (selectedInfo != null) {
            selectedInfo.mStartTime = start;
            selectedInfo.mEndTime = end;
        }
        refreshPosition();
        voiceOverTrackView.invalidate();
    }

    /**
     * Formats whole seconds and tenths: 12345 ms gives timePart 12 and msPart 345 / 100 = 3, shown
     * as "12.3s".
     */
    private void updateTime(long time) {
        long timePart = time / 1000;
        long msPart = (time % 1000) / 100;
        timeText.setText(String.format(Locale.getDefault(), "%d.%1ds", timePart, msPart));

        if (playbackMode) {
            // 已到达结束位置，跳到开始位置
            if (currentInfo != null && time >= currentInfo.mEndTime - 10) {
                pauseEditor();
                int seek = (int) ((int) currentInfo.mStartTime + videoEditController.getTitleFilm().getDuration());
                videoEditController.seekToTime(seek, true, true);
                // Scrolls by the pixel difference between the target ratio and the current ratio,
                // since RecyclerView only scrolls relatively.
                trackView.scrollBy((int) ((toProgress(seek) - scrollListener.getScrollRatio()) * trackWidth), 0);
            }
            return;
        }

        // Refreshed on every time update so startRecording always uses the gap at the current
        // cursor.
        voiceRange = voiceOverManager.getInsertableRange(time);

        // 录音按钮状态设置
        if (!canSelect || time < 0 || time > videoEditController.getClipsDuration() || voiceRange[1] - time < voiceOverManager.getMinDuration()) {
            recordButton.setEnabled(false);
        } else {
            recordButton.setEnabled(true);
        }

        // When the cursor is inside a voice-over, its panel replaces the record button.
        currentInfo = (VideoVoiceOverInfo) voiceOverManager.findByTime(time);
        if (currentInfo != null) {
            recordButton.setVisibility(GONE);
            voiceOverPanel.show(currentInfo);
        } else {
            recordButton.setVisibility(VISIBLE);
            voiceOverPanel.hide();
        }
        // 滑动到选中范围之外时取消选中
        if (selectedInfo != null && scrolling && (selectedInfo.mStartTime > time || selectedInfo.mEndTime < time)) {
            clearSelection();
        }
    }

    /**
     * Adds the info to the drawn track and refreshes the cursor state; the first voice-over also
     * grows the pointer from short to tall over 160 ms.
     */
    private void addVoiceOver(VideoVoiceOverInfo info) {
        voiceOverTrackView.addInfo(info);
        refreshPosition();
        // 第一个配音
        if (voiceOverTrackView.getInfoCount() == 1) {
            ValueAnimator animator = new ValueAnimator();
            animator.setFloatValues(0, 1);
            animator.setDuration(160);
            animator.addUpdateListener(pointerHeightListener);
            animator.start();
        }
    }

    /**
     * Truncates toward zero, so sub-pixel remainders are dropped.
     */
    private int toPixels(long time) {
        return (int) (time * pixelsPerMs);
    }

    /**
     * Marks the voice-over as selected and gives the selection view its start, end, neighbour
     * bounds from getBoundsOf and audio length, all in pixels.
     */
    private void selectVoiceOver(VideoVoiceOverInfo info) {
        if (info == null) return;

        selectedInfo = info;
        long[] bounds = voiceOverManager.getBoundsOf(info);
        selectedView.setSelection(toPixels(info.mStartTime), toPixels(info.mEndTime), toPixels(bounds[0]), toPixels(bounds[1]), toPixels(info.getMusicDuration()));

        // The scroll offset is converted from pixels to milliseconds. If the cursor is outside the
        // clip, it scrolls to one millisecond past the start so the cursor falls inside it, and
        // the player animates to the same ratio.
        if (toTrackPosition(scrollListener.getScrollOffset()) < info.mStartTime || toTrackPosition(scrollListener.getScrollOffset()) > info.mEndTime) {
            trackView.smoothScrollBy(toPixels(info.mStartTime + 1L) - scrollListener.getScrollOffset(), 0);
            scrollAnimator.setProgressAnimated(toPixels(info.mStartTime + 1L) * 1f / trackWidth, 500);
        }
    }

    /**
     * Turns a player position into a clip ratio by removing the title film and clamping to 0..1.
     * Example: title 2000, clips 60000, position 17000 gives 0.25; position 1000 gives 0.
     */
    private float toProgress(long position) {
        float p = (position - videoEditController.getTitleFilm().getDuration()) * 1f / videoEditController.getClipsDuration();
        if (p < 0) p = 0;
        else if (p > 1) p = 1;
        return p;
    }

    /**
     * Despite the parameter name, the input is a pixel offset and the result is milliseconds.
     */
    private int toTrackPosition(long progress) {
        return (int) (progress / pixelsPerMs);
    }

    private void clearSelection() {
        selectedInfo = null;
        selectedView.hide();
    }

    /**
     * Keep branch: every collected file is deleted and the site hides. Cancel branch: a collected
     * file is deleted only if no voice-over in the draft's saved list still points at it through
     * mPath or mMutationPath, then the site shows. Both pass saveOnExit on to the controller.
     */
    private void finishRecording() {
        if (saveOnExit) {
            MyBeautyStat.startPageById(getContext(), R.string.录音_保存录音);

            for (int i = 0; i < pathsToDelete.size(); i++) {
                FileUtils2.deleteFile(pathsToDelete.get(i));
            }
            videoEditController.setVoiceOverEnabled(saveOnExit);

            voiceOverSite.onHide();
        } else {
            MyBeautyStat.startPageById(getContext(), R.string.录音_退出录音);
            // The list is copied from the draft's saved voice-over info before the inner loop
            // compares each collected path against it.
            List<VideoVoiceOverInfo> list = new ArrayList<>(videoEditController.getDraftsInfo().mVoiceOverSaveInfo.mTextInfos);
            for (int i = 0; i < pathsToDelete.size(); i++) {
                boolean delete = true;
                for (int j = 0; j < list.size(); j++) {
                    if (pathsToDelete.get(i).equals(list.get(j).mPath) || pathsToDelete.get(i).equals(list.get(j).mMutationPath)) {
                        delete = false;
                        break;
                    }
                }
                if (delete) {
                    FileUtils2.deleteFile(pathsToDelete.get(i));
                }
            }
            videoEditController.setVoiceOverEnabled(saveOnExit);

            voiceOverSite.onShow();
        }
    }

    /**
     * Views are added in stacking order, so later ones draw on top. The three masks start
     * transparent and fade in only while a selection is dragged whole, and controlMask, added
     * last, covers the record button and the panel.
     */
    private void initViews() {
        shadowView = new View(getContext());
        shadowView.setAlpha(0);
        shadowView.setBackgroundColor(BitmapUtils.withAlpha(0xff000000, 0.5f));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPixel(60), Gravity.BOTTOM);
        layoutParams.bottomMargin = ScreenUtils2.toPixel(412);
        addView(shadowView, layoutParams);

        FrameLayout allTrackView = new FrameLayout(getContext());
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = ScreenUtils2.toPixel(142);
        addView(allTrackView, layoutParams);
        // 视频轨
        trackView = new RecyclerView(getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                return !recordController.isRunning() && !recording && super.dispatchTouchEvent(ev);
            }
        };
        trackLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        trackView.setLayoutManager(trackLayoutManager);
        trackView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        trackView.setNestedScrollingEnabled(false);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, trackHeight, Gravity.BOTTOM);
        layoutParams.bottomMargin = ScreenUtils2.toPixel(43);
        allTrackView.addView(trackView, layoutParams);

        trackAdapter = new VideoTrackAdapter(getContext());
        trackView.setAdapter(trackAdapter);
        // 原片缩放比例为1
        trackWidth = trackAdapter.buildFrames(videoEditController.getClips(), 1f);
        // Both voice-over views receive this same scale, so their pixels line up with the frame
        // track.
        pixelsPerMs = trackWidth * 1f / videoEditController.getClipsDuration();
        long[] clipTimes = videoEditController.getClipEndTimes();

        int bottomOffsetTrack = ScreenUtils2.toPixel(43);
        textTrackView = new SegmentationView(getContext(), pixelsPerMs, clipTimes);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = bottomOffsetTrack - ScreenUtils2.toPixelWidth(9);
        allTrackView.addView(textTrackView, layoutParams);

        trackMask = new View(getContext());
        trackMask.setAlpha(0);
        trackMask.setBackgroundColor(BitmapUtils.withAlpha(0xff000000, 0.5f));
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, trackHeight, Gravity.BOTTOM);
        layoutParams.bottomMargin = bottomOffsetTrack;
        allTrackView.addView(trackMask, layoutParams);

        FrameLayout trackViewParent = new FrameLayout(getContext());
        // The container is twice the stroke width taller than the layout height.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight + VideoDimens.STROKE_WIDTH * 2);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = bottomOffsetTrack + trackHeight + ScreenUtils2.toPixel(10);
        allTrackView.addView(trackViewParent, layoutParams);

        voiceOverTrackView = new VoiceTimelineView(getContext(), pixelsPerMs, voiceOverManager.copyList());
        voiceOverTrackView.setListener(trackListener);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        trackViewParent.addView(voiceOverTrackView, layoutParams);

        selectedView = new VoiceOverSelectedView(getContext(), clipTimes, pixelsPerMs);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        trackViewParent.addView(selectedView, layoutParams);
        // 指示器
        pointerView = new ImageView(getContext());
        pointerView.setScaleType(ImageView.ScaleType.FIT_XY);
        pointerView.setImageResource(R.drawable.video_text_time_pointer);
        // The starting pointer height depends on whether the timeline already holds voice-overs,
        // matching the state the height animations assume.
        int initialHeight = voiceOverManager.count() > 0 ? pointerTallHeight : pointerShortHeight;
        layoutParams = new LayoutParams(ScreenUtils2.toPixelWidth(18), initialHeight);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = ScreenUtils2.toPixel(30);
        allTrackView.addView(pointerView, layoutParams);

        timeText = new TextView(getContext());
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        timeText.setGravity(Gravity.CENTER);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        allTrackView.addView(timeText, layoutParams);

        // 录音按钮
        recordButton = new VoiceRecordButton(getContext());
        layoutParams = new LayoutParams(ScreenUtils2.toPixel(120), ScreenUtils2.toPixel(120));
        layoutParams.bottomMargin = ScreenUtils2.toPixel(10);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(recordButton, layoutParams);
        recordButton.setOnTouchListener(clickListener);

        voiceOverPanel = new VoiceOverPanel(getContext());
        voiceOverPanel.setListener(panelListener);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(voiceOverPanel, layoutParams);

        // 控制面板遮盖
        controlMask = new View(getContext());
        controlMask.setAlpha(0);
        controlMask.setBackgroundColor(BitmapUtils.withAlpha(0xff000000, 0.5f));
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPixel(120), Gravity.BOTTOM);
        addView(controlMask, layoutParams);

        // updateTime runs once here so the label, the record button and the panel match the
        // starting position before any scroll event arrives.
        scrollAnimator.seekTo(10);
        updateTime((long) (videoEditController.getProgress() * videoEditController.getClipsDuration()));
    }

    private void initScrollListener() {
        // On each scroll, the overlay views copy the track's offset so all tracks stay aligned.
        // The player follows the ratio only while the user drags and not during a fling, to avoid
        // a seek on every fling frame.
        scrollListener = new OnScrollListener(trackWidth) {
            private int scrollState;

            @Override
            protected void onScrollProgress(float progress, int offset) {
                if (textTrackView != null) textTrackView.setScrollX(offset);
                selectedView.setSnapPosition(offset);
                voiceOverTrackView.setScrollX(offset);
                selectedView.setScrollX(offset);

                long scrollTime = (long) (videoEditController.getClipsDuration() * progress);
                // 拖动中且未进入惯性滑动时更新播放进度
                if (scrolling && scrollState != RecyclerView.SCROLL_STATE_SETTLING) {
                    scrollAnimator.setProgressAnimated(progress, 500);
                }
                updateTime(scrollTime);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                scrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrolling = true;
                    pauseEditor();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false;
                    scrollAnimator.setProgressAnimated(getScrollRatio(), 500);
                }
            }
        };
        trackView.addOnScrollListener(scrollListener);
        selectedView.setListener(selectionListener);
        // The adapter is refreshed after the listener is attached so the first layout pass reaches
        // it.
        trackAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the voice-over under the cursor from both the timeline model and the drawn track and
     * queues its files for deletion on exit. Removing the last one shrinks the pointer back to the
     * short height.
     */
    private void deleteCurrent() {
        if (currentInfo == null) return;
        videoEditController.dirty = true;
        pathsToDelete.add(currentInfo.mPath);
        pathsToDelete.add(currentInfo.mMutationPath);
        voiceOverManager.remove2(currentInfo);
        voiceOverTrackView.removeInfo(currentInfo);
        if (voiceOverManager.count() == 0) {
            ValueAnimator animator = new ValueAnimator();
            animator.setFloatValues(1, 0);
            animator.setDuration(160);
            animator.addUpdateListener(pointerHeightListener);
            animator.start();
        }
        currentInfo = null;
        clearSelection();
        refreshPosition();
    }

    private void pauseEditor() {
        videoEditController.pausePlayback();
    }

    @Override
    public boolean onVolumeStep(float volume) {
        videoEditController.volumeView.setVolumeProgress(volume);
        return true;
    }

    private void muteVideo() {
        videoEditController.setPreviewState(false);
    }

    /**
     * Linear height between short and tall; ratio 0.5 gives the short height plus half the
     * difference.
     */
    private ValueAnimator.AnimatorUpdateListener pointerHeightListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float ratio = (float) animation.getAnimatedValue();
            int height = (int) (pointerShortHeight + (pointerTallHeight - pointerShortHeight) * ratio);
            LayoutParams params = (LayoutParams) pointerView.getLayoutParams();
            params.height = height;
            pointerView.setLayoutParams(params);
        }
    };

    /**
     * At ratio 1 the pointer is one track height plus stroke shorter and raised by the same
     * amount, and the time label rises with it, so both sit above the frame track that showHint
     * hides.
     */
    private ValueAnimator.AnimatorUpdateListener pointerMoveListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float ratio = (float) animation.getAnimatedValue();
            LayoutParams params = (LayoutParams) pointerView.getLayoutParams();
            params.height = (int) (pointerTallHeight - (trackHeight + VideoDimens.STROKE_WIDTH) * ratio);
            params.bottomMargin = (int) (ScreenUtils2.toPixel(30) + (trackHeight + VideoDimens.STROKE_WIDTH) * ratio);
            pointerView.setLayoutParams(params);
            LayoutParams timeParams = (LayoutParams) timeText.getLayoutParams();
            timeParams.bottomMargin = (int) ((trackHeight + VideoDimens.STROKE_WIDTH) * ratio);
            timeText.setLayoutParams(timeParams);
        }
    };

    @Override
    public void initActionBar() {
        videoEditController.actionBar.reset();

        videoEditController.actionBar.setUpLeftImageBtn(R.drawable.framework_back_btn);
        videoEditController.actionBar.setUpRightImageBtn(R.drawable.framework_ok_btn);
        videoEditController.actionBar.setUpTitle(getContext().getString(R.string.videoRecord), Color.WHITE, 16f);
        videoEditController.actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int i) {
                ActionBar.ActionBarMenuListener.super.onItemClick(i);
                switch (i) {
                    case 1:
                        saveOnExit = true;
                        videoEditController.dirty = true;
                    case 0:
                        onBack();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Routes audio to in-call mode with the speaker off, records into a temp file for at most the
     * gap length, and adds a zero-length placeholder at the gap start that onProgress lengthens.
     * The current volume is read before the video is muted so onResult can restore it.
     */
    private void startRecording() {
        videoEditController.hideControlPanel();
        startPosition = (long) (videoEditController.getProgress() * videoEditController.getTotalDuration());
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        String voiceOverPath = VoiceEffects.getTempPath();
        recordController.start(voiceRange[1] - voiceRange[0], voiceOverPath);
        videoEditController.suspended = true;
        muteVideo();
        recordingInfo = new VideoVoiceOverInfo();
        recordingInfo.mStartTime = voiceRange[0];
        recordingInfo.mEndTime = voiceRange[0];
        recordingInfo.mPath = voiceOverPath;
        voiceOverTrackView.setOutlineHidden(true);
        addVoiceOver(recordingInfo);
        savedVolume = videoEditController.videoView.getVolume();
        // 录音时视频静音
        videoEditController.musicSaveInfo.mVideoVolume = 0;
        videoEditController.videoView.setVolume(0);
        videoEditController.videoView.setLooping(false);
    }

    private void startCountdown() {
        // A second tap during the countdown cancels it through onBack.
        if (recording) {
            onBack();
            return;
        }
        MyBeautyStat.startPageById(getContext(), R.string.录音_点击录音);
        pauseEditor();
        recording = true;
        recordButton.setCount(3);
        recordButton.start();
        // The extra 50 ms keeps the first tick's integer division at 3: ticks near 3050, 2050 and
        // 1050 show 3, 2 and 1, and onFinish shows 0.
        countDownTimer = new CountDownTimer(3050, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                recordButton.setCount((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                recordButton.setCount(0);
                // Recording starts 100 ms after the countdown, and only if no cancel cleared
                // recording in that window.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recording) {
                            startRecording();
                            recording = false;
                        }
                    }
                }, 100);
            }
        };
        countDownTimer.start();
    }

    /**
     * The recorder is stopped only when isFinished reports true; otherwise the call does nothing.
     */
    private void toggleRecord() {
        if (recordController.isFinished()) {
            pauseEditor();
            recordController.stop();
        }
    }

    /**
     * Taps are ignored while the selection view is being touched. A tap stops a running recording
     * or otherwise starts the countdown.
     */
    private LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            if (selectedView.isTouching()) return;
            if (v == recordButton) {
                if (recordController.isRunning()) {
                    toggleRecord();
                } else {
                    startCountdown();
                }
            }
        }

    };

    private VoiceOverSelectedView.SelectionListener selectionListener = new VoiceOverSelectedView.SelectionListener() {
        // Routes a tap on the selection through onInfoSelected with the same info, which clears
        // the selection.
        @Override
        public void onClick() {
            trackListener.onInfoSelected(selectedInfo);
        }

        @Override
        public void onDragStart(VoiceOverSelectedView.TouchMode state) {
        }

        @Override
        public void onTouchDown(VoiceOverSelectedView.TouchMode state) {
            if (state == VoiceOverSelectedView.TouchMode.WHOLE) {
                trackMask.animate().alpha(1).setDuration(100).start();
                shadowView.animate().alpha(1).setDuration(100).start();
                controlMask.animate().alpha(1).setDuration(100).start();
            }
            scrolling = false;
        }

        @Override
        public void onTouchEnd(VoiceOverSelectedView.TouchMode state) {
            trackMask.animate().alpha(0).setDuration(100).start();
            shadowView.animate().alpha(0).setDuration(100).start();
            controlMask.animate().alpha(0).setDuration(100).start();
            scrollAnimator.setProgressAnimated(scrollListener.getScrollRatio(), 500);
            int pos = (int) (videoEditController.getClipsDuration() * scrollListener.getScrollRatio());
            if (selectedInfo != null && (selectedInfo.mStartTime > pos || selectedInfo.mEndTime < pos)) {
                clearSelection();
            }
        }

        @Override
        public void onMoveWhole(int start, int end, int unusedA, int unusedB) {
            updateSelectedRange((int) (start / pixelsPerMs), (int) (end / pixelsPerMs));
        }

        @Override
        public void onMoveRight(int start, int end, int unusedA, int unusedB) {
            int s = (int) (start / pixelsPerMs);
            int e = (int) (end / pixelsPerMs);
            if (selectedInfo != null) {
                selectedInfo.mStartTime = s;
                selectedInfo.mEndTime = e;
                if (selectedInfo.mEndTime - selectedInfo.mStartTime + selectedInfo.mMusicStartTime > selectedInfo.getMusicDuration()) {
                    selectedInfo.mMusicStartTime = selectedInfo.getMusicDuration() - selectedInfo.mEndTime + selectedInfo.mStartTime;
                }
            }
            refreshPosition();
            voiceOverTrackView.invalidate();
            scrollAnimator.setProgressAnimated(end * 1f / trackWidth, 500);
        }

        @Override
        public void onMoveLeft(int start, int end, int unusedA, int unusedB) {
            int s = (int) (start / pixelsPerMs);
            int e = (int) (end / pixelsPerMs);
            if (selectedInfo != null) {

                // The offset is taken before mStartTime is overwritten: moving the start from 3000
                // to 3400 advances the audio offset by 400, so the same sound stays at the same
                // time; it is clamped at 0 when the edge moves left past the audio start.
                int offset = (int) (s - selectedInfo.mStartTime);
                selectedInfo.mMusicStartTime += offset;
                if (selectedInfo.mMusicStartTime < 0) selectedInfo.mMusicStartTime = 0;
                selectedInfo.mStartTime = s;
                selectedInfo.mEndTime = e;
            }
            refreshPosition();
            voiceOverTrackView.invalidate();
            scrollAnimator.setProgressAnimated(start * 1f / trackWidth, 500);
        }

        @Override
        public void onAutoScroll(int start, int end, int scrollDelta) {
            updateSelectedRange((int) (start / pixelsPerMs), (int) (end / pixelsPerMs));
            trackView.scrollBy(scrollDelta, 0);
        }
    };

    private VoiceOverPanel.VoiceOverListener panelListener = new VoiceOverPanel.VoiceOverListener() {
        // When true, this enters playback mode: selection is disabled, the action bar shows the
        // given text without buttons, the frame track, segment track and time label hide, the
        // pointer moves up and looping is turned off. False reverses each step and restores
        // looping and the action bar.
        @Override
        public void showHint(boolean state, String text) {
            selectedView.setEnabled(!state);
            voiceOverTrackView.setSelection(state, currentInfo);
            playbackMode = state;

            ValueAnimator animator = new ValueAnimator();
            animator.setDuration(160);
            animator.addUpdateListener(pointerMoveListener);
            if (state) {
                videoEditController.actionBar.setUpTitle(text, Color.WHITE, 16f);
                videoEditController.actionBar.setLeftImageBtnVisibility(GONE);
                videoEditController.actionBar.setRightImageBtnVisibility(GONE);
                videoEditController.videoView.setLooping(false);
                animator.setFloatValues(0, 1);
                trackView.setVisibility(INVISIBLE);
                textTrackView.setVisibility(GONE);
                timeText.setVisibility(GONE);
                muteVideo();
            } else {
                videoEditController.videoView.setLooping(true);
                initActionBar();
                animator.setFloatValues(1, 0);
                trackView.setVisibility(VISIBLE);
                textTrackView.setVisibility(VISIBLE);
                timeText.setVisibility(VISIBLE);
            }
            animator.start();
            refreshPosition();
            clearSelection();
        }

        @Override
        public void onTypeSelected(final int type) {
            pauseEditor();
            if (type == 0) {
                List<VideoVoiceOverInfo> infos = voiceOverManager.copyList();
                for (int i = 0; i < infos.size(); i++) {
                    VideoVoiceOverInfo info = infos.get(i);
                    if (!info.mMutationPath.equals(info.mPath)) {
                        pathsToDelete.add(info.mMutationPath);
                        info.mMutationPath = info.mPath;
                    }
                    info.mVoiceOverType = type;
                }
            } else {
                final LoadingDialog dialog = new LoadingDialog(getContext(), R.style.waitDialog);
                dialog.setMessage("");
                dialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<VideoVoiceOverInfo> infos = voiceOverManager.copyList();
                        for (int i = 0; i < infos.size(); i++) {
                            if (infos.get(i).mVoiceOverType != type) {
                                if (!infos.get(i).mMutationPath.equals(infos.get(i).mPath)) {
                                    pathsToDelete.add(infos.get(i).mMutationPath);
                                }
                                String mutated = VoiceEffects.applyVoiceEffect(type, infos.get(i).mPath);
                                infos.get(i).mMutationPath = mutated;
                                infos.get(i).mVoiceOverType = type;
                            }
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                    }
                }).start();
            }
        }

        @Override
        public void onLoadStart() {
            pauseEditor();
        }

        @Override
        public boolean isApplyAll() {
            boolean useOrigin = true;
            List<VideoVoiceOverInfo> infos = voiceOverManager.copyList();
            if (infos.size() > 0) {
                int type = infos.get(0).mVoiceOverType;
                // 查找有没有变声的
                for (int i = 1; i < infos.size(); i++) {
                    if (type != infos.get(i).mVoiceOverType) {
                        useOrigin = false;
                        break;
                    }
                }
            }
            voiceOverTrackView.invalidate();
            return useOrigin;
        }

        @Override
        public void onTypeApplied() {
            pauseEditor();
            int seek = (int) ((int) (currentInfo.mStartTime + 1) + videoEditController.getTitleFilm().getDuration());
            videoEditController.seekToTime(seek, true, true);
            muteVideo();
        }

        @Override
        public void onClose() {
            pauseEditor();
            final TipDialog dialog = new TipDialog((Activity) getContext());
            dialog.setContentResId(R.string.whetherDelete);
            dialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {
                    switch (which) {
                        case 0:
                            videoEditController.dirty = true;
                            deleteCurrent();
                        case 1:
                            dialog.dismiss();
                            break;
                    }
                }
            });
            dialog.show();
        }
    };

    private RecordTimer.ProgressCallback recorderListener = new RecordTimer.ProgressCallback() {
        @Override
        public void onProgress(float progress, long time) {
            if (recordingInfo != null) {
                recordingInfo.mEndTime = recordingInfo.mStartTime + time;
            }
            trackView.scrollBy((int) ((toProgress(startPosition + time) - scrollListener.getScrollRatio()) * trackWidth - 1), 0);
            voiceOverTrackView.invalidate();
        }

        @Override
        public void onStep(int index, long position) {
            if (recordingInfo != null) {
                recordingInfo.addVoiceAmplitude(new VideoVoiceOverInfo.VoiceAmplitude(index, position));
            }
        }

        @Override
        public void onResult(String path, boolean success) {
            videoEditController.showControlBar();
            recordedAny = true;
            if (voiceOverManager.count() == 0) {
                if (videoEditController.musicSaveInfo.mCurVolume > 0.75f) {
                    videoEditController.musicSaveInfo.mCurVolume = 0.75f;
                }
            }
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            voiceOverTrackView.setOutlineHidden(false);
            if (!FileUtils2.isFileExist(path) || !success) {
                // 录音失败
                voiceOverManager.remove2(recordingInfo);
                voiceOverTrackView.removeInfo(recordingInfo);
                recordingInfo = null;
            } else {
                if (recordingInfo != null) {
                    recordingInfo.setRecordPath(path);
                    voiceOverManager.add2(recordingInfo);
                }
            }
            videoEditController.videoView.setVolume(savedVolume);
            videoEditController.musicSaveInfo.mVideoVolume = savedVolume;
            videoEditController.videoView.setLooping(true);
            videoEditController.suspended = false;
            recordButton.stop();
            pauseEditor();
            // 距离结尾超过500毫秒时同步播放进度
            long total = videoEditController.getClipsDuration();
            int seek = (int) (total * scrollListener.getScrollRatio());
            if ((total - seek) > 500) {
                scrollAnimator.setProgressAnimated(scrollListener.getScrollRatio(), 500);
            }
        }

        @Override
        public void onReady(boolean ready) {
            recordButton.setIdle(ready);
        }
    };

    private VoiceTimelineView.TimelineListener trackListener = new VoiceTimelineView.TimelineListener() {
        @Override
        public void onInfoSelected(VideoVoiceOverInfo info) {
            if (recording || recordController.isRunning()) return;
            pauseEditor();
            if (selectedInfo == info) {
                clearSelection();
            } else {
                selectVoiceOver(info);
            }
        }

        @Override
        public void onDragStart() {
            pauseEditor();
        }

        @Override
        public void onPositionChanged(int offset) {
            trackView.scrollBy(offset - scrollListener.getScrollOffset(), 0);
            float ratio = scrollListener.getRatioAt(offset);
            scrollAnimator.setProgressAnimated(ratio, 500);
        }
    };

    private PlayerListener playerListener = new PlayerListener() {
        private boolean handled = false;

        @Override
        public void onProgress(int position) {
            super.onProgress(position);
            int editCount = videoEditController.getPlaybackClips().size();

            if ((videoEditController.getEndFilm().isFilmOn() && position == editCount - 2) || position == editCount - 1) {
                // 编辑区结尾或者结尾特效位置
                if (playbackMode && currentInfo != null) {
                    pauseEditor();
                    int seek = (int) ((int) currentInfo.mStartTime + videoEditController.getTitleFilm().getDuration());
                    videoEditController.seekToTime(seek, true, true);
                    trackView.scrollBy((int)((toProgress(seek) - scrollListener.getScrollRatio()) * trackWidth), 0);
                }
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (recordController.isRunning() || scrolling) return;
            trackView.scrollBy((int)((scrollAnimator.computeRatio(width, height) - scrollListener.getScrollRatio()) * trackWidth), 0);
        }

        @Override
        public void onError(int what, int extra) {
            if (what == (videoEditController.getTitleFilm().isFilmOn() ? 1 : 0) && extra < 200 && !handled) {
                handled = true;
                if (!scrolling) {
                    trackView.scrollBy((int)((scrollAnimator.computeRatio(what, extra) - scrollListener.getScrollRatio()) * trackWidth), 0);
                }
                videoEditController.controlPanel.setTime(0, videoEditController.getClipsDuration(), false);
            }
        }
    };

    private EventBus2.Listener eventListener = new EventBus2.Listener() {
        // Topic 18 clears the selection and cancels a running countdown just as onPause does.
        @Override
        public void onEvent(int topic, Object[] args) {
            if (topic == 18) {
                clearSelection();
                if (recording) {
                    countDownTimer.cancel();
                    recording = false;
                    recordButton.stop();
                    recordButton.setCount(0);
                }
            }
        }
    };

}
