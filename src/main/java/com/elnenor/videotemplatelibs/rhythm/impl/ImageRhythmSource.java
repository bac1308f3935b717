/*
 * Picks a frame from the image list by a stored index, with no scenes, transitions or time. accept
 * maps the index onto the list and keeps that image's frame. getCurrentItem hands out the matching
 * bitmap from the RhythmPlayer once after each setIndex without animation.
 */
package com.elnenor.videotemplatelibs.rhythm.impl;

import com.elnenor.videotemplatelibs.gles.filter.common.entry.FrameBase;
import com.elnenor.videotemplatelibs.rhythm.RhythmPlayer;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.rhythm.api.RhythmSource;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import java.util.ArrayList;

public class ImageRhythmSource implements RhythmSource {

    /**
     * Stays -1 until accept has mapped the index onto an image list; getCurrentItem passes it to
     * the player as is.
     */
    private int selectedIndex = -1;
    private final Object lock = new Object();
    private FrameBase frame;
    private volatile boolean pending;
    private volatile RhythmPlayer provider;
    private volatile int index;

    private void updateFrame(ArrayList<Image> images) {
        final int index;
        synchronized (lock) {
            index = this.index;
        }
        if (images != null) {
            final int size = images.size();
            // 如果检测到图片的数量大于1，则直接更新下标
            final int selectedIndex = size > 1 ? index % size : 0;
            this.selectedIndex = selectedIndex;
            // 获取相应位置的模型
            final Image image = images.get(selectedIndex);
            if (image != null) {
                frame = image.getFrameBase();
            }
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
    public void setIndex(int index, boolean animate) {
        this.index = index;
        // A pending bitmap is requested only when animate is false; an animated setIndex cancels
        // any earlier pending request.
        pending = !animate;
    }

    public void setProvider(RhythmPlayer player) {
        this.provider = player;
    }

    @Override
    public void accept(MusicRhythmData data) {
        if (data != null) {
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
        if (pending && provider != null) {
            // Clearing pending first makes the bitmap come out at most once per setIndex call.
            pending = false;
            return provider.getBitmap(selectedIndex);
        }
        return null;
    }
}
