/*
 * Runs one video export on the worker thread that startExportTask creates. It picks a new output
 * path and fills a RhythmParams with the rhythm data, the frame size values and an audio track.
 * The audio track is chosen from the current paragraph and the order mode. It then creates an
 * EncodeTask and runs it directly on this thread. Progress and the result come back through
 * SaveProgressListener, and the output path stays in data.savePath for SaveCompleteRunnable.
 */
package com.elnenor.videologlibs.previewedit;

import com.elnenor.media.AVUtils;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.previewedit.music.MusicSuitManager;
import com.elnenor.videologlibs.previewedit.music.RhythmParams;
import com.elnenor.videologlibs.utils.VideoFileUtils;
import com.elnenor.videologlibs.vlog.bean.AbsParagraphBean;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videotemplatelibs.rhythm.audio.RhythmPlayerAdapter;
import com.elnenor.videotemplatelibs.rhythm.provider.AudioMixer;
import com.elnenor.videotemplatelibs.rhythm.provider.FrameProvider;
import com.elnenor.videotemplatelibs.rhythm.provider.data.ResourceInfo;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.MusicTemplateBean;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

import media.encode.task.EncodeTask;

class SaveVideoTask implements Runnable {
    final FrameProvider provider;
    final MusicRhythmData data;
    final VLogPreviewEditActivity activity;

    SaveVideoTask(VLogPreviewEditActivity activity, MusicRhythmData data, FrameProvider provider) {
        this.activity = activity;
        this.data = data;
        this.provider = provider;
    }

    @Override
    public void run() {
        // The path is written into the shared rhythm data so the UI-thread completion step reads
        // the same file.
        data.savePath = VideoFileUtils.createVideoFilePath(activity);
        int width;
        RhythmParams params = new RhythmParams();
        params.musicData = data;
        params.durationMs = provider.getFrameRate();
        // A 1:1 ratio passes the fixed value 960 to both setDuration and setOffset; every other
        // ratio passes the data's height and width.
        if (data.getRatio() == PictureRatio.RATIO_WH_1_1) {
            width = 960;
            params.setDuration(960);
        } else {
            params.setDuration(data.getHeight());
            width = data.getWidth();
        }
        params.setOffset(width);
        // Starts the save progress view with the preview's total duration before encoding begins.
        activity.previewView.saveView.startProgress(activity.editorView.getDuration());

        ParagraphBean bean = MusicSuitManager.getParagraph();
        // Local music and id 0 (the defaultMusic case) count as single-track music; together with
        // the order mode and sceneOrderEnabled, these values choose one of three audio branches.
        final boolean isLocal = bean.isLocal;
        final boolean defaultMusic = bean.id == 0;
        // Online, non-default music in RANDOM order uses the template's whole music between the
        // paragraph's default bounds.
        if (!isLocal && !defaultMusic && MusicSuitManager.orderType == OrderType.RANDOM) {
            AbsParagraphBean paragraphBean = MusicSuitManager.getParagraph();
            int start = paragraphBean != null ? paragraphBean.defaultDuration.first.intValue() : 0;
            int end = (paragraphBean != null ? paragraphBean.defaultDuration.second.intValue() : 15000);
            // A zero end falls back to 15000, and so does a missing paragraph. For example, bounds
            // (3000, 0) fetch 3000..15000, while (20000, 0) fails start < end, so no audio path is
            // set.
            end = (end == 0) ? 15000 : end;
            MusicTemplateBean.MusicInfo info = null;
            if (start < end) {
                try {
                    info = data.templateData.getWholeMusic(start, end);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String path = null;
            if (info != null) {
                path = info.music;
                // videoLength is sent later with the save statistics by reportSaveStat.
                activity.videoLength = info.duration;
            }
            if (path != null) {
                params.setText(path);
            }
            params.setScale(MusicSuitManager.scale);
        } else if (!VLogPreviewEditActivity.sceneOrderEnabled || isLocal || defaultMusic) {
            AbsParagraphBean paragraphBean = MusicSuitManager.getParagraph();
            int start = paragraphBean != null ? paragraphBean.orderDuration.first.intValue() : 0;
            ResourceInfo audio = null;
            try {
                audio = AudioMixer.buildAudio(activity, data, start, VlogConfigHolder.getEditPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String defAudio = null;
            String mixAudio = null;
            if (audio != null) {
                defAudio = audio.path;
                mixAudio = audio.label;
                activity.videoLength = audio.type;
            }
            // Default music uses the built track directly with scaleFactor. Other music mixes both
            // returned tracks into a new timestamped .aac under the edit path, weighted by
            // scaleFactor and scale.
            if (defaultMusic && defAudio != null) {
                params.setText(defAudio);
                params.setScale(MusicSuitManager.scaleFactor);
            } else if (mixAudio != null && defAudio != null) {
                String recordPath = VlogConfigHolder.getEditPath() + "/save_order" + System.currentTimeMillis() + ".aac";
                try {
                    boolean result = AVUtils.avAudioMix(defAudio, mixAudio, MusicSuitManager.scaleFactor, MusicSuitManager.scale, true, false, false, 0, false, 0, recordPath);
                    // If mixing returns false or throws, no audio path is set and the export still
                    // runs.
                    if (result) {
                        params.setText(recordPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Scene ordering is on and the music is online, not default, and not in RANDOM order:
            // the same whole-music lookup as the random branch is used.
            AbsParagraphBean paragraphBean = MusicSuitManager.getParagraph();
            int start = paragraphBean != null ? paragraphBean.defaultDuration.first.intValue() : 0;
            int end = (paragraphBean != null ? paragraphBean.defaultDuration.second.intValue() : 15000);
            end = (end == 0) ? 15000 : end;
            MusicTemplateBean.MusicInfo info = null;
            if (start < end) {
                try {
                    info = data.templateData.getWholeMusic(start, end);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String path = null;
            if (info != null) {
                path = info.music;
                activity.videoLength = info.duration;
            }
            if (path != null) {
                params.setText(path);
            }
            params.setScale(MusicSuitManager.scale);
        }

        RhythmPlayerAdapter adapter = new RhythmPlayerAdapter(activity, provider, data.getRatio());
        // The task is stored on the activity and run directly on this worker thread; its progress
        // and finish callbacks go to SaveProgressListener.
        activity.exportTask = new EncodeTask(params, adapter, new SaveProgressListener(this));
        activity.exportTask.run();
    }
}
