/*
 * Maps playback time to scenes and produces one RenderData per call. configure installs the main
 * scene list, foreground scenes, a background scene, a filter id and the frame rate. renderFrame
 * picks the scene whose transition end lies past the timestamp, opens and frees decoders around
 * it, reads the current frame, the next scene's frame during a transition, active foregrounds and
 * the background, then advances the frame counter. seekTo moves the target scene and the counter;
 * reset and release rewind or free every decoder. All public methods are synchronized, sharing
 * frameCounter and the scene lists under one lock.
 */
package com.elnenor.videotemplatelibs.rhythm.provider;

import android.content.Context;

import com.elnenor.videotemplatelibs.rhythm.provider.data.FrameInfo;
import com.elnenor.videotemplatelibs.utils.LogUtils;

import app.media.source.VideoFrameDecoder;

import java.util.ArrayList;
import java.util.List;

public class SceneTimeline
{
    private List<FragmentScene> scenes;
    private Context context;
    /**
     * Frames rendered since the last release, reset or successful seek; without an explicit time,
     * renderFrame derives its timestamp from it.
     */
    private int frameCounter = 0;
    private int frameRate = 30;

    private float frameInterval = 1000.0f / frameRate;
    private int totalDuration;
    private List<FragmentScene> fgScenes;
    private FragmentScene bgScene;
    private int filterId = -1;

    public SceneTimeline(Context context)
    {
        this.context = context;
    }

    /**
     * Scenes are searched in list order, so the first whose end is after stamp wins; a stamp at or
     * past every end gives null.
     */
    private FragmentScene findSceneAt(int stamp)
    {
        if (scenes != null)
        {
            for (FragmentScene scene : scenes)
            {
                if (scene.getSceneEnd() > stamp)
                {
                    return scene;
                }
            }
        }
        return null;
    }

    /**
     * The fraction of the frame interval lost by integer division, e.g. 33.333 minus 33 gives
     * 0.333 at 30 fps.
     */
    private float getFrameRemainder()
    {
        return frameRate > 0 ? (1000.0f / frameRate - 1000 / frameRate) : 0;
    }

    /**
     * A scene that draws a transition is checked one frame ahead, so the index moves on a frame
     * before its transition end.
     */
    private int findTransitionSceneIndex(int stamp)
    {
        if (scenes != null)
        {
            for (int i = 0; i < scenes.size(); i++)
            {
                FragmentScene scene = scenes.get(i);
                float extra = scene.needDrawTransition() ? frameInterval : 0;
                int time = (int) (stamp + extra);
                if (scene.getTransitionEndTime() > time)
                {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Adds the accumulated remainder back so timestamps track the exact rate: at 30 fps frame 3 is
     * 3 * 33 + round(0.999) = 100 ms.
     */
    private int frameToTimestamp(int frame)
    {
        int basic = Math.round(frame * getFrameRemainder());
        return frame * (1000 / frameRate) + basic;
    }

    /**
     * Rounds up, so a seek to 40 ms at 30 fps resumes at frame 2, which frameToTimestamp maps to
     * 67 ms.
     */
    private int timestampToFrame(int timestamp)
    {
        return (int) Math.ceil((double) timestamp / frameInterval);
    }

    public int getEndTime()
    {
        return totalDuration;
    }

    /**
     * A negative sceneTimestamp means use the frame counter's time. Returns null when unconfigured
     * or when no scene covers the time; otherwise the counter advances by one even if no frame was
     * decoded, unless the scene entry is null.
     */
    public synchronized com.elnenor.videotemplatelibs.rhythm.provider.data.RenderData renderFrame(int sceneTimestamp)
    {
        if (scenes == null)
        {
            return null;
        }

        final int stamp = frameToTimestamp(frameCounter);
        if (sceneTimestamp < 0)
        {
            sceneTimestamp = stamp;
        }

        final int sceneIndex = findTransitionSceneIndex(sceneTimestamp);

        // 需要渲染的是哪一场景?
        if (sceneIndex < 0 || sceneIndex >= scenes.size())
        {
            return null;
        }

        final int nextIndex = sceneIndex + 1;
        final int preIndex = sceneIndex - 1;
        final int last = scenes.size() - 1;
        final boolean isRestart = sceneIndex == last && scenes.size() > 1;

        // 释放某些场景的decoder
        if (preIndex >= 0)
        {
            FragmentScene preScene = scenes.get(preIndex);
            if (preScene != null)
            {
                if (preIndex <= 0 && isRestart)
                {
                    preScene.resetDecoder();
                }
                else
                {
                    preScene.releaseDecoder();
                }
            }
        }

        // Opens decoders for the current scene and the next two so a switch finds them ready;
        // createDecoder does nothing for ones already open.
        for (int i = 0; i < 3; i++)
        {
            int creatIndex = sceneIndex + i;
            if (creatIndex < scenes.size())
            {
                FragmentScene creatScene = scenes.get(creatIndex);
                if (creatScene != null)
                {
                    creatScene.createDecoder(context);
                }
            }
        }

        // On the last of several scenes, scene 0's decoder is opened too, so it is ready if
        // playback returns to the start.
        if (isRestart)
        {
            FragmentScene resetScene = scenes.get(0);
            if (resetScene != null)
            {
                resetScene.createDecoder(context);
            }
        }

        com.elnenor.videotemplatelibs.rhythm.provider.data.RenderData data = new com.elnenor.videotemplatelibs.rhythm.provider.data.RenderData();

        FragmentScene currentScene = scenes.get(sceneIndex);

        if (currentScene == null)
        {
            return data;
        }

        currentScene.createDecoder(context);

        int decodeTimestamp = 0;
        if (currentScene.isVideo())
        {
            Object decodeParams = currentScene.getDecodeParams();
            if (decodeParams instanceof VideoFrameDecoder.DecoderConfig)
            {
                VideoFrameDecoder.DecoderConfig config = (VideoFrameDecoder.DecoderConfig) decodeParams;
                decodeTimestamp = config.startTime;
            }
        }

        data.current = currentScene.nextFrameInfo(sceneTimestamp);
        if (data.current != null)
        {
            data.current.ref = currentScene.ref;
        }
        if (data.current == null || data.current.data == null)
        {
            LogUtils.log("vvv", "** frame data is null");
        }

        FragmentScene nextScene = nextIndex < scenes.size() ? scenes.get(nextIndex) : null;
        // The next scene's frame is decoded only inside the current scene's transition window.
        // Progress runs from 0 at transition start to 1 at its end, e.g. start 4000, duration 500
        // and time 4250 give 0.5.
        if (nextScene != null && currentScene.needDrawTransition() && currentScene.isDrawTransition(sceneTimestamp))
        {
            nextScene.createDecoder(context);
            data.next = nextScene.nextFrameInfo(sceneTimestamp);
            if (data.next != null)
            {
                data.next.ref = nextScene.ref;
            }

            float progress = (sceneTimestamp - currentScene.getTransitionStartTime()) / (float) currentScene.getTransitionDuration();
            data.transitionId = currentScene.transitionId;
            data.transitionProgress = progress;
        }

        if (fgScenes != null)
        {
            if (data.fgs == null)
            {
                data.fgs = new ArrayList<>();
            }

            for (FragmentScene fgScene : fgScenes)
            {
                // Foregrounds are drawn when the time lies between their start and end, both
                // inclusive; fgs is an empty list, not null, when none is active.
                if (fgScene.getSceneEnd() >= sceneTimestamp && fgScene.getSceneStart() <= sceneTimestamp)
                {
                    fgScene.createDecoder(context);
                    FrameInfo info = fgScene.nextFrameInfo(sceneTimestamp);
                    if (info != null && info.data != null)
                    {
                        data.fgs.add(info);
                    }
                }
            }
        }

        // The background has no end check here and is drawn only under normal-location scenes,
        // with its border ratio copied onto the frame.
        if (bgScene != null && bgScene.getSceneStart() <= sceneTimestamp && currentScene.isNormalFragment())
        {
            bgScene.createDecoder(context);
            FrameInfo info = bgScene.nextFrameInfo(sceneTimestamp);
            if (info != null && info.data != null)
            {
                info.borderRatio = bgScene.getBorderRatio();
                data.bg = info;
            }
        }

        // The global filter applies only to normal-location scenes; others get -1.
        data.filterId = currentScene.isNormalFragment() ? filterId : -1;
        data.pts = sceneTimestamp;
        // end is set once the time reaches the total duration or the current scene gave no frame.
        data.end = sceneTimestamp >= totalDuration || data.current == null;
        frameCounter++;
        return data;
    }

    /**
     * Null data clears every scene reference and restores 30 fps, filter id 0 and duration 0. A
     * non-positive frameRate keeps the previous rate. The frame counter is left as is.
     */
    public synchronized void configure(com.elnenor.videotemplatelibs.rhythm.provider.data.ProviderData data, int frameRate)
    {
        int duration = 0;
        if (data != null)
        {
            this.scenes = data.scenes;
            this.frameRate = frameRate > 0 ? frameRate : this.frameRate;
            this.frameInterval = 1000.0f / this.frameRate;
            this.fgScenes = data.fgScenes;
            this.bgScene = data.bgScene;
            this.filterId = data.filterId;
            duration = data.getDuration();
        }
        else
        {
            this.scenes = null;
            this.frameRate = 30;
            this.frameInterval = 1000.0f / 30;
            this.fgScenes = null;
            this.bgScene = null;
            this.filterId = 0;
        }

        totalDuration = duration;
    }

    /**
     * Frees every decoder but keeps the configured lists, so renderFrame can reopen them on
     * demand.
     */
    public synchronized void release()
    {
        frameCounter = 0;
        if (scenes != null)
        {
            for (FragmentScene scene : scenes)
            {
                if (scene != null)
                {
                    scene.releaseDecoder();
                }
            }
        }

        if (fgScenes != null)
        {
            for (FragmentScene scene : fgScenes)
            {
                scene.releaseDecoder();
            }
        }

        if (bgScene != null)
        {
            bgScene.releaseDecoder();
        }
    }

    public synchronized boolean seekTo(int stamp)
    {
        // Seeks within two frames of the end are pulled back to five frames before it, e.g. end
        // 10000 at 30 fps turns 9950 into 9833; negative results then clamp to 0.
        if (stamp + 2 * frameInterval >= getEndTime())
        {
            stamp = (int) (getEndTime() - 5 * frameInterval);
        }

        boolean success = false;
        if (stamp < 0)
        {
            stamp = 0;
        }

        FragmentScene targetScene = findSceneAt(stamp);
        if (targetScene != null)
        {
            targetScene.createDecoder(context);
            success = targetScene.seekTo(stamp - targetScene.getSceneStart());
        }

        // The counter moves only when the target scene seeks successfully; every other main scene
        // is rewound to its start either way.
        if (success)
        {
            frameCounter = timestampToFrame(stamp);
        }

        if (scenes != null && scenes.size() > 0)
        {
            for (FragmentScene scene : scenes)
            {
                if (scene == null || scene == targetScene)
                {
                    continue;
                }
                scene.resetDecoder();
            }
        }

        // Foreground and background scenes not yet ended are seeked relative to their own start,
        // which is negative for ones that start later. Each such seek overwrites success, so the
        // return value reflects the last seek performed.
        if (fgScenes != null)
        {
            for (FragmentScene scene : fgScenes)
            {
                if (stamp < scene.getSceneEnd())
                {
                    scene.createDecoder(context);
                    success = scene.seekTo(stamp - scene.getSceneStart());
                }
            }
        }

        if (bgScene != null && stamp < bgScene.getSceneEnd())
        {
            bgScene.createDecoder(context);
            success = bgScene.seekTo(stamp - bgScene.getSceneStart());
        }

        return success;
    }

    /**
     * Rewinds every decoder and the counter without releasing; with no main scenes, the foreground
     * and background are left untouched.
     */
    public synchronized void reset()
    {
        frameCounter = 0;
        if (scenes == null)
        {
            return;
        }

        for (FragmentScene fragment : scenes)
        {
            if (fragment != null)
            {
                fragment.resetDecoder();
            }
        }

        if (fgScenes != null)
        {
            for (FragmentScene scene : fgScenes)
            {
                scene.resetDecoder();
            }
        }

        if (bgScene != null)
        {
            bgScene.resetDecoder();
        }
    }
}
