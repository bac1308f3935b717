/*
 * Converts between the PictureRatio enum, indices 1 to 6 and numeric width/height ratios.
 */
package com.elnenor.videotemplatelibs.gles.filter.common.entry;

import com.elnenor.videotemplatelibs.template.bean.PictureRatio;

public class RatioConverter {
    /**
     * Indices follow the order of the cases below, and any other PictureRatio maps to 0.
     */
    public static int toRatioIndex(PictureRatio ratio) {
        int ratioIndex = 0;
        switch (ratio) {
            case RATIO_WH_1_1:
                ratioIndex = 1;
                break;
            case RATIO_WH_3_4:
                ratioIndex = 2;
                break;
            case RATIO_WH_4_3:
                ratioIndex = 3;
                break;
            case RATIO_WH_235_1:
                ratioIndex = 4;
                break;
            case RATIO_WH_16_9:
                ratioIndex = 5;
                break;
            case RATIO_WH_9_16:
                ratioIndex = 6;
                break;
        }
        return ratioIndex;
    }

    /**
     * Inverse lookup that returns width divided by height, for example 3 gives 4/3 = 1.333 and 6
     * gives 0.5625. 0 and unknown indices give 0, which GestureTransformer's AspectRatio treats as
     * keeping the view's own height.
     */
    public static float toRatioValue(int ratio) {
        float ratioFloat = 0f;
        switch (ratio) {
            case 1:
                ratioFloat = 1f;
                break;
            case 2:
                ratioFloat = 3f / 4;
                break;
            case 3:
                ratioFloat = 4f / 3;
                break;
            case 4:
                ratioFloat = 2.35f;
                break;
            case 5:
                ratioFloat = 16f / 9;
                break;
            case 6:
                ratioFloat = 9f / 16;
                break;
        }
        return ratioFloat;
    }
}
