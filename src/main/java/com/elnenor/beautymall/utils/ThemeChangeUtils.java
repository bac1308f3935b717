/*
 * Tints ImageViews with a colour filter and removes the tint again.
 */
package com.elnenor.beautymall.utils;

import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * 按应用的皮肤色给图标着色
 */
public class ThemeChangeUtils {

    /** 用皮肤色给图标着色 */
    public static void AddSkin(ImageView view, int skinColor) {
        // SRC_IN keeps the icon's alpha shape and replaces its colour, so transparent areas stay
        // transparent. An alpha in skinColor also fades the icon.
        view.setColorFilter(skinColor, PorterDuff.Mode.SRC_IN);
    }

    /** 去掉着色，图标回到原色 */
    public static void removeSkin(ImageView view) {
        view.clearColorFilter();
    }
}
