/*
 * Runs the vlog preview editor. A player controller (editorView) shows either the current
 * music-rhythm clip or a single image clip, and an overlay view (previewView) reports user actions
 * through one PreviewEditListener. Playback follows a small state machine in playState driven by
 * player callbacks. Pending flags decide what the controller's connect callback does next: restart
 * the preview, enter or leave image preview, or start an export. Music changes wait in
 * musicSuitLoader until playback pauses, and their results come back through MusicSuitHandler,
 * which updates MusicSuitManager and calls refreshPreview. Saving hands the controller's frame
 * provider to a background SaveVideoTask.
 */
package com.elnenor.videologlibs.previewedit;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.elnenor.beautymusiclibs.utils.MusicUtils;
import com.elnenor.videologlibs.album2.MediaActivityV2;
import com.elnenor.videologlibs.config.IVlogStatEventTj;
import com.elnenor.videologlibs.config.StatConfig;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.framework.ArgsHolder;
import com.elnenor.videologlibs.previewedit.base.MusicSuitImpl;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.FilterActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.header.HeaderActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.speed.SpeedActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.TransitionV2Activity;
import com.elnenor.videologlibs.previewedit.music.MusicSuitManager;
import com.elnenor.videologlibs.previewedit.u.a.TemplateExporter;
import com.elnenor.videologlibs.previewedit.v.TaskQueue;
import com.elnenor.videologlibs.previewedit.view.PreviewEditView;
import com.elnenor.videologlibs.previewedit.view.PreviewPlayerController;
import com.elnenor.videologlibs.camera.widget.filter.MusicSuitHelper;
import com.elnenor.videologlibs.recyclerview.musicsuit.MusicSuitAdapter;
import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.utils.AudioFocusManager;
import com.elnenor.videologlibs.utils.ScreenSizeView;
import com.elnenor.videologlibs.utils.SettingsCache;
import com.elnenor.videologlibs.utils.ShareUtils;
import com.elnenor.videologlibs.vlog.base.VLogBaseActivity;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.GestureTransformer;
import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.entry.DefaultAudioParams;
import com.elnenor.videotemplatelibs.player.port.PlayerPort;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.rhythm.provider.FrameProvider;
import com.elnenor.videotemplatelibs.template.bean.FrameScaleType;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;

import app.res3.AnimResources;
import cn.garmevio.tianutils.ScreenUtils2;
import media.encode.task.EncodeTask;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class VLogPreviewEditActivity extends VLogBaseActivity {

    /**
     * Absolute target time of the last scrub, clamped to the clip duration by scrubProgress and
     * reused by seekToSavedTime when the scrub ends.
     */
    private int currentPlayTime;

    protected PreviewEditView previewView;
    private RelativeLayout contentLayout;

    protected PreviewPlayerController editorView;
    /**
     * Last absolute seek fraction from seekToProgress, replayed by seekToLastProgress when the
     * seek gesture ends.
     */
    private float lastSeekRatio;
    /**
     * Read by the pause and resume logic. Only resumePlayback sets Start, and only the error
     * listener sets Error; onPrepared2 sets Prepare, and a paused player or a rebuilt controller
     * sets Pause.
     */
    private volatile int playState = status.Prepare;
    @interface status {
        int Prepare = 1;
        int Start = 2;
        int Pause = 3;
        int Error = 4;
    }

    /**
     * True from the moment a new clip is handed to the player until onPrepared2; while it is set,
     * progress ticks do not reset the frame and clip overlays.
     */
    private volatile boolean isPlaybackSwitching = false;
    /**
     * True while a pause sent by pauseWithReason waits for the player's onPause callback; it keeps
     * a second pause call from being sent.
     */
    private boolean isPauseQueued = false;
    /**
     * True while a single image clip is shown instead of the rhythm preview. refreshPreview
     * returns early when it is set; addImageClip, rotateFrameOut and scaleFrame return early when
     * it is not.
     */
    private boolean isImagePreview = false;
    /**
     * When set, ORDER becomes ORDER_SCENE in applyOrderType, and exports of online non-default
     * music always use the whole-music audio branch.
     */
    public static boolean sceneOrderEnabled = false;
    /**
     * Blocks startVideoExport from running twice; SaveCompleteRunnable clears it.
     */
    boolean isSaving = false;
    /**
     * Set when deferResumeOnShow paused a playing preview, so resumeIfNeeded can restart it.
     */
    private boolean needResumeOnShow = false;
    /**
     * Music length written by SaveVideoTask and sent with the save statistics.
     */
    int videoLength;
    /**
     * Set by prepareMusicPlayback; makes the next controller connect enter image preview.
     */
    private boolean pendingPrepare = false;
    /**
     * Set by reloadPlayerCallbacks; makes the next controller connect leave image preview.
     */
    private boolean pendingReset = false;
    /**
     * Set before the template controller is rebuilt after the save view; makes the next connect
     * restart the rhythm preview.
     */
    protected boolean pendingPlayStart = false;
    /**
     * Set by startVideoExport; makes the next controller connect start the export with the
     * controller's frame provider.
     */
    private boolean pendingMusicSync = false;
    /**
     * Reason for the pause in progress. Only pause_from_suit triggers follow-up work in
     * handlePendingPause, and the value is cleared once it has been handled.
     */
    private volatile String pendingPauseReason = null;
    /**
     * Main-looper handler that receives finished music loads and applies them.
     */
    private MusicSuitHandler musicSuitHandler;
    /**
     * Queue of music-load jobs; each handled pause_from_suit polls and runs at most one of them.
     */
    private TaskQueue musicSuitLoader;
    /**
     * Handler on musicHandlerThread that receives the load messages; it is built with
     * musicSuitHandler.
     */
    private com.elnenor.videologlibs.previewedit.MusicSuitHandler musicHandler;
    private HandlerThread musicHandlerThread;
    public static boolean isDevMode = false;
    /**
     * True while the player's top-margin animation runs; onKeyDown consumes every key meanwhile.
     */
    private volatile boolean isAnimating = false;


    protected AVPluginPlayer.ErrorListener playerErrorListener;
    protected AVPluginPlayer.ConnectListener playerStateListener;
    protected AVPluginPlayer.SeekListener playerPrepareListener;
    protected AVPluginPlayer.PlayCallback playerProgressListener;
    /**
     * Export task created by SaveVideoTask on its worker thread.
     */
    EncodeTask exportTask;
    private PreviewEditView.PreviewEditListener previewEditListener;
    private GestureTransformer.TransformListener adjustIconListener;

    @Override
    public void bindIntentData(Intent intent) {
        // previewView may not exist yet on this call, so touch interception is set only when it
        // does; the adapter lists are restored before the suit data is read and applied.
        if (previewView != null) {
            previewView.setIntercept(true);
        }
        restoreAdapterState(intent);
        readIntentData(intent);
    }

    /**
     * 重置相框和裁剪功能
     */
    private void resetPreviewOverlays() {
        // Called from player callbacks once a new clip plays or playback stops. It shows the frame
        // tip; when a clip selector exists, it also unlocks that selector and marks the suit as
        // loaded.
        if (previewView != null && previewView.frameAdjustLayout != null) {
            previewView.frameAdjustLayout.showTip();
        }
        if (previewView != null && previewView.clipSelectView != null) {
            previewView.clipSelectView.resetClickLock();
            previewView.onMusicSuitLoaded();
        }
    }

    private void prepareMusicPlayback() {
        // The flag makes playerStateListener call startImagePreview once the filter controller
        // connects. playState is set to Pause so that pause requests are handled at once instead
        // of waiting for a player callback.
        pendingPrepare = true;
        this.editorView.setupFilterController(this, MusicSuitManager.getRatio(), adjustIconListener, playerProgressListener, playerStateListener);
        playState = status.Pause;
    }

    /**
     * 准备图片编辑器
     */
    private void startImagePreview() {
        // Entered from the connect callback after prepareMusicPlayback. Missing rhythm data ends
        // the editor through showDataError; with an empty image list, nothing is shown.
        this.isImagePreview = true;
        editorView.setGestureEnabled(true);
        MusicRhythmData rhythmData = MusicSuitManager.getRhythmData();
        if (rhythmData == null) {
            showDataError();
            return;
        }
        if (rhythmData.images != null && rhythmData.images.size() > 0) {
            addImageClip(rhythmData.images.get(0));
        }
    }

    private void deferResumeOnShow() {
        // Only a playing preview is paused and remembered; resumeIfNeeded restarts it later.
        if (playState == status.Start) {
            pauseWithReason(null);
            needResumeOnShow = true;
        }
    }

    private void seekToLastProgress() {
        // Shows the loading state until playerPrepareListener reports that the seek has finished.
        previewView.showMusicSuitLoading();
        editorView.seekToFraction(lastSeekRatio);
    }

    private void seekToSavedTime() {
        previewView.showMusicSuitLoading();
        editorView.seekTo(currentPlayTime);
    }

    private void openMusicSuitEditor() {
        // Pausing with pause_from_suit first also lets any queued music load run.
        pauseWithReason("pause_from_suit");

        MusicRhythmData rhythmData = MusicSuitManager.getRhythmData();
        if (rhythmData == null) {
            showDataError();
            return;
        }
        if (previewView.cropView != null) {
            previewView.cropView.applyImagePaths(rhythmData.images);
        }
        ParagraphBean paragraphBean = MusicSuitManager.getParagraph();
        if (paragraphBean == null) {
            paragraphBean = new ParagraphBean();
        }
        // The current rhythm data travels both in the paragraph's ex field and in its own extra.
        paragraphBean.ex = rhythmData;
        Intent intent = new Intent(VLogPreviewEditActivity.this, getNextActivityClass());
        intent.putExtra("musicTemplate", rhythmData);
        intent.putExtra("music_aragraphBean", paragraphBean);
        // Adapter state is sent under the same keys that restoreAdapterState reads, so the next
        // editor can reuse the lists instead of rebuilding them.
        HashMap<String, Object> extraData = new HashMap<>();
        extraData.put("music_suit_item_infos", previewView.getMusicSuitAdapterItemInfos());
        extraData.put("music_lib_item_infos", previewView.getMusicAdapterHelper());
        intent.putExtra("extra_data", extraData);
        startActivity(intent);
        overridePendingTransition(AnimResources.translation_left_in, AnimResources.translation_right_out);
        // Exits without the back transition because the forward transition has already been set.
        exitEditor(false);
    }

    /**
     * 开始导出视频
     */
    private void startVideoExport() {
        // A second save tap while a save is running is ignored.
        if (isSaving) return;
        isSaving = true;
        MusicRhythmData rhythmData = MusicSuitManager.getRhythmData();
        if (rhythmData == null) {
            return;
        }
        // Pauses playback and clears the queued flag, hides the player behind a still frame, and
        // builds a default controller. That controller's connect callback sees pendingMusicSync
        // and calls startExportTask.
        pauseWithReason(null);
        isPauseQueued = false;
        setPreviewVisibility(View.INVISIBLE);
        previewView.showSaveBitmap(editorView.getFrameBitmap(), rhythmData.getRatio());
        pendingMusicSync = true;
        editorView.setupDefaultController(playerStateListener);
    }

    public void reportSaveStat() {
        IVlogStatEventTj.VlogSaveVideoEdit videoEdit = new IVlogStatEventTj.VlogSaveVideoEdit();
        // music_tj_id comes from the current paragraph; paragraph count, cut style and ratio are
        // filled in only when rhythm data exists.
        videoEdit.length_time = videoLength;
        videoEdit.music_tj_id = MusicSuitManager.getParagraph().tjId;

        MusicRhythmData rhythmData = MusicSuitManager.getRhythmData();
        if (rhythmData != null) {
            videoEdit.paragraphs = rhythmData.images.size();
            videoEdit.cut_style = toCutStyleStat(rhythmData.orderType);
            videoEdit.ratio = toVideoRatioStat(rhythmData.getRatio());
        }

        videoEdit.cut_action = previewView.cropView.getHasCrop();

        VlogStatMgr.getInstance().onSaveVideoEditEvent(this, videoEdit);
    }

    public StatConfig.VideoRatio toVideoRatioStat(PictureRatio ratio) {
        // Ratios without a mapping fall back to the 1:1 statistic.
        switch (ratio){
            case RATIO_WH_9_16:
                return StatConfig.VideoRatio.VIDEO_RATIO_9_16;
            case RATIO_WH_3_4:
                return StatConfig.VideoRatio.VIDEO_RATIO_3_4;
            case RATIO_WH_235_1:
                return StatConfig.VideoRatio.VIDEO_RATIO_235_100;
            case RATIO_WH_1_1:
                return StatConfig.VideoRatio.VIDEO_RATIO_1_1;
            case RATIO_WH_16_9:
                return StatConfig.VideoRatio.VIDEO_RATIO_16_9;
        }

        return StatConfig.VideoRatio.VIDEO_RATIO_1_1;
    }

    public StatConfig.VlogCutStyle toCutStyleStat(OrderType orderType) {
        // Local or id 0 music always counts as ORDER, whatever orderType is. For other music only
        // RANDOM maps to RANDOM; ORDER_SCENE and every other mode map to ORDER.
        final ParagraphBean paragraph = MusicSuitManager.getParagraph();
        final boolean singleMusicClip = paragraph.isLocal || paragraph.id == 0;
        if (singleMusicClip) {
            return StatConfig.VlogCutStyle.ORDER;
        }

        switch (orderType) {
            case ORDER:
                return StatConfig.VlogCutStyle.ORDER;
            case RANDOM:
                return StatConfig.VlogCutStyle.RANDOM;
        }

        return StatConfig.VlogCutStyle.ORDER;
    }

    private MusicRhythmData applyOrderType(MusicRhythmData rhythmData, boolean single) {
        // Changes and returns the same object. Single-track music is forced to ORDER, other music
        // takes the global mode, and with sceneOrderEnabled an ORDER result becomes ORDER_SCENE.
        rhythmData.orderType = single ? OrderType.ORDER : MusicSuitManager.orderType;
        if (sceneOrderEnabled && rhythmData.orderType == OrderType.ORDER) {
            rhythmData.orderType = OrderType.ORDER_SCENE;
        }
        return rhythmData;
    }

    private void seekToProgress(float ratio) {
        // ratio is an absolute fraction of the clip: with a 10000 ms duration, 0.3 seeks silently
        // to 3000 ms and shows that time.
        lastSeekRatio = ratio;
        editorView.seekToFractionSilently(ratio);
        previewView.setPlayTime((long) (editorView.getDuration() * ratio));
    }

    private void setVolumeLevels(float templateWeight, float sourceWeight) {
        // The volume callbacks pass -1.0 for the weight they do not change; the controller
        // receives both values as given.
        editorView.setSourceWeight(sourceWeight);
        editorView.setTemplateWeight(templateWeight);
    }

    /**
     * 发送消息
     */
    private void sendMusicMessage(int what, @NonNull MusicSuitImpl suitImpl) {
        // Does nothing once releaseResources has cleared musicHandler, so jobs that run afterwards
        // send nothing.
        if (musicHandler != null) {
            Message message = musicHandler.obtainMessage();
            message.obj = suitImpl;
            message.what = what;
            message.sendToTarget();
        }
    }

    private void loadMusicRes(MusicRes musicRes, boolean success) {
        // The job is queued, not run: it runs when the pause below completes and
        // handlePendingPause polls the queue, and it sends message 4.
        musicSuitLoader.offer(() -> {
            MusicSuitImpl suitImpl = new MusicSuitImpl();
            suitImpl.musicRes = musicRes;
            suitImpl.orderType = MusicSuitManager.orderType;
            suitImpl.isSuit = false;
            sendMusicMessage(4, suitImpl);
        });
        pauseWithReason("pause_from_suit");
    }

    private void applyMusicSuit(MusicRhythmData rhythmData, ParagraphBean paragraphBean) {
        // Both values go into the manager before the null check.
        MusicSuitManager.setParagraph(paragraphBean);
        MusicSuitManager.setRhythmData(rhythmData);
        if (paragraphBean == null || rhythmData == null) {
            showDataError();
            return;
        }
        previewView.setMusicSuitViewSelectAndLoading(paragraphBean.id);
        previewView.setOrderType(MusicSuitManager.orderType == OrderType.ORDER);
        // The ratio detected from the images is the default. Online non-default music whose
        // template ratio is not -1 replaces it with the template's ratio.
        MusicSuitManager.ratio = MusicSuitManager.detectRatio(rhythmData);
        PictureRatio ratio = MusicSuitManager.ratio;
        if (rhythmData.templateData != null) {
            int value = rhythmData.templateData.ratio;
            if (value != -1 && paragraphBean.id != 0 && !paragraphBean.isLocal) {
                ratio = PictureRatio.getRatio(value);
            }
        }
        rhythmData.setRatio(ratio);
        // Marks the duration so that computeDuration in refreshPreview recomputes it.
        MusicSuitManager.durationDirty = true;
        refreshPreview();
    }

    private boolean addImageClip(Image image) {
        // Works only in image preview and returns false otherwise.
        if (!this.isImagePreview) {
            return false;
        }
        if (previewView != null) {
            previewView.frameAdjustLayout.hideTip();
            previewView.playerControlView.setControlsVisible(image.isVideo());
        }
        DefaultAudioParams params = null;
        // Video clips get default audio parameters at 0.5 volume; still images pass null
        // parameters.
        if (image.isVideo()) {
            params = new DefaultAudioParams();
            params.path = image.getPath();
            params.defaultVolume = 0.5f;
        }
        editorView.startPlayback(params, image);
        // Stops onProgress from resetting overlays until onPrepared2 runs for this clip.
        this.isPlaybackSwitching = true;
        return true;
    }

    private boolean refreshPreview() {
        // Image preview blocks rhythm playback; exitImagePreview clears the flag before calling
        // this method.
        if (isImagePreview) return false;
        isPlaybackSwitching = true;
        MusicRhythmData rhythmData = MusicSuitManager.getRhythmData();
        if (rhythmData == null) {
            showDataError();
            return false;
        }
        previewView.showMusicSuitLoading();
        setPlayStatus(false);
        // computeDuration runs before the order mode is applied and before the music window below
        // is chosen.
        MusicSuitManager.computeDuration();
        ParagraphBean paragraphBean = MusicSuitManager.getParagraph();
        boolean isSingle = paragraphBean.isLocal || paragraphBean.id == 0;
        // Single-track music is local or id 0; its clip selector is disabled.
        applyOrderType(rhythmData, isSingle);
        previewView.setClipSelectViewAble(!isSingle);
        ArrayList<Scene> sceneList;
        // Only plain ORDER uses the paragraph's order window with a zero musicDuration. RANDOM and
        // ORDER_SCENE take the default window: e.g. (2000, 17000) gives start 2000 and duration
        // 15000.
        if (rhythmData.orderType == OrderType.ORDER) {
            rhythmData.musicStartTime = paragraphBean.orderDuration.first.intValue();
            rhythmData.musicDuration = 0;
            sceneList = (ArrayList<Scene>) MusicSuitImpl.clipScenes4Cache(paragraphBean.id, paragraphBean.orderDuration.first.longValue(), paragraphBean.orderDuration.second.longValue());

            // Cached scenes for the window replace the template's scene list when they exist;
            // otherwise the current list stays.
            if (sceneList != null) {
                rhythmData.templateData.sceneList = sceneList;
            }
        } else {
            int startTime = paragraphBean.defaultDuration.first.intValue();
            int endTime = paragraphBean.defaultDuration.second.intValue();
            rhythmData.musicStartTime = startTime;
            rhythmData.musicDuration = endTime - startTime;
            sceneList = (ArrayList<Scene>) MusicSuitImpl.clipScenes4Cache(paragraphBean.id, paragraphBean.defaultDuration.first.longValue(), paragraphBean.defaultDuration.second.longValue());
            if (sceneList != null) {
                rhythmData.templateData.sceneList = sceneList;
            }
        }
        editorView.startPlayback(rhythmData, rhythmData);
        return true;
    }

    private void restoreAdapterState(Intent intent) {
        // The extra is removed from the intent so that it is applied only once.
        Serializable serializable = intent.getSerializableExtra("extra_data");
        intent.removeExtra("extra_data");
        HashMap<String, Object> extraData = (serializable instanceof HashMap) ? (HashMap<String, Object>) serializable : null;
        Object adapterData = extraData != null ? extraData.remove("music_suit_item_infos") : null;
        ArrayList<MusicSuitAdapter.ItemInfo> itemInfos;
        // Falls back to a newly built suit list when the value is not an ArrayList, is empty, or
        // has a first element that is not an ItemInfo; only the first element is type-checked.
        if (!(adapterData instanceof ArrayList) ||
                ((ArrayList) adapterData).size() <= 0 ||
                !(((ArrayList) adapterData).get(0) instanceof MusicSuitAdapter.ItemInfo)) {
            itemInfos = MusicSuitHelper.buildSuitList(this);
        } else {
            itemInfos = (ArrayList<MusicSuitAdapter.ItemInfo>) adapterData;
        }
        previewView.setMusicSuitAdapterItemInfos(itemInfos);

        Object musicAdapterObject = extraData != null ? extraData.remove("music_lib_item_infos") : null;
        if (musicAdapterObject instanceof MusicAdapterHelper) {
            MusicAdapterHelper adapterHelper = (MusicAdapterHelper) musicAdapterObject;
            if (previewView != null) {
                previewView.setMusicAdapterHelper(adapterHelper);
            }
        }
    }

    @Override
    public void parseIntent(Intent intent) {
        // Resets the shared music state first. It then starts a background HandlerThread for load
        // messages, whose handler is given the main-looper MusicSuitHandler.
        VlogStatMgr.getInstance().onPageStart(this, 3);
        MusicSuitManager.reset();
        this.musicSuitLoader = new TaskQueue();
        this.musicSuitHandler = new MusicSuitHandler(Looper.getMainLooper());
        musicHandlerThread = new HandlerThread("music_suit_handler_thread");
        musicHandlerThread.start();
        this.musicHandler = new com.elnenor.videologlibs.previewedit.MusicSuitHandler(musicHandlerThread.getLooper(), VLogPreviewEditActivity.this, musicSuitHandler);
        ScreenUtils2.init((Context) this);
    }

    /**
     * Main-thread receiver of finished music loads. Messages 1 and 8 move the new rhythm data into
     * MusicSuitManager, message 4 changes nothing, and all three end in refreshPreview; other
     * codes are ignored.
     */
    private class MusicSuitHandler extends Handler {

        MusicSuitHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicSuitImpl suitImpl = (MusicSuitImpl) msg.obj;
            msg.obj = null;
            switch (msg.what) {
                case 8: {
                    // Message 8 keeps the current images and ratio. Local music forces ORDER, and
                    // other music uses the global mode.
                    MusicRhythmData rhythmData = suitImpl.musicRhythmData;
                    if (rhythmData != null) {
                        boolean enableOrder = suitImpl.musicRes.isLocalMusic();
                        rhythmData.images = MusicSuitManager.getRhythmData().images;
                        rhythmData.setRatio(MusicSuitManager.ratio);
                        rhythmData.orderType = enableOrder ? OrderType.ORDER : MusicSuitManager.orderType;
                        MusicSuitManager.applySuit(suitImpl);
                        MusicSuitManager.setRhythmData(rhythmData);
                    }
                }
                break;
                case 4:
                    break;
                case 1:
                    MusicRhythmData rhythmData = suitImpl.musicRhythmData;
                    MusicRhythmData src = MusicSuitManager.getRhythmData();
                    // Message 1: id 0 music forces ORDER and keeps the current ratio. Other music
                    // uses the global mode and the template's ratio, unless that ratio equals
                    // USER_RATIO, in which case the current ratio stays.
                    if (rhythmData != null && src != null) {
                        rhythmData.images = src.images;
                        PictureRatio ratio;
                        if (suitImpl.musicRes.getId() == 0) {
                            rhythmData.orderType = OrderType.ORDER;
                            ratio = MusicSuitManager.ratio;
                        } else {
                            rhythmData.orderType = MusicSuitManager.orderType;
                            if (rhythmData.templateData.ratio != PictureRatio.USER_RATIO.getValue()) {
                                ratio = PictureRatio.getRatio(rhythmData.templateData.ratio);
                            } else {
                                ratio = MusicSuitManager.ratio;
                            }
                        }
                        rhythmData.setRatio(ratio);
                        MusicSuitManager.applySuit(suitImpl);
                        MusicSuitManager.setRhythmData(rhythmData);
                    }
                    break;
                default:
                    // Unknown codes return before refreshPreview.
                    return;
            }
            refreshPreview();
        }
    }

    @UiThread
    public void onVideoSaved(VLogPreviewEditActivity activity, String videoPath) {
        // Plays the exported file in the save view and raises the saved count, which is stored as
        // a string: a stored 2 becomes "3", and a missing value becomes "1".
        previewView.saveView.playVideo(videoPath);
        SettingsCache.put(this, "record_saving_times", String.valueOf(SettingsCache.getInt(this, "record_saving_times", 0) + 1));
        SettingsCache.save(this);
    }


    private void showVideoError(int isImage) {
        // musicName holds the path set after a successful save; without it, an error toast appears
        // instead of the share.
        if (MusicSuitManager.musicName == null || MusicSuitManager.musicName.isEmpty()) {
            Toast.makeText(VLogPreviewEditActivity.this, "视频异常", Toast.LENGTH_SHORT).show();
            return;
        }
        ShareUtils.shareVideo(VLogPreviewEditActivity.this, isImage, MusicSuitManager.musicName);

    }

    private void exitImagePreview() {
        isImagePreview = false;
        refreshPreview();
    }

    public void exitEditor(boolean back) {
        // Resources are released before finish, and the reverse slide transition is used only when
        // going back.
        releaseResources();
        finish();
        VlogStatMgr.getInstance().onPageEnd(this, 3);
        if (back) {
            overridePendingTransition(AnimResources.translation_left_in, AnimResources.translation_right_out);
        }
    }

    /**
     * 旋转出相框
     */
    private void rotateFrameOut() {
        // Only in image preview; the frame is applied with the arguments -90, 0 and 250.
        if (!this.isImagePreview) {
            return;
        }
        if (editorView != null) {
            editorView.applyFrame(-90.0f, 0, 250, null);
        }
    }

    private void scaleFrame(boolean backStatus) {
        if (!this.isImagePreview) {
            return;
        }
        // backStatus chooses scale_full_in, otherwise scale_not_full_in, with the same rotation 0
        // and 250.
        if (backStatus) {
            if (editorView != null) {
                editorView.applyFrame(0.0f, FrameScaleType.scale_full_in.getValue(), 250, null);
            }
        } else {
            if (editorView != null) {
                editorView.applyFrame(0.0f, FrameScaleType.scale_not_full_in.getValue(), 250, null);
            }
        }
    }

    public void startExportTask(FrameProvider frameProvider) {
        MusicRhythmData rhythmData = MusicSuitManager.getRhythmData();
        // Needs both rhythm data and a provider; the provider's timeline is reset before the
        // worker thread encodes from it.
        if (rhythmData == null || frameProvider == null) return;
        frameProvider.resetTimeline();
        new Thread(new SaveVideoTask(this, rhythmData, frameProvider)).start();
    }

    private void switchToOrderMode() {
        // Changes the global mode and restarts the preview; applyOrderType may still turn ORDER
        // into ORDER_SCENE, and it always keeps single-track music in ORDER.
        MusicSuitManager.orderType = OrderType.ORDER;
        refreshPreview();
    }

    private void switchToRandomMode() {
        // RANDOM applies only to non-single-track music; refreshPreview then uses the default
        // window.
        MusicSuitManager.orderType = OrderType.RANDOM;
        refreshPreview();
    }

    @SuppressLint("WrongThread")
    @WorkerThread
    private void handlePendingPause(boolean checkQueue) {
        // Nothing is pending unless pauseWithReason stored a reason.
        if (pendingPauseReason == null) {
            return;
        }
        isPauseQueued = false;
        switch (pendingPauseReason) {
            // With checkQueue, one queued music load runs if there is one; otherwise, or without
            // checkQueue, the suit is marked loaded and refreshed. Other reasons, such as
            // pause_from_control, only clear the pending state.
            case "pause_from_suit":
                if (checkQueue) {
                    Runnable pendingTask = musicSuitLoader.poll();
                    if (pendingTask != null) {
                        pendingTask.run();
                    } else {
                        previewView.onMusicSuitLoaded();
                        previewView.refreshMusicSuit();
                    }
                } else {
                    previewView.onMusicSuitLoaded();
                    previewView.refreshMusicSuit();
                }
                break;
        }
        pendingPauseReason = null;
    }

    /**
     * 判断是否关闭界面来恢复播放
     * 播放音乐或者视频
     */
    private void resumeIfNeeded(boolean resume) {
        // The remembered pause is cleared either way, so a later close does not resume playback.
        if (resume && needResumeOnShow) {
            resumePlayback();
        }
        needResumeOnShow = false;
    }

    /**
     * 暂停音乐或视频
     *
     * @param reason 原因
     */
    private void pauseWithReason(String reason) {
        // In Error state no pause is sent. Only a reason left from an earlier call is handled,
        // without polling the queue, and the new reason is not stored.
        if (playState == status.Error) {
            handlePendingPause(false);
            return;
        }
        pendingPauseReason = reason;
        // A playing player is paused once, and the reason waits for its onPause callback; a player
        // already paused handles the reason at once.
        if (playState == status.Start && !isPauseQueued) {
            editorView.pause();
            isPauseQueued = true;
        } else if (playState == status.Pause) {
            handlePendingPause(true);
        } else if (!isPauseQueued) {
            // In Prepare state the reason is dropped; with a pause already queued it waits for
            // the onPause callback.
            pendingPauseReason = null;
        }
    }

    private void setFrameRatio(PictureRatio ratio) {
        // Null ratios are ignored; a ratio goes to both the player and the frame overlay.
        if (ratio == null) {
            return;
        }
        editorView.setRatio(ratio);
        if (previewView != null) {
            previewView.setFrame(ratio);
        }
    }

    private void setTouchIntercept(boolean intercept) {
        previewView.setIntercept(intercept);
    }

    private void setPlayStatus(boolean isPlaying) {
        if (previewView != null) {
            previewView.playerControlView.setPlayStatus(isPlaying);
        }
    }

    private void scrubProgress(float ratio) {
        // ratio is an offset from the current position, and the result is clamped to the clip.
        // With position 4000 and duration 10000, ratio 0.25 gives 6500, while 0.8 gives 12000,
        // which is clamped to 10000.
        currentPlayTime = (int) (editorView.getPosition() + editorView.getDuration() * ratio);
        if (currentPlayTime > editorView.getDuration()) {
            currentPlayTime = (int) editorView.getDuration();
        } else if (currentPlayTime < 0) {
            currentPlayTime = 0;
        }
        editorView.seekToSilently(currentPlayTime);
        previewView.setPlayTime(currentPlayTime);
        previewView.setProgress(currentPlayTime / (float) editorView.getDuration());
    }

    private void loadLibMusic(MusicRes musicRes, OrderType type, long start, long end) {
        // Local music forces ORDER. Both the item's chosen range and the track's own start and end
        // are passed, and message 8 carries the result.
        musicSuitLoader.offer(() -> {
            MusicSuitImpl suitImpl = new MusicSuitImpl();
            suitImpl.musicRes = musicRes;
            suitImpl.orderType = musicRes.isLocalMusic() ? OrderType.ORDER : MusicSuitManager.orderType;
            suitImpl.isSuit = false;
            long left = musicRes.getStartDuration();
            long right = musicRes.getEndDuration();
            suitImpl.setClipDuration(type, new long[]{start, end}, new long[]{left, right}, false, musicRes.getId() == 0, musicRes.isLocalMusic());
            sendMusicMessage(8, suitImpl);
        });
        pauseWithReason("pause_from_suit");
    }

    private void applyRatioSetting(PictureRatio ratio) {
        // Null ratios are ignored; the ratio goes to the player and is also stored in the manager.
        if (ratio == null) {
            return;
        }
        editorView.setPictureRatio(ratio);
        MusicSuitManager.setRatio(ratio);
    }

    private void loadSuitMusic(MusicRes musicRes) {
        // Suit loads use the track's own start and end for both clip ranges, and id 0 forces
        // ORDER; message 1 carries the result.
        musicSuitLoader.offer(() -> {
            MusicSuitImpl musicSuitImpl = new MusicSuitImpl();
            musicSuitImpl.musicRes = musicRes;
            musicSuitImpl.orderType = musicRes.getId() == 0 ? OrderType.ORDER : MusicSuitManager.orderType;
            musicSuitImpl.isSuit = true;
            long left = musicRes.getStartDuration();
            long right = musicRes.getEndDuration();
            musicSuitImpl.setClipDuration(musicSuitImpl.orderType, new long[]{left, right}, new long[]{left, right}, true, musicRes.getId() == 0, musicRes.isLocalMusic());
            sendMusicMessage(1, musicSuitImpl);
        });
        pauseWithReason("pause_from_suit");
    }

    private void resumePlayback() {
        // Does nothing after a player error. Only Prepare or Pause actually call play, but the
        // controls and the suit animation are updated even when playback is already running.
        if (playState == status.Error) return;
        if (playState == status.Prepare || playState == status.Pause) {
            editorView.play();
            playState = status.Start;
        }
        previewView.playerControlView.setPlayStatus(true);
        previewView.startMusicSuit();
    }

    private void readIntentData(Intent intent) {
        MusicRhythmData rhythmData = null;
        ParagraphBean paragraphBean = null;
        ArrayList<Image> images = null;
        if (intent != null) {
            rhythmData = (MusicRhythmData) intent.getSerializableExtra("musicTemplate");
            paragraphBean = (ParagraphBean) intent.getSerializableExtra("music_aragraphBean");
            images = (ArrayList<Image>) intent.getSerializableExtra("music_images");
        }
        // Three sources, checked in order: both extras present, a dev-mode template without a
        // paragraph, or else an asynchronous default suit load.
        if (rhythmData != null && paragraphBean != null) {
            rhythmData.images = images;
            applyMusicSuit(rhythmData, paragraphBean);
        } else if (isDevMode && paragraphBean == null && rhythmData != null) {
            // Dev mode builds a placeholder paragraph with id -2 and zero default bounds.
            paragraphBean = new ParagraphBean();
            paragraphBean.id = -2;
            paragraphBean.ex = null;
            paragraphBean.defaultDuration.first = 0L;
            paragraphBean.defaultDuration.second = 0L;
            applyMusicSuit(rhythmData, paragraphBean);
        } else {
            // Both suit callbacks are posted to the UI thread before they touch views or apply the
            // suit.
            MusicSuitManager.loadSuit(VLogPreviewEditActivity.this, images, new MusicSuitManager.SuitCallback() {
                @Override
                public void onSuitLoaded(int id) {
                    runOnUiThread(() -> previewView.setMusicSuitViewSelectAndLoading(id));
                }

                @Override
                public void onSuitReady(MusicRhythmData rhythmData, ParagraphBean paragraphBean) {
                    runOnUiThread(() -> applyMusicSuit(rhythmData, paragraphBean));
                }
            });
        }
    }

    public void resetToEditor() {
        // Shows the player again and rebuilds the template controller; its connect callback
        // restarts the preview because pendingPlayStart is set.
        setPreviewVisibility(View.VISIBLE);
        pendingPlayStart = true;
        this.editorView.setupTemplateController(this, playerProgressListener, playerPrepareListener, playerErrorListener, playerStateListener);
    }

    public void releaseResources() {
        // The thread quits once its pending messages are delivered. Then queued messages are
        // removed and the handler reference is dropped, so sendMusicMessage sends nothing
        // afterwards.
        if (previewView != null) {
            previewView.release();
        }
        if (this.musicHandlerThread != null) {
            this.musicHandlerThread.quitSafely();
            this.musicHandlerThread = null;
        }
        if (this.musicHandler != null) {
            this.musicHandler.removeCallbacksAndMessages(null);
            this.musicHandler = null;
        }
        MusicUtils.release();
        MusicSuitManager.reset();
    }

    public void showDataError() {
        // The toast is posted to the UI thread, but the editor exits right away on the calling
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VLogPreviewEditActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
            }
        });
        exitEditor(true);
    }

    private void exportZipPackage() {
        // Touch is blocked until the export callback, which shows the output path on success or a
        // failure toast, then unblocks touch.
        setTouchIntercept(true);
        TemplateExporter.exportTemplate(this, MusicSuitManager.getRhythmData(), MusicSuitManager.getParagraph().defaultDuration.first.intValue(), (success, outputPath) -> runOnUiThread(() -> {
            String message = success ? "输出zip包成功，保存在" + outputPath : "输出zip包失败";
            Toast.makeText(VLogPreviewEditActivity.this, message, Toast.LENGTH_SHORT).show();
            setTouchIntercept(false);
        }));
    }

    /**
     * Target of both openMusicSuitEditor and openMediaPicker; subclasses can override it.
     */
    public Class getNextActivityClass() {
        return MediaActivityV2.class;
    }

    public void openMediaPicker() {
        // Uses the forward transition, then exits the editor without the back transition.
        Intent intent = new Intent(VLogPreviewEditActivity.this, getNextActivityClass());
        startActivity(intent);
        overridePendingTransition(AnimResources.translation_right_in, AnimResources.translation_left_out);
        exitEditor(false);
    }

    @Override
    public void loadData() {
        // In dev mode, a toast warns against touching the suit and music lists.
        if (isDevMode) {
            Toast.makeText(this, "素材工具开发模式下，请勿点击音乐套装和音乐列表，否则会导致输出zip包错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void initViews() {
        // One listener routes every overlay action to the methods above. Some names differ from
        // their effect: onPrevClip switches to random mode, onNextClip to order mode, and
        // onShareClick shares the saved video.
        previewEditListener = new PreviewEditView.PreviewEditListener() {
            @Override
            public void onBack() {
                openMusicSuitEditor();
            }

            @Override
            public boolean isSelectable() {
                return true;
            }

            @Override
            public void onFrameSelected(Image image) {
                addImageClip(image);
            }

            @Override
            public void onMusicRhythmDataChanged(MusicRhythmData rhythmData) {
                MusicSuitManager.durationDirty = true;
                refreshPreview();
            }

            @Override
            public void onRatioChanged(PictureRatio ratio) {
                MusicSuitManager.ratio = ratio;
                applyRatioSetting(ratio);
            }

            @Override
            public void onAdjustIconToggled(boolean isHide) {
                scaleFrame(isHide);
            }

            @Override
            public void onEditPanelToggled(boolean flag, boolean isPick) {
                animateTopMargin(flag, isPick);
            }

            @Override
            public void onSeekTo(float ratio) {
                seekToProgress(ratio);
            }

            @Override
            public void onShareClick(int type) {
                showVideoError(type);
            }

            @Override
            public OrderType getOrderType3() {
                return MusicSuitManager.orderType;
            }

            @Override
            public void onPanelClosed(boolean close) {
                resumeIfNeeded(close);
            }

            @Override
            public void onAudioVolumeChanged(float ratio) {
                setVolumeLevels(-1.0f, ratio);
            }

            @Override
            public void onModeChanged(int type) {
                setPreviewVisibility(type);
            }

            @Override
            public void onItemSelected(int type2, int position, MusicSuitAdapter.ItemInfo item) {
                VlogStatMgr.getInstance().onClick(VLogPreviewEditActivity.this, 97);
                VLogPreviewEditActivity.this.previewView.loadMusicSuitAt(position);
                boolean load = type2 == -12;
                // Loads the item's music as message 4 after the current playback pauses.
                loadMusicRes((MusicRes) item.m_ex, load);
            }

            @Override
            public void onBackgroundSet() {
                HeaderActivity.start(VLogPreviewEditActivity.this, MusicSuitManager.getRhythmData(), MusicSuitManager.getParagraph());
            }

            @Override
            public void onMusicVolumeChanged(float progress) {
                setVolumeLevels(progress, -1.0f);
            }

            @Override
            public void onSaveViewClosed(boolean isSaving) {
                resetToEditor();
            }

            @Override
            public void onScrubbing(float value) {
                scrubProgress(value);
            }

            @Override
            public void onSeekStart() {
                setTouchIntercept(true);
            }

            @Override
            public void onSeekEnd() {
                seekToLastProgress();
            }

            @Override
            public void onSave() {
                startVideoExport();
            }

            @Override
            public void onSpeedSet() {
                SpeedActivity.start(VLogPreviewEditActivity.this, MusicSuitManager.getRhythmData(), MusicSuitManager.getParagraph());
            }

            @Override
            public void onExport() {
                exportZipPackage();
            }

            @Override
            public void onTransitionSet() {
                TransitionV2Activity.start(VLogPreviewEditActivity.this, MusicSuitManager.getRhythmData(), MusicSuitManager.getParagraph());
            }

            @Override
            public void onRotate() {
                rotateFrameOut();
            }

            @Override
            public void onFilterSet() {
                FilterActivity.start(VLogPreviewEditActivity.this, MusicSuitManager.getRhythmData(), MusicSuitManager.getParagraph());
            }

            @Override
            public void onBackToHome() {
                EventBus.getDefault().post(new ArgsHolder(1, null));
                exitEditor(true);
            }

            @Override
            public void onToolRatioChanged() {
                exitImagePreview();
            }

            @Override
            public void onPrevClip() {
                switchToRandomMode();
            }

            @Override
            public void onStopPreview() {
                deferResumeOnShow();
            }

            @Override
            public void onScrubEnd() {
                seekToSavedTime();
            }

            @Override
            public void onFrameDismiss() {
                reloadPlayerCallbacks();
            }

            @Override
            public void onPause() {
                pauseWithReason("pause_from_control");
            }

            @Override
            public void onPlay() {
                resumePlayback();
            }

            @Override
            public void onGoToCreate() {
                openMediaPicker();
            }

            @Override
            public void onNextClip() {
                switchToOrderMode();
            }

            @Override
            public void onFrameReset() {
                prepareMusicPlayback();
            }

            @Override
            public void onScrubStart() {
                setTouchIntercept(true);
            }

            @Override
            public void onItemAction(int type, int position, MusicSuitAdapter.ItemInfo item) {
                // Items of type -13 do nothing. Type 0 loads a suit and type -12 loads a library
                // track with its time range; any other type loads a suit and stores the item's URI
                // as the scene id.
                if (type != -13) {
                    if (type == 0) {
                        VlogStatMgr.getInstance().onClick(VLogPreviewEditActivity.this, 95);
                        previewView.showMusicSuitLoading();
                        loadSuitMusic((MusicRes) item.m_ex);
                    } else if (type == -12) {
                        previewView.showMusicSuitLoading();
                        MusicSuitAdapter.LibItemInfo libItemInfo = (MusicSuitAdapter.LibItemInfo) item;
                        loadLibMusic((MusicRes) libItemInfo.m_ex, libItemInfo.getTimeType(), libItemInfo.getStartDuration(), libItemInfo.getEndDuration());
                    } else {
                        VlogStatMgr.getInstance().onClick(VLogPreviewEditActivity.this, 96);
                        previewView.showMusicSuitLoading();
                        loadSuitMusic((MusicRes) item.m_ex);
                        MusicSuitManager.setSceneId(VLogPreviewEditActivity.this, item.m_uri);
                    }
                }
            }
        };
        playerProgressListener = new AVPluginPlayer.PlayCallback() {
            @Override
            public void onProgress(final int pos) {
                // Posted to the UI thread. The position updates the controller and the overlay,
                // and overlays reset only after the clip switch has finished.
                runOnUiThread(() -> {
                    long position = pos;
                    editorView.setPosition(position);
                    previewView.setPlayTime(position);
                    if (previewView != null) {
                        previewView.setProgress(pos / (float) editorView.getDuration());
                    }
                    if (!isPlaybackSwitching) {
                        VLogPreviewEditActivity.this.resetPreviewOverlays();
                    }
                });
            }

            @Override
            public void onComplete(PlayerPort player) {
                // On completion, overlays reset if the player was playing or had failed, and
                // play() is called again so the clip loops.
                if (playState == status.Start || playState == status.Error) {
                    VLogPreviewEditActivity.this.resetPreviewOverlays();
                }
                player.play();
            }

            @Override
            public void onPrepared2(PlayerPort player) {
                runOnUiThread(() -> {
                    // A newly prepared clip reads its duration, applies the stored volumes and
                    // ratio, then plays; resumePlayback moves Prepare to Start.
                    playState = status.Prepare;
                    editorView.updateDuration();
                    previewView.setTotalMusicDuration(editorView.getDuration());
                    setVolumeLevels(MusicSuitManager.scale, MusicSuitManager.scaleFactor);
                    setFrameRatio(MusicSuitManager.getRatio());
                    resumePlayback();
                    // Clearing the switch flag after playback starts lets later progress ticks
                    // reset the overlays.
                    isPlaybackSwitching = false;
                });
            }

            @Override
            public void onPause() {
                runOnUiThread(() -> {
                    // Completes a queued pause: the state becomes Pause, a pending reason is
                    // handled with the queue, and only then is the queued flag cleared.
                    if (playState == status.Start || playState == status.Error) {
                        VLogPreviewEditActivity.this.resetPreviewOverlays();
                    }
                    playState = status.Pause;
                    setPlayStatus(false);
                    previewView.pauseMusicSuit();
                    handlePendingPause(true);
                    isPauseQueued = false;
                });
            }
        };

        playerPrepareListener = player -> runOnUiThread(() -> {
            // After a seek, the player restarts only if it was playing; the loading state is
            // hidden either way.
            if (playState == status.Start) {
                player.play();
            }
            previewView.onMusicSuitLoaded();
        });

        playerErrorListener = new AVPluginPlayer.ErrorListener() {
            @Override
            public void onError2(int errorType, int extra) {
                runOnUiThread(() -> {
                    // In Error state, later pause requests skip the player and resume requests do
                    // nothing, until onPrepared2 sets Prepare again.
                    playState = status.Error;
                    if (previewView != null && previewView.frameAdjustLayout != null) {
                        previewView.frameAdjustLayout.showTip();
                    }
                    if (previewView != null && previewView.clipSelectView != null) {
                        previewView.clipSelectView.resetClickLock();
                    }
                    if (previewView != null) {
                        previewView.refreshMusicSuit();
                        previewView.onMusicSuitLoaded();
                    }
                    Toast.makeText(VLogPreviewEditActivity.this, "播放器出现未知错误", Toast.LENGTH_SHORT).show();
                });
            }
        };

        // Flags are checked in priority order, one per connect: pendingPlayStart, pendingPrepare,
        // pendingReset, then pendingMusicSync. A flag set while another is pending waits for a
        // later connect.
        playerStateListener = () -> runOnUiThread(() -> {
            if (pendingPlayStart) {
                VLogPreviewEditActivity.this.refreshPreview();
                pendingPlayStart = false;
            } else if (pendingPrepare) {
                startImagePreview();
                pendingPrepare = false;
            } else if (pendingReset) {
                VLogPreviewEditActivity.this.exitImagePreview();
                pendingReset = false;
            } else if (pendingMusicSync) {
                VLogPreviewEditActivity.this.startExportTask(editorView.getRhythmProvider());
                pendingMusicSync = false;
            }
        });

        adjustIconListener = isiconVisible -> runOnUiThread(() -> {
            previewView.frameAdjustLayout.setAdjustIconStatus(isiconVisible);
        });
    }

    private void reloadPlayerCallbacks() {
        // Gestures are turned off and the template controller is rebuilt. On connect, pendingReset
        // leaves image preview; until then playState is Pause, so pause requests complete at once.
        editorView.setGestureEnabled(false);
        pendingReset = true;
        editorView.setupTemplateController(VLogPreviewEditActivity.this, playerProgressListener, playerPrepareListener, playerErrorListener, playerStateListener);
        playState = status.Pause;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed while the player's margin animates.
        if (isAnimating){
            return true;
        }

        // Back is always consumed; unless the overlay reports itself busy, it leaves through
        // openMusicSuitEditor.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!previewView.isBusy()) {
                openMusicSuitEditor();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Child views pause, keep-screen-on is cleared and audio focus is released; onResume
        // reverses each step.
        if (previewView != null) {
            previewView.pauseChildren();
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AudioFocusManager.getInstance(this).release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (previewView != null) {
            previewView.resumeChildren();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AudioFocusManager.getInstance(this).requestFocus();
    }

    @Override
    public void initListeners() {
        // Builds the layout in code: a black root below the status bar, with the overlay added
        // last so it draws above the player.
        contentLayout = new RelativeLayout(this);
        contentLayout.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (ScreenUtils2.hasStatusBar) {
            contentParams.topMargin = ScreenUtils2.getStatusBarHeight((Context) this);
        }
        addContentView(contentLayout, contentParams);

        editorView = new PreviewPlayerController(VLogPreviewEditActivity.this);
        // Player height is the view height minus 87 dp and 456 dp. For example, at 3 px per dp,
        // 2000 - 261 - 1368 = 371 px, placed 87 dp from the top.
        int height = (int) (ScreenSizeView.getViewHeight(VLogPreviewEditActivity.this) - ScreenUtils2.dpToPx(87) - ScreenUtils2.dpToPx(456));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils2.screenWidth, height);
        layoutParams.topMargin = ScreenUtils2.dpToPx(87);
        contentLayout.addView(editorView.getPlayer(), layoutParams);
        // The template controller is set up with the listeners created in initViews.
        editorView.setupTemplateController(this, playerProgressListener, playerPrepareListener, playerErrorListener, playerStateListener);

        previewView = new PreviewEditView(VLogPreviewEditActivity.this);
        previewView.setPreviewEditListen(previewEditListener);
        RelativeLayout.LayoutParams previewViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(previewView, previewViewLayoutParams);
    }

    public void animateTopMargin(boolean flag, boolean isPick) {
        // flag moves the player to margin 0, otherwise back to 87 dp. isPick animates the change
        // over 360 with key input blocked; otherwise the margin changes at once.
        if (flag) {
            if (isPick) {
                isAnimating = true;
                ValueAnimator valueAnimator = ObjectAnimator.ofInt(ScreenUtils2.dpToPx(87), 0);
                valueAnimator.setDuration(360);
                valueAnimator.addUpdateListener(animation -> {
                    int value = (int) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editorView.getPlayer().getLayoutParams();
                    params.topMargin = value;
                    editorView.getPlayer().setLayoutParams(params);
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only the end callback clears the key block.
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                valueAnimator.start();
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editorView.getPlayer().getLayoutParams();
                params.topMargin = 0;
                editorView.getPlayer().setLayoutParams(params);
            }
        } else {
            if (isPick) {
                isAnimating = true;
                ValueAnimator valueAnimator = ObjectAnimator.ofInt(0, ScreenUtils2.dpToPx(87));
                valueAnimator.setDuration(360);
                valueAnimator.addUpdateListener(animation -> {
                    int value = (int) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editorView.getPlayer().getLayoutParams();
                    params.topMargin = value;
                    editorView.getPlayer().setLayoutParams(params);
                });
                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                valueAnimator.start();
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editorView.getPlayer().getLayoutParams();
                params.topMargin = ScreenUtils2.dpToPx(87);
                editorView.getPlayer().setLayoutParams(params);
            }
        }
    }

    public void setPreviewVisibility(int visibility) {
        // Only the player view changes; onModeChanged passes its type straight through as a
        // visibility value.
        if (editorView != null) {
            editorView.getPlayer().setVisibility(visibility);
        }
    }
}
