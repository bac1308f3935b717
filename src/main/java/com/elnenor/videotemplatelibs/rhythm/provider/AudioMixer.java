package com.elnenor.videotemplatelibs.rhythm.provider;

import android.content.Context;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.CoverFrame;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.rhythm.provider.data.ClipLists;
import com.elnenor.videotemplatelibs.rhythm.provider.data.FrameLocation;
import com.elnenor.videotemplatelibs.rhythm.provider.data.ProviderData;
import com.elnenor.videotemplatelibs.rhythm.provider.data.RenderSource;
import com.elnenor.videotemplatelibs.rhythm.provider.data.ResourceInfo;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.MusicTemplateBean;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;
import com.elnenor.videotemplatelibs.template.bean.info.SourceFile;

import app.media.source.VideoFrameDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays a rhythm template and the user's photos and videos out on one timeline: the scenes the
 * frame provider plays (entrance, the template's scenes filled from the sources, tail, background
 * and foreground) and the audio clips played under them (the template's music, and the videos' own
 * sound when asked for).
 */
public class AudioMixer
{
    private AudioMixer()
    {
    }

    /**
     * The scenes for playback at frameRate, or null when there is no template or no source.
     */
    public static ProviderData mix(Context context, MusicRhythmData data, int frameRate)
    {
        if (data == null || data.templateData == null || data.images == null || data.images.isEmpty())
        {
            return null;
        }
        MusicTemplateBean template = data.templateData;
        ImageProvider imageProvider = new ImageProvider(context, data.images);

        List<FragmentScene> scenes = new ArrayList<>();
        int offset = 0;
        if (template.hasEntrance())
        {
            FragmentScene entrance = fileScene(template.entrance, 0, -1, frameRate, false);
            if (entrance != null)
            {
                entrance.setFragmentLocation(FrameLocation.ENTRANCE);
                scenes.add(entrance);
                offset = entrance.getSceneEnd();
            }
        }

        List<Scene> sceneList = template.sceneList;
        if (sceneList == null || sceneList.isEmpty())
        {
            // Without template scenes every source gets an equal share of the music.
            int total = data.musicDuration > 0 ? data.musicDuration : (int) template.getDuration() - offset;
            int each = total / data.images.size();
            sceneList = new ArrayList<>();
            for (int i = 0; i < data.images.size() && each > 0; i++)
            {
                Scene scene = new Scene();
                scene.setSceneTime(i * each, (i + 1) * each);
                sceneList.add(scene);
            }
        }
        for (Scene scene : sceneList)
        {
            SceneBuilder builder = new SceneBuilder(scene, frameRate, offset, 0);
            // Each round adds one clip; a round that adds none ends the scene.
            int count = -1;
            while (!builder.isFinished() && builder.scenes.size() != count)
            {
                count = builder.scenes.size();
                builder.buildScenes(imageProvider);
            }
            scenes.addAll(builder.scenes);
        }

        int duration = scenes.isEmpty() ? offset : scenes.get(scenes.size() - 1).getSceneEnd();
        if (template.hasTail())
        {
            FragmentScene tail = fileScene(template.tail, duration, -1, frameRate, false);
            if (tail != null)
            {
                tail.setFragmentLocation(FrameLocation.TAIL);
                scenes.add(tail);
                duration = tail.getSceneEnd();
            }
        }

        ProviderData pd = new ProviderData();
        pd.scenes = scenes;
        pd.frameRate = frameRate;
        pd.filterId = template.filterId;
        pd.duration = duration;
        if (template.hasBg())
        {
            pd.bgScene = fileScene(template.bg, 0, duration, frameRate, true);
        }
        if (template.hasFg() && template.fg.file != null)
        {
            SourceFile fg = new SourceFile();
            fg.file = template.fg.file;
            fg.blendType = template.fg.blendType;
            FragmentScene fgScene = fileScene(fg, 0, duration, frameRate, true);
            if (fgScene != null)
            {
                pd.fgScenes = new ArrayList<>();
                pd.fgScenes.add(fgScene);
            }
        }
        // Nothing to play when no scene could be filled.
        return scenes.isEmpty() ? null : pd;
    }

    /**
     * The audio clips at sampleRate with channels channels: the template's music as the primary
     * list and, when withSourceAudio is set, the video scenes' own sound as the secondary list.
     */
    public static ClipLists createClipLists(Context context, MusicRhythmData data, int sampleRate, int channels, boolean withSourceAudio)
    {
        ClipLists lists = new ClipLists();
        lists.count = sampleRate;
        lists.total = channels;
        if (data == null || data.templateData == null)
        {
            return lists;
        }
        MusicTemplateBean template = data.templateData;
        if (template.hasMusic())
        {
            int duration = data.musicDuration > 0 ? data.musicDuration : (int) template.getDuration();
            DecoderClip music = new DecoderClip(0, duration, null);
            music.path = template.music;
            music.offsetX = data.musicStartTime;
            lists.primaryItems = new ArrayList<>();
            lists.primaryItems.add(music);
        }
        if (withSourceAudio)
        {
            ProviderData pd = mix(context, data, 30);
            if (pd != null)
            {
                lists.secondaryItems = new ArrayList<>();
                for (FragmentScene scene : pd.scenes)
                {
                    Object params = scene.getDecodeParams();
                    if (scene.isVideo() && params instanceof VideoFrameDecoder.DecoderConfig)
                    {
                        VideoFrameDecoder.DecoderConfig config = (VideoFrameDecoder.DecoderConfig) params;
                        DecoderClip clip = new DecoderClip(scene.getSceneStart(), scene.getSceneEnd(), null);
                        clip.path = config.path;
                        clip.offsetX = config.startTime;
                        lists.secondaryItems.add(clip);
                    }
                }
            }
        }
        return lists;
    }

    /**
     * The audio of a save, written into dir: path is the sources' own sound laid on the timeline
     * (silence under the photos and between the videos), label the template's music from start
     * for the timeline's length (null without music), type the timeline's length in milliseconds.
     * Null when there is no timeline or the sound track cannot be written.
     */
    public static ResourceInfo buildAudio(Context context, MusicRhythmData data, int start, String dir)
    {
        ProviderData pd = mix(context, data, 30);
        if (pd == null || pd.duration <= 0)
        {
            return null;
        }
        new File(dir).mkdirs();
        String stamp = dir + File.separator + "audio" + System.currentTimeMillis();
        List<String> parts = new ArrayList<>();
        int position = 0;
        for (FragmentScene scene : pd.scenes)
        {
            Object params = scene.getDecodeParams();
            int sceneStart = Math.max(position, scene.getSceneStart());
            if (!scene.isVideo() || !(params instanceof VideoFrameDecoder.DecoderConfig) || scene.getSceneEnd() <= sceneStart)
            {
                continue;
            }
            VideoFrameDecoder.DecoderConfig config = (VideoFrameDecoder.DecoderConfig) params;
            if (sceneStart > position && !addBlank(parts, stamp, sceneStart - position))
            {
                return null;
            }
            String sound = stamp + "_" + parts.size() + "_src.aac";
            String clip = stamp + "_" + parts.size() + ".aac";
            int clipStart = config.startTime + sceneStart - scene.getSceneStart();
            if (AVUtils.avAudioExtract(config.path, sound) && AVUtils.avClip(sound, clipStart, clipStart + scene.getSceneEnd() - sceneStart, clip))
            {
                parts.add(clip);
            }
            else if (!addBlank(parts, stamp, scene.getSceneEnd() - sceneStart))
            {
                // A video without sound is silent for its length.
                return null;
            }
            new File(sound).delete();
            position = scene.getSceneEnd();
        }
        if (pd.duration > position && !addBlank(parts, stamp, pd.duration - position))
        {
            return null;
        }
        ResourceInfo info = new ResourceInfo();
        info.type = pd.duration;
        if (parts.size() == 1)
        {
            info.path = parts.get(0);
        }
        else
        {
            info.path = stamp + ".aac";
            if (!AVUtils.AVAudioConcat(parts.toArray(new String[0]), info.path))
            {
                return null;
            }
            for (String part : parts)
            {
                new File(part).delete();
            }
        }
        MusicTemplateBean template = data.templateData;
        if (template.hasMusic())
        {
            MusicTemplateBean.MusicInfo music = template.getWholeMusic(start, start + pd.duration);
            info.label = music != null ? music.music : null;
        }
        return info;
    }

    private static boolean addBlank(List<String> parts, String stamp, int durationMs)
    {
        String blank = stamp + "_" + parts.size() + ".aac";
        if (!AVUtils.avAudioCreateBlankAudio(blank, 44100, durationMs))
        {
            return false;
        }
        parts.add(blank);
        return true;
    }

    /**
     * A scene playing a template file from start; its length is the file's own when end is
     * negative. Null when the file cannot be probed.
     */
    private static FragmentScene fileScene(SourceFile file, int start, int end, int frameRate, boolean loop)
    {
        AVInfo info = new AVInfo();
        boolean isVideo = AVUtils.avInfo(file.file, info, false) && info.duration > 0;
        if (end < 0)
        {
            if (!isVideo)
            {
                return null;
            }
            end = start + info.duration;
        }
        Image image = new Image(file.file, isVideo ? Image.IMAGE_TYPE_VIDEO : Image.IMAGE_TYPE_IMAGE, new CoverFrame());
        RenderSource source = new RenderSource(image, false);
        source.setDuration(end - start);
        source.setClipStart(0);
        if (isVideo)
        {
            source.setAvInfo(info);
        }
        Scene scene = new Scene();
        scene.setSceneTime(start, end);
        FragmentScene fragment = new FragmentScene(scene, false);
        fragment.setSource(source, frameRate, loop);
        fragment.setBlendType(file.blendType);
        fragment.setBorderRatio(file.borderRatio);
        return fragment;
    }
}
