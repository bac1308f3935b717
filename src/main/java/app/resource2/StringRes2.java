/*
 * Republishes the entries of R.string, resolved in package app.resource2, as static int fields of
 * StringRes2. Each field is copied under the same name once, at class initialization, and there is
 * no logic. Adding or renaming an R.string entry needs the matching change here, since a reference
 * to a missing field stops compilation.
 */
package app.resource2;

/**
 * Like ColorRes, the class is final, has the implicit public constructor and holds only static
 * members, so callers use the fields through the class name.
 */
public final class StringRes2 {
	/**
	 * Names are in character-code order. For example, abc_activity_chooser_view_see_all precedes
	 * abc_activitychooserview_choose_application because '_' sorts before 'c'. New fields go at
	 * their sorted place.
	 */
	public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
	public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
	public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
	public static final int abc_action_mode_done = R.string.abc_action_mode_done;
	public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
	public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
	public static final int abc_capital_off = R.string.abc_capital_off;
	public static final int abc_capital_on = R.string.abc_capital_on;
	public static final int abc_search_hint = R.string.abc_search_hint;
	public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
	public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
	public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
	public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
	public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
	public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
	public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
	public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
	/**
	 * app_name precedes appbar_scrolling_view_behavior for the same reason, '_' sorting before
	 * 'b'.
	 */
	public static final int app_name = R.string.app_name;
	public static final int appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;
	public static final int bottom_sheet_behavior = R.string.bottom_sheet_behavior;
	public static final int character_counter_pattern = R.string.character_counter_pattern;
	public static final int list_footer_end = R.string.list_footer_end;
	public static final int list_footer_loading = R.string.list_footer_loading;
	public static final int list_footer_network_error = R.string.list_footer_network_error;
	public static final int listview_header_hint_normal = R.string.listview_header_hint_normal;
	public static final int listview_header_hint_release = R.string.listview_header_hint_release;
	public static final int listview_header_last_time = R.string.listview_header_last_time;
	public static final int listview_loading = R.string.listview_loading;
	public static final int nomore_loading = R.string.nomore_loading;
	public static final int password_toggle_content_description = R.string.password_toggle_content_description;
	public static final int path_password_eye = R.string.path_password_eye;
	public static final int path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;
	public static final int path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;
	public static final int path_password_strike_through = R.string.path_password_strike_through;
	/**
	 * refresh_done comes before refreshing because '_' sorts before 'i'.
	 */
	public static final int refresh_done = R.string.refresh_done;
	public static final int refreshing = R.string.refreshing;
	public static final int search_menu_title = R.string.search_menu_title;
	public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
	/**
	 * The text_*_ago entries are ordered by name, not by time span, so text_just sits between
	 * text_hour_ago and text_minute_ago.
	 */
	public static final int text_day_ago = R.string.text_day_ago;
	public static final int text_hour_ago = R.string.text_hour_ago;
	public static final int text_just = R.string.text_just;
	public static final int text_minute_ago = R.string.text_minute_ago;
	public static final int text_month_ago = R.string.text_month_ago;
	public static final int text_seconds_ago = R.string.text_seconds_ago;
	public static final int text_year_ago = R.string.text_year_ago;
}
