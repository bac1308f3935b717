/*
 * Mutable holder of tab measurements and ARGB colors with getters and setters, plus a nested
 * factory that fills one instance with preset values. It computes nothing itself; callers read the
 * fields they need.
 */
package com.elnenor.beautymusiclibs.bean;

import androidx.annotation.ColorInt;

import com.elnenor.beautymusiclibs.utils.DimensionUtils;

public class TabStyle {
    /**
     * The size fields hold whatever value the caller or the factory passes; the factory fills them
     * from DimensionUtils.dp.
     */
    private int itemWidth;
    private int lineHeight;
    private int paddingTop;
    private int paddingBottom;
    private int margin;
    private int textColor;
    private int selectedColor;
    private int lineWidth;

    // getters and setters
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(@ColorInt int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setIndicatorAlpha(int fromJava) {
    }


    // Factory method to create style with dp to pixel conversion
    public static class DefaultStyleFactory {
        public static TabStyle createDefault() {
            TabStyle style = new TabStyle();
            style.setItemWidth(DimensionUtils.dp(68));   // itemWidth
            style.setLineHeight(DimensionUtils.dp(6));   // lineHeight
            style.setPaddingTop(DimensionUtils.dp(4));   // vertical padding
            style.setPaddingBottom(DimensionUtils.dp(4));
            style.setMargin(DimensionUtils.dp(2));       // item margin
            style.setTextColor(0xFFFFFFFF);              // pure white
            // The alpha byte 0x33 is 51 of 255, or 20%, and the color bytes stay white.
            style.setSelectedColor(0x33FFFFFF);          // 20% white
            style.setIndicatorAlpha(0x100);
            style.setLineWidth(DimensionUtils.dp(418));  // line width
            return style;
        }
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }
}
