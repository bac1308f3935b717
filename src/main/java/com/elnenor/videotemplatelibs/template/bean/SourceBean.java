/*
 * Serializable description of a template's source material: output width, height and frame rate,
 * music, background, mask, foreground, filter groups, images and texts, plus a duration and
 * resource directory stored through setters. Getters tolerate missing parts with fallbacks:
 * getForegroundBlend gives -1 when there is no foreground, and getFilterIdByLayerId gives -1 when
 * no filter group lists the layer. TemplateData reads this bean for its size, frame rate, music
 * and filter lookups.
 */
package com.elnenor.videotemplatelibs.template.bean;

import android.text.TextUtils;

import com.elnenor.videotemplatelibs.template.bean.info.Background;
import com.elnenor.videotemplatelibs.template.bean.info.FilterData;
import com.elnenor.videotemplatelibs.template.bean.info.Foreground;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class SourceBean implements Serializable {
    private static final long serialVersionUID = 2006303960578596442L;

    public int width;
    public int height;
    public int frameRate;
    public Music music;
    public Background bg;
    public Mask mask;
    public Foreground fg;
    public List<FilterData> filters;
    public List<Image> images;
    public List<Text> texts;

    private long duration;
    private String resDir;

    public void setResDir(String resDir) {
        this.resDir = resDir;
    }

    public int getForegroundBlend() {
        if (fg != null) {
            return fg.blend;
        }
        // -1 is returned only when fg is null, so callers must read it as no foreground.
        return -1;
    }


    public List<FilterData> getFilters() {
        return filters;
    }

    /**
     * Shorter side of the output, e.g. 720 for a 1280x720 source.
     */
    public int getMinDimension() {
        return Math.min(width, height);
    }

    /**
     * 非空时保证以路径分隔符结尾
     */
    public String getResDir() {
        if (!TextUtils.isEmpty(resDir)) {
            if (resDir.endsWith(File.separator)) {
                return resDir;
            }

            // Writes the separator back into the field, so later calls take the early return;
            // "res/a" becomes "res/a/" on the first call and stays that way.
            resDir += File.separator;
            return resDir;
        }
        // A null or empty resDir is returned unchanged.
        return resDir;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public static class Image implements Serializable{
        private static final long serialVersionUID = -8124196175341361386L;
        public int type;
        public String file;
        public String srcId;
        public float cropLeft;
        public float cropRight;
        public float cropTop;
        public float cropBottom;
        public int startTime;
        public int width;
        public int height;
        public int minSize;
        public int rotate;
        public int flags;
        public boolean needRepeat;

        /**
         * Longer side of the image, e.g. 1920 for a 1080x1920 image.
         */
        public int getMaxDimension() {
            return Math.max(width, height);
        }
    }

    public static class Text implements Serializable{
        private static final long serialVersionUID = -3635785484673934868L;
        public String srcId;
        public String file;
        public int width;
        public int height;
        public int layerType;
    }

    public static class Music implements Serializable{
        private static final long serialVersionUID = 1431304866750297353L;
        public String file;
    }

    public static class Mask implements Serializable{
        private static final long serialVersionUID = -8926599877507637696L;
        public int type;
        public String file;
    }

    public int getFilterIdByLayerId(int frameId) {
        // Groups are searched in list order, and the first group holding a layer with this id
        // wins, so a layer id listed twice resolves to the earlier group.
        if (filters != null && filters.size() > 0) {
            for (FilterData info : filters) {
                // info.layers is iterated without a null check, so each FilterData here must carry
                // a non-null layers list.
                for (FilterData.Layer layerId : info.layers) {
                    if (layerId.id == frameId) {
                        return info.filterId;
                    }
                }
            }
        }
        // Reached when filters is null, empty, or names no layer with this id.
        return -1;
    }
}
