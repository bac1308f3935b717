package common.app.page.result;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the results of sites that a page does not handle itself (by site id) on to whoever
 * listens for them.
 */
public class PageResultDispatcher
{
	public interface Listener
	{
		void onPageResult(int siteId);
	}

	private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

	public static void addListener(Listener listener)
	{
		if(listener != null && !listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public static void removeListener(Listener listener)
	{
		listeners.remove(listener);
	}

	public static void dispatch(int siteId)
	{
		for(Listener listener : listeners)
		{
			listener.onPageResult(siteId);
		}
	}
}
