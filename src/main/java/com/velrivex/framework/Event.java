/*
 * Static front over EventBus2: OnEventListener marks listeners, add and remove register them
 * there, and sendEvent hands an id with any arguments to EventBus2.dispatch.
 */
package com.velrivex.framework;

/**
 * 社区页面之间的事件，经 EventBus2 在主线程派发
 */
public class Event {

	public interface OnEventListener extends EventBus2.EventListener {
	}

	public static void addListener(OnEventListener listener) {
		EventBus2.register(listener);
	}

	public static void removeListener(OnEventListener listener) {
		EventBus2.unregister(listener);
	}

	public static void sendEvent(EventId id, Object... args) {
		EventBus2.dispatch(id, args);
	}
}
