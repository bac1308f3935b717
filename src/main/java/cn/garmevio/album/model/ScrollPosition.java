package cn.garmevio.album.model;

/**
 * Where a list was scrolled to: the first visible item and how far its top is moved from the
 * list's top.
 */
public class ScrollPosition
{
	public int index;
	public int offset;
}
