/*
 * Holds default pixel sizes and colors for edit item views, scaled through ScreenUtils2, and fills
 * the layout fields inherited from LayoutConfig.
 */
package com.elnenor.videotemplatelibs.template.edit;

import cn.garmevio.recycleview.LayoutConfig;
import cn.garmevio.tianutils.ScreenUtils2;

public class EditStyleConfig extends LayoutConfig {
    public int baseSize;

    public int itemWidth;
    public int itemHeight;

    public int gapSize;
    public int backgroundColor;
    public int defaultColor;
    /**
     * EditItemView uses selectedColor for the border at creation and when selected, and
     * normalColor when deselected.
     */
    public int selectedColor;
    public int normalColor;

    /**
     * Width of the selection border stroke in EditItemView.
     */
    public int strokeWidth;

    public EditStyleConfig() {
        super();
        baseSize = ScreenUtils2.scaleLayoutSize(200);
        ScreenUtils2.scaleSize(20);
        gapSize = 0;
        backgroundColor = 0xFFDC201B;
        defaultColor = 0xFFFFFFFF;
        selectedColor = 0xFFFFCC4B;
        normalColor = 0xFFC6C6C6;
        strokeWidth = ScreenUtils2.scaleSize(4);

        width = ScreenUtils2.scaleLayoutSize(150);
        // The item height equals baseSize, the scaled 200.
        height = baseSize;
        dividerSize = ScreenUtils2.scaleLayoutSize(30);
        paddingLeft = ScreenUtils2.scaleLayoutSize(30);
        paddingRight = ScreenUtils2.scaleLayoutSize(30);
        defaultOffset = ScreenUtils2.screenWidth / 2;
        paddingTop = ScreenUtils2.scaleLayoutSize(20);
        paddingBottom = ScreenUtils2.scaleLayoutSize(20);
    }

    /**
     * Empty override, so apply() changes nothing for this config.
     */
    @Override
    public void apply() {
    }
}
