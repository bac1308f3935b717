/*
 * Republishes the entries of R.color as plain static int fields, so callers can name a color
 * through ColorRes instead of R.color. R resolves in package app.resource2 because the file
 * imports nothing. Each field copies the same-named field of R.color once, when ColorRes is
 * initialized, and the class has no methods or logic. Renaming or removing an entry on the R side
 * stops this file compiling, so the two lists must change together.
 */
package app.resource2;

/**
 * The class is final and declares no constructor, so Java supplies a public no-argument one. Every
 * member is static, so callers read the fields through the class name and no instance is needed.
 * New fields should stay static final like the rest.
 */
public final class ColorRes {
	/**
	 * Fields are kept in plain character-code order of their names, so an underscore sorts before
	 * a letter and numeric suffixes sort as text. Insert a new field at its sorted place so that
	 * order keeps holding. Each value is whatever the named R.color field holds; this file derives
	 * or changes nothing.
	 */
	public static final int abc_background_cache_hint_selector_material_dark = R.color.abc_background_cache_hint_selector_material_dark;
	public static final int abc_background_cache_hint_selector_material_light = R.color.abc_background_cache_hint_selector_material_light;
	public static final int abc_btn_colored_borderless_text_material = R.color.abc_btn_colored_borderless_text_material;
	public static final int abc_btn_colored_text_material = R.color.abc_btn_colored_text_material;
	public static final int abc_color_highlight_material = R.color.abc_color_highlight_material;
	public static final int abc_hint_foreground_material_dark = R.color.abc_hint_foreground_material_dark;
	public static final int abc_hint_foreground_material_light = R.color.abc_hint_foreground_material_light;
	public static final int abc_input_method_navigation_guard = R.color.abc_input_method_navigation_guard;
	public static final int abc_primary_text_disable_only_material_dark = R.color.abc_primary_text_disable_only_material_dark;
	public static final int abc_primary_text_disable_only_material_light = R.color.abc_primary_text_disable_only_material_light;
	public static final int abc_primary_text_material_dark = R.color.abc_primary_text_material_dark;
	public static final int abc_primary_text_material_light = R.color.abc_primary_text_material_light;
	public static final int abc_search_url_text = R.color.abc_search_url_text;
	public static final int abc_search_url_text_normal = R.color.abc_search_url_text_normal;
	public static final int abc_search_url_text_pressed = R.color.abc_search_url_text_pressed;
	public static final int abc_search_url_text_selected = R.color.abc_search_url_text_selected;
	public static final int abc_secondary_text_material_dark = R.color.abc_secondary_text_material_dark;
	public static final int abc_secondary_text_material_light = R.color.abc_secondary_text_material_light;
	public static final int abc_tint_btn_checkable = R.color.abc_tint_btn_checkable;
	public static final int abc_tint_default = R.color.abc_tint_default;
	public static final int abc_tint_edittext = R.color.abc_tint_edittext;
	public static final int abc_tint_seek_thumb = R.color.abc_tint_seek_thumb;
	public static final int abc_tint_spinner = R.color.abc_tint_spinner;
	public static final int abc_tint_switch_track = R.color.abc_tint_switch_track;
	/**
	 * From here most names come in _dark and _light pairs that differ only in that suffix. Each
	 * half of a pair is a separate field with its own value, and nothing here chooses between
	 * them. Code that needs the matching shade has to name the right field itself.
	 */
	public static final int accent_material_dark = R.color.accent_material_dark;
	public static final int accent_material_light = R.color.accent_material_light;
	public static final int background_floating_material_dark = R.color.background_floating_material_dark;
	public static final int background_floating_material_light = R.color.background_floating_material_light;
	public static final int background_material_dark = R.color.background_material_dark;
	public static final int background_material_light = R.color.background_material_light;
	public static final int bright_foreground_disabled_material_dark = R.color.bright_foreground_disabled_material_dark;
	public static final int bright_foreground_disabled_material_light = R.color.bright_foreground_disabled_material_light;
	public static final int bright_foreground_inverse_material_dark = R.color.bright_foreground_inverse_material_dark;
	public static final int bright_foreground_inverse_material_light = R.color.bright_foreground_inverse_material_light;
	public static final int bright_foreground_material_dark = R.color.bright_foreground_material_dark;
	public static final int bright_foreground_material_light = R.color.bright_foreground_material_light;
	public static final int button_material_dark = R.color.button_material_dark;
	public static final int button_material_light = R.color.button_material_light;
	/**
	 * colorAccent, colorPrimary and colorPrimaryDark are camelCase and sort after the button_
	 * names because lowercase 'c' follows 'b'. Their spelling, case included, must match R.color
	 * exactly, or compilation fails.
	 */
	public static final int colorAccent = R.color.colorAccent;
	public static final int colorPrimary = R.color.colorPrimary;
	public static final int colorPrimaryDark = R.color.colorPrimaryDark;
	public static final int design_bottom_navigation_shadow_color = R.color.design_bottom_navigation_shadow_color;
	public static final int design_error = R.color.design_error;
	public static final int design_fab_shadow_end_color = R.color.design_fab_shadow_end_color;
	public static final int design_fab_shadow_mid_color = R.color.design_fab_shadow_mid_color;
	public static final int design_fab_shadow_start_color = R.color.design_fab_shadow_start_color;
	public static final int design_fab_stroke_end_inner_color = R.color.design_fab_stroke_end_inner_color;
	public static final int design_fab_stroke_end_outer_color = R.color.design_fab_stroke_end_outer_color;
	public static final int design_fab_stroke_top_inner_color = R.color.design_fab_stroke_top_inner_color;
	public static final int design_fab_stroke_top_outer_color = R.color.design_fab_stroke_top_outer_color;
	public static final int design_snackbar_background_color = R.color.design_snackbar_background_color;
	public static final int design_tint_password_toggle = R.color.design_tint_password_toggle;
	public static final int dim_foreground_disabled_material_dark = R.color.dim_foreground_disabled_material_dark;
	public static final int dim_foreground_disabled_material_light = R.color.dim_foreground_disabled_material_light;
	public static final int dim_foreground_material_dark = R.color.dim_foreground_material_dark;
	public static final int dim_foreground_material_light = R.color.dim_foreground_material_light;
	public static final int foreground_material_dark = R.color.foreground_material_dark;
	public static final int foreground_material_light = R.color.foreground_material_light;
	public static final int highlighted_text_material_dark = R.color.highlighted_text_material_dark;
	public static final int highlighted_text_material_light = R.color.highlighted_text_material_light;
	/**
	 * The numbers in these names are text, not values. The entries are ordered and matched by
	 * their exact characters, so material_blue_grey_950 is a name of its own, not a computed
	 * shade.
	 */
	public static final int material_blue_grey_800 = R.color.material_blue_grey_800;
	public static final int material_blue_grey_900 = R.color.material_blue_grey_900;
	public static final int material_blue_grey_950 = R.color.material_blue_grey_950;
	public static final int material_deep_teal_200 = R.color.material_deep_teal_200;
	public static final int material_deep_teal_500 = R.color.material_deep_teal_500;
	public static final int material_grey_100 = R.color.material_grey_100;
	public static final int material_grey_300 = R.color.material_grey_300;
	/**
	 * material_grey_50 sits between 300 and 600 because names compare as text, with '5' after '3'.
	 * Keep that rule when adding a shade, rather than ordering by number.
	 */
	public static final int material_grey_50 = R.color.material_grey_50;
	public static final int material_grey_600 = R.color.material_grey_600;
	public static final int material_grey_800 = R.color.material_grey_800;
	public static final int material_grey_850 = R.color.material_grey_850;
	public static final int material_grey_900 = R.color.material_grey_900;
	public static final int notification_action_color_filter = R.color.notification_action_color_filter;
	public static final int notification_icon_bg_color = R.color.notification_icon_bg_color;
	public static final int notification_material_background_media_default_color = R.color.notification_material_background_media_default_color;
	public static final int primary_dark_material_dark = R.color.primary_dark_material_dark;
	public static final int primary_dark_material_light = R.color.primary_dark_material_light;
	public static final int primary_material_dark = R.color.primary_material_dark;
	public static final int primary_material_light = R.color.primary_material_light;
	public static final int primary_text_default_material_dark = R.color.primary_text_default_material_dark;
	public static final int primary_text_default_material_light = R.color.primary_text_default_material_light;
	public static final int primary_text_disabled_material_dark = R.color.primary_text_disabled_material_dark;
	public static final int primary_text_disabled_material_light = R.color.primary_text_disabled_material_light;
	public static final int ripple_material_dark = R.color.ripple_material_dark;
	public static final int ripple_material_light = R.color.ripple_material_light;
	public static final int secondary_text_default_material_dark = R.color.secondary_text_default_material_dark;
	public static final int secondary_text_default_material_light = R.color.secondary_text_default_material_light;
	public static final int secondary_text_disabled_material_dark = R.color.secondary_text_disabled_material_dark;
	public static final int secondary_text_disabled_material_light = R.color.secondary_text_disabled_material_light;
	public static final int switch_thumb_disabled_material_dark = R.color.switch_thumb_disabled_material_dark;
	public static final int switch_thumb_disabled_material_light = R.color.switch_thumb_disabled_material_light;
	public static final int switch_thumb_material_dark = R.color.switch_thumb_material_dark;
	public static final int switch_thumb_material_light = R.color.switch_thumb_material_light;
	public static final int switch_thumb_normal_material_dark = R.color.switch_thumb_normal_material_dark;
	public static final int switch_thumb_normal_material_light = R.color.switch_thumb_normal_material_light;
	/**
	 * The tooltip pair closes the list, and any name sorting after tooltip_ belongs below it.
	 */
	public static final int tooltip_background_dark = R.color.tooltip_background_dark;
	public static final int tooltip_background_light = R.color.tooltip_background_light;
}
