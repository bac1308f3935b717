/*
 * Fills the base layout fields with pixel sizes scaled from design values by ScreenUtils2. It also
 * sets extra fields that filter items read, such as cornerRadius for PlaceholderItem. textSize is
 * fixed at 11 and not scaled.
 */
package cn.garmevio.ui.filter;

import cn.garmevio.recycleview.ExpandConfig;
import cn.garmevio.tianutils.ScreenUtils2;

public class FilterConfig extends ExpandConfig {

    public int cornerRadius;
    public int labelHeight;
    public float textSize;
    public Object extra;
    public boolean showHint = false;
    public boolean showBadge = false;
    @Override
    public void apply() {
        width = ScreenUtils2.scaleWidth(211);
        height = ScreenUtils2.scaleWidth(211);
        itemWidth = ScreenUtils2.scaleWidth(157);
        itemHeight = ScreenUtils2.scaleWidth(210);
        dividerSize = ScreenUtils2.scaleWidth(30);
        itemSpacing = ScreenUtils2.scaleWidth(29);
        // openItemAt subtracts the item margin from this half-screen offset when scrolling.
        defaultOffset = ScreenUtils2.screenWidth / 2;
        paddingRight = ScreenUtils2.scaleWidth(45);
        paddingLeft = ScreenUtils2.scaleWidth(45);

        cornerRadius = ScreenUtils2.scaleSize(10);
        labelHeight = ScreenUtils2.scaleWidth(54);
        textSize = 11;
    }
}
