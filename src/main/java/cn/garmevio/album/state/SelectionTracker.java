/*
 * Keeps process-wide static selection state plus a list of listeners that are notified on demand.
 * A value of -1 in each field marks no value, and reset restores that while also dropping every
 * listener.
 */
package cn.garmevio.album.state;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择状态的静态记录与变化通知
 */
public class SelectionTracker {
    public static long lastSelectedId = -1;
    public static long lastPosition = -1;
    public static long lastAlbumId = -1;
    public static long lastIndex = -1;

    private static List<SelectionListener> listeners = new ArrayList<>();

    public static void reset() {
        lastSelectedId = -1;
        lastPosition = -1;
        lastAlbumId = -1;
        lastIndex = -1;
        listeners.clear();
    }

    /**
     * @param listener 状态变化时需要通知的listener
     */
    public static void addListener(SelectionListener listener) {
        if (listener != null) {
            // Duplicates are allowed: a listener added twice is notified twice and needs two
            // removals.
            listeners.add(listener);
        }
    }

    public static void notifyListeners() {
        // Listeners must not add or remove listeners inside onChanged, since changing the
        // ArrayList during this loop throws ConcurrentModificationException.
        for (SelectionListener listener : listeners) {
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    public static void removeListener(SelectionListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public interface SelectionListener {
        void onChanged();
    }
}
