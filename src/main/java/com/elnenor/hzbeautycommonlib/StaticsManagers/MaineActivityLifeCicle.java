/*
 * Counts started activities once the main activity reports its creation, and registers for the
 * application's activity callbacks only on that first report. isAppInFront is true while more
 * starts than stops have been seen. The count is read and changed under the object's lock.
 */
package com.elnenor.hzbeautycommonlib.StaticsManagers;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The statistics' view of the app's life: once the main activity is created it counts the
 * activities started, so the statistics know whether the app is in front.
 */
public class MaineActivityLifeCicle implements Application.ActivityLifecycleCallbacks {

    private static MaineActivityLifeCicle instance;

    private final Application application;
    private boolean mainCreated;
    private int startedCount;

    private MaineActivityLifeCicle(Application application) {
        this.application = application;
    }

    public static synchronized MaineActivityLifeCicle getInstance(Application application) {
        if (instance == null) {
            // The first caller's application is kept, and later calls return the same instance
            // whatever they pass.
            instance = new MaineActivityLifeCicle(application);
        }
        return instance;
    }

    /** Starts counting; later calls change nothing. */
    public synchronized void onMainActivityCreated() {
        if (!mainCreated) {
            mainCreated = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Example: A started (1), then B started (2), then A stopped (1) still counts as in front;
     * after B stopped (0) it does not.
     */
    public synchronized boolean isAppInFront() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // An activity started before registration can stop afterwards, and this guard keeps the
        // count from going below zero.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
