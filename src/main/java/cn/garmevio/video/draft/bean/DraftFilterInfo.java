/*
 * Saved filter settings for a draft: an int alpha and uri, a list of DraftAdjustInfo palette
 * entries and a DraftCurveInfo for the curves, all plain fields with getters and setters.
 */
package cn.garmevio.video.draft.bean;

import java.util.ArrayList;

public class DraftFilterInfo {
    private int alpha;
    /**
     * Both uri and alpha start at 0; the list and curve info stay null until set.
     */
    private int uri = 0;
    /**
     * 调色板
     */
    private ArrayList<DraftAdjustInfo> adjustDatas;

    /** 调色板曲线 */
     private  DraftCurveInfo draftCurveInfo;

    public ArrayList<DraftAdjustInfo> getAdjustDatas() {
        return adjustDatas;
    }

    public int getAlpha() {
        return alpha;
    }

    public DraftCurveInfo getDraftCurveInfo() {
        return draftCurveInfo;
    }

    public int getUri() {
        return uri;
    }

    public void setAdjustDatas(ArrayList<DraftAdjustInfo> adjustDatas) {
        this.adjustDatas = adjustDatas;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setDraftCurveInfo(DraftCurveInfo draftCurveInfo) {
        this.draftCurveInfo = draftCurveInfo;
    }

    public void setUri(int uri) {
        this.uri = uri;
    }
}
