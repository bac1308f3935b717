/*
 * Holds eighteen string resource ids whose names all begin with transition_, each equal to the
 * generated id of the resource with the same name, for code that looks those strings up.
 */
package app.common.res;

import cn.garmevio.interphoto2.R;

/**
 * The string resources its callers name, by their generated ids.
 */
public final class Strings {
    /**
     * Constants run in alphabetical order of their names, so a new id is sorted in. Each line
     * reads the R field directly, so a renamed or removed resource stops this file from compiling.
     */
    public static final int transition_black = R.string.transition_black;
    public static final int transition_blur_radial = R.string.transition_blur_radial;
    public static final int transition_blur_sector = R.string.transition_blur_sector;
    public static final int transition_blur_toBottom = R.string.transition_blur_toBottom;
    public static final int transition_blur_toLeft = R.string.transition_blur_toLeft;
    public static final int transition_blur_toRight = R.string.transition_blur_toRight;
    public static final int transition_blur_toTop = R.string.transition_blur_toTop;
    public static final int transition_fuzzy = R.string.transition_fuzzy;
    public static final int transition_none = R.string.transition_none;
    public static final int transition_overlay = R.string.transition_overlay;
    public static final int transition_rotate_zoomIn = R.string.transition_rotate_zoomIn;
    public static final int transition_rotate_zoomOut = R.string.transition_rotate_zoomOut;
    public static final int transition_slide_toBottom = R.string.transition_slide_toBottom;
    public static final int transition_slide_toLeft = R.string.transition_slide_toLeft;
    public static final int transition_slide_toRight = R.string.transition_slide_toRight;
    public static final int transition_slide_toTop = R.string.transition_slide_toTop;
    public static final int transition_zoomIn = R.string.transition_zoomIn;
    public static final int transition_zoomOut = R.string.transition_zoomOut;
}
