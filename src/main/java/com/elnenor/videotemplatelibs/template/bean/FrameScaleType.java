/*
 * Pairs each frame scale mode with a positive integer code, and looks a mode up by its code with a
 * linear scan over values().
 */
package com.elnenor.videotemplatelibs.template.bean;

public enum FrameScaleType {
    /**
     * getScaleType matches these numbers, so keep them unique and positive.
     */
    scale_full_in(1),
    scale_not_full_in(2),
    ;

    private int mValue;
    FrameScaleType(int value){
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * 非正数返回 scale_full_in，未知值返回 null
     */
    public static FrameScaleType getScaleType(int value) {
        // Checked before the scan, so both 0 and -5 give scale_full_in without searching.
        if (value <= 0) {
            return scale_full_in;
        }

        FrameScaleType ratio = null;
        for(FrameScaleType type : FrameScaleType.values()) {
            if (type.getValue() == value){
                ratio = type;
                // Stops at the first match, and since the codes 1 and 2 are distinct at most one
                // constant can match.
                break;
            }
        }

        return ratio;
    }
}
