package cn.garmevio.MaterialMgr2;

import cn.garmevio.resource.ThemeRes;

/**
 * One entry of a material group in the store: the theme it offers.
 */
public class MaterialItem
{
	public ThemeRes theme;
}
