package cn.garmevio.framework;

import cn.garmevio.framework2.AppRunTracker;
import cn.garmevio.statistics.MyBeautyStat;

public class StatsPage extends AppRunTracker {

    /**
     * Gets the tracker instance for this class from AppRunTracker.getInstance.
     */
    public static AppRunTracker create() {return AppRunTracker.getInstance(StatsPage.class);}

    @Override
    public void onSessionStart() {
        super.onSessionStart();
        // Logs a user login on every session start, after the base handling.
        MyBeautyStat.statUserLogin(application);
    }

    @Override
    public void onLastActivityDestroyed() {
        super.onLastActivityDestroyed();
    }

}
