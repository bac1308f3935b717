/*
 * Keeps generated drawable ids as static final int constants, each read from R.drawable under the
 * same name when the class is initialized. The fields cover preview buttons, ratio icons, text
 * tools, a run of transition thumbnails in plain and selected forms, and one more drawable.
 * Callers read the fields directly; the class has no methods and no state.
 */
package app.common.res;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class Drawables {
    public static final int bg_preview_save_bn = R.drawable.bg_preview_save_bn;
    /**
     * Each ratio icon appears in its _no_sel form, and only 3_4 also has a _sel form here, so code
     * that switches an icon between the two forms finds a pair for that one alone.
     */
    public static final int ic_preview_16_9_no_sel = R.drawable.ic_preview_16_9_no_sel;
    public static final int ic_preview_1_1_no_sel = R.drawable.ic_preview_1_1_no_sel;
    public static final int ic_preview_2_35_1_no_sel = R.drawable.ic_preview_2_35_1_no_sel;
    public static final int ic_preview_3_4_no_sel = R.drawable.ic_preview_3_4_no_sel;
    public static final int ic_preview_3_4_sel = R.drawable.ic_preview_3_4_sel;
    public static final int ic_preview_9_16_no_sel = R.drawable.ic_preview_9_16_no_sel;
    /**
     * The back, text edit and text move icons have no _selected forms here; each is a single
     * drawable.
     */
    public static final int ic_preview_back = R.drawable.ic_preview_back;
    public static final int ic_preview_text_edit = R.drawable.ic_preview_text_edit;
    public static final int ic_preview_text_move = R.drawable.ic_preview_text_move;
    /**
     * Transition thumbnails come in pairs, a normal form and a _selected form of the same effect.
     * For black, cross and fuzzy the normal form ends in _none, while the other effects use the
     * bare name, so a lookup that pairs the two forms must allow for both patterns.
     */
    public static final int list_transition_black_none = R.drawable.list_transition_black_none;
    public static final int list_transition_black_selected = R.drawable.list_transition_black_selected;
    /**
     * The blur and slide entries each come in four directions, tobottom, toleft, toright and
     * totop, every one with its _selected twin.
     */
    public static final int list_transition_blur_tobottom = R.drawable.list_transition_blur_tobottom;
    public static final int list_transition_blur_tobottom_selected = R.drawable.list_transition_blur_tobottom_selected;
    public static final int list_transition_blur_toleft = R.drawable.list_transition_blur_toleft;
    public static final int list_transition_blur_toleft_selected = R.drawable.list_transition_blur_toleft_selected;
    public static final int list_transition_blur_toright = R.drawable.list_transition_blur_toright;
    public static final int list_transition_blur_toright_selected = R.drawable.list_transition_blur_toright_selected;
    public static final int list_transition_blur_totop = R.drawable.list_transition_blur_totop;
    public static final int list_transition_blur_totop_selected = R.drawable.list_transition_blur_totop_selected;
    public static final int list_transition_cross_none = R.drawable.list_transition_cross_none;
    public static final int list_transition_cross_selected = R.drawable.list_transition_cross_selected;
    public static final int list_transition_fuzzy_none = R.drawable.list_transition_fuzzy_none;
    public static final int list_transition_fuzzy_selected = R.drawable.list_transition_fuzzy_selected;
    /**
     * list_transition_none is the plain form of the none entry and list_transition_none_selected
     * its selected form, unlike black_none, whose selected form is black_selected.
     */
    public static final int list_transition_none = R.drawable.list_transition_none;
    public static final int list_transition_none_selected = R.drawable.list_transition_none_selected;
    public static final int list_transition_radial = R.drawable.list_transition_radial;
    public static final int list_transition_radial_selected = R.drawable.list_transition_radial_selected;
    public static final int list_transition_rotate_zoomin = R.drawable.list_transition_rotate_zoomin;
    public static final int list_transition_rotate_zoomin_selected = R.drawable.list_transition_rotate_zoomin_selected;
    public static final int list_transition_rotate_zoomout = R.drawable.list_transition_rotate_zoomout;
    public static final int list_transition_rotate_zoomout_selected = R.drawable.list_transition_rotate_zoomout_selected;
    public static final int list_transition_sector = R.drawable.list_transition_sector;
    public static final int list_transition_sector_selected = R.drawable.list_transition_sector_selected;
    public static final int list_transition_slide_tobottom = R.drawable.list_transition_slide_tobottom;
    public static final int list_transition_slide_tobottom_selected = R.drawable.list_transition_slide_tobottom_selected;
    public static final int list_transition_slide_toleft = R.drawable.list_transition_slide_toleft;
    public static final int list_transition_slide_toleft_selected = R.drawable.list_transition_slide_toleft_selected;
    public static final int list_transition_slide_toright = R.drawable.list_transition_slide_toright;
    public static final int list_transition_slide_toright_selected = R.drawable.list_transition_slide_toright_selected;
    public static final int list_transition_slide_totop = R.drawable.list_transition_slide_totop;
    public static final int list_transition_slide_totop_selected = R.drawable.list_transition_slide_totop_selected;
    public static final int list_transition_zoomin = R.drawable.list_transition_zoomin;
    public static final int list_transition_zoomin_selected = R.drawable.list_transition_zoomin_selected;
    public static final int list_transition_zoomout = R.drawable.list_transition_zoomout;
    public static final int list_transition_zoomout_selected = R.drawable.list_transition_zoomout_selected;
    /**
     * Like every field here, its name must match the resource's name exactly, or the R.drawable
     * reference fails to compile.
     */
    public static final int wavefrom = R.drawable.wavefrom;
}
