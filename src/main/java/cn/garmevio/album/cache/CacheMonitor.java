package cn.garmevio.album.cache;

import java.util.ArrayList;

/**
 * The sizes the cache views show (storage total and free, the album's cache, the materials'), and
 * the views to tell when they change.
 */
public class CacheMonitor
{
	public interface CacheListener
	{
		void onCacheChanged();
	}

	public static long totalSize;
	public static long leftSize;
	public static long availableSize;
	public static long memorySize;
	public static long cacheSize;
	public static long extraCacheSize;
	public static long resSize;
	public static long extraSize;

	private static final ArrayList<CacheListener> listeners = new ArrayList<>();

	public static synchronized void addListener(CacheListener listener)
	{
		if(listener != null && !listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public static synchronized void removeListener(CacheListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Tells every listener that the sizes changed.
	 */
	public static void update()
	{
		ArrayList<CacheListener> copy;
		synchronized(CacheMonitor.class)
		{
			copy = new ArrayList<>(listeners);
		}
		for(CacheListener listener : copy)
		{
			listener.onCacheChanged();
		}
	}

	static synchronized void clearListeners()
	{
		listeners.clear();
	}
}
