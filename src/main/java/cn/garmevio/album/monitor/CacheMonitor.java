package cn.garmevio.album.monitor;

/**
 * The album page's view of the cache: the size of the edited photos' folder when last measured,
 * passed on to the cache views (album.cache.CacheMonitor) when it changes.
 */
public class CacheMonitor
{
	public static long lastCacheDirSize;

	public static void notifyChanged()
	{
		cn.garmevio.album.cache.CacheMonitor.cacheSize = lastCacheDirSize;
		cn.garmevio.album.cache.CacheMonitor.update();
	}

	/**
	 * The album page is closing: no measure is kept for the next one.
	 */
	public static void release()
	{
		lastCacheDirSize = 0;
	}
}
