// Stand-in for the GDT ad SDK (com.qq.e): the size asked for a native express ad.
package com.qq.e.ads.nativ;

public class ADSize
{
	/** Width of the container. */
	public static final int FULL_WIDTH = -1;
	/** Height follows the creative. */
	public static final int AUTO_HEIGHT = -2;

	private final int width;
	private final int height;

	public ADSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
