/*
 * Exposes string resource ids from R.string under a second class name so other code can refer to
 * them without importing R. Each constant is assigned straight from its R.string counterpart and
 * keeps the same name, so StringResources.app_name and R.string.app_name hold the same id and can
 * be used interchangeably. Nothing here loads text: callers still pass the id to a Context or
 * Resources to get the string.
 */
package com.elnenor.videosupportlibs;

import androidx.annotation.StringRes;

/**
 * Holds only static id constants and is final, so it cannot be subclassed. Renaming or deleting a
 * string in the resource XML makes the matching assignment here fail to compile, so this class has
 * to be edited together with the resources.
 */
public final class StringResources {
    @StringRes
    public static final int meetTimeMaxLimit = R.string.meetTimeMaxLimit;
    @StringRes
    public static final int meetTimeMinLimit = R.string.meetTimeMinLimit;

    /**
     * Group of ids for the split-video action and for the dialog's title, message and two buttons;
     * the ids are re-exported unchanged.
     */
    @StringRes
    public static final int cancel_split_videos = R.string.cancel_split_videos;
    @StringRes
    public static final int split_video_parts = R.string.split_video_parts;
    @StringRes
    public static final int dialog_factory_title = R.string.dialog_factory_title;
    @StringRes
    public static final int dialog_factory_msg = R.string.dialog_factory_msg;
    @StringRes
    public static final int dialog_factory_ok = R.string.dialog_factory_ok;
    @StringRes
    public static final int dialog_factory_cancel = R.string.dialog_factory_cancel;

    /**
     * The remaining ids copy their resource names exactly, so a text search for a resource name
     * finds both the XML entry and its alias here.
     */
    @StringRes
    public static final int app_name = R.string.app_name;
    @StringRes
    public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
    @StringRes
    public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
    @StringRes
    public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
    @StringRes
    public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
    @StringRes
    public static final int abc_action_mode_done = R.string.abc_action_mode_done;
    @StringRes
    public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
    @StringRes
    public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
    @StringRes
    public static final int abc_capital_off = R.string.abc_capital_off;
    @StringRes
    public static final int abc_capital_on = R.string.abc_capital_on;
    @StringRes
    public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;
    @StringRes
    public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;
    @StringRes
    public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;
    @StringRes
    public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;
    @StringRes
    public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;
    @StringRes
    public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;
    @StringRes
    public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;
    @StringRes
    public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;
    @StringRes
    public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;
    @StringRes
    public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;
    @StringRes
    public static final int abc_search_hint = R.string.abc_search_hint;
    @StringRes
    public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
    @StringRes
    public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
    @StringRes
    public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
    @StringRes
    public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
    @StringRes
    public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
    @StringRes
    public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
    @StringRes
    public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
    @StringRes
    public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
    @StringRes
    public static final int search_menu_title = R.string.search_menu_title;
}
