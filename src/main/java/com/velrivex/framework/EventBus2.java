/*
 * Keeps one process-wide list of listeners and hands every dispatched EventId, with its arguments,
 * to each of them on the main thread. A dispatch from another thread is posted to the main looper,
 * so delivery happens later rather than before dispatch returns.
 */
package com.velrivex.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * 无key的事件总线
 */
public class EventBus2 {

	public static interface EventListener {
		void onEvent(EventId eid, Object[] context);
	}

	/**
	 * Shared by all three methods, which lock on the list itself.
	 */
	private static ArrayList<EventListener> listeners = new ArrayList<EventBus2.EventListener>();

	/*
	 * 派送事件，非主线程时切换到主线程派送
	 */
	public static void dispatch(final EventId event, final Object... args) {
		if (event == null)
			return;
		if (listeners.size() > 0) {
			if (Looper.getMainLooper() != Looper.myLooper()) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						synchronized (listeners) {
							// Iterates over a copy, so a listener may register or unregister
							// during delivery without breaking the loop.
							for (EventListener listener : new ArrayList<EventListener>(listeners)) {
								if (listener == null)
									continue;
								listener.onEvent(event, args);
							}
						}
					}
				});
			} else {
				synchronized (listeners) {
					for (EventListener listener : new ArrayList<EventListener>(listeners)) {
						if (listener == null)
							continue;
						listener.onEvent(event, args);
					}
				}
			}
		}
	}

	/*
	 * 注册事件监听器
	 */
	public static void register(EventListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	/*
	 * 注销事件监听器
	 */
	public static void unregister(EventListener listener) {
		synchronized (listeners) {
			if (listeners.size() > 0) {
				for (int i = 0; i < listeners.size(); i++) {
					if (listener == listeners.get(i)) {
						listeners.remove(i);
						i--;
					}
				}
			}
		}
	}
}
