package cn.garmevio.recycleview;

/**
 * The layout of the items of a list: the item's size, the height of its title and the radius of
 * its corners.
 */
public class ItemConfig extends LayoutConfig
{
	public int itemWidth;
	public int itemHeight;
	public int textHeight;
	public int roundRadius;

	@Override
	public void apply()
	{
		width = itemWidth;
	}
}
