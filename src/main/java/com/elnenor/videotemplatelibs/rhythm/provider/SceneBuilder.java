/*
 * Cuts one template scene into a run of FragmentScenes filled from an ImageProvider. Each
 * buildScenes call requests one render source for the time still uncovered, and appendSegment
 * places it right after the previous piece and advances offsetMs until the scene's duration for
 * the given layer is covered. Only then does getScenes return the list, and the last fragment
 * takes over the scene's transition.
 */
package com.elnenor.videotemplatelibs.rhythm.provider;

import com.elnenor.videotemplatelibs.rhythm.provider.data.RenderSource;
import com.elnenor.videotemplatelibs.rhythm.provider.data.TransitionTimes;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;
import com.elnenor.videotemplatelibs.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneBuilder
{
    public List<FragmentScene> scenes = new ArrayList<>();
    private int offsetMs;
    private Scene source;
    private int layer;
    private boolean finished = false;
    private int startOffset;
    private int frameRate;

    public SceneBuilder(Scene scene, int frameRate, int offset, int layer)
    {
        this.frameRate = frameRate;
        source = scene;
        startOffset = offset;
        this.layer = layer;
    }

    /**
     * Segment times are absolute: scene start plus startOffset plus what is already covered,
     * clamped to the shifted scene end. E.g. scene start 1000, offset 0, offsetMs 2000, clip 1500
     * and scene end 4000 give 3000 to 4000.
     */
    private void appendSegment(RenderSource data, int clipDuration, boolean useSpeed)
    {
        if (data != null && data.getImage() != null)
        {
            Scene newScene = new Scene();
            int start = source.getSceneStart() + startOffset + offsetMs;
            int end = start + clipDuration;
            newScene.setSceneTime(start, end > source.getSceneEnd() + startOffset ? source.getSceneEnd() + startOffset : end);
            newScene.filters = source.filters;
            newScene.speedType = useSpeed ? source.speedType : 0;
            newScene.reverseType = source.reverseType;

            offsetMs += clipDuration;
            finished = offsetMs >= source.getSceneDuration(layer);

            // When less than a second of the scene would remain after a video clip, that remainder
            // is absorbed into this clip and its decode frame rate is raised in proportion. E.g.
            // 30 fps, clip 2000 ms, 600 ms left: percent 0.3 adds 9, so 39 fps, and offsetMs
            // reaches the full duration.
            boolean tooShort = offsetMs + 1000 >= source.getSceneDuration(layer);
            int increamentedFrRate = 0;
            if (!finished && data.isVideo() && tooShort)
            {
                int ms = source.getSceneDuration(layer) - offsetMs;
                float percent = ms / (float) clipDuration;
                increamentedFrRate = Math.round(frameRate * percent);
                offsetMs += ms;

                LogUtils.log("***", "********************fix frameRate******************** " + increamentedFrRate);
            }

            FragmentScene fragment = new FragmentScene(newScene, scenes.size() == 0);
            fragment.setSource(data, frameRate + increamentedFrRate);
            scenes.add(fragment);
        }

        // Recomputed here so a call with no usable image still updates finished.
        finished = offsetMs >= source.getSceneDuration(layer);

        if (finished && scenes.size() > 0)
        {
            FragmentScene lastScene = scenes.get(scenes.size() - 1);
            lastScene.setTransitionId(source.getTransitionId());
            lastScene.setTransitionDuration(source.getTransitionDuration());
        }
    }

    public List<FragmentScene> getScenes()
    {
        return isFinished() ? scenes : null;
    }

    public void buildScenes(ImageProvider provider)
    {
        if (provider == null || source == null)
        {
            return;
        }


        boolean isFirst = scenes.size() == 0;
        // The first request asks for the source duration, later ones for the part of the scene
        // still uncovered, each plus 100 ms.
        int exceptDuration = isFirst ? source.getSourceDuration(layer) : source.getSceneDuration(layer) - offsetMs;
        exceptDuration += 100; // 多请求100ms
        RenderSource data = provider.getRenderData(exceptDuration, isFirst, true);
        if (data != null)
        {
            int clipDuration = data.getDuration();
            boolean useSpeed = false;
            // 此处仅处理第一个场景的缩放
            if (isFirst)
            {
                if (source.speedType > 0)
                {
                    // Speed applies only when the clip leaves enough time for the speed type and
                    // the scene allows drawing it; the placed duration then excludes the
                    // transition time.
                    useSpeed = TransitionTimes.hasEnoughTime(source.speedType, data.getDuration()) && source.drawSpeed();

                    if (useSpeed)
                    {
                        clipDuration = TransitionTimes.subtractTransition(source.speedType, data.getDuration());
                    }
                }
            }

            appendSegment(data, clipDuration, useSpeed);
        }
    }

    public boolean isFinished()
    {
        return finished;
    }
}
