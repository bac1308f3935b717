/*
 * Maps each ButterKnife-facing name under R2.id to an R.id value. Most names equal their id. The
 * ctl_ names and base_relativelayout point at ids with other names, so ctl_status_view and
 * status_view hold the same value.
 */
package app.res2;

import cn.garmevio.interphoto2.R;

/**
 * The ids that the ButterKnife bindings of the community screens name, as constants.
 */
public final class R2 {
    /**
     * Nested as id so callers write R2.id.name, in the same shape as R.id.name.
     */
    public static final class id {
        public static final int appBarLayout = R.id.appBarLayout;
        public static final int app_bar_layout = R.id.app_bar_layout;
        public static final int avatar_frame_layout = R.id.avatar_frame_layout;
        public static final int avatar_image_view = R.id.avatar_image_view;
        public static final int base_relativelayout = R.id.base_relative_layout; // layout_common's, as CategoryFragment names them
        public static final int category_tab_layout = R.id.category_tab_layout;
        public static final int category_view_pager = R.id.category_view_pager;
        public static final int change_card_image_view = R.id.change_card_image_view;
        public static final int change_card_text_view = R.id.change_card_text_view;
        /**
         * These three ctl_ names alias ids with different names: pull_refresh_layout,
         * load_more_recycler_view and status_view.
         */
        public static final int ctl_pull_refresh = R.id.pull_refresh_layout;
        public static final int ctl_recy_view = R.id.load_more_recycler_view;
        public static final int ctl_status_view = R.id.status_view;
        public static final int custom_follow_button = R.id.custom_follow_button;
        public static final int hot_default_image_view = R.id.hot_default_image_view;
        public static final int hot_error_text_view = R.id.hot_error_text_view;
        public static final int image_browser_view = R.id.image_browser_view;
        public static final int item_card_view = R.id.item_card_view;
        public static final int kol_image_view = R.id.kol_image_view;
        public static final int nickname_text_view = R.id.nickname_text_view;
        public static final int recommend_user_info_layout = R.id.recommend_user_info_layout;
        public static final int recommend_user_view_pager = R.id.recommend_user_view_pager;
        public static final int save_card_text_view = R.id.save_card_text_view;
        public static final int search_text_view = R.id.search_text_view;
        /**
         * Equal to ctl_status_view, because both read R.id.status_view; code comparing ids can't
         * tell the two names apart.
         */
        public static final int status_view = R.id.status_view;
        public static final int tab_layout = R.id.tab_layout;
        public static final int title_text_view = R.id.title_text_view;
        public static final int view_pager = R.id.view_pager;
    }
}
