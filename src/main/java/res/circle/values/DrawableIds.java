package res.circle.values;

import cn.garmevio.interphoto2.R;

/**
 * The drawables of the circle pages by name: each value is the drawable resource of that name.
 */
public final class DrawableIds {
    public static final int all_comment_icon_selector = R.drawable.all_comment_icon_selector;
    public static final int master_round_icon = R.drawable.master_round_icon;
    public static final int notice_user_img_bg = R.drawable.notice_user_img_bg;
    public static final int progressbar_anim_dark = R.drawable.progressbar_anim_dark;
    public static final int user_female_icon = R.drawable.user_female_icon;
    public static final int user_male_icon = R.drawable.user_male_icon;
    public static final int zan_mini_dark_selector = R.drawable.zan_mini_dark_selector;
    public static final int zan_mini_icon = R.drawable.zan_mini_icon;
}
