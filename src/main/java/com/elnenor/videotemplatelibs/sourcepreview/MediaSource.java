/*
 * Describes one chosen clip in a preview timeline and turns it into scenes for rendering and clips
 * for audio. It holds the source Image, its transition and filters, and caches AVInfo lazily from
 * AVInfoCache. Clip length is the image's explicit clip duration when positive, else the media
 * duration after the start offset. toScene and toScene2 place that length on the timeline from a
 * base time. toAudioScene wraps either decoded video audio or silence in a DecoderClip starting at
 * the given time.
 */
package com.elnenor.videotemplatelibs.sourcepreview;

import android.content.Context;

import com.elnenor.media.AVInfo;
import com.elnenor.videotemplatelibs.player.AVInfoCache;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.rhythm.provider.DecoderClip;
import com.elnenor.videotemplatelibs.rhythm.provider.FragmentScene;
import com.elnenor.videotemplatelibs.rhythm.provider.data.RenderSource;
import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;

import app.media.source.AudioFrameSource;
import app.media.source.SilenceAudioSource;

import java.io.Serializable;
import java.util.List;

public class MediaSource implements Serializable {
    private static final long serialVersionUID = 1466243112882955628L;
    public Image src;
    public volatile AVInfo avInfo;
    public int transitionId;
    public int transitionDuration;
    public Object transitionExtraData;
    public List<FilterInfo> filters;
    public Object ref;
    public boolean isBlendTransition = false;

    public MediaSource() {
    }

    public int getAudioEndTime(int start, int clipDuration, int transitionDuration) {
        // Returns start plus the clip length; transitionDuration does not change the result.
        return start + clipDuration;
    }

    public synchronized AVInfo getAvInfo() {
        // Requires src; the lookup runs only while avInfo is null.
        if (null == avInfo) {
            avInfo = AVInfoCache.getFastInfo(this.src.getSourcePath());
        }
        return avInfo;
    }

    public int getClipDuration() {
        // Example: with no clip duration set, a video of duration 10000 starting at 2000 gives
        // 8000. Returns 0 when src is null.
        if (null != src) {
            int clip = src.getClipDuration();
            return clip > 0 ? clip : getAvInfo().duration - src.getStart();
        }
        return 0;
    }

    public int getTransitionDuration() {
        // Counts only when a transition is set, so id 0 yields 0 whatever transitionDuration
        // holds.
        return transitionId > 0 && transitionDuration > 0 ? transitionDuration : 0;
    }

    public DecoderClip toAudioScene(Context context, int start,
                                    int channels, int sampleRate, int fadeDuration) {
        DecoderClip decoderClip = null;
        // Default length for images, and for videos that lack both info and a clip duration.
        int duration = 2000;
        int transDuration = getTransitionDuration();

        //根据本片段是否为视频判断source类型
        if (this.src.isVideo()) {
            AVInfo avInfo = getAvInfo();
            duration = null != avInfo ? avInfo.duration : duration;
            duration = src.getClipDuration() > 0 ? src.getClipDuration() : duration;
            // Real audio is decoded only when the video has an audio stream with positive
            // duration; otherwise silence of the same length keeps the audio clip matching the
            // video clip.
            if (null != avInfo && avInfo.audioCodecId >= 0 && avInfo.audioDuration > 0) {
                AudioFrameSource.AudioParams params = new AudioFrameSource.AudioParams();
                params.channels = channels;
                params.sampleRate = sampleRate;
                params.path = this.src.getPath();
                params.startTime = src.getStart();
                params.duration = src.getClipDuration();
                params.fadeDuration = fadeDuration;

                AudioFrameSource audioSource = new AudioFrameSource(context);
                audioSource.prepare(params);

                int endTime = getAudioEndTime(start, duration, transDuration);
                decoderClip = new DecoderClip(start, endTime, audioSource);
            } else {
                int endTime = getAudioEndTime(start, duration, transDuration);
                SilenceAudioSource dummy = new SilenceAudioSource(sampleRate, channels, duration);
                decoderClip = new DecoderClip(start, endTime, dummy);
            }
        } else {
            SilenceAudioSource dummy = new SilenceAudioSource(sampleRate, channels, duration);
            int endTime = getAudioEndTime(start, duration, transDuration);
            decoderClip = new DecoderClip(start, endTime, dummy);
        }
        return decoderClip;
    }

    /**
     * The scene ends half a transition early: base 1000, clip 4000 and transition 600 give an end
     * of 4700; with no transition the end is 5000.
     */
    public FragmentScene toScene(int baseTime, int sceneIndex, int sceneCount) {
        FragmentScene scene = new FragmentScene();
        //设置转场
        scene.transitionId = this.transitionId;
        scene.setTransitionDuration(this.transitionDuration);
        //设置滤镜
        scene.filters = this.filters;
        scene.transitionExtraDate = this.transitionExtraData;
        //设置资源
        int clipDuration = this.src.getClipDuration() > 0 ? this.src.getClipDuration() :
                getAvInfo().duration - src.getStart(); //非图片片段
        // When no clip duration is set, the getAvInfo call above has already filled avInfo;
        // otherwise the field may still be null, and RenderSource then loads it lazily.
        RenderSource rs = new RenderSource(this.src, true);
        rs.setAvInfo(this.avInfo);
        rs.setClipStart(this.src.getStart());
        rs.setDuration(clipDuration);
        scene.setSource(rs, sceneIndex);
        //设置时间
        scene.setSceneTime(
                baseTime,
                baseTime + clipDuration - getTransitionDuration() / 2
        );
        return scene;
    }

    /**
     * Same as toScene, except the scene runs the full clip length regardless of the transition:
     * base 1000 and clip 4000 give an end of 5000.
     */
    public FragmentScene toScene2(int baseTime, int sceneIndex) {
        FragmentScene scene = new FragmentScene();
        //设置转场
        scene.transitionId = this.transitionId;
        scene.setTransitionDuration(this.transitionDuration);
        //设置滤镜
        scene.filters = this.filters;
        scene.transitionExtraDate = this.transitionExtraData;
        //设置资源
        int clipDuration = this.src.getClipDuration() > 0 ? this.src.getClipDuration() :
                getAvInfo().duration - src.getStart(); //非图片片段
        RenderSource rs = new RenderSource(this.src, true);
        rs.setAvInfo(this.avInfo);
        rs.setClipStart(this.src.getStart());
        rs.setDuration(clipDuration);
        scene.setSource(rs, sceneIndex);
        //设置时间
        scene.setSceneTime(
                baseTime,
                baseTime + clipDuration
        );
        return scene;
    }
}
