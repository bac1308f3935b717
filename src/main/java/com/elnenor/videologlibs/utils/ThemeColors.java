/*
 * Returns the accent, primary and theme colours read from the static fields of
 * cn.garmevio.system.ThemeColors at each call.
 */
package com.elnenor.videologlibs.utils;

/**
 * vlog 界面取用的主题色，取自应用的主题色
 */
public class ThemeColors {

    public static int getAccentColor() {
        return cn.garmevio.system.ThemeColors.accentColor;
    }

    public static int getPrimaryColor() {
        return cn.garmevio.system.ThemeColors.primaryColor;
    }

    public static int getThemeColor() {
        return cn.garmevio.system.ThemeColors.themeColor;
    }
}
