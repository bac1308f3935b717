package cn.garmevio.share;

import java.util.ArrayList;

/**
 * Hands WeChat's answers (sign-in, share: its errCode, 0 for success) to whoever waits for them.
 */
public class WXCallbackManager {
    public interface Listener {
        void onResult(int errCode);
    }

    private static final ArrayList<Listener> listeners = new ArrayList<>();

    public static synchronized void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public static synchronized void clear() {
        listeners.clear();
    }

    /** WeChat answered; every listener is told (a listener may remove itself meanwhile). */
    public static void onResult(int errCode) {
        ArrayList<Listener> copy;
        synchronized (WXCallbackManager.class) {
            copy = new ArrayList<>(listeners);
        }
        for (Listener l : copy) {
            l.onResult(errCode);
        }
        app.share.ShareManager.notifyListeners(errCode);
    }
}
