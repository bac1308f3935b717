/*
 * Tracks which template scene the playback clock is in, and whether a transition into the next
 * scene is drawing. Each accept first runs updateScenes, which reads the clock time and walks the
 * scene list to set index, sceneIndex, the transition fields and the advanced flag. Then
 * updateFrame picks the image frame for that index. getCurrentItem returns the player's bitmap for
 * the index only while advanced is set from the latest accept. Without a clock the time is taken
 * as 0.
 */
package com.elnenor.videotemplatelibs.rhythm.impl;

import com.elnenor.videotemplatelibs.gles.filter.common.entry.FrameBase;
import com.elnenor.videotemplatelibs.rhythm.PlaybackClock;
import com.elnenor.videotemplatelibs.rhythm.RhythmPlayer;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.rhythm.api.RhythmSource;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.MusicTemplateBean;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;

import java.util.ArrayList;

public class SceneRhythmSource implements RhythmSource {
    // 标识当前播放的模型信息
    // 真实作用下标，是可以超过 images.size 大小
    private volatile int index;
    // 记录配乐的场景下标，不会超过场景的大小
    private int sceneIndex;
    private FrameBase frame;
    private long time;
    private int transitionId;
    private int transitionStart;
    private int transitionDuration;
    private boolean transitioning;
    private volatile RhythmPlayer provider;
    private volatile PlaybackClock timeSource;
    /**
     * True only for the accept that moved to a new index, or that first reached scene 0 after a
     * reset; it gates getCurrentItem.
     */
    private boolean advanced;
    private boolean started;

    private void updateFrame(ArrayList<Image> images) {
        // 获取线程安全的数据
        final int index;

        index = this.index;

        // After every scene has finished, index is -1, so the previous frame is kept.
        if (images != null && index >= 0) {
            final int size = images.size();
            // 如果检测到图片的数量大于1，则直接更新下标
            final int selectedIndex = size > 1 ? index % size : 0;
            // 获取相应位置的模型
            final Image image = images.get(selectedIndex);
            if (image != null) {
                frame = image.getFrameBase();
            }
        }
    }

    private void updateScenes(ArrayList<Scene> templateData) {
        final int videoTime;

        // Reset on every call, so the transition and advance state describe only this time sample.
        this.transitioning = false;
        this.advanced = false;
        this.transitionId = 0;

        if (timeSource != null) {
            // awaitRunning is called before now(), and the clock value is narrowed to int.
            timeSource.awaitRunning();
            videoTime = (int) timeSource.now();
        } else {
            videoTime = 0;
        }
        this.time = videoTime;

        if (templateData != null) {
            final int size = templateData.size();
            int i = 0;
            // Stops at the first scene for which switchScene(videoTime) is false; null scenes are
            // skipped, and if none qualifies, i becomes -1 to mean all scenes have finished.
            for (; ; i++) {
                // 所有场景都已播放完毕
                if (i >= size) {
                    i = -1;
                    break;
                }
                final Scene scene = templateData.get(i);
                if (scene != null) {
                    if (!scene.switchScene(videoTime, false)) {
                        // 配乐场景的下标
                        this.sceneIndex = i;
                    }
                    // 判断当前场景的状态
                    if (!scene.switchScene(videoTime)) {
                        // 如果当前场景需要显示过渡效果
                        // 并且当前的时间大于场景的起始时间
                        if (scene.needDrawTransition() && videoTime >= scene.getTransitionStartTime()) {
                            // A drawing transition moves i on to the incoming scene, e.g. scene 2
                            // past its transition start gives index 3, with start and duration
                            // taken from scene 2.
                            this.transitioning = true;
                            // 过渡效果
                            transitionId = scene.transitionId;
                            // 索引是 +1 的
                            i++;
                            transitionStart = scene.getTransitionStartTime();
                            transitionDuration = scene.getTransitionDuration();
                        }
                        break;
                    }
                }
            }
            // 判断下标的有效性
            if (i >= templateData.size()) {
                // When the last scene is transitioning, the bump passes the end, e.g. 4 scenes
                // gives i = 4, which is clamped to 3 with the transition dropped.
                i = templateData.size() - 1;
                // 索引越界 -> 取消过渡状态
                this.transitioning = false;
            }
            // Grouping is (!transitioning && i < 0) || i == index. No advance when all scenes have
            // finished or the index is unchanged, except the first arrival at scene 0 after
            // setIndex reset started.
            if (!this.transitioning && i < 0 || i == this.index) {
                // 首次进入第一个场景时也需要刷新
                if (!started && i == 0 && this.index == 0) {
                    // 初始情况，判定为开始
                    started = true;
                    advanced = true;
                }
            } else {
                advanced = true;
            }
            // Stored even when -1, so later finished samples compare equal and stay not advanced.
            this.index = i;
        }
    }

    @Override
    public int getSceneIndex() {
        return sceneIndex;
    }

    /**
     * 初始化下标信息
     *
     * @param index 当前的下标
     */
    public void setIndex(int index, boolean animate) {
        this.index = index;
        this.sceneIndex = index;
        // 正常情况下，不应该解码-1的下标位置。
        // 手动设置标识为未开始状态
        if (index <= 0) {
            // Any index of 0 or below resets to scene 0 and clears started, so the next accept
            // that lands on scene 0 reports advanced once.
            this.index = 0;
            this.sceneIndex = 0;
            started = false;
        }
    }

    /**
     * 设置播放器
     *
     * @param provider 播放器
     */
    public void setProvider(RhythmPlayer provider) {
        this.provider = provider;
    }

    /**
     * 设置时钟
     *
     * @param timeSource 时钟
     */
    public void setTimeSource(PlaybackClock timeSource) {
        this.timeSource = timeSource;
    }


    @Override
    public void accept(MusicRhythmData data) {
        if (data != null) {
            MusicTemplateBean templateData = data.templateData;
            if (templateData != null) {
                updateScenes(templateData.sceneList);
            }
            updateFrame(data.images);
        }
    }

    @Override
    public int getTransitionDuration() {
        return transitionDuration;
    }

    @Override
    public int getTransitionId() {
        return transitionId;
    }

    @Override
    public boolean isTransitioning() {
        return transitioning;
    }

    @Override
    public FrameBase getFrame() {
        return frame;
    }

    @Override
    public int getTransitionStartTime() {
        return transitionStart;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public Object getCurrentItem() {
        if (advanced && provider != null) {
            // Uses the raw scene index, while the frame uses the index wrapped by the image count.
            return provider.getBitmap(index);
        }
        return null;
    }

}
