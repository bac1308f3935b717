package com.elnenor.videotemplatelibs.rhythm.api;

import com.elnenor.videotemplatelibs.gles.filter.common.entry.FrameBase;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

/**
 * Receives MusicRhythmData through accept and exposes the state derived from it: scene,
 * transition, frame, time and the item to switch to. Implementations without transitions return 0
 * or false.
 */
public interface RhythmSource extends DataConsumer<MusicRhythmData> {
    /**
     * 配乐场景的索引
     *
     * @return 配乐场景的索引
     */
    int getSceneIndex();

    /**
     * 配乐转场時长
     *
     * @return 配乐转场時长
     */
    int getTransitionDuration();

    /**
     * 配乐转场ID
     *
     * @return 配乐转场ID
     */
    int getTransitionId();

    /**
     * 当前帧的转场状态
     *
     * @return 当前帧的转场状态
     */
    boolean isTransitioning();

    /**
     * 当前帧
     *
     * @return 当前帧
     */
    FrameBase getFrame();

    /**
     * 配乐转场开始时间
     *
     * @return 配乐转场开始时间
     */
    int getTransitionStartTime();

    /**
     * 当前播放时间
     *
     * @return 当前播放时间
     */
    long getTime();

    /**
     * 当前需要切换的项目
     *
     * @return 当前需要切换的项目
     */
    Object getCurrentItem();
}
