/*
 * Holds the transition list's sizes, scaled from design units: items 150 wide by 180 high, 20
 * gaps, 20 padding on each side, and a starting offset of half the screen width.
 */
package com.elnenor.musictemplate.previewEdit.view.transition;

import cn.garmevio.recycleview.LayoutConfig;
import cn.garmevio.tianutils.ScreenUtils2;

class TransitionConfig extends LayoutConfig {
    public TransitionConfig() {
        this.height = ScreenUtils2.scaleDimen(180);
        this.width = ScreenUtils2.scaleDimen(150);
        this.dividerSize = ScreenUtils2.scaleDimen(20);
        this.defaultOffset = ScreenUtils2.screenWidth / 2;
        this.paddingLeft = ScreenUtils2.scaleDimen(20);
        this.paddingRight = ScreenUtils2.scaleDimen(20);
    }

    @Override
    public void apply() {

    }
}
