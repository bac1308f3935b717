package com.velrivex.common.mqtt_v2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the community chat's notices up to date while the app runs: started (with
 * "start_service" = "check") whenever the app comes to the front, it brings the unread-messages
 * notice up to date. NotificationInfo is what the app tells about itself for the notice.
 */
public class BackgroundMsgService extends Service {

    /** The app's own details for the chat notice: which page it opens and its name and icons. */
    public static class NotificationInfo {
        public int appCode;
        public String packName;
        public String activityName;
        public int appNameResourceId;
        public int notifyIcon;
        public int stateIcon;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationShowManager.getInstance().setContext(getApplicationContext());
        NotificationShowManager.getInstance().updateImMsgNotification();
        return START_STICKY;
    }
}
