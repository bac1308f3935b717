/*
 * Keeps a static list of activities in push order: index 0 is the oldest and the last entry is
 * top(). Callers push and remove entries. The bulk methods here finish activities and, for
 * openMainPage, post an OPEN_MAIN_PAGE event on the default EventBus. Only
 * finishAboveCommunityCenter removes entries itself. finishAll and openMainPage leave the finished
 * activities in the list until remove() is called.
 */
package com.velrivex.utils;

import android.app.Activity;

import com.velrivex.common.CommunityImpl.CommunityCenterActivity;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.mainpage.CommunityMainActivity;
import com.velrivex.framework.EventId;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityStack
{
    public static List<Activity> activities = new ArrayList<>();

    /**
     * Finds the newest CommunityCenterActivity at index i. It then finishes and removes index 0 i
     * times, so the i older entries go and that activity becomes the head. For example, [A, B,
     * Center, D] becomes [Center, D].
     */
    public static void finishAboveCommunityCenter() {
        if (!hasActivity(CommunityCenterActivity.class)) {
            return;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == CommunityCenterActivity.class) {
                for (int j = i; j > 0; j--) {
                    activities.get(0).finish();
                    activities.remove(0);
                }
                break;
            }
        }
    }

    public static void openMainPage(int showIndex) {
        // When a live CommunityMainActivity exists, every other activity not already finishing is
        // finished. The event is posted once for each CommunityMainActivity entry met in the scan.
        if (hasActivity(CommunityMainActivity.class)) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).getClass() != CommunityMainActivity.class) {
                     if (!activities.get(i).isFinishing()) {
                         activities.get(i).finish();
                     }
                }
                else
                {
                    EventBus.getDefault().post(new EventMessage(EventId.OPEN_MAIN_PAGE, showIndex));
                }
            }
        } else {
            finishAll();
            EventBus.getDefault().post(new EventMessage(EventId.OPEN_MAIN_PAGE, showIndex));
        }
    }

	public static void push(Activity activity)
	{
		activities.add(activity);
	}

	/**
	 * Activities that are finishing or destroyed do not count, even while they are still in the
	 * list.
	 */
	public static boolean hasActivity(Class clazz) {
        for (Activity activity : activities) {
            if (activity.getClass() == clazz && !activity.isFinishing() && !activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

	public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Returns null when the list is empty.
     */
    public static Activity top() {
        if (activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }
}
