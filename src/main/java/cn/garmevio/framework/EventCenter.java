/*
 * Broadcasts integer events with optional parameters to registered listeners, and delivers each
 * one later on the main thread through a Handler bound to the main Looper. sendEvent ignores event
 * 0. For any other event it posts a task that, under the lock on the shared listener list, calls
 * each non-null listener in list order.
 */
package cn.garmevio.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * 全局事件管理器， 事件通知默认会在主线程处理
 */
public class EventCenter
{
	private static final Handler s_handler = new Handler(Looper.getMainLooper());

	public static void sendEvent(final int event, final Object... params)
	{
		if (event != 0)
		{
			s_handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					synchronized(s_arr)
					{
						@SuppressWarnings("unchecked")
						ArrayList<OnEventListener> list = (ArrayList<OnEventListener>)s_arr.clone();
						for(OnEventListener listener : list)
						{
							if(listener != null)
							{
								listener.onEvent(event, params);
							}
						}
					}
				}
			});
		}
	}

	public static interface OnEventListener
	{
		void onEvent(int event, Object[] params);
	}

	/** The name most pages give the listener. */
	public static interface EventListener extends OnEventListener
	{
	}

	private static final ArrayList<OnEventListener> s_arr = new ArrayList<OnEventListener>();
	public static void addListener(OnEventListener listener)
	{
		addListener(listener, false);
	}

	public static void addListener(OnEventListener listener, boolean insertFirst)
	{
		synchronized(s_arr)
		{
			// A listener already present is not added again; insertFirst puts a new one ahead of
			// earlier listeners, so it is called first.
			if(!s_arr.contains(listener))
			{
				if(insertFirst)
				{
					s_arr.add(0, listener);
				}else
				{
					s_arr.add(listener);
				}
			}
		}
	}

	public static void removeAllListener()
	{
		synchronized(s_arr)
		{
			s_arr.clear();
		}
	}

	public static void removeListener(OnEventListener listener)
	{
		synchronized(s_arr)
		{
			s_arr.remove(listener);
		}
	}
}
