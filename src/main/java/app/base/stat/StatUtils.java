package app.base.stat;

import android.content.Context;

import app.analytics.Analytics;

/**
 * Reports clicks and events by the id of the string that names them.
 */
public class StatUtils {
    public static void trackClick(Context context, int strId) {
        Analytics.onEventById(context, strId);
    }

    public static void trackEvent(Context context, int strId) {
        Analytics.onEventById(context, strId);
    }
}
