package com.elnenor.communityplayer.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity in front, whose window a player takes over for full screen.
 */
public final class CommunityPlayerUtils {

    private static WeakReference<Activity> current = new WeakReference<>(null);

    private CommunityPlayerUtils() {
    }

    /** Called by each activity as it comes to the front. */
    public static void init(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public static Activity getActivity() {
        return current.get();
    }
}
