/*
 * Despite its name, the class holds drawable ids: each constant holds the value of the R.drawable
 * field of the same name.
 */
package app.res.values;

import cn.garmevio.interphoto2.R;

/**
 * The drawable resources its callers name, by their generated ids.
 */
public final class DecorParams {
    public static final int bg_mine_follow_high_light = R.drawable.bg_mine_follow_high_light;
    public static final int bg_mine_follow_normal = R.drawable.bg_mine_follow_normal;
    public static final int mine_follow_stroke_bg = R.drawable.mine_follow_stroke_bg;
    public static final int user_female_icon = R.drawable.user_female_icon;
    public static final int user_male_icon = R.drawable.user_male_icon;
}
