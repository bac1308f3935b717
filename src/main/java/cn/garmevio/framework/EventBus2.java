/*
 * Process-wide event bus. Any thread can call dispatch, and each listener is then called on the
 * main looper. The listener list is static and shared, and a lock on that list guards every change
 * to it.
 */
package cn.garmevio.framework;

import java.util.ArrayList;

public class EventBus2 {

    private static final ArrayList<Listener> listeners = new ArrayList<Listener>();
    private static final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    public static void dispatch(final int event, final Object... args) {
        // Event 0 is dropped and never posted.
        if (event != 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (listeners) {
                        // Iterating a copy lets a listener add or remove listeners during its own
                        // callback on the same thread, since the lock is reentrant. Other threads
                        // wait until delivery ends.
                        ArrayList<Listener> temp = (ArrayList<Listener>)listeners.clone();
                        for (Listener l : temp) {
                            if (l != null) {l.onEvent(event, args);}
                        }
                    }
                }
            });
        }
    }

    public static void addListener(Listener listener) {addListener(listener, false);}

    public static void addListener(Listener listener, boolean top) {
        synchronized (listeners) {
            // A listener already present, by equals, is not added again and keeps its old
            // position.
            if (!listeners.contains(listener)) {
                // A listener added with top set to true goes to the front, so it is called before
                // the existing ones.
                if (top) {listeners.add(0, listener);}
                else {listeners.add(listener);}
            }
        }
    }

    public static void removeListener(Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public static interface Listener {
        void onEvent(int event, Object[] args);
    }

}
