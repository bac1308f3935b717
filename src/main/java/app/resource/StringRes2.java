/*
 * Declares named int constants that callers read through the class name. Each is a static final
 * int with a constant initializer, so the Java compiler copies its value into every caller, and a
 * changed number takes effect there only after those callers are recompiled. The class holds no
 * methods or instance state, and no two constants share a value.
 */
package app.resource;

public final class StringRes2
{
    /**
     * At 2131689508 this is the smallest value in the class, well below the next lowest,
     * abc_action_bar_home_description at 2131689547.
     */
    public static final int LinkSinaWeiboFailed = 2131689508;

    /**
     * Declaration order does not follow value order. share_weixin_error_client_version_low1 is
     * 2131690713, between client_no_install at 2131690712 and version_low2 at 2131690714, though
     * it is declared after both. A new entry therefore needs an unused value rather than the one
     * after the line above it.
     */
    public static final int share_weixin_error_client_no_install = 2131690712;
    public static final int share_weixin_error_client_version_low2 = 2131690714;
    public static final int tip = 2131690838;
    public static final int share_weixin_error_client_version_low1 = 2131690713;
    public static final int share_qq_error_clinet_no_install = 2131690695;
    public static final int ok = 2131690368;
    public static final int openBrowserFailed = 2131690370;
    /**
     * The install*Tips constants form an unbroken run of eight values spread across separate
     * lines, from installCircleTips at 2131690060 through installplayStoreTips at 2131690067. Any
     * value added inside that range would collide with one of them.
     */
    public static final int installInstagramTips = 2131690062;
    public static final int installFacebookTips = 2131690061;
    public static final int installTwitterTips = 2131690066;
    public static final int facebook_client_start_fail = 2131689955;
    public static final int installSinaTips = 2131690064;
    public static final int installSinaWeiboTips = 2131690065;
    public static final int installQQTips = 2131690063;
    public static final int installCircleTips = 2131690060;
    public static final int search_menu_title = 2131690616;
    public static final int status_bar_notification_info_overflow = 2131690741;
    public static final int ok2 = 2131690369;
    public static final int abc_capital_off = 2131689553;
    public static final int dialog_factory_title = 2131689916;
    public static final int yes = 2131691356;
    public static final int abc_prepend_shortcut_label = 2131689564;
    public static final int app_name = 2131689632;
    public static final int installplayStoreTips = 2131690067;
    public static final int abc_menu_ctrl_shortcut_label = 2131689556;
    public static final int facebook_client_call = 2131689954;
    public static final int share_error_video_is_null = 2131690692;
    public static final int share_success = 2131690698;
    public static final int share_error_image_too_large = 2131690689;
    public static final int abc_searchview_description_search = 2131689568;
    public static final int abc_toolbar_collapse_description = 2131689573;
    public static final int abc_menu_shift_shortcut_label = 2131689561;
    public static final int dialog_factory_msg = 2131689914;
    public static final int boundQQZoneFailed = 2131689664;
    public static final int abc_activity_chooser_view_see_all = 2131689551;
    public static final int abc_searchview_description_voice = 2131689570;
    public static final int abc_menu_alt_shortcut_label = 2131689555;
    public static final int no = 2131690353;
    public static final int abc_action_bar_home_description = 2131689547;
    public static final int abc_menu_delete_shortcut_label = 2131689557;
    public static final int abc_shareactionprovider_share_with = 2131689571;
    public static final int abc_activitychooserview_choose_application = 2131689552;
    public static final int abc_searchview_description_submit = 2131689569;
    public static final int abc_shareactionprovider_share_with_application = 2131689572;
    public static final int abc_menu_meta_shortcut_label = 2131689560;
    public static final int abc_searchview_description_clear = 2131689566;
    public static final int abc_action_mode_done = 2131689550;
    public static final int dialog_factory_ok = 2131689915;
    public static final int abc_searchview_description_query = 2131689567;
    public static final int abc_action_bar_up_description = 2131689548;
    public static final int abc_menu_sym_shortcut_label = 2131689563;
    public static final int abc_search_hint = 2131689565;
    public static final int dialog_factory_cancel = 2131689913;
    public static final int abc_menu_space_shortcut_label = 2131689562;
    public static final int abc_action_menu_overflow_description = 2131689549;
    public static final int share_error_thumb = 2131690690;
    public static final int abc_menu_enter_shortcut_label = 2131689558;
    public static final int abc_menu_function_shortcut_label = 2131689559;
    public static final int abc_capital_on = 2131689554;

    /**
     * Together with share_error_image_too_large, share_error_thumb and share_error_video_is_null
     * declared above, these fill the run 2131690686 through 2131690692: context 686, file 687,
     * image 688 and url 691.
     */
    public static final int share_error_context_is_null = 2131690686;
    public static final int share_error_file_is_null = 2131690687;
    public static final int share_error_image_is_null = 2131690688;
    public static final int share_error_url = 2131690691;
}
