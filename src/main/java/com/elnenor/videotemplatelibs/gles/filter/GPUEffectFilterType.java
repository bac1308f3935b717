/*
 * Enumerates video effect filters, each tied to a distinct integer code, with NONE at 0 and the
 * effects between 1001 and 1122. getType turns a stored code back into a constant by scanning
 * values(), and getSmoothStepType hands out one fixed smooth-step effect. Declaration order does
 * not follow the codes (1092 to 1122 come before 1036), so a constant's ordinal() differs from its
 * getValue().
 */
package com.elnenor.videotemplatelibs.gles.filter;

import com.elnenor.videotemplatelibs.gles.filter.type.FilterType;

public enum GPUEffectFilterType implements FilterType {
    NONE(0),
    DOU_YIN_SHAKE(1001),
    SHADOWING(1002),
    LINEARGLITCH(1003),
    DOU_YIN_70S(1004),
    DISTORTEDTV(1005),
    GLITCHBURR(1006),
    VHS_V3(1007),
    DOU_YIN_BURR(1008),
    DOU_YIN_X_SIGNAL(1009),
    BLUSHING(1010),
    SCANVIBRATE2(1011),
    TVGLITCH(1012),
    MICRO_NOISE(1013),
    DAZZLING(1014),
    COLOR_R_BEAT(1015),
    COLOR_RGB_BEAT(1016),
    MIRROR9(1017),
    MIRROR2(1018),//镜像效果
    MIRROR2_Y(1019),//镜像效果
    MIRROR4(1020),//镜像效果
    DOU_YIN_ZOOM(1021),
    HEARTBEAT(1022),
    SOULSTUFF(1023),
    MULTIPLE_SCREEN(1024),
    MULTIPLE_SCREEN_3(1025),
    MULTIPLE_SCREEN_4(1026),//画面四等分
    MICRO_4_9_GRID(1027),
    DOU_YIN_BLURRED(1028),
    DOU_YIN_ILLUSION(1029),
    GAUSSIAN_BLUR(1030),//高斯模糊
    SCALE_BG_BLUR(1031),
    MONEY(1032),
    OPEN_SCENE(1033),
    LIGHTING(1034),
    PIP(1035),//画中画
    SMOOTH_SCALE_ENLARGE(1092),
    SMOOTH_SCALE_NARROW(1093),
    SMOOTH_TRANSLATION_LEFT(1094),//移动效果
    SMOOTH_TRANSLATION_RIGHT(1095),//移动效果
    SMOOTH_TRANSLATION_TOP(1096),//移动效果
    SMOOTH_TRANSLATION_BTM(1097),//移动效果
    MIRROR_TILT(1105),//镜像效果
    HEARTBEAT_V2(1106),
    DOU_YIN_70S_V3(1107),
    DISLOCATION_X(1108),//错位效果
    DISLOCATION_Y(1109),//错位效果
    MULTIPLE_RIGHT(1110),//右镜像
    MULTIPLE_TOP(1111),
    SPLIT_SCREEN_ANIMATION_LEFT(1112),//分屏动画
    SPLIT_SCREEN_ANIMATION_RIGHT(1113),//分屏动画
    SPLIT_SCREEN_ANIMATION_TOP(1114),//分屏动画
    SPLIT_SCREEN_ANIMATION_BOTTOM(1115),//分屏动画
    SPLIT_SCREEN_ANIMATION(1116),//分屏动画
    FILM(1117),//胶片特效

    PIP_STATIC(1118),  //画中画
    PIP_DYN_EXPANSION(1119), //画中画
    PIP_DYN_ZOOM(1120), //画中画
    PIP_DYN_MULTIPLE(1121), //画中画
    PIP_ERROR(1122), //画中画

    /**
     * Codes resume at 1036 here after the 1092 to 1122 block above; 1049 is skipped before
     * DOUBLEWH.
     */
    LIGHT_SNOW(1036),
    INKWELL(1037),
    SMOOTH_SCALE_ENLARGE_NARROW(1038),//先放大再缩小
    BEAUTY(1039),  //美颜
    VIGNETTE(1040),  //边缘阴影
    MOSAIC(1041),
    ADJUST(1042),
    BRIGHTNESS(1043),//亮度
    CONTRAST(1044),  //对比度
    EXPOSURE(1045),  //曝光
    HUE(1046),      //色调
    SATURATION(1047),//饱和度
    SHARPEN(1048),  //锐度
    DOUBLEWH(1050),
    GAME(1051),
    MONITOR(1052),
    NOSTALGIA(1053),
    PIXELGAME(1054),
    RIPPLE(1055),
    DIZZY(1056),
    DIZZY_V2(1057),
    NOTECOLOR(1058),
    SHADOWING_V2(1059),
    SPOOKY(1060),
    WEIRD(1061),
    XRAY(1062),
    ZOOM(1063),
    DROSTE(1064),
    FLASH(1065),
    TBBLUR(1066),
    TRIPLEFLASH(1067),
    DISTORTEDTV_V2(1068),
    GLITCHBURR_V2(1069),
    GLITCH(1070),
    LINEARGLITCH_V2(1071),
    NOISELINE(1072),
    PIXELSHIFT(1073),
    SCANVIBRATE(1074),
    VHS(1075),
    VHS_V2(1076),
    WAVYTWIST(1077),
    DOU_YIN_FLASH_WHITE(1078),
    DOU_YIN_70S_V2(1079),
    DOU_YIN_SHAKE_V2(1080),


    MICRO_RIPPLE(1081),
    MICRO_NOISE_V1(1082),
    MICRO_NOISE_V2(1083),
    MICRO_NOISE_V3(1084),
    MICRO_HAHA_JING(1085),

    MICRO_SPREAD(1086),
    WEI_SHI_LINE(1087),
    OBLIQUE_PLUS(1088),
    COLOR_R_RGB_BEAT(1089),
    FOODIE_FR4_70(1090),
    FOODIE_FR4_40(1091),

    BLUR_DIFF(1098),   //差分模糊
    BLUR_MIX(1099),    //混合模糊
    BLUR_PASS(1100),
    SKIN_BEAUTY(1101), //美颜
    TB_GAUSSIAN_BLUR(1102),    //高斯模糊
    GAUSS_PASS(1103),
    MAGIC_RECORD(1104);

    /**
     * Integer code fixed at construction; it is what getType matches against.
     */
    private int mValue;


    GPUEffectFilterType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Returns NONE for zero, negatives and codes no constant carries; 1049 falls in the range but
     * is unused, so getType(1049) gives NONE. Otherwise it returns the constant whose code equals
     * value, and since codes are distinct there is at most one.
     */
    public static GPUEffectFilterType getType(int value) {
        GPUEffectFilterType type = NONE;
        if (value <= 0) {
            return type;
        }
        // values() builds a fresh array on each call, so each lookup is a linear pass over all
        // constants.
        for (GPUEffectFilterType t : GPUEffectFilterType.values()) {
            if (t.getValue() == value) {
                type = t;
                break;
            }
        }

        return type;
    }

    /**
     * Always returns SMOOTH_SCALE_ENLARGE, code 1092, never any of the other SMOOTH_ constants.
     */
    public static GPUEffectFilterType getSmoothStepType() {
        return GPUEffectFilterType.SMOOTH_SCALE_ENLARGE;
    }
}
