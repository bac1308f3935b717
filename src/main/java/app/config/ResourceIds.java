/*
 * Defines int resource ids as public static final fields that other code passes to resource
 * lookups, grouped under short headings. Most get their value inline; the four dialog_factory ids
 * are blank finals given their values in the static block at the end.
 */
package app.config;

/**
 * Resource id holder.
 */
public final class ResourceIds {
    /**
     * Ids from here through abc_toolbar_collapse_description form one consecutive run, each one
     * greater by one than the field before it.
     */
    public static final int abc_action_bar_home_description = 2131689547;
    public static final int abc_action_bar_up_description = 2131689548;
    public static final int abc_action_menu_overflow_description = 2131689549;
    public static final int abc_action_mode_done = 2131689550;
    public static final int abc_activity_chooser_view_see_all = 2131689551;
    public static final int abc_activitychooserview_choose_application = 2131689552;
    public static final int abc_capital_off = 2131689553;
    public static final int abc_capital_on = 2131689554;
    public static final int abc_menu_alt_shortcut_label = 2131689555;
    public static final int abc_menu_ctrl_shortcut_label = 2131689556;
    public static final int abc_menu_delete_shortcut_label = 2131689557;
    public static final int abc_menu_enter_shortcut_label = 2131689558;
    public static final int abc_menu_function_shortcut_label = 2131689559;
    public static final int abc_menu_meta_shortcut_label = 2131689560;
    public static final int abc_menu_shift_shortcut_label = 2131689561;
    public static final int abc_menu_space_shortcut_label = 2131689562;
    public static final int abc_menu_sym_shortcut_label = 2131689563;
    public static final int abc_prepend_shortcut_label = 2131689564;

    // Search Box
    public static final int abc_search_hint = 2131689565;
    public static final int abc_searchview_description_clear = 2131689566;
    public static final int abc_searchview_description_query = 2131689567;
    public static final int abc_searchview_description_search = 2131689568;
    public static final int abc_searchview_description_submit = 2131689569;
    public static final int abc_searchview_description_voice = 2131689570;
    public static final int abc_shareactionprovider_share_with = 2131689571;
    public static final int abc_shareactionprovider_share_with_application = 2131689572;

    // Toolbar
    public static final int abc_toolbar_collapse_description = 2131689573;

    // Search Box
    public static final int search_menu_title = 2131690616;
    public static final int status_bar_notification_info_overflow = 2131690741;

    // Dialog
    public static final int dialog_factory_cancel;
    public static final int dialog_factory_msg;
    public static final int dialog_factory_ok;
    public static final int dialog_factory_title;

    // Common
    public static final int app_name = 2131689632;

    static {
        // Runs once when the class is initialized, before any other class can read these four
        // fields.
        dialog_factory_cancel = 2131689913;
        dialog_factory_msg = 2131689914;
        dialog_factory_ok = 2131689915;
        dialog_factory_title = 2131689916;
    }
}
