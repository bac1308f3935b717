/*
 * Extends AppRunTracker so that the start of each session is also reported to MyBeautyStat as a
 * user login. The end of the last activity only runs the inherited behaviour.
 */
package cn.garmevio.framework;

import cn.garmevio.framework2.AppRunTracker;
import cn.garmevio.statistics.MyBeautyStat;

public class StatsPage extends AppRunTracker {

    /**
     * Gets the app's tracker (MyFramework2App, the one MyApplication registers) from AppRunTracker.getInstance.
     */
    public static AppRunTracker create() {return AppRunTracker.getInstance(MyFramework2App.class);}

    @Override
    public void onSessionStart() {
        super.onSessionStart();
        // Runs after the inherited session-start work and passes the inherited application field.
        MyBeautyStat.statUserLogin(application);
    }

    @Override
    public void onLastActivityDestroyed() {
        super.onLastActivityDestroyed();
    }

}
