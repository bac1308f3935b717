package cn.garmevio.albumCache;

/**
 * A byte count as the cache pages show it (SizeFormatter's B, kB, MB...).
 */
public class CacheSizeFormat
{
	public static String format(long size)
	{
		return SizeFormatter.formatSize(size);
	}
}
