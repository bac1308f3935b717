/*
 * Follows the playback clock through the template scenes without transitions. Each accept finds
 * the first scene the clock has not switched past, stores it as index and raises changed when it
 * differs from before. It then takes the image frame at that index modulo the image count.
 * getCurrentItem returns the player's bitmap for that image position only after an accept that
 * changed the scene. Without a clock the time is 0; once every scene is past, the earlier index is
 * kept.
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

public class TimeRhythmSource implements RhythmSource {
    // 标识当前播放的模型信息
    // 真实作用下标，是可以超过 images.size 大小
    private volatile int index;
    // 记录当前的选择下标
    private int selectedIndex;
    private FrameBase frame;
    private volatile RhythmPlayer provider;
    private volatile PlaybackClock timeSource;
    /**
     * Cleared at the start of each scene update and set only when the scene index moved.
     */
    private boolean changed;

    private void updateFrame(ArrayList<Image> images) {
        // 获取线程安全的数据
        final int index;

        index = this.index;

        if (images != null) {
            final int size = images.size();
            // 如果检测到图片的数量大于1，则直接更新下标
            final int selectedIndex = size > 1 ? index % size : 0;
            // Kept so getCurrentItem asks the player for the same image position the frame came
            // from.
            this.selectedIndex = selectedIndex;
            // 获取相应位置的模型
            final Image image = images.get(selectedIndex);
            if (image != null) {
                frame = image.getFrameBase();
            }
        }
    }

    private void updateScenes(ArrayList<Scene> templateData) {
        final int videoTime;

        // 修改基本信息
        this.changed = false;

        if (timeSource != null) {
            videoTime = (int) timeSource.now();
        } else {
            videoTime = 0;
        }
        if (templateData == null) {
            // With no scene list, changed stays false and the index keeps its value.
            return;
        }
        final int size = templateData.size();
        int i = 0;
        // 判断当前的场景是否，已经全部播放完毕（全部完毕时为 -1）
        for (; ; i++) {
            if (i >= size) {
                i = -1;
                break;
            }
            final Scene scene = templateData.get(i);
            if (scene != null) {
                // 判断当前场景的状态
                if (!scene.switchScene(videoTime)) {
                    break;
                }
            }
        }

        // 判断下标的有效性
        if (this.index >= templateData.size()) {
            // Clamps an index set beyond the scene list before comparing. E.g. 3 scenes and a
            // setIndex of 5 gives 2, so landing on scene 2 does not count as a change.
            this.index = templateData.size() - 1;
        }
        // Only a valid scene index is stored; -1 keeps the previous index.
        if (i >= 0) {
            // 切换场景
            if (i != this.index) {
                this.changed = true;
            }
            this.index = i;
        }
    }

    @Override
    public int getSceneIndex() {
        return 0;
    }

    /**
     * 初始化下标信息
     *
     * @param index 当前的下标
     */
    public void setIndex(int index, boolean ignoreAnim) {
        this.index = index;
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
        return 0;
    }

    @Override
    public int getTransitionId() {
        return 0;
    }

    @Override
    public boolean isTransitioning() {
        return false;
    }

    @Override
    public FrameBase getFrame() {
        return frame;
    }

    @Override
    public int getTransitionStartTime() {
        return 0;
    }

    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public Object getCurrentItem() {
        // changed holds until the next accept, so repeated calls in between return the bitmap each
        // time.
        if (changed && provider != null) {
            return provider.getBitmap(selectedIndex);
        }
        return null;
    }

}
