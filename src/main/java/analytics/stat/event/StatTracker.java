package analytics.stat.event;

import android.content.Context;

import cn.garmevio.statistics.MyBeautyStat;

/**
 * Counts an event by the string resource that names it.
 */
public class StatTracker {
    public static void onEvent(Context context, int eventRes) {
        MyBeautyStat.statEventById(context, eventRes);
    }
}
