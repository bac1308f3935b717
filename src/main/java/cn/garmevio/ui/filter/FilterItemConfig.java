package cn.garmevio.ui.filter;

import cn.garmevio.recycleview.ItemConfig;

/**
 * The layout of the filter list's items: besides the item's size, title height and corner radius,
 * the height of a group's sub items, the title's text size (dp), and whether the list is the
 * camera's (cameraMode) or a video's (isVideo, whose original item shows videoThumb).
 */
public class FilterItemConfig extends ItemConfig
{
	public int subItemHeight;
	public float textSize;
	public boolean cameraMode;
	public boolean isVideo;
	public Object videoThumb;
}
