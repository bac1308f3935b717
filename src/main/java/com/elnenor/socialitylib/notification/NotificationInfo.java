/*
 * Holds the app identity and resource ids that label notifications; the name and both icons
 * default to the library's own resources.
 */
package com.elnenor.socialitylib.notification;

import com.elnenor.socialitylib.R;

public class NotificationInfo {
    public String packName;
    public String activityName;
    public int appCode;
    public int appNameResourceId = R.string.app_name;
    public int stateIcon = R.drawable.ic_launcher;
    public int notifyIcon = R.drawable.ic_launcher;
}
