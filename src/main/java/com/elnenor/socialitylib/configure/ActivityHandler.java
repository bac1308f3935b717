package com.elnenor.socialitylib.configure;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the social pages that are open, in the order they were opened.
 */
public class ActivityHandler {
    private static final ArrayList<Activity> sActivities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        if (activity != null && !sActivities.contains(activity)) {
            sActivities.add(activity);
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }

    /** Whether a page of this class is open and not finishing. */
    public static synchronized boolean isActivityWorking(Class clazz) {
        if (clazz == null) {
            return false;
        }
        for (Activity activity : sActivities) {
            if (activity.getClass() == clazz && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
