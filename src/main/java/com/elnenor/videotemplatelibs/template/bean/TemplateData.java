/*
 * Bundles a template's SourceBean, EditBean and groups of PositionInfo, and serves them as a
 * MediaSource. Size, frame rate, music file and filter lookups read through sourceData and give 0,
 * null or -1 when it is absent. Start frames come from the index of the first position group that
 * names a source, multiplied by the frame rate.
 */
package com.elnenor.videotemplatelibs.template.bean;

import android.text.TextUtils;

import com.elnenor.videotemplatelibs.player.port.MediaSource;
import com.elnenor.videotemplatelibs.template.bean.info.PositionInfo;

import java.io.Serializable;
import java.util.List;

public class TemplateData implements MediaSource, Serializable {

    private static final long serialVersionUID = -5264766743137828912L;

    public SourceBean sourceData;
    public EditBean editData;
    public List<List<PositionInfo>> positionList;

    public int getFrameRate() {
        if (sourceData != null) {
            return sourceData.frameRate;
        }
        return 0;
    }

    public int getHeight() {
        if (sourceData != null) {
            return sourceData.height;
        }
        return 0;
    }

    public String getMusicFile() {
        if (sourceData != null && sourceData.music != null) {
            return sourceData.music.file;
        }
        return null;
    }

    public int getPositionListSize() {
        if (positionList != null) {
            return positionList.size();
        }
        return 0;
    }

    public int getWidth() {
        if (sourceData != null) {
            return sourceData.width;
        }
        return 0;
    }

    public int getStartFrame(String name) {
        // Group index times frame rate, e.g. 25 fps and group 3 give frame 75; an unknown name
        // gives 0, the same as group 0.
        return getFrameRate() * findPositionGroupIndex(name);
    }

    /**
     * 返回包含该资源的分组下标，未找到时返回 0
     */
    public int findPositionGroupIndex(String name) {
        if (positionList != null && !TextUtils.isEmpty(name)) {
            for (int i = 0; i < positionList.size(); i++) {
                List<PositionInfo> posList = positionList.get(i);
                // Each inner list must be non-null, since it is iterated without a check.
                for (int j = 0; j < posList.size(); ++j) {
                    // name is the receiver, so a null src is only compared and never dereferenced.
                    if (name.equals(posList.get(j).src)) {
                        return i;
                    }
                }
            }
        }
        // Also returned for a null positionList or an empty name, so 0 cannot tell group 0 apart
        // from no match.
        return 0;
    }

    public int getFilterIdByLayerId(int frameId) {
        if (sourceData != null) {
            return sourceData.getFilterIdByLayerId(frameId);
        }
        return -1;
    }

}
