/*
 * Prepares rhythm-template media for seek-based playback and serves frames from a FrameProvider.
 * open() validates the data and asks AudioMixer to build ProviderData. It then rewrites each
 * scene's decoder config in place: oversized videos of random-order templates are transcoded into
 * a temp cache, reversed scenes are cut and run through VideoRepeater, and scenes with a speed
 * type are re-encoded. Only after these blocking steps is the provider prepared, so the frames it
 * later renders come from the rewritten files. A volatile status field carries failure codes from
 * open() into the returned SeekResult.
 */
package com.elnenor.videotemplatelibs.rhythm.audio;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.player.entry.SeekResultImpl;
import com.elnenor.videotemplatelibs.player.port.Frame;
import com.elnenor.videotemplatelibs.player.port.SeekPlayer;
import com.elnenor.videotemplatelibs.player.port.SeekResult;
import com.elnenor.videotemplatelibs.rhythm.provider.AudioMixer;
import com.elnenor.videotemplatelibs.rhythm.provider.FragmentScene;
import com.elnenor.videotemplatelibs.rhythm.provider.FrameProvider;
import com.elnenor.videotemplatelibs.rhythm.provider.data.ProviderData;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.OrderType;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;
import com.elnenor.videotemplatelibs.utils.FileUtils2;
import com.elnenor.videotemplatelibs.utils.LogUtils;
import com.elnenor.videotemplatelibs.utils.PathUtil;

import media.encode.queue.QueueListener;
import media.encode.queue.QueueTask;
import media.encode.queue.TaskQueue;
import app.media.source.VideoFrameDecoder;
import app.video.clip.ClipEncodeTask;
import app.media.engine.process.reverse.VideoRepeater;
import d.a.r.h.transcode.TranscodeParams;
import d.a.r.h.transcode.TranscodeTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class RhythmPlayerProvider implements SeekPlayer<MusicRhythmData> {
    private Context context;
    /**
     * Created in the constructor; each player method null-checks it and falls back to 0 or null.
     */
    private volatile FrameProvider provider;
    /**
     * Frame rate passed to mixing and transcoding; nothing here changes it.
     */
    private int frameRate = 30;
    /**
     * Cached temp directory path, filled on first use by getTempDir().
     */
    private String tempDir;
    /**
     * 0 after construction, -1 for a random-order template without scenes, -2 when mixing returns
     * no data. Only the constructor sets it back to 0, so after a failure every later open() on
     * this instance skips preparation and reports the same code.
     */
    private volatile int status;

    /**
     * Each construction deletes the temp directory, which removes cached transcodes, cuts and
     * reversed clips.
     */
    public RhythmPlayerProvider(Context context) {
        status = 0;
        if (provider != null) {
            provider.releaseTimeline();
        }
        this.context = context;
        provider = new FrameProvider(context);
        tempDir = getTempDir();
        clearCache();
    }

    public FrameProvider getProvider() {
        return provider;
    }

    @Override
    public int getDuration() {
        return provider == null ? 0 : provider.getDuration();
    }

    @Override
    public float getSpeed() {
        return 0;
    }

    @Override
    public Frame getFrameAt(int pos) {
        return provider != null ? provider.renderNext() : null;
    }

    /**
     * A negative status means open() has failed and will keep failing.
     */
    public boolean isFailed() {
        return status < 0;
    }

    @Override
    public SeekResult open(MusicRhythmData data, int startMs) {
        SeekResultImpl result = new SeekResultImpl();
        // A random-order template needs template data with at least one scene; otherwise status
        // becomes -1 and nothing is mixed or prepared.
        if (data.orderType == OrderType.RANDOM) {
            if (data.templateData != null) {
                ArrayList<Scene> sceneList = data.templateData.sceneList;
                if (sceneList == null || sceneList.size() < 1) {
                    status = -1;
                }
            } else {
                status = -1;
            }
        }
        if (!isFailed()) {
            // Mixing may return null; that case becomes status -2 below.
            ProviderData pd = AudioMixer.mix(context, data, frameRate);
            // Resizing runs first and blocks until done, so the reverse and speed steps below work
            // from the config paths it has already rewritten.
            if (pd != null && data.orderType == OrderType.RANDOM) {
                resizeVideos(context, 720, pd.scenes, frameRate);
            }
            if (pd != null) {
                // Both steps run on this thread, so open() takes as long as all of their encodes
                // together.
                for (FragmentScene fs : pd.scenes) {
                    reverseClip(fs);
                    applySpeed(fs);
                }
            } else {
                status = -2;
            }
            provider.prepare(pd, startMs);
            // The first frame after preparing at startMs goes into the result.
            result.setFrame(getFrameAt(0));
        }
        int code = getStatus();
        result.setErrorCode(code);
        result.setFinished(code < 0 ? false : true);
        if (code < 0) {
            result.setFrame(null);
        }
        return result;
    }

    /**
     * Name is hash, start and end joined with underscores; a path hashing to 12 with times 0 and
     * 3000 gives "12_0_3000.mp4".
     */
    private String cachePath(String path, int startTime, int endTime) {
        // The same source and range always produce the same name, which lets resizeVideos reuse an
        // earlier transcode.
        return getTempDir() + path.hashCode() + "_" + startTime + "_" + endTime + ".mp4";
    }

    /**
     * Points each qualifying video scene's DecoderConfig at a cached copy scaled to resize. Scenes
     * with unknown media info are also transcoded. A 1080x1920 clip has a shorter side of 1080,
     * which is over 720, so it is transcoded; a 720x1280 clip is not. Non-video scenes and scenes
     * with a null config are left unchanged.
     */
    private void resizeVideos(Context context, int resize, List<FragmentScene> scenes, int frameRate) {
        if (scenes != null && scenes.size() >= 1) {
            Queue<QueueTask> tasks = new LinkedList<>();
            for (FragmentScene s : scenes) {
                if (s != null && s.isVideo()) {
                    VideoFrameDecoder.DecoderConfig config = (VideoFrameDecoder.DecoderConfig) s.getDecodeParams();
                    if (config == null) {
                        continue;
                    }
                    AVInfo info = config.mediaInfo;
                    // Only videos larger than the target size are transcoded
                    if (info == null || resize < Math.min(info.width, info.height)) {
                        final String cachePath = cachePath(config.path, config.startTime, config.endTime);
                        if (new File(cachePath).exists()) {
                            // The cached file already holds only the trimmed range, so start and
                            // end are zeroed and the stale media info is dropped.
                            config.startTime = config.endTime = 0;
                            config.path = cachePath;
                            if (config.mediaInfo != null) {
                                config.mediaInfo = null;
                            }
                            LogUtils.e("***", "resize命中缓存");
                        } else {
                            LogUtils.e("***", "resize:" + resize);
                            TranscodeParams params = new TranscodeParams();
                            params.size = resize;
                            params.source = config.path;
                            params.outputPath = cachePath;
                            params.start = config.startTime;
                            // Duration is end minus start; a 2000..5000 range gives 3000.
                            params.duration = config.endTime - config.startTime;
                            params.info = config.mediaInfo;
                            params.frameRate = frameRate;
                            TranscodeTask task = new TranscodeTask(context, params);
                            // The callback rewrites the scene only if the transcode succeeded and
                            // the output file exists; after a failed transcode the scene keeps its
                            // original source and range.
                            task.setProgressListener(new QueueListener() {
                                @Override
                                public void onProgress(int progress) {
                                }

                                @Override
                                public void onFinish(boolean success) {
                                    if (success && new File(cachePath).exists()) {
                                        config.startTime = config.endTime = 0;
                                        config.path = cachePath;
                                        if (config.mediaInfo != null) {
                                            config.mediaInfo = null;
                                        }
                                    }
                                }
                            });
                            tasks.offer(task);
                        }
                    }
                }
            }
            if (!tasks.isEmpty()) {
                TaskQueue taskQueue = new TaskQueue(tasks, 3);
                taskQueue.start();
                // Block until every queued transcode has finished
                while (!taskQueue.isIdle()) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private String getTempDir() {
        // The first call builds the path from PathUtil.rootDir() and creates the directory; later
        // calls return the cached string.
        if (TextUtils.isEmpty(tempDir)) {
            tempDir = PathUtil.rootDir() + ".edit/temp/";
            new File(tempDir).mkdirs();
        }
        return tempDir;
    }

    /**
     * Deletes the whole temp directory, including transcode caches and reverse outputs.
     */
    public void clearCache() {
        clearTempDir();
    }

    private void applySpeed(FragmentScene scene) {
        // Only video scenes with a non-zero speedType are re-encoded; run() executes on the
        // calling thread.
        if (scene != null && scene.isVideo() && scene.speedType != 0) {
            String tempDir = getTempDir();
            ClipEncodeTask task = new ClipEncodeTask(scene, tempDir);
            task.run();
        }
    }


    /**
     * Replaces a reversed video scene's source with VideoRepeater output built with 1000 ms clips.
     * Non-video scenes, scenes that are not reversed and scenes of 1000 ms or less are left
     * unchanged.
     */
    public void reverseClip(FragmentScene scene) {
        String tempDir = getTempDir();
        if (scene != null && scene.isVideo() && scene.isReverse() && scene.getDurationMillisecond() > 1000) {
            VideoFrameDecoder.DecoderConfig config = (VideoFrameDecoder.DecoderConfig) scene.getDecodeParams();
            if (config == null) {
                return;
            }
            String path = null;
            // A trimmed config is first cut to its own file so the repeater only processes the
            // range in use; an untrimmed config passes its source file straight through.
            if (config.endTime != 0 || config.startTime != 0) {
                String clip = tempDir + "reverse_cut" + System.currentTimeMillis() + ".mp4";
                int start = config.startTime;
                // end is the absolute endTime. With endTime 0, start == end, so the clip runs to the
                // file's full duration; e.g. start 2000 on a 9000 ms file cuts 2000..9000.
                int end = config.endTime == 0 ? start : config.endTime;
                if (start == end && start >= 0) {
                    AVInfo info = new AVInfo();
                    AVUtils.avInfo(config.path, info, false);
                    end = info.duration;
                }
                // An empty or inverted range, including a negative start with no end, returns
                // without touching the config.
                if (start >= end) {
                    return;
                }
                // If the cut fails, path stays null and the scene keeps its source.
                if (AVUtils.avClip(config.path, start, end, clip)) {
                    path = clip;
                }
            } else {
                path = config.path;
            }
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                // Names include the current time in milliseconds, so each call writes a new file
                // instead of reusing one.
                String repeat = tempDir + "reverse_" + System.currentTimeMillis() + ".mp4";
                VideoRepeater.RepeatParams params = new VideoRepeater.RepeatParams();
                params.inputPath = path;
                params.outputPath = repeat;
                params.clipMs = 1000;
                if (new VideoRepeater(context).repeatVideo(params)) {
                    // The config now covers the whole repeated file, so start and end go back to
                    // 0.
                    config.startTime = 0;
                    config.path = repeat;
                    config.endTime = 0;
                }
            }
        }
    }

    private void clearTempDir() {
        FileUtils2.deleteDir(tempDir);
    }

    private int getStatus() {
        return status;
    }

    @Override
    public void release() {
        if (provider != null) {
            provider.releaseTimeline();
        }
    }

    @Override
    public Frame seekTo(int timeMS) {
        if (provider != null) {
            provider.seekTo(timeMS);
            return getFrameAt(timeMS);
        } else {
            return null;
        }
    }
}
