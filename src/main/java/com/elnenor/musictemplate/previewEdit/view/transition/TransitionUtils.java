/*
 * Maps transition type ids to their display resources and builds the list of transition choices.
 * Each lookup converts the int id to a GPUTransitionFilterType and switches on it. The three
 * switches cover the same seventeen types, and any other type falls to a default "none" resource.
 * getAllTransitions lists id 0 first and then the seventeen types, and randomTransitions turns
 * types drawn by the filter library into ids. Adding a type means updating the constants, all
 * three switches and the list together; otherwise it shows as "none" or is never offered.
 */
package com.elnenor.musictemplate.previewEdit.view.transition;

import com.elnenor.videotemplatelibs.gles.filter.GPUTransitionFilterType;

import app.common.res.Drawables;
import app.common.res.Strings;

import java.util.ArrayList;
import java.util.List;

public class TransitionUtils {
    /**
     * Each constant is the int value of one filter type, and these are the ids stored in list
     * items and scenes.
     */
    public static final int BLACK_TYPE = GPUTransitionFilterType.BLACK.getValue();
    public static final int ALPHA_TYPE = GPUTransitionFilterType.ALPHA.getValue();
    public static final int BLUR_TYPE = GPUTransitionFilterType.BLUR.getValue();
    public static final int ZOOM_OUT_TYPE = GPUTransitionFilterType.ZOOM_OUT.getValue();
    public static final int ZOOM_IN_TYPE = GPUTransitionFilterType.ZOOM_IN.getValue();
    public static final int ZOOM_OUT_CW_TYPE = GPUTransitionFilterType.ZOOM_OUT_CW.getValue();
    public static final int ZOOM_IN_CW_TYPE = GPUTransitionFilterType.ZOOM_IN_CW.getValue();
    public static final int TOP_TO_BOTTOM_TYPE = GPUTransitionFilterType.TOP_TO_BOTTOM.getValue();
    public static final int BOTTOM_TO_TOP_TYPE = GPUTransitionFilterType.BOTTOM_TO_TOP.getValue();
    public static final int LEFT_TO_RIGHT_TYPE = GPUTransitionFilterType.LEFT_TO_RIGHT.getValue();
    public static final int RIGHT_TO_LEFT_TYPE = GPUTransitionFilterType.RIGHT_TO_LEFT.getValue();
    public static final int TOP_TO_BOTTOM_BLUR_TYPE = GPUTransitionFilterType.TOP_TO_BOTTOM_BLUR.getValue();
    public static final int BOTTOM_TO_TOP_BLUR_TYPE = GPUTransitionFilterType.BOTTOM_TO_TOP_BLUR.getValue();
    public static final int LEFT_TO_RIGHT_BLUR_TYPE = GPUTransitionFilterType.LEFT_TO_RIGHT_BLUR.getValue();
    public static final int RIGHT_TO_LEFT_BLUR_TYPE = GPUTransitionFilterType.RIGHT_TO_LEFT_BLUR.getValue();
    public static final int RADIAL_BLUR_TYPE = GPUTransitionFilterType.RADIAL_BLUR.getValue();
    public static final int SECTOR_BLUR_TYPE = GPUTransitionFilterType.SECTOR_BLUR.getValue();

    /**
     * @param transitionId transition type value
     * @return string resource with the transition's name
     */
    public static int getOverlayRes(int transitionId) {
        // Every lookup repeats this conversion, so the three methods agree on which type an id
        // names.
        GPUTransitionFilterType type = GPUTransitionFilterType.getType(transitionId);
        int res;
        switch (type) {
            // Plain zoom types take the zoom strings.
            case ZOOM_OUT:
                res = Strings.transition_zoomOut;
                break;
            case ZOOM_IN:
                res = Strings.transition_zoomIn;
                break;
            // The _CW zoom variants take the rotate-zoom strings.
            case ZOOM_OUT_CW:
                res = Strings.transition_rotate_zoomOut;
                break;
            case ZOOM_IN_CW:
                res = Strings.transition_rotate_zoomIn;
                break;
            // Slide names follow the direction of motion, so RIGHT_TO_LEFT reads as to-left and
            // LEFT_TO_RIGHT as to-right.
            case RIGHT_TO_LEFT:
                res = Strings.transition_slide_toLeft;
                break;
            case LEFT_TO_RIGHT:
                res = Strings.transition_slide_toRight;
                break;
            case TOP_TO_BOTTOM:
                res = Strings.transition_slide_toBottom;
                break;
            case BOTTOM_TO_TOP:
                res = Strings.transition_slide_toTop;
                break;
            case BLACK:
                res = Strings.transition_black;
                break;
            // ALPHA is named as an overlay and BLUR as fuzzy, so here the string names do not
            // match the type names.
            case ALPHA:
                res = Strings.transition_overlay;
                break;
            case BLUR:
                res = Strings.transition_fuzzy;
                break;
            // Directional blurs follow the same naming as the slides, so RIGHT_TO_LEFT_BLUR gives
            // the to-left name.
            case RIGHT_TO_LEFT_BLUR:
                res = Strings.transition_blur_toLeft;
                break;
            case LEFT_TO_RIGHT_BLUR:
                res = Strings.transition_blur_toRight;
                break;
            case BOTTOM_TO_TOP_BLUR:
                res = Strings.transition_blur_toTop;
                break;
            case TOP_TO_BOTTOM_BLUR:
                res = Strings.transition_blur_toBottom;
                break;
            // Radial and sector are the only blur types without a direction.
            case RADIAL_BLUR:
                res = Strings.transition_blur_radial;
                break;
            case SECTOR_BLUR:
                res = Strings.transition_blur_sector;
                break;
            // Types not listed above get the "none" string.
            default:
                res = Strings.transition_none;
                break;
        }
        // Returns a string resource id, which callers pass to TextView.setText.
        return res;
    }

    /**
     * @param transitionId transition type value
     * @return drawable of the unselected list icon
     */
    public static int getListIconRes(int transitionId) {
        GPUTransitionFilterType type = GPUTransitionFilterType.getType(transitionId);
        int res;
        // Uses the same id conversion as getOverlayRes, so an id names the same type in all three
        // lookups.
        switch (type) {
            case ZOOM_OUT:
                res = Drawables.list_transition_zoomout;
                break;
            case ZOOM_IN:
                res = Drawables.list_transition_zoomin;
                break;
            case ZOOM_OUT_CW:
                res = Drawables.list_transition_rotate_zoomout;
                break;
            case ZOOM_IN_CW:
                res = Drawables.list_transition_rotate_zoomin;
                break;
            case RIGHT_TO_LEFT:
                res = Drawables.list_transition_slide_toleft;
                break;
            case LEFT_TO_RIGHT:
                res = Drawables.list_transition_slide_toright;
                break;
            case TOP_TO_BOTTOM:
                res = Drawables.list_transition_slide_tobottom;
                break;
            case BOTTOM_TO_TOP:
                res = Drawables.list_transition_slide_totop;
                break;
            // BLACK, ALPHA and BLUR use icons ending in _none here but _selected in the selected
            // set, and ALPHA's icons are named cross.
            case BLACK:
                res = Drawables.list_transition_black_none;
                break;
            case ALPHA:
                res = Drawables.list_transition_cross_none;
                break;
            case BLUR:
                res = Drawables.list_transition_fuzzy_none;
                break;
            case RIGHT_TO_LEFT_BLUR:
                res = Drawables.list_transition_blur_toleft;
                break;
            case LEFT_TO_RIGHT_BLUR:
                res = Drawables.list_transition_blur_toright;
                break;
            case BOTTOM_TO_TOP_BLUR:
                res = Drawables.list_transition_blur_totop;
                break;
            case TOP_TO_BOTTOM_BLUR:
                res = Drawables.list_transition_blur_tobottom;
                break;
            case RADIAL_BLUR:
                // Radial and sector icons leave the word blur out of their names.
                res = Drawables.list_transition_radial;
                break;
            case SECTOR_BLUR:
                res = Drawables.list_transition_sector;
                break;
            // Types not listed get the plain "none" icon.
            default:
                res = Drawables.list_transition_none;
                break;
        }
        // Returns a drawable resource id for setImageResource; both item views use it for rows
        // that are not selected.
        return res;
    }

    /**
     * @param transitionId transition type value
     * @return drawable of the selected list icon
     */
    public static int getListSelectedIconRes(int transitionId) {
        // Has the same cases as getListIconRes, each mapped to its _selected icon, so a type added
        // to one method also needs adding here.
        GPUTransitionFilterType type = GPUTransitionFilterType.getType(transitionId);
        int res;
        switch (type) {
            case ZOOM_OUT:
                res = Drawables.list_transition_zoomout_selected;
                break;
            case ZOOM_IN:
                res = Drawables.list_transition_zoomin_selected;
                break;
            case ZOOM_OUT_CW:
                res = Drawables.list_transition_rotate_zoomout_selected;
                break;
            case ZOOM_IN_CW:
                res = Drawables.list_transition_rotate_zoomin_selected;
                break;
            case RIGHT_TO_LEFT:
                res = Drawables.list_transition_slide_toleft_selected;
                break;
            case LEFT_TO_RIGHT:
                res = Drawables.list_transition_slide_toright_selected;
                break;
            case TOP_TO_BOTTOM:
                res = Drawables.list_transition_slide_tobottom_selected;
                break;
            case BOTTOM_TO_TOP:
                res = Drawables.list_transition_slide_totop_selected;
                break;
            // In the selected set, the three non-directional types use _selected names rather than
            // _none.
            case BLACK:
                res = Drawables.list_transition_black_selected;
                break;
            case ALPHA:
                res = Drawables.list_transition_cross_selected;
                break;
            case BLUR:
                res = Drawables.list_transition_fuzzy_selected;
                break;
            case RIGHT_TO_LEFT_BLUR:
                res = Drawables.list_transition_blur_toleft_selected;
                break;
            case LEFT_TO_RIGHT_BLUR:
                res = Drawables.list_transition_blur_toright_selected;
                break;
            case BOTTOM_TO_TOP_BLUR:
                res = Drawables.list_transition_blur_totop_selected;
                break;
            case TOP_TO_BOTTOM_BLUR:
                res = Drawables.list_transition_blur_tobottom_selected;
                break;
            case RADIAL_BLUR:
                res = Drawables.list_transition_radial_selected;
                break;
            case SECTOR_BLUR:
                res = Drawables.list_transition_sector_selected;
                break;
            // Types not listed get the selected "none" icon.
            default:
                res = Drawables.list_transition_none_selected;
                break;
        }
        // Both item views call this when a row becomes selected.
        return res;
    }

    /**
     * Builds 18 choices in display order: id 0 for no transition, then the seventeen types. Each
     * call returns a new list of new items.
     */
    public static List<TransitionAdapter.ItemInfo> getAllTransitions() {
        List<TransitionAdapter.ItemInfo> result = new ArrayList<>();
        // 0 stands for "no transition"
        result.add(new TransitionAdapter.ItemInfo(0));
        // The order below is the order shown in the list, not the order in which the constants are
        // declared.
        result.add(new TransitionAdapter.ItemInfo(ALPHA_TYPE));
        result.add(new TransitionAdapter.ItemInfo(BLACK_TYPE));
        result.add(new TransitionAdapter.ItemInfo(BLUR_TYPE));
        result.add(new TransitionAdapter.ItemInfo(ZOOM_IN_TYPE));
        result.add(new TransitionAdapter.ItemInfo(ZOOM_OUT_TYPE));
        result.add(new TransitionAdapter.ItemInfo(ZOOM_IN_CW_TYPE));
        result.add(new TransitionAdapter.ItemInfo(ZOOM_OUT_CW_TYPE));
        result.add(new TransitionAdapter.ItemInfo(RIGHT_TO_LEFT_TYPE));
        result.add(new TransitionAdapter.ItemInfo(LEFT_TO_RIGHT_TYPE));
        result.add(new TransitionAdapter.ItemInfo(BOTTOM_TO_TOP_TYPE));
        result.add(new TransitionAdapter.ItemInfo(TOP_TO_BOTTOM_TYPE));
        // Directional blurs start with left-to-right, whereas the plain slides above start with
        // right-to-left.
        result.add(new TransitionAdapter.ItemInfo(LEFT_TO_RIGHT_BLUR_TYPE));
        result.add(new TransitionAdapter.ItemInfo(RIGHT_TO_LEFT_BLUR_TYPE));
        result.add(new TransitionAdapter.ItemInfo(BOTTOM_TO_TOP_BLUR_TYPE));
        result.add(new TransitionAdapter.ItemInfo(TOP_TO_BOTTOM_BLUR_TYPE));
        result.add(new TransitionAdapter.ItemInfo(RADIAL_BLUR_TYPE));
        result.add(new TransitionAdapter.ItemInfo(SECTOR_BLUR_TYPE));
        return result;
    }

    /**
     * Returns the ids of the types that GPUTransitionFilterType.randomTypes gives for this size,
     * keeping their order.
     */
    public static List<Integer> randomTransitions(int size) {
        List<Integer> result = new ArrayList<>();
        List<GPUTransitionFilterType> types = GPUTransitionFilterType.randomTypes(size);
        // A null list yields an empty result, and null entries are skipped, so the result can be
        // shorter than size; e.g. three types with one null give two ids.
        if (types != null) {
            for (GPUTransitionFilterType type : types) {
                if (type != null) {
                    result.add(type.getValue());
                }
            }
        }
        // The result is always a new list and never null.
        return result;
    }

}
