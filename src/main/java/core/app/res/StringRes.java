/*
 * Mirrors R.string ids under the same names, so the interest-picking and found pages can refer to
 * their texts through one class; every value is the id the resource build assigns, copied in at
 * compile time.
 */
package core.app.res;

import cn.garmevio.interphoto2.R;

/**
 * The strings of the community's interest and found pages by name: each value is the string resource of that name.
 */
public final class StringRes {
    /**
     * Names are kept exactly as the resources name them, non-Latin ones included, so renaming a
     * resource means renaming its constant here too.
     */
    public static final int 登录注册_选择感兴趣的内容页面_点击跳过 = R.string.登录注册_选择感兴趣的内容页面_点击跳过;
    public static final int 登录注册_选择感兴趣的内容页面_点击_选好了下一步 = R.string.登录注册_选择感兴趣的内容页面_点击_选好了下一步;
    public static final int 登录注册_选择感兴趣的内容页面_选择频道 = R.string.登录注册_选择感兴趣的内容页面_选择频道;
    public static final int interest_category_dialog_content = R.string.interest_category_dialog_content;
    public static final int interest_category_dialog_determine = R.string.interest_category_dialog_determine;
    public static final int interest_category_dialog_exit = R.string.interest_category_dialog_exit;
    public static final int interest_category_select_at_least_one = R.string.interest_category_select_at_least_one;
    public static final int interest_category_error = R.string.interest_category_error;
    public static final int found_page_found_tab_title = R.string.found_page_found_tab_title;
    public static final int activity = R.string.activity;
}
