package app.core.stat;

import android.content.Context;

import app.analytics.Analytics;

/**
 * Reports the events of the preview pages by the id of the string that names them.
 */
public class PreviewAnalyUtils {
    public static void trackEvent(Context context, int strId) {
        Analytics.onEventById(context, strId);
    }
}
