package app.base.stats;

import android.content.Context;

import app.analytics.Analytics;

/**
 * Reports an event by the id of the string that names it.
 */
public class EventUtils {
    public static void trackEvent(Context context, int strId) {
        Analytics.onEventById(context, strId);
    }
}
