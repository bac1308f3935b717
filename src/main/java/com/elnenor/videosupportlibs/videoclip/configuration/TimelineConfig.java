/*
 * Holds the settings one VideoSelectView is built from, as public mutable fields with a few
 * defaults here and the rest filled in by a subclass. The view copies pixel sizes, touchSlop and
 * text size once at construction and rereads handleSpacing and progressRange on each size change.
 * It reads the colors, durations, highlightColor and label fields again while drawing or
 * formatting, so later edits to those show up without rebuilding the view.
 */
package com.elnenor.videosupportlibs.videoclip.configuration;

import android.graphics.Typeface;

/**
 * 用来配置编辑页面View
 */

public abstract class TimelineConfig {
    public long totalDuration;
    public boolean enabled;
    /**
     * Handle不可用时是否置灰
     */
    public boolean dimWhenDisabled = true;
    public boolean loop;
    /**
     * 为true时不处理触摸事件
     */
    public boolean showTime;
    /**
     * 最大时长
     */
    public long maxDuration;
    /**
     * 最小时长
     */
    public long minDuration;
    /**
     * 两个Handle之间区域的颜色
     */
    public int normalColor;
    /**
     * timMeline区域的选择部分，需要展示出来的颜色
     */
    public int selectedColor;
    /**
     * 达到最小或最大时长时，展示的颜色
     */
    public int clipColor;
    /**
     * 拖动时两个Handle之间区域使用的颜色
     * 该项为-1时，则不替换当前颜色
     */
    public int highlightColor = -1;
    /**
     * Pixels the left handle's hit area extends to its left and the right handle's hit area
     * extends to its right.
     */
    public int touchSlop;
    public boolean leftHandleVisible = true;
    public boolean rightHandleVisible = true;
    public int labelOffsetX = 0;
    /**
     * handle区域的文字大小
     */
    public int textSize = 24;
    /**
     * 标签圆角
     */
    public int labelRadius = 0;
    /**
     * 标签背景色
     */
    public int labelBackgroundColor = 0x66000000;
    /**
     * 标签背景padding
     */
    public int labelPadding = 5;
    public float shadowRadius = 9;
    public int maxSelectWidth;
    /**
     * timeLine上下空余的宽度
     */
    public int verticalPadding;
    public int borderWidth;
    public boolean isCircle;
    public int innerPadding;
    public int labelHeight;
    public int maxHandleDistance;
    public int minHandleDistance;
    /**
     * Pixel width that maps to the full 0..1 progress range when handle positions are converted to
     * progress.
     */
    public int progressRange;
    /**
     * 首尾Handle间的间距，默认是0
     */
    public float handleSpacing;
    public int textColor;
    public Typeface typeface;
    public int handleHeight;
    public TimeDurationFormat timeFormat;
    public int frameSpacing;
    public int handleWidth;
    public int handleColor;
    public int handleBarWidth;
    /**
     * 每个缩略图方块的宽度，为0时按可用宽度平分
     */
    public int topMargin;
    /**
     * 缩略图列表左右的留白，为0时不留
     */
    public int bottomMargin;
    /**
     * 为true时右侧Handle固定在末端
     */
    public boolean showLabel;
}
