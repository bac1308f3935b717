package com.garmevio.douyinshare;

/**
 * Hands the result of a share to Douyin/TikTok (DouYinActivity) to whoever started it: 0 shared,
 * a negative number for an error or a cancel.
 */
public class Utils {
    public interface ResultListener {
        void onShareResult(int result);
    }

    private static ResultListener listener;

    /** The listener of the next share; it is told once. */
    public static synchronized void setResultListener(ResultListener l) {
        listener = l;
    }

    public static void handleResult(int result) {
        ResultListener l;
        synchronized (Utils.class) {
            l = listener;
            listener = null;
        }
        if (l != null) {
            l.onShareResult(result);
        }
    }
}
