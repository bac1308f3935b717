package cn.garmevio.video.render2.filter;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.resource.FilterRes;
import cn.garmevio.video.filter.FilterSource;

/**
 * A filter chosen for the camera or the player, read from its resource. type is a bit set: 1 a
 * colour lookup table, 2 blend layers, 3 both; 0 is no filter.
 */
public class FilterItem
{
	public int type;
	public FilterRes res;
	public Bitmap lookupTable;
	public Bitmap[] layers;
	public int[] modes;
	public float[] opacities;
	public float alpha = 1f;

	/** The filter of res with its pictures decoded; with no usable res, no filter. */
	public static FilterItem wrap(Context context, FilterRes res)
	{
		FilterItem item = new FilterItem();
		item.res = res;
		FilterSource fs = FilterSource.create(context, res);
		if(fs != null)
		{
			item.type = fs.type;
			item.lookupTable = fs.bitmap;
			item.layers = fs.bitmaps;
			item.modes = fs.ints;
			item.opacities = fs.floats;
			item.alpha = fs.alpha;
		}
		return item;
	}
}
