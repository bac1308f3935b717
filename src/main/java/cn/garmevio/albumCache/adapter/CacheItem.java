/*
 * One row of the material cache list: label, icon path, resource and check state.
 */
package cn.garmevio.albumCache.adapter;

import cn.garmevio.resource.BaseRes;

//　物料缓存列表item
public class CacheItem
{
	public String title;
	public String iconPath;
	public BaseRes res;
	public boolean selected = false;
}
