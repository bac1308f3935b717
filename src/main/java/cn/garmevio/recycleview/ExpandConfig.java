/*
 * Width, height and margins for expanded child items; -2 equals WRAP_CONTENT.
 */
package cn.garmevio.recycleview;

public abstract class ExpandConfig extends LayoutConfig
{
	public int itemWidth = -2,itemHeight = -2,firstItemMargin,lastItemMargin,itemSpacing = 0,itemMargin;
}
