/*
 * Runs on its own thread and builds one audio track for a project, which is later placed into a
 * video. run() chains three steps: buildTrackAudio (per-clip audio or silence, aligned around
 * transitions), applyRanges (timed audio parts laid on silence and mixed over the track) and
 * processInput (mixing in or falling back to the project's audio file). The chain leaves its path
 * in result. exportTo waits for the thread through awaitResult. When useSourceOnly is set, it
 * first trims the track from startOffset to the video's length and applies volume, then calls
 * replaceAudio. The volatile fields are written on the worker thread and read by the caller after
 * join.
 */
package cn.garmevio.video.audiomix;

import static cn.garmevio.video.audiomix.AudioClipOps.adjustVolume;
import static cn.garmevio.video.audiomix.AudioClipOps.clipRange;
import static cn.garmevio.video.audiomix.AudioClipOps.clipRangeChecked;
import static cn.garmevio.video.audiomix.AudioClipOps.concatFiles;
import static cn.garmevio.video.audiomix.AudioClipOps.concatPair;
import static cn.garmevio.video.audiomix.AudioClipOps.mixWith;
import static cn.garmevio.video.audiomix.AudioClipOps.silenceFile;

import android.text.TextUtils;
import android.util.Pair;

import cn.garmevio.video.export.ProjectConfig;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.utils.VideoUtils;

import com.elnenor.videosupportlibs.gl.base.ExportParams;
import com.elnenor.videosupportlibs.d.TimelineItem;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioMixThread extends Thread {

    /**
     * Path produced by run; null until run finishes, or after any Throwable.
     */
    private volatile String result = null;
    /**
     * Tells exportTo to trim and re-level the track; processInput and applyVolume set it, mixClips
     * clears it.
     */
    private volatile boolean useSourceOnly;
    /**
     * Millisecond offset into the track used by exportTo; starts as project.frameRate.
     */
    private volatile long startOffset;
    /**
     * Volume applied in exportTo; starts as project.alpha.
     */
    private volatile float volume;
    /**
     * 为 true 时，混音中原声使用满音量。
     */
    private volatile boolean hasCrossfade = false;

    private ProjectConfig project;
    /**
     * The project's audio file, replaced during processing by clipped or padded copies; run resets
     * it from project.audioPath.
     */
    private String sourcePath;

    public AudioMixThread(ProjectConfig configParam) {
        project = configParam;
        sourcePath = project.audioPath;
        startOffset = project.frameRate;
        volume = project.alpha;
    }

    /**
     * Appends overflow ms of silence to audio.path and returns what is left of overflow after
     * subtracting the silence's measured length, e.g. overflow 70 with 68 ms measured returns 2.
     * The pre-append path and the silence file are then removed.
     */
    private long cutSegment(AudioSegment audio, long overflow) {
        String blank = silenceFile(overflow);
        String concatenatedPath = audio.path;
        audio.path = concatFiles(audio.path, blank);
        long duration = VideoUtils.getDuration(blank);
        overflow -= duration;
        VideoFileCache.removeCachedFile(4, concatenatedPath);
        VideoFileCache.removeCachedFile(4, blank);
        return overflow;
    }

    /**
     * With no usable track, falls back to sourcePath when it is non-empty and alpha is non-zero.
     * With a track and a project audio file, non-legacy projects clip the source to length and mix
     * it in, while legacy projects use mixClips. Otherwise the track is returned unchanged.
     */
    private String processInput(String videoAudio) {
        if (videoAudio == null || !FileUtils2.isNonEmptyFile(videoAudio)) {
            if (FileUtils2.isNonEmptyFile(sourcePath) && project.alpha != 0) {
                videoAudio = sourcePath;
                useSourceOnly = true;
            }
        } else if (FileUtils2.isNonEmptyFile(project.audioPath) && project.alpha != 0) {
            if (!project.legacyFlag) {
                long videoMs = VideoUtils.readDuration(videoAudio);
                padSilence(videoMs);
                // padSilence has just replaced sourcePath, so it is checked again; without a
                // usable source the track is kept as is.
                if (sourcePath == null || !FileUtils2.isNonEmptyFile(sourcePath)) {
                    return videoAudio;
                }
                videoAudio = applyVolume(videoAudio);
            } else {
                long videoMs = VideoUtils.readDuration(videoAudio);
                String mixed = mixClips(videoAudio, videoMs);
                videoAudio = mixed;
            }
        }
        return videoAudio;
    }
    /**
     * Builds a source layer that sounds only under the middle clips: silence for the first and
     * last clip durations, source audio in between, all mixed over videoAudio. Example: videoMs
     * 10000, head 2000 and tail 1500 leave 6500 ms to fill.
     */
    private String mixClips(String videoAudio,long videoMs) {
        List<ExportParams> clips = project.clips;
        ExportParams head = clips.get(0);
        ExportParams tail = clips.get(clips.size() - 1);
        String headPadding = silenceFile(head.duration);
        String tailPadding = silenceFile(tail.duration);
        long headTailMs = videoMs - head.duration - tail.duration;
        List<String> parts = new ArrayList<>();
        long remaining = headTailMs;
        // Each pass clips again from frameRate for the remaining span, so a short source repeats;
        // e.g. 6500 remaining with a 4000 ms source yields pieces of 4000 then 2500. A piece under
        // 20 ms ends the loop, and spans under 100 ms are left unfilled.
        while (remaining > 0 && remaining >= 100) {
            String clip = clipRangeChecked(sourcePath, project.frameRate, project.frameRate + remaining);
            long clipMs = VideoUtils.readDuration(clip);
            if (clipMs < 20) {
                break;
            }
            remaining -= clipMs;
            parts.add(clip);
        }
        String midSection = null;
        if (parts.size() > 1) {
            String[] arr = new String[parts.size()];
            parts.toArray(arr);
            midSection = concatFiles(arr);
        } else if (parts.size() > 0) {
            midSection = parts.get(0);
        }
        // 调整中间段音量
        String volumeMid = VideoFileCache.createCacheFile(4, "");
        // The middle section gets project.alpha with fade arguments 800 and 1000 before it is
        // joined between the paddings.
        VideoUtils.setAudioVolume(midSection, project.alpha, true, 800, true, 1000, volumeMid);
        sourcePath = concatFiles(headPadding, volumeMid, tailPadding);
        VideoFileCache.removeCachedFile(4, headPadding);
        VideoFileCache.removeCachedFile(4, volumeMid);
        VideoFileCache.removeCachedFile(4, tailPadding);
        // The track stays at full volume when hasCrossfade was set, otherwise project.scale;
        // useSourceOnly is cleared because the padded source already spans the video.
        String mixed = mixWith(videoAudio, hasCrossfade ? 1.0f : project.scale, sourcePath, 1.0f);
        useSourceOnly = false;
        return mixed;
    }

    /**
     * An empty list gives null and a single segment is returned unchecked; otherwise valid paths
     * are joined and each joined input is removed from the cache.
     */
    private String mergeSegments(List<AudioSegment> segments) {
        if (segments.isEmpty()) {
            return null;
        }
        if (segments.size() == 1) {
            return segments.get(0).path;
        }
        int size = segments.size();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String path = segments.get(i).path;
            if (path != null && isValidFile(path)) {
                paths.add(path);
            }
        }
        String file = concatFiles(paths.toArray(new String[paths.size()]));
        for (String p : paths) {
            VideoFileCache.removeCachedFile(4, p);
        }
        return file;
    }

    /**
     * Raises the duration to at least the project duration, then replaces sourcePath with a copy
     * starting at frameRate whose length is that duration rounded up to whole seconds plus one
     * second: 4300 ms gives ceil(5.3) = 6, so 6000 ms.
     */
    private void padSilence(long videoAudioDuration) {
        long total = getTotalDuration();
        if (videoAudioDuration < total) {
            videoAudioDuration = total;
        }
        // 复制一份音频用来处理
        long alignedMs = (long) Math.ceil(videoAudioDuration / 1000d + 1) * 1000L;
        sourcePath = clipRangeChecked(sourcePath, project.frameRate, project.frameRate + alignedMs);

    }


    /**
     * Overlaps the last overlap ms of before with the first overlap ms of after. Example: before
     * 5000, after 4000, overlap 500. before becomes its first 4500 ms plus a mix of its last 500
     * ms with after's first 500 ms. after keeps its last 3500 ms, and after.duration drops to
     * 3500.
     */
    private void applyCrossfade(AudioSegment before, AudioSegment after, long overlap) {
        if (before.path == null || after.path == null || overlap <= 0) {
            return;
        }

        // 从 before 尾部提取 overlap 时长
        long beforeStart = before.duration - overlap;
        // The overlap must be shorter than before, otherwise neither segment changes.
        if (beforeStart <= 0) {
            return;
        }
        String beforeTail = clipRange(before.path, beforeStart, before.duration);
        // 从 after 头部提取 overlap 时长
        String afterHead = clipRange(after.path, 0, overlap);
        // If either extracted piece is empty, before stays whole but after is still trimmed below.
        if (isValidFile(beforeTail) && isValidFile(afterHead)) {
            // before 尾部 + after 头部 混合为交叉区域
            String crossFile = concatPair(beforeTail, afterHead);
            // before 替换为去掉尾部 overlap 的部分
            String beforeFront = clipRange(before.path, 0, beforeStart);
            before.path = concatFiles(beforeFront, crossFile);
            VideoFileCache.removeCachedFile(4, beforeFront);
            VideoFileCache.removeCachedFile(4, afterHead);
            VideoFileCache.removeCachedFile(4, crossFile);
        }

        // after 去掉头部 overlap
        if (overlap < after.duration) {
            String afterTail = clipRange(after.path, overlap, after.duration);
            if (isValidFile(afterTail)) {
                after.path = afterTail;
            }
        }
        after.duration = after.duration - overlap;
    }

    private long getTotalDuration() {
        return project.durationMs;
    }

    /**
     * Mixes sourcePath at project.alpha under the track, then sets offset 0 and volume 1. exportTo
     * then only trims the result to the video length and fades it, without applying alpha a second
     * time.
     */
    private String applyVolume(String videoAudio) {
        videoAudio = mixWith(videoAudio, hasCrossfade ? 1.0f : project.scale, sourcePath, project.alpha);
        useSourceOnly = true;
        startOffset = 0;
        volume = 1f;
        return videoAudio;
    }

    /**
     * With several clips, each one becomes an AudioSegment built from extracted audio, or from
     * silence when the clip is muted, unreadable or fails extraction. Blend transitions overlap
     * neighbouring segments. Drift between expected and measured lengths collects in rounding and
     * is paid back as appended silence. A single clip yields its audio, padded up to the clip
     * file's duration. loopEnabled appends 3050 ms of silence at the end.
     */
    private String buildClipList() {
        String result = null;
        List<Long> durations = new ArrayList<>();
        List<AudioSegment> segments = new ArrayList<>();
        if (this.project.clips.size() > 1) {
            long rounding = 0;
            for (int i = 0; i < this.project.clips.size(); i += 1) {
                ExportParams clip = project.clips.get(i);
                durations.add(clip.duration);
                AudioSegment audio = new AudioSegment();
                if (clip.muted || !isValidFile(clip.path)) {
                    audio.path = silenceFile(clip.duration);
                    // In legacy projects even a silent middle clip sets hasCrossfade, so later
                    // mixes keep the track at 1.0 instead of scale.
                    if (this.project.legacyFlag && i != 0 && i != this.project.clips.size() - 1) {
                        hasCrossfade = true;
                    }
                } else {
                    audio.path = VideoFileCache.createCacheFile(4, "");
                    if (!VideoUtils.extractAudio(clip.path, audio.path) || !isValidFile(audio.path)) {
                        audio.path = silenceFile(clip.duration);
                    }
                    // Middle clips of legacy projects get scale applied directly here, and
                    // hasCrossfade keeps later mixes from scaling the track again.
                    if (this.project.legacyFlag && i != 0 && i != this.project.clips.size() - 1) {
                        audio.path = adjustVolume(audio.path, this.project.scale, 0);
                        hasCrossfade = true;
                    }
                }
                audio.duration = clip.duration;
                segments.add(audio);
                if (i > 0) {// 从第二个开始
                    // Entry i-1 lies between clips i-1 and i; only its second item decides whether
                    // the pair is blended.
                    Pair<TimelineItem, TimelineItem> pair = project.transitionPairs.get(i - 1);
                    TimelineItem item = pair.second;
                    if (item != null && item.isBlendTransition()) {
                        AudioSegment audioBefore = segments.get(i - 1);
                        AudioSegment audioAfter = segments.get(i);
                        applyCrossfade(audioBefore, audioAfter, item.getTime());
                        Long duration = durations.get(i);
                        // Clip i's expected length shrinks by the transition time, since that span
                        // now overlaps the previous clip.
                        durations.set(i, duration - item.getTime());
                        // 累积误差
                        long duration1 = VideoUtils.getDuration(audioBefore.path);
                        long duration2 = VideoUtils.getDuration(audioAfter.path);
                        // Adds expected minus measured for both neighbours; e.g. expected
                        // 4500+3500 against measured 4480+3450 adds 70, which exceeds 60 and
                        // appends 70 ms of silence after the later clip.
                        rounding += (durations.get(i) + durations.get(i - 1) - duration1 - duration2);
                        if (rounding > 60) {// 大于误差
                            rounding = cutSegment(audioAfter, rounding);
                        }
                    } else {
                        // 累积误差
                        rounding += (clip.duration - VideoUtils.getDuration(audio.path));
                        // Without a blend the threshold is one frame at 30 fps, (int)(1000/30f) =
                        // 33 ms.
                        if (rounding > (int) (1000 / 30f)) {// 大于误差
                            rounding = cutSegment(audio, rounding);
                        }
                    }
                } else if (i == 0) {
                    rounding += (clip.duration - VideoUtils.getDuration(audio.path));
                    if (rounding > 60) {
                        rounding = cutSegment(audio, rounding);
                    }
                }
            }
            result = mergeSegments(segments);
        } else {

            if (!project.clips.get(0).muted) {
                // 有音频
                String tempAudio = VideoFileCache.createCacheFile(4, "");
                if (VideoUtils.extractAudio(this.project.clips.get(0).path, tempAudio) && isValidFile(tempAudio)) {
                    // The target length is the clip file's duration; a gap over 100 ms versus the
                    // extracted audio is filled with silence.
                    long clipAudioDurationMs = VideoUtils.getDuration(this.project.clips.get(0).path);
                    long audioDurationMs = VideoUtils.getDuration(tempAudio);
                    long blankDurationMs = clipAudioDurationMs - audioDurationMs;
                    if (blankDurationMs > 100) {
                        String blankMp3 = silenceFile(blankDurationMs);
                        if (isValidFile(blankMp3)) {
                            result = concatFiles(tempAudio, blankMp3);
                            if (isValidFile(result)) {
                                VideoFileCache.removeCachedFile(4, tempAudio);
                                VideoFileCache.removeCachedFile(4, blankMp3);
                            }
                        } else {
                            // If silence cannot be made, the unpadded audio is used.
                            result = tempAudio;
                        }
                    } else {
                        result = tempAudio;
                    }
                } else {
                    // A failed extraction leaves result null, just as a muted single clip does.
                    VideoFileCache.removeCachedFile(4, tempAudio);
                }
            }
        }
        // 末尾追加一段静音
        if (result != null && project.loopEnabled) {
            // If the join fails, the track is kept and only the silence file is removed.
            String mp3 = silenceFile(3050L);
            if (mp3 != null) {
                String joined = concatFiles(result, mp3);
                if (joined != null) {
                    VideoFileCache.removeCachedFile(4, result);
                    result = joined;
                } else {
                    VideoFileCache.removeCachedFile(4, mp3);
                }
            }
        }
        return result;
    }

    /**
     * Lays project.effectItems on a silent timeline and mixes that over clipAudio at scale. A null
     * list returns clipAudio untouched.
     */
    private String applyRanges(String clipAudio) {
        if (project.effectItems != null) {
            int size = project.effectItems.size();
            AudioPart[] segments = new AudioPart[size];
            project.effectItems.toArray(segments);
            // 按起始时间排序
            for (int i = 0; i < size; i++) {
                for (int j = size - 1; j > i; j--) {
                    if (segments[j].start < segments[i].start) {
                        AudioPart tem = segments[i];
                        segments[i] = segments[j];
                        segments[j] = tem;
                    }
                }
            }
            List<String> list = new ArrayList<>();
            // 开头补静音
            if (project.cropX > 0) {
                list.add(silenceFile(project.cropX));
            }
            long leftX = 0;
            for (int i = 0; i < size; i++) {
                AudioPart audioSeg = segments[i];
                // Parts that overlap the previous end get no gap and are placed right after it,
                // pushing later audio back.
                long duration = audioSeg.start - leftX;
                if (duration > 0) {// 前面补
                    list.add(silenceFile(duration));
                }
                long tempAudio = VideoUtils.readDuration(audioSeg.path);
                String path = audioSeg.path;
                // Only audio longer than the part's span is clipped. Example: start 2000, end
                // 5000, offset 1000 on an 8000 ms file keeps 1000 to 4000.
                if (tempAudio > (audioSeg.end - audioSeg.start)) {
                    path = clipRange(path, audioSeg.offset, audioSeg.offset + audioSeg.end - audioSeg.start);
                }
                // 处理一下音量
                list.add(adjustVolume(path, audioSeg.volume, 0));
                leftX = audioSeg.end;
            }
            // Trailing silence runs from the last end to the project duration; there is none if
            // parts reach past it.
            long blank = getTotalDuration() - leftX;
            if (blank > 0) {// 后面補
                list.add(silenceFile(blank));
            }
            String[] paths = new String[list.size()];
            list.toArray(paths);
            String concatPath = concatFiles(paths);
            // 删除临时文件
            for (int i = 0; i < paths.length; i++) {
                VideoFileCache.removeCachedFile(4, paths[i]);
            }
            // 融合clipAudio和concatPath
            if (clipAudio != null && FileUtils2.isNonEmptyFile(clipAudio)) {
                if (concatPath == null || !FileUtils2.isNonEmptyFile(concatPath)) {
                    return clipAudio;
                }
                String s = mixWith(clipAudio, project.scale, concatPath, 1.0f);
                // mixWith returns concatPath when mixing fails, so equality keeps the clip track.
                if (!concatPath.equals(s)) {
                    hasCrossfade = true;
                    return s;
                }
                return clipAudio;
            } else {
                // Without clip audio, the parts track alone is used.
                hasCrossfade = true;
                return concatPath;
            }
        }
        return clipAudio;
    }

    // 生成由各片段原声拼接成的音轨
    private String buildTrackAudio() {
        String clipAudio = null;
        // A scale of zero or less in a non-legacy project skips clip sound: the result is silence
        // of durationMs when enabled, otherwise null. Otherwise exceptions from buildClipList are
        // reported and leave null.
        if (project.scale <= 0 && !project.legacyFlag) {
            if (project.enabled) {
                clipAudio = silenceFile(project.durationMs);
            }
            return clipAudio;
        }
        // 音轨的数据
        try {
            clipAudio = buildClipList();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
        return clipAudio;
    }

    // ============ Helper ============

    private static boolean isValidFile(String path) {
        // A null or empty path, a missing file and a zero-length file all count as invalid.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        return f.exists() && f.length() != 0;
    }

    /**
     * Blocks until run ends; when interrupted, returns whatever result holds, which may still be
     * null.
     */
    public String awaitResult() {
        try {
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fails on missing or empty audio, or on a video duration of zero or less. When useSourceOnly
     * is set, the audio is first clipped from startOffset for the video's length and re-levelled.
     */
    public boolean exportTo(String inputVideo, String outputVideo) {
        String audio = awaitResult();
        if (TextUtils.isEmpty(audio) || !new File(audio).exists()
                || new File(audio).length() <= 0) {
            return false;
        }

        long videoDuration = VideoUtils.readDuration(inputVideo);
        if (videoDuration <= 0) {
            return false;
        }

        if (useSourceOnly) {
            String final_ac = clipRangeChecked(audio, startOffset, startOffset + videoDuration);
            if (!FileUtils2.isNonEmptyFile(final_ac)) {
                return false;
            }
            int fadeOut = final_ac.endsWith("") ? 1500 : 800;
            audio = adjustVolume(final_ac, volume, fadeOut);
            if (!FileUtils2.isNonEmptyFile(audio)) {
                return false;
            }
        }

        boolean success = VideoUtils.replaceAudio(inputVideo, audio, outputVideo);
        // The audio file is removed whether or not replacement succeeded.
        VideoFileCache.removeCachedFile(4, audio);
        return success;
    }

    @Override
    public void run() {
        // Order matters: track audio first, then timed parts, then the project audio; any
        // Throwable leaves result null.
        Thread.currentThread().setName("AudioThread");
        try {
            sourcePath =this.project.audioPath;
            result = processInput(applyRanges(buildTrackAudio()));
        } catch (Throwable e) {
            result = null;
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }
}
