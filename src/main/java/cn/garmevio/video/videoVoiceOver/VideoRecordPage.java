/*
 * Records voice-over clips against a video timeline and lets the user move, trim, preview, convert
 * and delete them. A horizontal track RecyclerView holds the playhead: its scroll progress times
 * the editor duration gives a time in milliseconds, and updateTime turns that time into the time
 * label, the record button state and the panel for the clip under the playhead. A recording runs
 * from the record button through a countdown (the recording flag) into startRecording, which
 * places a zero-length clip at the playhead; recorder callbacks then grow that clip and scroll the
 * track, and onFinish keeps or drops it. Replaced or deleted audio files pile up in deletedPaths
 * and are removed by finishRecording when the page is saved or left.
 */
package cn.garmevio.video.videoVoiceOver;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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

import cn.garmevio.beautify.WaitDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ColorUtils2;
import cn.garmevio.utils.FileCheckUtils;
import cn.garmevio.utils.ViewClickListener;
import cn.garmevio.video.VideoConsts;
import cn.garmevio.video.page.VideoEditor;
import cn.garmevio.video.page.VideoPage;
import cn.garmevio.video.page.VideoTimeline;
import cn.garmevio.video.videomaterial.VoiceOverManager;
import cn.garmevio.video.videotext.OnScrollListener;
import cn.garmevio.video.videotext.VideoSegmentView;
import cn.garmevio.video.videotext.VideoTrackAdapter;
import cn.garmevio.video.view.ActionBar;
import cn.garmevio.video.view.ConfirmDialog;
import com.elnenor.videosupportlibs.player2.PlaybackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VideoRecordPage extends VideoPage implements View.OnClickListener {

    private RecordButton recordButton;
    /**
     * Created by startCountdown; the cancel calls elsewhere run only while recording is true,
     * which startCountdown sets after creating it.
     */
    private CountDownTimer countDownTimer;

    private VoiceOverPanel voiceOverPanel;

    private ImageView timePointer;
    private TextView timeText;

    /**
     * Height of the video track row; the pointer animation also shifts by this plus the track
     * margin.
     */
    protected final int trackHeight = ScreenUtils.toPx(76);

    protected final int panelHeight = ScreenUtils.toPx(80);

    /**
     * Track pixels per millisecond of video, set in initViews as trackWidth / duration; e.g. 3000
     * px over 60000 ms gives 0.05, so one pixel is 20 ms.
     */
    private float pixelsPerMs;

    private RecyclerView trackRecycler;
    private LinearLayoutManager trackLayoutManager;
    private VideoTrackAdapter trackAdapter;

    private View trackTopMask, trackBottomMask, panelMask;

    private VoiceOverTrackView voiceOverTrack;
    private VoiceOverSelectedView selectedView;
    private VideoSegmentView segmentView;

    private OnScrollListener scrollListener;

    /**
     * Full pixel width of the track; scroll progress differences are multiplied by it to get
     * scroll distances.
     */
    private int trackWidth;

    /**
     * currentVoiceOver is the clip being recorded, selectedVoiceOver the clip with edit handles,
     * and voiceOverAtPlayhead the clip under the playhead, which updateTime recomputes except in
     * preview mode.
     */
    private VideoVoiceOverInfo currentVoiceOver, selectedVoiceOver, voiceOverAtPlayhead;

    /**
     * Start position on the whole timeline, head clip included, which is why onProgress passes it
     * through toProgress.
     */
    private long recordStartPosition;
    /**
     * Result of getAvailableRange for the playhead; element 1 is the end of the free space, used
     * to enable the record button and to cap recording length.
     */
    private long[] playRange = new long[2];

    /**
     * True while the user drags the track; blocks player-driven scrolling and makes scroll changes
     * seek the player.
     */
    private boolean scrolling = false;

    /**
     * True in single-clip preview mode started from the panel; updateTime then loops that clip
     * instead of refreshing controls.
     */
    private boolean voiceOverPlayback = false;
    private boolean saveRequested;
    /**
     * Set by any finished recording; makes onBack ask before leaving without saving.
     */
    private boolean hasRecorded = false;

    /**
     * True only during the countdown before recording, not during recording itself, which
     * recorder.isRecording() reports.
     */
    boolean recording = false;

    /**
     * Audio files queued for deletion; finishRecording decides which of them are really deleted.
     */
    private ArrayList<String> deletedPaths = new ArrayList<>();

    private final VideoEditor editor;
    private VideoTimeline timeline;
    private VoiceOverManager voiceOverManager;

    private final VideoRecordSite site;

    /**
     * Player volume before recording muted the video; onFinish restores it.
     */
    private float savedVolume;

    private final int tallPointerHeight = ScreenUtils.toPx(200);
    private final int shortPointerHeight = ScreenUtils.toPx(105);

    /**
     * Maps the animated value 0..1 linearly from the short to the tall pointer height; 0.5 gives
     * the midpoint of the two.
     */
    private ValueAnimator.AnimatorUpdateListener pointerHeightListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int height = (int) ((Float) animation.getAnimatedValue() * (tallPointerHeight - shortPointerHeight) + shortPointerHeight);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) timePointer.getLayoutParams();
            layoutParams.height = height;
            timePointer.setLayoutParams(layoutParams);
        }
    };

    /**
     * As the value goes 0 to 1 the pointer height shrinks by one track height plus margin while
     * its bottom margin grows by the same amount, so its top edge stays put; at 0 the margin is
     * the 30 dp set in initViews. The time label rises by the same distance.
     */
    private ValueAnimator.AnimatorUpdateListener pointerMoveListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float f = (Float) animation.getAnimatedValue();
            FrameLayout.LayoutParams pointerParams = (FrameLayout.LayoutParams) timePointer.getLayoutParams();
            pointerParams.height = (int) (tallPointerHeight - f * (trackHeight + VideoConsts.TRACK_MARGIN));
            pointerParams.bottomMargin = (int) (f * (trackHeight + VideoConsts.TRACK_MARGIN) + ScreenUtils.toPx(30));
            timePointer.setLayoutParams(pointerParams);

            FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) timeText.getLayoutParams();
            textParams.bottomMargin = (int) (f * (trackHeight + VideoConsts.TRACK_MARGIN));
            timeText.setLayoutParams(textParams);
        }
    };

    /**
     * Ignores taps while a selected clip is being dragged; otherwise one tap stops an active
     * recording or starts the countdown.
     */
    private ViewClickListener recordClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (selectedView.isDragging()) return;
            if (v == recordButton) {
                if (recorder.isRecording()) stopRecording();
                else startCountdown();
            }
        }
    };

    private VoiceOverSelectedView.SelectionListener selectionListener = new VoiceOverSelectedView.SelectionListener() {
        @Override
        public void onSelectedClick() {
            // Routes through the track click handler; since the clip is already selected, that
            // toggles it off.
            trackListener.onVoiceOverClick(selectedVoiceOver);
        }

        @Override
        public void onTouchStart(VoiceOverSelectedView.TouchMode touchMode) {
            // Sets all three masks to transparent over 100 ms and seeks the player to the current
            // scroll progress.
            trackTopMask.animate().alpha(0f).setDuration(100).start();
            trackBottomMask.animate().alpha(0f).setDuration(100).start();
            panelMask.animate().alpha(0f).setDuration(100).start();
            timeline.seek(scrollListener.getProgress(), 500);
            // Playhead in ms from scroll progress; the selection is dropped when the playhead lies
            // outside the selected clip.
            int playheadTime = (int) (editor.getDuration() * scrollListener.getProgress());
            if (selectedVoiceOver != null) {
                if (selectedVoiceOver.mStartTime > playheadTime || selectedVoiceOver.mEndTime < playheadTime) {
                    deselectVoiceOver();
                }
            }
        }

        @Override
        public void onTouchMove(VoiceOverSelectedView.TouchMode touchMode) {
        }

        @Override
        public void onTouchEnd(VoiceOverSelectedView.TouchMode touchMode) {
            // Masks are hidden again after a whole-clip drag. Handle drags leave them hidden.
            if (touchMode == VoiceOverSelectedView.TouchMode.WHOLE) {
                trackTopMask.animate().alpha(0f).setDuration(100).start();
                trackBottomMask.animate().alpha(0f).setDuration(100).start();
                panelMask.animate().alpha(0f).setDuration(100).start();
            }
            scrolling = false;
        }

        @Override
        public void onWholeMove(int startPx, int endPx, int dist) {
            // Pixel bounds become ms, e.g. 100 px at 0.05 px/ms is 2000 ms; the track then scrolls
            // by dist so the playhead moves with the clip.
            setTrackRange((int) (startPx / pixelsPerMs), (int) (endPx / pixelsPerMs));
            trackRecycler.scrollBy(dist, 0);
        }

        @Override
        public void onRightHandleMove(int startPx, int endPx, int dist, int musicChange) {
            int start = (int) (startPx / pixelsPerMs);
            int end = (int) (endPx / pixelsPerMs);
            if (selectedVoiceOver != null) {
                selectedVoiceOver.mStartTime = start;
                selectedVoiceOver.mEndTime = end;
                // keep the clip inside the recorded audio
                if (selectedVoiceOver.mEndTime - selectedVoiceOver.mStartTime + selectedVoiceOver.mMusicStartTime > selectedVoiceOver.getDuration()) {
                    // Example: recorded length 5000, start 1000, end 5000, offset 2000 gives 4000
                    // + 2000 = 6000 > 5000, so the offset drops to 5000 - 5000 + 1000 = 1000.
                    selectedVoiceOver.mMusicStartTime = selectedVoiceOver.getDuration() - selectedVoiceOver.mEndTime + selectedVoiceOver.mStartTime;
                }
            }
            updateTimeline();
            voiceOverTrack.invalidate();
            // Seeks to the right handle so the user sees the frame at the new end.
            timeline.seek(endPx * 1f / trackWidth, 500);
        }

        @Override
        public void onLeftHandleMove(int startPx, int endPx, int dist, int musicChange) {
            int start = (int) (startPx / pixelsPerMs);
            int end = (int) (endPx / pixelsPerMs);
            if (selectedVoiceOver != null) {
                // Moves the offset into the recording by as much as the start moved, so the audio
                // stays fixed on the timeline: start 1000 to 1500 adds 500; moving left past the
                // recording's start clamps the offset at 0.
                int diff = (int) (start - selectedVoiceOver.mStartTime);
                selectedVoiceOver.mMusicStartTime += diff;
                if (selectedVoiceOver.mMusicStartTime < 0) {
                    selectedVoiceOver.mMusicStartTime = 0;
                }
                selectedVoiceOver.mStartTime = start;
                selectedVoiceOver.mEndTime = end;
            }
            updateTimeline();
            voiceOverTrack.invalidate();
            // Seeks to the left handle so the new start frame is shown.
            timeline.seek(startPx * 1f / trackWidth, 500);
        }

        @Override
        public void onRangeChanged(int startPx, int endPx, int dist, int musicChange) {
            setTrackRange((int) (startPx / pixelsPerMs), (int) (endPx / pixelsPerMs));
        }
    };

    private VoiceOverPanel.PanelListener panelListener = new VoiceOverPanel.PanelListener() {
        @Override
        public boolean isSameVoiceType() {
            List<VideoVoiceOverInfo> list = voiceOverManager.getVoiceOvers();
            boolean allOn = true;
            if (list.size() > 0) {
                int type = list.get(0).mVoiceOverType;
                for (int i = 1; i < list.size(); i++) {
                    if (type != list.get(i).mVoiceOverType) {
                        allOn = false;
                        break;
                    }
                }
            }
            voiceOverTrack.invalidate();
            return allOn;
        }

        @Override
        public void onPlayModeChanged(boolean startRecordingVoiceOver, String title) {
            // Selection is disabled while previewing so the clip cannot be edited during playback.
            selectedView.setEnabled(!startRecordingVoiceOver);
            voiceOverTrack.setPlaybackMode(startRecordingVoiceOver, voiceOverAtPlayhead);
            voiceOverPlayback = startRecordingVoiceOver;
            ValueAnimator animator = new ValueAnimator();
            animator.setDuration(160);
            animator.addUpdateListener(pointerMoveListener);
            if (startRecordingVoiceOver) {
                editor.actionBar.setUpActionbarTitle(title, -1, 16f);
                editor.actionBar.setLeftImageBtnVisibility(View.GONE);
                editor.actionBar.setRightImageBtnVisibility(View.GONE);
                // Looping is turned off for preview so the clip-end checks in updateTime and
                // onClipChanged can rewind to the clip start.
                editor.player.setLooping(false);
                animator.setFloatValues(0, 1);
                trackRecycler.setVisibility(INVISIBLE);
                segmentView.setVisibility(GONE);
                timeText.setVisibility(GONE);
                resumePlayer();
            } else {
                editor.player.setLooping(true);
                setupActionBar();
                animator.setFloatValues(1, 0);
                trackRecycler.setVisibility(VISIBLE);
                segmentView.setVisibility(VISIBLE);
                timeText.setVisibility(VISIBLE);
            }
            animator.start();
            updateTimeline();
            deselectVoiceOver();
        }

        @Override
        public void onPanelTouch() {
            pausePlayer();
        }

        @Override
        public void onReplay() {
            pausePlayer();
            // Clip times exclude the head clip, so its duration is added to get an editor
            // position; the seek lands one millisecond past the clip start.
            int time = (int) ((int) (voiceOverAtPlayhead.mStartTime + 1) + editor.getHeadClip().getDuration());
            editor.seekTo(time, true, true);
            resumePlayer();
        }

        @Override
        public void onVoiceTypeChanged(int type) {
            pausePlayer();
            // Type 0 reverts every clip to its original recording on the calling thread, queuing
            // any converted file for deletion.
            if (type == 0) {
                List<VideoVoiceOverInfo> list = voiceOverManager.getVoiceOvers();
                for (int i = 0; i < list.size(); i++) {
                    VideoVoiceOverInfo info = list.get(i);
                    if (!info.mMutationPath.equals(info.mPath)) {
                        deletedPaths.add(info.mMutationPath);
                        info.mMutationPath = info.mPath;
                    }
                    info.mVoiceOverType = type;
                }
            } else {
                // Other types convert each clip whose type differs on a background thread behind a
                // wait dialog; the dialog is dismissed through post so it runs on the UI thread.
                final WaitDialog dialog = new WaitDialog(getContext(), R.style.waitDialog);
                dialog.setText("");
                dialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<VideoVoiceOverInfo> list = voiceOverManager.getVoiceOvers();
                        for (int i = 0; i < list.size(); i++) {
                            VideoVoiceOverInfo info = list.get(i);
                            if (info.mVoiceOverType != type) {
                                // The old converted file is queued only when it differs from the
                                // original recording, so the original is not queued here.
                                if (!info.mMutationPath.equals(info.mPath)) {
                                    deletedPaths.add(info.mMutationPath);
                                }
                                String path = VoiceOverFiles.convertVoice(type, list.get(i).mPath);
                                list.get(i).mMutationPath = path;
                                list.get(i).mVoiceOverType = type;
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
        public void onDelete() {
            pausePlayer();
            // Button 0 confirms deletion of the clip under the playhead; button 1 only closes the
            // dialog.
            final ConfirmDialog confirmDialog = new ConfirmDialog((Activity) getContext());
            confirmDialog.setMessage(R.string.whetherDelete);
            confirmDialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        editor.changed = true;
                        deleteCurrentVoiceOver();
                        confirmDialog.dismiss();
                    } else if (which == 1) {
                        confirmDialog.dismiss();
                    }
                }
            });
            confirmDialog.show();
        }
    };

    private VoiceOverRecorder.RecorderListener recorderListener = new VoiceOverRecorder.RecorderListener() {

        @Override
        public void onFinish(String path, boolean success) {
            editor.onVoiceOverRecorded();
            hasRecorded = true;
            // Count is checked before the new clip is added, so the music volume is capped at 0.75
            // only when the first clip is recorded.
            if (voiceOverManager.getCount() == 0 && editor.volumeInfo.musicVolume > 0.75f) {
                editor.volumeInfo.musicVolume = 0.75f;
            }
            // Undoes the in-call routing startRecording set for the microphone.
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            am.setSpeakerphoneOn(true);//使用扬声器播放
            am.setMode(AudioManager.MODE_NORMAL);
            voiceOverTrack.setRecording(false);
            // A failed or missing recording removes the placeholder clip; a good one gets its file
            // and is registered with the manager.
            if (!FileCheckUtils.exists(path) || !success) {
                voiceOverManager.remove(currentVoiceOver);
                voiceOverTrack.removeVoiceOver(currentVoiceOver);
                currentVoiceOver = null;
            } else {
                if (currentVoiceOver != null) {
                    currentVoiceOver.onRecordComplete(path);
                    voiceOverManager.add(currentVoiceOver);
                }
            }
            // Restores the video volume and looping that startRecording changed.
            editor.player.setVolume(savedVolume);
            editor.volumeInfo.mVideoVolume = savedVolume;
            editor.player.setLooping(true);
            editor.voiceRecording = false;
            recordButton.reset();
            pausePlayer();
            long time = editor.getDuration();
            // Seeks back to the playhead unless it is within 500 ms of the end; e.g. duration
            // 60000 at progress 0.995 leaves 300 ms, so no seek.
            if (time - (int) (time * scrollListener.getProgress()) > 500) {
                timeline.seek(scrollListener.getProgress(), 500);
            }
        }

        @Override
        public void onAmplitude(int delay, long time) {
            if (currentVoiceOver != null) {
                currentVoiceOver.addAmplitude(new VideoVoiceOverInfo.VoiceAmplitude(delay, time));
            }
        }

        @Override
        public void onProgress(float endTime, long progressByTime) {
            if (currentVoiceOver != null) {
                // The clip end grows with elapsed recording time from its fixed start.
                currentVoiceOver.mEndTime = currentVoiceOver.mStartTime + progressByTime;
            }
            // Scrolls the track to the recording position: with a 2000 ms head clip, 60000 ms
            // body, start 12000 and 3000 ms elapsed, toProgress(15000) is 13000 / 60000, about
            // 0.217.
            trackRecycler.scrollBy((int) ((toProgress(recordStartPosition + progressByTime) - scrollListener.getProgress()) * trackWidth - 1), 0);
            voiceOverTrack.invalidate();
        }

        @Override
        public void onRecordStateChanged(boolean isRecording) {
            recordButton.setRecording(isRecording);
        }
    };

    public VideoRecordPage(Context context, BaseSite site, VideoEditor editor) {
        super(context, site);
        MyBeautyStat.onPageStart(context, R.string.录音);
        // The recorder exists before initViews because the track's touch override reads it.
        recorder = new VoiceOverRecorder();
        recorder.setRecorderListener(recorderListener);
        EventCenter.addListener(eventListener);
        this.editor = editor;
        this.timeline = editor.getTimeline();
        this.editor.player.addPlaybackListener(playerListener);
        voiceOverManager = editor.getVoiceOverManager();
        // Must be set before initViews, whose updateTime call reads it.
        hasEnoughDuration = editor.getDuration() > voiceOverManager.getMinDuration();
        this.site = (VideoRecordSite) site;
        initViews();
        // Runs after initViews, since the scroll listener needs trackWidth and the views it
        // updates.
        bindTrackListeners();
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
    }

    @Override
    public void setupActionBar() {
        editor.actionBar.clear();
        editor.actionBar.setUpLeftImageBtn(R.drawable.framework_back_btn);
        editor.actionBar.setUpRightImageBtn(R.drawable.framework_ok_btn);
        editor.actionBar.setUpActionbarTitle(getContext().getString(R.string.videoRecord), -1, 16);
        editor.actionBar.setOnActionbarMenuItemClick(new ActionBar.ActionBarItemListener() {
            @Override
            public void onItemClick(int menuId) {
                super.onItemClick(menuId);
                if (menuId == 0) {
                    VideoRecordPage.this.onBack();
                } else if (menuId == 1) {
                    saveRequested = true;
                    editor.changed = true;//有变化，需要重新输出
                    VideoRecordPage.this.onBack();
                }
            }
        });

    }

    @Override
    public boolean onVolumeChanged(float percent) {
        editor.volumeBar.setVolumeProgress(percent);
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBack() {
        if (recording) { // 开始录音倒计时，点击界面退出
            countDownTimer.cancel();
            recording = false;
            recordButton.reset();
            recordButton.setCountdown(0);
            return;
        }
        if (recorder.isRecording()) {
            stopRecording();
            return;
        }
        if (voiceOverPanel.handleBack()) {
            return;
        }
        if (!recorder.isRecording()) {
            // The confirmation is needed only when something was recorded and save was not
            // requested.
            if (!saveRequested && hasRecorded) {
                final ConfirmDialog confirmDialog = new ConfirmDialog((Activity) getContext());
                confirmDialog.setMessage(R.string.record_exit);
                confirmDialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) { // 确定操作
                            finishRecording();
                            confirmDialog.dismiss();
                        } else if (which == 1) { // 取消操作
                            confirmDialog.dismiss();
                        }
                    }
                });
                confirmDialog.show();
                return;
            }
            finishRecording();
        }
    }

    @Override
    public void onClose() {
        EventCenter.removeListener(eventListener);
        editor.player.removePlaybackListener(playerListener);
        MyBeautyStat.onPageEnd(getContext(), R.string.录音);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recording) { // 在录音倒计时时,按HOME键
            countDownTimer.cancel();
            recording = false;
            recordButton.reset();
            recordButton.setCountdown(0);
            return;
        }
        // Leaving the page cancels an active recording instead of stopping it, so onFinish gets
        // whatever the recorder reports for a cancel.
        if (recorder.isRecording())// 停止录音
            recorder.cancel();
        pausePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        editor.onPageResume();
    }

    /**
     * 根据播放进度更新时间指针时间，或音轨播放进度
     */
    private void updateTime(long time) {
        long second = time / 1000;
        long decimal = time % 1000 / 100;
        timeText.setText(String.format(Locale.getDefault(), "%d.%1ds", second, decimal));
        if (voiceOverPlayback) {
            // In preview, once playback is within 10 ms of the clip end it pauses, seeks back to
            // the clip start plus the head clip duration, and scrolls the track there.
            if (voiceOverAtPlayhead != null && time >= voiceOverAtPlayhead.mEndTime - 10) {
                pausePlayer();
                int startTime = (int) ((int) voiceOverAtPlayhead.mStartTime + editor.getHeadClip().getDuration());
                editor.seekTo(startTime, true, true);
                float startProgress = toProgress(startTime);
                trackRecycler.scrollBy((int) ((startProgress - scrollListener.getProgress()) * trackWidth), 0);
            }
            return;
        }
        // The record button is enabled only when the video is long enough, the time is inside it,
        // and at least the minimum clip duration is free after the playhead.
        playRange = voiceOverManager.getAvailableRange(time);
        if (hasEnoughDuration) {
            if (time >= 0 && time <= editor.getDuration()) {
                if (playRange[1] - time >= voiceOverManager.getMinDuration()) {
                    recordButton.setEnabled(true);
                } else {
                    recordButton.setEnabled(false);
                }
            } else {
                recordButton.setEnabled(false);
            }
        } else {
            recordButton.setEnabled(false);
        }
        // A clip under the playhead replaces the record button with its panel.
        voiceOverAtPlayhead = (VideoVoiceOverInfo) voiceOverManager.getVoiceOverAt(time);
        if (voiceOverAtPlayhead != null) {
            recordButton.setVisibility(GONE);
            voiceOverPanel.show(voiceOverAtPlayhead);
        } else {
            recordButton.setVisibility(VISIBLE);
            voiceOverPanel.hide();
        }
        // While the user scrolls, leaving the selected clip's span drops the selection.
        if (selectedVoiceOver != null && scrolling) {
            if (selectedVoiceOver.mStartTime > time || selectedVoiceOver.mEndTime < time) {
                deselectVoiceOver();
            }
        }
    }

    private void updateTimeline() {
        // Playhead time from scroll progress, e.g. 0.25 of 60000 ms is 15000 ms.
        long time = (long) (scrollListener.getProgress() * editor.getDuration());
        updateTime(time);
    }

    private void setTrackRange(int startPx, int endPx) {
        // Callers pass values already divided by pixelsPerMs, so these are milliseconds despite
        // the parameter names.
        if (selectedVoiceOver != null) {
            selectedVoiceOver.mStartTime = startPx;
            selectedVoiceOver.mEndTime = endPx;
        }
        updateTimeline();
        voiceOverTrack.invalidate();
    }

    private VoiceOverRecorder recorder;

    /**
     * Whether the video is longer than the minimum clip duration; if not, the record button stays
     * disabled.
     */
    private final boolean hasEnoughDuration;

    private void finishRecording() {
        // Saving deletes every queued file, since the kept clips no longer use them.
        if (saveRequested) {
            MyBeautyStat.onClickEvent(getContext(), R.string.录音_保存录音);
            for (int i = 0; i < deletedPaths.size(); i++) {
                FileCheckUtils.delete(deletedPaths.get(i));
            }
            editor.exitVoiceOver(saveRequested);
            site.onSave();
        } else {
            MyBeautyStat.onClickEvent(getContext(), R.string.录音_退出录音);
            List<VideoVoiceOverInfo> list = voiceOverManager.getVoiceOvers();
            // Exiting deletes a queued file only when no remaining clip uses it as its original or
            // converted path.
            for (int i = 0; i < deletedPaths.size(); i++) {
                boolean flag = true;
                for (int j = 0; j < list.size(); j++) {
                    if (deletedPaths.get(i).equals(list.get(j).mPath) || deletedPaths.get(i).equals(list.get(j).mMutationPath)) {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    FileCheckUtils.delete(deletedPaths.get(i));
                }
            }
            editor.exitVoiceOver(saveRequested);
            site.onExit();
        }
    }

    /**
     * Builds the layout bottom-up with pixel margins; later children of a FrameLayout draw on top,
     * so each mask is added after what it covers.
     */
    private void initViews() {

        trackBottomMask = new View(getContext());
        trackBottomMask.setAlpha(0);
        trackBottomMask.setBackgroundColor(ColorUtils2.withAlpha(0xff000000, 0.5f));
        FrameLayout.LayoutParams mask2Params = new FrameLayout.LayoutParams(-1, ScreenUtils.toPx(60), Gravity.BOTTOM);
        mask2Params.bottomMargin = ScreenUtils.toPx(142 + 270);
        addView(trackBottomMask, mask2Params);

        FrameLayout trackLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams trackParams = new FrameLayout.LayoutParams(-1, -2);
        trackParams.gravity = Gravity.BOTTOM;
        trackParams.bottomMargin = ScreenUtils.toPx(142);
        addView(trackLayout, trackParams);

        trackRecycler = new RecyclerView(getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // Touches are dropped during the countdown and while recording, so the playhead
                // cannot move under the recorder.
                if (recorder.isRecording() || recording) return false;
                return super.dispatchTouchEvent(ev);
            }
        };
        trackLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        trackRecycler.setLayoutManager(trackLayoutManager);
        trackRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        trackRecycler.setNestedScrollingEnabled(false);
        FrameLayout.LayoutParams recyclerLayoutParams = new FrameLayout.LayoutParams(-1, trackHeight, Gravity.BOTTOM);
        recyclerLayoutParams.bottomMargin = ScreenUtils.toPx(43);
        trackLayout.addView(trackRecycler, recyclerLayoutParams);
        trackAdapter = new VideoTrackAdapter(getContext());
        trackRecycler.setAdapter(trackAdapter);

        // Track width at scale 1 from the editor's track data; pixelsPerMs below depends on it.
        trackWidth = trackAdapter.setupTrack(editor.getTrackData(), 1f);
        pixelsPerMs = trackWidth * 1f / editor.getDuration();

        long[] segmentRange = editor.getSegments();

        int textBottom = ScreenUtils.toPx(43);
        segmentView = new VideoSegmentView(getContext(), pixelsPerMs, segmentRange);
        FrameLayout.LayoutParams segmentParams = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
        segmentParams.bottomMargin = textBottom - ScreenUtils.toPxByWidth(9);
        trackLayout.addView(segmentView, segmentParams);

        trackTopMask = new View(getContext());
        trackTopMask.setAlpha(0);
        trackTopMask.setBackgroundColor(ColorUtils2.withAlpha(0xff000000, 0.5f));
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(-1, trackHeight, Gravity.BOTTOM);
        maskParams.bottomMargin = textBottom;
        trackLayout.addView(trackTopMask, maskParams);

        FrameLayout voiceOverContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams voiceOverContainerParams = new FrameLayout.LayoutParams(-1, panelHeight + VideoConsts.TRACK_MARGIN * 2);
        voiceOverContainerParams.gravity = Gravity.BOTTOM;
        voiceOverContainerParams.bottomMargin = textBottom + trackHeight + ScreenUtils.toPx(10);
        trackLayout.addView(voiceOverContainer, voiceOverContainerParams);

        voiceOverTrack = new VoiceOverTrackView(getContext(), pixelsPerMs, voiceOverManager.getVoiceOvers());
        voiceOverTrack.setTrackListener(trackListener);
        FrameLayout.LayoutParams voiceOverParams = new FrameLayout.LayoutParams(-1, -1);
        voiceOverParams.gravity = Gravity.CENTER;
        voiceOverContainer.addView(voiceOverTrack, voiceOverParams);

        selectedView = new VoiceOverSelectedView(getContext(), segmentRange, pixelsPerMs);
        FrameLayout.LayoutParams selectedParams = new FrameLayout.LayoutParams(-1, -1);
        selectedParams.gravity = Gravity.CENTER;
        voiceOverContainer.addView(selectedView, selectedParams);

        timePointer = new ImageView(getContext());
        timePointer.setScaleType(ImageView.ScaleType.FIT_XY);
        timePointer.setImageResource(R.drawable.video_text_time_pointer);
        // Starts tall when clips exist, matching the height animations in addVoiceOver and
        // deleteCurrentVoiceOver.
        int pointerHeight = voiceOverManager.getCount() > 0 ? tallPointerHeight : shortPointerHeight;
        FrameLayout.LayoutParams pointerParams = new FrameLayout.LayoutParams(ScreenUtils.toPxByWidth(18), pointerHeight);
        pointerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        pointerParams.bottomMargin = ScreenUtils.toPx(30);
        trackLayout.addView(timePointer, pointerParams);

        timeText = new TextView(getContext());
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        timeText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams timetextParams = new FrameLayout.LayoutParams(-2, -2);
        timetextParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        trackLayout.addView(timeText, timetextParams);

        recordButton = new RecordButton(getContext());
        FrameLayout.LayoutParams recordButtonParams = new FrameLayout.LayoutParams(ScreenUtils.toPx(120), ScreenUtils.toPx(120));
        recordButtonParams.bottomMargin = ScreenUtils.toPx(10);
        recordButtonParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(recordButton, recordButtonParams);
        // Registered as a touch listener; ViewClickListener turns touches into onViewClick.
        recordButton.setOnTouchListener(recordClickListener);

        voiceOverPanel = new VoiceOverPanel(getContext());
        voiceOverPanel.setPanelListener(panelListener);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
        addView(voiceOverPanel, panelParams);

        panelMask = new View(getContext());
        panelMask.setAlpha(0);
        panelMask.setBackgroundColor(ColorUtils2.withAlpha(0xff000000, 0.5f));
        FrameLayout.LayoutParams mask1Params = new FrameLayout.LayoutParams(-1, ScreenUtils.toPx(120), Gravity.BOTTOM);
        addView(panelMask, mask1Params);

        timeline.setUpdateInterval(10);
        // Sets the button state, label and panel for the editor's current position before any
        // scroll happens.
        updateTime((long) (editor.getProgress() * editor.getDuration()));
    }

    private void bindTrackListeners() {
        // Each progress change shifts the overlay views by the same scrollX so they stay aligned
        // with the track.
        scrollListener = new OnScrollListener(trackWidth) {

            private int scrollState;
            @Override
            protected void onProgressChanged(float progress, int scrollX) {
                if (segmentView != null) segmentView.setScrollX(scrollX);
                selectedView.updateScroll(scrollX);
                voiceOverTrack.setScrollX(scrollX);
                selectedView.setScrollX(scrollX);
                long time = (long) (editor.getDuration() * progress);
                // Seeks follow user drags but not fling settling; the final position is sought
                // when scrolling goes idle.
                if (scrolling) {
                    if (scrollState != RecyclerView.SCROLL_STATE_SETTLING)
                        timeline.seek(progress, 500);
                }
                updateTime(time);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                scrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrolling = true;
                    pausePlayer();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false;
                    timeline.seek(getProgress(), 500);
                }

            }
        };
        trackRecycler.addOnScrollListener(scrollListener);
        selectedView.setSelectionListener(selectionListener);
        trackAdapter.notifyDataSetChanged();
    }

    private int toPixel(long ms) {
        // Milliseconds to pixels, truncated; 2000 ms at 0.05 px/ms is 100 px.
        return (int) (ms * pixelsPerMs);
    }

    private int toTime(long coordinate) {
        // Pixels to milliseconds, truncated; 100 px at 0.05 px/ms is 2000 ms.
        return (int) (coordinate / pixelsPerMs);
    }

    private float toProgress(long coordinate) {
        // Takes a whole-timeline time, removes the head clip duration, divides by the body
        // duration and clamps to 0..1.
        float percent = (coordinate - editor.getHeadClip().getDuration()) * 1f / editor.getDuration();
        if (percent < 0) {
            percent = 0f;
        } else if (percent > 1) {
            percent = 1f;
        }
        return percent;
    }

    private void selectVoiceOver(VideoVoiceOverInfo info) {
        if (info == null) return;
        selectedVoiceOver = info;
        // Passes clip bounds, move limits and the full recorded length to the selection view, all
        // in pixels, so trimming cannot pass the recording.
        long[] limit = voiceOverManager.getMoveLimits(info);
        selectedView.select(toPixel(info.mStartTime), toPixel(info.mEndTime),
                toPixel(limit[0]), toPixel(limit[1]), toPixel(info.getDuration()));
        // If the playhead lies outside the clip, scrolls and seeks to one millisecond past its
        // start.
        if (toTime(scrollListener.getScrollOffset()) < info.mStartTime || toTime(scrollListener.getScrollOffset()) > info.mEndTime) {
            trackRecycler.smoothScrollBy(toPixel(info.mStartTime + 1) - scrollListener.getScrollOffset(), 0);
            timeline.seek(toPixel(info.mStartTime + 1) * 1f / trackWidth, 500);
        }
    }

    private void deselectVoiceOver() {
        selectedVoiceOver = null;
        selectedView.clearSelection();
    }

    private void deleteCurrentVoiceOver() {
        // Acts on the clip under the playhead, not the selected one; both its original and
        // converted paths are queued for deletion.
        if (voiceOverAtPlayhead == null) return;
        editor.changed = true;
        deletedPaths.add(voiceOverAtPlayhead.mPath);
        deletedPaths.add(voiceOverAtPlayhead.mMutationPath);
        voiceOverManager.remove(voiceOverAtPlayhead);
        voiceOverTrack.removeVoiceOver(voiceOverAtPlayhead);
        // Removing the last clip animates the pointer back to its short height.
        if (voiceOverManager.getCount() == 0) {
            ValueAnimator lengthAnimator = new ValueAnimator();
            lengthAnimator.setFloatValues(1, 0);
            lengthAnimator.setDuration(160);
            lengthAnimator.addUpdateListener(pointerHeightListener);
            lengthAnimator.start();
        }
        voiceOverAtPlayhead = null;
        deselectVoiceOver();
        updateTimeline();
    }

    private void pausePlayer() {
        editor.pause();
    }

    private void resumePlayer() {
        editor.resume(false);
    }

    private void startRecording() {
        editor.prepareRecording();
        // Total duration includes the head clip, so this position is on the whole timeline.
        recordStartPosition = (long) (editor.getProgress() * editor.getTotalDuration());
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Switches to in-call mode with the speaker off for recording; onFinish switches back.
        audioManager.setSpeakerphoneOn(false);//关闭扬声器播放
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        String path = VoiceOverFiles.newRecordPath();
        // The maximum recording length is the free space after the playhead.
        long playhead = (long) (scrollListener.getProgress() * editor.getDuration());
        recorder.start(playRange[1] - playhead, path);
        editor.voiceRecording = true;
        resumePlayer();
        currentVoiceOver = new VideoVoiceOverInfo();
        // The clip starts at zero length at the playhead. Its end is then grown by
        // onProgress.
        currentVoiceOver.mStartTime = playhead;
        currentVoiceOver.mEndTime = playhead;
        currentVoiceOver.mPath = path;
        voiceOverTrack.setRecording(true);
        addVoiceOver(currentVoiceOver);
        // The video is muted and looping is turned off so playback neither sounds nor wraps during
        // recording.
        savedVolume = editor.player.getVolume();
        editor.volumeInfo.mVideoVolume = 0;
        editor.player.setVolume(0f);
        editor.player.setLooping(false);
    }

    private void startCountdown() {
        // A second tap during the countdown cancels it through onBack.
        if (recording) {
            onBack();
            return;
        }
        MyBeautyStat.onClickEvent(getContext(), R.string.录音_点击录音);
        pausePlayer();
        recording = true;
        recordButton.setCountdown(3);
        recordButton.showCountdown();
        countDownTimer = new CountDownTimer(3050, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, truncated.
                recordButton.setCountdown((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                recordButton.setCountdown(0);
                // Recording starts 100 ms after the countdown ends, and only if nothing cancelled
                // it meanwhile.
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

    private void stopRecording() {
        // Does nothing when the recorder reports it cannot stop; the clip cleanup happens in
        // recorderListener.onFinish, not here.
        if (recorder.canStop()) {
            pausePlayer();
            recorder.stop();
        }
    }

    private PlaybackListener playerListener = new PlaybackListener() {

        // Makes onPlaying sync only once, since nothing resets it.
        private boolean handled = false;

        @Override
        public void onClipChanged(int playPosition) {
            super.onClipChanged(playPosition);
            int lastClip = editor.getClips().size();
            if (editor.getTailClip().isEnabled()) {
                // In preview, entering clip index size-2 (only when the tail clip is enabled) or
                // size-1 rewinds to the clip start and scrolls the track there.
                if (playPosition == lastClip - 2) {
                    if (voiceOverPlayback && voiceOverAtPlayhead != null) {
                        pausePlayer();
                        long startTime = (int) ((int) voiceOverAtPlayhead.mStartTime + editor.getHeadClip().getDuration());
                        editor.seekTo(startTime, true, true);
                        trackRecycler.scrollBy((int) ((toProgress(startTime) - scrollListener.getProgress()) * trackWidth), 0);
                    }
                }
            }
            if (playPosition == lastClip - 1) {
                if (voiceOverPlayback && voiceOverAtPlayhead != null) {
                    pausePlayer();
                    long startTime = (int) ((int) voiceOverAtPlayhead.mStartTime + editor.getHeadClip().getDuration());
                    editor.seekTo(startTime, true, true);
                    trackRecycler.scrollBy((int) ((toProgress(startTime) - scrollListener.getProgress()) * trackWidth), 0);
                }
            }
        }

        @Override
        public void onProgressChanged(int playPosition, int progressInClip) {
            // Follows the player by scrolling the track by the gap between player progress and
            // scroll progress; skipped while recording, when onProgress drives the scroll, and
            // during user drags.
            if (!recorder.isRecording() && !scrolling) { // 录音状态下是否更新时间轴
                float time = timeline.getProgress(playPosition, progressInClip);
                float scrollProgress = scrollListener.getProgress();
                trackRecycler.scrollBy((int) ((time - scrollProgress) * trackWidth), 0);
            }
        }

        @Override
        public void onPlaying(int playingIndex, int progressInCurrent) {
            // Fires when the first body clip (index 1 with a head clip, else 0) is within 200 ms
            // of its start; syncs the track and resets the time bar to the full duration.
            if (playingIndex == (editor.getHeadClip().isEnabled() ? 1 : 0) && progressInCurrent < 200) {
                if (!handled) {
                    handled = true;
                    if (!scrolling) {
                        float time = timeline.getProgress(playingIndex, progressInCurrent);
                        float scrollProgress = scrollListener.getProgress();
                        trackRecycler.scrollBy((int) ((time - scrollProgress) * trackWidth), 0);
                    }
                    editor.timeBar.setTime(0, editor.getDuration(), false);
                }
            }
        }
    };

    private EventCenter.EventListener eventListener = new EventCenter.EventListener() {
        @Override
        public void onEvent(int id, Object[] param) {
            switch (id) {
                // Event 18 drops the selection and cancels a running countdown.
                case 18: {
                    deselectVoiceOver();
                    if (recording) {
                        countDownTimer.cancel();
                        recording = false;
                        recordButton.reset();
                        recordButton.setCountdown(0);
                    }
                    break;
                }
            }

        }
    };

    private VoiceOverTrackView.TrackViewListener trackListener = new VoiceOverTrackView.TrackViewListener() {
        @Override
        public void onTouched() {
            pausePlayer();
        }

        @Override
        public void onScrollTo(int dist) {
            // dist is a target offset, so the track scrolls by its difference from the current
            // offset, then the player seeks to that offset's progress.
            trackRecycler.scrollBy(dist - scrollListener.getScrollOffset(), 0);
            float time = scrollListener.getProgress(dist);
            timeline.seek(time, 500);
        }

        @Override
        public void onVoiceOverClick(VideoVoiceOverInfo info) {
            // Clicks are ignored during the countdown and recording; otherwise they toggle the
            // clicked clip's selection.
            if (recording || recorder.isRecording()) return;
            pausePlayer();
            if (selectedVoiceOver == info) {
                deselectVoiceOver();
            } else {
                selectVoiceOver(info);
            }
        }
    };

    private void addVoiceOver(VideoVoiceOverInfo info) {
        // Adds the clip to the track view only; the manager gets it in onFinish after a good
        // recording.
        voiceOverTrack.addVoiceOver(info);
        updateTimeline();
        // The first clip on the track grows the pointer to its tall height.
        if (voiceOverTrack.getVoiceOverCount() == 1) {
            ValueAnimator lengthAnimator = new ValueAnimator();
            lengthAnimator.setFloatValues(0, 1);
            lengthAnimator.setDuration(160);
            lengthAnimator.addUpdateListener(pointerHeightListener);
            lengthAnimator.start();
        }
    }
}
