/*
 * Enumerates transition effects by integer code and offers random picks. getType maps a code back
 * to a constant; randomType draws a code from 1000 to 1016; randomTypes picks one of four private
 * categories for a whole list and fills it through randomByType and randomByArr.
 * getTransitionDefaultDuration gives a per-type default length in milliseconds.
 */
package com.elnenor.videotemplatelibs.gles.filter;

import com.elnenor.videotemplatelibs.gles.filter.type.FilterType;

import java.util.ArrayList;
import java.util.List;

public enum GPUTransitionFilterType implements FilterType {
    NONE(0),

    ZOOM(1),
    SMOOTHNESS(2),
    TRANSLATION(3),
    SPREAD_ROUND(4),
    SHAKE(5),
    PAGING(7),
    FUZZY(8),
    ROTATE(9),
    CIRCLE_CROP(10),
    LUMINANCE_MELT(11),
    SQUARE_ANIM(13),
    COLOR_GHOSTING(14),
    COLOR_SCAN(15),//放射纹理
    COLOR_SCAN_V2(16),//彩色扫描线
    PARTICLES(17),//炸开
    TEAR(18),//分层抖动
    FUZZY_ZOOM(19),//模糊缩放
    SINGLE_DRAG(20),//单图拖拽
    RANDOM_SQUARE(21),
    ZOOM_ANY(22),//单图缩放
    ROTATE_ZOOM(26),//旋转缩放
    TOP_TO_BOTTOM_BLUR(30),
    BOTTOM_TO_TOP_BLUR(29),
    LEFT_TO_RIGHT_BLUR(27),
    RIGHT_TO_LEFT_BLUR(28),
    ZOOM_OUT(33),  //缩放出
    ZOOM_IN(34), //缩放进
    ROTATE_RADIAL_BLUR(35), //旋转模糊 径向
    ROTATE_ZOOM_BLUR_s1(36),//旋转缩放模糊
    ROTATE_ZOOM_BLUR_s2(37),//旋转缩放模糊
    ROTATE_ZOOM_IN_BLUR(38),//旋转缩小模糊
    ROTATE_ZOOM_OUT_BLUR(39),//旋转放大模糊

    ZOOM_OUT_CW(380),  //顺时针缩放出
    ZOOM_IN_CW(390), //顺时针缩放进
    ROTATE_BLUR_CENTER_S1(40), //中间旋转模糊 径向+切向
    ROTATE_BLUR_CENTER_S2(41), //中间旋转模糊 径向+切向
    RADIAL_BLUR(42),//径向
    SECTOR_BLUR(43),//扇形模糊


    BLACK(1001),
    ALPHA(1002),
    BLUR(1003),
    RADIAL_BLUR_ZOOM_OUT(1004),
    RADIAL_BLUR_ZOOM_IN(1005),
    ROTATE_ZOOM_IN_BLUR_v2(1006),
    ROTATE_ZOOM_OUT_BLUR_v2(1007),
    TOP_TO_BOTTOM(1008),
    BOTTOM_TO_TOP(1009),
    LEFT_TO_RIGHT(1010),
    RIGHT_TO_LEFT(1011),
    MOVE_Y_DOWN(1012),
    MOVE_Y_UP(1013),
    MOVE_X_RIGHT(1014),
    MOVE_X_LEFT(1015),
    ROTATE_BLUR_CENTER(1016), //中间旋转模糊 径向+切向
    ROTATE_BLUR_CENTER_v1(1017), //中间旋转模糊 径向+切向
    LINEARGLITCH(1018),  //横向扫描 渐变
    DOU_YIN_SHAKE(1019),   //抖音抖动效果
    DOU_YIN_BURR(1020),   //边缘抖动-抖音
    VHS_SHAKE(1021),   //矢量抖音
    RIPPLES(1022),   //水波纹扩散
    COLOR_DISTANCE(1023),     //距离渐变
    ROTATE_WHITE(1024),     //旋转到白屏
    CLEAR(1025),     //拉幕
    WHITE(1026),     //模糊到白屏
    PERLIN(1027),     //自定义柏林噪音渐变效果
    MASK_SRC(1028),     //遮罩效果
    MASK(1029),     //遮罩
    SRC_BLEND(1030),     //混合
    ;


    private int mValue;

    private GPUTransitionFilterType(int value){
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Category ids understood only by randomByType; randomTypes chooses among them.
     */
    private static final int TYPE_TRANSITION = 0;
    private static final int TYPE_ZOOM = 1;
    private static final int TYPE_TRANSLATION = 2;
    private static final int TYPE_CHANGE_FOCUS = 3;


    /**
     * Zero, negatives and codes without a constant, such as 6 or 1000, yield NONE.
     */
    public static GPUTransitionFilterType getType(int value) {
        GPUTransitionFilterType type = NONE;
        if (value <= 0) {
            return type;
        }
        for (GPUTransitionFilterType t : GPUTransitionFilterType.values()) {
            if (t.getValue() == value) {
                type = t;
                break;
            }
        }

        return type;
    }

    public static GPUTransitionFilterType randomType() {
        // Math.random() is in [0, 1), so the cast yields 1000 to 1016: 1000 has no constant and
        // gives NONE, and 1001 to 1016 give BLACK through ROTATE_BLUR_CENTER. E.g. 0.5 gives
        // 1008.5, cast to 1008, TOP_TO_BOTTOM.
        return getType((int) (Math.random() * 17. + 1000));
    }

    private static GPUTransitionFilterType randomByArr(GPUTransitionFilterType[] GPUTransitionFilterTypes) {
        if (GPUTransitionFilterTypes == null) {
            return NONE;
        }
        // Draws from twice the length and folds back with %, giving an index in 0..length-1; with
        // 4 items, 0.7 gives 5, then 5 % 4 = 1. The array must be non-empty, since % by zero
        // throws.
        int i = (int) (Math.random() * GPUTransitionFilterTypes.length * 2.0);
        i = i % GPUTransitionFilterTypes.length;
        return GPUTransitionFilterTypes[i];
    }

    private static GPUTransitionFilterType randomByType(int type) {
        GPUTransitionFilterType GPUTransitionFilterType = NONE;
        switch (type) {
            case TYPE_TRANSITION:
                // The local variable still holds NONE here, so NONE is one of the four equally
                // likely results.
                GPUTransitionFilterType = randomByArr(new GPUTransitionFilterType[]{GPUTransitionFilterType, BLACK, ALPHA, BLUR});
                break;
            case TYPE_ZOOM:
                GPUTransitionFilterType = randomByArr(new GPUTransitionFilterType[]{ZOOM_IN, ZOOM_IN_CW, ZOOM_OUT, ZOOM_OUT_CW});
                break;
            case TYPE_TRANSLATION:
                GPUTransitionFilterType = randomByArr(new GPUTransitionFilterType[]{TOP_TO_BOTTOM, BOTTOM_TO_TOP, LEFT_TO_RIGHT, RIGHT_TO_LEFT});
                break;
            case TYPE_CHANGE_FOCUS:
                GPUTransitionFilterType = randomByArr(new GPUTransitionFilterType[]{MOVE_Y_DOWN, MOVE_Y_UP, MOVE_X_RIGHT, MOVE_X_LEFT, ROTATE_BLUR_CENTER});
                break;

        }
        // A type outside the four cases leaves NONE.
        return GPUTransitionFilterType;
    }

    public static List<GPUTransitionFilterType> randomTypes(int imageCount) {
        List<GPUTransitionFilterType> list = new ArrayList<>();
        int[] types = new int[]{TYPE_TRANSITION, TYPE_ZOOM, TYPE_TRANSLATION, TYPE_CHANGE_FOCUS};
        // c is 0..9, so c % 4 favours TRANSITION and ZOOM (three values each, 30%) over
        // TRANSLATION and CHANGE_FOCUS (two each, 20%). The category is fixed for the whole list
        // while each entry is drawn independently; imageCount of zero or less gives an empty list.
        int c = (int) (Math.random() * 10);
        int index = c % types.length;
        int type = types[index];
        for (int i = 0; i < imageCount; i ++) {
            GPUTransitionFilterType randomType = randomByType(type);
            list.add(randomType);
        }

        return list;
    }

    public static int getTransitionDefaultDuration(GPUTransitionFilterType transitionFilterType){
        // 400 ms unless listed: vertical moves get 800; horizontal moves, both radial zooms and
        // COLOR_DISTANCE get 600. A null argument throws, as switching on a null enum does.
        int durationInMills = 400;
        switch (transitionFilterType){
            case MOVE_Y_UP:
            case MOVE_Y_DOWN:
                durationInMills = 800;
                break;
            case MOVE_X_LEFT:
            case MOVE_X_RIGHT:
            case RADIAL_BLUR_ZOOM_IN:
            case RADIAL_BLUR_ZOOM_OUT:
            case COLOR_DISTANCE:
                durationInMills = 600;
                break;
        }
        return durationInMills;
    }
}
