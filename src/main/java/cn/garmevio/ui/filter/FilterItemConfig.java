package cn.garmevio.ui.filter;

import cn.garmevio.recycleview.ItemConfig;

/**
 * Layout of the filter list's items (FilterGroup, FilterSubItem, FilterOriginal,
 * FilterRecommend): the item sizes of ItemConfig, the height of a sub item, the label's text
 * size, and for the original item whether it stands in the camera's list or in a video's, with
 * the video's thumbnail.
 */
public class FilterItemConfig extends ItemConfig
{
	public int subItemHeight;
	public float textSize;
	public boolean cameraMode;
	public boolean isVideo;
	public Object videoThumb;
}
