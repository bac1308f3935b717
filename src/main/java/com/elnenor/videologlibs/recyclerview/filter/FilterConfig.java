package com.elnenor.videologlibs.recyclerview.filter;

import cn.garmevio.recycleview.ExpandConfig;

/**
 * Sizes of the filter list's cells: the group row's margins around its sub-items, and whether the
 * selected cell offers the adjust (strength) button.
 */
public class FilterConfig extends ExpandConfig
{
	public int itemLeftMargin;
	public int itemRightMargin;
	public boolean hideAdjustButton;

	/**
	 * The cells are itemWidth wide.
	 */
	@Override
	public void apply()
	{
		width = itemWidth;
		height = itemHeight;
	}

	/**
	 * Applies the sizes (the tab view calls it once it has the config).
	 */
	public void release()
	{
		apply();
	}
}
