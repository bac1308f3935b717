/*
 * Sets the list layout: toPx(140) square items spaced toPx(20) apart, toPx(30) padding on each
 * side, and a default offset of half the screen width.
 */
package com.elnenor.musictemplate.album;

import cn.garmevio.recycleview.LayoutConfig;
import cn.garmevio.tianutils.ScreenUtils2;

class AlbumLayoutConfig extends LayoutConfig {

    public AlbumLayoutConfig() {
        this.width = ScreenUtils2.toPx(140);
        this.height = ScreenUtils2.toPx(140);
        this.dividerSize = ScreenUtils2.toPx(20);
        this.defaultOffset = ScreenUtils2.screenWidth / 2;
        this.paddingRight = this.paddingLeft = ScreenUtils2.toPx(30);
    }

    @Override
    public void apply() {
    }
}
