/*
 * Listen-only front that registers and unregisters with the same EventBus2 calls as Event, under
 * its own listener interface.
 */
package com.velrivex.framework;

/**
 * 收听社区事件（Event.sendEvent 发出，经 EventBus2 在主线程派发）
 */
public class EventCenter {

	public interface EventListener extends EventBus2.EventListener {
	}

	public static void addListener(EventListener listener) {
		EventBus2.register(listener);
	}

	public static void removeListener(EventListener listener) {
		EventBus2.unregister(listener);
	}
}
