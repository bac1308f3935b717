/*
 * Holds the scene strip's sizes, all scaled from design units: square 120 items with 25 gaps, an
 * 80 icon, 30 padding on each side, and a starting offset of half the screen width.
 */
package com.elnenor.musictemplate.previewEdit.view.transition;

import cn.garmevio.recycleview.LayoutConfig;
import cn.garmevio.tianutils.ScreenUtils2;

class SceneConfig extends LayoutConfig {
    public int thumbWidth;
    public int thumbHeight;

    public SceneConfig() {
        this.width = ScreenUtils2.scaleSize(120);
        this.height = ScreenUtils2.scaleSize(120);
        this.dividerSize = ScreenUtils2.scaleSize(25);
        this.thumbWidth = ScreenUtils2.scaleSize(80);
        this.thumbHeight = ScreenUtils2.scaleSize(80);
        this.defaultOffset = ScreenUtils2.screenWidth / 2;
        this.paddingRight = this.paddingLeft = ScreenUtils2.scaleSize(30);
    }

    @Override
    public void apply() {
    }
}
