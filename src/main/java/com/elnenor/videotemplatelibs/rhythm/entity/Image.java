/*
 * Holds one media item of a rhythm template: its source path and an optional resized copy, clip
 * start and end, size, rotation, an image-or-video type flag, extra filters, and the frame layout
 * with its scale type. The constructor derives the scale type once from the frame layout. After
 * that, every field is set independently through its setter. getSourcePath prefers the resized
 * path. getClipDuration subtracts the clip start from the clip end.
 */
package com.elnenor.videotemplatelibs.rhythm.entity;

import android.text.TextUtils;

import com.elnenor.videotemplatelibs.gles.filter.common.entry.FrameBase;
import com.elnenor.videotemplatelibs.player.port.MediaSource;
import com.elnenor.videotemplatelibs.template.bean.FrameScaleType;
import com.elnenor.videotemplatelibs.template.bean.info.FilterInfo;

import java.io.Serializable;
import java.util.List;

public class Image implements MediaSource, Serializable {
    public static final int IMAGE_TYPE_IMAGE = 0;
    public static final int IMAGE_TYPE_VIDEO = 1;

    private static final long serialVersionUID = -6564059002097307422L;
    /**
     * Both clip bounds default to 0, so getClipDuration returns 0 until they are set; e.g. start
     * 1000 and end 3500 give 2500.
     */
    private int clipStart;
    private int clipEnd;
    /**
     * Any value other than IMAGE_TYPE_VIDEO, including unknown ones, makes isVideo return false.
     */
    private int imageType = IMAGE_TYPE_IMAGE;
    private int width;
    private int height;
    private int rotate;
    /**
     * When non-empty, this replaces path as the value getSourcePath returns.
     */
    private String resizePath;
    private int duration;
    private int resID;
    private List<FilterInfo> extraFilters;
    private String path;
    private FrameBase frameBase;
    private FrameScaleType scaleType;

    public Image(String path, int imageType, FrameBase frameBase) {
        this.path = path;
        this.frameBase = frameBase;
        this.imageType = imageType;
        // frameBase is dereferenced here, so it must not be null. scaleType is derived only at
        // construction; setFrameBase later leaves it unchanged, and setFrameScaleType must be
        // called to change it.
        this.scaleType = FrameScaleType.getScaleType(frameBase.getScaleType());
    }

    public Image(String path, FrameBase frameBase) {
        // Defaults the type to IMAGE_TYPE_IMAGE.
        this(path, IMAGE_TYPE_IMAGE, frameBase);
    }

    public int getClipDuration() {
        return getEnd() - getStart();
    }

    public int getDuration() {
        return duration;
    }

    public int getEnd() {
        return clipEnd;
    }

    public List<FilterInfo> getExtraFilters() {
        return extraFilters;
    }

    public FrameBase getFrameBase() {
        return frameBase;
    }

    public FrameScaleType getFrameScaleType() {
        return scaleType;
    }

    public int getHeight() {
        return height;
    }

    public int getImageType() {
        return imageType;
    }

    public String getPath() {
        return path;
    }

    public int getResID() {
        return resID;
    }

    public String getResizePath() {
        return resizePath;
    }

    public int getRotate() {
        return rotate;
    }

    public String getSourcePath() {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the original
        // path.
        if (!TextUtils.isEmpty(getResizePath())) {
            return getResizePath();
        } else {
            return getPath();
        }
    }

    public int getStart() {
        return clipStart;
    }

    public int getWidth() {
        return width;
    }

    public boolean isVideo() {
        return IMAGE_TYPE_VIDEO == imageType;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnd(int end) {
        this.clipEnd = end;
    }

    public void setExtraFilters(List<FilterInfo> extraFilters) {

        this.extraFilters = extraFilters;
    }

    public void setFrameBase(FrameBase frameBase) {

        this.frameBase = frameBase;
    }

    public void setFrameScaleType(FrameScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }

    public void setResizePath(String path) {
        resizePath = path;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setStart(int start) {
        this.clipStart = start;
    }

    public void setWidth(int width) {
        this.width = width;
    }

}
