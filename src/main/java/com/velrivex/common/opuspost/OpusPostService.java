/*
 * A foreground service for posting work. onCreate first initialises the app, then creates a
 * notification channel on API 26 and above, then puts the service in the foreground with a
 * notification on that channel. Last, it creates or fetches the PostOpusManagerForService
 * instance. Start intents and bind intents both go through handleIntent, which reads a serialized
 * PostOpusInfo from the opus_info extra when the action is post_opus.
 */
package com.velrivex.common.opuspost;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elnenor.core.AppInitializer;

import app.res.ids.StringIds;

public class OpusPostService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        handleIntent(intent);
        // Returning null means a client cannot bind to this service; the bind intent is still read
        // by handleIntent.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);

        NotificationManager systemService = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and above a notification must name an existing channel, so the channel is
        // created here, before the builder sets its id.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(getString(StringIds.notic_channel_id), getString(StringIds.notic_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            systemService.createNotificationChannel(notificationChannel);
        }
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(getString(StringIds.notic_channel_id));
        }
        Intent intent = new Intent();
        Notification notification = builder.build();
        // Called in onCreate, so the service is foreground before any start command is handled.
        startForeground(9376, notification);
        PostOpusManagerForService.getInstance(this);
    }

    private void handleIntent(Intent intent) {
        // A null intent, or one with an empty action, is ignored.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if ("post_opus".equals(action)) {
                PostOpusManagerForService.PostOpusInfo opusInfo = (PostOpusManagerForService.PostOpusInfo) intent.getSerializableExtra("opus_info");
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // The result comes from the base class rather than from this class, so restart behaviour
        // is left to Service.
        return super.onStartCommand(intent, flags, startId);
    }
}
