package com.velrivex.common.router;

import android.content.Context;

import com.velrivex.common.loader.ActivityLoader;

import java.util.HashMap;

/**
 * Opens a community page by its page id (ActivityLoader's table), the params as its extras.
 */
public class ActivityLauncher {

    public static void launch(Context context, String activityId, HashMap params) {
        ActivityLoader.startActivity(context, activityId, params);
    }
}
