/*
 * Gives mall code the drawable ids of the app's generated R class under their resource names. Each
 * field is an int id to pass to calls such as setImageResource, not a Drawable object.
 */
package com.elnenor.beautymall;

import cn.garmevio.interphoto2.R;

/**
 * The drawables of the mall by name: each value is the drawable resource of that name.
 */
public final class DrawableRes2 {
    /**
     * Entries are in string order of their names, and a new one goes where that order puts it.
     */
    public static final int add_goods_not_shape = R.drawable.add_goods_not_shape;
    public static final int add_goods_selector = R.drawable.add_goods_selector;
    public static final int bm_btn_can_not_press = R.drawable.bm_btn_can_not_press;
    public static final int bm_btn_pic_add = R.drawable.bm_btn_pic_add;
    public static final int bm_btn_switch_off_01 = R.drawable.bm_btn_switch_off_01;
    public static final int bm_btn_switch_off_02 = R.drawable.bm_btn_switch_off_02;
    public static final int bm_btn_switch_on_01 = R.drawable.bm_btn_switch_on_01;
    public static final int bm_btn_switch_on_02 = R.drawable.bm_btn_switch_on_02;
    public static final int bm_icon_tb = R.drawable.bm_icon_tb;
    public static final int bm_loading_anim = R.drawable.bm_loading_anim;
    /**
     * IntegrationFooterView sets this on its loading image and casts the result to
     * AnimationDrawable, so this resource must stay a frame animation or that cast throws
     * ClassCastException.
     */
    public static final int bm_loading_anim_center = R.drawable.bm_loading_anim_center;
    public static final int bm_loc_btn = R.drawable.bm_loc_btn;
    public static final int bm_loc_btn_red = R.drawable.bm_loc_btn_red;
    public static final int bm_request_err = R.drawable.bm_request_err;
    public static final int bm_selector_pay = R.drawable.bm_selector_pay;
    public static final int bm_selector_point_dot = R.drawable.bm_selector_point_dot;
    public static final int bm_selector_point_dot_note = R.drawable.bm_selector_point_dot_note;
    public static final int bm_shape_address_tips_check = R.drawable.bm_shape_address_tips_check;
    public static final int bm_shape_address_tips_normal = R.drawable.bm_shape_address_tips_normal;
    public static final int bm_trips_theme = R.drawable.bm_trips_theme;
    public static final int image_shape = R.drawable.image_shape;
}
