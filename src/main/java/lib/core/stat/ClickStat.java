package lib.core.stat;

import android.content.Context;

import cn.garmevio.statistics.MyBeautyStat;

/**
 * Counts a click by the string resource that names its event.
 */
public class ClickStat {
    public static void trackClick(Context context, int eventRes) {
        MyBeautyStat.statEventById(context, eventRes);
    }
}
