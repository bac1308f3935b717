/*
 * Lists blend modes with integer codes and maps a code back to its constant. Codes 0 to 12 are
 * distinct, while the five channel constants all carry -1, so getType never returns them.
 */
package com.elnenor.videotemplatelibs.gles.filter;

import com.elnenor.videotemplatelibs.gles.filter.type.FilterType;

public enum GPUBlendFilterType implements FilterType {
    BLEND_BLACK_WHITE_TRANSPARENCY(0),//黑白透明度混合
    BLEND_SCREEN(1),//滤色混合
    BLEND_OVERLAY(2),//覆盖混合
    BLEND_LINEAR_DODGE(3),//线性减淡混合
    BLEND_MULTIPLY(4),//正片叠底混合
    BLEND_NORMAL(5),//普通混合
    BLEND_DARKEN(6),//变暗混合
    BLEND_DIFFERENCE(7),//差值混合
    BLEND_COLOR_BURN(8),//颜色加深
    BLEND_COLOR_DODGE(9),//颜色减淡

    BLEND_BASE_REFERENCE(10),//基准混合
    BLEND_COLOUR(11),//颜色基准混合
    BLEND_MASK_R(12),//遮罩使用r通道
    BLEND_RED(-1),
    BLEND_GREEN(-1),
    BLEND_BLUE(-1),
    BLEND_RGBA(-1),
    BLEND_ALPHA(-1);

    private int mValue;

    GPUBlendFilterType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Zero, negatives and unmatched codes give BLEND_BLACK_WHITE_TRANSPARENCY; for example
     * getType(13) scans every constant, finds no match and returns that default.
     */
    public static GPUBlendFilterType getType(int value) {
        GPUBlendFilterType type = BLEND_BLACK_WHITE_TRANSPARENCY;
        if (value <= 0) {
            return type;
        }
        for (GPUBlendFilterType t : GPUBlendFilterType.values()) {
            if (t.getValue() == value) {
                type = t;
                break;
            }
        }
        return type;
    }
}
