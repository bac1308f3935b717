/*
 * Holds one shared corner radius: 8 dp converted to pixels once, when the class is first loaded.
 */
package cn.garmevio.video.film;

import cn.garmevio.tianutils.ScreenUtils2;

public class FilmConstants {
    public static final int CORNER_RADIUS = ScreenUtils2.dpToPx(8);
}
