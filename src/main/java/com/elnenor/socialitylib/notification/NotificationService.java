package com.elnenor.socialitylib.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the social chat's notices going while the app runs: "restart" (after the chat connects)
 * starts it and brings the notice up to date, "close" (after logging out) stops it and clears the
 * notice.
 */
public class NotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String command = intent != null ? intent.getStringExtra("start_service") : null;
        if ("close".equals(command)) {
            android.app.NotificationManager manager = (android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(1008);
            }
            stopSelf();
            return START_NOT_STICKY;
        }
        NotificationShowManager.getInstance().setContext(getApplicationContext());
        NotificationShowManager.getInstance().updateImMsgNotification();
        return START_STICKY;
    }
}
