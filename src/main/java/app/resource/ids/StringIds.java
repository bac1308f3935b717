/*
 * Maps names to fixed int identifiers in the same way as DrawableIds, but every value here begins
 * with 0x7f0f instead of 0x7f07, so a value from this class never equals one from that class.
 * Values ascend strictly from top to bottom and none repeats.
 */
package app.resource.ids;

public final class StringIds {
	/**
	 * The 27 abc_ entries form one unbroken run from 0x7f0f004b to 0x7f0f0065.
	 */
	public static final int abc_action_bar_home_description = 0x7f0f004b;
	public static final int abc_action_bar_up_description = 0x7f0f004c;
	public static final int abc_action_menu_overflow_description = 0x7f0f004d;
	public static final int abc_action_mode_done = 0x7f0f004e;
	public static final int abc_activity_chooser_view_see_all = 0x7f0f004f;
	public static final int abc_activitychooserview_choose_application = 0x7f0f0050;
	public static final int abc_capital_off = 0x7f0f0051;
	public static final int abc_capital_on = 0x7f0f0052;
	public static final int abc_menu_alt_shortcut_label = 0x7f0f0053;
	public static final int abc_menu_ctrl_shortcut_label = 0x7f0f0054;
	public static final int abc_menu_delete_shortcut_label = 0x7f0f0055;
	public static final int abc_menu_enter_shortcut_label = 0x7f0f0056;
	public static final int abc_menu_function_shortcut_label = 0x7f0f0057;
	public static final int abc_menu_meta_shortcut_label = 0x7f0f0058;
	public static final int abc_menu_shift_shortcut_label = 0x7f0f0059;
	public static final int abc_menu_space_shortcut_label = 0x7f0f005a;
	public static final int abc_menu_sym_shortcut_label = 0x7f0f005b;
	public static final int abc_prepend_shortcut_label = 0x7f0f005c;
	public static final int abc_search_hint = 0x7f0f005d;
	public static final int abc_searchview_description_clear = 0x7f0f005e;
	public static final int abc_searchview_description_query = 0x7f0f005f;
	public static final int abc_searchview_description_search = 0x7f0f0060;
	public static final int abc_searchview_description_submit = 0x7f0f0061;
	public static final int abc_searchview_description_voice = 0x7f0f0062;
	public static final int abc_shareactionprovider_share_with = 0x7f0f0063;
	public static final int abc_shareactionprovider_share_with_application = 0x7f0f0064;
	public static final int abc_toolbar_collapse_description = 0x7f0f0065;

	/**
	 * album takes 0x7f0f0087 and album_all_image takes 0x7f0f0089, so 0x7f0f0088 is skipped.
	 * album_out_of_limit then jumps further, to 0x7f0f0092.
	 */
	public static final int album = 0x7f0f0087;
	public static final int album_all_image = 0x7f0f0089;
	public static final int album_all_video = 0x7f0f008a;
	public static final int album_out_of_limit = 0x7f0f0092;

	public static final int app_name = 0x7f0f00a0;

	public static final int cancel_split_videos = 0x7f0f013e;

    /**
     * The four dialog_factory_ values are consecutive and keep the alphabetical order cancel, msg,
     * ok, title.
     */
    public static final int dialog_factory_cancel = 0x7f0f01b9;
    public static final int dialog_factory_msg = 0x7f0f01ba;
	public static final int dialog_factory_ok = 0x7f0f01bb;
	public static final int dialog_factory_title = 0x7f0f01bc;

	/**
	 * These two camelCase names still fit the ascending sequence, with Max directly before Min.
	 */
	public static final int meetTimeMaxLimit = 0x7f0f030a;
	public static final int meetTimeMinLimit = 0x7f0f030b;

	public static final int search_menu_title = 0x7f0f0478;

	/**
	 * The last values leave gaps, so the identifiers here are a sparse selection rather than a
	 * full range.
	 */
	public static final int split_video_parts = 0x7f0f04f2;

	public static final int status_bar_notification_info_overflow = 0x7f0f04f5;
}
