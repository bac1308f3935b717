package com.elnenor.beautymall;

import cn.garmevio.interphoto2.R;

/**
 * The styles of the mall by name: each value is the style resource of that name.
 */
public final class StyleRes {
    public static final int anim_menu_bottombar = R.style.anim_menu_bottombar;
    public static final int bottom_pop = R.style.bottom_pop;
    public static final int bubble_pop_first = R.style.bubble_pop_first;
}
