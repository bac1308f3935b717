/*
 * Fixed item sizing for a list layout, set once in the constructor: 150-unit square cells, 20-unit
 * dividers, 28-unit side padding and a starting offset of half the screen width; apply() does
 * nothing.
 */
package com.elnenor.videologlibs.album2.view;

import cn.garmevio.recycleview.LayoutConfig;
import cn.garmevio.tianutils.ScreenUtils2;

class DefaultItemDimens extends LayoutConfig {

    @Override
    public void apply() {

    }

    public DefaultItemDimens() {
        width = ScreenUtils2.getScaledPixel(150);
        height = ScreenUtils2.getScaledPixel(150);
        dividerSize = ScreenUtils2.getScaledPixel(20);
        defaultOffset = ScreenUtils2.screenWidth / 2;
        paddingLeft = paddingRight = ScreenUtils2.getScaledPixel(28);
    }
}
