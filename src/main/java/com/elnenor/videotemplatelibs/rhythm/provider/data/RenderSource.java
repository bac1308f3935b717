/*
 * Describes one media clip for the renderer: the Image, the clip start and duration, and the video
 * info. The AVInfo is either set by the producer or loaded lazily from AVInfoCache on first
 * access. The constructor flag decides whether paths come from the image's source path or its
 * plain path.
 */
package com.elnenor.videotemplatelibs.rhythm.provider.data;

import com.elnenor.media.AVInfo;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.FrameBase;
import com.elnenor.videotemplatelibs.player.AVInfoCache;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.util.List;

// src for renderer
public class RenderSource {
    private AVInfo avInfo; //视频信息
    private int rotation; //视频旋转角度
    private Image image; //图片视频媒体数据
    private int clipStart; //video clip start position
    private int duration; //显示长度、裁剪长度
    private boolean useSourcePath; //是否使用路径

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setClipStart(int clipStart) {
        this.clipStart = clipStart;
    }

    /**
     * Loads info only for a video whose file exists, and only while none is stored; synchronized
     * so that concurrent first calls share one result.
     */
    public synchronized AVInfo getAvInfo() {
        if (null == avInfo && null != image && image.isVideo() && FileUtils2.exists(getSourcePath())) {
            avInfo = AVInfoCache.getFastInfo(getSourcePath());
        }
        return avInfo;
    }

    public void setAvInfo(AVInfo avInfo) {
        this.avInfo = avInfo;
    }

    public FrameBase getFrameBase() {
        return null == image ? null : image.getFrameBase();
    }

    public List<FilterInfo> getExtraFilters() {
        return image.getExtraFilters();
    }

    public RenderSource(Image source, boolean isFromSource) {
        this.useSourcePath = isFromSource;
        this.image = source;
    }

    /**
     * Needs a non-null image, as do getExtraFilters and isVideo; getFrameBase alone tolerates a
     * null image.
     */
    public String getSourcePath() {
        return useSourcePath ? this.image.getSourcePath() : this.image.getPath();
    }

    public int getRotation() {
        // Whenever an image is set, the result is the image's rotate value; otherwise the last
        // stored rotation is returned.
        if (null != image) {
            if (isVideo()) {
                AVInfo info = this.avInfo;
                if (null != info) {
                    rotation = info.videoRotation;
                }
                rotation = image.getRotate();
            }
            rotation = image.getRotate();
        }
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public Image getImage() {
        return this.image;
    }

    public int getClipStart() {
        return clipStart;
    }

    public boolean isVideo() {
        return image.isVideo();
    }
}
