/*
 * Hands mall code the string ids of the app's generated R class under their resource names. A
 * field is an int id, so the text itself comes from Context.getString or from an API that takes a
 * resource id, and it follows the device language when the resource has translations.
 */
package com.elnenor.beautymall;

import cn.garmevio.interphoto2.R;

/**
 * The strings of the mall by name: each value is the string resource of that name.
 */
public final class StringRes2 {
    /**
     * Fields follow string order of their names, so every bm_ name comes before code_22042, and a
     * new string goes where that order puts it.
     */
    public static final int bm_add_to_shopping_bag_success = R.string.bm_add_to_shopping_bag_success;
    public static final int bm_address_detail_empty = R.string.bm_address_detail_empty;
    public static final int bm_apply_after_failed = R.string.bm_apply_after_failed;
    public static final int bm_area_empty = R.string.bm_area_empty;
    public static final int bm_confirm_departure = R.string.bm_confirm_departure;
    public static final int bm_confirmcode_lock_nocorrect = R.string.bm_confirmcode_lock_nocorrect;
    public static final int bm_confirmcode_nocorrect = R.string.bm_confirmcode_nocorrect;
    public static final int bm_credit_is_not_enough = R.string.bm_credit_is_not_enough;
    public static final int bm_exchange_success = R.string.bm_exchange_success;
    public static final int bm_get_confirm_code = R.string.bm_get_confirm_code;
    public static final int bm_goods_detail_pop_select = R.string.bm_goods_detail_pop_select;
    public static final int bm_goods_detail_title = R.string.bm_goods_detail_title;
    public static final int bm_goods_sold_out = R.string.bm_goods_sold_out;
    public static final int bm_goods_stay_off = R.string.bm_goods_stay_off;
    public static final int bm_goods_stay_on = R.string.bm_goods_stay_on;
    public static final int bm_goods_stay_on_time = R.string.bm_goods_stay_on_time;
    public static final int bm_input_confirmcode = R.string.bm_input_confirmcode;
    public static final int bm_integration_detail = R.string.bm_integration_detail;
    public static final int bm_let_me_think = R.string.bm_let_me_think;
    public static final int bm_loading_err = R.string.bm_loading_err;
    public static final int bm_loading_err_no_internet = R.string.bm_loading_err_no_internet;
    /**
     * This is a separate resource from bm_loading_err_no_internet above, because the trailing
     * underscore is part of the name. The two ids differ and can point at different texts.
     */
    public static final int bm_loading_err_no_internet_ = R.string.bm_loading_err_no_internet_;
    public static final int bm_loading_failed = R.string.bm_loading_failed;
    public static final int bm_more_than_limit = R.string.bm_more_than_limit;
    public static final int bm_my_integration = R.string.bm_my_integration;
    public static final int bm_name_empty = R.string.bm_name_empty;
    public static final int bm_no_defray_integration = R.string.bm_no_defray_integration;
    public static final int bm_no_expire_integration = R.string.bm_no_expire_integration;
    public static final int bm_no_income_integration = R.string.bm_no_income_integration;
    public static final int bm_no_integration = R.string.bm_no_integration;
    public static final int bm_no_more_data = R.string.bm_no_more_data;
    public static final int bm_no_order_logistics = R.string.bm_no_order_logistics;
    public static final int bm_order_details_title = R.string.bm_order_details_title;
    public static final int bm_page_no_exist = R.string.bm_page_no_exist;
    /**
     * Likewise this is its own resource, apart from bm_page_no_exist, and code gets one or the
     * other only by its exact name.
     */
    public static final int bm_page_no_exist_ = R.string.bm_page_no_exist_;
    public static final int bm_pay_no_payflag = R.string.bm_pay_no_payflag;
    public static final int bm_phone_empty = R.string.bm_phone_empty;
    /**
     * Each field name must match its resource name exactly, spelling and case included, as here
     * and in bm_project_offLine, because R takes its field names from the resources. Renaming only
     * one side stops the build.
     */
    public static final int bm_phone_num_not_corrcet = R.string.bm_phone_num_not_corrcet;
    public static final int bm_place_order_baoyou = R.string.bm_place_order_baoyou;
    public static final int bm_pls_selected_goods_for_after = R.string.bm_pls_selected_goods_for_after;
    public static final int bm_post_code_empty = R.string.bm_post_code_empty;
    public static final int bm_project_offLine = R.string.bm_project_offLine;
    public static final int bm_quit_ywt_or_not = R.string.bm_quit_ywt_or_not;
    public static final int bm_receiver_success = R.string.bm_receiver_success;
    public static final int bm_server_exception = R.string.bm_server_exception;
    public static final int bm_shopping_bag_title = R.string.bm_shopping_bag_title;
    public static final int bm_string_beauty_note = R.string.bm_string_beauty_note;
    public static final int bm_string_coupon_exchange_failed = R.string.bm_string_coupon_exchange_failed;
    public static final int bm_string_order_beauty_note = R.string.bm_string_order_beauty_note;
    public static final int bm_toast_place_order_tips = R.string.bm_toast_place_order_tips;
    /**
     * Named after its resource like the others, and the digits are part of that name as it stands.
     */
    public static final int code_22042 = R.string.code_22042;
}
