/*
 * Lists picture aspect-ratio modes with integer codes from -1 to 6, and getRatio resolves a code
 * by scanning values() in declaration order.
 */
package com.elnenor.videotemplatelibs.template.bean;

public enum  PictureRatio {

    /**
     * getRatio(-1) returns USER_RATIO, not DEFAULT.
     */
    USER_RATIO(-1),
    DEFAULT(0),
    RATIO_WH_1_1(1),// 1:1
    RATIO_WH_3_4(2),// 3:4
    RATIO_WH_235_1(3),// 2.35:1
    RATIO_WH_16_9(4),// 16:9
    RATIO_WH_9_16(5),// 9:16
    RATIO_WH_4_3(6)// 4:3
    ;

    private int mRatio;

    PictureRatio(int ratio){
        mRatio = ratio;
    }

    public int getValue() {
        return mRatio;
    }

    /**
     * 未知值返回 DEFAULT
     */
    public static PictureRatio getRatio(int value) {
        // Preset before the loop so a code matching nothing, such as 7, falls through to this
        // value, while 0 reaches it by matching DEFAULT itself.
        PictureRatio ratio = DEFAULT;
        for(PictureRatio temp : PictureRatio.values()) {
            if (temp.getValue() == value){
                ratio = temp;
                break;
            }
        }

        return ratio;
    }
}
