/*
 * Keeps the fixed list of transition types offered for selection and turns an integer transition
 * value into a display label. The adapters read the shared array for their item count and for the
 * type at each position. They pass either a type's getValue() or a scene's stored transitionId
 * into getLabel. getLabel accepts more values than the array holds: several types that are not in
 * the array share a label with a listed type, so ids stored for those types still get a name.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2;

import com.elnenor.videotemplatelibs.gles.filter.GPUTransitionFilterType;

public class TransitionFilters
{
    // Transitions offered for selection, in display order
    public static GPUTransitionFilterType[] filterTypes = new GPUTransitionFilterType[]{
            GPUTransitionFilterType.NONE,
            GPUTransitionFilterType.ALPHA,
            GPUTransitionFilterType.BLACK,
            GPUTransitionFilterType.BLUR,
            GPUTransitionFilterType.RADIAL_BLUR_ZOOM_IN,
            GPUTransitionFilterType.RADIAL_BLUR_ZOOM_OUT,
            GPUTransitionFilterType.ROTATE_ZOOM_IN_BLUR_v2,
            GPUTransitionFilterType.ROTATE_ZOOM_OUT_BLUR_v2,
            GPUTransitionFilterType.RIGHT_TO_LEFT,
            GPUTransitionFilterType.LEFT_TO_RIGHT,
            GPUTransitionFilterType.BOTTOM_TO_TOP,
            GPUTransitionFilterType.TOP_TO_BOTTOM,
            GPUTransitionFilterType.MOVE_X_LEFT,
            GPUTransitionFilterType.MOVE_X_RIGHT,
            GPUTransitionFilterType.MOVE_Y_UP,
            GPUTransitionFilterType.MOVE_Y_DOWN,
            GPUTransitionFilterType.ROTATE_BLUR_CENTER,
            GPUTransitionFilterType.ROTATE_BLUR_CENTER_v1,
            GPUTransitionFilterType.LINEARGLITCH,
            GPUTransitionFilterType.DOU_YIN_BURR,
            GPUTransitionFilterType.DOU_YIN_SHAKE,
            GPUTransitionFilterType.VHS_SHAKE,
            GPUTransitionFilterType.RIPPLES,
            GPUTransitionFilterType.COLOR_DISTANCE,
            GPUTransitionFilterType.ROTATE_WHITE,
    };

    /**
     * Returns the same public array rather than a copy. TransitionAdapter indexes it by list
     * position, so reordering or editing it changes which type each row shows and reports.
     */
    public static GPUTransitionFilterType[] getFilterTypes()
    {
        return filterTypes;
    }

    // Display name for a transition filter value
    public static String getLabel(int type)
    {

        // The checks run top to bottom and return on the first match. If two types ever shared a
        // value, the earlier label would win.
        if (type == GPUTransitionFilterType.ALPHA.getValue())
            return "交叉叠化";
        if (type == GPUTransitionFilterType.BLACK.getValue())
            return "黑场过渡";
        if (type == GPUTransitionFilterType.BLUR.getValue())
            return "模糊过渡";

        // From here on, several checks map two types to one label: the type listed in filterTypes
        // and one that is not listed. For example, a scene whose transitionId equals
        // ZOOM_IN.getValue() shows the same label as RADIAL_BLUR_ZOOM_IN.
        if (type == GPUTransitionFilterType.RADIAL_BLUR_ZOOM_IN.getValue() || type == GPUTransitionFilterType.ZOOM_IN.getValue())
            return "放大";
        if (type == GPUTransitionFilterType.RADIAL_BLUR_ZOOM_OUT.getValue() || type == GPUTransitionFilterType.ZOOM_OUT.getValue())
            return "缩小";
        if (type == GPUTransitionFilterType.ZOOM_IN_CW.getValue() || type == GPUTransitionFilterType.ROTATE_ZOOM_IN_BLUR_v2.getValue())
            return "旋转放大";
        if (type == GPUTransitionFilterType.ZOOM_OUT_CW.getValue() || type == GPUTransitionFilterType.ROTATE_ZOOM_OUT_BLUR_v2.getValue())
            return "旋转缩小";


        if (type == GPUTransitionFilterType.RIGHT_TO_LEFT.getValue()) return "往左划入";
        if (type == GPUTransitionFilterType.LEFT_TO_RIGHT.getValue()) return "往右划入";
        if (type == GPUTransitionFilterType.BOTTOM_TO_TOP.getValue()) return "往上划入";
        if (type == GPUTransitionFilterType.TOP_TO_BOTTOM.getValue()) return "往下划入";

        if (type == GPUTransitionFilterType.MOVE_X_LEFT.getValue() || type == GPUTransitionFilterType.RIGHT_TO_LEFT_BLUR.getValue())
            return "往左模糊";
        if (type == GPUTransitionFilterType.MOVE_X_RIGHT.getValue() || type == GPUTransitionFilterType.LEFT_TO_RIGHT_BLUR.getValue())
            return "往右模糊";
        if (type == GPUTransitionFilterType.MOVE_Y_UP.getValue() || type == GPUTransitionFilterType.BOTTOM_TO_TOP_BLUR.getValue())
            return "往上模糊";
        if (type == GPUTransitionFilterType.MOVE_Y_DOWN.getValue() || type == GPUTransitionFilterType.TOP_TO_BOTTOM_BLUR.getValue())
            return "往下模糊";

        if (type == GPUTransitionFilterType.ROTATE_BLUR_CENTER.getValue() || type == GPUTransitionFilterType.RADIAL_BLUR.getValue())
            return "径向模糊";
        if (type == GPUTransitionFilterType.ROTATE_BLUR_CENTER_v1.getValue() || type == GPUTransitionFilterType.SECTOR_BLUR.getValue())
            return "扇形模糊";

        if (type == GPUTransitionFilterType.LINEARGLITCH.getValue()) return "线性故障";
        if (type == GPUTransitionFilterType.DOU_YIN_BURR.getValue()) return "抖动毛刺";
        if (type == GPUTransitionFilterType.DOU_YIN_SHAKE.getValue()) return "色彩抖动";
        if (type == GPUTransitionFilterType.VHS_SHAKE.getValue()) return "录像晃动";
        if (type == GPUTransitionFilterType.RIPPLES.getValue()) return "涟漪";
        if (type == GPUTransitionFilterType.COLOR_DISTANCE.getValue()) return "溶解";
        if (type == GPUTransitionFilterType.ROTATE_WHITE.getValue()) return "闪白";

        // The literal 0 is tested rather than NONE, and only after every named type. The NONE
        // entry in filterTypes therefore gets this label only if its value is 0; otherwise it
        // reaches the fallback.
        if (type == 0)
            return "无";

        // Any value that matches no check, including negative or out-of-range ids, gets this
        // fallback text instead of null. Callers can therefore pass the result straight to a
        // TextView.
        return "未知滤镜（请找技术！）";

    }

}
